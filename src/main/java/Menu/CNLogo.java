package Menu;

import Project.JImage;

import StateManager.CState;
import StateManager.StateCommonData;

/**
 * This State just displays the operators logo and vanishes after 3500 ms.
 */
public class CNLogo extends CState
{
    /** Variable to hold the logo image */
	private JImage			mLogoImage;
	
	/** How long to show the logo */
	private final short		TIME_INTERVAL_TO_DISPLAY_LOGO 			= 3500;

    /**
     * Set in the constructor from the shared common data.
     */
    StateCommonData pCommonData;
	/**
	 * Sets up a looping timer that ticks every 60 ms.
	 */
	public CNLogo()
	{
		config.bLoopTimer 			= true;
		config.bKillOnStateChange   = false;
		config.timerVal 			= 60;
		config.bSuspendActive 		= true;
        pCommonData=(StateCommonData)this.getCommonData();
	}

    /**
     * Accumulated display time in milliseconds.
     */
    long timeLapes;
	/**
	 * Draws the logo centred on a white screen and switches to the menu once it has been shown long enough.
	 */
	@Override
	protected void onTimerStart()
	{
		if(mLogoImage == null)
        {
            System.out.println("onTimerStart  ");
			mLogoImage = new JImage();
            mLogoImage.load("/2.png",null);
			
        }
        if(mLogoImage != null)
		{
			int cx = (StateCommonData.screen_Width- mLogoImage.getWidth())>>1;
			int cy = (StateCommonData.screen_Height - mLogoImage.getHeight())>>1;
			
            pCommonData.mJDisplay.clearScreen(0x00FFFFFF);
            pCommonData.mJDisplay.drawImage(mLogoImage, cx, cy,0,0, mLogoImage.getWidth(), mLogoImage.getHeight(),0, 1 );
			// long frame gaps are not counted
			if(pCommonData.mTimer.getDtMSeconds() >= 1000)
			    timeLapes+=0;
			else
			    timeLapes+=pCommonData.mTimer.getDtMSeconds();   
			
		}
		
		// A kind of controlled suicide .
		if(timeLapes >= TIME_INTERVAL_TO_DISPLAY_LOGO)
		{
            // The image is freed before leaving because this state is not killed on state change.
            mLogoImage.destroy();
            mLogoImage= null;
			switchToState(0, true);
		}
	}
	
	@Override
	protected void onTimerEnd()
	{
	}
		
	@Override
	protected void suspend(boolean aTapi)
	{
	}
		
	/**
	 * Reloads the logo if needed and resets the timer.
	 */
	@Override
	protected void resume(boolean aTapi)
	{
		if(mLogoImage == null)
		{
            System.out.println("resume  ");
			mLogoImage = new JImage();
            mLogoImage.load("/2.png",null);
            
		}
		// Frame timing restarts on every resume.
		pCommonData.mTimer.reset();
	}
	
	
}
