/*
 * Plain holder of minimum and maximum x and y as shorts.
 */
package unnamed;

public final class TileEntry {

	public short minX;

	public short minY;

	public short maxX;

	public short maxY;

}
