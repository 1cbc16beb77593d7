/*
 * Counts tick calls within a window of durationMs and records the milliseconds between consecutive
 * ticks.
 */
package unnamed;

public class GameTimer {
	private int durationMs;
	private int count;
	public long windowStartMs;
	private long lastTickMs;
	private int unitMs = 1000;
	public int frameDeltaMs;
	public int lastFrameDeltaMs;
	private long elapsedMs;
	public boolean paused;

	public GameTimer() {
		setUnits(1);
		reset();
	}

	public final void reset() {
		count = 0;
		lastTickMs = System.currentTimeMillis();
		windowStartMs = lastTickMs;
		paused = false;
		elapsedMs = 0;
	}

	/**
	 * The window is units times 1000 ms, and getUnits divides back; setUnits(3) gives 3000 and 3.
	 */
	public final void setUnits(int units) {
		durationMs = unitMs * units;
	}

	public final long getUnits() {
		return durationMs / unitMs;
	}

	public final long elapsed() {
		long now;
		return (now = System.currentTimeMillis()) - elapsedMs;
	}

	public final void tick() {
		long now = System.currentTimeMillis();
		count++;
		elapsedMs = now - windowStartMs;
		// Once more than durationMs has passed since the window opened, the count restarts and a
		// new window begins at this tick.
		if (elapsedMs > durationMs) {
			count = 0;
			windowStartMs = now;
		}
		frameDeltaMs = (int) (now - lastTickMs);
		lastFrameDeltaMs = frameDeltaMs;
		lastTickMs = now;
	}
}
