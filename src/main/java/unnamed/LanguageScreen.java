/*
 * Draws a vertically centred list of language names, marks the current choice with arrows, and
 * shows that language's own "select" label in the bottom-left corner. activate does all the
 * drawing. releaseKey moves the shared static selectedIndex with wraparound, and on confirm passes
 * it to setLanguage and requests a switch to screen 3. drawArrows reads listTop, so activate must
 * set it before calling drawArrows.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class LanguageScreen
extends Screen
{
    public GameCanvas2 game;
    public String[]    languageNames;
    public String[]        selectLabels;
    /**
     * Static, so the last choice carries over to later instances of this screen; it indexes both
     * languageNames and selectLabels, which must stay the same length.
     */
    public static byte     selectedIndex;
    public int             listTop;

    public LanguageScreen()
    {
        languageNames = new String[] {"ENGLISH", "ITALIANO", "ESPAÑOL", "DEUTSCH", "FRANÇAIS"};
        selectLabels = new String[] {"Select", "Seleziona", "Seleccionar", "Auswählen", "Sélectionner"};

        game = (GameCanvas2)getActiveIndex();

        state.mirrored    = true;
        state.visible     = true;
        state.dirty       = true;
    }

    public final void activate()
    {
        Painter.fillScreen(0x0);
        // Centres the block of rows vertically, each row being sizes[1] plus lineHeight tall; with
        // a 320 screen, 16-pixel rows and five names the block is 80 high, so listTop is 160 - 40
        // = 120.
        listTop = (GameCanvas2.screenHeight >> 1) - (((Layout.sizes[1] + Layout.lineHeight()) * languageNames.length) >> 1);
        int i;

        for (byte b = 0; b < languageNames.length; b++)
        {
            // The selected row gets 0 as the last drawText argument and every other row gets 1.
            if (b == selectedIndex) i = 0;
            else i = 1;

            int textWidth = game.font.textWidth(languageNames[b].toCharArray(), 1);
            int left = (GameCanvas2.screenWidth >> 1) - (textWidth >> 1);

            game.font.drawText(""+languageNames[b], left, listTop + b * (Layout.sizes[1] + Layout.lineHeight()), 1, 1, game.font.fontStyle, game.painter, (byte)i);
        }

        // Label is drawn in the chosen language, two pixels in from the left and bottom edges.
        game.font.drawText(""+selectLabels[selectedIndex], 2, GameCanvas2.screenHeight - Layout.sizes[0] - 2, 0, 1, game.font.fontStyle, game.painter, (byte)0);
        drawArrows(game.painter);

    }

    public final void update()
    {
    }

    public final void releaseKey(int keyCode)
    {
        switch (keyCode)
        {
            case GameCanvas.KEY_NUM8:
            // Down wraps from the last index to 0; up wraps from 0 to the last index.
            case -2:
                selectedIndex++;
                if (selectedIndex > languageNames.length - 1)
					selectedIndex = 0;
            break;

            case GameCanvas.KEY_NUM2:
            case -1:
                selectedIndex--;
                if (selectedIndex < 0)
                    selectedIndex = (byte)(languageNames.length - 1);
			break;

            case GameCanvas.KEY_NUM5:
            case -5:
            case -6:
                // set the new language
                game.setLanguage(selectedIndex);
                requestSwitch(3, true);
                break;
            default:
                break;
        }
    }

    public final void onFocus(boolean flag) {}

    public final void onPause(boolean flag)
    {
        // clear the input state
        game.input.clear();
    }

    private void drawArrows(Painter painter)
    {
		int i = 0;
        int textWidth = game.font.textWidth(languageNames[selectedIndex].toCharArray(), 1);
        int center = (GameCanvas2.screenWidth >> 1);
        // The left arrow ends one spacing before the centred selected name and the right arrow
        // starts one spacing after it, both on the selected row's y.
        int left = center - (textWidth >> 1) - game.font.spacing(1) - game.font.textWidth("<".toCharArray(), 1);
        int y = listTop + selectedIndex * (Layout.sizes[1] + Layout.lineHeight());
        
        game.font.drawText("<", left, y, 1, 1, game.font.fontStyle, painter, (byte)1);
        
        left = center + (textWidth >> 1) + game.font.spacing(1);
        game.font.drawText(">", left, y, 1, 1, game.font.fontStyle, painter, (byte)1);
    }
}
