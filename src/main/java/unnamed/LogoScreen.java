/*
 * Splash screen. On entry it loads an image. On each timer tick it draws the image centred on a
 * white screen and adds the frame time to elapsed. Once 2500 ms have built up, it releases the
 * image and sends event 0.
 */
package unnamed;

public final class LogoScreen extends Component  {

    private GameImage buffer;
    public long elapsed;
    public GameMenuScreen game;

    public LogoScreen() {
        // The timer repeats every 60 ms, the instance is kept when the screen is left, and
        // StateManager calls setVisible and setFocus on entering and leaving.
        state.repeating = true;
        state.releaseOnLeave = false;
        state.period = 60;
        state.notifyVisibility = true;

        game = (GameMenuScreen) getUserData();
    }

    public final void hide() {
    }

    public final void show() {

        if (buffer != null) {
            // Halving the free space centres the image: with a screen width of 240 and an image
            // width of 100, x is 70.
            final int x = (GameMenuScreen.screenWidth - buffer.getWidth()) >> 1;
            final int y = (GameMenuScreen.screenHeight - buffer.getHeight()) >> 1;

            int fillColor = 0xffffff;
            game.buffer.fillScreen(fillColor);
            game.buffer.drawSprite(buffer, x, y, 0, 0, buffer.getWidth(), buffer.getHeight(), 0);

            // A frame time of 1000 ms or more adds nothing, so one long stall does not cut the
            // logo short.
            if (game.overlay.frameTime >= 1000) {
                elapsed += 0;
            } else {
                elapsed += game.overlay.frameTime;
            }

        }
        if (elapsed >= 2500) {
            buffer.reset();
            buffer = null;
            sendEvent(0, true);
        }
    }

    public final void setVisible(boolean var) {
        // StateManager calls setVisible(false) when it enters this screen, and the image is loaded
        // only if it is not already held.
        if (!var) {
            if (buffer == null) {
                buffer = new GameImage();
                buffer.load(8192);
            }
        }
        game.overlay.reset();
    }

    public final void setFocus(boolean var) {
    }
}
