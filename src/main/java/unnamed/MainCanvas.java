/*
 * Full-screen canvas that draws one centered text line with soft keys on a cleared buffer, and
 * maps two key codes to actions on the shared MenuScreen context.
 */
package unnamed;

public final class MainCanvas extends BaseCanvas {

    private MenuScreen state;

    public MainCanvas() {
        state = (MenuScreen) getContext();

        view.clearEachFrame = true;

        view.reduceStack = true;

        view.fullScreen = true;
    }

    protected final void onKey(int keyCode) {
        switch (keyCode) {
        // Code -6 enables Settings and opens it at 0, then falls into the -7 case, so the text
        // renderer is also reset and event 5 is dispatched.
        case (-6):
            Settings.enabled = true;
            state.settings.open(0);
            // falls through
        case (-7):
            state.textRenderer.reset();

            dispatchEvent(5, true);

            break;
        default:
            break;
        }
    }

    protected final void onStart() {
    }

    protected final void onPaint() {
        MenuScreen ctx = ((MenuScreen) getContext());

        ctx.buffer.clear(0);

        // To center the text, x is half the screen width minus half the text width, so a 240
        // screen and 100 text give 70.
        int w = ctx.textRenderer.measureWidth(MenuScreen.texts[11].toCharArray(), 1);
        ctx.textRenderer.drawString("" + MenuScreen.texts[11], (MenuScreen.screenWidth >> 1) - (w >> 1), MenuScreen.screenHeight >> 1, 1, 1, ctx.textRenderer.defaultStyle, ctx.buffer, (byte) 0);
        ctx.paintSoftKeys(ctx.buffer, 2, 3);
    }

    protected final void onFocusChanged(boolean focused) {
        state.screen.update();
    }

    protected final void onVisibilityChanged(boolean visible) {
    }
}
