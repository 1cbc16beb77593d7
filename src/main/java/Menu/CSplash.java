package Menu;

import Game.SoundPlayer;

import Project.JImage;

import Resources.Resources_2;

import StateManager.CState;
import StateManager.StateCommonData;

public class CSplash extends CState implements Resources_2 
{
	/**
	 * Every method below reaches the timer, display, text and sound objects through this shared
	 * data, which the constructor fetches again.
	 */
	StateCommonData pCommonData = (StateCommonData) getCommonData();

    public JImage	    mSplashImage;
    public JImage       mCopyrightImage;

	/**
	 * Countdown in milliseconds. It starts at 0, so the first frame draws the hint and then
	 * reloads the countdown to the blink period.
	 */
	long		        mBlinkTimer;

    public CSplash()
    {
        config.bLoopTimer = true;
        config.bKillOnStateChange = true;
        config.bSuspendActive = true;
       
        pCommonData = (StateCommonData) getCommonData();
    }

	/**
	 * Creates the resources needed for this state
	 */
    protected void resume(boolean bTapi)
    {
        pCommonData.mTimer.reset();

        // Images load only when null, so a resume that has no suspend before it keeps the ones
        // already loaded. A failed load leaves an empty image of size 0 and not null.
        if(!bTapi)
        {
            if( mSplashImage == null )
            {
                mSplashImage = new JImage();
                mSplashImage.load("/3.png", null);
            }
             if( mCopyrightImage == null )
            {
                mCopyrightImage = new JImage();
                mCopyrightImage.load("/4.png", null);
            }

        } else {
            // In the other resume mode only sound is touched. When sound is active, sound 0 is
            // played, stopped and played again; otherwise sound is just stopped.
            if(SoundPlayer.mIsSoundActive)
            {
                pCommonData.mSoundPlayer.playSound( 0 );
                pCommonData.mSoundPlayer.stopSound();
                pCommonData.mSoundPlayer.playSound( 0 );
            } else {
                pCommonData.mSoundPlayer.stopSound();
            }
        }
    } // resume(...)


	/**
	 * Destroys the resources needed for this state
	 */
    protected void suspend(boolean bTapi)
    {
        // Only this mode frees the images. Nulling them lets the next full resume load them again.
        if(!bTapi)
        {
            mSplashImage.destroy();
            mSplashImage    = null;
            mCopyrightImage.destroy();
            mCopyrightImage = null;
        }
    } // suspend(...)


	/**
	 * Handles key hit events
	 * @param aKeyCode the key code
	 */
    protected void keyHit( int aKeyCode )
    {
        switch( aKeyCode )
        {
            // Both codes go to state 6, which the canvas registers as the menu. Every other key is
            // ignored.
            case -5:
            case 53:
                {
                    {
                        switchToState( 6, true );
                    }
                }
                break;
        }
    } // keyHit(...)


	/**
	 * Handles timer end events
	 */
    protected void onTimerEnd()
    {
    } //onTimerEnd()


	/**
	 * Handles timer start events
	 */
    protected void onTimerStart()
    {
         // Length in milliseconds of one blink cycle.
         final long BLINK_BREAK_TIME	= 600;

        int cx; int cy;
        // Nothing is drawn, and the countdown does not advance, until the splash image exists.
        if( mSplashImage != null )
        {
        	// Show Splash Screen
            cx = ( pCommonData.screen_Width - mSplashImage.getWidth() ) >> 1;
            // Halving the spare space centres the image. For example, a 176-wide screen and a
            // 120-wide image give (176-120)>>1 = 28.
            cy = ( pCommonData.screen_Height - mSplashImage.getHeight() ) >> 1;
            pCommonData.mJDisplay.clearScreen( 0 );
            pCommonData.mJDisplay.drawImage( mSplashImage, cx, cy, 0, 0,
                                             mSplashImage.getWidth(), mSplashImage.getHeight(),
                                             0, 1 );
            // Drawn flush with the bottom edge.
            pCommonData.mJDisplay.drawImage( mCopyrightImage, (pCommonData.screen_Width - mCopyrightImage.getWidth())>> 1, pCommonData.screen_Height - mCopyrightImage.getHeight(), 0, 0,
            		mCopyrightImage.getWidth(), mCopyrightImage.getHeight(),
                                             0, 1 );
       
            
	        // Update the timers
	        mBlinkTimer	-= (long)pCommonData.mTimer.getDtMSeconds();
	
	        // Handles blinking parameters
	        if( mBlinkTimer <= 200 )
	        {
	        		{
	        			pCommonData.mTextComponent.GetTextWidth(pCommonData.mHintText[ 15 ].toCharArray(), 0 );

	        			// The hint is drawn while the countdown is at or below 200. With a 600 ms
	        			// period and 100 ms frames, the text shows for about the last third of
	        			// each cycle, on a row one font height above the bottom.
	        			pCommonData.mTextComponent.DrawString( "" + pCommonData.mHintText[15],
                                                               -2,
                                                               pCommonData.screen_Height - pCommonData.mTextComponent.GetNormalFontHeight( 0 ),
                                                               0, 2,
                                                               pCommonData.mTextComponent.Defaultvalue,
                                                               pCommonData.mJDisplay, (byte) 0 );
	        		}
	        }
	
	        // Reloading after the draw lets the frame that crosses zero still show the text.
	        if( mBlinkTimer <= 0 )
	        		mBlinkTimer = BLINK_BREAK_TIME;
         }
     }
}
