/*
 * Draws one centred image and, once about 2000 ms of frame time has added up, frees it and queues
 * screen 0.
 */
package unnamed;

public class SplashScreen extends GameScreen {

	private final short delayMs = 2000;
	public long elapsed;
	public GameCanvas gameCanvas;
	private GameImage image;

	public SplashScreen() {
		config.autoAdvance = true;
		config.destroyOnLeave = false;
		config.timeout = 60;
		config.pausable = true;
		gameCanvas = (GameCanvas) getGameCanvas();
	}

	public void update() {
		if (image != null) {
			int x = (gameCanvas.screenWidth - image.getWidth()) >> 1;
			int y = (gameCanvas.screenHeight - image.getHeight()) >> 1;
			gameCanvas.graphics.setColor(0xFFFFFF);
			gameCanvas.graphics.drawImage(image, x, y, 0, 0, image.getWidth(), image.getHeight(), 0, 1);

			// A gap of a second or more adds nothing, so a long stall does not cut the splash
			// short.
			if (gameCanvas.timer.getElapsed() >= 1000) {
				elapsed += 0;
			} else {
				elapsed += gameCanvas.timer.getElapsed();
			}
		}

		if (elapsed >= delayMs) {
			image.destroy();
			image = null;
			setNext(0, true);
		}
	}

	public void onLeave() {
	}

	/**
	 * The image is loaded only once, but the timer is reset on every start.
	 */
	public void start(boolean resume) {
		if (!resume && image == null) {
			image = new GameImage();
			image.load(8192, null);
		}
		gameCanvas.timer.reset();
	}

	public void onPause(boolean resume) {
	}

}
