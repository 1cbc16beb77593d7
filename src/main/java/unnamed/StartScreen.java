/*
 * Shows text entry 11 centred on a black screen inside a frame, then waits for a soft key. Either
 * soft key creates a new Debug object, resets the font and requests a switch to screen 5. Only the
 * left soft key also initialises Debug and turns on Debug.enabled.
 */
package unnamed;

public final class StartScreen extends Screen
{
    public GameCanvas2 game;

    public StartScreen()
    {
        game = (GameCanvas2)getActiveIndex();
        state.mirrored = true;
        state.visible    = true;
        state.dirty      = true;
    }

    public final void releaseKey(int keycode)
    {
        switch (keycode)
        {
            // SOFT LEFT - ENABLE DEBUG SYSTEM
            case -6:
                game.debug = null;
                game.debug = new Debug();
                // init(0) is called both before and after Debug.enabled is set.
                game.debug.init(0);
                Debug.enabled = true;
                game.debug.init(0);
                game.font.reset();
                requestSwitch(5, true);
                break;

            // SOFT RIGHT - CONTINUE WITHOUT ENABLING DEBUG SYSTEM
            case -7:
                // Debug stays uninitialised and Debug.enabled is left unchanged on this path.
                game.debug = new Debug();
                game.font.reset();
                requestSwitch(5, true);
                break;
        }
    }

    public final void activate()
    {
        GameCanvas2 game = (GameCanvas2)getActiveIndex();
        Painter.fillScreen(0x0);
        int i = game.font.textWidth(game.texts[11].toCharArray(), 1);
        game.font.drawText("" + game.texts[11], (GameCanvas2.screenWidth >> 1) - (i >> 1), GameCanvas2.screenHeight >> 1, 1, 1, game.font.fontStyle, game.painter, (byte)0);
        game.drawFrame(game.painter, 2, 3);
    }

    public final void onFocus(boolean flag) { }

    /**
     * Input is cleared on every pause call, whatever the flag.
     */
    public final void onPause(boolean flag)
    {
        // clear the input state
        game.input.clear();
    }

    public final void update() { }
}
