/*
 * Holds a size and tables of widths and heights; the constructor sets nothing.
 */
package unnamed;

public final class Viewport2 {
	public int height;
	public int width;
	public short[][] widths;
	public short[][] heights;

	public Viewport2(GameScreen screen) {
	}
}
