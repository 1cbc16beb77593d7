/*
 * Switches between a fixed array of Component screens and runs each screen's timer. A change
 * request is only recorded in pending and is applied on the next update. Applying it notifies the
 * old screen, may release it, activates the new screen, and may show the new screen and start its
 * timer. While a change is pending, key, pause and resume calls are ignored. With no change
 * pending, update fires the current screen's timer: it calls hide, then show and a restart if the
 * screen repeats. init must come first, since every method does nothing while screens is null.
 */
package unnamed;

final public class StateManager {


    private Component[] screens = null;
    /**
     * An id of -1 means none for current and pending; a deadline of -1 means the timer is stopped.
     */
    private int current = -1;
    private int pending = -1;
    private boolean change_replace;
    private long deadline;

    public final void init(int length, Object data) {

        // Only the first call takes effect, and it publishes this manager and the shared data to
        // all components through static fields.
        if (screens == null) {
            Component.manager = this;
            Component.userData = data;
            screens = new Component[length];
        }
    }

    public final void setScreen(int id, Component screen, Listener listener) {
        // The call is ignored unless the id is in range and the screen is not equal to the one
        // already stored there.
        if (screens != null && screen != null && id >= 0 && id < screens.length && !screen.equals(screens[id])) {
            if (screens[id] != null) {
                screens[id] = null;
            }
            screens[id] = screen;
            if (listener != null) {
                screen.state.setListener(listener);
            }
        }
    }

    public final void changeScreen(int id, boolean replace) {

        // Replace decides whether the new screen is shown and timed as soon as the change is
        // applied.
        pending = id;
        change_replace = replace;
    }

    public final int getCurrent() {
        return screens != null && current >= 0 ? current : -1;
    }

    public final void changeScreenOnKeyPressed(int id, boolean replace) {
        pending = id;
        change_replace = replace;
    }

    public final void pressKey(int key) {
        if (screens != null && pending < 0) {
            if (current >= 0 && screens[current] != null) {
                // Key codes are offset by 16 into priority bits: key 16 sets bit 0 and key 20 sets
                // bit 4.
                screens[current].priority |= (1 << (key - 16));
                screens[current].onPress(key);
            }
        }
    }

    public final void releaseKey(int key) {
        if (screens != null && pending < 0) {
            if (current >= 0 && screens[current] != null) {
                screens[current].onRelease(key);
            }
        }

    }

    public final void clearKey(int key) {
        if (screens != null && pending < 0) {
            if (current >= 0 && screens[current] != null) {
                screens[current].priority &= ~(1 << (key - 16));
                screens[current].reset();
            }
        }
    }

    public final void pauseCurrent() {
        if (screens != null && pending < 0) {
            if (current >= 0 && screens[current] != null) {
                // Pausing stops the timer and calls setFocus(true), which screens such as
                // TitleScreen treat as keep-resources.
                this.stopTimer();
                screens[current].setFocus(true);
            }
        }
    }

    public final void resumeCurrent() {
        if (screens != null && pending < 0) {
            if (current >= 0 && screens[current] != null) {
                screens[current].setVisible(true);
                if (screens[current].state.resetKeys) {
                    screens[current].priority = 0;
                    screens[current].enabled = true;
                }
                // Without redrawOnResume the timer stays stopped after a resume.
                if (screens[current].state.redrawOnResume) {
                    screens[current].show();
                    this.startTimer();
                }
            }
        }
    }

    public final void update() {

        if (screens != null) {
            if (pending >= 0) {
                // The timer stops before the switch so the old screen gets no further ticks.
                this.stopTimer();
                if (current >= 0) {
                    if (screens[current] != null) {
                        if (screens[current].state.notifyVisibility) {
                            screens[current].setFocus(false);
                        }
                        // The released slot stays null, and later changes to this id are skipped
                        // until setScreen fills it again.
                        if (screens[current].state.releaseOnLeave) {
                            screens[current] = null;
                        }
                    }
                }
                // An out-of-range or empty target is discarded and current keeps its old id;
                // pending is cleared either way.
                if ((int) pending < screens.length) {
                    if (screens[pending] != null) {
                        current = pending;

                        if (screens[pending].state.resetKeys) {
                            screens[pending].priority = 0;
                            screens[pending].enabled = true;
                        }
                        if (screens[pending].state.notifyVisibility) {
                            screens[pending].setVisible(false);
                        }
                        // Without replace, the screen is not shown and deadline stays -1, so no
                        // ticks fire.
                        if (change_replace) {
                            screens[pending].show();
                            this.startTimer();
                        }
                    }
                }
                pending = -1;
            } else if (current >= 0) {
                if (deadline >= 0) {
                    long once_time = System.currentTimeMillis();
                    // The timer fires on the first update after the deadline: a period of 60
                    // started at 1000 ms fires on the first update past 1060.
                    if (deadline - once_time < 0) {
                        screens[current].hide();

                        if (screens[current].state.repeating) {
                            screens[current].show();
                            startTimer();
                        } else {
                            stopTimer();
                        }
                    }
                }
            }
        }
    }

    private void startTimer() {
        // This assumes current is valid and its screen is non-null.
        deadline = System.currentTimeMillis() + screens[current].state.period;
    }

    private void stopTimer() {
        deadline = -1;
    }
}
