/*
 * Shows a sound prompt and waits for one of two soft-key codes before moving on. On each timer
 * start it draws hint text 11 centred on a black screen with soft-key labels. Key -7 or -6 creates
 * a new SoundPlayer on the common data, resets the text component and switches to state 5. Key -6
 * also sets the global sound flag and calls playSound(0).
 */
package Menu;

import Game.SoundPlayer;

import Resources.Resources_2;

import StateManager.CState;
import StateManager.StateCommonData;

public class CEnableSound extends CState implements Resources_2{
	StateCommonData pCommonData = (StateCommonData)getCommonData();
	public CEnableSound() {
		config.bLoopTimer = true;
		config.bKillOnStateChange = true;
		config.bSuspendActive = true;
	}
	
	protected void keyHit(int aKeyCode)
	{
		switch (aKeyCode)
		{
		case -7: // continue without enabling sound
			pCommonData.mSoundPlayer = new SoundPlayer();
			pCommonData.mTextComponent.reset();
			super.switchToState(5, true);
			break;
		case -6: // enable sound
			pCommonData.mSoundPlayer = null;
			pCommonData.mSoundPlayer = new SoundPlayer();
			pCommonData.mSoundPlayer.playSound(0);
			// The flag is set between the two playSound(0) calls, so only the second call runs
			// with sound marked active.
			SoundPlayer.mIsSoundActive = true;
			pCommonData.mSoundPlayer.playSound(0);
			pCommonData.mTextComponent.reset();
			super.switchToState(5, true);
			break;
		default:
			break;
		}
	}
	
	protected void onTimerEnd() {}
	
	protected void onTimerStart() {
		StateCommonData pCommonData = (StateCommonData)getCommonData();
		pCommonData.mJDisplay.clearScreen(0x000000);
		int vStringWidth = pCommonData.mTextComponent.GetTextWidth(StateCommonData.mHintText[11].toCharArray(), 1);
		// Centring: x is half the screen width minus half the text width, e.g. 240 wide with a
		// 100-pixel string gives 120 - 50 = 70.
		pCommonData.mTextComponent.DrawString(""+StateCommonData.mHintText[11], (StateCommonData.screen_Width>>1)-(vStringWidth>>1),StateCommonData.screen_Height>>1, 1, 1, pCommonData.mTextComponent.Defaultvalue, pCommonData.mJDisplay, (byte)0);
		pCommonData.setSoftKeys(pCommonData.mJDisplay, 2, 3);
	}
	
	protected void resume(boolean aTapi) 
	{
		// Restarts the shared timer on return so the prompt is redrawn.
		pCommonData.mTimer.reset();
	}		
	
	protected void suspend(boolean aTapi) {
	}
}
