/*
 * Lists five language names stacked and centred, with the current one drawn in palette 0, arrows
 * around it and a localised select label at bottom-left. Keys -1/50 and -2/56 move the static
 * index up or down with wraparound. Keys -6, -5 and 53 pass the index to selectLanguage and switch
 * to state 3. onTimerStart sets mYpos before calling drawMenuArrows, which positions the arrows
 * from that value.
 */
package Menu;

import Localisation.TextComponent;

import Project.JDisplay;

import Resources.Resources_2;

import StateManager.CState;
import StateManager.StateCommonData;

public class CLanguageSelection extends CState implements Resources_2 {
	StateCommonData pCommonData ;
	/**
	 * Static, so the choice outlives the state object; it starts at 0, which is ENGLISH.
	 */
	public static byte mIndexLanguage;
	int mYpos ;
	String mLangList[] = {"ENGLISH" , "ITALIANO", "ESPA\u00d1OL", "DEUTSCH", "FRAN\u00c7AIS"} ; 
	/**
	 * Parallel to mLangList and read with the same index, so both arrays must keep the same length
	 * and order.
	 */
	String mLanguageButtonStr[] ={"Select"  , "Seleziona", "Seleccionar"  , "Ausw\u00e4hlen", "S\u00e9lectionner"};
	public CLanguageSelection (){
		pCommonData = (StateCommonData)getCommonData();
		
		config.bLoopTimer = true;
		config.bKillOnStateChange = true;
		config.bSuspendActive = true ;		
	}	
	public void drawMenuArrows(JDisplay g) {		
		// Row y is the list top plus index times the row pitch, e.g. mYpos 110, pitch 20 and index
		// 2 give 150.
		int vArrowY = mYpos +(mIndexLanguage *(TextComponent.FontNormalArray_HEIGHT[1]+ pCommonData.mTextComponent.SpaceBetweenMenuOptions()));
		int vArrowX = 0 ;
		
		// The left arrow sits one font width left of the name's left edge.
		vArrowX = (StateCommonData.screen_Width >> 1) - (pCommonData.mTextComponent.GetTextWidth(mLangList[mIndexLanguage].toCharArray(), 1)>>1) - pCommonData.mTextComponent.GetFontWidth(1);
		pCommonData.mTextComponent.DrawString("<", vArrowX, vArrowY, 1, 1, 
				pCommonData.mTextComponent.Defaultvalue,
				g, (byte)1);
		
		// The right arrow starts exactly at the name's right edge, which is the left edge plus the
		// text width.
		vArrowX = (StateCommonData.screen_Width >> 1) - (pCommonData.mTextComponent.GetTextWidth(mLangList[mIndexLanguage].toCharArray(), 1)>>1) + pCommonData.mTextComponent.GetTextWidth(mLangList[mIndexLanguage].toCharArray(), 1);
		pCommonData.mTextComponent.DrawString(">", vArrowX, vArrowY, 1, 1, 
				pCommonData.mTextComponent.Defaultvalue,
				g, (byte)1);
	}
	protected void keyHit(int aKeyCode) 
	{ 
		switch(aKeyCode) 
		{
			case -1:
			case 50://KEY_UP: 
				// Decrementing the byte from 0 gives -1, which the check below wraps to the last
				// index, 4.
				mIndexLanguage -- ; 
				if(mIndexLanguage < 0){
					mIndexLanguage = (byte)(mLangList.length - 1);
				}
				break; 
			case -2:
			case 56:// DOWN
				mIndexLanguage ++ ; 
				// Incrementing from 4 gives 5, which exceeds the last index and wraps to 0.
				if(mIndexLanguage > mLangList.length - 1){
					mIndexLanguage = 0;
				}
				break; 
			case -6:
			case -5:
			case 53: 
				pCommonData.selectLanguage(mIndexLanguage);
				super.switchToState(3, true);
				
				break; 
		} 
		
	}
	
	protected void onTimerEnd() { }
	
	protected void onTimerStart()
	{
		pCommonData.mJDisplay.clearScreen(0x000000);
		
		// Centres the whole list vertically, e.g. height 320, pitch 20 and five items give 160 -
		// 50 = 110.
		mYpos = (((StateCommonData.screen_Height>>1) -((( TextComponent.FontNormalArray_HEIGHT[1] + pCommonData.mTextComponent.SpaceBetweenMenuOptions()) * (mLangList.length))>>1)));
		for(byte i = 0 ; i<mLangList.length;++i){
			byte vActivePalleteIndex =0;
			if( i == mIndexLanguage){
				vActivePalleteIndex = 0;
			}else {
				vActivePalleteIndex = 1;
			}
			
			int aStringWidth = pCommonData.mTextComponent.GetTextWidth(mLangList[i].toCharArray(), 1);
			int xpos = (StateCommonData.screen_Width>>1)-(aStringWidth>>1);
			pCommonData.mTextComponent.DrawString(""+mLangList[i], xpos, mYpos   +i * ( TextComponent.FontNormalArray_HEIGHT[1] + pCommonData.mTextComponent.SpaceBetweenMenuOptions()), 1,  1, 
					pCommonData.mTextComponent.Defaultvalue, pCommonData.mJDisplay, vActivePalleteIndex);
		}
		
		// Font 0 is used here, unlike the list; the label sits 2 pixels in from the left and 2
		// above the bottom.
		pCommonData.mTextComponent.DrawString(""+ mLanguageButtonStr[mIndexLanguage], 2, StateCommonData.screen_Height -  TextComponent.FontNormalArray_HEIGHT[0] - 2, 0,  1, pCommonData.mTextComponent.Defaultvalue,
				pCommonData.mJDisplay, (byte)0);
		drawMenuArrows(pCommonData.mJDisplay);
	}
	
	protected void resume(boolean aTapi) 
	{
		pCommonData.mTimer.reset();
	}
	
	protected void suspend(boolean aTapi) {
	}
}
