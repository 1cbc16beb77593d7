/*
 * Shows a centred logo with a footer at the bottom and a blinking prompt, and on certain key
 * releases sets GameScreen.paused and reloads the canvas. setVisible(false) loads both images and
 * setVisible(true) starts or stops audio. refresh draws only once the logo is loaded, and
 * setActive(false) frees the images, so it needs a prior load.
 */
package unnamed;

import Project.BenMIDlet;

public class IntroScene extends Widget {
    public GameCanvas gameScreen = (GameCanvas) getTag();
    public PngDecoder logo;
    public PngDecoder footer;
    public long timer;

    public IntroScene() {
        flags2.dirty = true;
        flags2.locked = true;
        flags2.enabled = true;
        gameScreen = (GameCanvas) getTag();
    }

    @Override
    public void onKeyReleased(int keyCode) {
        // Key codes 8 and 21 both lead to the same exit, and any other key is ignored.
        switch (keyCode) {
            case 8:
            case 21:
                GameScreen.paused = true;
                notifyListener(6, true);
                BenMIDlet.getInstance().gameCanvas.reload();
                break;
        }
    }

    public void reset() {

    }


    public void refresh() {
        final long timerReset = 600;
        if (logo != null) {
            // Shifting right by one halves the free space, so a 100-pixel logo on a 240-pixel
            // screen starts at x = 70.
            int center_x = (GameCanvas.screenWidth - logo.getWidth()) >> 1,
                    center_y = (GameCanvas.screenHeight - logo.getHeight()) >> 1;
            gameScreen.graphics.fillScreen(0);
            gameScreen.graphics.drawRegion(logo, center_x, center_y, 0, 0, logo.getWidth(), logo.getHeight(), 0, 1);
            //Footer
            gameScreen.graphics.drawRegion(footer, (GameCanvas.screenWidth - footer.getWidth()) >> 1, (GameCanvas.screenHeight - footer.getHeight()), 0, 0, footer.getWidth(), footer.getHeight(), 0, 1);
            timer -= gameScreen.clock.getDelta();
            // the prompt text blinks while the timer is low
            if (timer <= 200) {
                // With the timer restarting at 600 and counting down by the clock's delta, the
                // prompt shows during the last 200 units of each cycle.
                gameScreen.font.drawString((new StringBuffer().append(GameCanvas.texts[15])).toString(), -4, GameCanvas.screenHeight - gameScreen.font.getHeight(1), 0, 2, gameScreen.font.defaultColor, gameScreen.graphics, (byte) 0);
            }
            if (timer <= 0) {
                timer = timerReset;
            }

        }
    }

    public void setVisible(boolean flag) {
        gameScreen.clock.reset();
        if (!flag) {
            logo = new PngDecoder();
            logo.load(8194, null);
            footer = new PngDecoder();
            footer.load(8192, null);

        } else if (GameFlags.soundEnabled) {
            gameScreen.audio.play((byte) 0);
        } else {
            gameScreen.audio.stop();
        }
    }

    public void setActive(boolean flag) {
        if (!flag) {
            logo.destroy();
            logo = null;
            footer.destroy();
            footer = null;
        }
    }
}
