/*
 * Drives the main menu and its sub-screens as a small state machine whose current screen is the
 * integer mMenuState in the shared StateCommonData. keyHit turns key codes into transitions and
 * writes static fields there (menu item range, soft-key labels, title and text indices), which
 * Display reads on each 80 ms timer tick to paint the matching screen over the background image. A
 * five-slot history of menu selections lets the back key restore the earlier cursor position.
 * Confirming a level sets a loading flag. Display then paints the loading screen and after a few
 * ticks calls loadIngameFromMenu to switch to the game state. resume(false) loads the background
 * and lays out the text boxes, and suspend(false) frees the background again.
 */
package Menu;

import Game.BenGame;
import Game.DeviceConstants;
import Game.SoundPlayer;

import Localisation.DrawGText;
import Localisation.TextComponent;

import Project.BenMIDlet;
import Project.JDisplay;
import Project.JImage;

import Resources.Resources_2;

import StateManager.CState;
import StateManager.StateCommonData;

public class CMenu extends CState implements Resources_2, DeviceConstants
{
	/**
	 * Fetched once at construction; every screen, sound and preference access in this class goes
	 * through this shared object.
	 */
	StateCommonData pCommonData = (StateCommonData)getCommonData();
	
	/**
	 * Box for the about and text screens, laid out in resume; paintHighScores also uses its Y and
	 * height to place and count score rows.
	 */
	private DrawGText mAboutTextRect;
	String aboutString;
	
	/**
	 * High-score scroll window: rows mStartLineNumber up to but not including mEndLineNumber are
	 * drawn, starting at mDisplayFormLine, out of mMaxLines rows in total, with
	 * mCurrentlyDisplayLines rows fitting the box.
	 */
	int mStartLineNumber;
	int mEndLineNumber;
	int mDisplayFormLine;
	int mMaxLines;
	int mCurrentlyDisplayLines;
	
	/**
	 * Set by keyHit on down/up and consumed by the next paintHighScores call, so one press scrolls
	 * the score list by at most one row.
	 */
	boolean bDownKeyPress;
	boolean bUpKeyPress;

	/**
	 * Shared background, loaded lazily in resume or Display and freed in suspend(false); its
	 * height offsets the titles and text boxes below it.
	 */
	public static JImage menuBG;

	public CMenu()
	{
		// With a looping timer, onTimerStart runs every 80 ms and repaints the whole screen.
		config.bLoopTimer = true;
		
		config.timerVal = 80;
		config.bSuspendActive = true;
		
		// Selection history; -1 marks an empty slot, and the back key scans it from the highest
		// index down.
		byte MAX_SUBMENU_LENGTH = 5;
		pCommonData.mPreviousMenuIndex = new byte[MAX_SUBMENU_LENGTH];
		
		for(int i=0; i < pCommonData.mPreviousMenuIndex.length; i++)
			pCommonData.mPreviousMenuIndex[i] = -1;
		
		mAboutTextRect = new DrawGText();
		mAboutTextRect.Scrolling = 0;
		pCommonData.mMenuState = 0;
        
        initVariables(); 
	}

	/**
	 * Puts the cursor on the first main-menu item and selects menu items 17 to 22, six entries,
	 * which matches the 0..5 wrap used by the up and down keys.
	 */
	public void initVariables()
	{
		pCommonData.mSelectedMeuIndex = 0;
		StateCommonData.mStartMenuIndex = 17;
		StateCommonData.mEndMenuIndex = 22;
		StateCommonData.mLeftSoftKey = 0;
		StateCommonData.mRightSoftKey = 10;
	}
	
	/**
	 * Clears both scroll flags, which are otherwise cleared only after paintHighScores has applied
	 * them.
	 */
	protected void keyPressed(int aKeyCode)
	{
        bUpKeyPress=false;
        bDownKeyPress=false;
	}

	
	protected void keyHit(int aKeyCode)
	{
        // Up and down, left and right, and select are each paired with a keypad digit code (50 and
        // 56, 52 and 54, 53), so both keys act the same.
        switch (aKeyCode)
		{
			case -7: // right soft key: back
				// restore the last stored menu selection
				for(int i = pCommonData.mPreviousMenuIndex.length - 1; i >= 0; i--)
				{
					if(pCommonData.mPreviousMenuIndex[i] != -1)
					{
						pCommonData.mSelectedMeuIndex = pCommonData.mPreviousMenuIndex[i];
						pCommonData.mPreviousMenuIndex[i] = -1;
						break;
					}
				}
				// Back from any top-level sub-screen returns to the main menu and restarts sound
				// 0; back from level selection (8) returns to mode selection (7), and back from
				// the reset confirmation (9) returns to screen 6.
				switch(pCommonData.mMenuState)
				{
					case 1:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						// Resetting the text scroll and high-score window makes the next visit to
						// those screens start at the top.
						pCommonData.mTextComponent.reset();
						resetHighScoreScrollingData();
						if(SoundPlayer.mIsSoundActive)
							pCommonData.mSoundPlayer.playSound(0);
						pCommonData.mMenuState = 0;
						StateCommonData.mStartMenuIndex = 17;
						StateCommonData.mEndMenuIndex = 22;
						StateCommonData.mLeftSoftKey = 0;
						StateCommonData.mRightSoftKey = 10;
						break;
					case 8:
						pCommonData.mMenuState = 7;
						StateCommonData.mStartMenuIndex = 40;
						StateCommonData.mEndMenuIndex = 41;
						StateCommonData.mLeftSoftKey = 0;
						StateCommonData.mRightSoftKey = 1;
						if(SoundPlayer.mIsSoundActive)
							pCommonData.mSoundPlayer.stopSound();
						break;
					case 9:
						pCommonData.mMenuState = 6;
						StateCommonData.mStartMenuIndex = 24;
						StateCommonData.mEndMenuIndex = 25;
						StateCommonData.mLeftSoftKey = 0;
						StateCommonData.mRightSoftKey = 1;
						break;
					default:
						break;
				}
				break;
			// Left soft key, select and keypad 5 all confirm the current item.
			case -6:
			case -5:
			case 53:
				switch(pCommonData.mMenuState)
				{
					case 0:
                        // Records the cursor before leaving the main menu so a later back key can
                        // put it back.
                        pCommonData.storePreviousMenuIndex();
						if(SoundPlayer.mIsSoundActive)
							pCommonData.mSoundPlayer.stopSound();
						// Main-menu item 0 opens mode selection (7), 1 opens screen 6, 2 high
						// scores (1), 3 text screen 4, 4 the about screen (3), and 5 the exit
						// confirmation (5).
						switch(pCommonData.mSelectedMeuIndex)
						{
							case 0:
								pCommonData.mSelectedMeuIndex =0;
								pCommonData.mMenuState = 7;
								StateCommonData.mStartMenuIndex = 40;
								StateCommonData.mEndMenuIndex = 41;
								StateCommonData.mLeftSoftKey = 0;
								StateCommonData.mRightSoftKey = 1;
								break;
                                
							case 1:
								pCommonData.mSelectedMeuIndex =0;
								pCommonData.mMenuState = 6;
								StateCommonData.mStartMenuIndex = 24;
								StateCommonData.mEndMenuIndex = 25;
								StateCommonData.mLeftSoftKey = 0;
								StateCommonData.mRightSoftKey = 1;
								break;
							
							case 2: //HighScore
								resetHighScoreScrollingData();
								StateCommonData.mLeftSoftKey = 10;
								StateCommonData.mRightSoftKey = 1;
								pCommonData.mMenuState = 1;
								break;
							
							case 3:
								pCommonData.mMenuState = 4;
								StateCommonData.mTitleIndex = 23;
								StateCommonData.mTextIndex = 30;
								StateCommonData.mLeftSoftKey = 10;
								StateCommonData.mRightSoftKey = 1;
								pCommonData.mTextComponent.reset();
								break;
							case 4:
								pCommonData.mMenuState = 3;
								StateCommonData.mTitleIndex = 21;
								StateCommonData.mTextIndex = 10;
								StateCommonData.mLeftSoftKey = 10;
								StateCommonData.mRightSoftKey = 1;
								pCommonData.mTextComponent.reset();
								// Interleaves hint texts 55 to 58 with the MIDlet name, version
								// and vendor to build the about text drawn in state 3.
								aboutString = StateCommonData.mHintText[55]+pCommonData.midletName+StateCommonData.mHintText[56]+pCommonData.midletVersion+StateCommonData.mHintText[57]+pCommonData.midletVender+StateCommonData.mHintText[58];
								break;
								
							case 5:	//Exit
								pCommonData.mMenuState = 5;
								StateCommonData.mTextIndex = 12;
								StateCommonData.mLeftSoftKey = 2;
								StateCommonData.mRightSoftKey = 3;
								break;
							default:
								break;
						}
						break;
					case 5:
						// exit confirmation: only the left soft key quits
						if((aKeyCode != 53) && (aKeyCode != -5))
						{
							BenMIDlet.get_myMidlet().iTestCanvas.destroy();
						}
						break;
                    case 6:
						// Screen 6 item 0 toggles sound; item 1 opens the reset confirmation,
						// state 9, with alert text 29 and soft keys 2 and 3.
						switch (pCommonData.mSelectedMeuIndex + 0)
                        {
                        case 0:
                            // toggle sound
                            if(!SoundPlayer.mIsSoundActive)
                            {
                                SoundPlayer.mIsSoundActive = true;
                                pCommonData.mSoundPlayer.playSound(1);
                                break;
                            }
                            SoundPlayer.mIsSoundActive = false;
                            pCommonData.mSoundPlayer.stopSound();
                            break;
                        case 1:
                            pCommonData.mMenuState = 9;
                            StateCommonData.mTextIndex = 29;
                            StateCommonData.mLeftSoftKey = 2;
                            StateCommonData.mRightSoftKey = 3;
                            break;
                        default:
                            break;
                        }
						break;
                    case 7:
                    {
                        pCommonData.storePreviousMenuIndex();
                        // Item 0 selects mode 1 and item 1 mode 0; mode 0 bounds level selection
                        // by Max_AttackLevelUnLocked instead of Max_LevelUnLocked.
                        switch (pCommonData.mSelectedMeuIndex + 0)
                        {
                        case 0:
                            StateCommonData.mGameMode = 1;
                            break;
                        case 1:
                            StateCommonData.mGameMode = 0;
                            break;
                        default:
                            break;
                        }
                        pCommonData.mMenuState = 8;
                        if(SoundPlayer.mIsSoundActive)
                            pCommonData.mSoundPlayer.playSound(0);
                        byte MAX_UNLOCKED = pCommonData.mPrefs.Max_LevelUnLocked;
                        if(StateCommonData.mGameMode == 0)
                            MAX_UNLOCKED = pCommonData.mPrefs.Max_AttackLevelUnLocked;
                        // Level selection opens on the highest unlocked level, e.g. 3 unlocked
                        // levels give index 2, shown as level 3.
                        pCommonData.mSelectedMeuIndex = (byte)(MAX_UNLOCKED - 1);
                        StateCommonData.mLeftSoftKey = 0;
                        StateCommonData.mRightSoftKey = 1;
                        break;
                    }
					case 8:
						// mStateCounter 100 and mloadingCounter 0 arm the countdown in Display
						// that later calls loadIngameFromMenu; the loading screen is painted at
						// once so feedback does not wait for the next tick.
						StateCommonData.mPaintLoadingScreen=true;
		                pCommonData.mStateCounter=100;
		                pCommonData.mloadingCounter=0;
						pCommonData.paintLoadingScreen(pCommonData.mJDisplay);
						break;
					case 9:
                        // As with exit, only the left soft key confirms; the reset leaves screen 9
                        // for screen 6 with the cursor on item 0.
                        if((aKeyCode != 53) && (aKeyCode != -5))
                        {
                            pCommonData.mSelectedMeuIndex =0;
                            pCommonData.mMenuState = 6;
                            StateCommonData.mStartMenuIndex = 24;
                            StateCommonData.mEndMenuIndex = 25;
                            StateCommonData.mLeftSoftKey = 0;
                            StateCommonData.mRightSoftKey = 1;
                            
                            pCommonData.mPrefs.reset();//This resets all the scores and levels progress of player
                            try
                            {
                                // A failed save is ignored, so the in-memory preferences stay
                                // reset even if storage was not updated.
                                pCommonData.mPrefs.save(false);
                            }catch(Exception e){
                                // the menu keeps running if saving fails
                            }
                        }
                        break;
					default:
						break;
				}
				
				break;
			case -4:
			case 54:
				// Right moves to the next level and clamps instead of wrapping, e.g. with 4
				// unlocked levels index 3 stays 3.
				if(pCommonData.mMenuState == 8)
				{
					pCommonData.mSelectedMeuIndex++;
					byte MAX_UNLOCKED = pCommonData.mPrefs.Max_LevelUnLocked;
					if(StateCommonData.mGameMode == 0)
						MAX_UNLOCKED = pCommonData.mPrefs.Max_AttackLevelUnLocked;
					if((MAX_UNLOCKED -1)< pCommonData.mSelectedMeuIndex)
						pCommonData.mSelectedMeuIndex = (byte)(MAX_UNLOCKED -1);
				}
				break;
			
			case -3:
			case 52:
				// Left clamps at the first level.
				if(pCommonData.mMenuState == 8)
				{
					pCommonData.mSelectedMeuIndex--;
					if(0 > pCommonData.mSelectedMeuIndex)
						pCommonData.mSelectedMeuIndex = 0;
				}
				break;
			
			case -2:
			case 56:
				// Set in every state, but only paintHighScores, used in state 1, reads the flag.
				bDownKeyPress=true;
				switch(pCommonData.mMenuState)
				{
					case 0:
						// Wraps past the last of the six items back to the first.
						pCommonData.mSelectedMeuIndex++;
						if(5 < pCommonData.mSelectedMeuIndex)
							pCommonData.mSelectedMeuIndex = 0;
						break;
					case 3:
					case 4:
						pCommonData.mTextComponent.ScrollDown();
						break;
					case 6:
						// The cursor moves only after a second level is unlocked, so until then
						// item 1, the reset option, cannot be selected.
						if(pCommonData.mPrefs.Max_LevelUnLocked > 1 )
						{
							pCommonData.mSelectedMeuIndex++;
							if(1 < pCommonData.mSelectedMeuIndex)
								pCommonData.mSelectedMeuIndex = 0;
						}	
						break;
					case 7:
						// Without attack mode unlocked the cursor stays on item 0, so mode 0
						// cannot be chosen.
						if(pCommonData.mPrefs.AttackmodeUnLocked)
						{
							pCommonData.mSelectedMeuIndex++;
							if(1 < pCommonData.mSelectedMeuIndex)
								pCommonData.mSelectedMeuIndex = 0;
						}	
						break;
					default:
						break;
				}
				
				break;
				
            case -1:
			case 50:
				bUpKeyPress=true;
				switch(pCommonData.mMenuState)
				{
					case 0:
						// Wraps from the first item to the last, index 5.
						pCommonData.mSelectedMeuIndex--;
						if(0 > pCommonData.mSelectedMeuIndex)
							pCommonData.mSelectedMeuIndex = 5;
						break;
					case 3:
					case 4:
						pCommonData.mTextComponent.ScrollUp();
						break;
					case 6:
						if(pCommonData.mPrefs.Max_LevelUnLocked > 1 )
						{
							pCommonData.mSelectedMeuIndex--;
							if(0 > pCommonData.mSelectedMeuIndex)
								pCommonData.mSelectedMeuIndex = 1;
						}	
						break;
					case 7:
						if(pCommonData.mPrefs.AttackmodeUnLocked)
						{
							pCommonData.mSelectedMeuIndex--;
							if(0 > pCommonData.mSelectedMeuIndex)
								pCommonData.mSelectedMeuIndex = 1;
						}	
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}
	}

	protected void onTimerEnd()
	{
	}

	protected void onTimerStart()
	{
	// Each tick clears to black and draws the background at the origin before Display overlays the
	// current screen; menuBG must already be loaded by resume or Display.
	pCommonData.mJDisplay.clearScreen(0x00000000);
	pCommonData.mJDisplay.drawImage(menuBG,0,0,0,0,menuBG.getWidth(),menuBG.getHeight(),0,1);

		Display(pCommonData.mJDisplay);
	}

	public void loadIngameFromMenu()
	{
		pCommonData.mTextComponent.reset();
		switchToState(7, true);
	    
		// Compares the chosen index with the stored level minus one; e.g. index 2 with
		// currentLevel 3 only starts level 3, while any other choice first stores index + 1 as
		// currentLevel.
		if(pCommonData.mSelectedMeuIndex  == pCommonData.mPrefs.currentLevel -1)
		{
			BenGame.setLevel((byte) (pCommonData.mSelectedMeuIndex + 1));
		}
		else
		{
			pCommonData.mPrefs.currentLevel = (byte)(pCommonData.mSelectedMeuIndex + 1);
			BenGame.setLevel(pCommonData.mPrefs.currentLevel);
		}
		
		// The history is cleared because the menu is being left for the game.
		for(int i=0; i < pCommonData.mPreviousMenuIndex.length; i++)
			pCommonData.mPreviousMenuIndex[i] = -1;
		
		StateCommonData.mTitleIndex = 10;
		StateCommonData.mTextIndex = 10;
		StateCommonData.mLeftSoftKey = 10;
		StateCommonData.mRightSoftKey = 10;
        // Clearing the loading flag and both counters stops Display from starting the game load
        // again.
        StateCommonData.mPaintLoadingScreen =false;
        pCommonData.mloadingCounter=0;
        pCommonData.mStateCounter=0;
	}
    
    public void Display(JDisplay display){

		// Menu screens are painted only when no loading is in progress; otherwise execution falls
		// through to the loading screen below.
		if(StateCommonData.mPaintLoadingScreen ==false && pCommonData.mIsLoadingOn ==false )
		{
		
		switch(pCommonData.mMenuState){
			
			case 0:
			case 6:
			case 7:
			{
				String vTitleText = "";
				int yDisp = 0;
				// Paints the items from start to end index with the soft keys; screens 6 and 7
				// then add a title below the background, while the main menu draws an empty title.
				pCommonData.paintMenuScreens( display,StateCommonData.mStartMenuIndex,StateCommonData.mEndMenuIndex,StateCommonData.mLeftSoftKey ,StateCommonData.mRightSoftKey,(byte)0);
				if(pCommonData.mMenuState==6){
					vTitleText = StateCommonData.mHintText[18];
					if(menuBG == null){
						menuBG = new JImage();
						menuBG.load("/menu_effects.png",null);
					}
					yDisp = menuBG.getHeight();
				}else if(pCommonData.mMenuState==7){
					vTitleText = StateCommonData.mHintText[78];
					if(menuBG == null){
						menuBG = new JImage();
						menuBG.load("/menu_effects.png",null);
					}
					yDisp = menuBG.getHeight();
				}
				// Title Y is twice the height of font 1 plus the background height, e.g. 2*14 + 80
				// = 108.
				pCommonData.mTextComponent.DrawString(""+vTitleText, 0, (TextComponent.FontNormalArray_HEIGHT[1] << 1) + yDisp
                                       ,1, 4, pCommonData.mTextComponent.Defaultvalue,display,(byte)0);
				if(pCommonData.mMenuState==6){}
                break;
			}
            case 1:
				paintHighScores(display);
				break;
			case 3:
                pCommonData.paintTextOnScreen(display, StateCommonData.mTitleIndex,aboutString,  mAboutTextRect ,  StateCommonData.mLeftSoftKey ,StateCommonData.mRightSoftKey, 4);
				break;
			case 4:
				pCommonData.paintTextScreen( display,StateCommonData.mTitleIndex,StateCommonData.mTextIndex,mAboutTextRect,StateCommonData.mLeftSoftKey,StateCommonData.mRightSoftKey,1);
				break;
			case 5:
			case 9:
				pCommonData.paintAlertMessageScreen(display, StateCommonData.mTextIndex, StateCommonData.mLeftSoftKey,StateCommonData.mRightSoftKey,(byte)0);
				break;
			case 8:
                pCommonData.paintLevelSelectionScreen(display,(byte)6);
				break;
			default:
				break;
		}
		return;
		}
		pCommonData.paintLoadingScreen(pCommonData.mJDisplay);
		
		// Post-increment compares the old value: after confirmation sets the counter to 0, calls
		// see 0, 1, 2, 3, 4, so the fifth Display call starts the game, and only when
		// mStateCounter is 100.
		if(pCommonData.mloadingCounter++>3 && pCommonData.mStateCounter==100){
      		  loadIngameFromMenu();
      		pCommonData.mIsLoadingOn = true;
        }
	}

	protected void resume(boolean aTapi){
    
		// Restarts the shared timer every time the state is resumed.
		pCommonData.mTimer.reset();
		// A resume with aTapi false rebuilds the background and layout; with aTapi true only the
		// sound state is adjusted.
		if(!aTapi)
		{
			if(menuBG == null){
				menuBG = new JImage();
				menuBG.load("/menu_effects.png",null);
			}
			
			// Box sits 4 px in from each side, below the background plus one font-1 line; e.g.
			// screen 320, background 80, font heights 16 and 14 give Y 94 and height 210.
			mAboutTextRect.TextBox_W = StateCommonData.screen_Width - 8;
			mAboutTextRect.TextBox_H = StateCommonData.screen_Height-menuBG.getHeight()-(pCommonData.mTextComponent.GetNormalFontHeight(0))-pCommonData.mTextComponent.GetNormalFontHeight(1);
			mAboutTextRect.TextBox_X = 4;
			mAboutTextRect.TextBox_Y = menuBG.getHeight()+pCommonData.mTextComponent.GetNormalFontHeight(1);
			
			
			// Menu text area spans the full width, leaving one font-0 line free at the top and at
			// the bottom.
			pCommonData.mMenuTextDisplayRect.TextBox_X = 0;
			pCommonData.mMenuTextDisplayRect.TextBox_Y = pCommonData.mTextComponent.GetNormalFontHeight(0); 
			pCommonData.mMenuTextDisplayRect.TextBox_W = StateCommonData.screen_Width ;
			pCommonData.mMenuTextDisplayRect.TextBox_H = StateCommonData.screen_Height-(pCommonData.mMenuTextDisplayRect.TextBox_Y)-pCommonData.mTextComponent.GetNormalFontHeight(0);     
			
			
			pCommonData.mSelectedMeuIndex = 0;
		}
		else{
			// While a level load is pending, sound is stopped and the rest of the resume is
			// skipped.
			if (StateCommonData.mPaintLoadingScreen){
				
				pCommonData.mSoundPlayer.stopSound();
				return;
			}
			// Only the main menu and level selection resume sound 0; in other states the sound is
			// left as it is.
			if(pCommonData.mMenuState == 0 ||pCommonData.mMenuState == 8 )
			{
				if(SoundPlayer.mIsSoundActive)
					pCommonData.mSoundPlayer.playSound(0);		
				else
				{
				pCommonData.mSoundPlayer.stopSound();
				}
			}	
		}
	}

	protected void suspend(boolean aTapi){
        // Only a suspend with aTapi false frees the background; nulling it lets the lazy loads in
        // resume and Display reload it.
        if(!aTapi){
            menuBG.destroy();
            menuBG = null;
		}
	}

	/**
	 * Returns the score list to its top row and drops any pending scroll request.
	 */
	public void resetHighScoreScrollingData()
	{
		
		bDownKeyPress = false;
		bUpKeyPress = false;
		
		mStartLineNumber = 0;
		mEndLineNumber = 0;
		mDisplayFormLine =	0;
		mCurrentlyDisplayLines = 0;
	}
    
    public void paintHighScores(JDisplay display)
    {
    	// Width of the widest label, the one for row 7, plus room for a five-digit score and the "
    	// = " separator gives the width the rows are centred on.
    	String standardString = StateCommonData.mHintText[37] + " " + (7) + "";
    	int vPart1Width = pCommonData.mTextComponent.GetTextWidth(standardString.toCharArray(),1);
    	
    	int vPart2Width = pCommonData.mTextComponent.GetTextWidth("99999".toCharArray(),1);
    	int vPArt3Wodth = pCommonData.mTextComponent.GetTextWidth(" = ".toCharArray(),1);
    	
    	int vToatalWidth = vPart1Width + vPart2Width + vPArt3Wodth;
    	
    	// Left offset centres that width, e.g. screen 240 and total 180 give 120 - 90 = 30.
    	int vOffsetOnBothSide = ( (StateCommonData.screen_Width >> 1) - (vToatalWidth >> 1));
    	
    	mMaxLines = 7;
    	
    	// Rows that fit are box height divided by row height plus spacing, capped at 7, e.g. 210 /
    	// (14 + 6) = 10 becomes 7.
    	mCurrentlyDisplayLines = (int)( mAboutTextRect.TextBox_H / (TextComponent.FontNormalArray_HEIGHT[1] + pCommonData.mTextComponent.SpaceBetweenMenuOptions()));
        
    	if(mCurrentlyDisplayLines > mMaxLines )
    		mCurrentlyDisplayLines = mMaxLines;
    	
    	if(bDownKeyPress)
    	{
    		// A down press when the window already reaches row 7 pins the window to the last full
    		// page instead of moving past the end.
    		if( (mDisplayFormLine + mCurrentlyDisplayLines) >= mMaxLines )
    			mDisplayFormLine = (mMaxLines  - mCurrentlyDisplayLines);
    		else
    			mDisplayFormLine ++;
    	
    		bDownKeyPress = false;
    	}
    	else if(bUpKeyPress)
    	{
    		// An up press at the top keeps the window at row 0.
    		if(mDisplayFormLine <= 0 )
    			mDisplayFormLine = 0;
    		else
    			mDisplayFormLine --;
    	
    		bUpKeyPress  = false;
    	}
    	
    	
    	mStartLineNumber = mDisplayFormLine;
    	// End is exclusive, so the loop below draws exactly mCurrentlyDisplayLines rows.
    	mEndLineNumber = mDisplayFormLine + mCurrentlyDisplayLines;
    	
    	int vYpos = mAboutTextRect.TextBox_Y ;
        
    	// Heading sits above the first row by one font-1 line plus half a font-0 line.
    	int vHighScoreHeadingTitlePosY = vYpos - ((TextComponent.FontNormalArray_HEIGHT[1] + (TextComponent.FontNormalArray_HEIGHT[0] >> 1)));
    	pCommonData.mTextComponent.DrawString(StateCommonData.mHintText[19], 0, vHighScoreHeadingTitlePosY, 1, 4, pCommonData.mTextComponent.Defaultvalue,display,(byte)0);
        
    	for(int i = mStartLineNumber; i < mEndLineNumber; i++ )
    	{
            String scoreText =StateCommonData.mHintText[37] + " " + (i+1);		
    		pCommonData.mTextComponent.DrawString(scoreText, vOffsetOnBothSide, vYpos, 1, 1, pCommonData.mTextComponent.Defaultvalue,display,(byte)1);
    		pCommonData.mTextComponent.DrawString(" = ", vOffsetOnBothSide + vPart1Width, vYpos, 1, 1, pCommonData.mTextComponent.Defaultvalue,display,(byte)1);
    		// Reads levelScores[i] for rows 0 to 6, so the score array must hold at least seven
    		// entries.
    		pCommonData.mTextComponent.DrawString(""+pCommonData.mPrefs.levelScores[i] , -(StateCommonData.screen_Width - (vOffsetOnBothSide + vPart1Width + vPart2Width + vPArt3Wodth) ), vYpos,1, 2, pCommonData.mTextComponent.Defaultvalue,display,(byte)1);
    		
            vYpos+= TextComponent.FontNormalArray_HEIGHT[1] +pCommonData.mTextComponent.SpaceBetweenMenuOptions();
    	}
    	
    	// scroll arrows
    	if(mStartLineNumber != 0)
    	{
    		// Drawn just left of the screen centre, below the last row, when rows above the window
    		// are hidden.
    		pCommonData.mTextComponent.DrawString("\u00af", (	StateCommonData.screen_Width >> 1 )- pCommonData.mTextComponent.GetTextWidth("\u00af".toCharArray(),1), vYpos, 0, 1, pCommonData.mTextComponent.Defaultvalue,display,(byte)0);
    	}
    	// Shown while rows below the window remain, i.e. the window ends before row 7.
    	if(mEndLineNumber != mMaxLines)
    	{
    		pCommonData.mTextComponent.DrawString("\u00ae", StateCommonData.screen_Width >> 1, vYpos, 0, 1, pCommonData.mTextComponent.Defaultvalue,display,(byte)0);
    	}
    	
    	// Draws the soft keys set when the high-score screen was opened, labels 10 and 1.
    	pCommonData.setSoftKeys(display, StateCommonData.mLeftSoftKey, StateCommonData.mRightSoftKey );
    }
}
