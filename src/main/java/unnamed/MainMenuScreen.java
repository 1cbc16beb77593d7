/*
 * Splash screen. Each activate call draws /2.png centred on white and adds the game timer's last
 * frame delta to elapsed. After 2000 ms it frees the image and calls requestSwitch(0, true).
 * onPause reloads the image if it was released and resets the timer.
 */
package unnamed;

public final class MainMenuScreen extends Screen {

	public GameCanvas2 game;

	public long elapsed;

	private SpriteImage splashImage;

	public MainMenuScreen() {

		this.config.active = true;
		this.config.paused = false;
		this.config.delay = 60L;
		this.config.redraw = true;
		// getActiveIndex must return the GameCanvas2 when this screen is built, or the cast fails.
		this.game = (GameCanvas2) getActiveIndex();
	}

	public final void activate() { // onTimerStart

		if (this.splashImage == null) {
			System.out.println("onTimerStart  ");
			this.splashImage = new SpriteImage();
			this.splashImage.load("/2.png");
		}
		if (this.splashImage != null) {

			int w = this.splashImage.width;
			int h = this.splashImage.height;

			int imageX = GameCanvas2.screenWidth - w >> 1;
			int imageY = GameCanvas2.screenHeight - h >> 1;
			Painter.fillScreen(0xFFFFFF);
			Painter.drawSprite(this.splashImage, imageX, imageY, 0, 0, w,
					h, 0);

			// Deltas of 1000 ms or more add nothing, so a long stall cannot cut the splash short;
			// at 60 ms per frame about 34 frames reach 2000.
			if (this.game.timer.frameDelta >= 1000) {
				this.elapsed += 0;
			} else {
				this.elapsed += this.game.timer.frameDelta;
			}
		}

		if (elapsed >= 2000) {
			this.splashImage.clear();
			this.splashImage = null;
			requestSwitch(0, true);
		}
	}

	public final void update() {
	}

	public final void onFocus(boolean direction) {
	}

	public final void onPause(boolean paused) {
		if (this.splashImage == null) {
			System.out.println("resume  ");
			this.splashImage = new SpriteImage();
			this.splashImage.load("/2.png");
		}
		// Resetting makes the next frameDelta count only from the resume moment.
		this.game.timer.reset();
	}

}
