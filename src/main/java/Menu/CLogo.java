/*
 * Shows a centred logo on white for one non-looping timer run set by
 * TIME_INTERVAL_TO_DISPLAY_LOGO. The image is loaded lazily on timer start and freed when the
 * timer ends. The end handler then reads the app property "Language": "all" leads to state 2, and
 * any other value, or a missing one, leads to state 3.
 */
package Menu;

import Project.BenMIDlet;
import Project.JImage;

import StateManager.CState;
import StateManager.StateCommonData;

public class CLogo extends CState{
	StateCommonData pCommonData;
	private JImage mLogoImage;
	/**
	 * Copied into config.timerVal; the unit is whatever the CState timer uses.
	 */
	private final short TIME_INTERVAL_TO_DISPLAY_LOGO = 3000 ; 
	public CLogo() {
		pCommonData = (StateCommonData)getCommonData();
		config.bLoopTimer = false;
		config.bKillOnStateChange = true;
		config.timerVal = TIME_INTERVAL_TO_DISPLAY_LOGO;
		config.bSuspendActive = true;
		
	}
	
	protected void onTimerStart()
	{
		StateCommonData pCommonData = (StateCommonData)getCommonData();
		
		// Loaded once, so repeated timer starts reuse the same image.
		if(mLogoImage== null){
			mLogoImage = new JImage();
			mLogoImage.load("/" + 1 + ".png",null);
		}
		if (mLogoImage != null)
		{
			int cx = (StateCommonData.screen_Width - mLogoImage.getWidth()) >> 1;
			int cy = (StateCommonData.screen_Height - mLogoImage.getHeight()) >> 1;
			pCommonData.mJDisplay.clearScreen(0xFFFFFF);
			pCommonData.mJDisplay.drawImage(mLogoImage, cx, cy,0 ,0, mLogoImage.getWidth(), mLogoImage.getHeight(),0,1);
		}
	}
	
	protected void onTimerEnd()
	{
		// Relies on onTimerStart having set the image; nulling it means a later start would reload
		// it.
		mLogoImage.destroy();
		mLogoImage = null;
		String vSelectedLanguage = "en";
		// Falls back to "en" when the property is absent; only an exact "all" picks state 2.
		if(BenMIDlet.get_myMidlet().getAppProperty("Language")!=null){
			vSelectedLanguage  = BenMIDlet.get_myMidlet().getAppProperty("Language");
		}
		if(vSelectedLanguage.equals("all")){
			super.switchToState(2, true);
		}else {
			super.switchToState(3, true);
		}
		
	}
	
	protected void resume(boolean aTapi) 
	{
		pCommonData.mTimer.reset();
	}
	
	protected void suspend(boolean aTapi) {
	}
}
