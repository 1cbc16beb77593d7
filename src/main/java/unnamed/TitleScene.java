/*
 * Shows a centered title label and reacts to two key releases. Each clears the level scene, resets
 * the font and notifies the listener with event 5; key 27 also raises the restart flag, marks the
 * state changed and selects level 0.
 */
package unnamed;

public class TitleScene extends Widget
{
    public GameCanvas game = (GameCanvas)getTag();

    public TitleScene()
    {
        Config.titleEnabled = true;
        Config.menuEnabled = true;
        Config.inputEnabled = true;
    }

    public void onKeyReleased(int key)
    {
        switch(key)
        {
            case 27:
            {
                GameFlags.restartRequested = true;
                game.stateChanged = true;
                game.levelScene.clear();
                game.levelScene.setLevel((byte)0);
                game.font.reset();
                notifyListener(5, true);
            }
            break;

            case 29:
            {
                game.levelScene.clear();
                game.font.reset();
                notifyListener(5, true);
            }
            break;
        }
    }

    public void reset()
    {
    }

    public void refresh()
    {
        GameCanvas game = (GameCanvas)getTag();
        game.screen.fill(0);

        // The label is centered horizontally: with a 240-pixel screen and a 60-pixel label, x is
        // 120 - 30 = 90, while y is half the screen height.
        int offsetWidth = game.font.measureChars(GameCanvas.labels[11].toCharArray(), 1);
        game.font.drawText(GameCanvas.labels[11], (GameCanvas.screenWidth >> 1)-(offsetWidth >> 1), GameCanvas.screenHeight >> 1, 1, 1, game.font.bounds, game.screen, (byte)0);

        game.flushScreen(game.screen, 2, 3);
    }

    public void setVisible(boolean flag)
    {
        game.titleMenu.reset();
    }

    public void setActive(boolean flag)
    {
    }
}
