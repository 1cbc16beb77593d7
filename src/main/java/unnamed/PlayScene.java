/*
 * Scene that, on each activate call, clears the screen, draws one sprite centered and another
 * bottom-centered, and runs a blinking countdown for text 15; releasing fire or '5' requests scene
 * 6. Sprites load on onPause(false) and are freed on onFocus(false).
 */
package unnamed;

public final class PlayScene extends Scene {
  public GameCanvas2 game = (GameCanvas2)getActiveIndex();
  public SpriteImage leftButton, rightButton;
  public long timeLeft;

  public PlayScene() {
    state.active = true;
    state.animated = true;
    state.interactive = true;
    game = (GameCanvas2)getActiveIndex();
  }

  public final void releaseKey(int key) {
    switch (key) {
      case -5: //fire key
        requestSwitch(6, true);
        break;
      case '5':
        requestSwitch(6, true);
        break;
    }
  }

  public final void update() {
  }

  public final void activate() {
    final long timeMax = 600;
    if (leftButton != null) {
      // Shifting right by one halves the spare space to center the sprite, e.g. screen 240 and
      // sprite 100 give x 70.
      int posX = (GameCanvas2.screenWidth - leftButton.width) >> 1;
      int posY = (GameCanvas2.screenHeight - leftButton.height) >> 1;

      Painter.fillScreen(0);
      Painter.drawSprite(leftButton, posX, posY, 0, 0, leftButton.width, leftButton.height, 0);
      Painter.drawSprite(rightButton, (GameCanvas2.screenWidth - rightButton.width) >> 1, GameCanvas2.screenHeight - rightButton.height, 0, 0, rightButton.width, rightButton.height, 0);

      timeLeft -= ((Playfield)game.playfield).frameTime;
      // From 600 with frame time 50, the text appears at 200 on the 8th frame and stays through
      // the 12th, so it blinks.
      if (timeLeft <= 200) {
        char[] ca = GameCanvas2.texts[15].toCharArray();
        game.font.drawString("" + GameCanvas2.texts[15], -2, GameCanvas2.screenHeight -
                   Layout.lineHeight(0),
                   0, 2, game.font.glyphs, game.graphics, (byte) 0);
      }
      // timeLeft starts at 0, so the first call shows the text and starts the cycle.
      if (timeLeft <= 0) {
        timeLeft = timeMax;
      }

    }
  }

  public final void onPause(boolean l) {
    game.playfield.reset();
    if (!l) {
      if (leftButton == null) {
        leftButton = new SpriteImage();
        leftButton.load("/3.png");
      }
      if (rightButton == null) {
        rightButton = new SpriteImage();
        rightButton.load("/4.png");
      }
    } else {
      if (Debug.enabled) {
        game.sound.play(0);
        game.sound.stop();
        game.sound.play(0);
      } else {
        game.sound.stop();
      }
    }

  }

  public final void onFocus(boolean l) {
    if (!l) {
      // Nulling lets the next onPause(false) reload them.
      leftButton.clear();
      leftButton = null;
      rightButton.clear();
      rightButton = null;
    }
  }

}
