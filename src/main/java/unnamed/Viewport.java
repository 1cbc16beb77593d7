/*
 * Visible area: scroll offset, size taken from the screen when built, scale 2, clipping on, speed
 * 10.
 */
package unnamed;

public class Viewport {

	public int scrollX;
	public int scrollY;
	public int width;
	public int height;
	public int scale;
	public boolean clipEnabled;
	public int speed = 10;

	public Viewport() {
		scrollX = 0;
		scrollY = 0;
		width = GameCanvas.screenWidth;
		height = GameCanvas.screenHeight;
		scale = 2;
		clipEnabled = true;
	}

}
