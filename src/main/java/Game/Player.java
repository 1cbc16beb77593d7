/*
 * Runs the hero the player controls. It loads the sprites and animation data for the current
 * level, places the hero and the camera at the level's start, steps a per-frame animation state
 * machine, and turns key codes into requested states. KEYPRESS_Ben mostly records a nextState and
 * sets b_KEYPRESSED. UpdateBen takes up that request only when the hero is idle at frame 0, then
 * advances the current state's frame and moves to the follow-on state when the animation runs out.
 * Flags on the canvas (mIskeyPressedOnce, mIskeyReapeated, mIskeyReleased) link key input to the
 * walk and run changes. loadBenResources must run before initPlayer, which reads charAnimation.
 */
package Game;

import StateManager.StateCommonData;

public class Player extends Character{
	/**
	 * Shared common data; its timer's frame delta in milliseconds drives the invincibility
	 * countdown in UpdateBen.
	 */
	StateCommonData pCommonData;
	/**
	 * Game canvas that this class reads and writes directly: camera position, map objects,
	 * key-repeat flags, alert and game-over state.
	 */
	BenGame mCanvas;
	/**
	 * When true, UpdateBen skips every state and frame change. It is set once the death animation
	 * reaches its last frame, and being static it is shared by every Player instance.
	 */
	public static boolean sIsPlayerAnimationStopped;

	/**
	 * Each state value is used directly as an index into charAnimation.mObjAnimationsArray, so the
	 * number picks which loaded animation plays for that state.
	 */
	public static final byte STATE_BEN_MORPH 						=	0;
	public static final byte STATE_BEN_ATTACK_SMALL_START			=	1;
	public static final byte STATE_BEN_ATTACK_SMALL_END				=	2;
	public static final byte STATE_BEN_CLIMB_LAND					= 	3;
	public static final byte STATE_BEN_DIE							=	4;
	public static final byte STATE_BEN_HURT							=	5;
	public static final byte STATE_BEN_IDLE							=	6;
	public static final byte STATE_BEN_JUMP_FORWORD_UP				=	7;
	public static final byte STATE_BEN_JUMP_FORWORD_DOWN			=	8;
	public static final byte STATE_BEN_RUN_SWING1					= 	9;
	public static final byte STATE_BEN_RUN_SWING2					=	10;
	public static final byte STATE_BEN_WALK_START					=	11;
	public static final byte STATE_BEN_WALK_TO_RUN					=	12;
	public static final byte STATE_BEN_WALK_END						=	13;
	public static final byte STATE_BEN_RUN_END_SWING1				=	14;
	public static final byte STATE_BEN_RUN_END_SWING2				=	15;
	public static final byte STATE_BEN_JUMP_START					=	16;
	public static final byte STATE_BEN_JUMP_END						=	17;
	public static final byte STATE_BEN_JUMP_STRAIGHT_UP				=	18;
	public static final byte STATE_BEN_JUMP_STRAIGHT_DOWN			=	19;
	public static final byte STATE_BEN_FALL							=	20;
	public static final byte STATE_BEN_JUMP_STRAIGHT_END			=	21;
	public static final byte STATE_BEN_CLING_CLIMB					=	22;
	public static final byte STATE_BEN_FALL_FROM_SOFT_PLATFORM		=	23;
	public static final byte STATE_BEN_ATTACK_MEDIUM_START			=	24;
	public static final byte STATE_BEN_ATTACK_MEDIUM_END			=	25;
	public static final byte STATE_BEN_ATTACK_COMBO					=	26;
	public static final byte STATE_BEN_JUMP_END_AND_SLIDE			=	27;
	public static final byte STATE_BEN_JUMP_TRAMPOLINE_UP			=	28;
	public static final byte STATE_BEN_JUMP_TRAMPOLINE_DOWN			=	29;

	/**
	 * Counts fire presses made while idle or in the small or medium attack start, capped at
	 * MAX_COMBO_ATTACK_COUNTER. A value above MEDIUM_ATTACK_INDEX makes the small attack chain
	 * into the medium one. Both attack end states reset it to 0.
	 */
	public byte mComboAttackCounter;
	public static byte MAX_COMBO_ATTACK_COUNTER	=	3;
	public static byte MEDIUM_ATTACK_INDEX 		=	1;
	public static byte COMBO_ATTACK_INDEX 		=	2;
	public static byte FRAME_TO_START_HEATBLAST_SP_EFF 	= 	1;
	public boolean mIsComboAttack 				=	true;

	/**
	 * Static hero form chosen by level in loadBenResources: 0 for levels 1 to 4 (the only form
	 * given a weapon here) and 1 for levels 5 to 7. Checks below also test for 2 and 3. The
	 * release methods read it to decide whether to touch pWeapon.
	 */
	public static byte mHeroType;
	/**
	 * Set by a left or right press during the trampoline rise for hero types 1 and 2. The rise
	 * then drifts 6 pixels per frame in the facing direction. UpdateBen clears it once the state
	 * is outside the trampoline-rise and attack states.
	 */
	boolean mIsInclinedJumpActivated;
	/**
	 * Compared with 1 and 5 when deciding whether the down key may drop the hero through the
	 * platform.
	 */
	public byte mPlayerScriptIndex;

	/**
	 * Animation state of the hero: current state, frame number, requested next state,
	 * pending-request flag, facing and frame rectangles.
	 */
	Struct_Character  struct_Player;
	/**
	 * Holds three projectile slots. It is created only for hero type 0 and is null for the other
	 * forms and after releasePlayerStructure, hence the null checks.
	 */
	Weapons pWeapon;
	public int i_CbPlatForm_Y;
	/**
	 * Canvas x at which the most recent small-attack projectile was placed. The medium attack does
	 * not update it.
	 */
	public short mBulletStartX;
	public short mBulletBlastX;
	/**
	 * Hero y captured at the moment a pending request replaces the idle state.
	 */
	public int mAnimStartY;
	/**
	 * 48 for hero type 0 and 60 for hero type 1, set in loadBenResources.
	 */
	public byte mClingClimbRestrictOffset;
	public boolean misInvincible;
	/**
	 * Remaining invincibility in milliseconds. UpdateBen subtracts each frame's delta and clears
	 * misInvincible once it reaches zero or below.
	 */
	public long mInvincibleTimer;


	/**
	 * Only stores the references and allocates the animation state; no images or animations are
	 * loaded until loadBenResources.
	 */
	public Player(BenGame aCanvas,StateCommonData pCommonData)
	{
		this.pCommonData = pCommonData;
		mCanvas = aCanvas;
		struct_Player 	   = 	new Struct_Character();

	}
	/**
	 * Frees the animation structure and, for hero type 0, the weapon structure, then drops the
	 * weapon reference so later calls skip it.
	 */
	public void releasePlayerStructure()
	{
		releaseAniStructure(struct_Player);

		if(mHeroType == 0)
		{
			if(pWeapon != null)
			{
				pWeapon.releaseWeaponStructure();
				pWeapon = null;
			}
		}
	}

	/**
	 * Frees the loaded animation images and, for hero type 0, the weapon images, while keeping the
	 * weapon object.
	 */
	public void realeasePlayerResource()
	{
		releaseAniReasourse();
		if(mHeroType == 0)
		{
			if(pWeapon != null)
			{
				pWeapon.realeaseWeaponResource();
			}
		}
	}



	/**
	 * Resources are released before structures because releasePlayerStructure nulls pWeapon. In
	 * the reverse order realeasePlayerResource would find no weapon and skip its images.
	 */
	public void unloadPlayerResource()
	{
		realeasePlayerResource();
		releasePlayerStructure();
	}

	/**
	 * Picks the hero form from the level, then loads that form's sprite sheets and animation file.
	 * A level outside 1 to 7 leaves mHeroType as it was and creates no weapon.
	 */
	public void loadBenResources(byte aLevel)
	{
		switch(aLevel)
		{
		case 1:
		case 2:
		case 3:
		case 4:
			// The weapon is created here, before the second switch calls
			// pWeapon.loadWeaponResource on it.
			mHeroType = 0;
			pWeapon = new Weapons(this);
			mClingClimbRestrictOffset = 48;
			break;
		case 5:
		case 6:
		case 7:
			mHeroType = 1;
			mClingClimbRestrictOffset = 60;
		}

		switch (mHeroType)
		{
		case 0:
			charAnimation = new Animation();
			// The morph sprite sheet is loaded first for both forms, followed by the form's own
			// sheet.
			String[] HEATBLAST_PNG_ARRAY    = {"/morph_spr.png","/heatblast.png"};
			charAnimation.loadAnimImages(HEATBLAST_PNG_ARRAY);
			charAnimation.LoadAnimation("/heatblast.ani");
			pWeapon.loadWeaponResource("/fireball.png", "/fireball.ani");
			break;
		case 1:
			String[] WILDMUTT_PNG_ARRAY  = {"/morph_spr.png","/wildmutt.png"};

			charAnimation = new Animation();
			charAnimation.loadAnimImages(WILDMUTT_PNG_ARRAY);
			charAnimation.LoadAnimation("/wildmutt.ani");
			break;
		}
	}

	/**
	 * Resets the hero to idle at frame 0, facing right. It sizes the hero from the first idle
	 * frame and places it by level with its feet on the top of tile row YR0W, each tile being 12
	 * pixels. For level 1 with a 60-pixel-tall idle frame, x = 4*12 = 48 and y = 39*12 - 60 = 408.
	 */
	public void initPlayer(byte aLevel)
	{
		int vCharacterWidth;
		int vCharacterHeight;
		int YR0W = 0;

		struct_Player.state											= STATE_BEN_IDLE;
		struct_Player.mIsCharacterFlipped							= false;

		struct_Player.iCharFrameNumber								= 0;

		// Needs charAnimation from loadBenResources; the state was just set to idle, so these are
		// the idle animation's first-frame dimensions.
		vCharacterWidth      										= charAnimation.mObjAnimationsArray[struct_Player.state].AnimationFrames[0].FrameWidth;
		vCharacterHeight	 										= charAnimation.mObjAnimationsArray[struct_Player.state].AnimationFrames[0].FrameHeight;
		setCharacterWidth(vCharacterWidth,struct_Player);
		setCharacterHeight(vCharacterHeight,struct_Player);
		// A level outside 1 to 7 leaves the position unset and YR0W at 0, which clamps the camera
		// y to 0.
		switch (aLevel) {
		case 1:
			setCharacterXOnCanvas(4*12,struct_Player);
			setCharacterYOnCanvas(39*12 - vCharacterHeight,struct_Player);
			YR0W = 39;

			break;

		case 2:
			setCharacterXOnCanvas(1*12,struct_Player);
			setCharacterYOnCanvas(29*12 - vCharacterHeight,struct_Player);
			YR0W = 29;
			break;
		case 3:
			setCharacterXOnCanvas(2*12,struct_Player);
			setCharacterYOnCanvas(18*12 - vCharacterHeight,struct_Player);
			YR0W = 18;
			break;
		case 4:
			setCharacterXOnCanvas(2*12,struct_Player);
			setCharacterYOnCanvas(39*12- vCharacterHeight,struct_Player);
			YR0W = 39;
			break;
		case 5:
			setCharacterXOnCanvas(3*12,struct_Player);
			setCharacterYOnCanvas(19*12 - vCharacterHeight,struct_Player);
			YR0W = 19;
			break;
		case 6:
			setCharacterXOnCanvas(1*12,struct_Player);
			setCharacterYOnCanvas(59*12 - vCharacterHeight,struct_Player);
			YR0W = 59;
			break;
		case 7:
			setCharacterXOnCanvas(5*12,struct_Player);
			setCharacterYOnCanvas(8*12 - vCharacterHeight,struct_Player);
			YR0W = 8;
			break;
		}

		// Camera x is the hero's x minus the canvas pan offset, clamped at 0. The hero starts
		// mPanLeftX pixels from the left of the view, or further right near the map's left edge.
		int xCamera = getCharacterXOnCanvas(struct_Player) - mCanvas.mPanLeftX <=0 ?0: getCharacterXOnCanvas(struct_Player) - mCanvas.mPanLeftX;
		// Puts the start row at the bottom of the screen, clamped at 0. For row 39 and a
		// 320-pixel-high screen, 468 - 320 = 148.
		int yCamera = (YR0W *12 - StateCommonData.screen_Height)<=0?0:(YR0W *12 - StateCommonData.screen_Height);
		mCanvas.setMapXY(xCamera, yCamera);

		// The map is refreshed after the camera moves so that it matches the new view before play
		// starts.
		mCanvas.updateMap();
		// UpdateBen and the key handling move the hero through CurrentAnimFrameRect, so it is
		// seeded from the canvas position and size just set.
		struct_Player.CurrentAnimFrameRect.x 						= getCharacterXOnCanvas(struct_Player);
		struct_Player.CurrentAnimFrameRect.y 						= getCharacterYOnCanvas(struct_Player);
		struct_Player.CurrentAnimFrameRect.dx						= getCharacterWidth(struct_Player);
		struct_Player.CurrentAnimFrameRect.dy						= getCharacterHeight(struct_Player);
	}


	/**
	 * Advances the hero one animation frame. Most states increment iCharFrameNumber and, once it
	 * reaches the animation's NOFFrames, switch to a follow-on state. Chained motion continues at
	 * frame 1, while a return to idle restarts at frame 0 so a pending request can be taken up.
	 */
	public void UpdateBen()
	{
		int Yrow;
		int aBitmapIndex;
		int aLayerIndexToBitmap;
		if(sIsPlayerAnimationStopped != true)
		{
			// A request made by KEYPRESS_Ben waits until idle is at frame 0. With a 4-frame idle,
			// a press seen at frame 2 takes effect two calls later, after idle wraps back to 0.
			if((struct_Player.b_KEYPRESSED)&&(struct_Player.state == STATE_BEN_IDLE)&&(struct_Player.iCharFrameNumber == 0))
			{
				struct_Player.b_KEYPRESSED = false;
				struct_Player.state = struct_Player.nextState;
				mAnimStartY = struct_Player.CurrentAnimFrameRect.y;
			}
			// Counts down even while a state is playing, because it runs before the state switch.
			if(misInvincible == true)
			{
				mInvincibleTimer -= pCommonData.mTimer.getDtMSeconds();
				if(mInvincibleTimer <= 0)
				{
					misInvincible = false;
				}
			}
			switch(struct_Player.state)
			{

			// In game mode 0 the timer-mode start value is re-adjusted through
			// adjustStartTimerOnPause on every morph frame.
			case STATE_BEN_MORPH:
					if(StateCommonData.mGameMode == 0)
					{
						mCanvas.mTimerModeTimer.setStartTimerValue(mCanvas.mTimerModeTimer.adjustStartTimerOnPause());
					}
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// When the morph ends the hero goes idle. Level 1 also switches on the first
					// tutorial object, and only levels 1 and 5 give a floor row here; any other
					// level keeps Yrow at 0.
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
					Yrow = 0;
					switch (BenGame.mCurrentLevel)
					{
					case 1:
						mCanvas.mMapObjects.TutorialObjectActivate[0] = true;
						Yrow = 39;
						break;
					case 5:
						Yrow = 19;
						break;
					}
					// The state is already idle, so the hero's feet are placed on the row top
					// using the idle animation's first-frame height.
					struct_Player.CurrentAnimFrameRect.y 					= (Yrow*12) - (charAnimation.mObjAnimationsArray[struct_Player.state].AnimationFrames[0].FrameHeight);
				}
				break;

			// Marks the hero as attacking. This flag survives the end-of-update reset only while
			// the state stays an attack state or the trampoline rise.
			case STATE_BEN_ATTACK_SMALL_START:
				struct_Player.prevAttack = true;

				if(mHeroType == 0 || mHeroType == 3)
				{
					// On frame 3 of the small attack, forms 0 and 3 place a projectile in the
					// first free slot of three. If all three are active, no projectile is fired
					// for this attack.
					if(struct_Player.iCharFrameNumber == 3)
					{
						for(int i = 0; i < 3;i++)
						{
							if(pWeapon.struct_Weapon[i].mIsActive == false)
							{
								if(SoundPlayer.mIsSoundActive)
								{
								}
								// The last layer of frame 3 gives the spawn point. Its sprite and
								// bitmap indices look up the layer bitmap width used when the hero
								// faces left.
								aLayerIndexToBitmap = charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].NOFLayers-1].IndexOfSpriteArray;
								aBitmapIndex = charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].NOFLayers-1].BitmapIndex;
								pWeapon.struct_Weapon[i].state = 0;
								pWeapon.struct_Weapon[i].iCharFrameNumber = 0;
								pWeapon.struct_Weapon[i].CurrentAnimFrameRect.dx     			= getCharacterWidth(pWeapon.struct_Weapon[i].state,pWeapon.struct_Weapon[i].iCharFrameNumber);
								// Facing right, the projectile starts at the layer's x offset.
								// Facing left, it starts at the layer width minus the projectile
								// width, which mirrors it onto the other side of the hero.
								pWeapon.struct_Weapon[i].CurrentAnimFrameRect.x					= struct_Player.CurrentAnimFrameRect.x + ((struct_Player.mIsCharacterFlipped ==true)?(charAnimation.mBitmapLayers[aBitmapIndex][aLayerIndexToBitmap].dx)-pWeapon.struct_Weapon[i].CurrentAnimFrameRect.dx:charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].NOFLayers-1].LayerX);
								// The spawn y is the layer's y offset plus 5 pixels below the
								// hero's top.
								pWeapon.struct_Weapon[i].CurrentAnimFrameRect.y 				=  struct_Player.CurrentAnimFrameRect.y + charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_SMALL_START].AnimationFrames[3].NOFLayers-1].LayerY+5;
								setCharacterXOnCanvas(pWeapon.struct_Weapon[i].CurrentAnimFrameRect.x,struct_Player);
								setCharacterYOnCanvas(pWeapon.struct_Weapon[i].CurrentAnimFrameRect.y,struct_Player);
								mBulletStartX = (short) pWeapon.struct_Weapon[i].CurrentAnimFrameRect.x;
								pWeapon.struct_Weapon[i].mIsActive  = true;
								break;
							}
						}
					}
				}
				struct_Player.iCharFrameNumber++;
				// At the end of the small attack, a combo count of 2 or more chains into the
				// medium attack at frame 1, except for form 2, which always ends the small attack.
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					if((mComboAttackCounter > MEDIUM_ATTACK_INDEX) && mHeroType != 2)
					{
						if(mHeroType == 1 && SoundPlayer.mIsSoundActive)
						{
						}
						struct_Player.state = STATE_BEN_ATTACK_MEDIUM_START;
						struct_Player.iCharFrameNumber = 1;
					}
					else
					{
						struct_Player.state = STATE_BEN_ATTACK_SMALL_END;
						struct_Player.iCharFrameNumber = 1;
					}
				}
				break;
			case STATE_BEN_ATTACK_SMALL_END:
			{
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// The combo ends here, so the next fire press from idle starts counting again
					// from 1.
					mComboAttackCounter = 0;
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			}
			case STATE_BEN_CLIMB_LAND:
			{
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
					// Clears the climbing flag that the cling-climb state set when it finished.
					mCanvas.mMapObjects.Playerclimb = false;
				}
				break;
			}
			case STATE_BEN_DIE:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// Holds the last death frame and freezes all animation through the static
					// flag. Each later call then skips the switch until the flag is reset
					// elsewhere.
					struct_Player.iCharFrameNumber = charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames -1;
					sIsPlayerAnimationStopped = true;
					if (!mCanvas.mIsLevelComplete)
					{
						// When lives remain, the player's properties are reset and an alert is
						// raised, with idle queued for afterwards. With no lives left it is game
						// over, and the alert text index depends on the game mode.
						if (BenGame.getPlayerLifes() > 0)
						{
							mCanvas.resetPlayerProps();

							struct_Player.nextState = STATE_BEN_IDLE;
							BenGame.mIsAlertOn = true;
							StateCommonData.mTextIndex = 63;
							StateCommonData.mLeftSoftKey = 9;
							StateCommonData.mRightSoftKey = 10;
						}
						else
						{
							mCanvas.mIsGameOver = true;
							BenGame.mIsAlertOn = true;
							if(StateCommonData.mGameMode == 0)
							{
								StateCommonData.mTextIndex = 65;
							}
							else
							{
								StateCommonData.mTextIndex = 50;
							}
							StateCommonData.mLeftSoftKey = 9;
							StateCommonData.mRightSoftKey = 10;
						}
					}
				}
				break;
			case STATE_BEN_HURT:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// 6 is STATE_BEN_IDLE, so the hurt animation returns to idle.
					struct_Player.state = 6;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_IDLE:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// Idle loops on itself from frame 0, which gives the request check above a
					// chance once per loop.
					struct_Player.state = 6;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_JUMP_FORWORD_UP:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// 8 is STATE_BEN_JUMP_FORWORD_DOWN; the rise hands over to the descent.
					struct_Player.state = 8;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_JUMP_FORWORD_DOWN:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// The forward descent lands through the jump-end animation, except for form 3,
					// which keeps falling.
					struct_Player.state = STATE_BEN_JUMP_END;
					if(mHeroType == 3)
						struct_Player.state = STATE_BEN_FALL;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_RUN_SWING1:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// The two run swings alternate for as long as the run goes on. The stop check
					// runs only at the end of a swing, so a release ends the run only at a cycle
					// boundary.
					struct_Player.state = STATE_BEN_RUN_SWING2;
					struct_Player.iCharFrameNumber = 1;
					// key released while running and not pressed again
					if((mCanvas.mIskeyReleased)&&(!mCanvas.mIskeyPressedOnce))
					{
						struct_Player.state = STATE_BEN_RUN_END_SWING1;
						struct_Player.iCharFrameNumber = 1;
						mCanvas.mIskeyReleased = false;
					}
				}

				break;
			case STATE_BEN_RUN_SWING2:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_RUN_SWING1;
					struct_Player.iCharFrameNumber = 1;
					// key released while running and not pressed again
					if((mCanvas.mIskeyReleased)&&(!mCanvas.mIskeyPressedOnce))
					{
						struct_Player.state = STATE_BEN_RUN_END_SWING2;
						struct_Player.iCharFrameNumber = 1;
						mCanvas.mIskeyReleased = false;
					}
				}
				break;
			case STATE_BEN_WALK_START:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// The walk start ends in the walk end by default. If a press was promoted to
					// mIskeyReapeated during the walk start, the hero goes into the run instead.
					struct_Player.state = STATE_BEN_WALK_END;
					struct_Player.iCharFrameNumber = 1;
					if(mCanvas.mIskeyReapeated)
					{
						struct_Player.state = STATE_BEN_WALK_TO_RUN;
						struct_Player.iCharFrameNumber = 1;
					}
				}
				break;
			case STATE_BEN_WALK_TO_RUN:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_RUN_SWING1;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_WALK_END:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_RUN_END_SWING1:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_RUN_END_SWING2:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_JUMP_START:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// jumpState was chosen by the key that asked for the jump: straight up, or
					// forward up for either diagonal jump.
					struct_Player.state = struct_Player.jumpState;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_JUMP_END:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_JUMP_STRAIGHT_UP:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_JUMP_STRAIGHT_DOWN;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_JUMP_STRAIGHT_DOWN:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_JUMP_STRAIGHT_END;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_FALL:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{

					// The fall repeats from frame 1 indefinitely; only code outside this switch
					// takes the hero out of it.
					struct_Player.state = STATE_BEN_FALL;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_JUMP_STRAIGHT_END:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_CLING_CLIMB:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// Sets the climbing flag, which climb-land clears when it finishes.
					mCanvas.mMapObjects.Playerclimb = true;
					struct_Player.state = STATE_BEN_CLIMB_LAND;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_FALL_FROM_SOFT_PLATFORM:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{

					struct_Player.state = STATE_BEN_FALL;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
			case STATE_BEN_ATTACK_MEDIUM_START:
				{
					struct_Player.prevAttack = true;
					if(mHeroType == 0 || mHeroType == 3)
					{
						// The medium attack is entered at frame 1, so its projectile is placed on
						// its first update. It uses the last layer of frame 1, with the same
						// facing rule and 5-pixel drop as the small attack.
						if(struct_Player.iCharFrameNumber == 1)
						{
							for(int i =0;i < 3;i++)
							{
								if(pWeapon.struct_Weapon[i].mIsActive == false)
								{
									if(SoundPlayer.mIsSoundActive)
									{
									}
									aLayerIndexToBitmap = charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].NOFLayers-1].IndexOfSpriteArray;
									aBitmapIndex = charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].NOFLayers-1].BitmapIndex;
									pWeapon.struct_Weapon[i].state = 0;
									pWeapon.struct_Weapon[i].iCharFrameNumber = 0;
									pWeapon.struct_Weapon[i].CurrentAnimFrameRect.dx     			= getCharacterWidth(pWeapon.struct_Weapon[i].state,pWeapon.struct_Weapon[i].iCharFrameNumber);
									pWeapon.struct_Weapon[i].CurrentAnimFrameRect.x					= struct_Player.CurrentAnimFrameRect.x + ((struct_Player.mIsCharacterFlipped ==true)?(charAnimation.mBitmapLayers[aBitmapIndex][aLayerIndexToBitmap].dx)-pWeapon.struct_Weapon[i].CurrentAnimFrameRect.dx:charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].NOFLayers-1].LayerX);
									pWeapon.struct_Weapon[i].CurrentAnimFrameRect.y 				=  struct_Player.CurrentAnimFrameRect.y + charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].AnimationLayers[charAnimation.mObjAnimationsArray[STATE_BEN_ATTACK_MEDIUM_START].AnimationFrames[1].NOFLayers-1].LayerY+5;
									setCharacterXOnCanvas(pWeapon.struct_Weapon[i].CurrentAnimFrameRect.x,struct_Player);
									setCharacterYOnCanvas(pWeapon.struct_Weapon[i].CurrentAnimFrameRect.y,struct_Player);
									pWeapon.struct_Weapon[i].mIsActive  = true;
									break;
								}
							}
						}
					}
					struct_Player.iCharFrameNumber++;
					if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
					{

						struct_Player.state = STATE_BEN_ATTACK_MEDIUM_END;
						struct_Player.iCharFrameNumber = 1;
					}
					break;
				}
			case STATE_BEN_ATTACK_MEDIUM_END:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					mComboAttackCounter = 0;
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_JUMP_END_AND_SLIDE:
				struct_Player.iCharFrameNumber++;
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					struct_Player.state = STATE_BEN_IDLE;
					struct_Player.iCharFrameNumber = 0;
				}
				break;
			case STATE_BEN_JUMP_TRAMPOLINE_UP :
				// The frame counter advances before the drift, so the hero moves 6 pixels on every
				// rise frame, including the last one.
				struct_Player.iCharFrameNumber++;
				if(mIsInclinedJumpActivated == true)
				{
					if(struct_Player.mIsCharacterFlipped == false)
					{
						struct_Player.CurrentAnimFrameRect.x += 6;
					}
					else
						struct_Player.CurrentAnimFrameRect.x -= 6;
				}
				if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
				{
					// The rise ends and the attacking flag is cleared before the descent begins.
					struct_Player.prevAttack = false;
					struct_Player.state = STATE_BEN_JUMP_TRAMPOLINE_DOWN;
					struct_Player.iCharFrameNumber = 1;
				}
				break;
		case STATE_BEN_JUMP_TRAMPOLINE_DOWN :
			struct_Player.iCharFrameNumber++;
			if(struct_Player.iCharFrameNumber >= (charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames))
			{
				// At the end of the descent the frame rewinds to NOFFrames - 3. The last three
				// frames, for example 5, 6, 7 of 8, then loop until code elsewhere changes the
				// state.
				struct_Player.iCharFrameNumber = charAnimation.mObjAnimationsArray[struct_Player.state].NOFFrames -3;
			}
			break;
			}
			// Fetched after the state and frame change, so NextAnimFrameRect always describes the
			// frame just chosen.
			updateNextFrame();
			// A press recorded during this update is promoted to a repeat and then cleared. The
			// walk-start check sees it on a later frame as a second press.
			if(mCanvas.mIskeyPressedOnce)
            {
                mCanvas.mIskeyReapeated = true;
            }
			if(mCanvas.mIskeyPressedOnce)
            {
				mCanvas.mIskeyPressedOnce = false;
            }
		}
		// Runs even while animation is stopped. Outside the trampoline rise and the three attack
		// states, both the drift flag and the attacking flag are cleared.
		if((struct_Player.state != STATE_BEN_JUMP_TRAMPOLINE_UP)&&(struct_Player.state != STATE_BEN_ATTACK_SMALL_START)&&(struct_Player.state != STATE_BEN_ATTACK_MEDIUM_START)&&(struct_Player.state != STATE_BEN_ATTACK_COMBO))
		{
			mIsInclinedJumpActivated = false;
			struct_Player.prevAttack = false;
		}
	}


	/**
	 * Gets the motion rectangle for the current state and frame. When the hero faces left, the
	 * horizontal offset is negated so that movement mirrors the facing.
	 */
	public void updateNextFrame()
	{
		struct_Player.NextAnimFrameRect     						= charAnimation.GetNextFrame(struct_Player.state,(short)struct_Player.iCharFrameNumber);
		if(struct_Player.mIsCharacterFlipped)
		 	struct_Player.NextAnimFrameRect.x     				=	-struct_Player.NextAnimFrameRect.x;

	}


	/**
	 * Turns one key code into a state request. The digit codes 48 to 57 and the negative codes are
	 * paired per action. Keys are ignored while an earlier request is still pending in
	 * b_KEYPRESSED.
	 */
	protected void KEYPRESS_Ben(int keyCode) {
		if(!struct_Player.b_KEYPRESSED)
		{
			switch(keyCode){
			case 53:
			case -5://Fire Action  . . . .
				// States 1, 6 and 24 are small attack start, idle and medium attack start. For
				// example, a press from idle makes the count 1 and requests the small attack, and
				// a second press during it makes 2, which turns it into the medium attack.
				if(((struct_Player.state == 1)||(struct_Player.state == 6)||(struct_Player.state==24)) && mComboAttackCounter < MAX_COMBO_ATTACK_COUNTER )
				{
					mComboAttackCounter ++;
				}
				if((struct_Player.state == STATE_BEN_IDLE))
				{
					if(mHeroType == 1 || mHeroType == 2)
					{
						if(SoundPlayer.mIsSoundActive)
						{
						}
					}
					struct_Player.nextState = STATE_BEN_ATTACK_SMALL_START;
					struct_Player.b_KEYPRESSED = true;
				}
				else if(struct_Player.state == STATE_BEN_WALK_START ||struct_Player.state == STATE_BEN_WALK_END ||
						struct_Player.state == STATE_BEN_WALK_TO_RUN||struct_Player.state == STATE_BEN_RUN_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_SWING2 ||struct_Player.state == STATE_BEN_RUN_END_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_END_SWING2 )
				{
					mCanvas.mIskeyPressedOnce = false;
					mCanvas.mIskeyReapeated   = false;
					mCanvas.mIskeyReleased    = true;
				}

			break;

			case 54:
			case -4://Move Forward Action . . . .
				if(struct_Player.state == STATE_BEN_IDLE)
				{
					// From idle, walking starts only if the hero already faces right; otherwise
					// this press just turns the hero around.
					if(!struct_Player.mIsCharacterFlipped)
					{
							struct_Player.nextState		   = STATE_BEN_WALK_START;
							struct_Player.b_KEYPRESSED = true;
					}
				struct_Player.mIsCharacterFlipped = false;
				// Only the inactive projectile slots take the new facing, so projectiles in flight
				// keep their direction while the next one fires the way the hero faces.
				if((mHeroType == 3)||(mHeroType == 0))
					{
					for(int i =0;i < 3;i++)
						{
							if(pWeapon.struct_Weapon[i].mIsActive == false)
							{
								pWeapon.struct_Weapon[i].mIsCharacterFlipped = false;
							}
						}
					}
				}
				else if(struct_Player.state == STATE_BEN_WALK_START ||struct_Player.state == STATE_BEN_WALK_END ||
						struct_Player.state == STATE_BEN_WALK_TO_RUN||struct_Player.state == STATE_BEN_RUN_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_SWING2 ||struct_Player.state == STATE_BEN_RUN_END_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_END_SWING2 )
				{
					// Pressing right while walking or running left ends the movement at the next
					// cycle boundary.
					if(struct_Player.mIsCharacterFlipped)
					{
						mCanvas.mIskeyPressedOnce = false;
						mCanvas.mIskeyReapeated   = false;
						mCanvas.mIskeyReleased    = true;
					}

				}
				else if((mHeroType == 1 && ((struct_Player.state == STATE_BEN_JUMP_TRAMPOLINE_UP)|| (struct_Player.state == STATE_BEN_JUMP_TRAMPOLINE_DOWN)))
						|| (mHeroType == 2 && ((struct_Player.state == STATE_BEN_JUMP_STRAIGHT_UP)|| (struct_Player.state == STATE_BEN_JUMP_STRAIGHT_DOWN))))
				{
					struct_Player.mIsCharacterFlipped = false;
				}
				// Pressing a direction during the trampoline rise also starts the
				// 6-pixel-per-frame drift for forms 1 and 2.
				if((mHeroType == 2 || mHeroType == 1) && struct_Player.state == STATE_BEN_JUMP_TRAMPOLINE_UP)
				{
					mIsInclinedJumpActivated = true;
					struct_Player.mIsCharacterFlipped = false;
				}

			break;

			case 52:
			case -3://Move Backward Action . . . .
				if(struct_Player.state == STATE_BEN_IDLE)
				{
					// Mirror of the right key: from idle, walking starts only if the hero already
					// faces left; otherwise the hero only turns.
					if(struct_Player.mIsCharacterFlipped)
					{
					struct_Player.nextState		   = STATE_BEN_WALK_START;
					struct_Player.b_KEYPRESSED = true;
					}
				struct_Player.mIsCharacterFlipped = true;
				if((mHeroType == 3)||(mHeroType == 0))
					{
					for(int i =0;i < 3;i++)
						{
							if(pWeapon.struct_Weapon[i].mIsActive == false)
							{
								pWeapon.struct_Weapon[i].mIsCharacterFlipped = true;
							}
						}
					}
				}
				else if(struct_Player.state == STATE_BEN_WALK_START ||struct_Player.state == STATE_BEN_WALK_END ||
						struct_Player.state == STATE_BEN_WALK_TO_RUN||struct_Player.state == STATE_BEN_RUN_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_SWING2 ||struct_Player.state == STATE_BEN_RUN_END_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_END_SWING2 )
				{
					// Pressing left while walking or running right ends the movement at the next
					// cycle boundary.
					if(!struct_Player.mIsCharacterFlipped)
					{
						mCanvas.mIskeyPressedOnce = false;
						mCanvas.mIskeyReapeated   = false;
						mCanvas.mIskeyReleased    = true;
					}
				}
				else if((mHeroType == 1 && ((struct_Player.state == STATE_BEN_JUMP_TRAMPOLINE_UP)|| (struct_Player.state == STATE_BEN_JUMP_TRAMPOLINE_DOWN)))
						|| (mHeroType == 2 && ((struct_Player.state == STATE_BEN_JUMP_STRAIGHT_UP)|| (struct_Player.state == STATE_BEN_JUMP_STRAIGHT_DOWN))))
				{
					struct_Player.mIsCharacterFlipped = true;
				}
				if((mHeroType == 2 || mHeroType == 1) && struct_Player.state == STATE_BEN_JUMP_TRAMPOLINE_UP)
				{
					mIsInclinedJumpActivated = true;
					struct_Player.mIsCharacterFlipped = true;
				}

				break;

			case 56:
			case -2://Drop from a soft platform
				if((struct_Player.state == STATE_BEN_IDLE))
				{
					// vTileRow is the tile row just under the feet, and vTileCol is the column
					// under the right edge. For y = 400, dy = 56, x = 30 and dx = 24, that gives
					// row 38 and column 4.
					int vTileRow = ((struct_Player.CurrentAnimFrameRect.y + struct_Player.CurrentAnimFrameRect.dy)/12);
					int vTileCol = ((struct_Player.CurrentAnimFrameRect.x + struct_Player.CurrentAnimFrameRect.dx)/12);

					// A drop is allowed with script index 1, or with index 5 when the tile right
					// of the right-edge column has first byte 1. The two passes below may then
					// shift x or cancel the drop by requesting idle again.
					if(mPlayerScriptIndex == 1 || (mPlayerScriptIndex == 5 &&
						Map.getFirstByte(Map.MapData.MapBoundArray[vTileRow][vTileCol+1]) == 1))
					{
						struct_Player.nextState = STATE_BEN_FALL_FROM_SOFT_PLATFORM;
						struct_Player.b_KEYPRESSED = true;
						// Align with the first column from the left that is not of type 1 or 6
						for(int vNoOfColumn = (struct_Player.CurrentAnimFrameRect.x/12);
								vNoOfColumn <= (struct_Player.CurrentAnimFrameRect.x + struct_Player.CurrentAnimFrameRect.dx)/12;
								vNoOfColumn++)
						{
							if(Map.getFirstByte(Map.MapData.MapBoundArray[vTileRow][vNoOfColumn]) == 1 || 
							Map.getFirstByte(Map.MapData.MapBoundArray[vTileRow][vNoOfColumn]) == 6)
							{
								continue;
							}
							if(vNoOfColumn != struct_Player.CurrentAnimFrameRect.x/12 )
							{
								// If the first other tile starts past the hero's centre, the hero
								// is moved so its right edge meets that tile. Otherwise the drop
								// is cancelled. With x = 30 and dx = 24 the centre is 42: column 3
								// starts at 36, which cancels, while column 4 starts at 48, giving
								// x = 48 minus the next frame width.
								if((vNoOfColumn*12) > (struct_Player.CurrentAnimFrameRect.x + (struct_Player.CurrentAnimFrameRect.dx >> 1)))
									struct_Player.CurrentAnimFrameRect.x =(vNoOfColumn*12- struct_Player.NextAnimFrameRect.dx);
								else
									struct_Player.nextState = STATE_BEN_IDLE;
							}
							break;
						}
						// Align with the first column from the right that is not of type 1 or 5
						for(int vNoOfColumn = (struct_Player.CurrentAnimFrameRect.x + struct_Player.CurrentAnimFrameRect.dx)/12;
								vNoOfColumn >= struct_Player.CurrentAnimFrameRect.x/12;
								vNoOfColumn--)
						{
							if(Map.getFirstByte(Map.MapData.MapBoundArray[vTileRow][vNoOfColumn]) != 1 && 
							Map.getFirstByte(Map.MapData.MapBoundArray[vTileRow][vNoOfColumn]) != 5)
							{
								if(vNoOfColumn == (struct_Player.CurrentAnimFrameRect.x + struct_Player.CurrentAnimFrameRect.dx)/12)
									break;
								else
								{
									// If the first other tile ends before the hero's centre, the
									// hero is moved to start just right of it. Otherwise the drop
									// is cancelled. With a centre of 42, column 2 ends at 36 < 42,
									// so x becomes 36.
									if((vNoOfColumn*12 + 12) < (struct_Player.CurrentAnimFrameRect.x + (struct_Player.CurrentAnimFrameRect.dx >> 1)))
									{
										struct_Player.CurrentAnimFrameRect.x =(vNoOfColumn*12 + 12);
									}
									else
										struct_Player.nextState = STATE_BEN_IDLE;
									break;
								}
							}
						}
					}
				}
		    break;

			case 50:
			case -1://Jump Action  . . . .
				if((struct_Player.state == STATE_BEN_IDLE))
				{
				// From idle, the jump plays the take-off and then the straight rise.
				struct_Player.nextState		   = STATE_BEN_JUMP_START;
				struct_Player.jumpState		   = STATE_BEN_JUMP_STRAIGHT_UP;
				struct_Player.b_KEYPRESSED = true;
				}
				else if(struct_Player.state == STATE_BEN_WALK_START ||struct_Player.state == STATE_BEN_WALK_END ||
						struct_Player.state == STATE_BEN_WALK_TO_RUN||struct_Player.state == STATE_BEN_RUN_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_SWING2 ||struct_Player.state == STATE_BEN_RUN_END_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_END_SWING2 )
				{
					mCanvas.mIskeyPressedOnce = false;
					mCanvas.mIskeyReapeated   = false;
					mCanvas.mIskeyReleased    = true;
				}

			break;

			case 49://Backward Jump Action . . . . .
				if((struct_Player.state == STATE_BEN_IDLE))
				{
					// The backward jump reuses the forward-jump animations after turning the hero
					// and its idle projectile slots to face left.
					struct_Player.mIsCharacterFlipped = true;
					if((mHeroType == 0)||(mHeroType == 3))
					{
						for(int i =0;i < 3;i++)
						{
							if(pWeapon.struct_Weapon[i].mIsActive == false)
							{
								pWeapon.struct_Weapon[i].mIsCharacterFlipped = true;
							}
						}
					}
					struct_Player.nextState		   = STATE_BEN_JUMP_START;
					struct_Player.jumpState		   = STATE_BEN_JUMP_FORWORD_UP;
					struct_Player.b_KEYPRESSED = true;
				}
				else if(struct_Player.state == STATE_BEN_WALK_START ||struct_Player.state == STATE_BEN_WALK_END ||
						struct_Player.state == STATE_BEN_WALK_TO_RUN||struct_Player.state == STATE_BEN_RUN_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_SWING2 ||struct_Player.state == STATE_BEN_RUN_END_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_END_SWING2 )
				{
					mCanvas.mIskeyPressedOnce = false;
					mCanvas.mIskeyReapeated   = false;
					mCanvas.mIskeyReleased    = true;
				}

		    break;

			case 51://Forward Jump Action . . . . .
				if((struct_Player.state == STATE_BEN_IDLE))
				{
					// Same as the backward jump but facing right.
					struct_Player.mIsCharacterFlipped = false;
					if((mHeroType == 0)||(mHeroType == 3))
					{
						for(int i =0;i < 3;i++)
						{
							if(pWeapon.struct_Weapon[i].mIsActive == false)
							{
								pWeapon.struct_Weapon[i].mIsCharacterFlipped = false;
							}
						}
					}
					struct_Player.nextState		   = STATE_BEN_JUMP_START;
					struct_Player.jumpState		   = STATE_BEN_JUMP_FORWORD_UP;
					struct_Player.b_KEYPRESSED = true;
				}
				else if(struct_Player.state == STATE_BEN_WALK_START ||struct_Player.state == STATE_BEN_WALK_END ||
						struct_Player.state == STATE_BEN_WALK_TO_RUN||struct_Player.state == STATE_BEN_RUN_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_SWING2 ||struct_Player.state == STATE_BEN_RUN_END_SWING1 ||
						struct_Player.state == STATE_BEN_RUN_END_SWING2 )
				{
					mCanvas.mIskeyPressedOnce = false;
					mCanvas.mIskeyReapeated   = false;
					mCanvas.mIskeyReleased    = true;
				}

			break;

			}
		}
	}


}
