/*
 * One piece of a frame; drawCell uses tileIndex as x offset, offsetX as y offset, and offsetY to
 * pick the source cell.
 */
package unnamed;

public final class FrameRef {

	public boolean mirrored;

	public int offsetY;

	public int offsetX;

	public byte tileSet;

	public int tileIndex;
}
