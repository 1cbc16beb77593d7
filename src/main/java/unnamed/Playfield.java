/*
 * Measures time between calls to tick and flags when a fixed window has run out. tick stores the
 * milliseconds since the previous tick in frameDelta and lastDelta. Once more than frameInterval
 * has passed since tickStart, it sets windowElapsed and restarts the window. Only reset clears the
 * flag, so code that polls it must call reset before waiting again.
 */
package unnamed;

/*
 * Frame timing helper.
 */
public class Playfield   {
	// Fields: ---------------------------------------------------------------------------
	private int frameInterval;		 // maximum frame interval
	private int frameCount;		     // current frame count
	public long tickStart;		         // start time
	private long lastTime;		         // time of last frame
	private int unitScale = 1000;     // time scale in milliseconds


	public int frameDelta;		     // delta time between current and last frames

	public int lastDelta;

	private long elapsedSinceTick; 	 // time since last tick
	public boolean windowElapsed;		// window has elapsed	


	// Public methods: -------------------------------------------------------------------
	public Playfield() {
		setFrameRate(1);   // set frame rate to unit value
		reset();           // reset timer
	}


	/**
	 * Also moves lastTime, so the first frameDelta after a reset covers only the time since this
	 * call.
	 */
	public final void reset() {
		// set timer back to zero
		frameCount = 0;
		tickStart = lastTime = System.currentTimeMillis();
		windowElapsed = false;
		elapsedSinceTick = 0;
	}
	/*
        Set the timer window in units of the time scale
	 */
	public final void setFrameRate(int fps) {
		// With unitScale 1000 the argument is the window length in seconds: 2 gives frameInterval
		// 2000 ms, and getFrameRate returns 2 again.
		frameInterval = unitScale * fps;
	}
	
	public final long getFrameRate() {
		return (long)(frameInterval / unitScale);
	}
	

	public final long getElapsed() {
		long time = System.currentTimeMillis();
		return (long)(time - tickStart);
	}
	

	public final void tick() {
		// increment frame count and check for timer expiry
		long time = System.currentTimeMillis();
		
		frameCount++;
		elapsedSinceTick = time - tickStart;		
		// The test is strict: with tickStart 0 and a 1000 ms window, a tick at 1000 ms does not
		// end the window but one at 1001 does.
		if ((elapsedSinceTick > frameInterval))  {
			// reset frame count and start timer			
			frameCount  = 0;
			tickStart = time;			
			windowElapsed = true;
		}
		// calculate change in time since last frame
		frameDelta = (int)(time - lastTime);
		lastDelta = frameDelta;
		lastTime = time;
		
	}
	
}
