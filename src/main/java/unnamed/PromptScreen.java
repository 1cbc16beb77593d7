/*
 * Shows two centred images and blinks texts[15] above the footer; '5' or -5 dispatches event 6.
 * The images are loaded when ScreenManager switches to this screen and released when it switches
 * away. Because discardOnLeave is set, the manager also drops the screen from its slot when
 * leaving it.
 */
package unnamed;

import Project.PngDecoder;

public final class PromptScreen extends BaseCanvas {
   private MenuScreen menu;
   private PngDecoder banner;
   private PngDecoder footer;
   private long countdownMillis;

   /**
    * repeating makes ScreenManager repaint the screen every interval; notifySwitch turns on the
    * focus and visibility calls that load and free the images.
    */
   public PromptScreen() {
      this.menu = (MenuScreen)this.getContext();
      view.repeating = true;
      view.discardOnLeave = true;
      view.notifySwitch = true;
      this.menu = (MenuScreen)this.getContext();
   }

   protected final void onKey(int key) {
      switch(key) {
      case -5:
      case '5':
         this.dispatchEvent(6, true);
      default:
      }
   }

   protected final void onStart() {
   }

   protected final void onPaint() {
      if (this.banner != null) {
         // Subtraction runs before the shift: for a width of 240 and a banner of 200, x = 40 >> 1
         // = 20.
         int x = MenuScreen.screenWidth - this.banner.getWidth() >> 1;
         int y = MenuScreen.screenHeight - this.banner.getHeight() >> 1;
         this.menu.buffer.fill(0);
         this.menu.buffer.blit(this.banner, x, y, 0, 0, this.banner.getWidth(), this.banner.getHeight(), 0, 1);
         this.menu.buffer.blit(this.footer, MenuScreen.screenWidth - this.footer.getWidth() >> 1, MenuScreen.screenHeight - this.footer.getHeight(), 0, 0, this.footer.getWidth(), this.footer.getHeight(), 0, 1);
         // The countdown goes down by the elapsed frame time; the text shows while it is at most
         // 200 and is reset to 600 at zero or below. This gives about 400 ms hidden and 200 ms
         // shown.
         this.countdownMillis -= (long)this.menu.screen.elapsed();
         if (this.countdownMillis <= 200L) {
            int textWidth = this.menu.textRenderer.stringWidth(MenuScreen.texts[15].toCharArray(), 0);
            this.menu.textRenderer.drawString((new StringBuffer()).append("").append(MenuScreen.texts[15]).toString(), (MenuScreen.screenWidth >> 1) - (textWidth >> 1), MenuScreen.screenHeight - this.footer.getHeight() - Metrics.lineHeight(0) + 2, 0, 1, this.menu.textRenderer.font, this.menu.buffer, (byte)0);
         }

         if (this.countdownMillis <= 0L) {
            this.countdownMillis = 600L;
         }
      }

   }

   protected final void onFocusChanged(boolean show) {
      this.menu.screen.reset();
      // false comes from ScreenManager.update when switching in, and the images load only if they
      // are missing; true comes from focusCurrent on resume and only starts or stops settings.
      if (!show) {
         if (this.banner == null) {
            this.banner = new PngDecoder();
            this.banner.load("/3.png", null);
         }

         if (this.footer == null) {
            this.footer = new PngDecoder();
            this.footer.load("/4.png", null);
         }
      } else if (Settings.enabled) {
         this.menu.settings.start(0);
      } else {
         this.menu.settings.stop();
      }

   }

   protected final void onVisibilityChanged(boolean show) {
      // Called with false when ScreenManager leaves this screen; both images are released and set
      // to null so the next switch-in loads them again.
      if (!show) {
         this.banner.reset2();
         this.banner = null;
         this.footer.reset2();
         this.footer = null;
      }

   }
}
