/*
 * Measures time between calls to tick and sets timedOut once more than the limit (one second by
 * default) has passed since lastTime; timedOut stays set until reset is called.
 */
package Project;

public class FrameTimer {
    private int limitMillis;
    private int frameCount;
    private long lastTime;
    private long lastFrameTime;
    private int unitsPerSecond = 1000;
    private int frameMillis;
    private int lastFrameMillis;
    private long sinceLastTime;
    public boolean timedOut;

    public FrameTimer() {

        setLimitSeconds(1);
        reset();
    }

    public final void reset() {

        frameCount = 0;
        lastFrameTime = lastTime = System.currentTimeMillis();
        timedOut = false;
        sinceLastTime = 0L;
    }

    public final void setLimitSeconds(int seconds) {

        // Stored in milliseconds, so 3 seconds gives a limit of 3000.
        limitMillis = unitsPerSecond * seconds;
    }

    public final long getLimitSeconds() {

        return limitMillis / unitsPerSecond;
    }

    public final int getLastFrameMillis() {

        return lastFrameMillis;
    }

    public final int getFrameMillis() {

        return frameMillis;
    }

    public final long getElapsedMillis() {

        return System.currentTimeMillis() - sinceLastTime;
    }

    public final void setLastTime(long lastTime2){
    	this.lastTime=lastTime2;
    }
    
    public final void tick() {

        long time = System.currentTimeMillis();
        frameCount++;
        // lastTime moves forward only when the limit is passed here or through setLastTime, so
        // this grows across ticks until then.
        sinceLastTime = time - lastTime;
        if (sinceLastTime > limitMillis) {

            frameCount = 0;
            lastTime = time;
            timedOut = true;
        }
        // Time since the previous tick, or since reset for the first tick, narrowed to int.
        frameMillis = (int) (time - lastFrameTime);
        lastFrameMillis = frameMillis;
        lastFrameTime = time;
    }

}
