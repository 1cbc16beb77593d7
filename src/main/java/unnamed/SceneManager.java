/*
 * Keeps screens in slots and switches between them one tick late. setNext and setPending only
 * record a target, and update then pauses the current screen and destroys it if configured, starts
 * the new one, and may run its first update and start the timer. With no switch pending, update
 * fires the current screen's onLeave and update each time its timeout passes. Key, pause and
 * resume events reach the screen only while no switch is pending, and a timeout of -1 means the
 * timer is off.
 */
package unnamed;

public class SceneManager {

	private GameScreen[] screens = null;
	private int currentIndex = -1;
	private int pendingIndex = -1;
	private boolean pendingFlag;
	private long timeout;

	public SceneManager() {
	}

	/**
	 * Only the first call takes effect; it also gives every screen this manager and the context
	 * through GameScreen's static fields.
	 */
	public void init(int capacity, Object context) {
		if (screens == null) {
			GameScreen.screenManager = this;
			GameScreen.context = context;
			screens = new GameScreen[capacity];
		}
	}

	public void setScreen(int index, GameScreen screen, Transition transition) {
		// Installing the screen already in the slot does nothing; a different screen replaces the
		// old one and destroys it.
		if (screens != null && screen != null && index >= 0 && index < screens.length && !screen.equals(screens[index])) {
			screen.index = index;
			if (screens[index] != null) {
				screens[index].destroy();
				screens[index] = null;
			}
			screens[index] = screen;
			if (transition != null) {
				screen.config.setTransition(transition);
			}
		}
	}

	public void setPending(int index, boolean resetTimer) {
		pendingIndex = index;
		pendingFlag = resetTimer;
	}

	public int getCurrentIndex() {
		return screens != null && currentIndex >= 0 ? currentIndex : -1;
	}

	public void setNext(int index, boolean resetTimer) {
		pendingIndex = index;
		pendingFlag = resetTimer;
	}

	public void keyPressed(int key) {
		if (screens != null && pendingIndex < 0 && currentIndex >= 0 && screens[currentIndex] != null) {
			// Keys are tracked as bits counted from key 16; for example, key 20 sets bit 4.
			screens[currentIndex].inputMask |= (1 << (key - 16));
			screens[currentIndex].onKey(key);
		}
	}

	public void keyRepeated(int key) {
		if (screens != null && pendingIndex < 0 && currentIndex >= 0 && screens[currentIndex] != null) {
			screens[currentIndex].onKeyRepeated(key);
		}
	}

	public void keyReleased(int key) {
		if (screens != null && pendingIndex < 0 && currentIndex >= 0 && screens[currentIndex] != null) {
			screens[currentIndex].inputMask &= ~(1 << (key - 16));
			screens[currentIndex].onKeyReleased(key);
		}
	}

	public void pauseScreen() {
		if (screens != null && pendingIndex < 0 && currentIndex >= 0 && screens[currentIndex] != null) {
			// Stops the timer, so a paused screen gets no timed updates until resume starts it
			// again.
			cancelTimer();
			screens[currentIndex].onPause(true);
		}
	}

	public void resume() {
		if (screens != null && pendingIndex < 0 && currentIndex >= 0 && screens[currentIndex] != null) {
			screens[currentIndex].start(true);

			if (screens[currentIndex].config.resetOnEnter) {
				screens[currentIndex].inputMask = 0;
				screens[currentIndex].dirty = true;
			}

			if (screens[currentIndex].config.resetTimerOnResume) {
				screens[currentIndex].update();
				resetTimer();
			}
		}
	}

	public void update() {
		if (screens != null) {
			if (pendingIndex >= 0) {
				cancelTimer();
				if (currentIndex >= 0 && screens[currentIndex] != null) {
					if (screens[currentIndex].config.pausable) {
						screens[currentIndex].onPause(false);
					}
					if (screens[currentIndex].config.destroyOnLeave) {
						screens[currentIndex].destroy();
						screens[currentIndex] = null;
					}
				}
				if (pendingIndex < screens.length && screens[pendingIndex] != null) {
					screens[pendingIndex].previousIndex = currentIndex;
					currentIndex = pendingIndex;
					if (screens[currentIndex].config.resetOnEnter) {
						screens[currentIndex].inputMask = 0;
						screens[currentIndex].dirty = true;
					}
					if (screens[currentIndex].config.pausable) {
						screens[currentIndex].start(false);
					}
					if (pendingFlag) {
						screens[currentIndex].update();
						resetTimer();
					}
				}
				pendingIndex = -1;
			} else if (currentIndex >= 0 && timeout >= 0) {
				long now = System.currentTimeMillis();
				// Comparing the difference, rather than the two times, keeps the test right if the
				// millisecond values wrap.
				if ((timeout - now) < 0) {
					screens[currentIndex].onLeave();
					// Without autoAdvance the screen gets one onLeave, and then the timer stays
					// off.
					if (screens[currentIndex].config.autoAdvance) {
						screens[currentIndex].update();
						resetTimer();
					} else {
						cancelTimer();
					}
					if (screens[currentIndex].dirty) {
						screens[currentIndex].resetState();
					}
				}
			}
		}
	}

	/**
	 * Needs a valid currentIndex; the interval comes from the current screen's config.
	 */
	private void resetTimer() {
		timeout = System.currentTimeMillis() + screens[currentIndex].config.timeout;
	}

	private void cancelTimer() {
		timeout = -1L;
	}

}
