/*
 * Runs the in-game state of the program: each timer tick, onTimerStart calls update, unless the
 * loading screen is up, and then Display, and both branch on gameState (0 play, 1 instructions, 2
 * level start, 3 cutscene, 5 confirmation alert, 6 level selection). Rows of
 * DeviceConstants.gameMsgsDecisionArray decide which cutscenes (column 1 is 0) and popups (column
 * 1 is 1) appear, matched by level in column 0 and mStatusOfLevel in column 2, with column 4 as
 * the still-to-show flag. Key handlers choose what happens next by setting
 * pCommonData.mStateCounter and mPaintLoadingScreen; Display then paints the loading screen for a
 * few frames before load() runs switchLevel, a restart, a reload or a retry. Static fields such as
 * the map offsets, lives, level and pause flags are shared with the map, player and enemy classes.
 * initValues must run before the rest, because most methods use mMap, mBen, mEnemy, mMapObjects
 * and mDpsInfo without null checks.
 */
package Game;

import Localisation.DrawGText;
import Localisation.TextComponent;

import Project.JDisplay;
import Project.JImage;
import Project.JTimer;

import StateManager.CState;
import StateManager.StateCommonData;

// The game play state, which does all the updates and all the drawing when the game is being played.
public class BenGame extends CState implements GameConstants {

    /**
     * Static gate for held keys: ActivatekeyBen sets it once no message row of the current level
     * with status 0 is still drawable, and keyPressed passes held keys to the player only while it
     * is set; both reset methods clear it.
     */
    public static boolean toCallKeyPressBen;
    /**
     * Typed handle to the shared state, taken once in the constructor; text, soft keys, saved
     * preferences, sound, the frame timer and the selected menu index all live there.
     */
    StateCommonData pCommonData;
    /**
     * Cutscene image names are compared with this; an entry equal to it means the slot has no
     * picture, so imgCutScence becomes null and the text is laid out on its own.
     */
    public static String mEmptyString = "";
    public int mFrameDisplayTime = 0;
    /**
     * Holds every placed map object plus the score-table counts that scorecalculation and
     * resetLevelVariables read and clear.
     */
    public MapObject mMapObjects;

    //map x,y value to draw map correctly
    public static int mMap_X_off, mMap_Y_off;

    //map related variables
    public static JImage sTileImage;
    public JImage sBgImage;

    //HUD
    private JImage mHudImage;
    /**
     * Extra HUD strip that drawHUD draws only in time mode (mGameMode 0), behind the countdown.
     */
    private JImage mHudTimeModePartImage;

    /**
     * The map, player and enemies are created once in initValues and set to null in
     * unloadGameResource; nearly every method uses them without a null check, so initValues must
     * come first.
     */
    public Map mMap;
    public Player mBen;
    public Enemy mEnemy;

    //Keys Pressed
    public boolean mIskeyReapeated, mIskeyReleased, mIskeyPressedOnce;

    //Popup message
    public DrawGText mPopupRect;

    /**
     * Box for the cutscene picture; loadCutsceneResource sizes it to the image and centres it, and
     * Display draws the image at its X and Y.
     */
    public DrawGText mCutSceneRect;
    /**
     * Text box for cutscene words, placed 35 pixels under the picture, or near the top when the
     * cutscene has no picture.
     */
    public DrawGText mCutSceneTextRect;

    //collision variable
    public int mCollisionIndex;

    //DPS info object
    public DPSInfo mDpsInfo;

    /**
     * Counts the frames the red hurt border has been drawn; Display clears mCollisionEffect once
     * it reaches 5.
     */
    public short toshowCollisionEffect = 0;
    public boolean mCollisionEffect;
    /**
     * Copy of the bottom pan limit as set by setPanningRect; updateMap lowers mPanBottomY while
     * the player is in state 20 and moves it back toward this value otherwise.
     */
    public short mOriginalPanningBoundBottomY;
    /**
     * Shared scroll step in pixels: updateMap adds 2 when the player lags more than 15 pixels,
     * decays it by 1 a frame above 10 and caps it at 20, and updateMapXPosition puts it back to 10
     * when the view hits a map edge.
     */
    public static short mCurrentPanningSpeed;

    //Default value of variables
    public static byte mPlayerLifes, mCurrentLevel;
    /**
     * mPause halts update's game logic in state 0; popups, the pause menu and cutscene handling
     * set and clear it.
     */
    public static boolean mIsInvisible, mPause;
    /**
     * Screen selector read by update, Display and keyHit: 0 play, 1 instructions, 2 level start, 3
     * cutscene, 5 confirmation alert, 6 level selection; the constructor and resetGameVariables
     * start it at 2.
     */
    public static byte gameState;
    public boolean mIsPopupOn;
    public static boolean mIsShowSubMenu;
    /**
     * Matched against column 2 of gameMsgsDecisionArray: 0 at the start of a level, 2 once the
     * exit script is reached, 1 once the level is over.
     */
    public static byte mStatusOfLevel;
    public byte mNaratorType;
    /**
     * Copied from column 6 of the message row that is being shown.
     */
    public static byte mAnimationType;

    short mLoadCounter;

    //Dynamic panning variables
    boolean mIsDestReched;
    /**
     * mIsValueAssigned marks that the current pan leg's start, end and slope are set;
     * mIsDynPanPaused holds the view at the pan target until it is cleared.
     */
    boolean mIsValueAssigned, mDynPanActivated, mIsDynPanPaused;
    /**
     * Index into mMapObjects.pMapLayerInfo[0] of the object the pan travels to; its animation
     * changes when the view arrives or the pan is skipped.
     */
    short mDestMapObjectId;
    /**
     * Start of the outbound pan leg, in map pixels, as given to setDynPanningParameters.
     */
    int mForwardStartX, mForwardStartY;
    int mForwardDestX, mForwardDestY;
    /**
     * Ends of the leg now being panned; the return leg takes its start from the outbound leg's
     * end.
     */
    int mDynamicStartPosX, mDynamicStartPosY, mDynamicDestPosX, mDynamicDestPosY;
    /**
     * Tile column and row of the pan target on levels 5 to 7, found by dividing its pixel position
     * by the 12-pixel tile size.
     */
    int mDynTileCol, mDynTileRow;

    /**
     * Flips on every call to doPlayerHurtEffect, so the red border shows on every other frame.
     */
    boolean mIsBlink;
    /**
     * Master input switch: keyHit and keyReleased do nothing while it is false, and update's play
     * branch needs it; it is off while a level loads.
     */
    public boolean mKeyControl;

    /**
     * Pan box in screen pixels; updateMap scrolls the view when the player leaves it.
     */
    short mPanLeftX, mPanRightX, mPanTopY, mPanBottomY;
    public boolean mIsGameOver;
    public static boolean mIsScoreBoardDisplayed;
    public boolean mIsLevelOver;
    public static boolean mIsAlertOn;
    public boolean mIsHighScoreAchieved;
    public boolean mIsGameWin;
    /**
     * Height in pixels of each black shutter bar drawn by drawAlertMessage; it grows or shrinks by
     * 24 a frame.
     */
    short mAlertIncCounter;

    /**
     * Shutter phases: neither flag set means the bars are opening to frame the text,
     * mIsShutterDown means they are closing to cover the screen, and mIsShutterUp means they are
     * pulling back.
     */
    boolean mIsShutterDown, mIsShutterUp;
    boolean mIsMorphed;
    /**
     * Milliseconds left before the end of a level is acted on; it counts down while the player
     * stands on script 9, and again after the exit script is reached, and is reset to 200.
     */
    long mPlayerRelaxTimer;
    /**
     * When set, Display paints one full black frame over everything and clears the flag.
     */
    boolean mIsDrawcheatRect;
    boolean mIsExitScriptCaught;
    /**
     * Indices into mHintText for the three score-table rows; mScoreTableScoreArray holds the
     * matching values in the same order.
     */
    public byte mScoreTableStringsIndexArray[] = {
        60, 61, 62
    };
    public short mScoreTableScoreArray[];

    /**
     * Time-mode countdown; its interval is in seconds, since update multiplies it by 1000 before
     * taking away the milliseconds used.
     */
    JTimer mTimerModeTimer;

    /**
     * Current point on the pan line, in map pixels; X advances by mDynamicPanOffset each call and
     * Y is worked out from it.
     */
    int mPointX;
    int mPointY;
    /**
     * Rise and run of the current pan leg, both cut to short when worked out.
     */
    int mYDiff, mXDiff;
    /**
     * Pan step along X in pixels; dynamicPan sets it to +4 or -4 to match the leg's direction.
     */
    int mDynamicPanOffset = 4;
    /**
     * True on the leg from the start to the pan target, false on the leg back toward the player.
     */
    boolean mMoveForword = true;
    CAnim pAnim;
    /**
     * Text index saved when the alert shutter closes, while mTextIndex is set to 10; 59 and 52
     * hide the pause icon and some soft keys, and 10 is the neutral value.
     */
    byte mTempTextIndex;
    /**
     * Pixel height of the alert text, recomputed by drawAlertMessage on each call and also used by
     * keyHit to tell when the shutter is fully open.
     */
    int mTextRectHeight;

    /**
     * Set when a story-mode level unlocks a new time-mode level, so the level-complete alert adds
     * the unlock lines.
     */
    boolean mIsTimerModeUnlockAlertOn;

    boolean mIsMorphOn;
    /**
     * Lets resume and popups open the pause menu; it is set in time mode at a level start and
     * after cutscenes and popups.
     */
    boolean mIsSubMenuActive;

    /**
     * Display sets mIsLevelIntroSoundOn after every normal frame; resume uses both flags to decide
     * whether to stop the music.
     */
    boolean mIsLevelIntroSoundOn;
    boolean mIsLevelIntroSoundPlayed;

    boolean mIsLevelComplete;
    /**
     * Static so resume can set it: when an alert closes with it set, drawAlertMessage opens the
     * pause menu and then clears it.
     */
    public static boolean bPauseGameonAlert;

    /**
     * Picture for the current cutscene step, or null if that step has no image;
     * unloadCutsceneResource destroys it.
     */
    JImage imgCutScence;
    /**
     * Position within the current level's row of DeviceConstants.CutsceneImages;
     * mMaxCutScenceinOneLevel is the length of that row.
     */
    int mInBetweenCutScenceNumber;
    int mMaxCutScenceinOneLevel;

    //constructor called here
    public BenGame() {
        // Kept as the StateCommonData type so later code can reach the game fields without a cast
        // each time.
        pCommonData = ((StateCommonData) getCommonData());
        config.bLoopTimer = true;
        // Starting in state 2 makes the first update run the level-start setup in update's case 2.
        gameState = 2;
        mStatusOfLevel = 0;
        // Story mode is 1 and time mode is 0; this default holds until other code sets the mode.
        StateCommonData.mGameMode = 1;
        // Sized to the three label indices so both score arrays stay the same length.
        mScoreTableScoreArray = new short[mScoreTableStringsIndexArray.length];
        mTimerModeTimer = new JTimer();
    }

    // Reset all the variables used in the level.
    public void resetLevelVariables() {

        // Held-key forwarding stays off until ActivatekeyBen finds that no status-0 message for
        // the new level is still drawable.
        toCallKeyPressBen = false;

        bPauseGameonAlert = false;
        mIsLevelComplete = false;
        mIsSubMenuActive = false;

        // Clearing this makes the next updateAnimPosition recompute the player's frame offsets.
        mBen.struct_Player.mIsAnimPosUpdated = false;
        mBen.sIsPlayerAnimationStopped = false;

        mIsLevelIntroSoundOn = false;
        mIsLevelIntroSoundPlayed = false;

        mIsTimerModeUnlockAlertOn = false;

        mCollisionEffect = false;
        toshowCollisionEffect = 0;

        mFrameDisplayTime = 0;
        //flags Reset
        mIsPopupOn = false;
        mIsGameOver = false;
        mIsGameWin = false;
        mIsLevelOver = false;

        mIsDrawcheatRect = false;
        // Gives 200 ms of standing on the exit script before the level end is acted on.
        mPlayerRelaxTimer = 200;

        mIsExitScriptCaught = false;
        mIsGameOver = false;

        MapObject.mLeverPressed = false;

        mIsMorphed = false;
        mIsMorphOn = false;

        mIsScoreBoardDisplayed = false;

        // Clears the text component's scroll state so the next text starts from the top.
        pCommonData.mTextComponent.reset();
        mStatusOfLevel = 0;
        // Time mode hides every message row except row 24, which stays drawable;
        // checkForEventTexts treats game completion in time mode as needing row 24 to be cleared
        // as well.
        if (StateCommonData.mGameMode == 0) {//Time Mode
            mTimerModeTimer.reset();
            // A byte counter is used, so this works only while the table has at most 128 rows; the
            // same holds for the other byte loops over this table.
            for (byte i = (byte) (DeviceConstants.gameMsgsDecisionArray.length - 1); i >= 0; i--) {
                DeviceConstants.gameMsgsDecisionArray[i][4] = 0; //set undrawable
            }
            DeviceConstants.gameMsgsDecisionArray[24][4] = 1;
            mIsSubMenuActive = true;
        } else {//set messages drawable
            // Story mode marks only the current level's popup rows (column 1 is 1) to show again;
            // cutscene rows keep their flags, so a cutscene already seen is not replayed on a
            // restart.
            for (byte i = (byte) (DeviceConstants.gameMsgsDecisionArray.length - 1); i >= 0; i--) {
                if (((DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel) && DeviceConstants.gameMsgsDecisionArray[i][1] == 1)) {
                    DeviceConstants.gameMsgsDecisionArray[i][4] = 1; //set drawable
                }
            }
            mIsSubMenuActive = false;
        }

        // Clears the count (column 0) and product (column 2) of the four score-table rows; column
        // 1 is kept, since scorecalculation multiplies by it.
        for (byte i = 3; i >= 0; i--) {
            mMapObjects.mapObjectXYforScoreTable[i][2] = 0;
            mMapObjects.mapObjectXYforScoreTable[i][0] = 0;
        }
        for (int i = mScoreTableScoreArray.length - 1; i >= 0; i--) {
            mScoreTableScoreArray[i] = 0;
        }
        //reset weapon on change level

        for (int i = 0; i < 3; i++) {
            // The player has three weapon slots; each active one is turned off so no projectile
            // carries over into the reloaded level.
            if ((mBen.pWeapon != null) && (mBen.pWeapon.struct_Weapon[i] != null)) {
                mBen.pWeapon.struct_Weapon[i].mIsActive = false;
            }
        }

        if ((mEnemy != null)) {
            // One enemy weapon slot is turned off per enemy index, up to noOfEnemies.
            for (int i = 0; i < mEnemy.noOfEnemies; i++) {
                if ((mEnemy.eWeapons != null) && (mEnemy.eWeapons.struct_Weapon[i] != null)) {
                    mEnemy.eWeapons.struct_Weapon[i].mIsActive = false;
                }
            }
        }
        mAlertIncCounter = 0;
        MapObject.levelScore = 0;
        mIsHighScoreAchieved = false;
        mIsAlertOn = false;
        // Stops any camera pan, so a level that restarts mid-pan begins with the view following
        // the player.
        resetDynamicPanVariable();
        mEnemy.resetEnemy();
        // 10 is the neutral saved text index, so the pause icon and alert soft keys are no longer
        // suppressed by a past 59 or 52.
        mTempTextIndex = 10;
    }

    //reset Map Variables
    public void resetMapVariables() {
        // Puts the view back at the top-left corner of the map.
        mMap_X_off = 0;
        mMap_Y_off = 0;
    }

    // Reset all the variables used in the game.
    public void resetGameVariables() {
        // Fuller reset for a new session: on top of the level flags it clears pause, key state,
        // the menu and the time-mode limit.
        toCallKeyPressBen = false;
        bPauseGameonAlert = false;
        mIsLevelComplete = false;

        mKeyControl = false;
        mIsSubMenuActive = false;

        mIsLevelIntroSoundOn = false;
        mIsLevelIntroSoundPlayed = false;

        mIsTimerModeUnlockAlertOn = false;

        mCollisionEffect = false;
        toshowCollisionEffect = 0;

        mIsGameOver = false;
        mIsGameWin = false;

        // Makes the first frame after a reset a plain black screen.
        mIsDrawcheatRect = true;

        // State 2 again, so the next update runs the level-start setup.
        gameState = 2;
        mStatusOfLevel = 0;
        mIsBlink = false;
        resetDynamicPanVariable();
        mIsShowSubMenu = false;
        mIskeyReapeated = false;
        mIskeyReleased = false;
        mIskeyPressedOnce = false;

        mIsInvisible = false;

        mPause = false;
        mIsPopupOn = false;

        mIsScoreBoardDisplayed = false;
        mIsGameOver = false;
        mIsHighScoreAchieved = false;
        mIsAlertOn = false;

        mIsMorphed = false;
        mPlayerRelaxTimer = 200;

        mIsExitScriptCaught = false;

        if (StateCommonData.mGameMode == 0) {
            // Only time mode uses the countdown, so only there is its exceeded flag cleared.
            mTimerModeTimer.bIsTimerExceeded = false;
        }

        // Every message row, in every level and of both kinds, is marked to show again for the new
        // session.
        for (byte i = (byte) (DeviceConstants.gameMsgsDecisionArray.length - 1); i >= 0; i--) {
            DeviceConstants.gameMsgsDecisionArray[i][4] = 1;
        }

        mTempTextIndex = 10;
    }

    //set current level
    public static void setLevel(byte aLevel) {
        // Static so other classes can set the level before resources load; loadLevelResourse reads
        // mCurrentLevel for the life count, so this has to run first.
        mCurrentLevel = aLevel;
    }

    //switch to another level
    public void switchLevel() {
        // Input stays off during the load so no key acts on half-loaded data; it is switched back
        // on at the end.
        mKeyControl = false;
        // The old level's map, objects, animations and enemy data are freed before the new level
        // is read.
        unLoadLevelResource();

        mBen.sIsPlayerAnimationStopped = false;

        resetLevelVariables();

        // Paints the loading screen now, since the loads that follow block until they finish.
        pCommonData.paintLoadingScreen(pCommonData.mJDisplay);

        // The level menu is 0-based and levels are 1-based: menu index 2 selects level 3.
        setLevel((byte) (pCommonData.mSelectedMeuIndex + 1));

        // Order matters: level data (which also sets the lives and refills the health), then the
        // player's resources and start state, then enemy weapons before enemy resources, then the
        // cutscene images for the level.
        loadLevelResourse(((byte) (pCommonData.mSelectedMeuIndex + 1)));
        mBen.loadBenResources(((byte) (pCommonData.mSelectedMeuIndex + 1)));
        mBen.initPlayer(((byte) (pCommonData.mSelectedMeuIndex + 1)));

        mEnemy.loadEnemyWeapons(((byte) (pCommonData.mSelectedMeuIndex + 1)));
        mEnemy.loadEnemyResources(((byte) (pCommonData.mSelectedMeuIndex + 1)));
        loadCutsceneResource();
        mIsDrawcheatRect = true;
        mPause = false;
        // Same start-of-level steps as update's case 2: it may start a cutscene (gameState 3) or,
        // on levels 1 and 5, the morph.
        checkForEventTexts();
        if (StateCommonData.mGameMode == 0) {//Time Mode
            // One intro alert text per level, starting at index 66: level 3 shows text 68.
            pCommonData.mTextIndex = (byte) (66 + (mCurrentLevel - 1));
            pCommonData.mLeftSoftKey = 9;
            pCommonData.mRightSoftKey = 10;
            mIsAlertOn = true;
            gameState = 0;
            mStatusOfLevel = 0;
            mIsSubMenuActive = true;
        } else {
            // Story mode goes straight to play except on level 1 or when a cutscene was just
            // started; in those cases gameState is left as checkForEventTexts left it.
            if ((mCurrentLevel != 1) && (gameState != 3)) {
                gameState = 0;
                mStatusOfLevel = 0;
            }
        }
        mKeyControl = true;
        // Clearing these stops Display from painting the loading screen and calling load() again.
        pCommonData.mPaintLoadingScreen = false;
        pCommonData.mloadingCounter = 0;
        pCommonData.mStateCounter = 0;
    }

    /**
     * Sets the popup box to the full screen width and 44 pixels high, sitting one normal font line
     * plus 4 pixels above the bottom: on a 320-pixel screen with a 12-pixel font its top is 320 -
     * 44 - 4 - 12 = 260.
     */
    public void loadNaratorResource() {
        mPopupRect.Scrolling = 0;
        mPopupRect.TextBox_W = StateCommonData.screen_Width;
        mPopupRect.TextBox_H = 44;
        mPopupRect.TextBox_X = 0;
        mPopupRect.TextBox_Y = StateCommonData.screen_Height - mPopupRect.TextBox_H - 4 - pCommonData.mTextComponent.GetNormalFontHeight(0);
    }

    // Initialise the game engine.
    public void initValues() {
        // Input is off while the engine builds; switchLevel or update's case 2 turns it back on.
        mKeyControl = false;

        // HUD images load once and stay loaded between levels.
        loadGameResources();
        // Each engine object is created only if missing, so calling initValues again after a
        // resume reuses what still exists and rebuilds what unloadGameResource set to null.
        if (sTileImage == null) {
            sTileImage = new JImage();
        }
        if (mMap == null) {
            mMap = new Map(this);
        }
        if (mBen == null) {
            mBen = new Player(this, pCommonData);
        }
        if (mEnemy == null) {
            mEnemy = new Enemy(this, pCommonData);
        }
        if (pAnim == null) {
            pAnim = new CAnim(pCommonData);
        }

        if (mMapObjects == null) {
            mMapObjects = new MapObject(this, pCommonData, pAnim);
        }
        if (mMapObjects != null) {
            // The map-object sprite sheet and the arrow sheet, loaded in this order.
            String[] vMapObjectsStringArray = {"/mapobjectsprite.png", "/arrowsSprite.png"};
            mMapObjects.loadImages(vMapObjectsStringArray);
        }
        if (mPopupRect == null) {
            mPopupRect = new DrawGText();
        }
        if (mCutSceneRect == null) {
            mCutSceneRect = new DrawGText();
        }
        if (mCutSceneTextRect == null) {
            mCutSceneTextRect = new DrawGText();
        }
        if (mDpsInfo == null) {
            mDpsInfo = new DPSInfo(this);
        }

        // Needs mBen, mEnemy and mMapObjects, so it must follow their creation above.
        resetLevelVariables();
        // Health data must be read before loadLevelResourse, which writes the hero's hit points
        // into it.
        mDpsInfo.readDPSInfo();
        // The pan box depends only on the screen size, so it is set once here.
        setPanningRect();
        // Level data, then the player, then enemy weapons and resources, matching the order in
        // switchLevel.
        loadLevelResourse(mCurrentLevel);
        mBen.loadBenResources(mCurrentLevel);
        mBen.initPlayer(mCurrentLevel);
        mEnemy.loadEnemyWeapons(mCurrentLevel);
        mEnemy.loadEnemyResources(mCurrentLevel);

        loadCutsceneResource();
        loadNaratorResource();
        mIsShowSubMenu = false;
    }

    //Set player life
    public static void setPlayerLifes(byte index) {
        mPlayerLifes = index;
    }

    //get Player life
    public static byte getPlayerLifes() {
        return mPlayerLifes;
    }

    // The game play state has been resumed from the pause state.
    protected void resume(boolean aBTAPI) {
        // The frame timer restarts so the time spent away is not taken as one huge frame.
        pCommonData.mTimer.reset();
        pCommonData.TimeDuration = 0;
        // aBTAPI false means a fresh start, which rebuilds the engine and restarts the countdown
        // from zero.
        if (!aBTAPI) {//fresh start
            initValues();
            mTimerModeTimer.reset();
            pCommonData.TimeDuration1 = 0;
        } else if (gameState == 6) {//reopen from level selection screen
            if (SoundPlayer.mIsSoundActive) {
                pCommonData.mSoundPlayer.playSound(0);
            }
        } else if ((gameState == 3) || (gameState == 2)) {//reopen from cutscene screen
            // Music stops unless sound is on and the level-intro sound is still pending, that is
            // set but not yet played.
            if (!SoundPlayer.mIsSoundActive || !mIsLevelIntroSoundOn || mIsLevelIntroSoundPlayed) {
                pCommonData.mSoundPlayer.stopSound();
            }
        } else if (gameState == 0) {//reopen from game play screen

            if (SoundPlayer.mIsSoundActive) {
            }
            // Back to a paused game, an alert or the score board: the event texts are checked
            // again, except on level 7 once its end status is reached.
            if ((mPause && !mIsPopupOn) || mIsAlertOn || mIsScoreBoardDisplayed) {
                if (((mCurrentLevel == 7) && (mStatusOfLevel != 1)) || (mCurrentLevel < 7)) {
                    checkForEventTexts();
                }
            } else if ((!pCommonData.mIsLoadingOn) && mIsSubMenuActive) {//Show the pause menu
                if (!mIsShowSubMenu) {
                    pCommonData.mPreviousLeftSoftkey = pCommonData.mLeftSoftKey;
                    pCommonData.mPreviousRightSoftkey = pCommonData.mRightSoftKey;
                    pCommonData.mLeftSoftKey = 0;
                    pCommonData.mRightSoftKey = 10;
                }
                pCommonData.mSelectedMeuIndex = 0;
                mIsShowSubMenu = true;
                mPause = true;

                if (SoundPlayer.mIsSoundActive) {
                    pCommonData.mSoundPlayer.stopSound();
                }

            }
            // An alert that was showing will open the pause menu once its shutter finishes.
            if (mIsAlertOn) {
                bPauseGameonAlert = true;
            }

        }
    }

    // Load the level resources.
    // @param aLevel The level to load.
    public void loadLevelResourse(byte aLevel) {
        // Health is refilled for the current hero type before the level loads; mDpsInfo must
        // already be read.
        mDpsInfo.struct_DPSInfo[mBen.mHeroType].iHp = mDpsInfo.mPlayerMaxHealth;
        // Values outside 1 to 7 load nothing. Levels 1 to 4 use one tile sheet and 5 to 7 another;
        // level 7 reads the map and enemy files named for level 8.
        switch (aLevel) {
            case 1:
                sTileImage.load("/level_01.png", null);
                mMap.ReadMap("/level_01_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level1.imp");
                mEnemy.readEnemyData("/Level_1_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    // The countdown interval is in seconds: 85 makes the HUD start at 1:25.
                    mTimerModeTimer.setInterval(85);
                    // Lives come from TimeModeLevelLifes by mCurrentLevel, not aLevel, so setLevel
                    // must have run first.
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    // Story mode gives 2 lives, which drawHUD shows as 3 icons since it draws
                    // lives plus one.
                    setPlayerLifes((byte) 2);
                }
                break;
            case 2:
                sTileImage.load("/level_01.png", null);
                mMap.ReadMap("/level_02_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level2.imp");
                mEnemy.readEnemyData("/Level_2_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    mTimerModeTimer.setInterval(160);
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    setPlayerLifes((byte) 2);
                }

                break;
            case 3:
                sTileImage.load("/level_01.png", null);
                mMap.ReadMap("/level_03_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level3.imp");
                mEnemy.readEnemyData("/Level_3_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    mTimerModeTimer.setInterval(170);
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    setPlayerLifes((byte) 2);
                }
                break;

            case 4:
                sTileImage.load("/level_01.png", null);
                mMap.ReadMap("/level_04_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level4.imp");
                mEnemy.readEnemyData("/Level_4_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    mTimerModeTimer.setInterval(130);
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    setPlayerLifes((byte) 2);
                }
                break;

            case 5:
                sTileImage.load("/level_03.png", null);
                mMap.ReadMap("/level_05_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level5.imp");
                mEnemy.readEnemyData("/Level_5_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    mTimerModeTimer.setInterval(180);
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    setPlayerLifes((byte) 2);
                }
                break;

            case 6:
                sTileImage.load("/level_03.png", null);
                mMap.ReadMap("/level_06_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level6.imp");
                mEnemy.readEnemyData("/Level_6_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    mTimerModeTimer.setInterval(200);
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    setPlayerLifes((byte) 2);
                }
                break;

            case 7:
                sTileImage.load("/level_03.png", null);
                mMap.ReadMap("/level_08_mapdata.dat");
                pAnim.readData("/mapobjects.ani");
                mMapObjects.readMap("/mapobjectpos_level7.imp");
                mEnemy.readEnemyData("/Level_8_Enemy_pos.dat");
                if (StateCommonData.mGameMode == 0) {//Time Mode
                    mTimerModeTimer.setInterval(200);
                    setPlayerLifes(TimeModeLevelLifes[mCurrentLevel - 1]);
                } else {
                    setPlayerLifes((byte) 2);
                }
                break;
        }
    }

    //Panning rect
    public void setPanningRect() {
        // 36-pixel margins on the left, right and top and 12 at the bottom: on a 240-wide screen
        // the right limit is 204.
        mPanLeftX = 36;
        mPanRightX = (short) (StateCommonData.screen_Width - 36);
        mPanTopY = 36;
        mPanBottomY = (short) (StateCommonData.screen_Height - 12);
        // Kept so updateMap can move the bottom limit back after lowering it.
        mOriginalPanningBoundBottomY = mPanBottomY;
    }

    //set screen x position on updation of player
    public static void updateMapXPosition(int aUpDateX) {
        // Offsets are stored negated: a view at map X 300 is kept as -300.
        mMap_X_off = -aUpDateX;

        // Clamps the view to the map's right edge: with MAP_WID 960 and a 240-wide screen, asking
        // for 800 gives -800, whose magnitude passes 720, so the offset becomes -720.
        if (Math.abs(mMap_X_off) > (
                Map.MAP_WID - StateCommonData.screen_Width)) {
            mMap_X_off = -(Map.MAP_WID - StateCommonData.screen_Width);
            // Hitting an edge resets the scroll speed to 10 so it does not build up against the
            // wall.
            mCurrentPanningSpeed = 10;
        }
        // A positive offset would show space left of the map, so it is clamped to 0.
        if (mMap_X_off > 0) {
            mMap_X_off = 0;
            mCurrentPanningSpeed = 10;
        }

    }

    //get screen x position on updation of player
    public static int getMapXPosition() {
        // Undoes the negation, giving the view's left edge in map pixels.
        int vMapX;
        vMapX = -mMap_X_off;
        return vMapX;
    }

    //set screen y position on updation of player
    public static void updateMapYPosition(int aUpDateY) {
        // No clamp here; callers such as updateMap and dynamicPan keep Y inside the map.
        mMap_Y_off = -aUpDateY;

    }

    //get screen y position on updation of player
    public static int getMapYPosition() {
        // Undoes the negation, giving the view's top edge in map pixels.
        int vMapY;
        vMapY = -mMap_Y_off;
        return vMapY;
    }

    //Set parameter for dynamic panning
    public void setDynPanningParameters(int aStartX, int aStartY, int aDestX, int aDestY, short aDestObjectId) {
        // Stores only the outbound leg; dynamicPan copies it into the working leg on its first
        // call after a reset.
        mForwardStartX = aStartX;
        mForwardStartY = aStartY;
        mForwardDestX = aDestX;
        mForwardDestY = aDestY;
        mDestMapObjectId = aDestObjectId;
        // Only levels 5 to 7 change map bounds when the pan arrives, so only they need the
        // target's tile: a target at pixel X 180 is in column 15.
        if (mCurrentLevel == 5 || mCurrentLevel == 6 || mCurrentLevel == 7) {
            mDynTileCol = mMapObjects.pMapLayerInfo[0][mDestMapObjectId].tileX / 12;
            mDynTileRow = mMapObjects.pMapLayerInfo[0][mDestMapObjectId].tileY / 12;

        }
    }

    //Reset dynamic panning variable
    public void resetDynamicPanVariable() {
        // Back to the first leg with nothing set up; mDynPanActivated false returns control of the
        // view to updateMap.
        mMoveForword = true;
        mIsValueAssigned = false;
        mDynPanActivated = false;
        mIsDestReched = false;
        mIsDynPanPaused = false;

    }

    public void getPointsOnDynamicPanningLine() {
        // This is Y on the line through (mDynamicStartPosX, mDynamicStartPosY) with slope mYDiff /
        // mXDiff, taken at mPointX. Each product is divided on its own, so it rounds twice. With
        // start (100, 40), mYDiff 30, mXDiff 120 and mPointX 160: 30*160/120 - 30*100/120 + 40 =
        // 40 - 25 + 40 = 55. A vertical line, mXDiff 0, goes straight to the destination Y, as
        // its leg ends after one step.
        if (mXDiff == 0)
            mPointY = mDynamicDestPosY;
        else
            mPointY = (short) ((mYDiff * mPointX / mXDiff) - (mYDiff * mDynamicStartPosX / mXDiff) + mDynamicStartPosY);
    }

    //Dynamic panning
    public void dynamicPan() {

        //Setting Axis values on moving forward direction
        if ((!mIsValueAssigned) && (mMoveForword == true)) {

            //Setting axis values
            mDynamicStartPosX = mForwardStartX;
            // The first call of a pan copies the outbound endpoints in, and runs again only after
            // mIsValueAssigned is cleared.
            mDynamicStartPosY = mForwardStartY;
            mDynamicDestPosX = mForwardDestX;
            mDynamicDestPosY = mForwardDestY;

            //getting slope of line
            mYDiff = (short) (mDynamicDestPosY - mDynamicStartPosY);
            // Both differences are cut to short, so a leg must span less than 32768 pixels on each
            // axis.
            mXDiff = (short) (mDynamicDestPosX - mDynamicStartPosX);

            // The step sign follows the leg's X direction, so mPointX always moves toward the
            // target.
            if ((mDynamicDestPosX - mDynamicStartPosX) < 0) {
                mDynamicPanOffset = -4;
            } else {
                mDynamicPanOffset = 4;
            }

            // The line starts at the leg's start point; the first step below moves it 4 pixels at
            // once.
            mPointX = mDynamicStartPosX;
            mPointY = mDynamicStartPosY;
            mIsValueAssigned = true;
        }

        // X advances by 4 pixels every call, whatever the branch below does; Y is then worked out
        // from the line.
        mPointX += mDynamicPanOffset;

        if ((!mIsDestReched) && (mMoveForword == true)) {
            // A leg ends once mPointX passes the target in the direction of travel: from 100
            // toward 110 the steps give 104, 108, 112, and the third ends it.
            if ((mDynamicPanOffset < 0 && (mPointX < mDynamicDestPosX)) || ((mDynamicPanOffset > 0) && mPointX > mDynamicDestPosX)) {
                mMoveForword = false;
                mIsDestReched = true;
                // The view holds at the target while mIsDynPanPaused is set; in this class only
                // resetDynamicPanVariable clears it.
                mIsDynPanPaused = true;
                // On arrival, levels 5 and 7 switch the target object to animation 27 and clear
                // the low 8 bits of six bound cells going down one column; level 6 uses animation
                // 29 and six cells along one row.
                if (mCurrentLevel == 5 || mCurrentLevel == 7) {
                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].animId = 27;
                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].current_frame = 0;
                    for (int i = 0; i < 6; i++) {
                        // &= 0xff00 keeps the high byte of each bound cell and zeroes the low
                        // byte.
                        Map.MapData.MapBoundArray[mDynTileRow + i][mDynTileCol] &= 0xff00;
                    }
                } else if (mCurrentLevel == 6) {
                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].animId = 29;
                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].current_frame = 0;
                    for (int i = 0; i < 6; i++) {
                        Map.MapData.MapBoundArray[mDynTileRow][mDynTileCol + i] &= 0xff00;
                    }
                }
            }
        } else if ((!mMoveForword) && (!mIsDynPanPaused) && (mIsDestReched)) {
            // Return leg: it starts where the outbound leg ended and is set up once, in the first
            // call after the pause is lifted.
            mIsDestReched = false;
            mIsValueAssigned = false;
            //Setting axis values
            mDynamicStartPosX = mDynamicDestPosX;
            mDynamicStartPosY = mDynamicDestPosY;
            // The target is the view X that centres the player: player X 500, width 20, screen 240
            // gives 500 - (240 - 20) / 2 = 390.
            mDynamicDestPosX = mBen.getCharacterXOnCanvas(mBen.struct_Player) - ((StateCommonData.screen_Width - mBen.getCharacterWidth(mBen.struct_Player)) >> 1);
            // Same centring for Y, using the screen and player heights.
            mDynamicDestPosY = mBen.getCharacterYOnCanvas(mBen.struct_Player) - ((StateCommonData.screen_Height - mBen.getCharacterHeight(mBen.struct_Player)) >> 1);

            //getting slope of line
            mYDiff = (short) (mDynamicDestPosY - mDynamicStartPosY);
            // Slope and direction are worked out again for the return leg, as on the outbound leg.
            mXDiff = (short) (mDynamicDestPosX - mDynamicStartPosX);

            if ((mDynamicDestPosX - mDynamicStartPosX) < 0) {
                mDynamicPanOffset = -4;
            } else {
                mDynamicPanOffset = 4;
            }
            mPointX = mDynamicStartPosX;
            mPointY = mDynamicStartPosY;
        } else if ((!mMoveForword) && (!mIsDynPanPaused) && (!mIsDestReched)) {
            // When the return leg passes its target the whole pan resets, which also clears
            // mDynPanActivated.
            if ((mDynamicPanOffset < 0 && (mPointX < mDynamicDestPosX)) || ((mDynamicPanOffset > 0) && mPointX > mDynamicDestPosX)) {
                resetDynamicPanVariable();
            }
        }

        // Y is taken from the line, then clamped so the view's bottom edge stays inside the map.
        getPointsOnDynamicPanningLine();
        if ((mPointY + StateCommonData.screen_Height) >= Map.MAP_HIG) {
            mPointY = Map.MAP_HIG - StateCommonData.screen_Height;
        }
        // While held at the target the view is not moved, so it stays on the last point drawn.
        if (!mIsDestReched) {
            updateMapXPosition(mPointX);
            updateMapYPosition(mPointY);
        }
    }

    //Set Screen x, y
    public void setMapXY(int aSetX, int aSetY) {
        // Sets both offsets at once, negated as updateMapXPosition stores them, with no clamping.
        mMap_X_off = -aSetX;
        mMap_Y_off = -aSetY;
    }

    //draw parallex background
    public void drawParallexBg(JDisplay aGraphics) {
        // Fills the whole screen with black; no image is drawn.
        aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0x000000, true);
    }

    //draw Pause icon
    public void drawPauseIcon(JDisplay aGraphics) {
        //pause icon
        if ((!mIsShutterUp) || (mIsShutterDown)) {
            // Draws the arrow glyph near the bottom-left corner while the alert shutter is not
            // pulling back.
            pCommonData.mTextComponent.DrawString(pCommonData.mTextComponent.getArrowString(TextComponent.ascii2), 2, StateCommonData.screen_Height - pCommonData.mTextComponent.GetNormalFontHeight(0), 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);
        }
    }

    // Load the Restart submenu and initialize the parameter required to draw it.
    public void loadSubMenuRestart() {
        // Order matters: resetPlayerProps puts the player back and takes one life,
        // resetLevelVariables clears the level state, then loadLevelResourse sets the lives again,
        // so a restart begins with the level's full count.
        resetPlayerProps();
        resetLevelVariables();
        loadLevelResourse(mCurrentLevel);
        // Story mode marks the current level's popup rows to show again.
        if (StateCommonData.mGameMode == 1) {
            for (byte i = (byte) (DeviceConstants.gameMsgsDecisionArray.length - 1); i >= 0; i--) {
                if (((DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel) && DeviceConstants.gameMsgsDecisionArray[i][1] == 1)) {
                    DeviceConstants.gameMsgsDecisionArray[i][4] = 1; //set drawable
                }
            }

        }

        // A restart goes straight to play with no cutscene check.
        gameState = 0;
        // Time mode restarts the countdown and shows that level's intro alert again, with the
        // pause menu allowed.
        if (StateCommonData.mGameMode == 0) {//Time Mode
            mTimerModeTimer.reset();
            pCommonData.mTextIndex = (byte) (66 + (mCurrentLevel - 1));
            pCommonData.mLeftSoftKey = 9;
            pCommonData.mRightSoftKey = 10;
            mIsAlertOn = true;
            mStatusOfLevel = 0;
            mIsSubMenuActive = true;
        }
        // Clears the loading flags so Display stops calling load().
        pCommonData.mPaintLoadingScreen = false;
        pCommonData.mloadingCounter = 0;
        pCommonData.mStateCounter = 0;
    }

    // Load the Ingame submenu and initialize the parameter required to draw it.
    public void loadSubMenuIngame() {
        // The text scroll and pause are cleared before the loading screen shows.
        pCommonData.mTextComponent.reset();
        mPause = false;

        // Painted now because the reload below blocks.
        pCommonData.paintLoadingScreen(pCommonData.mJDisplay);

        // Same reload as a restart, but without the time-mode intro alert; load() resets the
        // countdown after this returns.
        resetPlayerProps();
        resetLevelVariables();
        loadLevelResourse(mCurrentLevel);

        gameState = 0;
        pCommonData.mPaintLoadingScreen = false;
        pCommonData.mloadingCounter = 0;
        pCommonData.mStateCounter = 0;
    }

    // Retry the last level.
    public void loadLevelRetry() {
        // Same as a restart minus the popup refresh: the player is put back, level state cleared
        // and level data reloaded.
        mPause = false;
        resetPlayerProps();
        resetLevelVariables();
        loadLevelResourse(mCurrentLevel);

        gameState = 0;
        if (StateCommonData.mGameMode == 0) {//Time Mode
            mTimerModeTimer.reset();
            pCommonData.mTextIndex = (byte) (66 + (mCurrentLevel - 1));
            pCommonData.mLeftSoftKey = 9;
            pCommonData.mRightSoftKey = 10;
            mIsAlertOn = true;
            mStatusOfLevel = 0;
            mIsSubMenuActive = true;
        }
        pCommonData.mPaintLoadingScreen = false;
        pCommonData.mloadingCounter = 0;
        pCommonData.mStateCounter = 0;
    }

    // Execute the functions depending upon the value of the state counter.
    public void load() {
        // Runs the job chosen by the key handlers: 101 switch level, 102 restart from the pause
        // menu, 103 reload from the pause menu, 104 retry after a failed level; any other value
        // only resets the timers below.
        switch (pCommonData.mStateCounter) {
            case 101:
                //Select level
                switchLevel();
                break;
            case 102:
                //Submenu-Restart
                loadSubMenuRestart();
                break;
            case 103:
                //Submenu-Ingame
                loadSubMenuIngame();
                break;
            case 104:
                //Retry level
                loadLevelRetry();
                break;
        }
        // The countdown and both time accumulators restart so time mode begins the level with its
        // full interval.
        mTimerModeTimer.reset();
        pCommonData.TimeDuration = 0;
        pCommonData.TimeDuration1 = 0;
    }

    // Draw the graphics for the Game play state.
    // @param aGraphics The graphics pointer of the screen.
    public void Display(JDisplay aGraphics) {
        // While loading, the loading screen is painted and load() runs on the fifth frame: the
        // counter is tested at 0, 1, 2 and 3, which pass, and the fifth test sees 4 and fires.
        if (pCommonData.mPaintLoadingScreen) {
            pCommonData.paintLoadingScreen(aGraphics);
            if (pCommonData.mloadingCounter++ > 3) {
                load();
            }
        } else {
            // Cases are the gameState values; states 2 and 4 draw nothing here.
            switch (gameState) {
                case 0:
                    // Each level clears to black, draws the map, then the objects, hurt border,
                    // enemies and player; levels 1 to 4 also draw the player's active weapons.
                    switch (mCurrentLevel) {
                        case 1:
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            mMap.DrawMap(aGraphics);

                            // With the score board or an alert up, only the map is drawn behind
                            // the overlay.
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, getMapXPosition(), getMapYPosition(), StateCommonData.screen_Width, StateCommonData.screen_Height);
                                // The hurt border lasts 5 frames and then turns itself off.
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                // Enemies take the positive view position, undoing the stored
                                // negation.
                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));
                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);

                                // Three weapon slots; pWeapon must exist on these levels.
                                for (int i = 0; i < 3; i++) {
                                    if (mBen.pWeapon.struct_Weapon[i].mIsActive) {
                                        mBen.pWeapon.drawCharacter(aGraphics, 1, mBen.pWeapon.struct_Weapon[i]);
                                    }

                                }
                            }

                            break;
                        case 2:
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            mMap.DrawMap(aGraphics);
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, -mMap_X_off, -mMap_Y_off, StateCommonData.screen_Width, StateCommonData.screen_Height);
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));
                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);
                                for (int i = 0; i < 3; i++) {
                                    if (mBen.pWeapon.struct_Weapon[i].mIsActive) {
                                        mBen.pWeapon.drawCharacter(aGraphics, 1, mBen.pWeapon.struct_Weapon[i]);
                                    }
                                }
                            }
                            break;
                        case 3:
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            mMap.DrawMap(aGraphics);
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, -mMap_X_off, -mMap_Y_off, StateCommonData.screen_Width, StateCommonData.screen_Height);
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));
                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);
                                for (int i = 0; i < 3; i++) {
                                    if (mBen.pWeapon.struct_Weapon[i].mIsActive) {
                                        mBen.pWeapon.drawCharacter(aGraphics, 1, mBen.pWeapon.struct_Weapon[i]);
                                    }
                                }
                            }
                            break;
                        case 4:
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            mMap.DrawMap(aGraphics);
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, -mMap_X_off, -mMap_Y_off, StateCommonData.screen_Width, StateCommonData.screen_Height);
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));
                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);
                                for (int i = 0; i < 3; i++) {
                                    if (mBen.pWeapon.struct_Weapon[i].mIsActive) {
                                        mBen.pWeapon.drawCharacter(aGraphics, 1, mBen.pWeapon.struct_Weapon[i]);
                                    }
                                }
                            }
                            break;
                        case 5:
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            mMap.DrawMap(aGraphics);
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, -mMap_X_off, -mMap_Y_off, StateCommonData.screen_Width, StateCommonData.screen_Height);
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));
                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);
                            }

                            break;

                        case 6:
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            mMap.DrawMap(aGraphics);
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, -mMap_X_off, -mMap_Y_off, StateCommonData.screen_Width, StateCommonData.screen_Height);
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));
                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);
                            }

                            break;

                        // Level 7 also blacks out the screen under an alert, and shows black
                        // instead of the map while the shutter is pulling back.
                        case 7:

                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);

                            if (mIsAlertOn) {
                                pCommonData.mJDisplay.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                            }
                            if (mIsShutterUp && (!mIsShutterDown)) {
                                pCommonData.mJDisplay.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0x000000, true);
                            } else {
                                mMap.DrawMap(aGraphics);
                            }
                            if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mMapObjects.renderMapObjects(aGraphics, -mMap_X_off, -mMap_Y_off, StateCommonData.screen_Width, StateCommonData.screen_Height);
                                if (mCollisionEffect) {
                                    doPlayerHurtEffect(aGraphics);
                                    toshowCollisionEffect++;
                                    if (toshowCollisionEffect >= 5) {
                                        toshowCollisionEffect = 0;
                                        mCollisionEffect = false;
                                    }
                                }

                                mEnemy.DrawEnemy(aGraphics, (short) -(mMap_X_off), (short) -(mMap_Y_off));

                                mBen.drawCharacter(aGraphics, 1, mBen.struct_Player);
                            }
                            break;
                        default:
                            break;
                    }

                    // During the morph (state 0) the screen flashes green on the frame two before
                    // the last: with 10 frames that is frame 8.
                    if (mBen.struct_Player.state == 0) {
                        byte FLASH_EFFECT_FRAME_NUMBER = (byte) (mBen.charAnimation.mObjAnimationsArray[mBen.struct_Player.state].NOFFrames - 2);
                        if (mBen.struct_Player.iCharFrameNumber == FLASH_EFFECT_FRAME_NUMBER) {
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0xff00, true);

                        }

                    }
                    // The HUD is hidden under the score board and alerts.
                    if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                        drawHUD(aGraphics);
                    }

                    // An open popup stops sound types 2 and 4, blanks the play field on level 7
                    // after its end, and allows the pause menu before drawing itself.
                    if (mIsPopupOn) {
                        if (SoundPlayer.mIsSoundActive && (SoundPlayer.mActiveSoundType == 2 || SoundPlayer.mActiveSoundType == 4)) {
                            pCommonData.mSoundPlayer.stopSound();
                        }
                        if ((mCurrentLevel == 7) && (mStatusOfLevel == 1)) {
                            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                        }
                        mIsSubMenuActive = true;
                        drawPopupMessage(aGraphics);

                    }
                    // Alert and score board are drawn after the play field so they sit on top.
                    if (mIsAlertOn) {
                        drawAlertMessage(aGraphics);
                    }
                    if (mIsScoreBoardDisplayed) {
                        if (SoundPlayer.mIsSoundActive && (SoundPlayer.mActiveSoundType == 2 || SoundPlayer.mActiveSoundType == 4)) {
                            pCommonData.mSoundPlayer.stopSound();
                        }
                        drawScoreBoard(aGraphics);
                    }

                    // The pause icon shows only in open play: no overlay, no pan, no end-of-level
                    // flag, the saved text is not 59 or 52, and the shutter is not pulling back.
                    if ((!mIsAlertOn) && (!mIsScoreBoardDisplayed) && (!mIsShowSubMenu) && (!mIsPopupOn) && (!mDynPanActivated) && (!mIsLevelOver) && (!mIsGameWin) && (!mIsGameOver) && (mTempTextIndex != 59) && (mTempTextIndex != 52) && ((!mIsShutterUp) || (mIsShutterDown))) {
                        drawPauseIcon(aGraphics);
                    }

                    // The pause menu is drawn every frame while it is open; sound type 2 is
                    // stopped first.
                    if (mIsShowSubMenu) {
                        if (SoundPlayer.mIsSoundActive && (SoundPlayer.mActiveSoundType == 2)) {
                            pCommonData.mSoundPlayer.stopSound();
                        }


                        // Line spacing is one and a half font heights: a 12-pixel font gives 18.
                        int vDistanceBetweenTwoMenuLables = TextComponent.FontNormalArray_HEIGHT[1] + (TextComponent.FontNormalArray_HEIGHT[1] >> 1);

                        // Entries 32 to 36 are the five items picked by mSelectedMeuIndex 0 to 4.
                        pCommonData.mStartMenuIndex = 32;
                        pCommonData.mEndMenuIndex = 36;

                        // With spacing 18: 5 lines of 18 plus 36 of padding gives 126; on a
                        // 320-high screen the box top is 160 - 63 - 18 = 79.
                        int vSubMenuH = vDistanceBetweenTwoMenuLables * (pCommonData.mEndMenuIndex - pCommonData.mStartMenuIndex + 1) + (vDistanceBetweenTwoMenuLables << 1);
                        short rectY = (short) ((StateCommonData.screen_Height >> 1) - (vSubMenuH >> 1) - vDistanceBetweenTwoMenuLables);

                        short rectW = (short) (StateCommonData.screen_Width - 30);
                        short rectX = (short) ((StateCommonData.screen_Width >> 1) - (rectW >> 1));
                        // The box gets another two spacings of height: 126 + 36 = 162.
                        short rectH = (short) (vSubMenuH + (vDistanceBetweenTwoMenuLables << 1));
                        // Colour fill with a black rectangle 2 pixels inside it, leaving a 2-pixel
                        // frame.
                        aGraphics.drawRect(rectX, rectY, rectW, rectH, 0xACCC00, true);
                        aGraphics.drawRect(rectX + 2, rectY + 2, rectW - 4, rectH - 4, 0, true);

                        //draw softkeys
                        pCommonData.mLeftSoftKey = 0;
                        // The pause menu always shows soft keys 0 and 10, overwriting what was set
                        // before.
                        pCommonData.mRightSoftKey = 10;
                        pCommonData.paintMenuScreens(aGraphics, pCommonData.mStartMenuIndex, pCommonData.mEndMenuIndex, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey, (byte) 1);

                        int mYpos = ((StateCommonData.screen_Height >> 1) - ((TextComponent.FontNormalArray_HEIGHT[1] * (pCommonData.mEndMenuIndex - pCommonData.mStartMenuIndex + 1)) >> 1) + vDistanceBetweenTwoMenuLables);
                        // Menu heading (hint 76) drawn two spacings above the first entry.
                        pCommonData.mTextComponent.DrawString(new StringBuffer("").append(pCommonData.mHintText[76]).toString(), 0, mYpos - (vDistanceBetweenTwoMenuLables << 1), 1, 4, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);

                    }
                    // During a pan, the soft keys show the skip option (right key 6).
                    if (mDynPanActivated && !mIsShowSubMenu) {
                        pCommonData.setSoftKeys(pCommonData.mJDisplay, 10, 6);
                    }
                    // One full black frame, then the flag is cleared.
                    if (mIsDrawcheatRect) {
                        mIsDrawcheatRect = false;
                        aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                    }
                    break;

                // Instructions: a text box inset 4 pixels at the sides and one eighth of the
                // height at the top and bottom; on a 320-high screen Y is 40 and the height 240.
                case 1:
                    aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);

                    DrawGText vInstructionTextRect = new DrawGText();
                    vInstructionTextRect.Scrolling = 0;
                    vInstructionTextRect.TextBox_X = 4;
                    vInstructionTextRect.TextBox_Y = StateCommonData.screen_Height >> 3;
                    vInstructionTextRect.TextBox_W = StateCommonData.screen_Width - 8;
                    vInstructionTextRect.TextBox_H = StateCommonData.screen_Height - ((StateCommonData.screen_Height >> 3) << 1);
                    pCommonData.paintTextScreen(aGraphics, pCommonData.mTitleIndex, pCommonData.mTextIndex, vInstructionTextRect, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey, 1);

                    // The box is built again every frame and dropped after drawing.
                    vInstructionTextRect = null;
                    break;

                case 3:
                    // cutscene screen
                    aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                    // Cutscenes stop sound types 2 and 4.
                    if (SoundPlayer.mIsSoundActive && (SoundPlayer.mActiveSoundType == 2 || SoundPlayer.mActiveSoundType == 4)) {
                        pCommonData.mSoundPlayer.stopSound();
                    }

                    if (imgCutScence != null) {
                        // Picture at the position loadCutsceneResource or checkForEventTexts gave
                        // mCutSceneRect.
                        pCommonData.mJDisplay.drawImage(imgCutScence, mCutSceneRect.TextBox_X, mCutSceneRect.TextBox_Y, 0, 0, imgCutScence.getWidth(), imgCutScence.getHeight(), 0, 0);
                    } else {
                        // With no picture the text is centred by height: the line count is the
                        // title's pixel width over the screen width less 20, and the box moves up
                        // half that many lines from the middle.
                        int vNumberofLines = pCommonData.mTextComponent.GetTextWidth(pCommonData.mHintText[pCommonData.mTitleIndex].toCharArray(), 1) / (StateCommonData.screen_Width - 20);
                        mCutSceneTextRect.TextBox_Y = ((StateCommonData.screen_Height - pCommonData.mTextComponent.GetNormalFontHeight(1)) >> 1) - ((vNumberofLines * pCommonData.mTextComponent.GetNormalFontHeight(1)) >> 1);
                    }
                    pCommonData.paintTextScreen(aGraphics, pCommonData.mTitleIndex, pCommonData.mTextIndex, mCutSceneTextRect, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey, 4);
                    // The pause menu never shows over a cutscene.
                    mIsShowSubMenu = false;
                    break;

                case 5:
                    aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                    // Full-screen alert for confirmations, using the current text and soft keys.
                    pCommonData.paintAlertMessageScreen(aGraphics, pCommonData.mTextIndex, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey, (byte) 1);

                    break;

                // Level selection drawn with 7 entries.
                case 6:
                    //draw on screen
                    pCommonData.paintLevelSelectionScreen(aGraphics, (byte) 7);

                    break;
            }

            // After any normal frame loading is over and the intro sound counts as started, which
            // resume checks.
            pCommonData.mIsLoadingOn = false;
            mIsLevelIntroSoundOn = true;
        }

    }

    //popup message
    public void drawPopupMessage(JDisplay aGraphics) {

        // Coloured frame one pixel above and two pixels taller than the black box, both reaching
        // half a font line above the text.
        aGraphics.drawRect(0, mPopupRect.TextBox_Y - (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1) - 2 - 1, StateCommonData.screen_Width, (mPopupRect.TextBox_H + (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1) + 4 + 2), 0x73C904, true);
        aGraphics.drawRect(0, mPopupRect.TextBox_Y - (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1) - 1, StateCommonData.screen_Width, (mPopupRect.TextBox_H + (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1) + 2), 0x000000, true);
        // The popup text is drawn inside mPopupRect with the current title, text and soft keys.
        pCommonData.paintTextScreen(aGraphics, pCommonData.mTitleIndex, pCommonData.mTextIndex, mPopupRect, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey, 12);
    }

    //show game over message
    public void drawGameOverMessage(JDisplay aGraphics) {
        // Full black screen, then alert text 38 with soft keys 9 and 10.
        aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
        pCommonData.paintAlertMessageScreen(aGraphics, (byte) 38, (byte) 9, (byte) 10, (byte) 1);

    }

    //show score board
    public void drawScoreBoard(JDisplay aGraphics) {
        aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0x000000, true);
        // Box height is four large-font lines plus one normal line per row and one more: with
        // heights 14 and 12, that is 56 + 48 = 104.
        int vRectHeight = (pCommonData.mTextComponent.GetNormalFontHeight(1) << 2) + (pCommonData.mTextComponent.GetNormalFontHeight(0) * (mScoreTableStringsIndexArray.length + 1));

        // The width comes from the total row "label 62 = score"; every row places " = " after
        // label 62's width, so the columns line up only if labels 60 and 61 are not wider.
        int vPart1Width = pCommonData.mTextComponent.GetTextWidth(pCommonData.mHintText[62].toCharArray(), 0);
        int vPart2Width = pCommonData.mTextComponent.GetTextWidth(" = ".toCharArray(), 0);
        int vPart3Width = pCommonData.mTextComponent.GetTextWidth(new StringBuffer("").append(MapObject.levelScore).toString().toCharArray(), 0);
        int vTotalWidth = vPart1Width + vPart2Width + vPart3Width;
        // Left edge of the text columns, chosen so the total row is centred.
        int offset = (StateCommonData.screen_Width >> 1) - (vTotalWidth >> 1);

        // Outer coloured box 3 pixels wider each side than the text, with a black box one pixel
        // inside it as a border.
        aGraphics.drawRect(((StateCommonData.screen_Width - vTotalWidth) >> 1) - 2 - 1, (StateCommonData.screen_Height - vRectHeight) >> 1, vTotalWidth + 4 + 2, vRectHeight, 0x49F904, true);
        aGraphics.drawRect(((StateCommonData.screen_Width - vTotalWidth) >> 1) - 2, ((StateCommonData.screen_Height - vRectHeight) >> 1) + 1, vTotalWidth + 4, vRectHeight - 2, 0x000000, true);

        // Upper divider sits two normal font lines below the box top.
        int vUpperLineRectY = ((StateCommonData.screen_Height - vRectHeight) >> 1) + (pCommonData.mTextComponent.GetNormalFontHeight(0) << 1);
        aGraphics.drawRect(((StateCommonData.screen_Width - vTotalWidth) >> 1) - 2, vUpperLineRectY, vTotalWidth + 4, 1, 0x49F904, true);
        // This works out to the box bottom less two font lines; when the screen and box heights
        // differ by an odd number it falls one pixel lower.
        int vLowerLineRectY = ((StateCommonData.screen_Height - vRectHeight) >> 1) + ((StateCommonData.screen_Height - (((StateCommonData.screen_Height - vRectHeight) >> 1) << 1))) - (pCommonData.mTextComponent.GetNormalFontHeight(0) << 1);
        aGraphics.drawRect(((StateCommonData.screen_Width - vTotalWidth) >> 1) - 2, vLowerLineRectY, vTotalWidth + 4, 1, 0x49F904, true);

        // Heading (hint 28), centred half a line below the box top.
        pCommonData.mTextComponent.DrawString(new StringBuffer("").append(pCommonData.mHintText[28]).toString(), 0, ((StateCommonData.screen_Height - vRectHeight) >> 1) + (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1), 1, 4, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);

        // Rows are centred between the dividers, each a font height plus the menu spacing apart,
        // and drawn as label, " = " and value.
        for (byte i = 0; i < mScoreTableStringsIndexArray.length; i++) {
            pCommonData.mTextComponent.DrawString(pCommonData.mHintText[mScoreTableStringsIndexArray[i]], offset, vUpperLineRectY + (((vLowerLineRectY - vUpperLineRectY - (mScoreTableStringsIndexArray.length * (pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions()))) >> 1) + (i * ((pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions())))), 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);
            pCommonData.mTextComponent.DrawString(" = ", offset + vPart1Width, vUpperLineRectY + (((vLowerLineRectY - vUpperLineRectY - (mScoreTableStringsIndexArray.length * (pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions()))) >> 1) + (i * ((pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions())))), 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);
            pCommonData.mTextComponent.DrawString(new StringBuffer("").append(mScoreTableScoreArray[i]).toString(), offset + vPart1Width + vPart2Width, vUpperLineRectY + (((vLowerLineRectY - vUpperLineRectY - (mScoreTableStringsIndexArray.length * (pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions()))) >> 1) + (i * ((pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions())))), 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);

        }
        // Total row: its label (hint 39) is indented by the width of "W", drawn one and a half
        // lines above the box bottom, with the level score in the value column.
        pCommonData.mTextComponent.DrawString(pCommonData.mHintText[39], ((StateCommonData.screen_Width - vTotalWidth) >> 1) + 2 + 1 + pCommonData.mTextComponent.GetTextWidth("W".toCharArray(), 0), ((StateCommonData.screen_Height - vRectHeight) >> 1) + ((StateCommonData.screen_Height - (((StateCommonData.screen_Height - vRectHeight) >> 1) << 1))) - pCommonData.mTextComponent.GetNormalFontHeight(0) - (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1), 1, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);
        pCommonData.mTextComponent.DrawString(" = ", offset + vPart1Width, ((StateCommonData.screen_Height - vRectHeight) >> 1) + ((StateCommonData.screen_Height - (((StateCommonData.screen_Height - vRectHeight) >> 1) << 1))) - pCommonData.mTextComponent.GetNormalFontHeight(0) - (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1), 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);
        pCommonData.mTextComponent.DrawString(new StringBuffer("").append(MapObject.levelScore).toString(), offset + vPart1Width + vPart2Width, ((StateCommonData.screen_Height - vRectHeight) >> 1) + ((StateCommonData.screen_Height - (((StateCommonData.screen_Height - vRectHeight) >> 1) << 1))) - pCommonData.mTextComponent.GetNormalFontHeight(0) - (pCommonData.mTextComponent.GetNormalFontHeight(0) >> 1), 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);

        // Soft keys 9 and 10 close the board.
        pCommonData.setSoftKeys(aGraphics, 9, 10);

    }

    //score calculation
    public void scorecalculation() {
        // Each of the four rows' product is its count (column 0) times its factor (column 1).
        for (byte i = 0; i < 4; i++) {
            mMapObjects.mapObjectXYforScoreTable[i][2] = (short) (mMapObjects.mapObjectXYforScoreTable[i][0] * mMapObjects.mapObjectXYforScoreTable[i][1]);

        }
        // Scores: entry 0 is rows 0 and 1, entry 1 is rows 2 and 3, entry 2 is whatever is left of
        // the level score. With products 30, 10, 20, 0 and a score of 100: 40, 20 and 40.
        mScoreTableScoreArray[1] = (short) (mMapObjects.mapObjectXYforScoreTable[2][2] + mMapObjects.mapObjectXYforScoreTable[3][2]);
        mScoreTableScoreArray[0] = (short) (mMapObjects.mapObjectXYforScoreTable[0][2] + mMapObjects.mapObjectXYforScoreTable[1][2]);
        mScoreTableScoreArray[2] = (short) (MapObject.levelScore - (mScoreTableScoreArray[1] + mScoreTableScoreArray[0]));
        try {
            // The best score per level is kept in the preferences and mIsHighScoreAchieved is
            // raised for the board.
            if (pCommonData.mPrefs.levelScores[mCurrentLevel - 1] < MapObject.levelScore) {//Calculate Highest score
                pCommonData.mPrefs.levelScores[mCurrentLevel - 1] = MapObject.levelScore; //Get the Highest Score
                mIsHighScoreAchieved = true;
            }
            // Unlocks the next level up to 7 and raises the highest unlocked level if needed.
            if (mCurrentLevel < 7) {
                pCommonData.mPrefs.currentLevel = (byte) (mCurrentLevel + 1);
            }
            byte MAX_UNLOCKED = pCommonData.mPrefs.Max_LevelUnLocked;
            if (pCommonData.mPrefs.currentLevel > MAX_UNLOCKED) {
                pCommonData.mPrefs.Max_LevelUnLocked = pCommonData.mPrefs.currentLevel;
            }
            // Any exception from the preferences is swallowed, so a failed save does not stop the
            // game.
            pCommonData.mPrefs.save(true);
        } catch (Exception e) {
        }

    }

    //alert message
    public void drawAlertMessage(JDisplay aGraphics) {


        String vTempAlertString;
        // Text 63 gets the life count plus one added, matching the HUD's icon count.
        if (pCommonData.mTextIndex == 63) {
            vTempAlertString = new StringBuffer().append(pCommonData.mHintText[pCommonData.mTextIndex]).append(" ").append(getPlayerLifes() + 1).toString();
        } else {
            vTempAlertString = pCommonData.mHintText[pCommonData.mTextIndex];
        }
        // Text 59 gains extra lines: in story mode the unlock note when a time-mode level was
        // unlocked, and in time mode note 88 on the highest unlocked time-mode level.
        if (pCommonData.mTextIndex == 59) {
            if (StateCommonData.mGameMode == 1) {

                if (mIsTimerModeUnlockAlertOn) {
                    vTempAlertString = new StringBuffer().append(pCommonData.mHintText[pCommonData.mTextIndex]).append(pCommonData.mHintText[79]).append(" ").append(pCommonData.mHintText[81 + (mCurrentLevel - 1)]).append(" ").append(pCommonData.mHintText[80]).toString();
                }
            } else if (StateCommonData.mGameMode == 0) {
                if (mCurrentLevel == pCommonData.mPrefs.Max_AttackLevelUnLocked) {
                    vTempAlertString = new StringBuffer().append(pCommonData.mHintText[pCommonData.mTextIndex]).append(pCommonData.mHintText[88]).toString();
                }
            }


        }
        int vNoOfLinesInMessage = pCommonData.mTextComponent.GetNoOfLinesInString(vTempAlertString, pCommonData.mTextComponent.Defaultvalue);

        // Text height is the line count times the font height plus one menu spacing; this decides
        // where the opening shutter stops.
        mTextRectHeight = vNoOfLinesInMessage * pCommonData.mTextComponent.GetNormalFontHeight(0) + pCommonData.mTextComponent.SpaceBetweenMenuOptions();
        // Nothing moves while paused; the bars are still drawn at their last height.
        if (!mPause) {
            // Closing: the bars grow 24 pixels a frame until they pass half the screen, then the
            // text index is saved, mTextIndex set to 10, and the bars begin to pull back.
            if (mIsShutterDown && (!mIsShutterUp)) {
                mAlertIncCounter += 24;
                if (mAlertIncCounter > (StateCommonData.screen_Height >> 1)) {
                    mTempTextIndex = (byte) pCommonData.mTextIndex;
                    pCommonData.mTextIndex = 10;
                    mIsShutterUp = true;
                    mIsShutterDown = false;
                    mAlertIncCounter = (short) (StateCommonData.screen_Height >> 1);
                }
            } else if (mIsShutterUp && (!mIsShutterDown)) {
                if (mTempTextIndex == 59) {
                    aGraphics.drawRect(0, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0, true);
                }
                // Pulling back: 24 pixels a frame; once below zero the alert closes and what
                // happens next is chosen from the saved text index.
                mAlertIncCounter -= 24;
                if (mAlertIncCounter < 0) {
                    mIsAlertOn = false;
                    mAlertIncCounter = 0;
                    mIsShutterUp = false;

                    // The next step runs only if nothing replaced the neutral index 10 in the
                    // meantime.
                    if ((pCommonData.mTextIndex == 10)) {
                        if (StateCommonData.mGameMode == 1) {
                            if (mCurrentLevel < 7) {
                                if (mStatusOfLevel != 1) {
                                    // Story levels 1 to 6 before the end: 59 marks the level over
                                    // so checkForEventTexts shows the score board, 50 asks whether
                                    // to retry (state 5, text 14), a flagged resume opens the
                                    // pause menu, and any other text just resets the soft keys.
                                    if (mTempTextIndex == 59) {//show scoreboard
                                        mStatusOfLevel = 1;
                                        mIsLevelOver = true;

                                    } else if (mTempTextIndex == 50) {//ask to retry the level

                                        mIsGameOver = false;

                                        if (mIsPopupOn || mIsAlertOn) {
                                            pCommonData.mPreviousTextIndex = pCommonData.mTextIndex;
                                        }
                                        gameState = 5;
                                        pCommonData.mTextIndex = 14;
                                        pCommonData.mLeftSoftKey = 2;
                                        pCommonData.mRightSoftKey = 3;

                                    } else if (bPauseGameonAlert) {//continue for same level
                                        if (!mIsShowSubMenu) {
                                            pCommonData.mPreviousLeftSoftkey = pCommonData.mLeftSoftKey;
                                            pCommonData.mPreviousRightSoftkey = pCommonData.mRightSoftKey;
                                            pCommonData.mLeftSoftKey = 0;
                                            pCommonData.mRightSoftKey = 10;

                                        }

                                        pCommonData.mSelectedMeuIndex = 0;
                                        mIsShowSubMenu = true;
                                        mPause = true;

                                        if (SoundPlayer.mIsSoundActive) {
                                            pCommonData.mSoundPlayer.stopSound();
                                        }


                                        bPauseGameonAlert = false;

                                    } else {
                                        pCommonData.mLeftSoftKey = 10;
                                        pCommonData.mRightSoftKey = 10;
                                    }
                                } else if (mStatusOfLevel == 1) {//show levelselction page
                                    // After the score board the level menu opens on the next
                                    // level, because the 1-based current level equals the 0-based
                                    // index of the next one.
                                    pCommonData.mSelectedMeuIndex = mCurrentLevel;
                                    gameState = 6;
                                    pCommonData.mLeftSoftKey = 0;
                                    pCommonData.mRightSoftKey = 49;
                                    if (SoundPlayer.mIsSoundActive) {
                                        pCommonData.mSoundPlayer.playSound(0);
                                    }
                                }
                            } else {
                                // Level 7: 50 asks whether to retry, 51 leaves for the menu state,
                                // and the end status shows text 51 as a new alert.
                                if (mTempTextIndex == 50) {//ask to retry the level

                                    mIsGameOver = false;

                                    if (mIsPopupOn || mIsAlertOn) {
                                        pCommonData.mPreviousTextIndex = pCommonData.mTextIndex;
                                    }
                                    gameState = 5;
                                    pCommonData.mTextIndex = 14;
                                    pCommonData.mLeftSoftKey = 2;
                                    pCommonData.mRightSoftKey = 3;

                                } else if (mTempTextIndex == 51) {
                                    resetLevelVariables();
                                    resetMapVariables();
                                    // Switches to state 6 on the menu state; the level flags and
                                    // view were cleared just before.
                                    switchToState(6, true);
                                    pCommonData.mMenuState = 1;
                                    pCommonData.mSelectedMeuIndex = 0;
                                    pCommonData.mLeftSoftKey = 10;
                                    pCommonData.mRightSoftKey = 49;
                                } else if (mStatusOfLevel == 1) {
                                    pCommonData.mTextIndex = 51;
                                    pCommonData.mLeftSoftKey = 9;
                                    pCommonData.mRightSoftKey = 10;
                                    mIsAlertOn = true;
                                }
                            }
                        } else if (StateCommonData.mGameMode == 0) {
                            // Time mode: game over asks whether to retry, 59 goes to level
                            // selection, 77 goes to the main menu, a flagged resume opens the
                            // pause menu, and anything else resets the soft keys.
                            if (mIsGameOver) {//ask to retry the level
                                mIsGameOver = false;

                                if (mIsPopupOn || mIsAlertOn) {
                                    pCommonData.mPreviousTextIndex = pCommonData.mTextIndex;
                                }
                                gameState = 5;
                                pCommonData.mTextIndex = 14;
                                pCommonData.mLeftSoftKey = 2;
                                pCommonData.mRightSoftKey = 3;

                            } else if (mTempTextIndex == 59) {//show levelselction page
                                mStatusOfLevel = 1;
                                mIsLevelOver = true;


                                if (mCurrentLevel < 7) {
                                    // Moves the saved current level forward only while it is below
                                    // the highest unlocked time-mode level; at that level the menu
                                    // just selects it.
                                    if (pCommonData.mPrefs.currentLevel < pCommonData.mPrefs.Max_AttackLevelUnLocked) {
                                        pCommonData.mPrefs.currentLevel = (byte) (mCurrentLevel + 1);
                                        pCommonData.mSelectedMeuIndex = (byte) ((pCommonData.mPrefs.currentLevel - 1));
                                        try {
                                            pCommonData.mPrefs.save(false);
                                        } catch (Exception e) {
                                        }
                                    } else if (pCommonData.mPrefs.currentLevel == pCommonData.mPrefs.Max_AttackLevelUnLocked) {
                                        pCommonData.mSelectedMeuIndex = (byte) ((pCommonData.mPrefs.currentLevel - 1));
                                    }

                                } else {

                                    // After level 7 the selection stays on the last entry, index
                                    // 6.
                                    pCommonData.mSelectedMeuIndex = (byte) 6;

                                }
                                gameState = 6;
                                pCommonData.mLeftSoftKey = 0;
                                pCommonData.mRightSoftKey = 49;
                                if (SoundPlayer.mIsSoundActive) {
                                    pCommonData.mSoundPlayer.playSound(0);
                                }
                            } else if (mTempTextIndex == 77) {//back to the main menu

                                mPause = false;
                                gameState = 0;

                                resetMapVariables();
                                switchToState(6, true);
                                pCommonData.mMenuState = 0;
                                // The main menu shows entries 17 to 22.
                                pCommonData.mStartMenuIndex = 17;
                                pCommonData.mEndMenuIndex = 22;
                                pCommonData.mLeftSoftKey = 0;
                                pCommonData.mRightSoftKey = 10;
                                pCommonData.mSelectedMeuIndex = 0;
                                if (SoundPlayer.mIsSoundActive) {
                                    pCommonData.mSoundPlayer.playSound(0);
                                }
                            } else if (bPauseGameonAlert) {//continue for same level
                                if (!mIsShowSubMenu) {
                                    pCommonData.mPreviousLeftSoftkey = pCommonData.mLeftSoftKey;
                                    pCommonData.mPreviousRightSoftkey = pCommonData.mRightSoftKey;
                                    pCommonData.mLeftSoftKey = 0;
                                    pCommonData.mRightSoftKey = 10;

                                }

                                pCommonData.mSelectedMeuIndex = 0;
                                mIsShowSubMenu = true;
                                mPause = true;

                                if (SoundPlayer.mIsSoundActive) {
                                    pCommonData.mSoundPlayer.stopSound();
                                }


                                bPauseGameonAlert = false;
                            } else {
                                // Zeroing the frame duration keeps this frame out of the
                                // countdown.
                                pCommonData.TimeDuration = 0;
                                pCommonData.mLeftSoftKey = 10;
                                pCommonData.mRightSoftKey = 10;
                            }
                        }
                    }
                }

            } else {
                // Opening: the bars grow 24 a frame and stop at half the screen less half the text
                // height and one font line; with height 320, text 40 and font 12 that is 128,
                // reached as 120 then 144, clamped to 128.
                mAlertIncCounter += 24;
                if (mAlertIncCounter > (StateCommonData.screen_Height >> 1) - (mTextRectHeight >> 1) - pCommonData.mTextComponent.GetNormalFontHeight(0)) {
                    mAlertIncCounter = (short) ((StateCommonData.screen_Height >> 1) - (mTextRectHeight >> 1) - pCommonData.mTextComponent.GetNormalFontHeight(0));
                }
            }
        }

        // Once fully open, a black band covers the game behind the text.
        if (mAlertIncCounter >= (short) ((StateCommonData.screen_Height >> 1) - (mTextRectHeight >> 1) - pCommonData.mTextComponent.GetNormalFontHeight(0))) {
            //cover text from background
            aGraphics.drawRect(0, (StateCommonData.screen_Height >> 1) - (mTextRectHeight >> 1) - pCommonData.mTextComponent.GetNormalFontHeight(0), StateCommonData.screen_Width, mTextRectHeight + (pCommonData.mTextComponent.GetNormalFontHeight(0) << 1), 0x000000, true);
        }
        //Draw Shutter
        aGraphics.drawRect(0, 0, StateCommonData.screen_Width, mAlertIncCounter, 0x000000, true);
        // Bottom bar mirrors the top one; the two 1-pixel lines below mark the bars' inner edges.
        aGraphics.drawRect(0, StateCommonData.screen_Height - mAlertIncCounter, StateCommonData.screen_Width, mAlertIncCounter, 0x000000, true);
        aGraphics.drawRect(0, (mAlertIncCounter), StateCommonData.screen_Width, 1, 0x009900, true);
        aGraphics.drawRect(0, (StateCommonData.screen_Height - mAlertIncCounter), StateCommonData.screen_Width, 1, 0x009900, true);
        //Draw Alert Text


        pCommonData.mTextComponent.DrawString(vTempAlertString, 0, (StateCommonData.screen_Height >> 1) - (mTextRectHeight >> 1), 0, 4, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);

        // Soft keys are not drawn while the bars pull back; text 52 always shows them, and a saved
        // 59 or 52 hides them unless the saved index is 52 with the alert still on.
        if ((!mIsShutterUp) || (mIsShutterDown)) {
            if (pCommonData.mTextIndex == 52) {
                pCommonData.setSoftKeys(aGraphics, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey);
            } else if ((mTempTextIndex != 59) && (mTempTextIndex != 52)) {
                pCommonData.setSoftKeys(aGraphics, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey);
            } else if ((mTempTextIndex == 52) && (mIsAlertOn == true)) {
                pCommonData.setSoftKeys(aGraphics, pCommonData.mLeftSoftKey, pCommonData.mRightSoftKey);
            }
        }
    }

    //show game hud
    public void drawHUD(JDisplay aGraphics) {
        // The clock is in milliseconds: 85000 shows as 1:25.
        byte minutes = (byte) ((pCommonData.TimeElapsed / 1000) / 60);
        byte seconds = (byte) ((pCommonData.TimeElapsed / 1000) % 60);
        short Player_health = mDpsInfo.getPlayerHealth();
        // Health above zero that would make an empty bar is raised to the minimum, so some bar
        // remains; with a maximum of 100, 1 hit point gives 70 / 100 = 0 and triggers this.
        if (Player_health > 0) {
            if (((Player_health * 70) / mDpsInfo.mPlayerMaxHealth) == 0) {
                Player_health = mDpsInfo.mPlayerMinHealth;
                mDpsInfo.struct_DPSInfo[mBen.mHeroType].iHp = mDpsInfo.mPlayerMinHealth;
            }
        }
        // The bar is 70 pixels at full health, scaled linearly.
        short vBarW = (short) ((Player_health * 70) / mDpsInfo.mPlayerMaxHealth);
        // The HUD frame is the top-left 213 by 27 pixels of the HUD image.
        aGraphics.drawImage(mHudImage, 0, 0, 0, 0, 213, 27, 0, 1);
        // Draws lives plus one icons, 7 pixels apart from X 31, each a 6-by-6 cut of the HUD
        // image.
        for (byte i = 0; i <= getPlayerLifes(); i++) {
            aGraphics.drawImage(mHudImage, (31 + (i * 7)), 10, 213, 6, 6, 6, 0, 1);
        }
        // Three 1-pixel rows in three reds form the health bar.
        aGraphics.drawRect(72, 4, vBarW, 1, 0xFF5555, true);
        aGraphics.drawRect(72, 5, vBarW, 1, 0xFF0000, true);
        aGraphics.drawRect(72, 6, vBarW, 1, 0xEE0909, true);


        //Draw Score
        pCommonData.mTextComponent.DrawString(new StringBuffer("").append(MapObject.levelScore).toString(), 154, 5, 0, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);

        //Draw Time
        if (StateCommonData.mGameMode == 0) {//Time Mode
            // Time mode adds the countdown strip, label 75 with a dash, then minutes and seconds
            // right after it.
            aGraphics.drawImage(mHudTimeModePartImage, 51, 13, 0, 0, mHudTimeModePartImage.getWidth(), mHudTimeModePartImage.getHeight(), 0, 1);
            pCommonData.mTextComponent.DrawString(new StringBuffer("").append(pCommonData.mHintText[75]).append("-").toString(), 59, 10, 1, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 1);
            String vSecondsString = "";
            // Seconds below 10 get a leading zero, so 65 seconds shows as 1:05.
            if (seconds < 10) {
                vSecondsString = new StringBuffer().append("0").append(seconds).toString();
            } else {
                vSecondsString = new StringBuffer().append("").append(seconds).toString();
            }
            pCommonData.mTextComponent.DrawString(new StringBuffer().append("").append(minutes).append(":").append(vSecondsString).toString(), 59 + (pCommonData.mTextComponent.GetTextWidth((new StringBuffer("").append(pCommonData.mHintText[75]).append("-").toString()).toCharArray(), 1)), 10, 1, 1, pCommonData.mTextComponent.Defaultvalue, aGraphics, (byte) 0);
        }


    }

    //player hurting effect
    public void doPlayerHurtEffect(JDisplay aGraphics) {
        // The flag flips on each call, so the border shows on every other frame.
        if (mIsBlink) {
            mIsBlink = false;
        } else {
            if (!mIsBlink) {
                mIsBlink = true;
            }
        }
        if (mIsBlink) {
            // Red strips 2 pixels thick along the top, bottom, left and right edges.
            aGraphics.drawRect(0, 0, StateCommonData.screen_Width, 2, 0xFF0000, true);
            aGraphics.drawRect(0, StateCommonData.screen_Height - 2, StateCommonData.screen_Width, StateCommonData.screen_Height, 0xFF0000, true);
            aGraphics.drawRect(0, 0, 2, StateCommonData.screen_Height, 0xFF0000, true);
            aGraphics.drawRect(StateCommonData.screen_Width - 2, 0, StateCommonData.screen_Width, StateCommonData.screen_Height, 0xFF0000, true);
        }

    }

    // Collision including the Player, Enemy, Map and mapObject.
    public void platformCollisionChk() {
        // Bit flags from the map: bit 1 is treated as ground under the player, bit 2 a right wall,
        // bit 4 side ground, bit 8 a left wall.
        mCollisionIndex = 0;

        mCollisionIndex = mMap.CheckCollision(mBen.struct_Player.CurrentAnimFrameRect, mBen.struct_Player.NextAnimFrameRect, mBen.struct_Player.mIsCharacterFlipped, (byte) 0);

        // The script tile index is read after CheckCollision, which sets it and the tile
        // rectangles used below.
        mBen.mPlayerScriptIndex = mMap.getScriptIndex();

        //update players animation coordinate
        mBen.updateAnimPosition(mBen.struct_Player);

        // Script tiles are ignored in states 7, 16, 18, 19, 20, 22, 28 and 29.
        boolean tocheckScript = false;
        if ((mBen.struct_Player.state != 7) && (mBen.struct_Player.state != 16) && (mBen.struct_Player.state != 18) && (mBen.struct_Player.state != 19) && (mBen.struct_Player.state != 28) && (mBen.struct_Player.state != 29) && (mBen.struct_Player.state != 22) && (mBen.struct_Player.state != 20)) {
            tocheckScript = true;

        }
        // Attack states 1, 2, 24, 25 and 26 also skip scripts, except for hero type 2.
        if (((mBen.struct_Player.state == 1) || (mBen.struct_Player.state == 2) || (mBen.struct_Player.state == 24) || (mBen.struct_Player.state == 25) || (mBen.struct_Player.state == 26)) && (mBen.mHeroType != 2)) {
            tocheckScript = false;
        }

        // Tile under the player's feet: row of the bottom edge, column of the left edge, 12 pixels
        // per tile.
        int vTileRow = (mBen.struct_Player.CurrentAnimFrameRect.y + mBen.struct_Player.CurrentAnimFrameRect.dy) / 12;
        int vTileCol = mBen.struct_Player.CurrentAnimFrameRect.x / 12;
        // Left-stop scripts (5, 10, or 3 once the lever is pulled): they apply when the tile top
        // is below the player's lowest quarter (player Y 100, height 40 needs a tile Y above 130)
        // and the player's middle, or left third for hero type 1, is left of the tile's right
        // edge.
        if (((mBen.mPlayerScriptIndex == 5) || (mBen.mPlayerScriptIndex == 10) || ((mBen.mPlayerScriptIndex == 3) && (MapObject.mLeverPressed)))
                && (tocheckScript)
                && ((mMap.Tile_Scipt_Rect.y) > ((mBen.struct_Player.CurrentAnimFrameRect.y + mBen.struct_Player.CurrentAnimFrameRect.dy) - (mBen.struct_Player.CurrentAnimFrameRect.dy / 4)))
                && ((((mBen.mHeroType == 3) || (mBen.mHeroType == 0) || (mBen.mHeroType == 2)) && ((mMap.Tile_Scipt_Rect.x + mMap.Tile_Scipt_Rect.dx) > ((mBen.struct_Player.CurrentAnimFrameRect.x) + (mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber) >> 1))))
                || ((mBen.mHeroType == 1) && ((mMap.Tile_Scipt_Rect.x + mMap.Tile_Scipt_Rect.dx) > ((mBen.struct_Player.CurrentAnimFrameRect.x) + (mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber) / 3)))))) {
            //Reset player pos & state, keep the player left of the script tile
            mBen.struct_Player.state = 20;
            // The player is put in state 20 at frame 0, resized to that frame, placed at the
            // tile's top and kept from crossing the tile's right edge.
            mBen.struct_Player.iCharFrameNumber = 0;
            mBen.updateNextFrame();
            mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
            mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
            mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Scipt_Rect.y;
            if (mBen.struct_Player.CurrentAnimFrameRect.x + mBen.struct_Player.CurrentAnimFrameRect.dx > mMap.Tile_Scipt_Rect.x + mMap.Tile_Scipt_Rect.dx) {
                mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_Scipt_Rect.x + mMap.Tile_Scipt_Rect.dx - mBen.struct_Player.CurrentAnimFrameRect.dx;
            }
        } else if (((mBen.mPlayerScriptIndex == 6)
                || ((mBen.mPlayerScriptIndex == 1) && ((Map.getFirstByte(Map.MapData.MapBoundArray[vTileRow][vTileCol + 1])) == 6))
                || (mBen.mPlayerScriptIndex == 11) || ((mBen.mPlayerScriptIndex == 4) && (MapObject.mLeverPressed)))
                && (tocheckScript)
                && ((mMap.Tile_Scipt_Rect.y) > ((mBen.struct_Player.CurrentAnimFrameRect.y + mBen.struct_Player.CurrentAnimFrameRect.dy) - (mBen.struct_Player.CurrentAnimFrameRect.dy >> 2)))
                && ((((mBen.mHeroType == 3) || (mBen.mHeroType == 0) || (mBen.mHeroType == 2)) && ((mMap.Tile_Scipt_Rect.x) < ((mBen.struct_Player.CurrentAnimFrameRect.x) + (mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber) >> 1))))
                || ((mBen.mHeroType == 1) && ((mMap.Tile_Scipt_Rect.x) < (mBen.struct_Player.CurrentAnimFrameRect.x) + ((mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber) << 1) / 3))))) {
            //Reset player pos & state, keep the player right of the script tile
            mBen.struct_Player.state = 20;
            mBen.struct_Player.iCharFrameNumber = 0;
            mBen.updateNextFrame();
            mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
            mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
            mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Scipt_Rect.y;
            // The left edge is pushed back to the tile's left edge when it has moved past it.
            if (mBen.struct_Player.CurrentAnimFrameRect.x < mMap.Tile_Scipt_Rect.x) {
                mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_Scipt_Rect.x;
            }
        } else {
            // Landing: states 20, 8, 19 and 29 switch to a standing state when ground is found.
            if ((mCollisionIndex & 1) == 1) {
                if ((mBen.struct_Player.state == 20) || (mBen.struct_Player.state == 8) || (mBen.struct_Player.state == 19) || (mBen.struct_Player.state == 29)) {
                    if (mBen.struct_Player.state == 8) {
                        // For state 8 facing right, X shifts by the next frame's width less the
                        // first state-6 frame's width, so the right edge stays put as the size
                        // changes.
                        mBen.struct_Player.CurrentAnimFrameRect.x = (!mBen.struct_Player.mIsCharacterFlipped) ? (mBen.struct_Player.CurrentAnimFrameRect.x + mBen.struct_Player.NextAnimFrameRect.dx - mBen.charAnimation.mObjAnimationsArray[6].AnimationFrames[0].FrameWidth) : mBen.struct_Player.CurrentAnimFrameRect.x;
                    } else if ((mBen.struct_Player.state == 19) || (mBen.struct_Player.state == 29)) {
                        // States 19 and 29 step through their remaining frames so each frame's
                        // position offset is applied before landing.
                        int vNextFrameNumber = mBen.struct_Player.iCharFrameNumber + 1;
                        for (int i = vNextFrameNumber; i < mBen.charAnimation.mObjAnimationsArray[mBen.struct_Player.state].NOFFrames; i++) {
                            mBen.struct_Player.iCharFrameNumber++;
                            mBen.struct_Player.mIsAnimPosUpdated = false;
                            mBen.updateAnimPosition(mBen.struct_Player);
                        }
                    }

                    // Landing state is 17 at frame 1, or 21 after state 19 (also after 29 for hero
                    // type 1, which then uses frame 0).
                    mBen.struct_Player.iCharFrameNumber = 1;

                    if (mBen.mHeroType == 1) {
                        if ((mBen.struct_Player.state == 19) || (mBen.struct_Player.state == 29)) {
                            mBen.struct_Player.iCharFrameNumber = 0;
                            mBen.struct_Player.state = 21;
                        } else {
                            mBen.struct_Player.state = 17;
                        }
                    } else {
                        if (mBen.struct_Player.state == 19) {
                            mBen.struct_Player.state = 21;
                        } else {
                            mBen.struct_Player.state = 17;
                        }
                    }
                    mBen.updateNextFrame();
                    mBen.struct_Player.mIsAnimPosUpdated = false;
                    mBen.updateAnimPosition(mBen.struct_Player);
                    // Feet are set on the ground: Y is the ground tile's Y less the new frame's
                    // height.
                    mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Y_Cordinate.y - mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                }
            } else if ((mCollisionIndex & 1) != 1) {
                // No ground: states 17 and 6 (only 6 for hero type 3) start falling in state 20 at
                // frame 1.
                if (mBen.mHeroType == 3) {
                    if (mBen.struct_Player.state == 6) {
                        mBen.struct_Player.state = 20;
                        mBen.struct_Player.iCharFrameNumber = 1;
                    }
                } else if ((mBen.struct_Player.state == 17) || (mBen.struct_Player.state == 6)) {
                    mBen.struct_Player.state = 20;
                    mBen.struct_Player.iCharFrameNumber = 1;
                }
            }
            //Collision For Side Ground
            if (((mCollisionIndex & 4) == 4) && ((mBen.struct_Player.state == 7) || (mBen.struct_Player.state == 28) || (mBen.struct_Player.state == 18))) {
                // Side ground in states 7, 28 and 18 pushes the player down to the tile's Y if it
                // is above it.
                if (mBen.struct_Player.CurrentAnimFrameRect.y < mMap.Tile_Y_Cordinate.y) {
                    mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Y_Cordinate.y;
                }

            }
        }

        //Check For Right Bound
        if (((mCollisionIndex & 2) == 2) && (!mBen.struct_Player.mIsCharacterFlipped)
                && (mBen.struct_Player.state != 16) && (mBen.struct_Player.state != 18) && (mBen.struct_Player.state != 19)
                && (((mBen.struct_Player.state != 22) && (mBen.mHeroType == 3)) || (mBen.mHeroType != 3))
                && (((mBen.struct_Player.state != 26) && (mBen.mHeroType != 2)) || (mBen.mHeroType == 2))) {
            // Right wall: the bound cell one row below the hit tile is checked; below 15, and with
            // bit 2 set or the player above the tile's lower edge, the player is pushed left. Tile
            // X 240, next width 20, player X 225: 245 passes 240, so X becomes 220.
            int row = mMap.Tile_X_Cordinate.y / 12;
            int col = mMap.Tile_X_Cordinate.x / 12;
            int bounds = Map.getSecondByte(Map.MapData.MapBoundArray[row + 1][col]);

            if ((bounds < 15)
                    && (((bounds & 2) == 2) || (mBen.struct_Player.CurrentAnimFrameRect.y < mMap.Tile_X_Cordinate.y + 12))
                    && ((mBen.struct_Player.CurrentAnimFrameRect.x + mBen.struct_Player.NextAnimFrameRect.dx) > mMap.Tile_X_Cordinate.x)) {
                mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_X_Cordinate.x - mBen.struct_Player.NextAnimFrameRect.dx;
            }
        }
        //Check For Left Bound
        if (((mCollisionIndex & 8) == 8) && (mBen.struct_Player.mIsCharacterFlipped)
                && (mBen.struct_Player.state != 16) && (mBen.struct_Player.state != 18) && (mBen.struct_Player.state != 19)
                && (((mBen.struct_Player.state != 22) && (mBen.mHeroType == 3)) || (mBen.mHeroType != 3))
                && (((mBen.struct_Player.state != 26) && (mBen.mHeroType != 2)) || (mBen.mHeroType == 2))) {
            // Left wall mirrors the right one using bit 8, setting the left edge to the tile's X.
            int row = mMap.Tile_X_Cordinate.y / 12;
            int col = mMap.Tile_X_Cordinate.x / 12;
            int bounds = 0;
            bounds = Map.getSecondByte(Map.MapData.MapBoundArray[row + 1][col]);
            if ((bounds < 15)
                    && (((bounds & 8) == 8) || (mBen.struct_Player.CurrentAnimFrameRect.y < mMap.Tile_X_Cordinate.y + 12))
                    && (mBen.struct_Player.CurrentAnimFrameRect.x < mMap.Tile_X_Cordinate.x)) {
                mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_X_Cordinate.x;
            }
        }
    }

    //new requirement variables default state
    public void resetPlayerProps() {
        // Puts the player back at the level start facing right, with the hurt border off.
        mCollisionEffect = false;
        toshowCollisionEffect = 0;
        mBen.sIsPlayerAnimationStopped = false;
        mBen.struct_Player.mIsCharacterFlipped = false;
        mBen.initPlayer(mCurrentLevel);
        //reduce the mLife
        setPlayerLifes((byte) (getPlayerLifes() - 1));

        // One life is taken above, then health is refilled to the maximum.
        mDpsInfo.struct_DPSInfo[mBen.mHeroType].iHp = mDpsInfo.mPlayerMaxHealth;
    }

    //methods invoked each time a key is pressed on the device
    protected void keyHit(int keyCode) {
        // With key control off, presses are ignored entirely.
        if (mKeyControl) {
            // Only in open play with health left, and not while on script 9, is the first press
            // passed to the player.
            if ((gameState == 0) && ((!mPause) && (!mIsAlertOn) && (!mIsPopupOn) && (!mIsShowSubMenu) && (!mIsScoreBoardDisplayed) && (mDpsInfo.getPlayerHealth() > 0) && (mBen.mPlayerScriptIndex != 9)))
            {//Key Pad codes
                mIskeyPressedOnce = true;
                mIskeyReleased = false;
                mBen.KEYPRESS_Ben(keyCode);
            }

            // Codes -7 and -6 are handled as the two soft keys, -5 and 53 as select, and the rest
            // as directions, each pairing a negative code with a digit key code.
            switch (keyCode) {
                case -7:
                    if (gameState == 0) {
                        // Skips a running pan: if the target object is still active the view jumps
                        // back to the pan start, otherwise to the pan target (clamped to the map
                        // bottom), and the player is shifted by its offset from that point.
                        if (mDynPanActivated && !mIsShowSubMenu) {
                            if (keyCode != 53 && keyCode != -5) {
                                resetDynamicPanVariable();
                                if (mMapObjects.pMapLayerInfo[0][mDestMapObjectId].isActive) {
                                    setMapXY(mDynamicStartPosX, mDynamicStartPosY);
                                    int vPanDiffX = mBen.getCharacterXOnCanvas(mBen.struct_Player) - mDynamicStartPosX;
                                    int vPanDiffY = mBen.getCharacterYOnCanvas(mBen.struct_Player) - mDynamicStartPosY;
                                    mBen.setCharacterXOnCanvas(mBen.getCharacterXOnCanvas(mBen.struct_Player) + vPanDiffX, mBen.struct_Player);
                                    mBen.setCharacterYOnCanvas(mBen.getCharacterYOnCanvas(mBen.struct_Player) + vPanDiffY, mBen.struct_Player);
                                } else {

                                    if ((mDynamicDestPosY + StateCommonData.screen_Height) >= Map.MAP_HIG) {
                                        mDynamicDestPosY = Map.MAP_HIG - StateCommonData.screen_Height;
                                    }
                                    setMapXY(mDynamicDestPosX, mDynamicDestPosY);
                                    int vPanDiffX = mBen.getCharacterXOnCanvas(mBen.struct_Player) - mDynamicDestPosX;
                                    int vPanDiffY = mBen.getCharacterYOnCanvas(mBen.struct_Player) - mDynamicDestPosY;
                                    mBen.setCharacterXOnCanvas(mBen.getCharacterXOnCanvas(mBen.struct_Player) + vPanDiffX, mBen.struct_Player);
                                    mBen.setCharacterYOnCanvas(mBen.getCharacterYOnCanvas(mBen.struct_Player) + vPanDiffY, mBen.struct_Player);
                                }
                                // Applies the same animation switch and bound clearing as arriving
                                // at the target in dynamicPan.
                                if (mCurrentLevel == 5 || mCurrentLevel == 7) {
                                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].animId = 27;
                                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].current_frame = 0;
                                    for (int i = 0; i < 6; i++) {
                                        //Update map bounds
                                        Map.MapData.MapBoundArray[mDynTileRow + i][mDynTileCol] &= 0xff00;
                                    }
                                } else if (mCurrentLevel == 6) {
                                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].animId = 29;
                                    mMapObjects.pMapLayerInfo[0][mDestMapObjectId].current_frame = 0;
                                    for (int i = 0; i < 6; i++) {
                                        //Update map bounds
                                        Map.MapData.MapBoundArray[mDynTileRow][mDynTileCol + i] &= 0xff00;
                                    }
                                }
                            }
                        } else if (mIsPopupOn && (6 == pCommonData.mRightSoftKey) && (!mIsShowSubMenu)) {
                            // The next-popup key (right soft key 6) closes the popup and hides
                            // every popup row of this level and status; row 0 is not visited by
                            // this loop.
                            mIsPopupOn = false;
                            mPause = false;
                            for (int i = DeviceConstants.gameMsgsDecisionArray.length - 1; i > 0; i--) {
                                if (DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel && DeviceConstants.gameMsgsDecisionArray[i][2] == mStatusOfLevel && DeviceConstants.gameMsgsDecisionArray[i][1] == 1) {
                                    DeviceConstants.gameMsgsDecisionArray[i][4] = 0;
                                }
                            }
                        }

                    } else if (gameState == 1) {
                        // Leaving the instructions puts back the text index saved when they
                        // opened.
                        if (mIsPopupOn || mIsAlertOn) {
                            pCommonData.mTextIndex = pCommonData.mPreviousTextIndex;

                        }
                        gameState = 0;
                        pCommonData.mTitleIndex = 10;
                        pCommonData.mTextComponent.reset();

                    } else if (gameState == 5) {
                        // On the retry question (text 14) this key goes to the main menu; on other
                        // confirmations it just returns to play.
                        if (pCommonData.mTextIndex == 14) {
                            pCommonData.mTitleIndex = 10;
                            mPause = false;
                            gameState = 0;

                            resetMapVariables();
                            switchToState(6, true);
                            pCommonData.mMenuState = 0;
                            pCommonData.mStartMenuIndex = 17;
                            pCommonData.mEndMenuIndex = 22;
                            pCommonData.mLeftSoftKey = 0;
                            pCommonData.mRightSoftKey = 10;
                            pCommonData.mSelectedMeuIndex = 0;
                            if (SoundPlayer.mIsSoundActive) {
                                pCommonData.mSoundPlayer.playSound(0);
                            }
                        } else {
                            if (mIsPopupOn || mIsAlertOn) {
                                pCommonData.mTextIndex = pCommonData.mPreviousTextIndex;
                            }
                            gameState = 0;
                        }

                    } else if (gameState == 6) {
                        // From level selection this key returns to the main menu with its music.
                        mPause = false;
                        gameState = 0;

                        resetMapVariables();
                        switchToState(6, true);
                        pCommonData.mMenuState = 0;
                        pCommonData.mStartMenuIndex = 17;
                        pCommonData.mEndMenuIndex = 22;
                        pCommonData.mLeftSoftKey = 0;
                        pCommonData.mRightSoftKey = 10;
                        pCommonData.mSelectedMeuIndex = 0;
                        if (SoundPlayer.mIsSoundActive) {
                            pCommonData.mSoundPlayer.playSound(0);
                        }
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    switch (gameState) {
                        case 0:
                            // Select in play handles the top overlay first: popup, then score
                            // board, then alert, then pause, then the pause menu.
                            if (mIsPopupOn && (!mIsShowSubMenu)) {
                                //clear memory
                                pCommonData.mTextComponent.reset();
                                // Closing a popup resumes play and allows the pause menu.
                                mIsPopupOn = false;
                                mPause = false;
                                mIsSubMenuActive = true;
                            } else if (mIsScoreBoardDisplayed) {
                                mIsScoreBoardDisplayed = false;
                                // A new best score shows alert 52 before moving on; otherwise the
                                // next level is offered, or text 51 after level 7.
                                if (mIsHighScoreAchieved) {
                                    mIsHighScoreAchieved = false;
                                    mIsAlertOn = true;
                                    pCommonData.mTextIndex = 52;
                                    pCommonData.mLeftSoftKey = 9;
                                    pCommonData.mRightSoftKey = 10;
                                } else {
                                    if (mCurrentLevel < 7) {
                                        pCommonData.mSelectedMeuIndex = (mCurrentLevel);
                                        gameState = 6;
                                        pCommonData.mLeftSoftKey = 0;
                                        pCommonData.mRightSoftKey = 49;
                                        if (SoundPlayer.mIsSoundActive) {
                                            pCommonData.mSoundPlayer.playSound(0);
                                        }
                                    } else {
                                        mIsAlertOn = true;
                                        pCommonData.mTextIndex = 51;
                                        pCommonData.mLeftSoftKey = 9;
                                        pCommonData.mRightSoftKey = 10;
                                    }

                                }
                            } else if (mIsAlertOn && (!mIsShowSubMenu)) {//close the alert
                                // An alert closes only once its bars are fully open and not
                                // pulling back.
                                if ((!mIsShutterUp) && (mAlertIncCounter >= (StateCommonData.screen_Height >> 1) - (mTextRectHeight >> 1) - pCommonData.mTextComponent.GetNormalFontHeight(0))) {

                                    mIsShutterDown = true;
                                    bPauseGameonAlert = false;
                                }
                            } else if (!mIsShowSubMenu && (!mIsAlertOn) && (!mPause) && (!mDynPanActivated) && (!mIsExitScriptCaught)) {//Pause the game and invoke the menu
                                // Only code -6 pauses; select codes 53 and -5 are ignored here.
                                if (keyCode != 53 && keyCode != -5) {
                                    mPause = true;

                                    pCommonData.mSelectedMeuIndex = 0;
                                    pCommonData.mLeftSoftKey = 0;
                                    pCommonData.mRightSoftKey = 10;
                                    mIsShowSubMenu = true;

                                    if (SoundPlayer.mIsSoundActive) {
                                        pCommonData.mSoundPlayer.stopSound();
                                    }
                                }
                            } else if (mIsShowSubMenu) {//Subtask under the submenu such as Restart , sound and help
                                // With the pause menu open, select runs the highlighted item.
                                handleSubMenu();
                            }
                            break;
                        case 3:
                            // Advancing a cutscene: the first drawable row of this level and
                            // status becomes the next page; otherwise a row of this level with
                            // another status moves to the next picture and returns to play, and
                            // when the pictures run out play resumes and the picture is freed.
                            pCommonData.mTextComponent.reset();
                            for (int i = 0; i < DeviceConstants.gameMsgsDecisionArray.length; i++) {
                                if ((DeviceConstants.gameMsgsDecisionArray[i][2] == mStatusOfLevel) && (DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel) && DeviceConstants.gameMsgsDecisionArray[i][1] == 0) {
                                    if ((DeviceConstants.gameMsgsDecisionArray[i][4] == 1)) {
                                        // Each page shown moves the picture index forward too.
                                        mInBetweenCutScenceNumber++;
                                        DeviceConstants.gameMsgsDecisionArray[i][4] = 0;
                                        mAnimationType = DeviceConstants.gameMsgsDecisionArray[i][6];

                                        pCommonData.mTitleIndex = 10;
                                        pCommonData.mTextIndex = DeviceConstants.gameMsgsDecisionArray[i][3];
                                        pCommonData.mLeftSoftKey = 9;
                                        pCommonData.mRightSoftKey = 1;

                                        break;
                                    }
                                } else if ((i <= (DeviceConstants.gameMsgsDecisionArray.length - 1)) && ((DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel) && DeviceConstants.gameMsgsDecisionArray[i][2] != mStatusOfLevel && DeviceConstants.gameMsgsDecisionArray[i][1] == 0)) {
                                    if (mInBetweenCutScenceNumber < (mMaxCutScenceinOneLevel - 1)) {
                                        mInBetweenCutScenceNumber++;
                                        // The picture is looked up by the row's level; an empty
                                        // name clears the picture.
                                        if (!(DeviceConstants.CutsceneImages[(DeviceConstants.gameMsgsDecisionArray[i][0] - 1)][mInBetweenCutScenceNumber].equals(mEmptyString))) {
                                            imgCutScence = new JImage();
                                            imgCutScence.load(DeviceConstants.CutsceneImages[(DeviceConstants.gameMsgsDecisionArray[i][0] - 1)][mInBetweenCutScenceNumber], null);
                                        } else {
                                            imgCutScence = null;
                                        }
                                        gameState = 0;
                                        mPause = false;
                                        if (SoundPlayer.mIsSoundActive) {
                                            pCommonData.mSoundPlayer.stopSound();
                                        }

                                        break;
                                    }

                                } else {
                                    if (mInBetweenCutScenceNumber >= (mMaxCutScenceinOneLevel - 1)) {
                                        gameState = 0;
                                        mPause = false;
                                        if (SoundPlayer.mIsSoundActive) {
                                            pCommonData.mSoundPlayer.stopSound();
                                        }

                                        unloadCutsceneResource();
                                        break;
                                    }
                                }

                            }
                            // After any cutscene key the pause menu is hidden but allowed.
                            mIsShowSubMenu = false;
                            mIsSubMenuActive = true;
                            break;


                        case 5:
                            // Confirmation: select codes 53 and -5 do nothing here; the other key
                            // acts.
                            if (keyCode != 53 && keyCode != -5) {
                                if (mIsShowSubMenu) {//Subtask under the submenu such as Restart , sound and help
                                    // From the pause menu, item 1 restarts (job 102), item 4 quits
                                    // to the main menu, and the others reload (job 103); outside
                                    // the menu it retries (job 104).
                                    if (pCommonData.mSelectedMeuIndex == 1) {
                                        //restart
                                        pCommonData.mPaintLoadingScreen = true;
                                        pCommonData.paintLoadingScreen(pCommonData.mJDisplay);
                                        pCommonData.mloadingCounter = 0;
                                        pCommonData.mStateCounter = 102;
                                        mIsShowSubMenu = false;
                                        mPause = false;
                                    } else if (pCommonData.mSelectedMeuIndex == 4) {
                                        mPause = false;
                                        gameState = 0;

                                        resetMapVariables();
                                        switchToState(6, true);
                                        pCommonData.mMenuState = 0;
                                        pCommonData.mStartMenuIndex = 17;
                                        pCommonData.mEndMenuIndex = 22;
                                        pCommonData.mLeftSoftKey = 0;
                                        pCommonData.mRightSoftKey = 10;
                                        pCommonData.mSelectedMeuIndex = 0;
                                        if (SoundPlayer.mIsSoundActive) {
                                            pCommonData.mSoundPlayer.playSound(0);
                                        }
                                    } else {
                                        pCommonData.mPaintLoadingScreen = true;
                                        pCommonData.paintLoadingScreen(pCommonData.mJDisplay);
                                        pCommonData.mloadingCounter = 0;
                                        pCommonData.mStateCounter = 103;
                                    }

                                } else {
                                    //retry
                                    pCommonData.paintLoadingScreen(pCommonData.mJDisplay);
                                    pCommonData.mPaintLoadingScreen = true;
                                    pCommonData.mloadingCounter = 0;
                                    pCommonData.mStateCounter = 104;
                                }
                            }

                            break;
                        case 6:
                            // Choosing a level: story mode marks every message row to show again,
                            // and state 2 lets update's case 2 start the load.
                            if (StateCommonData.mGameMode == 1) {

                                for (byte i = (byte) (DeviceConstants.gameMsgsDecisionArray.length - 1); i >= 0; i--) {
                                    DeviceConstants.gameMsgsDecisionArray[i][4] = 1; //set drawable
                                }

                            }
                            gameState = 2;
                            break;
                    }
                    break;
                case -4:
                case 54:
                    if (gameState == 6) {
                        //next menu
                        pCommonData.mSelectedMeuIndex++;
                        // The next entry is capped at the highest unlocked level less one: with 3
                        // unlocked the index stops at 2; time mode uses its own limit.
                        byte MAX_UNLOCKED = pCommonData.mPrefs.Max_LevelUnLocked;
                        if (StateCommonData.mGameMode == 0) {
                            MAX_UNLOCKED = pCommonData.mPrefs.Max_AttackLevelUnLocked;

                        }
                        if ((MAX_UNLOCKED - 1) < pCommonData.mSelectedMeuIndex) {
                            pCommonData.mSelectedMeuIndex = (byte) (MAX_UNLOCKED - 1);
                        }

                    }
                    break;
                case -3:
                case 52:
                    if (gameState == 6) {
                        // The previous entry stops at index 0.
                        pCommonData.mSelectedMeuIndex--;
                        if (0 > pCommonData.mSelectedMeuIndex) {
                            pCommonData.mSelectedMeuIndex = 0;
                        }
                    }
                    break;
                case -2:
                case 56:
                    if (gameState == 0) {
                        // Down in the pause menu wraps from item 4 to 0; in a popup, the
                        // instructions or a cutscene it scrolls the text.
                        if (mPause && mIsShowSubMenu) {
                            pCommonData.mSelectedMeuIndex++;

                            if (4 < pCommonData.mSelectedMeuIndex) {
                                pCommonData.mSelectedMeuIndex = 0;
                            }
                        }
                        if (mIsPopupOn && !mIsShowSubMenu) {
                            pCommonData.mTextComponent.ScrollDown();
                        }

                    } else if ((gameState == 1) || (gameState == 3)) {
                        pCommonData.mTextComponent.ScrollDown();
                    }
                    break;
                case -1:
                case 50:
                    if (gameState == 0) {
                        // Up wraps from item 0 to 4.
                        if (mPause && mIsShowSubMenu) {
                            pCommonData.mSelectedMeuIndex--;
                            if (0 > pCommonData.mSelectedMeuIndex) {
                                pCommonData.mSelectedMeuIndex = 4;
                            }
                        }
                        if (mIsPopupOn && !mIsShowSubMenu) {
                            pCommonData.mTextComponent.ScrollUp();
                        }
                    } else if ((gameState == 1) || (gameState == 3)) {
                        pCommonData.mTextComponent.ScrollUp();
                    }
                    break;
            }
        }
    }

    //methods invoked each time a key is held down on the device
    protected void keyPressed(int keyCode) {
        // Held keys follow the same open-play checks as single presses.
        if ((gameState == 0) && ((!mPause) && (!mIsAlertOn) && (!mIsPopupOn) && (!mIsShowSubMenu) && (!mIsScoreBoardDisplayed) && (mDpsInfo.getPlayerHealth() > 0) && (mBen.mPlayerScriptIndex != 9)))
        {//Key Pad codes
            mIskeyPressedOnce = false;
            mIskeyReapeated = true;
            mIskeyReleased = false;

            // Held keys reach the player only after ActivatekeyBen has opened the gate.
            ActivatekeyBen();
            if (toCallKeyPressBen) {
                mBen.KEYPRESS_Ben(keyCode);
            }
        }
    }

    /**
     * Once set, the gate stays open until a reset clears it; until then each held key rescans the
     * table.
     */
    public void ActivatekeyBen() {
        if (!toCallKeyPressBen) {
            boolean activateKeys = true;
            for (int i = 0; i < DeviceConstants.gameMsgsDecisionArray.length; i++) {
                // Any drawable row of this level with status 0 keeps the gate closed.
                if ((DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel && DeviceConstants.gameMsgsDecisionArray[i][2] == 0 && DeviceConstants.gameMsgsDecisionArray[i][4] == 1)) {
                    activateKeys = false;
                    break;
                }
            }
            if (activateKeys) {
                toCallKeyPressBen = true;
            }
        }
    }

    //methods invoked each time a key is released on the device
    protected void keyReleased(int aKeyCode) {
        // A release is recorded only while input is on.
        if (mKeyControl) {
            mIskeyPressedOnce = false;
            mIskeyReapeated = false;
            mIskeyReleased = true;
        }
    }

    // Handle the selected submenu function.
    public void handleSubMenu() {
        // Items 0 to 4 match the five pause-menu entries drawn by Display.
        switch (pCommonData.mSelectedMeuIndex) {
            case 0://resume
                // Resume restores the saved soft keys under a popup and unpauses only if no popup
                // or alert remains.
                if (mIsPopupOn) {
                    pCommonData.mLeftSoftKey = pCommonData.mPreviousLeftSoftkey;
                    pCommonData.mRightSoftKey = pCommonData.mPreviousRightSoftkey;
                }
                mIsShowSubMenu = false;

                if (!mIsPopupOn && !mIsAlertOn) {
                    mPause = false;
                }
                break;

            case 1://restart
                // Restart first asks for confirmation (text 64); confirming leads to job 102 in
                // keyHit.
                if (mIsPopupOn || mIsAlertOn) {
                    pCommonData.mPreviousTextIndex = pCommonData.mTextIndex;
                }
                gameState = 5;
                pCommonData.mTextIndex = 64;
                pCommonData.mLeftSoftKey = 2;
                pCommonData.mRightSoftKey = 3;
                break;

            case 2://sound On/off
                // Toggles sound, playing sound 1 when it comes on.
                SoundPlayer.mIsSoundActive = !SoundPlayer.mIsSoundActive;
                if (SoundPlayer.mIsSoundActive) {
                    pCommonData.mSoundPlayer.playSound(1);
                } else {
                    pCommonData.mSoundPlayer.stopSound();
                }
                break;
            // Instructions show title 23 and text 30 from the top, saving the overlay's text index
            // to return to.
            case 3://Instruction
                if (mIsPopupOn || mIsAlertOn) {
                    pCommonData.mPreviousTextIndex = pCommonData.mTextIndex;
                }
                gameState = 1;
                pCommonData.mTitleIndex = 23;
                pCommonData.mTextIndex = 30;
                pCommonData.mLeftSoftKey = 10;
                pCommonData.mRightSoftKey = 1;
                pCommonData.mTextComponent.reset();

                break;

            case 4://quit game
                // Quit asks for confirmation (text 16); confirming item 4 goes to the main menu.
                if (mIsPopupOn || mIsAlertOn) {
                    pCommonData.mPreviousTextIndex = pCommonData.mTextIndex;
                }
                gameState = 5;
                pCommonData.mTextIndex = 16;
                pCommonData.mLeftSoftKey = 2;
                pCommonData.mRightSoftKey = 3;
                break;
        }
    }

    //set variable to control keys
    public void setkeyControl(boolean aControl) {
        mKeyControl = aControl;
    }

    //get control of keys
    public boolean getkeyControl() {
        return mKeyControl;
    }

    //load basic resources used in game
    public void loadGameResources() {
        // Each HUD image loads only when its field is null, so repeated calls reuse them.
        if (mHudImage == null) {
            mHudImage = new JImage();
            mHudImage.load("/hud.png", null);
        }
        if (mHudTimeModePartImage == null) {
            mHudTimeModePartImage = new JImage();
            mHudTimeModePartImage.load("/hud_timemode_part.png", null);
        }
    }

    //load cut scene image used in mid game
    public void loadCutsceneResource() {
        // Each cutscene row of this level with a picture set resets the picture index, loads the
        // first picture and lays out the boxes; later rows overwrite earlier ones, so the last
        // match decides.
        for (int i = 0; i < DeviceConstants.gameMsgsDecisionArray.length; i++) {
            if ((DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel)) {
                if ((DeviceConstants.gameMsgsDecisionArray[i][1] == 0 && DeviceConstants.gameMsgsDecisionArray[i][5] != 0)) {
                    mInBetweenCutScenceNumber = 0;
                    // Column 5 is the 1-based picture set, and the row length bounds the index.
                    mMaxCutScenceinOneLevel = DeviceConstants.CutsceneImages[(DeviceConstants.gameMsgsDecisionArray[i][5] - 1)].length;
                    if (!(DeviceConstants.CutsceneImages[(DeviceConstants.gameMsgsDecisionArray[i][5] - 1)][mInBetweenCutScenceNumber].equals(mEmptyString))) {
                        imgCutScence = new JImage();
                        imgCutScence.load(DeviceConstants.CutsceneImages[(DeviceConstants.gameMsgsDecisionArray[i][5] - 1)][mInBetweenCutScenceNumber], null);
                    } else {
                        imgCutScence = null;
                    }
                    int vHeight = 0;

                    if (imgCutScence != null) {
                        mCutSceneRect.TextBox_W = imgCutScence.getWidth();
                        mCutSceneRect.TextBox_H = imgCutScence.getHeight();
                        mCutSceneRect.TextBox_X = (StateCommonData.screen_Width >> 1) - (mCutSceneRect.TextBox_W >> 1);
                        // Picture at Y 35 and centred; text 35 pixels below it. Screen 320,
                        // picture 120, font 12: text height 320 - (35 + 120 + 24 + 35) = 106, at Y
                        // 190.
                        mCutSceneRect.TextBox_Y = 35;

                        vHeight = StateCommonData.screen_Height - (mCutSceneRect.TextBox_Y + mCutSceneRect.TextBox_H + (pCommonData.mTextComponent.GetNormalFontHeight(0) << 1) + 35);

                        mCutSceneTextRect.TextBox_W = StateCommonData.screen_Width - 8;
                        mCutSceneTextRect.TextBox_H = vHeight;
                        mCutSceneTextRect.TextBox_X = 4;
                        mCutSceneTextRect.TextBox_Y = mCutSceneRect.TextBox_Y + mCutSceneRect.TextBox_H + 35;
                        mCutSceneTextRect.Scrolling = 0;

                    } else {
                        // With no picture the text starts at Y 35 and fills the rest, less two
                        // lines and 35 pixels; level 3 moves it 100 pixels lower.
                        vHeight = StateCommonData.screen_Height - ((pCommonData.mTextComponent.GetNormalFontHeight(0) << 1) + 35);
                        mCutSceneTextRect.TextBox_W = StateCommonData.screen_Width - 8;
                        mCutSceneTextRect.TextBox_H = vHeight;
                        mCutSceneTextRect.TextBox_X = 4;
                        mCutSceneTextRect.TextBox_Y = 35;
                        if (mCurrentLevel == 3) {
                            mCutSceneTextRect.TextBox_Y += 100;
                        }
                        mCutSceneTextRect.Scrolling = 0;

                    }
                }
            }
        }
    }

    //update the map. on basis of movement of player
    public void updateMap() {
        //get Map screen x y
        int vMapX = getMapXPosition();
        int vMapY = getMapYPosition();
        //get player details
        int vCharacterScreenX = mBen.getCharacterXOnScreen(mBen.struct_Player);
        int vCharacterScreenY = mBen.getCharacterYOnScreen(mBen.struct_Player);
        int vCharacterWidth = mBen.getCharacterWidth(mBen.struct_Player);
        int vCharacterHeight = mBen.getCharacterHeight(mBen.struct_Player);
        int vRightXCharacter = 0;
        int vXDisplacement = 0;
        int vYDisplacement = 0;
        int vDifferenceInYPanLimit = 0;
        // Lag up to 15 pixels moves the view by that lag; beyond that the speed is raised by 2.
        int vPanningBufferLimit = 5;
        int v75PercentBottomViewLimit = 100;

        // Extra step used when the player nears the screen edge behind it.
        int diff_for_moonwalk = 12;

        // Speed decays by 1 a frame above 10 and never passes 20.
        if (mCurrentPanningSpeed > 10) {
            mCurrentPanningSpeed--;
        }
        if (mCurrentPanningSpeed > 20) {
            mCurrentPanningSpeed = 20;
        }
        // Facing right the view keeps the player near the left margin, leaving room ahead; a
        // player within 12 pixels of the left edge pulls it back with the extra step.
        if (!mBen.struct_Player.mIsCharacterFlipped) {
            if (vCharacterScreenX > (mPanLeftX) || (vCharacterScreenX < diff_for_moonwalk)) {
                if (vCharacterScreenX < diff_for_moonwalk) {
                    vXDisplacement = Math.abs(vCharacterScreenX);
                } else if (vCharacterScreenX > (mPanLeftX)) {
                    vXDisplacement = Math.abs(vCharacterScreenX - (mPanLeftX));
                }

                // A lag of 10 or more is replaced by the current speed: screen X 60 against a
                // margin of 36 lags 24, which is over 15, so the speed goes up by 2 and the view
                // moves by the speed.
                if (vXDisplacement >= 10) {
                    if (vXDisplacement - 10 > vPanningBufferLimit) {
                        mCurrentPanningSpeed += 2;
                    }
                    vXDisplacement = mCurrentPanningSpeed;
                }
                if (vCharacterScreenX > (mPanLeftX)) {
                    updateMapXPosition(vMapX + vXDisplacement);
                } else if (vCharacterScreenX < 12) {
                    updateMapXPosition(vMapX - vXDisplacement - diff_for_moonwalk);
                }
            }
        } else {
            // Facing left mirrors this on the right edge against mPanRightX.
            vRightXCharacter = vCharacterScreenX + vCharacterWidth;
            if ((vRightXCharacter < mPanRightX) || (vRightXCharacter > (StateCommonData.screen_Width - vCharacterWidth - diff_for_moonwalk))) {
                if (vRightXCharacter > (StateCommonData.screen_Width - diff_for_moonwalk)) {
                    vXDisplacement = Math.abs(vRightXCharacter - StateCommonData.screen_Width);
                } else if (vRightXCharacter < mPanRightX) {
                    vXDisplacement = Math.abs(vRightXCharacter - mPanRightX);
                }

                if (vXDisplacement >= 10) {
                    if (vXDisplacement - 10 > vPanningBufferLimit) {
                        mCurrentPanningSpeed += 2;
                    }
                    vXDisplacement = mCurrentPanningSpeed;
                }
                if (vRightXCharacter < mPanRightX) {
                    updateMapXPosition(vMapX - vXDisplacement);
                } else if (vRightXCharacter > (StateCommonData.screen_Width - diff_for_moonwalk)) {
                    updateMapXPosition(vMapX + vXDisplacement + diff_for_moonwalk);
                }
            }
        }
        //Perform Displacement For Y Part
        if (vCharacterScreenY < mPanTopY) {
            // Above the top margin the difference is negative, so the speed step does not apply
            // and the view moves up by the full difference while it stays at or below 0: screen Y
            // 20 with margin 36 takes a view at 100 to 84.
            vYDisplacement = vCharacterScreenY - mPanTopY;
            if (vMapY > 0) {
                if (vYDisplacement >= 10) {
                    if (vYDisplacement - 10 > vPanningBufferLimit) {
                        mCurrentPanningSpeed += 2;
                    }
                    vYDisplacement = mCurrentPanningSpeed;
                }
                if (vMapY + vYDisplacement >= 0) {
                    updateMapYPosition(vMapY + vYDisplacement);
                }
            }
        }
        //For Checking Lower Bound
        vMapY = getMapYPosition();
        // Re-read because the upward move may have changed the player's screen Y.
        vCharacterScreenY = mBen.getCharacterYOnScreen(mBen.struct_Player);
        // Standing in state 20 lowers the bottom limit 10 pixels a frame while it is above 100, so
        // it can stop between 91 and 100; other states move it back 10 a frame, snapping to the
        // original once within 10.
        if (mBen.struct_Player.state == 20) {
            if (mPanBottomY > v75PercentBottomViewLimit) {
                mPanBottomY -= 10;
            }
        } else {
            vDifferenceInYPanLimit = Math.abs(mPanBottomY - mOriginalPanningBoundBottomY);
            if (vDifferenceInYPanLimit >= 10) {//Do 10 Pixel Movement
                mPanBottomY += 10;
            } else {
                mPanBottomY = mOriginalPanningBoundBottomY;
            }
        }
        // Below the limit the view moves down by the excess, clamped so its bottom meets the map's
        // bottom edge.
        if ((vCharacterScreenY + vCharacterHeight) > mPanBottomY) {
            vYDisplacement = (vCharacterScreenY + vCharacterHeight) - mPanBottomY;
            if ((vMapY + StateCommonData.screen_Height + vYDisplacement) >= Map.MAP_HIG) {
                vYDisplacement = Map.MAP_HIG - vMapY - StateCommonData.screen_Height;
            }
            updateMapYPosition(vMapY + vYDisplacement);
        } else if (((vCharacterScreenY + vCharacterHeight) < mPanBottomY) && (mBen.struct_Player.state == 6)) {
            // In state 6 above the limit the view moves up by at most 5 pixels a frame while above
            // the map top.
            vYDisplacement = mPanBottomY - (vCharacterScreenY + vCharacterHeight);
            int vDynamicPanSpeed = 5;
            if (vYDisplacement >= vDynamicPanSpeed) {
                vYDisplacement = vDynamicPanSpeed;
            }
            if (vMapY > 0) {
                updateMapYPosition(vMapY - vYDisplacement);
            }

        }
    }

    //update player
    public void updatePlayer() {
        if (!mBen.sIsPlayerAnimationStopped) {
            // The player's own update is skipped while its animation is stopped.
            mBen.UpdateBen();
        }

        // Hero types 0 and 3 fire projectiles: each active slot moves, tests for an enemy hit and
        // deals damage.
        if ((mBen.mHeroType == 0) || (mBen.mHeroType == 3)) {
            for (byte i = (byte) (2); i >= 0; i--) {
                if (mBen.pWeapon.struct_Weapon[i].mIsActive) {
                    mBen.pWeapon.updateWeaponState(i);
                    byte attackedEnemy = mBen.pWeapon.checkHeroWeaponCollisionWdEnemy(i);
                    if (attackedEnemy >= 0) {
                        // Damage counts only when the player is behind the enemy's centre on the
                        // side it faces, so hits from behind the hero are ignored.
                        if (((!mBen.struct_Player.mIsCharacterFlipped) && (mBen.struct_Player.CurrentAnimFrameRect.x < (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.x + (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.dx >> 1)))) || ((mBen.struct_Player.mIsCharacterFlipped) && (mBen.struct_Player.CurrentAnimFrameRect.x + mBen.struct_Player.CurrentAnimFrameRect.dx > (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.x + (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.dx >> 1))))) {
                            mDpsInfo.updateHealth(mBen.mHeroType, (byte) (4 + mEnemy.struct_enemy[attackedEnemy].bType), (short) 1, attackedEnemy);
                        }
                    }

                }
            }
        } else if (mBen.mHeroType == 1) {

            // Hero type 1 hits in melee on set frames only: frame 3 of states 1 and 24, or frame 1
            // of state 26, tested against every enemy.
            for (byte i = (byte) (mEnemy.noOfEnemies - 1); i >= 0; i--) {
                if (((mBen.struct_Player.state == 1) || (mBen.struct_Player.state == 24)) && (mBen.struct_Player.iCharFrameNumber == 3) || ((mBen.struct_Player.state == 26) && (mBen.struct_Player.iCharFrameNumber == 1))) {
                    byte attackedEnemy = mEnemy.checkCollisionWithHero(i);
                    if ((attackedEnemy >= 0) && (((!mBen.struct_Player.mIsCharacterFlipped) && (mBen.struct_Player.CurrentAnimFrameRect.x < (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.x + (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.dx >> 1)))) || ((mBen.struct_Player.mIsCharacterFlipped) && (mBen.struct_Player.CurrentAnimFrameRect.x + mBen.struct_Player.CurrentAnimFrameRect.dx > (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.x + (mEnemy.struct_enemy[attackedEnemy].eCurrentFrameRect.dx >> 1)))))) {
                        mDpsInfo.updateHealth(mBen.mHeroType, (byte) (4 + mEnemy.struct_enemy[attackedEnemy].bType), (short) 0, attackedEnemy);
                    }
                }
            }

        }

        // On death, key state is cleared so no held key keeps acting.
        if (mDpsInfo.isCharacterDied(mBen.mHeroType)) {
            mIskeyPressedOnce = false;
            mIskeyReapeated = false;
            mIskeyReleased = true;
            // Jumping or falling states past frame 0 change to state 20 at frame 1.
            if (((mBen.struct_Player.state == 7) && (mBen.struct_Player.iCharFrameNumber > 0)) || (mBen.struct_Player.state == 18 && mBen.struct_Player.iCharFrameNumber > 0) || (mBen.struct_Player.state == 28 && mBen.struct_Player.iCharFrameNumber > 0)) {
                mBen.struct_Player.state = 20;
                mBen.struct_Player.iCharFrameNumber = 1;
            }
            // Death from state 6 at frame 0 starts state 4 and plays sound 4 when sound is on.
            if ((mBen.struct_Player.state == 6) && (mBen.struct_Player.iCharFrameNumber == 0)) {
                mBen.struct_Player.state = 4;
                if (SoundPlayer.mIsSoundActive) {
                    mCollisionEffect = false;
                    pCommonData.mSoundPlayer.playSound(4);
                }
                if (SoundPlayer.mIsSoundActive) {
                    mCollisionEffect = false;
                    pCommonData.mSoundPlayer.playSound(4);
                }

            }
        }
    }

    //update the game
    // Update the Player states. Update the MapObjects. Update the Enemies.
    public void update() {
        switch (gameState) {
            case 0:
                // Play logic runs only with input on and not paused; the score board, an alert or
                // a pan skip it, though the pan still moves below.
                if ((mKeyControl) && (!mPause)) {
                    if (!mIsScoreBoardDisplayed && (!mIsAlertOn) && (!mDynPanActivated)) {

                        if (StateCommonData.mGameMode == 0) {//Time Mode
                            // In time mode a run-out countdown ends the game with alert 65.
                            if (mTimerModeTimer.bIsTimerExceeded && (!mIsScoreBoardDisplayed) && (!mIsAlertOn)) {
                                mIsGameOver = true;
                                mIsAlertOn = true;
                                pCommonData.mTextIndex = 65;
                                pCommonData.mLeftSoftKey = 9;
                                pCommonData.mRightSoftKey = 10;
                            }
                            // The countdown halts while the player is on script 9.
                            if (mBen.mPlayerScriptIndex != 9) {//timer is paused while the player is relaxing
                                mTimerModeTimer.update();

                                // Time left in milliseconds is the interval times 1000 less the
                                // time used: 85 seconds with 5000 ms used leaves 80000.
                                pCommonData.TimeElapsed = (mTimerModeTimer.getInterval() * 1000L - pCommonData.TimeDuration1);
                                pCommonData.TimeDuration1 += pCommonData.TimeDuration;

                                // At zero or less the countdown is marked run out and held at 0.
                                if (pCommonData.TimeElapsed <= 0) {
                                    mTimerModeTimer.bIsTimerExceeded = true;
                                    pCommonData.TimeElapsed = 0;
                                }
                            }

                        }

                        // The player moves first, then map objects get its rectangle, then the map
                        // collision adjusts it.
                        updatePlayer();
                        mMapObjects.setRectangleforPlayer(mBen.struct_Player.CurrentAnimFrameRect);
                        platformCollisionChk();

                        // Standing on script 9 alive and before the level end, the wait counts
                        // down; on level 6, being above the map's top ends it at once.
                        if ((!mIsLevelOver) && (mBen.mPlayerScriptIndex == ((byte) 9)) && (mDpsInfo.struct_DPSInfo[mBen.mHeroType].iHp > 0)) {
                            mPlayerRelaxTimer -= (long) pCommonData.mTimer.getDtMSeconds();
                            if ((mCurrentLevel == 6) && (mBen.struct_Player.CurrentAnimFrameRect.y < 0)) {
                                mPlayerRelaxTimer = -1;
                            }
                            if (mPlayerRelaxTimer < 0) {
                                mIsLevelComplete = true;
                                // Time mode needs the level's target score; a target of -1 skips
                                // the check, and a low score ends the game with alert 65.
                                if (StateCommonData.mGameMode == 0) {//Time Mode
                                    if (TimeModeScores[mCurrentLevel - 1] != -1) {
                                        if (MapObject.levelScore >= TimeModeScores[mCurrentLevel - 1]) {
                                            // Level 7 ends the level directly; other levels set
                                            // status 2 and arm the exit handling below.
                                            if (mCurrentLevel == 7) {
                                                mStatusOfLevel = 1;
                                                mIsExitScriptCaught = false;
                                                mIsLevelOver = true;
                                            } else {
                                                mIsExitScriptCaught = true;
                                                mStatusOfLevel = 2;
                                            }
                                        } else {
                                            //Game Over
                                            mIsGameOver = true;
                                            mIsAlertOn = true;
                                            pCommonData.mTextIndex = 65;
                                            pCommonData.mLeftSoftKey = 9;
                                            pCommonData.mRightSoftKey = 10;
                                        }
                                    }
                                } else {
                                    // Writes a trace line with the level and end flag to standard
                                    // output.
                                    System.out.println("in the end of level " + mCurrentLevel + "  mIsLevelOver : " + mIsLevelOver);

                                    if (mCurrentLevel == 7) {
                                        mStatusOfLevel = 1;
                                        mIsExitScriptCaught = false;
                                        mIsLevelOver = true;

                                    } else {
                                        mIsExitScriptCaught = true;
                                        mStatusOfLevel = 2;


                                    }
                                }

                            }
                        }



                        if ((mBen.mHeroType == 0) || (mBen.mHeroType == 3)) {
                            // Active shots move; idle slots take the player's facing so the next
                            // shot goes the right way.
                            for (int i = 0; i < 3; i++) {
                                if (mBen.pWeapon.struct_Weapon[i].mIsActive) {
                                    mBen.pWeapon.updateWeaponPosition(i);
                                } else {
                                    mBen.pWeapon.struct_Weapon[i].mIsCharacterFlipped = mBen.struct_Player.mIsCharacterFlipped;
                                }
                            }
                        }

                        // Tutorial markers update once message row 1 has been shown.
                        if (DeviceConstants.gameMsgsDecisionArray[1][4] == 0) {
                            mMapObjects.TutorialPointsAppear();
                            mMapObjects.TutorialPointsDisappear();
                        }
                        // Map-object collisions are skipped during the morph (state 0).
                        if (mBen.struct_Player.state != 0) {
                            mMapObjects.mapObjectCollision();
                        }
                        doReflexActionOnScripts();
                        mEnemy.update();

                        if (!mBen.sIsPlayerAnimationStopped) {
                            // The player's size and position are copied into its canvas fields
                            // after all changes this frame.
                            mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                            mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                            mBen.setCharacterXOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.x, mBen.struct_Player);
                            mBen.setCharacterYOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.y, mBen.struct_Player);
                            mBen.setCharacterWidth(mBen.struct_Player.CurrentAnimFrameRect.dx, mBen.struct_Player);
                            mBen.setCharacterHeight(mBen.struct_Player.CurrentAnimFrameRect.dy, mBen.struct_Player);
                            mBen.struct_Player.mIsAnimPosUpdated = false;
                        }

                        //Update Mapx,Mapy After Player
                        if ((!mBen.sIsPlayerAnimationStopped) && (!mDynPanActivated) && (mBen.struct_Player.state != 0)) {
                            // The view follows the player only when no pan runs and not during the
                            // morph.
                            updateMap();
                        }

                        checkForEventTexts();

                        // Once the exit is reached and nothing is open, the wait keeps counting;
                        // as it is already below zero when the exit flag is set, this usually acts
                        // in the same frame.
                        if ((gameState == 0) && (mIsExitScriptCaught) && (!mIsPopupOn) && (!mPause)) //-Entered in exit script and no action performed
                        {
                            mPlayerRelaxTimer -= (long) pCommonData.mTimer.getDtMSeconds();
                            if (mPlayerRelaxTimer < 0) {
                                if (StateCommonData.mGameMode == 0) {//Time Mode
                                    // Time mode checks the target score again, giving alert 59 or
                                    // game over 65; a target of -1 gives 59 directly.
                                    if (TimeModeScores[mCurrentLevel - 1] != -1) {
                                        if (MapObject.levelScore >= TimeModeScores[mCurrentLevel - 1]) {
                                            mIsExitScriptCaught = false;
                                            pCommonData.mTextIndex = 59;
                                            pCommonData.mLeftSoftKey = 9;
                                            pCommonData.mRightSoftKey = 10;
                                            mIsAlertOn = true;
                                        } else {
                                            //Game Over
                                            mIsGameOver = true;
                                            mIsAlertOn = true;
                                            pCommonData.mTextIndex = 65;
                                            pCommonData.mLeftSoftKey = 9;
                                            pCommonData.mRightSoftKey = 10;
                                        }
                                    } else {
                                        mIsExitScriptCaught = false;
                                        pCommonData.mTextIndex = 59;
                                        pCommonData.mLeftSoftKey = 9;
                                        pCommonData.mRightSoftKey = 10;
                                        mIsAlertOn = true;
                                    }
                                } else {
                                    mIsExitScriptCaught = false;
                                    pCommonData.mTextIndex = 59;
                                    pCommonData.mLeftSoftKey = 9;
                                    pCommonData.mRightSoftKey = 10;
                                    mIsAlertOn = true;
                                    // Story mode unlocks time mode, raises its highest level to
                                    // the story's highest unlocked level when this level is past
                                    // it, works out the scores and saves, ignoring any save error.
                                    pCommonData.mPrefs.AttackmodeUnLocked = true;
                                    if (mCurrentLevel > pCommonData.mPrefs.Max_AttackLevelUnLocked) {
                                        mIsTimerModeUnlockAlertOn = true;
                                        pCommonData.mPrefs.Max_AttackLevelUnLocked = pCommonData.mPrefs.Max_LevelUnLocked;
                                    }

                                    scorecalculation();

                                    try {
                                        pCommonData.mPrefs.save(false);
                                    } catch (Exception e) {
                                    }


                                }

                            }

                        }
                    }
                    // A pan moves only with no overlay and the player alive.
                    if ((!mIsScoreBoardDisplayed) && (!mIsAlertOn) && (mDynPanActivated) && (mDpsInfo.struct_DPSInfo[mBen.mHeroType].iHp > 0)) {
                        dynamicPan();
                    }

                } else if (mPause && mIsPopupOn && (!mIsShowSubMenu)) {
                }
                if (StateCommonData.mGameMode == 0) {
                    //On Pause Adjust timer
                    if ((mIsDrawcheatRect) || (mIsAlertOn) || (mDynPanActivated) || (mIsDynPanPaused) || (mPause) || (mPlayerRelaxTimer > 0)) {
                        // In time mode, whenever play is held by an overlay, pause, pan or the
                        // exit wait, the countdown start is shifted forward.
                        mTimerModeTimer.setStartTimerValue(mTimerModeTimer.adjustStartTimerOnPause());
                    }
                }
                break;

            case 2:
                // At status 1 the next level loads through job 101; otherwise the start-of-level
                // steps run as in switchLevel.
                if (mStatusOfLevel == 1) {
                    pCommonData.mPaintLoadingScreen = true;
                    pCommonData.mStateCounter = 101;
                    pCommonData.mloadingCounter = 0;
                } else {

                    mIsDrawcheatRect = true;
                    mPause = false;
                    checkForEventTexts();
                    if (StateCommonData.mGameMode == 0) {//Time Mode
                        pCommonData.mTextIndex = (byte) (66 + (mCurrentLevel - 1));
                        pCommonData.mLeftSoftKey = 9;
                        pCommonData.mRightSoftKey = 10;
                        mIsAlertOn = true;
                        gameState = 0;
                        mStatusOfLevel = 0;
                        mIsSubMenuActive = true;
                    } else {
                        if ((mCurrentLevel != 1) && (gameState != 3)) {
                            gameState = 0;
                            mStatusOfLevel = 0;
                        }
                    }
                    mKeyControl = true;
                }
                break;
            default:
                break;
        }
    }

    //function called when update() called for interaction between messages,cutscene and map objects.
    public void checkForEventTexts() {
        // Levels 1 and 5 start with a morph: the player is set to state 0 once per level, before
        // any message is checked.
        if (mCurrentLevel == 1 || mCurrentLevel == 5) {
            mIsMorphOn = true;
        }
        if ((mIsMorphOn) && (!mIsMorphed) && (mCurrentLevel == 1 || mCurrentLevel == 5)) {
            mIsMorphed = true;
            mBen.struct_Player.state = 0;
            mBen.struct_Player.iCharFrameNumber = 0;
            mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.charAnimation.mObjAnimationsArray[0].AnimationFrames[0].FrameWidth;
            mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.charAnimation.mObjAnimationsArray[0].AnimationFrames[0].FrameHeight;
            // Y is shifted so the feet stay where a state-6 frame would have put them: state-6
            // height 40 and state-0 height 30 move Y down by 10.
            mBen.struct_Player.CurrentAnimFrameRect.y += mBen.charAnimation.mObjAnimationsArray[6].AnimationFrames[0].FrameHeight - mBen.struct_Player.CurrentAnimFrameRect.dy;
            mBen.setCharacterWidth(mBen.struct_Player.CurrentAnimFrameRect.dx, mBen.struct_Player);
            mBen.setCharacterHeight(mBen.struct_Player.CurrentAnimFrameRect.dy, mBen.struct_Player);
            mBen.setCharacterYOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.y, mBen.struct_Player);
        } else {
            // Rows are checked in table order and the first that acts returns.
            for (int i = 0; i < DeviceConstants.gameMsgsDecisionArray.length; i++) {
                // A drawable cutscene row for this level and status switches to state 3, hides the
                // row and shows its text from column 3.
                if (DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel && DeviceConstants.gameMsgsDecisionArray[i][1] == 0 && DeviceConstants.gameMsgsDecisionArray[i][4] == 1 && DeviceConstants.gameMsgsDecisionArray[i][2] == mStatusOfLevel) {
                    gameState = 3;
                    mCutSceneRect.TextBox_X = (StateCommonData.screen_Width >> 1) - (mCutSceneRect.TextBox_W >> 1);
                    DeviceConstants.gameMsgsDecisionArray[i][4] = 0; //set undrawable

                    pCommonData.mTitleIndex = 10;
                    pCommonData.mTextIndex = DeviceConstants.gameMsgsDecisionArray[i][3];
                    mAnimationType = DeviceConstants.gameMsgsDecisionArray[i][6];
                    pCommonData.mLeftSoftKey = 9;
                    pCommonData.mRightSoftKey = 10;
                    mIsShowSubMenu = false;

                    return;
                } else if (DeviceConstants.gameMsgsDecisionArray[i][0] == mCurrentLevel && DeviceConstants.gameMsgsDecisionArray[i][1] == 1 && DeviceConstants.gameMsgsDecisionArray[i][4] == 1 && mStatusOfLevel == DeviceConstants.gameMsgsDecisionArray[i][2] && mBen.struct_Player.state != 0 && !mIsPopupOn) {
                    // A drawable popup row shows only outside the morph and with no popup already
                    // open; it pauses play.
                    DeviceConstants.gameMsgsDecisionArray[i][4] = 0; //set undrawable
                    mIsPopupOn = true;
                    mPause = true;
                    pCommonData.mLeftSoftKey = 9;

                    // Right soft key 6 offers a next popup when the following row is another
                    // drawable popup of this level and status; otherwise key 10, which is also
                    // used for the last row.
                    if (i < (DeviceConstants.gameMsgsDecisionArray.length - 1)) {
                        if ((DeviceConstants.gameMsgsDecisionArray[i + 1][1] == 1 && DeviceConstants.gameMsgsDecisionArray[i + 1][4] == 1) && (DeviceConstants.gameMsgsDecisionArray[i + 1][0] == mCurrentLevel && DeviceConstants.gameMsgsDecisionArray[i + 1][2] == mStatusOfLevel)) {
                            pCommonData.mRightSoftKey = 6;
                        } else {
                            pCommonData.mRightSoftKey = 10;
                        }
                    }
                    if (i == DeviceConstants.gameMsgsDecisionArray.length - 1) {
                        pCommonData.mRightSoftKey = 10;
                    }

                    pCommonData.mTitleIndex = 10;
                    pCommonData.mTextIndex = DeviceConstants.gameMsgsDecisionArray[i][3];
                    return;
                } else if (((DeviceConstants.gameMsgsDecisionArray[i][0] > mCurrentLevel && mIsLevelOver) || (mIsGameWin))) {

                    // End of level needs a row whose level is above the current one, or
                    // mIsGameWin: time mode shows win alert 77 or the board, and story mode the
                    // board.
                    if (StateCommonData.mGameMode == 0) {
                        if (mIsGameWin) {
                            pCommonData.mTextIndex = 77;
                            pCommonData.mLeftSoftKey = 9;
                            pCommonData.mRightSoftKey = 10;
                            mIsAlertOn = true;
                        } else {
                            mIsScoreBoardDisplayed = true;
                        }
                    } else {
                        mIsScoreBoardDisplayed = true;
                    }
                    mIsGameWin = false;
                    mIsLevelOver = false;
                    // Level 7 works out its score table here, and the products of all four rows
                    // are refreshed.
                    if (mCurrentLevel == 7) {
                        scorecalculation();

                    }
                    for (byte j = 0; j < 4; j++) {
                        mMapObjects.mapObjectXYforScoreTable[j][2] = (short) (mMapObjects.mapObjectXYforScoreTable[j][0] * mMapObjects.mapObjectXYforScoreTable[j][1]);
                    }
                    try {
                        // The best score is kept and saved; save errors are ignored.
                        if (pCommonData.mPrefs.levelScores[mCurrentLevel - 1] < MapObject.levelScore) {//Calculate Highest score
                            pCommonData.mPrefs.levelScores[mCurrentLevel - 1] = MapObject.levelScore; //Get the Highest Score
                        }
                        pCommonData.mPrefs.save(true);
                    } catch (Exception e) {
                    }

                    return;
                } else if (mStatusOfLevel == 1 && (DeviceConstants.gameMsgsDecisionArray[DeviceConstants.gameMsgsDecisionArray.length - 1][4] == 0) && ((StateCommonData.mGameMode == 1) || ((StateCommonData.mGameMode == 0) && (DeviceConstants.gameMsgsDecisionArray[24][4] == 0)))) {
                    //game completed
                    mIsGameWin = true;
                    // Finishing every level unlocks all 7 time-mode levels and saves; the win is
                    // then shown on a later call through the end branch above.
                    pCommonData.mPrefs.Max_AttackLevelUnLocked = 7;


                    try {
                        pCommonData.mPrefs.save(true);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    //put the player back on the script tile when it reaches one
    public void doReflexActionOnScripts() {

        // Snapping to a script tile applies when the player started within
        // mClingClimbRestrictOffset of the tile's top, or is in state 28, and is not in states 3,
        // 6, 16, 17, 19, 21, 22, 26 or 29.
        if ((((mBen.mAnimStartY - mMap.Tile_Scipt_Rect.y) < mBen.mClingClimbRestrictOffset) || (mBen.struct_Player.state == 28)) && (mBen.struct_Player.state != 22) && (mBen.struct_Player.state != 3) && (mBen.struct_Player.state != 21) && (mBen.struct_Player.state != 17) && (mBen.struct_Player.state != 16) && (mBen.struct_Player.state != 6) && (mBen.struct_Player.state != 29) && (mBen.struct_Player.state != 26) && (mBen.struct_Player.state != 19)) {
            // Scripts 5 and 3 while facing right: states 18, 7, 20 and 8 switch to state 22 with
            // the right edge on the tile's right edge and the top on the tile's top.
            if (((mBen.mPlayerScriptIndex == 5) || (mBen.mPlayerScriptIndex == 3)) && (!mBen.struct_Player.mIsCharacterFlipped)) {
                if ((mBen.struct_Player.state == 18) || (mBen.struct_Player.state == 7) || (mBen.struct_Player.state == 20) || (mBen.struct_Player.state == 8)) {
                    mBen.struct_Player.state = 22;
                    mBen.struct_Player.iCharFrameNumber = 0;
                    mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Scipt_Rect.y;
                    mBen.setCharacterYOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.y, mBen.struct_Player);
                    mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_Scipt_Rect.x + mMap.Tile_Scipt_Rect.dx - mBen.struct_Player.CurrentAnimFrameRect.dx;
                    mBen.setCharacterXOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.x, mBen.struct_Player);
                }
            } else if (((mBen.mPlayerScriptIndex == 6) || (mBen.mPlayerScriptIndex == 4)) && (mBen.struct_Player.mIsCharacterFlipped)) {
                // Scripts 6 and 4 while facing left do the same with the left edge on the tile's
                // left edge.
                if ((mBen.struct_Player.state == 18) || (mBen.struct_Player.state == 7) || (mBen.struct_Player.state == 20) || (mBen.struct_Player.state == 8)) {
                    mBen.struct_Player.state = 22;
                    mBen.struct_Player.iCharFrameNumber = 0;
                    mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Scipt_Rect.y;
                    mBen.setCharacterYOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.y, mBen.struct_Player);
                    mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_Scipt_Rect.x;
                    mBen.setCharacterXOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.x, mBen.struct_Player);
                }
            }
            // Script 10 facing right in state 28 enters state 22, and the right edge moves to the
            // tile's right edge only if the player is left of the tile.
            if ((mBen.mPlayerScriptIndex == 10) && (!mBen.struct_Player.mIsCharacterFlipped)) {
                if ((mBen.struct_Player.state == 28)) {
                    mBen.struct_Player.state = 22;
                    mBen.struct_Player.iCharFrameNumber = 0;
                    mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Scipt_Rect.y;
                    mBen.setCharacterYOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.y, mBen.struct_Player);
                    if (mBen.struct_Player.CurrentAnimFrameRect.x < mMap.Tile_Scipt_Rect.x) {
                        mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_Scipt_Rect.x + mMap.Tile_Scipt_Rect.dx - mBen.struct_Player.CurrentAnimFrameRect.dx;
                        /* update Player Coordinates */
                        mBen.setCharacterXOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.x, mBen.struct_Player);
                    }
                }
            } else if ((mBen.mPlayerScriptIndex == 11) && (mBen.struct_Player.mIsCharacterFlipped)) {
                if ((mBen.struct_Player.state == 28)) {
                    mBen.struct_Player.state = 22;
                    mBen.struct_Player.iCharFrameNumber = 0;
                    mBen.struct_Player.CurrentAnimFrameRect.dx = mBen.getCharacterWidth(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.dy = mBen.getCharacterHeight(mBen.struct_Player.state, mBen.struct_Player.iCharFrameNumber);
                    mBen.struct_Player.CurrentAnimFrameRect.y = mMap.Tile_Scipt_Rect.y;
                    mBen.setCharacterYOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.y, mBen.struct_Player);
                    // Script 11 facing left moves the left edge to the tile's X only if the right
                    // edge is more than one 12-pixel tile past it.
                    if (mBen.struct_Player.CurrentAnimFrameRect.x + mBen.struct_Player.CurrentAnimFrameRect.dx > mMap.Tile_Scipt_Rect.x + 12) {
                        mBen.struct_Player.CurrentAnimFrameRect.x = mMap.Tile_Scipt_Rect.x;
                        /* update Player Coordinates */
                        mBen.setCharacterXOnCanvas(mBen.struct_Player.CurrentAnimFrameRect.x, mBen.struct_Player);
                    }
                }
            }
        }

    }

    // Unload cut scene resource.
    public void unloadCutsceneResource() {
        // Destroys the picture and clears the field so drawing and the cutscene code see no
        // picture.
        if (imgCutScence != null) {
            imgCutScence.destroy();
            imgCutScence = null;
        }
    }

    // Unload narator resource.
    public void unloadNaratorResource() {
    }

    // Unload Level resource
    public void unLoadLevelResource() {
        // Releases level data in order: map, objects, player animations and weapons, enemy
        // animations, enemy data, then enemy weapons, which are set to null.
        mMap.realeaseLevelMapData();
        mMapObjects.realeaseMapObjectsData();

        mBen.releaseAniReasourse();

        if (mBen.pWeapon != null) {

            mBen.pWeapon.unloadWeaponReasource();
        }
        if (mEnemy != null) {
            mEnemy.releaseAniReasourse();

        }
        mEnemy.releaseEnemyStructure();
        if (mEnemy.eWeapons != null) {
            mEnemy.eWeapons.unloadWeaponReasource();
            mEnemy.eWeapons = null;
        }


    }

    /**
     * Unload the game resources.
     */
    public void unloadGameResource() {
        // Frees every engine object's data, then sets them to null so initValues builds them
        // again.
        mBen.unloadPlayerResource();
        mEnemy.unloadEnemyresourse();

        mMap.realeaseMapResource();
        mMapObjects.unloadMapObjectResourse();
        mDpsInfo.unloadDpsData();
        unloadCutsceneResource();
        unloadNaratorResource();

        // The shared tile image is destroyed and cleared, so initValues creates a new one.
        if (sTileImage != null) {
            sTileImage.destroy();
            sTileImage = null;
        }
        if (mMap != null) {
            mMap = null;
        }
        if (mBen != null) {
            mBen = null;
        }
        if (mEnemy != null) {
            mEnemy = null;
        }
        if (mMapObjects != null) {
            mMapObjects = null;
        }

        if (mPopupRect != null) {
            mPopupRect = null;
        }
        if (mDpsInfo != null) {
            mDpsInfo = null;
        }
        if (mHudImage != null) {
            mHudImage.destroy();
            mHudImage = null;
        }

    }

    //handle keypress event
    protected void handleKeys() {
    }

    /**
     * aBTAPI false means leaving for good: everything is unloaded and the game flags reset,
     * matching resume's fresh start.
     */
    protected void suspend(boolean aBTAPI) {
        if (!aBTAPI) {
            unloadGameResource();
            resetGameVariables();
        }
    }

    protected void onTimerStart() {

        // Logic pauses while the loading screen shows, but Display still runs, and that is where
        // load() is called.
        if (!pCommonData.mPaintLoadingScreen) {
            update();
        }
        Display(pCommonData.mJDisplay);
    }

    protected void onTimerEnd() {
    }

    //returns 1 when the rectangle overlaps the screen at the given map offset
    byte IsVisible(Rectangle ObjRect, int Map_X_off, int Map_Y_off) {
        // Returns 1 when the rectangle meets the screen at this offset on both axes: on each axis
        // either edge of the rectangle falls inside the screen span, or the rectangle covers the
        // span's start. With offset -100 on a 240 screen the X span is 100 to 340, so a rectangle
        // at 90 with width 20 counts; touching edges count too.
        if (((Math.abs(Map_X_off) <= ObjRect.x && Math.abs(Map_X_off) + StateCommonData.screen_Width >= ObjRect.x) || (Math.abs(Map_X_off) <= ObjRect.x + ObjRect.dx && Math.abs(Map_X_off) + StateCommonData.screen_Width >= ObjRect.x + ObjRect.dx) || (ObjRect.x <= Math.abs(Map_X_off) && ObjRect.x + ObjRect.dx >= Math.abs(Map_X_off))) && ((Math.abs(Map_Y_off) <= ObjRect.y && Math.abs(Map_Y_off) + StateCommonData.screen_Height >= ObjRect.y) || (Math.abs(Map_Y_off) <= ObjRect.y + ObjRect.dy && Math.abs(Map_Y_off) + StateCommonData.screen_Height >= ObjRect.y + ObjRect.dy) || (ObjRect.y <= Math.abs(Map_Y_off) && ObjRect.y + ObjRect.dy >= Math.abs(Map_Y_off)))) {
            return 1;
        }
        return 0;
    }

}
