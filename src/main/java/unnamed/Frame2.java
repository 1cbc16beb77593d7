/*
 * Frame built by loadMap: FrameRef pieces plus four values that getCellRect and drawCell
 * reinterpret.
 */
package unnamed;

public final class Frame2 {

	public int itemCount;
	public FrameRef[] items;

	public int offsetX;
	public int offsetY;

	public int width;
	public int height;
}
