/*
 * Holds a rectangle's minimum and maximum corners as short coordinates.
 */
package unnamed;

public class Bounds
{
	public short minX;
	public short minY;
	public short maxX;
	public short maxY;
}
