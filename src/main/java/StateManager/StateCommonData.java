/*
 * Shared base for the game's states. It holds the localized string table, the display, the text
 * renderer, the sound player, the preferences and the menu cursor fields, and it paints the
 * screens each state reuses: loading, level picker, menus, alerts, text pages and soft keys. The
 * constructor builds the text component, the reader and the timer. initStateCommonData must run
 * after screen_Width and screen_Height are set, because it sizes the JDisplay from them before
 * loaddata picks a language and fills mHintText. Every paint method looks up its labels in
 * mHintText through the CONSTANTS indices, so no screen can be drawn before a language file is
 * read. The nested interfaces hold the numeric ids for languages, text lines, keys, menus, modes
 * and states.
 */
package StateManager;

import Game.DeviceConstants;
import Game.JavaReader;
import Game.SoundPlayer;

import Localisation.DrawGText;
import Localisation.TextComponent;

import Menu.CLanguageSelection;
import Menu.CMenu;

import Project.BenMIDlet;
import Project.JDisplay;
import Project.JImage;
import Project.JTimer;
import Project.Prefs;

import java.util.Random;

public class StateCommonData extends JTimer implements DeviceConstants
{
	public  boolean playsoundFirstTime=true;
	public  long  TimeDuration=0,TimeDuration1=0,TimeElapsed=0;
	
	/**
	 * Static, so one value is shared by every instance and every subclass.
	 */
	public static boolean mPaintLoadingScreen=false;
	public int mloadingCounter=0; 
    public byte mStateCounter = 0x00;
    
    public boolean mSaveSoundState;  
    public JavaReader jr;
    public JDisplay mJDisplay;
    public TextComponent mTextComponent;
    public int mNoOfLines;
    /**
     * Static table of localized lines, indexed by the CONSTANTS values. selectLanguage replaces
     * the whole array, so references to the old array go stale after a language change.
     */
    public static String[] mHintText ;

    public SoundPlayer mSoundPlayer;

    /**
     * One static generator shared by all states, instead of each state creating its own.
     */
    public static Random mRand = new Random();
    /**
     * Index constants 0 to 3, named X, Y, W and H, for four-element position and size arrays.
     */
    public static final byte X 		= 0;
    public static final byte Y 		= 1;
    public static final byte W 		= 2;
    public static final byte H 		= 3;
    public JTimer mTimer;
    public Prefs mPrefs;

    public byte 						mMenuState;
    public byte 						mPreviousMenuState; //These Menu states do not include sub menu states(yes no).
    public byte 						mSelectedMeuIndex;
    /**
     * This class never allocates this array, so it must be assigned before storePreviousMenuIndex
     * runs. A slot holding -1 counts as free.
     */
    public byte[] 						mPreviousMenuIndex;
    /**
     * Static, so the current and previous text and soft key indices survive a switch between state
     * objects.
     */
    public static byte 					mTextIndex, mPreviousTextIndex, mPreviousLeftSoftkey, mPreviousRightSoftkey;
    public static byte 					mLeftSoftKey, mRightSoftKey;
    
    public static byte 					mTitleIndex;
    public static byte 					mStartMenuIndex;
    public static byte 					mEndMenuIndex;

    public static boolean 				mIsMenuScrollable = false; //This variable will be TRUE if the menu elements can not fit in the screen and hence it needs scrolling
    public static boolean 				mIsMenuScrollUp; //If ITS TRUE then it should scrolls up else it should scrolls down
    public static byte 					mNoOfOnScreenMenuOptions = 3; // Holds the number of options that can fit in the screen in one go (without scrolling)

    public static byte 					mGameMode; //This is used to tell the selected mode (if any) from the MENU to the splash screen which inturn tells the Ingame state what is the mode


    public static boolean 				bTapiActive;
    
    /**
     * Property key that loaddata reads from the application descriptor.
     */
    public static final String 			APPLICATION_DESCRIPTOR_LANGUAGE_NAME = "Language";    
    public static final byte MAX_NO_OF_LEVELS = 7;
    public static final int NARATOR_HEIGHT = 44;
    /**
     * MENU_INDEX and SUB_MENU_INDEX choose the vertical layout in paintMenuScreens and
     * paintAlertMessageScreen.
     */
    public static final byte MENU_INDEX = 0x00;
    public static final byte SUB_MENU_INDEX = 0x01;
    public byte mMenuType;
    
    byte mLoadCounter; 
    byte mDelayFactor;
    StringBuffer mLoadingTextString = new StringBuffer();
    public static final byte LaodingDelayIndex = 3;
    /**
     * paintMenuScreens writes this value and drawMenuArrows reads it. Arrows must therefore be
     * drawn after the menu in the same frame, or they use the previous menu's top.
     */
    public static int         mYpos;
    public static final byte mMenuSelectionYOffset = 3;
    public DrawGText 					mMenuTextDisplayRect ;
    
    public String 						midletName;
    public String 						midletVersion;
    public String 						midletVender;    
    
    /**
     * Static screen size. It must be set before initStateCommonData builds the JDisplay from it,
     * and every paint method lays out against it.
     */
    public static int 					screen_Width;
    public static int 					screen_Height;    
    //Set while the loading screen is being rendered.
	public boolean 						mIsLoadingOn;

    public static boolean mIsMenuSoundStartForcefully;
    
    public DrawGText mAleDrawGText;
    
    /**
     * Creates only the objects that need no screen size. Sound, fonts, display and text are left
     * to initStateCommonData.
     */
    public StateCommonData()
    {
        mTextComponent = new TextComponent();
        jr = new JavaReader();
        mTimer   = new JTimer();
    }

    /**
     * Order matters here. Font images load before loaddata reads the text, and the JDisplay takes
     * the static screen size that must already be set.
     */
    public void initStateCommonData()
    {
        mSoundPlayer       = new SoundPlayer();
        mTextComponent.loadFontImages();
        mJDisplay          = new JDisplay(screen_Width,screen_Height);
        mMenuTextDisplayRect       = new DrawGText();
        loaddata();
    }
    
    /**
     * Picks the language from the descriptor property, defaulting to "en", then loads that
     * language's text through selectLanguage.
     */
    public void loaddata()
    {
	    String vSelectedLanguage = "en"; // default language is English
		// getAppProperty returns null when the descriptor lacks the key, so the default stays in
		// that case.
		if(BenMIDlet.get_myMidlet().getAppProperty (APPLICATION_DESCRIPTOR_LANGUAGE_NAME) != null)
		{   
		    vSelectedLanguage = BenMIDlet.get_myMidlet().getAppProperty (APPLICATION_DESCRIPTOR_LANGUAGE_NAME);
		}
		
		// The match is exact and case sensitive. Any value not listed, including "all", leaves
		// CLanguageSelection.mIndexLanguage unchanged, and selectLanguage then loads whatever
		// index it already held.
		if(vSelectedLanguage.equals(LANGUAGESELECTION.ENGLISH_NOTATION))
			CLanguageSelection.mIndexLanguage = LANGUAGESELECTION.ENGLISH;
	    else if(vSelectedLanguage.equals(LANGUAGESELECTION.ITALIAN_NOTATION))
	    	CLanguageSelection.mIndexLanguage = LANGUAGESELECTION.ITALIAN;
	    else if(vSelectedLanguage.equals(LANGUAGESELECTION.SPANISH_NOTATION))
	    	CLanguageSelection.mIndexLanguage = LANGUAGESELECTION.SPANISH;
	    else if(vSelectedLanguage.equals(LANGUAGESELECTION.GERMAN_NOTATION))
	    	CLanguageSelection.mIndexLanguage = LANGUAGESELECTION.GERMAN;
	    else if(vSelectedLanguage.equals(LANGUAGESELECTION.FRENCH_NOTATION))
	    	CLanguageSelection.mIndexLanguage = LANGUAGESELECTION.FRENCH;

 		selectLanguage(CLanguageSelection.mIndexLanguage);
    }

	//Stores the selected menu index into the first free (-1) slot of mPreviousMenuIndex.
    public void storePreviousMenuIndex()
    {
        // Scans from the front and writes into the first -1 slot only, so earlier entries stay in
        // order. When no slot is free, nothing is stored.
        for (int i = 0x00; i < mPreviousMenuIndex.length; i++)
        {
            if(mPreviousMenuIndex[i] == -1)
            {
                mPreviousMenuIndex[i] = mSelectedMeuIndex;
                break;
            }
        }
    }
    
    /**
     * Sets mIsLoadingOn, stops any playing sound, fills the screen with colour 0, then draws the
     * loading line near the vertical middle.
     */
    public void paintLoadingScreen(JDisplay aGraphics)
    {
		mIsLoadingOn = true;

		if(SoundPlayer.mIsSoundActive)
			mSoundPlayer.stopSound();
		// Fills the whole screen so nothing from the previous state shows behind the text.
		aGraphics.drawRect(0, 0, screen_Width, screen_Height ,0x00,true);

	    // The text top is half the screen height minus the component's height offset. For a
	    // 320-pixel screen and an offset of 6, that is 154.
	    mTextComponent.DrawString( mHintText[CONSTANTS.T_Loading] , 0 , (screen_Height>>0x01) - mTextComponent.GetHeightOffset() , 0x01 , 0x04 , mTextComponent.Defaultvalue , aGraphics,(byte)0);	
	}
    
    /**
     * Draws the level picker. It shows a header image, a title, two green rules, the current
     * "Level N" label in an outlined box, and left and right arrows where the selection can still
     * move.
     */
    public void paintLevelSelectionScreen(JDisplay aGraphics,byte aState)
    {
    	int yDisp = 0;
    	// Starts from the normal unlocked-level count. When mGameMode is 0, the value of
    	// GAME_TIME_ATTACK, it switches to Max_AttackLevelUnLocked.
    	byte MAX_UNLOCKED = mPrefs.Max_LevelUnLocked;
    	if(mGameMode == 0)
    		MAX_UNLOCKED = mPrefs.Max_AttackLevelUnLocked;
    	
    	aGraphics.drawRect(0, 0, screen_Width, screen_Height, 0x00, true);
    		// The header image is loaded lazily into the static CMenu.menuBG and then cached.
    		// paintMenuScreens reuses the same image.
    		if(CMenu.menuBG == null)
    	{
    		CMenu.menuBG = new JImage();
    		CMenu.menuBG.load("/menu_effects.png" , null);
    	}
    		// yDisp is the header image height. Everything below it is shifted down by yDisp, or
    		// by half of it for the centred block.
    		yDisp = CMenu.menuBG.getHeight();
    		aGraphics.drawImage(CMenu.menuBG,0,0,0,0, CMenu.menuBG.getWidth(), yDisp, 0, 1);

    		// Shift binds after subtraction, so x is (screen_Width - titleWidth) / 2. For a
    		// 240-pixel screen and a 100-pixel title, x is 70.
    		mTextComponent.DrawString( mHintText[CONSTANTS.T_Select_Level] , screen_Width - mTextComponent.GetTextWidth( mHintText[CONSTANTS.T_Select_Level].toCharArray(),0x01) >> 0x01 ,
    				(mTextComponent.GetNormalFontHeight(0x01) >> 0x01) + yDisp, 0x01 , 0x01 , mTextComponent.Defaultvalue,aGraphics,(byte)0);
    		
    		// Both rules are one eighth of a line tall. The top rule sits two line heights below
    		// the header. The bottom rule starts two line heights above the screen bottom.
    		aGraphics.drawRect(0, (mTextComponent.GetNormalFontHeight(0x01) << 0x01) + yDisp, screen_Width, mTextComponent.GetNormalFontHeight(0x01) >> 3, 0x00FF00, true);
    		aGraphics.drawRect(0, screen_Height - (mTextComponent.GetNormalFontHeight(0x01) << 0x01), screen_Width, mTextComponent.GetNormalFontHeight(0x01) >> 3, 0x00FF00, true);

    	// The box is sized to the width of the label with the number 10, so it keeps one width for
    	// one- and two-digit levels.
    	int vMaxWidth = mTextComponent.GetTextWidth( new StringBuffer().append(mHintText[CONSTANTS.T_Level]).append(" ").append(10).toString().toCharArray(),1);
    	// mSelectedMeuIndex is 0-based, so the label shows it plus one. Index 0 reads as level 1.
    	String vLevelSelectionText = new StringBuffer().append(mHintText[CONSTANTS.T_Level]).append(" ").append((mSelectedMeuIndex+1)).toString();
		// x is the box's left edge plus half a "W" width. For a 240-pixel screen, a 90-pixel
		// vMaxWidth and a 10-pixel W, x is 75 + 5 = 80.
		mTextComponent.DrawString(vLevelSelectionText,  ((screen_Width - vMaxWidth) >> 1)+ (mTextComponent.GetTextWidth("W".toCharArray(),1) >> 1),
								(screen_Height>>1) - (mTextComponent.GetNormalFontHeight(0x01)>>1)+(yDisp/2),
										0x01, 0x01 , mTextComponent.Defaultvalue,aGraphics,(byte)1);
			
		// The outline pads the label by 4 pixels on each side and 2 pixels top and bottom. It is
		// drawn as an outline, not filled, because the last argument is false.
		aGraphics.drawRect(((screen_Width - vMaxWidth)>>1) - 4 , ((screen_Height>>1) - (mTextComponent.GetNormalFontHeight(0x01)>>1) - 2)+(yDisp/2),
				vMaxWidth + 8 , mTextComponent.GetNormalFontHeight(0x01) + 4 , 0x00FF00 , false);

		
        // The left arrow sits 2 pixels and one "W" width left of the box, and only when a lower
        // level exists.
        if(mSelectedMeuIndex >0)
      	  mTextComponent.DrawString(  "<" ,  (((screen_Width - vMaxWidth)>>1) - 4 - 2) - mTextComponent.GetTextWidth("W".toCharArray(),1),
				((screen_Height>>1) - (mTextComponent.GetNormalFontHeight(0x01) >> 1))+(yDisp/2),
					0x01 , 0x01 ,mTextComponent.Defaultvalue ,aGraphics,(byte)1);
        
        // The right arrow appears only while the index is below MAX_UNLOCKED - 1. With 3 unlocked
        // levels it shows at indices 0 and 1 and disappears at 2.
        if(mSelectedMeuIndex < MAX_UNLOCKED -1)
      	  mTextComponent.DrawString(  ">" , ((((screen_Width - vMaxWidth)>>1) - 4 + vMaxWidth + 8) + 2) + mTextComponent.GetTextWidth("W".toCharArray(),1),
				((screen_Height>>1) - (mTextComponent.GetNormalFontHeight(0x01) >> 1))+(yDisp/2),
							0x01 , 0x01 , mTextComponent.Defaultvalue,aGraphics,(byte)1);
		setSoftKeys( aGraphics, mLeftSoftKey, mRightSoftKey);	
}
	
	
	/**
	 * Draws mHintText rows aStartMenuIndex through aEndMenuIndex inclusive, one per row, and
	 * highlights the row whose offset from the start equals mSelectedMeuIndex. It then draws the
	 * soft keys.
	 */
	public void paintMenuScreens(JDisplay aGraphics, byte aStartMenuIndex, byte aEndMenuIndex, byte aSoftKey1, byte aSoftKey2, byte aMenuType)
	{	
	    byte vStartMenuIndex = aStartMenuIndex;
	    byte vEndMenuIndex = 0x00;
		// The row pitch is 1.5 normal line heights. A 12-pixel font gives 12 + 6 = 18.
		int vDistanceBetweenTwoMenuLables = TextComponent.FontNormalArray_HEIGHT[0x01] + (TextComponent.FontNormalArray_HEIGHT[0x01] >> 1);

		vStartMenuIndex = aStartMenuIndex;
		vEndMenuIndex 	= aEndMenuIndex;
	    
	    if(aMenuType == MENU_INDEX)
	    {
	    	// Centres the block inside mMenuTextDisplayRect. With TextBox_Y 40, TextBox_H 200,
	    	// pitch 18 and three rows: 40 + 100 - (54 >> 1) = 113. The header image then adds half
	    	// its height.
	    	mYpos	= mMenuTextDisplayRect.TextBox_Y + (mMenuTextDisplayRect.TextBox_H >> 1) - ((vDistanceBetweenTwoMenuLables  * (aEndMenuIndex - aStartMenuIndex + 0x01)) >> 1);
	        if(CMenu.menuBG == null)
	    	{
	    		CMenu.menuBG = new JImage();
	    		CMenu.menuBG.load("/menu_effects.png" , null);
	    	}
	        mYpos += (CMenu.menuBG.getHeight() / 2);
	    }
	    else if(aMenuType == SUB_MENU_INDEX)
	        mYpos = (screen_Height >> 1) - ((vDistanceBetweenTwoMenuLables  * (aEndMenuIndex - aStartMenuIndex + 0x01)  >> 1)) + vDistanceBetweenTwoMenuLables;
	       
	    //Loop to render all the menu items at their respective positions
        for (byte i = vStartMenuIndex; i <= vEndMenuIndex; ++i)
        {
            // This is the row position within the block, used for the y offset. i itself stays the
            // mHintText index.
            byte menuIndex = (byte)(i - vStartMenuIndex);
            String vMenuText = mHintText[i];
            // Both sound entries get the localized On or Off word appended, based on the current
            // SoundPlayer.mIsSoundActive.
            if (i == CONSTANTS.T_Sub_Menu_Sound || i == CONSTANTS.T_Sound )
            {
                if (SoundPlayer.mIsSoundActive)
                    vMenuText = ((vMenuText).concat(new StringBuffer().append(" ").append(mHintText[CONSTANTS.T_On]).toString()));
                else
                    vMenuText = ((vMenuText).concat(new StringBuffer().append(" ").append(mHintText[CONSTANTS.T_Off]).toString()));
            }
                
            // Selection is compared relative to the first row, so mSelectedMeuIndex 0 always means
            // the top visible row.
            if (i - aStartMenuIndex == mSelectedMeuIndex)
            {            	
            	//Cursor/Selection dimensions
        	    if( aMenuType != SUB_MENU_INDEX)
        	    	aGraphics.drawRect(0, (mYpos + (menuIndex * vDistanceBetweenTwoMenuLables)), screen_Width, TextComponent.FontNormalArray_HEIGHT[0x01], 0x212202, true);
        	    else
        	    {
        	    	// Sub-menus use a narrower bar with a 15-pixel margin each side and 4 more
        	    	// pixels removed. For a 240-pixel screen the width is 206, centred at x = 120
        	    	// - 103 = 17.
        	    	int vRectWidth 	= screen_Width - (15 << 1) - 0x04;
        			aGraphics.drawRect((screen_Width >> 1) - (vRectWidth >> 1), mYpos + menuIndex * vDistanceBetweenTwoMenuLables , vRectWidth, TextComponent.FontNormalArray_HEIGHT[0x01], 0x212202, true);
        	    }
                {
            		int vStringWidth = mTextComponent.GetTextWidth( vMenuText.toCharArray(),0x01);
            		// Each label is centred horizontally on its own width.
            		int xpos = ((screen_Width - vStringWidth) >> 0x01);
            		mTextComponent.DrawString( ""+vMenuText , xpos ,  
						  		(mYpos + (menuIndex * vDistanceBetweenTwoMenuLables))  , 0x01 , 0x01, mTextComponent.Defaultvalue,aGraphics,(byte)0);
                }
        	}
            else
            {
        		int vStringWidth = mTextComponent.GetTextWidth( vMenuText.toCharArray(),0x01);
        		int vXpos = ((screen_Width - vStringWidth) >> 0x01);
            		
            	// mMenuState 7 and 6 equal MENUS.ATTACK_MODE_SUB_MENU and MENUS.OPTIONS_SUB_MENU.
            	// In those menus, when attack mode is locked or only one level is unlocked and the
            	// cursor is on row 0, the other rows are drawn with style 2 instead of 1.
            	if(( (mMenuState == 7) && (!mPrefs.AttackmodeUnLocked) && (mSelectedMeuIndex == 0)) 
            		|| ( (mMenuState == 6) && (mPrefs.Max_LevelUnLocked == 1) && (mSelectedMeuIndex == 0)))
            	{
            		mTextComponent.DrawString( ""+vMenuText , vXpos ,
            		                          (mYpos + ((menuIndex) * vDistanceBetweenTwoMenuLables) ) , 0x01 , 0x01 , mTextComponent.Defaultvalue,aGraphics,(byte)2);
            	}
            	else
            		mTextComponent.DrawString( ""+vMenuText , vXpos ,
			                          (mYpos + ((menuIndex) * vDistanceBetweenTwoMenuLables) ) , 0x01 , 0x01 , mTextComponent.Defaultvalue,aGraphics,(byte)1);
            		
            }
        }
		setSoftKeys( aGraphics, aSoftKey1, aSoftKey2);
	}
	
	/**
	 * Draws "<" and ">" around the selected label, using the mYpos left by the last
	 * paintMenuScreens call. aStartIndex maps the relative selection back to an mHintText index.
	 */
	public void drawMenuArrows(JDisplay aGraphics, byte aFontType, byte aStartIndex)
	{
        // The row y is mYpos plus the selection times one font height plus the component's menu
        // spacing.
        int vArrowPosY 	= mYpos + (mSelectedMeuIndex * (TextComponent.FontNormalArray_HEIGHT[aFontType] + mTextComponent.SpaceBetweenMenuOptions()));
		int vArrowPosX 	= 0;
		
        // The left arrow goes one font width left of the centred label's start. For a 240-pixel
        // screen, an 80-pixel label and an 8-pixel font, x is 80 - 8 = 72.
        vArrowPosX 	= (( screen_Width - mTextComponent.GetTextWidth( mHintText[mSelectedMeuIndex + aStartIndex].toCharArray(),aFontType)) >> 0x01)- mTextComponent.GetFontWidth(aFontType);
        mTextComponent.DrawString("<", vArrowPosX,
                             vArrowPosY, aFontType ,
                             0x01, mTextComponent.Defaultvalue,aGraphics,(byte)1);
        
        // It is mirrored on the right, one font width past the label's end. With the same figures,
        // x is 160 + 8 = 168.
        vArrowPosX 	= (( screen_Width + mTextComponent.GetTextWidth( mHintText[mSelectedMeuIndex + aStartIndex].toCharArray(),aFontType)) >> 0x01) + mTextComponent.GetFontWidth(aFontType);
        mTextComponent.DrawString(">", vArrowPosX,
                             vArrowPosY, aFontType , 
                             0x01, mTextComponent.Defaultvalue,aGraphics,(byte)1);
	}

    //Paints an alert message with the soft keys
	public void paintAlertMessageScreen(JDisplay aGraphics, byte aTextIndex, byte aSoftkey1, byte aSoftkey2, byte aMenuType)
    {
		int vAlertTextY = 0;
		// Sub-menu alerts centre one line vertically. Main-menu alerts sit at three quarters of
		// the height minus one small line. Any other type leaves y at 0.
		if(aMenuType == SUB_MENU_INDEX)
			vAlertTextY = (screen_Height  - mTextComponent.GetNormalFontHeight(0x01)) >> 0x01 ;
		else if(aMenuType == MENU_INDEX)
			vAlertTextY = (screen_Height >> 0x01) + (screen_Height >> 0x02) - TextComponent.FontNormalArray_HEIGHT[0x00];
    		
    	mTextComponent.DrawString( ""+mHintText[aTextIndex] , 0x00 , vAlertTextY , 0x01 , 0x04, mTextComponent.Defaultvalue,aGraphics, (byte)0);
	    
    	setSoftKeys( aGraphics, aSoftkey1, aSoftkey2);
    }

	/**
	 * Draws free text into aTextRect with font 0, puts the title from mHintText above the rect,
	 * then adds the soft keys.
	 */
	public void paintTextOnScreen(JDisplay aGraphics, byte aTextTitle, String aText, DrawGText aTextRect, byte aSoftkey1, byte aSoftkey2,int aAlignment)
    {
        // y_disp is always 0 here, so it does not move the title.
        int y_disp=0;
		mTextComponent.DrawString( aText , 0x00 , 0 , 0x00 , aAlignment, aTextRect, aGraphics, (byte)0);
	    
		// The title top is 1.5 normal line heights above the rect's top. With a 12-pixel font and
		// TextBox_Y 60, that is 60 - 12 - 6 = 42.
		mTextComponent.DrawString( ""+mHintText[aTextTitle] , 0x00 , aTextRect.TextBox_Y - mTextComponent.GetNormalFontHeight(0x01) - (mTextComponent.GetNormalFontHeight(0x01) >> 0x01) + y_disp, 0x01 , 
				                         							aAlignment, mTextComponent.Defaultvalue,aGraphics,(byte)0);
        setSoftKeys( aGraphics, aSoftkey1, aSoftkey2);
    }

	/**
	 * Like paintTextOnScreen, except the body comes from mHintText[aTextIndex] and the title
	 * always uses alignment 0x04 rather than aAlignment.
	 */
	public void paintTextScreen(JDisplay aGraphics, byte aTextTitle, byte aTextIndex, DrawGText aTextRect, byte aSoftkey1, byte aSoftkey2, int aAlignment)
    {
		mTextComponent.DrawString( ""+mHintText[aTextIndex] , 0x00 , 0 , 0x00 , aAlignment, aTextRect, aGraphics, (byte)0);
	    
		mTextComponent.DrawString( ""+mHintText[aTextTitle] , 0x00 , aTextRect.TextBox_Y - mTextComponent.GetNormalFontHeight(0x01) - (mTextComponent.GetNormalFontHeight(0x01) >> 0x01), 0x01 , 
				                     0x04, mTextComponent.Defaultvalue,aGraphics,(byte)0);
        setSoftKeys( aGraphics, aSoftkey1, aSoftkey2);
    } 
	
	/**
	 * Each label sits on a filled backdrop 4 pixels wider than its text, on the bottom line in
	 * font 0. The left label starts at x 2. The right label ends 2 pixels from the right edge.
	 */
	public void setSoftKeys(JDisplay aGraphics, int aLeftSoftKey, int aRightSoftkey)
	{	    		
		// The backdrop is skipped for T_Blank, but the label is still drawn from
		// mHintText[T_Blank].
		if(aLeftSoftKey != CONSTANTS.T_Blank)
			aGraphics.drawRect(0, screen_Height - TextComponent.FontNormalArray_HEIGHT[0x00], mTextComponent.GetTextWidth(mHintText[aLeftSoftKey].toCharArray(),0x00) + 0x04, TextComponent.FontNormalArray_HEIGHT[0x00] - 0x00,0x00,true);
		if(aRightSoftkey != CONSTANTS.T_Blank)
			aGraphics.drawRect(screen_Width - mTextComponent.GetTextWidth(mHintText[aRightSoftkey].toCharArray(),0x00) - 0x04, screen_Height - TextComponent.FontNormalArray_HEIGHT[0x00], mTextComponent.GetTextWidth(mHintText[aRightSoftkey].toCharArray(),0x00) + 0x04, TextComponent.FontNormalArray_HEIGHT[0x00] - 0x00,0x00,true);
	    
		//Left soft key
		mTextComponent.DrawString( ""+mHintText[aLeftSoftKey] , 0x02, screen_Height - TextComponent.FontNormalArray_HEIGHT[0x00]-0x00, 0x00 , 0x01, mTextComponent.Defaultvalue,aGraphics,(byte)0);
	    //Right soft key
		mTextComponent.DrawString( ""+mHintText[aRightSoftkey] , screen_Width - mTextComponent.GetTextWidth(mHintText[aRightSoftkey].toCharArray(),0x00) - 0x02, screen_Height - TextComponent.FontNormalArray_HEIGHT[0x00]-0x00, 0x00 , 0x01, mTextComponent.Defaultvalue,aGraphics,(byte)0);
	}

   /*
    * Select Program language   
    * @param mIndexLanguage(Current index)
    */
	public void selectLanguage(byte mIndexLanguage) 
	{
		// The old table is released first. An index with no case hits the empty default and leaves
		// mHintText null, which any later paint call then dereferences.
		mHintText  = null;

	    switch (mIndexLanguage)
	    {
	    case LANGUAGESELECTION.ENGLISH:
	    	// The line count is read first so the array can be sized exactly before
	    	// ReadStringArray fills it.
	    	mNoOfLines     = mTextComponent.GetNoOfLines("/text_english.txt");
	        mHintText      = new String[mNoOfLines];

	        mTextComponent.ReadStringArray("/text_english.txt", mHintText);

	        break;
	    case LANGUAGESELECTION.ITALIAN:
	    	mNoOfLines     = mTextComponent.GetNoOfLines("/text_italian.txt");
	        mHintText      = new String[mNoOfLines];
	        mTextComponent.ReadStringArray("/text_italian.txt", mHintText);

	        break;
	    case LANGUAGESELECTION.SPANISH:
	    	mNoOfLines     = mTextComponent.GetNoOfLines("/text_spanish.txt");
	        mHintText      = new String[mNoOfLines];

	        mTextComponent.ReadStringArray("/text_spanish.txt"   , mHintText);

	        break;
	    case LANGUAGESELECTION.GERMAN:
	    	mNoOfLines     = mTextComponent.GetNoOfLines("/text_german.txt");
	        mHintText      = new String[mNoOfLines];
	        mTextComponent.ReadStringArray("/text_german.txt", mHintText);

	        break;
        case LANGUAGESELECTION.FRENCH:
	    	mNoOfLines     = mTextComponent.GetNoOfLines("/text_french.txt");
	        mHintText      = new String[mNoOfLines];
	        mTextComponent.ReadStringArray("/text_french.txt", mHintText);
		break;
	    default:
	    }	    
	}
/**
 * Language ids paired with the descriptor codes that loaddata compares against. The "all" code has
 * no matching branch there.
 */
public interface LANGUAGESELECTION
	{
		public static final byte ENGLISH 					= 0x00;
		public static final byte ITALIAN 					= 0x01;
		public static final byte SPANISH 					= 0x02;
		public static final byte GERMAN 					= 0x03;
		public static final byte FRENCH 					= 0x04;
		public static final String ENGLISH_NOTATION 		= "en";
		public static final String ITALIAN_NOTATION 		= "ita";
		public static final String SPANISH_NOTATION 		= "esp";
		public static final String GERMAN_NOTATION 			= "dut";
		public static final String FRENCH_NOTATION 			= "fra";
		public static final String ALL_LANGUAGE_NOTATION 	= "all";
	}

	/**
	 * Line indices into mHintText, so each value must match the order of lines in every language
	 * file. T_ABOUT_BASE and T_ABOUT_TEXT_PART1 are both 55.
	 */
	public interface CONSTANTS
	{    
	    public static final byte T_Select 	= 	0;
	    public static final byte T_Back 	= 	1;
	    public static final byte T_Yes 		= 	2;
	    public static final byte T_No 		= 	3;
	    public static final byte T_Submit 	= 	4;
	    public static final byte T_Clear 	= 	5;
	    public static final byte T_Skip 	= 	6;
	    public static final byte T_Cancel 	= 	7;
	    public static final byte T_Ok 		= 	8;

	    public static final byte T_Next 					= 	9;
	    public static final byte T_Blank					= 	10;
	    public static final byte T_Activate_sound			= 	11;
	    public static final byte T_Do_you_want_to_exit		=	12;
	    public static final byte T_Press_any_key_to_continue=	13;
		public static final byte T_Retry_Alert				=	14;
		public static final byte T_Press_5					=	15;
		public static final byte T_Quit_Confirmation		=	16;
		public static final byte T_Play						=	17;
		public static final byte T_Options					=	18;
		public static final byte T_High_Scores				=	19;
		public static final byte T_Help						=	20;
		public static final byte T_About					=	21;
		public static final byte T_Exit						=	22;
		public static final byte T_Instructions				=	23;
		public static final byte T_Sound					=	24;
		public static final byte T_Erase_Save_Data			=	25;
		public static final byte T_Select_Volume_Level_Upper=	26;
		public static final byte T_Loading					=	27;
		public static final byte T_Final_Scores				=	28;
		public static final byte T_Earase_Confirm			=	29;
		public static final byte T_Instructions_Text		=	30;
		public static final byte T_Game_Over_Text			=	31;
		
		public static final byte T_Sub_Menu_Resume			=	32;
		public static final byte T_Sub_Menu_Restart			=	33;
		public static final byte T_Sub_Menu_Sound			=	34;
		public static final byte T_Sub_Menu_Instructions	=	35;
		public static final byte T_Sub_Menu_Main_Menu		=	36;
		
		public static final byte T_Level					=	37;
		public static final byte T_Game_Over				=	38;
		
		public static final byte T_Total					=	39;
		public static final byte T_Point_Attack				=	40;
		public static final byte T_Time_Attack				=	41;	
		public static final byte T_On						=	42;
		public static final byte T_Off						=	43;
		public static final byte T_Select_Volume_Level_Lower =	44;
		
		public static final byte T_Menu						=	49;	
		public static final byte T_You_Lose					=	50;	
		public static final byte T_You_Win					=	51;	
		public static final byte T_High_Score_Achieved_Alert=	52;	
		public static final byte T_Warewolf_Stunned_Alert	=	53;	
		public static final byte T_Select_Level				= 	54;
		public static final byte T_ABOUT_BASE				= 55;
		public static final byte T_ABOUT_TEXT_PART1			= 55;
		public static final byte T_ABOUT_TEXT_PART2			= 56;
		public static final byte T_ABOUT_TEXT_PART3			= 57;
		public static final byte T_ABOUT_TEXT_PART4			= 58;
		
		public static final byte T_Level_Complete			= 59;
		public static final byte T_Health_Bonus				= 60;
	    public static final byte T_Coins_Bonus				= 61;
	    public static final byte T_Enemy_Bonus				= 62;
	    public static final byte T_Lifes_Remaining_Alert	= 63;
	    public static final byte T_Sure_Alert				= 64;
	    public static final byte T_Mission_Failed			= 65;
	    public static final byte T_TimeMode_Alerts			= 66;
	    
	    //Alerts for Portrait Mode
	    public static final byte T_Portrait_Alert1			= 73;
	    public static final byte T_Portrait_Alert2			= 74;
	    
	    public static final byte T_Time						= 75;
	    public static final byte T_Pause_Menu				= 76; 
	    
	    public static final byte T_Congratulation_After_Time_Mode= 77; 
	    public static final byte T_Attack_Modes_Title		= 78;
	    public static final byte T_Congratulation_After_Each_Level1= 79; 
	    public static final byte T_Congratulation_After_Each_Level2= 80; 
	    public static final byte T_Level_Labels				= 81; 
	    public static final byte T_Time_Attack_Level_Unlock_Alert= 88;

	    //Cutscene Narrator texts
	    public static final byte T_Cutscene_Base			= 89;
	    public static final byte T_Cutscene_Level1_Start_Text1= T_Cutscene_Base;
	    public static final byte T_Cutscene_Level3_End_Text1= T_Cutscene_Level1_Start_Text1 + 1;
	    public static final byte T_Cutscene_Level4_End_Text1= T_Cutscene_Level3_End_Text1 + 1;
	    public static final byte T_Cutscene_Level6_End_Text1= T_Cutscene_Level4_End_Text1 + 1;
	    public static final byte T_Cutscene_Level7_End_Text1= T_Cutscene_Level6_End_Text1 + 1;
	    
	    //Narrator texts
	    public static final byte T_Narartor_Base			= 94; 
	    /**
	     * The twenty narrator ids run consecutively from 94 to 113, so inserting a line in the
	     * files shifts all later ids.
	     */
	    public static final byte T_Narartor_Level1_Start_Text1= T_Narartor_Base ;
	    public static final byte T_Narartor_Level1_Start_Text2= T_Narartor_Level1_Start_Text1 + 1;
	    public static final byte T_Narartor_Level2_Start_Text1= T_Narartor_Level1_Start_Text2 + 1;
	    public static final byte T_Narartor_Level2_Start_Text2= T_Narartor_Level2_Start_Text1 + 1;
	    public static final byte T_Narartor_Level2_Start_Text3= T_Narartor_Level2_Start_Text2 + 1;
	    public static final byte T_Narartor_Level3_Start_Text1= T_Narartor_Level2_Start_Text3 + 1;
	    public static final byte T_Narartor_Level4_Start_Text1= T_Narartor_Level3_Start_Text1 + 1;
	    public static final byte T_Narartor_Level4_End_Text2= T_Narartor_Level4_Start_Text1 + 1;
	    public static final byte T_Narartor_Level4_End_Text3= T_Narartor_Level4_End_Text2 + 1;
	    public static final byte T_Narartor_Level5_Start_Text1= T_Narartor_Level4_End_Text3 + 1;
	    public static final byte T_Narartor_Level5_Start_Text2= T_Narartor_Level5_Start_Text1 + 1;
	    public static final byte T_Narartor_Level5_Start_Text3= T_Narartor_Level5_Start_Text2 + 1;
	    public static final byte T_Narartor_Level5_Start_Text4= T_Narartor_Level5_Start_Text3 + 1;
	    public static final byte T_Narartor_Level6_Start_Text1= T_Narartor_Level5_Start_Text4 + 1;
	    public static final byte T_Narartor_Level7_Start_Text1= T_Narartor_Level6_Start_Text1 + 1;
	    public static final byte T_Narartor_Level7_Start_Text2= T_Narartor_Level7_Start_Text1 + 1;
	    public static final byte T_Narartor_Level7_Start_Text3= T_Narartor_Level7_Start_Text2 + 1;
	    public static final byte T_Narartor_Level7_End_Text3= T_Narartor_Level7_Start_Text3 + 1;
	    public static final byte T_Narartor_Level7_End_Text4= T_Narartor_Level7_End_Text3 + 1;
	    public static final byte T_Narartor_Level7_End_Text5= T_Narartor_Level7_End_Text4 + 1;
	    
	    //Game menu execution numbers
	    
	    public static final byte LOAD_LEVEL_SELECTION_MENU	= 100;
	    public static final byte LOAD_LEVEL_SELECTION_GAME	= 101;
	    public static final byte LOAD_SUB_MENU_RESTART		= 102;
	    public static final byte LOAD_SUB_MENU_INGAME		= 103;
	    public static final byte LOAD_LEVEL_RETRY			= 104;
	    
	}
	  /**
	   * Negative values are device codes for navigation and soft keys. The positive values are the
	   * ASCII codes of '*', '#' and '0' to '9'.
	   */
	  public interface KEYCODES
	    {
	        public static final byte KEY_UP             = -0x01;
	        public static final byte KEY_DOWN           = -0x02;
	        public static final byte KEY_LEFT           = -0x03;
	        public static final byte KEY_RIGHT          = -0x04;
	        public static final byte KEY_SELECT         = -0x05;
	        public static final byte KEY_SOFTLEFT       = -0x06;
	        public static final byte KEY_SOFTRIGHT      = -0x07;
	        public static final byte KEY_END            = -0x0B;
	        public static final byte KEY_CLEAR          = -0x08;
	        public static final byte KEY_CALL			= -0x0A;
	        
	        public static final byte KEY_STAR			 =42;
	        public static final byte KEY_HASH			 =35;
	        public static final byte KEY_0			     =48;
	        public static final byte KEY_1			     =49;
	        public static final byte KEY_2			     =50;
	        public static final byte KEY_3			     =51;
	        public static final byte KEY_4			     =52;
	        public static final byte KEY_5			     =53;
	        public static final byte KEY_6			     =54;
	        public static final byte KEY_7			     =55;
	        public static final byte KEY_8			     =56;
	        public static final byte KEY_9			     =57;

	        public static final byte MAX_KEYS     = 21;
	    }

	  /**
	   * Menu ids 0 to 9. MAX_NO_OF_MENUS is their count.
	   */
	  public interface MENUS
	    {
	        public static final byte MAIN_MENU                      = 0x00;
	        public static final byte HIGH_SCORE_MENU                = 0x01;
	        public static final byte SOUND_MENU 				    = 0x02;
	        public static final byte ABOUT_MENU 				    = 0x03;
	        public static final byte HELP_MENU 						= 0x04;
	        public static final byte EXIT_MENU 					    = 0x05;
	        
	        public static final byte OPTIONS_SUB_MENU			    = 0x06;
	        public static final byte ATTACK_MODE_SUB_MENU 		    = 0x07;
	        public static final byte LEVEL_SELECTION_MENU			= 0x08;
	        public static final byte ERASE_CONFIRMATION_SCREEN		= 0x09;
	        
	        public static final byte MAX_NO_OF_MENUS			= 0x0A;
	    }

	   /**
	    * Row positions within each menu. They restart at 0 for every menu, so PLAY, SOUND,
	    * POINT_ATTACK and SUB_MENU_RESUME all equal 0 and mean the top row of their own menu.
	    */
	   public interface MENU_STATES
	    {
	        public static final byte PLAY			 		= 0x00;
	        public static final byte OPTIONS 		 		= 0x01;
	        public static final byte HIGH_SCORE      		= 0x02;
	        public static final byte HELP            		= 0x03;
	        public static final byte ABOUT				 	= 0x04;
	        public static final byte EXIT		 			= 0x05;

	        public static final byte SOUND			 		= 0x00;
	        public static final byte ERASE_SAVE_DATA 		= 0x01;

	        public static final byte POINT_ATTACK 			= 0x00;
	        public static final byte TIME_ATTACK 			= 0x01;
	        
	        public static final byte SUB_MENU_RESUME		= 0x00;
            public static final byte SUB_MENU_RESTART 		= 0x01;
            public static final byte SUB_MENU_SOUND 		= 0x02;
            public static final byte SUB_MENU_INSTRUCTIONS	= 0x03;
            public static final byte SUB_MENU_MAIN_MENU		= 0x04;
	    }

	   /**
	    * Values for mGameMode. paintLevelSelectionScreen treats 0 as the mode that uses the attack
	    * unlock count.
	    */
	   public interface GAME_MODES
	    {
	        public static final byte GAME_TIME_ATTACK			= 0x00;
	        public static final byte GAME_POINT_ATTACK 			= 0x01;
	        public static final byte GAME_MODE_COUNT			= 0x02;
	    }
	    
	    public interface SPECIAL_EFFECTS
	    {
	        public static final byte HEATBLAST_JUMP_EFFECT		= 0x00; //Special Effect mode for Heatblast jump
	        public static final byte MENU_EFFECT 				= 0x01; //Special Effect mode for Main Menu
	        public static final byte CUTSCENE_EFFECT 			= 0x02; //Special Effect mode for Cutscene
	        public static final byte NARATOR_EFFECT 			= 0x03; //Special Effect mode for Narrator
	    }

	    /**
	     * State ids 0 to 9. STATE_SIZE is their count, usable for sizing per-state arrays.
	     */
	    public interface STATES
	    {
	        public static final byte        STATE_JUMP_LOGO           	= 0x00;
	        public static final byte        STATE_CN_LOGO             	= 0x01;	        
			public static final byte        STATE_LANGUAGE_SELECTION	= 0x02;
	        public static final byte        STATE_SOUND_ACTIVATE     	= 0x03;
	        public static final byte        STATE_SUBMENU             = 0x04;
	        public static final byte        STATE_SPLASH              = 0x05;
	        public static final byte        STATE_MENU                = 0x06;
	        public static final byte        STATE_INGAME              = 0x07;
	        public static final byte        STATE_PLAY                = 0x08;
	        public static final byte        STATE_LEADER_BOARD        = 0x09;
	        public static final byte        STATE_SIZE                = 0x0A;
	    }
	}
