package Project;

import StateManager.StateCommonData;

/**
 * JTimer class for calculating frame rate and keeping track of time.
 *
 */
public class JTimer {
    private int iInterval;       
    private int iFrames;         
    private long iStartTicks;    
    private long iPrevTicks;     
    private int iTicksPerSecond  = 1000;
    private int dT;              
    private int dTSec;           
    private int fps;             
	private long iRemainingTime;
	public boolean bIsTimerExceeded;
	public byte minutes;
	public byte seconds;

	/**
	 * Constructor for init timer
	 */
	public JTimer() {
        setInterval(1);
        reset();
	}
	/**
	 * Reset the variables
	 */
    public void reset() {
        iFrames = 0;
        iStartTicks = iPrevTicks = System.currentTimeMillis();        
        bIsTimerExceeded = false;
        iRemainingTime = 0;
    }
   /**
    * Set the interval
    * @param aInterval interval
    */
    public void setInterval(int aInterval) {
        iInterval = iTicksPerSecond * aInterval;
    }
    /**
	 * Returns the interval
	 * @return interval
	 */
    public long getInterval() {
        return iInterval/iTicksPerSecond;
    }
  
    /**
	 * Returns the fps
	 * @return fps
	 */
    public int getFPS() {
        return fps;
    }
      /**
	 * Returns the current time elapsed since previous call. 
	 * @return DTsec Current time elapsed
	 */
    public int getDtSeconds() {
        return dTSec;
    }
     /**
	 * Returns the current time elapsed since previous call. 
	 * @return DTsec Current time elapsed in milli seconds
	 */
    public int getDtMSeconds() {
        return dT;
    }  
    /**
	 * This is to Get count-up timer elapsed since start of the timer
	 * @return (cticks - iStartTicks)/iTicksPerSecond
	 */
    public long getTimerCountValue(){
    	long cticks = System.currentTimeMillis();
    	return (cticks - iStartTicks)/iTicksPerSecond;
    }
    
    /**
	 * Returns a start time that keeps the time already elapsed, for resuming after a pause
	 * @return current time minus the elapsed time
	 */
    public long adjustStartTimerOnPause(){
    	long cticks = System.currentTimeMillis();
    	return cticks - iRemainingTime;
    }

    public void setStartTimerValue(long aTime){   	
    	iStartTicks = aTime;    	
    }

	public void update() {
        long cticks = System.currentTimeMillis();
        iFrames++;
        iRemainingTime = cticks - iStartTicks;
        if (iRemainingTime > iInterval) {
            long diff = cticks - iStartTicks;
            if (diff > 0) {
                fps = (int) ((iFrames * iTicksPerSecond ) / diff);
            }
            iFrames = 0;
            iStartTicks = cticks;
            bIsTimerExceeded = true;
        }
        
        dT = (int) ((cticks - iPrevTicks));
        dTSec = dT;
        iPrevTicks = cticks;          
    }    
	/**
	* Draw FPS counter
	*/
    public void drawFps(JDisplay graphics,StateCommonData pCommonData){
        graphics.drawRect(10, 25, 50, 15, 0xFF000000, true);
        pCommonData.mTextComponent.DrawString("fps "+getFPS(),10,27,0,1,pCommonData.mTextComponent.Defaultvalue,graphics,(byte)0);
    }  
	/**
	 * This method is to get the minutes and seconds for the timer
	 */
    public void getTimer(){    	
	 	minutes = (byte)((getInterval() - getTimerCountValue())/60);
    	seconds =(byte)((getInterval() - getTimerCountValue())%60);
    }   
}
//class JTimer
