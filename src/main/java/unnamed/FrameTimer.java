/*
 * Measures wall-clock time between tick calls and estimates frames per second over windows of
 * frameLengthMs. Each tick counts a frame, and once more than a window has passed since
 * lastFrameTime it computes fps and starts a new window. elapsedMs and deltaMs hold the time since
 * the previous tick.
 */
package unnamed;

public class FrameTimer {
    private int frameLengthMs;
    private int fps;
    private int frameCount;
    private int elapsedMs;
    private int deltaMs;
    private int msPerSecond = 1000;
    private long lastFrameTime;
    private long lastTickTime;
    private long idleMs;
    public boolean done;

    public FrameTimer() {
        setRate(1);
        reset();
    }

    public void reset() {
        frameCount = 0;
        lastFrameTime = lastTickTime = System.currentTimeMillis();
        done = false;
        idleMs = 0;
    }

    public void setRate(int rate) {
        // Rate is in seconds, so a rate of 2 gives a 2000 ms window.
        frameLengthMs = msPerSecond * rate;
    }

    public long getSeconds() {
        return frameLengthMs / msPerSecond;
    }

    public int getDeltaMs() {
        return deltaMs;
    }

    public int getElapsedMs() {
        return elapsedMs;
    }

    public long getIdleMs() {
        return System.currentTimeMillis() - idleMs;
    }

    public void setStartTime(long startTime) {
        lastFrameTime = startTime;
    }

    public void tick() {
        long lastTime = System.currentTimeMillis();
        frameCount++;
        idleMs = lastTime - lastFrameTime;
        if (idleMs > frameLengthMs) {
            long timePassed = lastTime - lastFrameTime;
            if (timePassed > 0) {
                // For example, 62 frames over 1033 ms gives 62000 / 1033 = 60.
                fps = (int) ((frameCount * msPerSecond) / timePassed);
            }
            frameCount = 0;
            lastFrameTime = lastTime;
        }
        elapsedMs = (int) (lastTime - lastTickTime);
        deltaMs = elapsedMs;
        lastTickTime = lastTime;
    }
}
