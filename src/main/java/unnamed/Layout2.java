/*
 * A mutable rectangle with a row index and visibility flag, defaulting to the full screen.
 */
package unnamed;

public final class Layout2 {
	public int x = 0;
	public int y = 0;
	public int width = GameCanvas2.screenWidth;
	public int height = GameCanvas2.screenHeight;
	public int row = 2;
	public boolean visible = true;
}
