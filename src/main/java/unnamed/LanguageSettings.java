/*
 * Shows a full-screen language picker: five language names centred on the screen, with the current
 * choice highlighted and framed by arrows. Key presses move the static selectedIndex with
 * wrap-around. A confirm key passes the index to Game.setLanguage and dispatches event 3. The
 * caption at the bottom left follows the highlighted language, so selectLabels must stay in step
 * with languages.
 */
package unnamed;

import Project.OffscreenBuffer;

public final class LanguageSettings extends BaseCanvas
{
  private Game canvas;
  /**
   * Static, so the highlighted entry survives from one instance to the next.
   */
  public static byte selectedIndex;
  private String[] languages = { "ENGLISH", "ITALIANO", "ESPAÑOL", "DEUTSCH", "FRANÇAIS" };

  private String[] selectLabels = { "Select", "Seleziona", "Seleccionar", "Auswählen", "Sélectionner" };

  private int menuY;

  public LanguageSettings()
  {
    this.canvas = ((Game)getContext());
    FrameTable.interactive = true;
    FrameTable.needsRepaint = true;
    FrameTable.visible = true;
  }

  /**
   * Besides the digit keys 8, 2 and 5 (codes 56, 50 and 53), the negative key codes listed are
   * accepted too.
   */
  protected final void onKey(int paramInt) {
    switch (paramInt) {
    case -2:
    case 56:
      selectedIndex = (byte)(selectedIndex + 1);
      // Wraps forward, so moving past the last entry (4) returns to 0.
      if (selectedIndex > this.languages.length - 1)
        selectedIndex = 0;
      break;
    case -1:
    case 50:
      selectedIndex = (byte)(selectedIndex - 1);
      if (selectedIndex < 0)
        selectedIndex = (byte)(this.languages.length - 1);
      break;
    case -5:
    case -6:
    case 53:
      this.canvas.setLanguage(selectedIndex);
      dispatchEvent(3, true);
    }
  }

  protected final void onStart() {
  }

  protected final void onPaint() {
    this.canvas.buffer.fill(0);
    // Centres the list block vertically: with lineHeights[1] of 12 and five entries the block is
    // 60 high, so on a 208-pixel screen menuY = 104 - 30 = 74.
    this.menuY = ((Game.screenHeight >> 1) - (Metrics.lineHeights[1] * this.languages.length >> 1));
    for (byte b = 0; b < this.languages.length; b = (byte)(b + 1)) {
      int i;
      // Sheet row 0 marks the selected entry and row 1 marks the others.
      if (b == selectedIndex)
        i = 0;
      else {
        i = 1;
      }
      int j = this.canvas.textRenderer.measureWidth(this.languages[b].toCharArray(), 1);
      int k = (Game.screenWidth >> 1) - (j >> 1);
      this.canvas.textRenderer.draw(new StringBuffer().append("").append(this.languages[b]).toString(), k, this.menuY + b * Metrics.lineHeights[1], 1, 1, this.canvas.textRenderer.layout, this.canvas.buffer, (byte)i);
    }

    // The caption is drawn in font 0 at x 2, placed one font-0 line plus 2 pixels above the bottom
    // edge.
    this.canvas.textRenderer.draw(new StringBuffer().append("").append(this.selectLabels[selectedIndex]).toString(), 2, Game.screenHeight - Metrics.lineHeights[0] - 2, 0, 1, this.canvas.textRenderer.layout, this.canvas.buffer, (byte)0);

    // selection arrows around the highlighted language
    OffscreenBuffer buffer = this.canvas.buffer;
    int arrowY = this.menuY + selectedIndex * Metrics.lineHeights[1];
    // This is W/2 - (w >> 1) - g, where g is what getWidth returns, so the arrow sits just left
    // of the label's start.
    int leftX = (Game.screenWidth >> 1) - (this.canvas.textRenderer.measureWidth(this.languages[selectedIndex].toCharArray(), 1) >> 1) - this.canvas.textRenderer.getWidth(1);
    this.canvas.textRenderer.draw("<", leftX, arrowY, 1, 1, this.canvas.textRenderer.layout, buffer, (byte)1);
    // On the right: W/2 - (w >> 1) + w, the label's right edge, so the arrow sits just after it.
    int rightX = (Game.screenWidth >> 1) - (this.canvas.textRenderer.measureWidth(this.languages[selectedIndex].toCharArray(), 1) >> 1) + this.canvas.textRenderer.measureWidth(this.languages[selectedIndex].toCharArray(), 1);
    this.canvas.textRenderer.draw(">", rightX, arrowY, 1, 1, this.canvas.textRenderer.layout, buffer, (byte)1);
  }

  protected final void onFocusChanged(boolean paramBoolean) {
    this.canvas.screen.refresh();
  }

  protected final void onVisibilityChanged(boolean paramBoolean) {
  }
}
