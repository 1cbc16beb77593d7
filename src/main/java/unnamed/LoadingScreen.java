/*
 * Shows two images, one centred and one at the bottom centre, and blinks a line of text. Key 8 or
 * 21 turns music on, queues screen 6 with an immediate update and starts the game.
 */
package unnamed;

import Project.BenMIDlet;

public class LoadingScreen extends GameScreen {

	public GameCanvas gameCanvas = (GameCanvas) getGameCanvas();
	public GameImage image;
	public GameImage image2;
	public long timer;

	public LoadingScreen() {
		config.autoAdvance = true;
		config.destroyOnLeave = true;
		config.pausable = true;
		gameCanvas = (GameCanvas) getGameCanvas();
	}

	public void onKey(int key) {
		switch (key) {
			case 8:
			case 21:
				GameScreen2.musicOn = true;
				setNext(6, true);
				BenMIDlet.getInstance().game.start();
				break;
		}
	}

	public void onLeave() {
	}

	public void update() {

		long nextIn = 600L;

		if (image != null) {
			int x = (GameCanvas.screenWidth - image.getWidth()) >> 1;
			int y = (GameCanvas.screenHeight - image.getHeight()) >> 1;
			gameCanvas.graphics.setColor(0);
			gameCanvas.graphics.drawImage(image, x, y, 0, 0, image.getWidth(), image.getHeight(), 0, 1);
			gameCanvas.graphics.drawImage(image2,
					(GameCanvas.screenWidth - image2.getWidth()) >> 1,
					(GameCanvas.screenHeight - image2.getHeight()), 0, 0, image2.getWidth(), image2.getHeight(), 0, 1);

			// timer counts down from 600 ms each cycle, and the text shows while 200 ms or less
			// remain; it starts at 0, so the first frame shows the text and begins a cycle.
			timer -= gameCanvas.timer.getElapsed();

			if (timer <= 200) {
				gameCanvas.font.drawString(GameCanvas.strings[15] + "", -4, GameCanvas.screenHeight - gameCanvas.font.getHeight(1), 0, 2,
						gameCanvas.font.color,
						gameCanvas.graphics,
						(byte) 0);
			}
			if (timer <= 0L) {
				timer = nextIn;
			}
		}
	}

	public void start(boolean save) {

		gameCanvas.timer.reset();

		// A fresh start loads both images. A resume leaves at once, going back when sound is off
		// or the game is suspended, and otherwise to screen 0.
		if (!save) {
			image = new GameImage();
			image.load(8195, null);
			image2 = new GameImage();
			image2.load(8193, null);
		} else if (!GameConfig.soundEnabled || GameScreen2.suspended) {
			gameCanvas.navigator.back();
		} else {
			gameCanvas.navigator.navigateTo((byte) 0);
		}
	}

	public void onPause(boolean save) {
		// Relies on start(false) having loaded both images.
		if (!save) {
			image.destroy();
			image = null;
			image2.destroy();
			image2 = null;
		}
	}

}
