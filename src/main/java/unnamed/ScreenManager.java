/*
 * Holds screens in ten slots and controls which one is current. switchTo and setPending only queue
 * a target; update() applies it by notifying and possibly dropping the old screen, then activating
 * the new one and possibly painting it. When no switch is pending, update() calls onStart on the
 * current screen once switchDeadline passes, and a deadline of -1 turns this timer off. Key and
 * visibility calls reach the current screen only when no switch is pending.
 */
package unnamed;

public final class ScreenManager {
   private BaseCanvas[] screens = null;
   private int currentIndex = -1;
   private int pendingIndex = -1;
   private boolean pendingForce;
   private long switchDeadline;

   /**
    * Runs once; later calls change nothing. The statics it sets are read by BaseCanvas subclasses,
    * so it must come before those screens are constructed.
    */
   public final void init(int capacity, Object manager) {
      if (this.screens == null) {
         BaseCanvas.owner = this;
         BaseCanvas.context = manager;
         this.screens = new BaseCanvas[10];
      }

   }

   public final void register(int index, BaseCanvas screen, ScreenParams prev) {
      // Null screens, out-of-range indices and a screen already in its slot are ignored.
      if (this.screens != null && screen != null && index >= 0 && index < this.screens.length && !screen.equals(this.screens[index])) {
         if (this.screens[index] != null) {
            this.screens[index] = null;
         }

         this.screens[index] = screen;
      }

   }

   public final void switchTo(int index, boolean force) {
      this.pendingIndex = index;
      this.pendingForce = force;
   }

   public final int currentIndex() {
      return this.screens != null && this.currentIndex >= 0 ? this.currentIndex : -1;
   }

   final void setPending(int index, boolean force) {
      this.pendingIndex = index;
      this.pendingForce = force;
   }

   public final void repeatKey(int key) {
      if (this.screens != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.screens[this.currentIndex] != null) {
         // ticks keeps one bit per key, bit key-48, so '5' (53) sets bit 5; Java uses only the low
         // five bits of the shift, so -5 gives bit 11.
         this.screens[this.currentIndex].ticks |= 1 << key - 48;
         this.screens[this.currentIndex].onKeyReleased(key);
      }

   }

   public final void keyPressed(int key) {
      if (this.screens != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.screens[this.currentIndex] != null) {
         this.screens[this.currentIndex].onKey(key);
      }

   }

   public final void keyReleased(int key) {
      if (this.screens != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.screens[this.currentIndex] != null) {
         this.screens[this.currentIndex].ticks &= ~(1 << key - 48);
         this.screens[this.currentIndex].onShow();
      }
   }

   public final void showCurrent() {
      if (this.screens != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.screens[this.currentIndex] != null) {
         ScreenManager manager = this;
         // Turns the timer off before the screen is told it is visible.
         manager.switchDeadline = -1L;
         this.screens[this.currentIndex].onVisibilityChanged(true);
      }
   }

   public final void focusCurrent() {
      if (this.screens != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.screens[this.currentIndex] != null) {
         this.screens[this.currentIndex].onFocusChanged(true);
         // Screens flagged resetKeys have their key bits cleared and are set active again on
         // resume.
         if (this.screens[this.currentIndex].view.resetKeys) {
            this.screens[this.currentIndex].ticks = 0;
            this.screens[this.currentIndex].active = true;
         }

         if (this.screens[this.currentIndex].view.paintOnResume) {
            this.screens[this.currentIndex].onPaint();
            this.armDeadline();
         }
      }

   }

   public final void update() {
      if (this.screens != null) {
         if (this.pendingIndex >= 0) {
            ScreenManager manager = this;
            // A switch cancels the old screen's timer; only a forced paint of the new screen arms
            // it again.
            manager.switchDeadline = -1L;
            if (this.currentIndex >= 0 && this.screens[this.currentIndex] != null) {
               if (this.screens[this.currentIndex].view.notifySwitch) {
                  this.screens[this.currentIndex].onVisibilityChanged(false);
               }

               if (this.screens[this.currentIndex].view.discardOnLeave) {
                  this.screens[this.currentIndex] = null;
               }
            }

            // An out-of-range index or empty slot leaves currentIndex unchanged, but the pending
            // switch is still cleared below.
            if (this.pendingIndex < this.screens.length && this.screens[this.pendingIndex] != null) {
               this.currentIndex = this.pendingIndex;
               if (this.screens[this.pendingIndex].view.resetKeys) {
                  this.screens[this.pendingIndex].ticks = 0;
                  this.screens[this.pendingIndex].active = true;
               }

               if (this.screens[this.pendingIndex].view.notifySwitch) {
                  this.screens[this.pendingIndex].onFocusChanged(false);
               }

               if (this.pendingForce) {
                  this.screens[this.pendingIndex].onPaint();
                  this.armDeadline();
               }
            }

            this.pendingIndex = -1;
         } else if (this.currentIndex >= 0 && this.switchDeadline >= 0L) {
            long elapsed = System.currentTimeMillis();
            // The deadline is compared through the difference: with deadline 10100 and now 10150
            // the result is -50, so it has passed.
            if (this.switchDeadline - elapsed < 0L) {
               this.screens[this.currentIndex].onStart();
               // Repeating screens are painted and the timer is armed again; other screens get
               // onStart only once.
               if (this.screens[this.currentIndex].view.repeating) {
                  this.screens[this.currentIndex].onPaint();
                  this.armDeadline();
               } else {
                  ScreenManager manager = this;
                  manager.switchDeadline = -1L;
               }

            }
         }
      }
   }

   private void armDeadline() {
      // For now 10000 and an interval of 100, the next deadline is 10100.
      this.switchDeadline = System.currentTimeMillis() + (long)this.screens[this.currentIndex].view.interval;
   }
}
