/*
 * A two-key prompt screen that centres one string from GameMenuScreen.strings. Keys 27 and 29 both
 * clear the text and send event 5; only key 27 first turns sound on and plays sound 0.
 */
package unnamed;

public final class GameScreen3 extends BaseScreen
{
    public GameMenuScreen game;

    public GameScreen3()
    {
        game = (GameMenuScreen)BaseScreen.getUserData();
        TextRenderer2.needsRepaint = true;
        TextRenderer2.needsLayout = true;
        TextRenderer2.needsRefresh = true;
    }

    public final void onPress(int key)
    {
        switch(key)
        {
        default:
            return;

        case 27: // '\033'
            // Sound is enabled globally and recorded on the game before checkChannels and
            // playSound run.
            SoundManager.soundEnabled = true;
            game.soundWasEnabled = true;
            game.soundPlayer.checkChannels();
            game.soundPlayer.playSound((byte)0);
            game.textRenderer.clear();
            BaseScreen.sendEvent(5, true);
            return;

        case 29: // '\035'
            game.soundPlayer.checkChannels();
            game.textRenderer.clear();
            BaseScreen.sendEvent(5, true);
            return;
        }
    }

    public final void hide()
    {
    }

    public final void show()
    {
        GameMenuScreen renderer = (GameMenuScreen)BaseScreen.getUserData();
        renderer.buffer.fill(0);
        int n = renderer.textRenderer.stringWidth(GameMenuScreen.strings[11].toCharArray(), 1);

        // Centring example: with screenWidth 240 and n 100, x is 120 - 50 = 70, and y is half the
        // screen height.
        renderer.textRenderer.drawString(new StringBuffer().append(GameMenuScreen.strings[11]).toString(), (GameMenuScreen.screenWidth >> 1) - (n >> 1), GameMenuScreen.screenHeight >> 1, 1, 1, renderer.textRenderer.style, renderer.buffer, (byte)0);

        renderer.paintSoftKeys(renderer.buffer, 2, 3);
    }

    public final void setVisible(boolean visible)
    {
		// Resets the overlay whether visible is true or false.
		game.overlay.reset();
    }

    public final void setFocus(boolean focused)
    {
    }
}
