/*
 * Title screen. On entry it loads a background image and a foreground image. Each tick draws both
 * on black, with the foreground centred at the bottom, and counts a blink timer down by frame
 * time. Key 8 or 21 sends event 6 and starts the canvas. Resuming plays or stops music depending
 * on the sound settings. Leaving releases both images.
 */
package unnamed;

import Project.BenMIDlet;

public final class TitleScreen extends Component {

    public GameImage background;
    public GameImage foreground;
    /**
     * game is assigned both here and again in the constructor.
     */
    public GameMenuScreen game = (GameMenuScreen) getUserData();
    public long timeLeft;

    public TitleScreen() {


        state.repeating = true;
        // Unlike LogoScreen, this screen is dropped when left, so StateManager needs a new
        // instance to return to it.
        state.releaseOnLeave = true;
        state.notifyVisibility = true;
        game = (GameMenuScreen) getUserData();

    }

    public final void onPress(int key) {

        switch (key) {
            case 8:
            case 21:
                sendEvent(6, true);
                BenMIDlet.getInstance().canvas.start();
                break;
        }
    }

    public final void hide() {
    }

    public final void show() {
        // A cycle lasts 600 ms. timeLeft starts at 0, so the first tick already shows the text and
        // reloads 600; after that the text appears once the countdown falls to 300.
        long resetTime = 600;

        if (background != null) {

            int x;
            int y;
            x = (GameMenuScreen.screenWidth - background.getWidth()) >> 1;
            y = (GameMenuScreen.screenHeight - background.getHeight()) >> 1;

            int fillColor = 0x000000;

            game.buffer.fillScreen(fillColor);
            game.buffer.drawSprite(background, x, y, 0, 0, background.getWidth(), background.getHeight(), 0);
            // The foreground's y is the screen height minus its height, so its bottom edge sits on
            // the screen's bottom edge.
            game.buffer.drawSprite(foreground, (GameMenuScreen.screenWidth - foreground.getWidth()) >> 1, GameMenuScreen.screenHeight
                    - foreground.getHeight(), 0, 0, foreground.getWidth(), foreground.getHeight(), 0);
            timeLeft -= game.overlay.frameTime;

            // the text blinks: shown during the last 300 ms of each cycle
            if (timeLeft <= 300) {
                // The text sits one font line above the bottom of the screen.
                game.textRenderer.drawText(new StringBuffer().append(GameMenuScreen.strings[15]).toString(),
                        -4,
                        GameMenuScreen.screenHeight - TextRenderer.fontHeight(1),
                        0,
                        2,
                        game.textRenderer.font,
                        game.buffer, (byte) 0);
            }

            if (timeLeft <= 0) {
                timeLeft = resetTime;
            }
        }

    }

    public final void setVisible(boolean var) {

        // The overlay is reset on both entry and resume, so its frame time restarts from a fresh
        // point.
        game.overlay.reset();
        if (!var) {
            background = new GameImage();
            background.load(34817);

            foreground = new GameImage();
            foreground.load(8193);
        } else {
            if (SoundManager.soundEnabled && !GameScreen2.paused) {
                game.soundPlayer.play((byte) 0);
            } else {
                game.soundPlayer.stop();
            }
        }
    }

    public final void setFocus(boolean var) {

        // Only setFocus(false), which StateManager calls on leaving, frees the images;
        // setFocus(true) from a pause keeps them.
        if (!var) {
            background.reset();
            background = null;
            foreground.reset();
            foreground = null;
        }
    }
}
