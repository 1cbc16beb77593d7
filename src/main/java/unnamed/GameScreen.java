/*
 * Runs one playable level as a screen. show() first advances the game logic through updateGameLoop
 * unless a load is pending, then render draws the frame, and onPress, onRelease and releaseInput
 * handle keys between frames. screenState selects the mode: 0 play, 1 scrolling text page, 2
 * entering a level, 3 item dialog, 5 info page and 6 level select. subState is the stage of the
 * level that EventTable rows are matched against. Entering or restarting a level is queued by
 * setting session.loading and loadAction, and render carries it out through finishLoading after a
 * few loading frames. Level components are created once in initLevel and reloaded for each level,
 * and releaseAll with resetGame tears them down when setFocus(false) is called.
 */
package unnamed;

import Project.BenMIDlet;

/**
 * EventTable.entries rows are read by column: [0] level, [1] kind (0 is shown through itemDialog,
 * 1 through helpDialog), [2] stage compared with subState, [3] text id, [4] 1 while still to be
 * shown and 0 once shown, [5] frame set or portrait side, [6] value copied into lastItem.
 */
public final class GameScreen extends BaseScreen implements LevelConfig {
	/**
	 * Becomes true once checkObjectives finds no pending stage-0 row for the level. Until then
	 * onRelease does not pass keys on to actorManager.handleKey.
	 */
	public static boolean autoSavePending;
	/**
	 * Set when a message is shown while resuming or when the pause menu should follow it. When
	 * that message slides away, drawMessage opens the pause menu instead of returning straight to
	 * play.
	 */
	public static boolean exitRequested;
	public GameConfig session;
	public int animFrame = 0;
	public LevelMap gameMapA;
	/**
	 * Camera offsets are stored negated: a view scrolled 120 pixels right holds cameraX == -120,
	 * and drawing code passes -cameraX to the layers.
	 */
	public static int cameraX;
	public static int cameraY;
	public static GameImage sharedSpriteSheet;
	public GameImage bannerImage;
	private GameImage imgHudBackground;
	private GameImage imgHudAvatar;
	private GameImage coinImage;
	private GameImage markerImage;
	public TileMap backgroundLayer;
	public Events actorManager;
	public EnemyManager enemyManager;
	/**
	 * Input flags written by onRelease, releaseInput and by a hit on the player in updateAttacks.
	 */
	public static boolean inputLocked;
	public static boolean transitionOut;
	public static boolean pointerHeld;
	public TextBox dialogBox;
	public TextBox titleBox;
	public TextBox hintBox;
	public int collisionFlags;
	public CombatSystem combatSystem;
	public short blinkCounter = 0;
	public boolean flashRequested;
	public short defaultMaxY;
	/**
	 * Step in pixels used when the player is 10 or more pixels past a scroll margin. updateCamera
	 * raises it by 2 on large gaps, lets it decay by 1 per frame above 10 and caps it at 20, and
	 * clampCamera resets it to 10 at the map edges.
	 */
	public static short cameraLag;
	/**
	 * One less than the number of HUD icons: drawStatusBar draws gameMode + 1 of them, and
	 * respawnPlayer lowers it by one.
	 */
	public static byte gameMode;
	public static byte currentLevel;
	/**
	 * While set, play logic in updateGameLoop is skipped and drawMessage stops sliding its bars;
	 * menus and help texts set it.
	 */
	public static boolean transitionActive;
	/**
	 * Value 2 means the level still has to be entered or started; updateGameLoop either queues the
	 * load or starts play from there.
	 */
	public static byte screenState;
	/**
	 * True while a help text from a kind-1 EventTable row is open; confirm or code 29 closes it.
	 */
	public boolean exitMenuOpen;
	public static boolean pauseMenuOpen;
	/**
	 * Matched against EventTable column 2. It becomes 1 when message 59 is dismissed, 2 when the
	 * level is completed, and 3 or 4 when the level 7 timers run out.
	 */
	public static byte subState;
	public Dialog itemDialog;
	public Dialog helpDialog;
	/**
	 * Column 6 of the EventTable row most recently opened as a dialog or help text.
	 */
	public static byte lastItem;
	public boolean moveDone;
	public boolean moveStarted;
	/**
	 * While true, the camera follows updateMovement instead of updateCamera, the status text is
	 * hidden and code 27 does not open the pause menu.
	 */
	public boolean panning;
	public boolean moveFinished;
	/**
	 * pendingX, pendingY, targetX and targetY are the requested start and end of a pan. startX to
	 * endY describe the leg being run, and they are swapped to a return leg toward the player
	 * after the target is reached.
	 */
	public short targetIndex;
	public int pendingX;
	public int pendingY;
	public int targetX;
	public int targetY;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	/**
	 * Tile coordinates (16-pixel tiles) of the pan target on levels 3 and 4, where six tiles
	 * starting here are cleared when the target opens.
	 */
	public int tileCol;
	public int tileRow;
	public boolean flashPhase;
	public boolean screenReady;
	/**
	 * Scroll margins in screen pixels, set by initPlayerBounds. maxY moves at run time while
	 * defaultMaxY keeps its starting value.
	 */
	public short minX;
	public short maxX;
	public short minY;
	public short maxY;
	/**
	 * Set together with message 65; in playMode 0 the message's dismissal then opens info page 14.
	 */
	public boolean hintPending;
	/**
	 * True while the result screen is drawn. checkTriggers sets it at the end of a level and the
	 * confirm key clears it.
	 */
	public static boolean levelLoading;
	/**
	 * Set when message 59 is dismissed below level 7 or in playMode 0. checkTriggers then finishes
	 * the level at the first row of a later level.
	 */
	public boolean bossTriggered;
	/**
	 * True while a message is on screen through drawMessage; most play logic and the playfield
	 * drawing are skipped while it holds.
	 */
	public static boolean cutsceneRequested;
	public boolean highScoreFlag;
	public boolean restartPending;
	public short slideOffset;
	public boolean slideOut;
	public boolean slideDone;
	public boolean scrollLocked;
	/**
	 * Millisecond countdown reset to 1000. It is run down by frame time once the end condition
	 * holds, so the end message follows about a second later.
	 */
	public long dayNightTimer;
	public boolean redrawNeeded;
	/**
	 * Set by the end condition. It makes updateGameLoop wait out dayNightTimer and then show
	 * message 59, and while set code 27 does not open the pause menu.
	 */
	public boolean levelComplete;
	/**
	 * Indexes into GameConfig.texts for the labels of the result rows. Its length also sizes
	 * itemCounts and the result box.
	 */
	public byte[] scrollOffsets = {60, 61, 62};
	/**
	 * Values for the result rows, filled by saveResults and cleared by resetLevelState.
	 */
	public short[] itemCounts;
	public SaveData saveData;
	public int interpX;
	public int interpY;
	public int moveDeltaY;
	public int moveDeltaX;
	/**
	 * Horizontal pan speed of 4 pixels per frame, negated when the target lies to the left of the
	 * start.
	 */
	public int moveStep = 4;
	public boolean stepping = true;
	public ActorManager moveController;
	/**
	 * Text id of the message that was on screen when it began to slide away. drawMessage picks the
	 * next step from it, and the value 51 also blanks the level 7 backdrop and hides soft keys.
	 */
	public byte pendingEvent;
	/**
	 * Pixel height of the message text block: the line count times the font height, plus one line
	 * gap.
	 */
	public int messageWidth;
	public boolean firstVisit;
	public boolean introShown;
	public boolean saveAllowed;
	/**
	 * Set at the end of every render. Once set, later renders and setVisible(true) restart music
	 * track 1.
	 */
	public boolean hasDrawn;
	public static boolean abortFlag;
	public boolean levelFailed;

	/**
	 * Starts in screenState 2 with playMode 1, so the first update begins a level. session comes
	 * from getUserData and must be a GameConfig; the level itself is built later by
	 * setVisible(false).
	 */
	public GameScreen() {
		session = (GameConfig) getUserData();
		TextRenderer.enabled = true;
		screenState = 2;
		subState = 0;
		GameConfig.playMode = 1;
		itemCounts = new short[scrollOffsets.length];
		saveData = new SaveData();
	}

	/**
	 * Clears per-attempt state before a level is loaded or reloaded. It dereferences actorManager,
	 * gameMapA, enemyManager and session.textRenderer, so it may only run after initLevel has
	 * created them. In playMode 0 every EventTable row is marked shown and only row 28 is
	 * re-armed. Other modes re-arm the help rows (kind 1) of currentLevel and leave the rest as
	 * they are.
	 */
	private void resetLevelState() {
		autoSavePending = false;
		exitRequested = false;
		levelFailed = false;
		saveAllowed = false;
		actorManager.player.frameDone = false;
		Events.frozen = false;
		hasDrawn = false;
		abortFlag = false;
		session.musicResumed = false;
		firstVisit = false;
		flashRequested = false;
		blinkCounter = 0;
		animFrame = 0;
		exitMenuOpen = false;
		hintPending = false;
		restartPending = false;
		bossTriggered = false;
		redrawNeeded = false;
		dayNightTimer = 1000L;
		levelComplete = false;
		hintPending = false;
		LevelMap.grabEnabled = false;
		scrollLocked = false;
		introShown = false;
		levelLoading = false;
		session.textRenderer.resetScroll();
		subState = 0;
		if (GameConfig.playMode == 0) {
			saveData.reset();
			for (byte i = (byte) (EventTable.entries.length - 1); i >= 0; i--) {
				EventTable.entries[i][4] = 0;
			}
			EventTable.entries[28][4] = 1;
			saveAllowed = true;
		} else {
			for (byte i = (byte) (EventTable.entries.length - 1); i >= 0; i--) {
				if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][1] == 1) {
					EventTable.entries[i][4] = 1;
				}
			}
			saveAllowed = false;
		}
		// Clears columns 0 and 2 of the four score rows; column 1 is kept because saveResults
		// multiplies by it.
		for (byte i = 3; i >= 0; i--) {
			gameMapA.scoreTable[i][2] = 0;
			gameMapA.scoreTable[i][0] = 0;
		}
		for (int i = itemCounts.length - 1; i >= 0; i--) {
			itemCounts[i] = 0;
		}
		// Three projectile slots are hidden, the same count that render and updateGameLoop
		// iterate.
		for (int i = 0; i < 3; i++) {
			if (actorManager.projectiles != null && actorManager.projectiles.sprites[i] != null) {
				actorManager.projectiles.sprites[i].visible = false;
			}
		}
		if (enemyManager != null) {
			for (int i = 0; i < enemyManager.count; i++) {
				if (enemyManager.effects != null && enemyManager.effects.sprites[i] != null) {
					enemyManager.effects.sprites[i].visible = false;
				}
			}
		}
		slideOffset = 0;
		LevelMap.score = 0;
		highScoreFlag = false;
		cutsceneRequested = false;
		resetMoveFlags();
		enemyManager.reset();
	}

	private static void resetCamera() {
		cameraX = 0;
		cameraY = 0;
	}

	/**
	 * Returns the screen to its first-entry state after releaseAll: screenState 2 with subState 0,
	 * a redraw pending, every menu and transition flag cleared, and every EventTable row marked
	 * pending again. Unlike resetLevelState it touches no level component, which suits being
	 * called after releaseAll has dropped those components.
	 */
	private void resetGame() {
		autoSavePending = false;
		exitRequested = false;
		levelFailed = false;
		screenReady = false;
		saveAllowed = false;
		hasDrawn = false;
		abortFlag = false;
		session.musicResumed = false;
		firstVisit = false;
		flashRequested = false;
		blinkCounter = 0;
		hintPending = false;
		restartPending = false;
		redrawNeeded = true;
		screenState = 2;
		subState = 0;
		pendingEvent = 10;
		flashPhase = false;
		resetMoveFlags();
		pauseMenuOpen = false;
		inputLocked = false;
		transitionOut = false;
		pointerHeld = false;
		transitionActive = false;
		exitMenuOpen = false;
		levelLoading = false;
		hintPending = false;
		highScoreFlag = false;
		cutsceneRequested = false;
		scrollLocked = false;
		dayNightTimer = 1000L;
		levelComplete = false;
		if (GameConfig.playMode == 0) {
			saveData.timeUp = false;
		}
		for (byte i = (byte) (EventTable.entries.length - 1); i >= 0; i--) {
			EventTable.entries[i][4] = 1;
		}
	}

	public static void setCurrentLevel(byte level) {
		currentLevel = level;
	}

	/**
	 * Load action 101: loads the level picked on the level select screen. session.selection is
	 * zero-based, so selection 2 loads level 3, and finishLoading clears selection only after this
	 * returns. Level assets are released first, then the same load sequence as initLevel runs
	 * without recreating components. In playMode 0 the level starts with its intro message, text
	 * 66 plus the level index (level 3 gives 68).
	 */
	private void enterLevel() {
		screenReady = false;
		releaseLevelAssets();
		Events.frozen = false;
		resetLevelState();
		setCurrentLevel((byte) (session.selection + 1));
		configureLevel((byte) (session.selection + 1));
		actorManager.loadLevel((byte) (session.selection + 1));
		actorManager.spawnPlayer((byte) (session.selection + 1));
		enemyManager.loadLevel((byte) (session.selection + 1));
		enemyManager.spawn((byte) (session.selection + 1));
		initItemDialogs();
		redrawNeeded = true;
		transitionActive = false;
		// Triggers are checked before the intro is queued, so a first-stage item dialog can switch
		// screenState to 3. In playMode 1 only levels 2 and 6 are switched to play here, and only
		// if no dialog took over.
		checkTriggers();
		if (GameConfig.playMode == 0) {
			GameConfig.textId = (byte) (66 + (currentLevel - 1));
			GameConfig.leftSoftKey = 9;
			GameConfig.rightSoftKey = 10;
			cutsceneRequested = true;
			screenState = 0;
			subState = 0;
			saveAllowed = true;
		} else if ((currentLevel == 2 || currentLevel == 6) && screenState != 3) {
			screenState = 0;
			subState = 0;
		}
		// onPress ignores keys until screenReady is set here, so keys pressed during the load have
		// no effect.
		screenReady = true;
		session.loading = false;
		session.loadFrames = 0;
		session.loadAction = 0;
	}

	/**
	 * Creates the help portrait dialog and sizes dialogBox beside it. The width is the screen
	 * minus frame 1's width and the text padding, and the box bottom sits 4 pixels plus one font
	 * line above the screen bottom. For example, a 240-pixel screen, a 60-pixel frame and padding
	 * 4 give a 176-pixel-wide box starting at x 4.
	 */
	private void setupHelpDialog() {
		helpDialog = new Dialog((byte) 3);
		int[] frameIds = {40962, 40963};
		helpDialog.load(frameIds, 12289);
		helpDialog.sprite.visible = true;
		dialogBox.scale = 0;
		dialogBox.width = GameConfig.screenWidth - helpDialog.frames.frameWidth(1) - session.textRenderer.getPadding(0);
		dialogBox.height = helpDialog.frames.frameHeight(3);
		dialogBox.offsetX = session.textRenderer.getPadding(0);
		dialogBox.offsetY = GameConfig.screenHeight - dialogBox.height - 4 - UiMetrics.fontHeight(0);
	}

	/**
	 * Builds the level on first show. Components are created lazily and kept across levels, and
	 * the order matters: LevelMap takes moveController, and resetLevelState dereferences
	 * actorManager, gameMapA and enemyManager. combatSystem is reset before configureLevel writes
	 * full hp into it. initItemDialogs and setupHelpDialog need titleBox, hintBox and dialogBox,
	 * which exist by then.
	 */
	private void initLevel() {
		screenReady = false;
		ensureHudImages();
		if (sharedSpriteSheet == null) {
			sharedSpriteSheet = new GameImage();
		}
		if (backgroundLayer == null) {
			backgroundLayer = new TileMap(this);
		}
		if (actorManager == null) {
			actorManager = new Events(this, session);
		}
		if (enemyManager == null) {
			enemyManager = new EnemyManager(this, session);
		}
		if (moveController == null) {
			moveController = new ActorManager(session);
		}
		if (gameMapA == null) {
			gameMapA = new LevelMap(this, session, moveController);
		}
		if (gameMapA != null) {
			int[] imageIds = {40960, 24578};
			gameMapA.loadImages(imageIds);
		}
		if (dialogBox == null) {
			dialogBox = new TextBox();
		}
		if (titleBox == null) {
			titleBox = new TextBox();
		}
		if (hintBox == null) {
			hintBox = new TextBox();
		}
		if (combatSystem == null) {
			combatSystem = new CombatSystem(this);
		}
		resetLevelState();
		combatSystem.reset();
		initPlayerBounds();
		configureLevel(currentLevel);
		actorManager.loadLevel(currentLevel);
		actorManager.spawnPlayer(currentLevel);
		enemyManager.loadLevel(currentLevel);
		enemyManager.spawn(currentLevel);
		initItemDialogs();
		setupHelpDialog();
		pauseMenuOpen = false;
	}

	private static void setGameMode(byte mode) {
		gameMode = mode;
	}

	public static byte getGameMode() {
		return gameMode;
	}

	/**
	 * With false, builds the level and clears timers, saved time and canvas keys. With true it
	 * only resumes: music is restarted or stopped according to screenState, and during play the
	 * triggers are rechecked when a message, load or menu transition is already active.
	 */
	public final void setVisible(boolean animate) {
		session.timer.reset();
		session.frameElapsed = 0L;
		if (!animate) {
			initLevel();
			saveData.reset();
			session.elapsedTime = 0L;
			BenMIDlet.getInstance().canvas.resetKeys();
			return;
		}
		session.soundPlayer.stop();
		// Level select plays track 0 unless the app is suspended or a load is pending.
		if (screenState == 6) {
			if (Config.soundOn && !session.suspended && !session.loading) {
				session.soundPlayer.play((byte) 0);
				return;
			}
		} else {
			// Entering and item-dialog states resume track 1 only after at least one frame has
			// been drawn; before that, sound is stopped.
			if (screenState == 2 || screenState == 3) {
				if (Config.soundOn && hasDrawn && !abortFlag) {
					if (Config.soundOn && !session.suspended && !session.loading) {
						session.soundPlayer.play((byte) 1);
					}
					session.musicResumed = true;
					return;
				}
				session.soundPlayer.stop();
				return;
			}
			if (screenState == 0) {
				// Levels below 7, and level 7 outside stage 1, are eligible. A pause menu is only
				// forced when saveAllowed is set and no message, load or menu transition is
				// active.
				if (transitionActive && !exitMenuOpen || cutsceneRequested || levelLoading || session.loading) {
					if (currentLevel == 7 && subState != 1 || currentLevel < 7) {
						checkTriggers();
					}
				} else if ((currentLevel == 7 && subState != 1 || currentLevel < 7) && !session.suspended && saveAllowed) {
					// open the pause menu when the game comes back to the foreground
					if (!pauseMenuOpen) {
						GameConfig.savedLeftSoftKey = GameConfig.leftSoftKey;
						GameConfig.savedRightSoftKey = GameConfig.rightSoftKey;
						GameConfig.leftSoftKey = 0;
						GameConfig.rightSoftKey = 10;
					}
					pauseMenuOpen = true;
					transitionActive = true;
					if (Config.soundOn) {
						session.soundPlayer.stop();
					}
				}
				// A pending message will open the pause menu when it slides away, through
				// exitRequested in drawMessage.
				if (cutsceneRequested) {
					exitRequested = true;
				}
			}
		}
	}

	/**
	 * Restores the active unit to full hp, then loads the level's sprite sheet, tiles, movement
	 * data, map and enemy images by id. In playMode 0 it also sets the time limit in seconds (70
	 * to 240) and takes gameMode from flagTable for currentLevel. Other modes fix gameMode at 2,
	 * which draws three HUD icons. bannerImage and the level 5 images are loaded only if absent,
	 * and releaseLevelAssets clears bannerImage between levels so each level loads its own.
	 */
	private void configureLevel(byte levelId) {
		combatSystem.units[Events.weaponType].hp = combatSystem.maxHp;
		switch (levelId) {
			case 1: {
				if (bannerImage == null) {
					bannerImage = new GameImage();
					bannerImage.load(25600);
				}
				sharedSpriteSheet.load(25601);
				backgroundLayer.loadLevel(24576);
				moveController.load(12288);
				gameMapA.loadLevel(25602);
				enemyManager.loadImages(24577);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(70);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			case 2: {
				if (bannerImage == null) {
					bannerImage = new GameImage();
					bannerImage.load(2050);
				}
				sharedSpriteSheet.load(25601);
				backgroundLayer.loadLevel(2048);
				moveController.load(12288);
				gameMapA.loadLevel(26624);
				enemyManager.loadImages(2049);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(150);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			// Levels 3 to 6 load no banner; render calls drawMiniMap only for levels 1, 2 and 7.
			case 3: {
				sharedSpriteSheet.load(27649);
				backgroundLayer.loadLevel(3073);
				moveController.load(12288);
				gameMapA.loadLevel(27650);
				enemyManager.loadImages(3074);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(175);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			case 4: {
				sharedSpriteSheet.load(27649);
				backgroundLayer.loadLevel(4097);
				moveController.load(12288);
				gameMapA.loadLevel(28674);
				enemyManager.loadImages(4098);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(150);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			case 5: {
				if (coinImage == null) {
					coinImage = new GameImage();
					coinImage.load(20482);
				}
				if (markerImage == null) {
					markerImage = new GameImage();
					markerImage.load(29697);
				}
				sharedSpriteSheet.load(27649);
				backgroundLayer.loadLevel(5121);
				moveController.load(12288);
				gameMapA.loadLevel(30722);
				enemyManager.loadImages(5122);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(120);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			case 6: {
				sharedSpriteSheet.load(27649);
				backgroundLayer.loadLevel(6145);
				moveController.load(12288);
				gameMapA.loadLevel(31745);
				enemyManager.loadImages(6146);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(240);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			case 7: {
				if (bannerImage == null) {
					bannerImage = new GameImage();
					bannerImage.load(32769);
				}
				sharedSpriteSheet.load(34816);
				backgroundLayer.loadLevel(7170);
				moveController.load(12288);
				gameMapA.loadLevel(34818);
				enemyManager.loadImages(32768);
				if (GameConfig.playMode == 0) {
					saveData.setTimeLimit(120);
					setGameMode(flagTable[currentLevel - 1]);
				} else {
					setGameMode((byte) 2);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Margins are 48 pixels from the left, right and top and 96 from the bottom. On a 240x320
	 * screen that gives minX 48, maxX 192, minY 48 and maxY 224.
	 */
	private void initPlayerBounds() {
		minX = 48;
		maxX = (short) (GameConfig.screenWidth - 48);
		minY = 48;
		maxY = (short) (GameConfig.screenHeight - 96);
		defaultMaxY = maxY;
	}

	/**
	 * Scrolls to x and stores it negated, clamped to the range 0 to mapPixelWidth - screenWidth.
	 * With an 800-pixel map and a 240-pixel screen, x 600 is cut to 560 and x -5 to 0. Either
	 * clamp resets cameraLag to 10, so the next follow step starts slowly.
	 */
	private static void clampCamera(int x) {
		cameraX = -x;
		if (Math.abs(cameraX) > TileMap.mapPixelWidth - GameConfig.screenWidth) {
			cameraX = -(TileMap.mapPixelWidth - GameConfig.screenWidth);
			cameraLag = 10;
		}
		if (cameraX > 0) {
			cameraX = 0;
			cameraLag = 10;
		}
	}

	/**
	 * Returns the horizontal scroll as a positive pixel offset.
	 */
	private static int getCameraX() {
		return -cameraX;
	}

	private static int getCameraY() {
		return -cameraY;
	}

	/**
	 * Records a camera pan from (pX, pY) to (tX, tY) for map object tInd of layer 0. On levels 3
	 * and 4 the object's tile position is cached (pixel x 200 gives column 12), because
	 * updateMovement and the skip key clear tiles from there when the pan arrives.
	 */
	public final void setMoveTarget(int pX, int pY, int tX, int tY, short tInd) {
		pendingX = pX;
		pendingY = pY;
		targetX = tX;
		targetY = tY;
		targetIndex = tInd;
		if (currentLevel == 3 || currentLevel == 4) {
			tileCol = gameMapA.objects[0][targetIndex].x / 16;
			tileRow = gameMapA.objects[0][targetIndex].y / 16;
		}
	}

	private void resetMoveFlags() {
		stepping = true;
		moveStarted = false;
		panning = false;
		moveDone = false;
		moveFinished = false;
	}

	/**
	 * Puts interpY on the straight line through (startX, startY) with slope moveDeltaY /
	 * moveDeltaX, evaluated at interpX. Each term is divided separately in integer arithmetic:
	 * start (0, 0), delta (100, 50) and interpX 40 give 50*40/100 = 20. moveDeltaX has to be
	 * nonzero.
	 */
	private void computeInterpolation() {
		interpY = (short) (((moveDeltaY * interpX) / moveDeltaX) + startY - ((moveDeltaY * startX) / moveDeltaX));
	}

	// pans the camera to the target object, opens it, then pans back to the player
	private void updateMovement() {
		// First-leg setup runs once per pan because moveStarted stops it repeating. The sign of
		// the step follows the horizontal direction, so interpX always moves toward endX.
		if (!moveStarted && stepping) {
			startX = pendingX;
			startY = pendingY;
			endX = targetX;
			endY = targetY;
			moveDeltaY = (short) (endY - startY);
			moveDeltaX = (short) (endX - startX);
			if (endX - startX < 0) {
				moveStep = -4;
			} else {
				moveStep = 4;
			}
			interpX = startX;
			interpY = startY;
			moveStarted = true;
		}
		// interpX advances every frame, even while the camera holds at the target.
		interpX += moveStep;
		if (!moveDone && stepping) {
			// The leg ends when interpX passes endX. At step 4 from 0 toward 10 this happens at
			// 12, so the overshoot can be up to 4 pixels.
			if (moveStep < 0 && interpX < endX || moveStep > 0 && interpX > endX) {
				stepping = false;
				moveDone = true;
				moveFinished = true;
				// Arrival opens the target. On level 3 it becomes object type 27 and six tiles
				// down its column lose their low byte; on level 4 it becomes type 29 and six tiles
				// along its row are cleared the same way.
				if (currentLevel == 3) {
					gameMapA.objects[0][targetIndex].type = 27;
					gameMapA.objects[0][targetIndex].frame = 0;
					for (int i = 0; i < 6; i++) {
						TileMap.tileData.cells[tileRow + i][tileCol] &= 0xff00;
					}
				} else if (currentLevel == 4) {
					gameMapA.objects[0][targetIndex].type = 29;
					gameMapA.objects[0][targetIndex].frame = 0;
					for (int i = 0; i < 6; i++) {
						TileMap.tileData.cells[tileRow][tileCol + i] &= 0xff00;
					}
				}
			}
		} else if (!stepping && !moveFinished && moveDone) {
			moveDone = false;
			moveStarted = false;
			startX = endX;
			startY = endY;
			endX = actorManager.player.x - (GameConfig.screenWidth - actorManager.player.width >> 1);
			endY = actorManager.player.y - (GameConfig.screenHeight - actorManager.player.height >> 1);
			moveDeltaY = (short) (endY - startY);
			moveDeltaX = (short) (endX - startX);
			if (endX - startX < 0) {
				moveStep = -4;
			} else {
				moveStep = 4;
			}
			interpX = startX;
			interpY = startY;
		} else if (!stepping && !moveFinished && !moveDone && (moveStep < 0 && interpX < endX || moveStep > 0 && interpX > endX)) {
			resetMoveFlags();
		}
		computeInterpolation();
		// While moveDone holds, the camera stays where it is, so the opened object remains in
		// view.
		if (!moveDone) {
			clampCamera(interpX);
			cameraY = -interpY;
		}
	}

	/**
	 * Takes a positive scroll position and stores it negated like clampCamera, but without any
	 * clamping.
	 */
	public static void setCamera(int x, int y) {
		x = -x;
		y = -y;
		cameraX = x;
		cameraY = y;
	}

	/**
	 * Draws the level backdrop scrolled at a reduced rate. The map's scrollable range is divided
	 * by the image's scrollable range as integers, and the camera position is divided by that
	 * ratio. A 960-pixel map on a 240-pixel screen scrolls 720 and a 360-pixel banner scrolls 120,
	 * so the ratio is 6 and camera x 300 shows the banner from x 50. A zero range is replaced by 1
	 * before dividing.
	 */
	private void drawMiniMap(Canvas canvas) {
		int scrollX = getCameraX();
		int winWidth = (TileMap.mapPixelWidth - GameConfig.screenWidth != 0) ? TileMap.mapPixelWidth - GameConfig.screenWidth : 1;
		int imgWidth = (bannerImage.getWidth() - GameConfig.screenWidth != 0) ? bannerImage.getWidth() - GameConfig.screenWidth : 1;
		int srcX = scrollX / (winWidth / imgWidth);

		int scrollY = getCameraY();
		int winHeight = (TileMap.mapPixelHeight - GameConfig.screenHeight != 0) ? TileMap.mapPixelHeight - GameConfig.screenHeight : 1;
		int imgHeight = (bannerImage.getHeight() - GameConfig.screenHeight != 0) ? bannerImage.getHeight() - GameConfig.screenHeight : 1;
		int srcY = scrollY / (winHeight / imgHeight);

		// The screen is cleared first, so any area the banner does not cover stays blank.
		canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
		canvas.drawSprite(bannerImage, 0, 0, srcX, srcY, GameConfig.screenWidth, GameConfig.screenHeight, 0);
	}

	/**
	 * Draws the status label on the bottom line, one font height above the screen bottom.
	 */
	private void drawStatusText(Canvas canvas) {
		session.textRenderer.drawText(UiMetrics.getLabel(UiMetrics.statusLabel), 2, GameConfig.screenHeight - UiMetrics.fontHeight(0), 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
	}

	/**
	 * Load action 102: closes the pause menu, then respawns and reloads the current level. It
	 * re-arms the level's help rows in playMode 1, and in playMode 0 it restarts the timer and
	 * queues the intro message.
	 */
	private void restartWithIntro() {
		pauseMenuOpen = false;
		transitionActive = false;
		respawnPlayer();
		resetLevelState();
		configureLevel(currentLevel);
		if (GameConfig.playMode == 1) {
			for (byte i = (byte) (EventTable.entries.length - 1); i >= 0; i--) {
				if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][1] == 1) {
					EventTable.entries[i][4] = 1;
				}
			}
		}
		screenState = 0;
		if (GameConfig.playMode == 0) {
			saveData.reset();
			GameConfig.textId = (byte) (66 + (currentLevel - 1));
			GameConfig.leftSoftKey = 9;
			GameConfig.rightSoftKey = 10;
			cutsceneRequested = true;
			subState = 0;
			saveAllowed = true;
		}
		session.loading = false;
		session.loadFrames = 0;
		session.loadAction = 0;
	}

	/**
	 * Load action 103: the same reload as the other restarts, but with no intro message, so play
	 * resumes directly. The timer restarts in playMode 0.
	 */
	private void restartQuietly() {
		session.textRenderer.resetScroll();
		transitionActive = false;
		respawnPlayer();
		resetLevelState();
		configureLevel(currentLevel);
		screenState = 0;
		if (GameConfig.playMode == 0) {
			saveData.reset();
		}
		session.loading = false;
		session.loadFrames = 0;
		session.loadAction = 0;
	}

	/**
	 * Load action 104: reloads with the intro message in playMode 0. Unlike action 102, it does
	 * not close the pause menu.
	 */
	private void restartAfterGameOver() {
		transitionActive = false;
		respawnPlayer();
		resetLevelState();
		configureLevel(currentLevel);
		screenState = 0;
		if (GameConfig.playMode == 0) {
			saveData.reset();
			GameConfig.textId = (byte) (66 + (currentLevel - 1));
			GameConfig.leftSoftKey = 9;
			GameConfig.rightSoftKey = 10;
			cutsceneRequested = true;
			subState = 0;
			saveAllowed = true;
		}
		session.loading = false;
		session.loadFrames = 0;
		session.loadAction = 0;
	}

	// runs the action queued behind the loading screen
	private void finishLoading() {
		// Unknown actions do nothing. In every case the timer, elapsed time and selection are
		// cleared afterwards, so enterLevel must read selection before this point.
		switch (session.loadAction) {
			case 101:
				enterLevel();
				break;
			case 102:
				restartWithIntro();
				break;
			case 103:
				restartQuietly();
				break;
			case 104:
				restartAfterGameOver();
				break;
			default:
				break;
		}
		saveData.reset();
		session.frameElapsed = 0L;
		session.elapsedTime = 0L;
		session.selection = 0;
	}

	/**
	 * Draws one frame for screenState. While session.loading is set, only the loading screen is
	 * drawn, and the queued action runs on the fifth such frame (loadFrames 0 to 3 fail the
	 * post-increment test, 4 passes), so the loading image is on screen before the work starts. In
	 * play, each level draws its backdrop, map, damage border, effects, enemies, player and
	 * projectiles in that order, then the HUD, overlays and menus on top.
	 */
	private void render(Canvas canvas) {
		if (session.loading) {
			session.drawLoading(canvas);
			if (session.loadFrames++ > 3) {
				finishLoading();
			}
			saveData.reset();
			session.frameElapsed = 0L;
			return;
		}
		// After the first frame, music track 1 is restarted on each frame unless the app was just
		// suspended, and the saved sound setting is copied back into Config.soundOn.
		if (hasDrawn && !session.suspended && !abortFlag) {
			Config.soundOn = session.soundSetting;
			if (Config.soundOn) {
				session.soundPlayer.play((byte) 1);
			}
			session.musicResumed = true;
		}
		switch (screenState) {
			case 0:
				switch (currentLevel) {
					// Levels 1, 2 and 7 draw the banner backdrop first; the other levels draw no
					// banner.
					case 1:
						drawMiniMap(canvas);
						backgroundLayer.update();
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							// A flash request shows the blinking border for five frames, then
							// clears itself.
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							if (actorManager.attackEffect.sprite.visible) {
								actorManager.attackEffect.draw(canvas, 1, actorManager.attackEffect.sprite);
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							actorManager.drawSprite(canvas, 1, actorManager.player);
							for (int i = 0; i < 3; i++) {
								if (actorManager.projectiles.sprites[i].visible) {
									actorManager.projectiles.draw(canvas, 1, actorManager.projectiles.sprites[i]);
								}
							}
						}
						break;
					case 2:
						drawMiniMap(canvas);
						backgroundLayer.update();
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							if (actorManager.attackEffect.sprite.visible) {
								actorManager.attackEffect.draw(canvas, 1, actorManager.attackEffect.sprite);
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							actorManager.drawSprite(canvas, 1, actorManager.player);
							for (int i = 0; i < 3; i++) {
								if (actorManager.projectiles.sprites[i].visible) {
									actorManager.projectiles.draw(canvas, 1, actorManager.projectiles.sprites[i]);
								}
							}
						}
						break;
					case 3:
						backgroundLayer.update();
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							actorManager.drawSprite(canvas, 1, actorManager.player);
						}
						break;
					case 4:
						backgroundLayer.update();
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							actorManager.drawSprite(canvas, 1, actorManager.player);
							if (!transitionActive && !pauseMenuOpen) {
								gameMapA.updateOverlay();
								gameMapA.drawOverlay(canvas, -cameraX, -cameraY);
							}
						}
						break;
					case 5:
						backgroundLayer.update();
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							// On level 5 the player is drawn only once checkTriggers has set
							// scrollLocked; level 7 below does the same.
							if (scrollLocked) {
								actorManager.drawSprite(canvas, 1, actorManager.player);
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							if (!transitionActive && !pauseMenuOpen) {
								gameMapA.updateOverlay();
								gameMapA.drawOverlay(canvas, -cameraX, -cameraY);
							}
							drawOffscreenMarker();
						}
						break;
					case 6:
						backgroundLayer.update();
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							actorManager.drawSprite(canvas, 1, actorManager.player);
							if (!transitionActive && !pauseMenuOpen) {
								gameMapA.updateOverlay();
								gameMapA.drawOverlay(canvas, -cameraX, -cameraY);
							}
						}
						break;
					case 7:
						drawMiniMap(canvas);
						// pendingEvent 51 blanks the backdrop instead of updating backgroundLayer.
						if (pendingEvent == 51) {
							canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
						} else {
							backgroundLayer.update();
						}
						if (!levelLoading && !cutsceneRequested) {
							gameMapA.draw(canvas, -cameraX, -cameraY, GameConfig.screenWidth, GameConfig.screenHeight);
							if (flashRequested) {
								drawDamageFlash(canvas);
								blinkCounter++;
								if (blinkCounter >= 5) {
									blinkCounter = 0;
									flashRequested = false;
								}
							}
							if (scrollLocked) {
								actorManager.drawSprite(canvas, 1, actorManager.player);
							}
							enemyManager.draw(canvas, (short) -cameraX, (short) -cameraY);
							for (int i = 0; i < 3; i++) {
								if (actorManager.projectiles.sprites[i].visible) {
									actorManager.projectiles.draw(canvas, 1, actorManager.projectiles.sprites[i]);
								}
							}
						}
						break;
					default:
						break;
				}
				// On animation 0's second-to-last frame the screen is filled with one solid
				// colour; with 6 frames that is frame 4.
				if (actorManager.player.animation == 0) {
					byte lastFrame = (byte) (actorManager.animations.sequences[actorManager.player.animation].frameCount - 2);
					if (actorManager.player.frame == lastFrame) {
						canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 65280, true);
					}
				}
				if (!levelLoading && !cutsceneRequested) {
					drawStatusBar(canvas);
				}
				// An open help text stops tracks 5, 6 and 7 and sets saveAllowed. Level 7 at stage
				// 1 draws it on a cleared screen.
				if (exitMenuOpen) {
					if (Config.soundOn && (Config.currentTrack == 5 || Config.currentTrack == 7 || Config.currentTrack == 6)) {
						session.soundPlayer.stop();
					}
					if (currentLevel == 7 && subState == 1) {
						canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
					}
					saveAllowed = true;
					drawTutorial(canvas);
				}
				if (cutsceneRequested) {
					drawMessage(canvas);
				}
				if (levelLoading) {
					if (Config.soundOn && (Config.currentTrack == 5 || Config.currentTrack == 7 || Config.currentTrack == 6)) {
						session.soundPlayer.stop();
					}
					drawResultScreen(canvas);
				}
				// The status line is shown only when no message, result screen, menu, pan, stage
				// change, restart, hint or pending event 51 is active.
				if (!cutsceneRequested && !levelLoading && !pauseMenuOpen && !exitMenuOpen && !panning && !bossTriggered && !restartPending
						&& !hintPending && pendingEvent != 51 && screenState != 6) {
					drawStatusText(canvas);
				}
				// Pause menu layout, worked for 12-pixel menu fonts on a 240x320 screen: rowHeight
				// is 18, and five rows (32 to 36) make menuHeight 18*5 + 36 = 126. The box is then
				// 162 high at y 79 and 210 wide at x 15, with a 2-pixel frame left around the
				// inner box.
				if (pauseMenuOpen) {
					if (Config.soundOn && Config.currentTrack != 3) {
						session.soundPlayer.stop();
					}
					int rowHeight = UiMetrics.fontHeights[1] + (UiMetrics.fontHeights[1] >> 1);
					GameConfig.menuFirst = 32;
					GameConfig.menuLast = 36;
					int menuHeight = rowHeight * (GameConfig.menuLast - GameConfig.menuFirst + 1) + (rowHeight << 1);
					short boxY = (short) ((GameConfig.screenHeight >> 1) - (menuHeight >> 1) - rowHeight);
					short boxWidth = (short) (GameConfig.screenWidth - 30);
					short boxX = (short) ((GameConfig.screenWidth >> 1) - (boxWidth >> 1));
					short boxHeight = (short) (menuHeight + (rowHeight << 1));
					canvas.drawBox(boxX, boxY, boxWidth, boxHeight, 11324416, true);
					canvas.drawBox(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, 0, true);
					GameConfig.leftSoftKey = 0;
					GameConfig.rightSoftKey = 10;
					session.drawMenu(canvas, GameConfig.menuFirst, GameConfig.menuLast, GameConfig.leftSoftKey, GameConfig.rightSoftKey, (byte) 1);
					// Title text 76 is drawn two rows above the first menu row. With the same
					// numbers, firstRowY is 160 - 30 + 18 = 148, so the title sits at 112.
					int firstRowY = (GameConfig.screenHeight >> 1) - (UiMetrics.fontHeights[1] * (GameConfig.menuLast - GameConfig.menuFirst + 1) >> 1) + rowHeight;
					session.textRenderer.drawText(new StringBuffer().append(GameConfig.texts[76]).toString(), 0, firstRowY - (rowHeight << 1), 1, 4,
							session.textRenderer.textArea, canvas, (byte) 0);
				}
				if (panning && !pauseMenuOpen) {
					session.drawSoftKeys(session.canvas, 10, 6);
				}
				// A requested redraw blanks the whole frame once, covering everything drawn above
				// it.
				if (redrawNeeded) {
					redrawNeeded = false;
					canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
				}
				break;
			// Text page with one-eighth margins at the top and bottom: on a 320-pixel screen the
			// page starts at y 40 and is 240 high.
			case 1: {
				canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
				TextBox page;
				(page = new TextBox()).scale = 0;
				page.offsetX = 4;
				page.offsetY = GameConfig.screenHeight >> 3;
				page.width = GameConfig.screenWidth - 8;
				page.height = GameConfig.screenHeight - (GameConfig.screenHeight >> 3 << 1);
				session.drawTextPage(canvas, GameConfig.textStyle, GameConfig.textId, page, GameConfig.leftSoftKey, GameConfig.rightSoftKey, 1);
				break;
			}
			// Item dialog state. The colour of the box behind the dialog depends on the current
			// frame. Three blank boxes then mask the areas left of, right of and below titleBox,
			// so only the dialog area and the text page under it show.
			case 3:
				canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
				if (itemDialog.sprite.visible) {
					if (Config.soundOn && (Config.currentTrack == 5 || Config.currentTrack == 7 || Config.currentTrack == 6)) {
						session.soundPlayer.stop();
					}
					if (itemDialog.frameMarker(itemDialog.sprite.animation, itemDialog.sprite.frame) == 1) {
						canvas.drawBox(itemDialog.sprite.bounds.left, itemDialog.sprite.bounds.top, titleBox.width, titleBox.height, 4906529, true);
					} else if (currentLevel == 6 && (itemDialog.sprite.frame == itemDialog.frames.sequences[itemDialog.sprite.animation].frameCount - 1
							|| itemDialog.sprite.frame == itemDialog.frames.sequences[itemDialog.sprite.animation].frameCount - 2)) {
						canvas.drawBox(itemDialog.sprite.bounds.left, itemDialog.sprite.bounds.top, titleBox.width, titleBox.height, 3881795, true);
					} else if (currentLevel == 5 && itemDialog.sprite.animation == 1
							&& itemDialog.sprite.frame == itemDialog.frames.sequences[itemDialog.sprite.animation].frameCount - 1) {
						canvas.drawBox(itemDialog.sprite.bounds.left, itemDialog.sprite.bounds.top, titleBox.width, titleBox.height, 3881795, true);
					}
					itemDialog.draw(canvas, 1, itemDialog.sprite);
					canvas.drawBox(0, titleBox.offsetY, titleBox.offsetX, titleBox.height, 0, true);
					canvas.drawBox(titleBox.offsetX + titleBox.width, titleBox.offsetY, GameConfig.screenWidth - (titleBox.offsetX + titleBox.width), titleBox.height, 0, true);
					canvas.drawBox(0, titleBox.offsetY + titleBox.height, GameConfig.screenWidth, 25, 0, true);
					session.drawTextPage(canvas, GameConfig.textStyle, GameConfig.textId, hintBox, GameConfig.leftSoftKey, GameConfig.rightSoftKey, 4);
				}
				// pauseMenuOpen is forced off on every frame of this state.
				pauseMenuOpen = false;
				break;
			case 5:
				canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
				session.drawInfoScreen(canvas, GameConfig.textId, GameConfig.leftSoftKey, GameConfig.rightSoftKey, (byte) 1);
				break;
			case 6:
				session.drawLevelSelect(canvas);
				break;
			default:
				break;
		}
		// suspended is cleared once a frame is drawn, so only the first frame after a suspend
		// skips the music restart.
		session.suspended = false;
		hasDrawn = true;
	}

	/**
	 * Draws the open help text. Text 118 gets a three-row layout: the area above the last font
	 * lines is split into thirds, and each row pairs a portrait frame (right, left, right) with
	 * texts 118, 119 and 120. dialogBox's geometry is saved and restored around it, so the normal
	 * help layout is unchanged. With 12-pixel fonts on a 320-pixel screen, the area is 284 high,
	 * each row is 94 and the first row starts at y 18.
	 */
	private void drawTutorial(Canvas canvas) {
		if (GameConfig.textId == 118) {
			int savedHeight = dialogBox.height;
			int savedOffsetY = dialogBox.offsetY;
			int savedOffsetX = dialogBox.offsetX;
			int areaHeight = GameConfig.screenHeight - (UiMetrics.fontHeight(0) << 1) - UiMetrics.fontHeight(0);
			dialogBox.height = areaHeight / 3;
			dialogBox.offsetY = GameConfig.screenHeight - areaHeight >> 1;
			dialogBox.offsetX = 0;
			helpDialog.frames.drawFrame(canvas, false, 1, 0, GameConfig.screenWidth - helpDialog.frames.frameWidth(1),
					dialogBox.offsetY + (dialogBox.height - helpDialog.frames.frameHeight(1) >> 1), 1);
			session.textRenderer.drawText(new StringBuffer().append(GameConfig.texts[GameConfig.textId]).toString(), 0, 0, 0, 12, dialogBox, canvas, (byte) 0);
			dialogBox.offsetY = dialogBox.offsetY + dialogBox.height;
			dialogBox.offsetX = helpDialog.frames.frameHeight(0);
			helpDialog.frames.drawFrame(canvas, false, 0, 0, 0, dialogBox.offsetY + (dialogBox.height - helpDialog.frames.frameHeight(0) >> 1), 1);
			session.textRenderer.drawText(new StringBuffer().append(GameConfig.texts[119]).toString(), 0, 0, 0, 12, dialogBox, canvas, (byte) 0);
			dialogBox.offsetY = dialogBox.offsetY + dialogBox.height;
			dialogBox.offsetX = 0;
			helpDialog.frames.drawFrame(canvas, false, 2, 0, GameConfig.screenWidth - helpDialog.frames.frameWidth(2),
					dialogBox.offsetY + (dialogBox.height - helpDialog.frames.frameHeight(2) >> 1), 1);
			session.textRenderer.drawText(new StringBuffer().append(GameConfig.texts[120]).toString(), 0, 0, 0, 12, dialogBox, canvas, (byte) 0);
			session.drawSoftKeys(canvas, 9, 10);
			dialogBox.height = savedHeight;
			dialogBox.offsetY = savedOffsetY;
			dialogBox.offsetX = savedOffsetX;
			return;
		}
		// Other help texts get a full-width band. An outer box 2 pixels larger above and below
		// forms the border around an inner blank box, and then the portrait sprite and the text
		// page are drawn.
		canvas.drawBox(0, dialogBox.offsetY - (UiMetrics.fontHeight(0) >> 1) - 2 - 1, GameConfig.screenWidth,
				dialogBox.height + (UiMetrics.fontHeight(0) >> 1) + 4 + 2, 7588100, true);
		canvas.drawBox(0, dialogBox.offsetY - (UiMetrics.fontHeight(0) >> 1) - 1, GameConfig.screenWidth,
				dialogBox.height + (UiMetrics.fontHeight(0) >> 1) + 2, 0, true);
		helpDialog.draw(canvas, 1, helpDialog.sprite);
		session.drawTextPage(canvas, GameConfig.textStyle, GameConfig.textId, dialogBox, GameConfig.leftSoftKey, GameConfig.rightSoftKey, 12);
	}

	/**
	 * Draws the end-of-level score box centred on a cleared screen. Its width fits label text 62,
	 * " = ", the score digits, 6 pixels and two "W" widths. Its height holds four large lines plus
	 * one small line per row and one for the total. With a 320-pixel screen and a 100-pixel box,
	 * the box spans y 110 to 210, and with 12-pixel fonts the divider lines are at 134 and 186.
	 */
	private void drawResultScreen(Canvas canvas) {
		canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
		int boxHeight = (UiMetrics.fontHeight(1) << 2) + UiMetrics.fontHeight(0) * (scrollOffsets.length + 1);
		int labelWidth = session.textRenderer.charsWidth(GameConfig.texts[62].toCharArray(), 0);
		int equalsWidth = session.textRenderer.charsWidth(" = ".toCharArray(), 0);
		int boxWidth = labelWidth + equalsWidth + session.textRenderer.charsWidth(new StringBuffer().append(LevelMap.score).toString().toCharArray(), 0) + 6
				+ (session.textRenderer.charsWidth("W".toCharArray(), 1) << 1);
		canvas.drawBox(GameConfig.screenWidth - boxWidth >> 1, GameConfig.screenHeight - boxHeight >> 1, boxWidth + 4, boxHeight, 2402093, true);
		canvas.drawBox((GameConfig.screenWidth - boxWidth >> 1) + 2, (GameConfig.screenHeight - boxHeight >> 1) + 2, boxWidth, boxHeight - 4, 4847876, true);
		canvas.drawBox((GameConfig.screenWidth - boxWidth >> 1) + 3, (GameConfig.screenHeight - boxHeight >> 1) + 3, boxWidth + 4 - 6, boxHeight - 6, 0, true);
		int topLine = (GameConfig.screenHeight - boxHeight >> 1) + (UiMetrics.fontHeight(0) << 1);
		canvas.drawBox((GameConfig.screenWidth - boxWidth >> 1) + 3, topLine, boxWidth + 4 - 6, 1, 4847876, true);
		int bottomLine = (GameConfig.screenHeight - boxHeight >> 1) + (GameConfig.screenHeight - (GameConfig.screenHeight - boxHeight >> 1 << 1))
				- (UiMetrics.fontHeight(0) << 1);
		canvas.drawBox((GameConfig.screenWidth - boxWidth >> 1) + 3, bottomLine, boxWidth + 4 - 6, 1, 4847876, true);
		session.textRenderer.drawText(new StringBuffer().append(GameConfig.texts[28]).toString(), 0,
				(GameConfig.screenHeight - boxHeight >> 1) + (UiMetrics.fontHeight(0) >> 1), 1, 4, session.textRenderer.textArea, canvas, (byte) 0);
		// Each row's y is the top divider plus half the spare space plus row times the line pitch.
		// Three rows of 14-pixel pitch in a 52-pixel gap therefore start 5 pixels below the line.
		// The total row with text 39 and the score sits below the lower divider.
		for (byte row = 0; row < scrollOffsets.length; row++) {
			session.textRenderer.drawText(GameConfig.texts[scrollOffsets[row]],
					(GameConfig.screenWidth - boxWidth >> 1) + 2 + 1 + session.textRenderer.charsWidth("W".toCharArray(), 0),
					topLine + ((bottomLine - topLine - scrollOffsets.length * (UiMetrics.fontHeight(0) + UiMetrics.lineGap()) >> 1)
							+ row * (UiMetrics.fontHeight(0) + UiMetrics.lineGap())), 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
			session.textRenderer.drawText(" = ",
					(GameConfig.screenWidth - boxWidth >> 1) + 2 + 1 + session.textRenderer.charsWidth("W".toCharArray(), 0) + labelWidth,
					topLine + ((bottomLine - topLine - scrollOffsets.length * (UiMetrics.fontHeight(0) + UiMetrics.lineGap()) >> 1)
							+ row * (UiMetrics.fontHeight(0) + UiMetrics.lineGap())), 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
			session.textRenderer.drawText(new StringBuffer().append(itemCounts[row]).toString(),
					(GameConfig.screenWidth - boxWidth >> 1) + 2 + 1 + session.textRenderer.charsWidth("W".toCharArray(), 0) + labelWidth + equalsWidth,
					topLine + ((bottomLine - topLine - scrollOffsets.length * (UiMetrics.fontHeight(0) + UiMetrics.lineGap()) >> 1)
							+ row * (UiMetrics.fontHeight(0) + UiMetrics.lineGap())), 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
		}
		session.textRenderer.drawText(GameConfig.texts[39], (GameConfig.screenWidth - boxWidth >> 1) + 2 + 1 + session.textRenderer.charsWidth("W".toCharArray(), 0),
				(GameConfig.screenHeight - boxHeight >> 1) + (GameConfig.screenHeight - (GameConfig.screenHeight - boxHeight >> 1 << 1)) - UiMetrics.fontHeight(0)
						- (UiMetrics.fontHeight(0) >> 1), 1, 1, session.textRenderer.textArea, canvas, (byte) 0);
		session.textRenderer.drawText(" = ", (GameConfig.screenWidth - boxWidth >> 1) + 2 + 1 + session.textRenderer.charsWidth("W".toCharArray(), 0) + labelWidth,
				(GameConfig.screenHeight - boxHeight >> 1) + (GameConfig.screenHeight - (GameConfig.screenHeight - boxHeight >> 1 << 1)) - UiMetrics.fontHeight(0)
						- (UiMetrics.fontHeight(0) >> 1), 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
		session.textRenderer.drawText(new StringBuffer().append(LevelMap.score).toString(),
				(GameConfig.screenWidth - boxWidth >> 1) + 2 + 1 + session.textRenderer.charsWidth("W".toCharArray(), 0) + labelWidth + equalsWidth,
				(GameConfig.screenHeight - boxHeight >> 1) + (GameConfig.screenHeight - (GameConfig.screenHeight - boxHeight >> 1 << 1)) - UiMetrics.fontHeight(0)
						- (UiMetrics.fontHeight(0) >> 1), 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
		session.drawSoftKeys(canvas, 9, 10);
	}

	/**
	 * Totals each score row, splits the level score into three result values and stores progress.
	 * itemCounts[0] sums rows 0 and 1, itemCounts[1] sums rows 2 and 3, and itemCounts[2] is what
	 * the score holds beyond both: score 500 with row totals 100, 50, 80 and 20 gives 150, 100 and
	 * 250. A new best score sets highScoreFlag, which makes the confirm key show message 52 before
	 * leaving the result screen.
	 */
	private void saveResults() {
		// each row's total is count times points
		for (byte row = 0; row < 4; row++) {
			gameMapA.scoreTable[row][2] = (short) (gameMapA.scoreTable[row][0] * gameMapA.scoreTable[row][1]);
		}
		itemCounts[1] = (short) (gameMapA.scoreTable[2][2] + gameMapA.scoreTable[3][2]);
		itemCounts[0] = (short) (gameMapA.scoreTable[0][2] + gameMapA.scoreTable[1][2]);
		itemCounts[2] = (short) (LevelMap.score - (itemCounts[1] + itemCounts[0]));
		try {
			// Progress only moves forward. nextLevel is set to the following level for levels 1 to
			// 6, and maxLevel is raised to it. Any exception from the record is ignored and leaves
			// the in-memory values in place.
			if (session.record.bestScores[currentLevel - 1] < LevelMap.score) {
				session.record.bestScores[currentLevel - 1] = LevelMap.score;
				highScoreFlag = true;
			}
			if (currentLevel < 7) {
				session.record.nextLevel = (byte) (currentLevel + 1);
			}
			byte maxLevel = session.record.maxLevel;
			if (session.record.nextLevel > maxLevel) {
				session.record.maxLevel = session.record.nextLevel;
			}
			session.record.save();
		} catch (Exception ex) {
		}
	}

	/**
	 * Draws the letterboxed message and runs its slide. Bars grow 24 pixels per frame from the top
	 * and bottom until they reach the band around the text. The confirm key then sets slideOut:
	 * the bars close past half the screen, the message id moves to pendingEvent, textId becomes
	 * 10, and the bars open again. When they are fully open, cutsceneRequested is cleared and
	 * pendingEvent decides what follows.
	 */
	private void drawMessage(Canvas canvas) {
		String message;
		// Message 63 gets gameMode + 1 appended. Message 59 gets extra text on a first completion
		// in playMode 1 (texts 79, 81 + level - 1 and 80), or on the newest unlocked level in
		// playMode 0 (text 88).
		if (GameConfig.textId == 63) {
			message = new StringBuffer(String.valueOf(GameConfig.texts[GameConfig.textId])).append(" ").append(getGameMode() + 1).toString();
		} else {
			message = GameConfig.texts[GameConfig.textId];
		}
		if (GameConfig.textId == 59) {
			if (GameConfig.playMode == 1) {
				if (firstVisit) {
					message = new StringBuffer(String.valueOf(GameConfig.texts[GameConfig.textId])).append(GameConfig.texts[79]).append(" ")
							.append(GameConfig.texts[81 + (currentLevel - 1)]).append(" ").append(GameConfig.texts[80]).toString();
				}
			} else if (GameConfig.playMode == 0 && currentLevel == session.record.unlockedLevel) {
				message = new StringBuffer(String.valueOf(GameConfig.texts[GameConfig.textId])).append(GameConfig.texts[88]).toString();
			}
		}
		// Example: two lines of 12-pixel text with a 2-pixel gap give 26. On a 320-pixel screen
		// the band top is then 160 - 13 - 12 = 135, so the bars open to 24, 48 and so on up to
		// 120, and 144 is cut back to 135.
		messageWidth = session.textRenderer.lineCount(message, session.textRenderer.textArea) * UiMetrics.fontHeight(0) + UiMetrics.lineGap();
		if (!transitionActive) {
			// Closing: from the band the bars grow past half height, for example 159, then 183,
			// which is over 160, so they are pinned at 160.
			if (slideOut && !slideDone) {
				slideOffset += 24;
				if (slideOffset > GameConfig.screenHeight >> 1) {
					pendingEvent = GameConfig.textId;
					GameConfig.textId = 10;
					slideDone = true;
					slideOut = false;
					slideOffset = (short) (GameConfig.screenHeight >> 1);
				}
			} else if (slideDone && !slideOut) {
				if (pendingEvent == 59) {
					canvas.drawBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 0, true);
				}
				slideOffset -= 24;
				if (slideOffset < 0) {
					cutsceneRequested = false;
					slideOffset = 0;
					slideDone = false;
					// The follow-up steps run only when the message was dismissed through the
					// slide, which leaves textId at 10.
					if (GameConfig.textId == 10) {
						// In playMode 1 below level 7: message 59 ends the stage (subState 1 and
						// bossTriggered) so checkTriggers can finish the level, 50 opens info page
						// 14, and an exit request opens the pause menu; at stage 1 the level
						// select follows. On level 7, 51 resets the level and calls sendEvent(6,
						// true) with menuState 1, and stage 1 shows message 51.
						if (GameConfig.playMode == 1) {
							if (currentLevel < 7) {
								if (subState != 1) {
									if (pendingEvent == 59) {
										subState = 1;
										bossTriggered = true;
									} else if (pendingEvent == 50) {
										hintPending = false;
										if (exitMenuOpen || cutsceneRequested) {
											GameConfig.savedTextId = GameConfig.textId;
										}
										screenState = 5;
										GameConfig.textId = 14;
										GameConfig.leftSoftKey = 2;
										GameConfig.rightSoftKey = 3;
									} else if (exitRequested) {
										if (!pauseMenuOpen) {
											GameConfig.savedLeftSoftKey = GameConfig.leftSoftKey;
											GameConfig.savedRightSoftKey = GameConfig.rightSoftKey;
											GameConfig.leftSoftKey = 0;
											GameConfig.rightSoftKey = 10;
										}
										session.selection = 0;
										pauseMenuOpen = true;
										transitionActive = true;
										if (Config.soundOn) {
											session.soundPlayer.stop();
										}
										exitRequested = false;
									} else {
										GameConfig.leftSoftKey = 10;
										GameConfig.rightSoftKey = 10;
									}
								} else if (subState == 1) {
									session.selection = currentLevel;
									screenState = 6;
									GameConfig.leftSoftKey = 0;
									GameConfig.rightSoftKey = 49;
									if (Config.soundOn) {
										session.soundPlayer.play((byte) 0);
									}
								}
							} else if (pendingEvent == 50) {
								hintPending = false;
								if (exitMenuOpen || cutsceneRequested) {
									GameConfig.savedTextId = GameConfig.textId;
								}
								screenState = 5;
								GameConfig.textId = 14;
								GameConfig.leftSoftKey = 2;
								GameConfig.rightSoftKey = 3;
							} else if (pendingEvent == 51) {
								resetLevelState();
								resetCamera();
								sendEvent(6, true);
								session.menuState = 1;
								session.selection = 0;
								GameConfig.leftSoftKey = 10;
								GameConfig.rightSoftKey = 49;
							} else if (subState == 1) {
								GameConfig.textId = 51;
								GameConfig.leftSoftKey = 9;
								GameConfig.rightSoftKey = 10;
								cutsceneRequested = true;
							}
						} else if (GameConfig.playMode == 0) {
							if (hintPending) {
								hintPending = false;
								if (exitMenuOpen || cutsceneRequested) {
									GameConfig.savedTextId = GameConfig.textId;
								}
								screenState = 5;
								GameConfig.textId = 14;
								GameConfig.leftSoftKey = 2;
								GameConfig.rightSoftKey = 3;
							} else if (pendingEvent == 59) {
								subState = 1;
								bossTriggered = true;
								if (currentLevel < 7) {
									// nextLevel only advances while it trails unlockedLevel; when
									// the two are equal, the selection just points at it, and
									// level 7 selects index 6.
									if (session.record.nextLevel < session.record.unlockedLevel) {
										session.record.nextLevel = (byte) (currentLevel + 1);
										session.selection = (byte) (session.record.nextLevel - 1);
										try {
											session.record.save();
										} catch (Exception ex) {
										}
									} else if (session.record.nextLevel == session.record.unlockedLevel) {
										session.selection = (byte) (session.record.nextLevel - 1);
									}
								} else {
									session.selection = 6;
								}
								screenState = 6;
								GameConfig.leftSoftKey = 0;
								GameConfig.rightSoftKey = 49;
								if (Config.soundOn) {
									session.soundPlayer.play((byte) 0);
								}
							} else if (pendingEvent == 77) {
								transitionActive = false;
								screenState = 0;
								resetCamera();
								sendEvent(6, true);
								session.menuState = 0;
								GameConfig.menuFirst = 17;
								GameConfig.menuLast = 22;
								GameConfig.leftSoftKey = 0;
								GameConfig.rightSoftKey = 10;
								session.selection = 0;
								if (Config.soundOn) {
									session.soundPlayer.play((byte) 0);
								}
							} else if (exitRequested) {
								if (!pauseMenuOpen) {
									GameConfig.savedLeftSoftKey = GameConfig.leftSoftKey;
									GameConfig.savedRightSoftKey = GameConfig.rightSoftKey;
									GameConfig.leftSoftKey = 0;
									GameConfig.rightSoftKey = 10;
								}
								session.selection = 0;
								pauseMenuOpen = true;
								transitionActive = true;
								if (Config.soundOn) {
									session.soundPlayer.stop();
								}
								exitRequested = false;
							} else {
								session.frameElapsed = 0L;
								GameConfig.leftSoftKey = 10;
								GameConfig.rightSoftKey = 10;
							}
						}
					}
				}
			} else {
				slideOffset += 24;
				if (slideOffset > (GameConfig.screenHeight >> 1) - (messageWidth >> 1) - UiMetrics.fontHeight(0)) {
					slideOffset = (short) ((GameConfig.screenHeight >> 1) - (messageWidth >> 1) - UiMetrics.fontHeight(0));
				}
			}
		}
		// The band behind the text is drawn only once the bars reach it, so until then the text
		// appears over the playfield.
		if (slideOffset >= (short) ((GameConfig.screenHeight >> 1) - (messageWidth >> 1) - UiMetrics.fontHeight(0))) {
			canvas.drawBox(0, (GameConfig.screenHeight >> 1) - (messageWidth >> 1) - UiMetrics.fontHeight(0), GameConfig.screenWidth,
					messageWidth + (UiMetrics.fontHeight(0) << 1), 0, true);
		}
		canvas.drawBox(0, 0, GameConfig.screenWidth, slideOffset, 0, true);
		canvas.drawBox(0, GameConfig.screenHeight - slideOffset, GameConfig.screenWidth, slideOffset, 0, true);
		canvas.drawBox(0, slideOffset, GameConfig.screenWidth, 1, 39168, true);
		canvas.drawBox(0, GameConfig.screenHeight - slideOffset, GameConfig.screenWidth, 1, 39168, true);
		session.textRenderer.drawText(message, 0, (GameConfig.screenHeight >> 1) - (messageWidth >> 1), 0, 4, session.textRenderer.textArea, canvas, (byte) 0);
		// No soft keys are drawn once pendingEvent is 51.
		if (pendingEvent != 51) {
			session.drawSoftKeys(canvas, GameConfig.leftSoftKey, GameConfig.rightSoftKey);
		}
	}

	/**
	 * Draws the HUD strip, health bar, score and, in timed play, the countdown. The 70-pixel
	 * health bar is health * 70 / maxHp: with maxHp 200, health 100 gives 35 pixels. Health 2
	 * would round to 0, so it is raised to lowHp, and written back to the unit, to keep a visible
	 * sliver.
	 */
	private void drawStatusBar(Canvas canvas) {
		// remainingTime is in milliseconds: 95000 shows 1:35, and 65000 shows 1:05 after zero
		// padding.
		byte minutes = (byte) (session.remainingTime / 1000L / 60L);
		byte seconds = (byte) (session.remainingTime / 1000L % 60L);
		short health;
		if ((health = combatSystem.getHealth()) > 0 && health * 70 / combatSystem.maxHp == 0) {
			health = combatSystem.lowHp;
			combatSystem.units[Events.weaponType].hp = combatSystem.lowHp;
		}
		short barWidth = (short) (health * 70 / combatSystem.maxHp);
		canvas.drawSprite(imgHudBackground, 0, 0, 0, 0, 213, 27, 0);
		// gameMode + 1 icons, 7 pixels apart starting at x 31: gameMode 2 draws them at 31, 38 and
		// 45.
		for (byte life = 0; life <= getGameMode(); life++) {
			canvas.drawSprite(imgHudBackground, 31 + life * 7, 10, 213, 6, 6, 6, 0);
		}
		canvas.drawBox(72, 4, barWidth, 1, 16733525, true);
		canvas.drawBox(72, 5, barWidth, 1, 16711680, true);
		canvas.drawBox(72, 6, barWidth, 1, 15599881, true);
		session.textRenderer.drawText(new StringBuffer().append(LevelMap.score).toString(), 154, 2, 0, 1, session.textRenderer.textArea, canvas, (byte) 0);
		// Level 5 adds the boss bar. It is anchored at EventTable.bossBarRight and grows leftward
		// with enemy 0's health on the same 70-pixel scale.
		if (currentLevel == 5 && !exitMenuOpen) {
			canvas.drawSprite(coinImage, GameConfig.screenWidth - coinImage.getWidth(), GameConfig.screenHeight - coinImage.getHeight(), 0, 0,
					coinImage.getWidth(), coinImage.getHeight(), 0);
			short bossBarWidth = (short) (enemyManager.enemies[0].health * 70 / combatSystem.maxHp);
			int barX = EventTable.bossBarRight - bossBarWidth;
			int barY = GameConfig.screenHeight - coinImage.getHeight() + 18;
			canvas.drawBox(barX, barY, bossBarWidth, 1, 15599881, true);
			canvas.drawBox(barX, barY + 1, bossBarWidth, 1, 16711680, true);
			canvas.drawBox(barX, barY + 2, bossBarWidth, 1, 16733525, true);
		}
		// The countdown is hidden on levels 5 and 7, where updateGameLoop does not run the timer
		// either.
		if (GameConfig.playMode == 0 && currentLevel != 5 && currentLevel != 7) {
			canvas.drawSprite(imgHudAvatar, 51, 13, 0, 0, imgHudAvatar.getWidth(), imgHudAvatar.getHeight(), 0);
			session.textRenderer.drawText(new StringBuffer().append(GameConfig.texts[75]).append("-").toString(), 59, 10, 1, 1,
					session.textRenderer.textArea, canvas, (byte) 1);
			String secondsText;
			if (seconds < 10) {
				secondsText = new StringBuffer("0").append(seconds).toString();
			} else {
				secondsText = new StringBuffer().append(seconds).toString();
			}
			session.textRenderer.drawText(new StringBuffer().append(minutes).append(":").append(secondsText).toString(),
					59 + session.textRenderer.charsWidth(new StringBuffer(String.valueOf(GameConfig.texts[75])).append("-").toString().toCharArray(), 1), 10,
					1, 1, session.textRenderer.textArea, canvas, (byte) 0);
		}
	}

	/**
	 * Toggles flashPhase on each call and draws the 2-pixel border only when it is true, so the
	 * border blinks every other frame while flashRequested lasts.
	 */
	private void drawDamageFlash(Canvas canvas) {
		if (flashPhase) {
			flashPhase = false;
		} else if (!flashPhase) {
			flashPhase = true;
		}
		if (flashPhase) {
			canvas.drawBox(0, 0, GameConfig.screenWidth, 2, 16711680, true);
			canvas.drawBox(0, GameConfig.screenHeight - 2, GameConfig.screenWidth, GameConfig.screenHeight, 16711680, true);
			canvas.drawBox(0, 0, 2, GameConfig.screenHeight, 16711680, true);
			canvas.drawBox(GameConfig.screenWidth - 2, 0, GameConfig.screenWidth, GameConfig.screenHeight, 16711680, true);
		}
	}

	/**
	 * Resolves the player against the tile layer each frame. checkCollision returns bit flags and
	 * fills collisionType and the ledge, ground and wall rectangles used below. Ledge grabs are
	 * tested first (types 5, 10, or 3 when grabEnabled; then types 6, 11, or 4), then ground
	 * contact through bit 1 and bit 4, then walls through bits 2 and 8.
	 */
	private void handleCollisions() {
		collisionFlags = 0;
		collisionFlags = backgroundLayer.checkCollision(actorManager.player.bounds, actorManager.player.offset, actorManager.player.facingLeft, (byte) 0);
		actorManager.collisionType = backgroundLayer.collisionType;
		actorManager.updateSprite(actorManager.player);
		// canGrab is off during animations 7, 16, 18, 19, 20, 22, 28 and 29. It is also off during
		// 0, 1, 2, 24, 25 and 26 unless weaponType is 2.
		int canGrab = 0;
		if (actorManager.player.animation != 7 && actorManager.player.animation != 16 && actorManager.player.animation != 18
				&& actorManager.player.animation != 19 && actorManager.player.animation != 28 && actorManager.player.animation != 29
				&& actorManager.player.animation != 22 && actorManager.player.animation != 20) {
			canGrab = 1;
		}
		if ((actorManager.player.animation == 1 || actorManager.player.animation == 2 || actorManager.player.animation == 24
				|| actorManager.player.animation == 25 || actorManager.player.animation == 26 || actorManager.player.animation == 0) && Events.weaponType != 2) {
			canGrab = 0;
		}
		// A grab needs the ledge top below the player's upper three quarters: with a 40-pixel-high
		// box at top 100, the ledge top must exceed 130. The ledge's right end must also lie past
		// the player's left plus half the frame width (a third for weaponType 1). On a grab the
		// player enters animation 20 at frame 0 on the ledge top, with its right edge kept within
		// the ledge.
		if (actorManager.collisionType != 5 && actorManager.collisionType != 10 && (actorManager.collisionType != 3 || !LevelMap.grabEnabled) || canGrab == 0
				|| backgroundLayer.ledgeRect.top <= actorManager.player.bounds.top + actorManager.player.bounds.height - actorManager.player.bounds.height / 4
				|| (Events.weaponType != 3 && Events.weaponType != 0 && Events.weaponType != 2
						|| backgroundLayer.ledgeRect.left + backgroundLayer.ledgeRect.width <= actorManager.player.bounds.left
								+ (actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame) >> 1))
						&& (Events.weaponType != 1 || backgroundLayer.ledgeRect.left + backgroundLayer.ledgeRect.width <= actorManager.player.bounds.left
								+ actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame) / 3)) {
			// Mirror test for the other grab types: the ledge's left edge must lie before the
			// player's left plus half the frame width (two thirds for weaponType 1). On a grab the
			// player's left edge is then kept at or after the ledge's left edge.
			if (actorManager.collisionType != 6 && actorManager.collisionType != 11 && (actorManager.collisionType != 4 || !LevelMap.grabEnabled) || canGrab == 0
					|| backgroundLayer.ledgeRect.top <= actorManager.player.bounds.top + actorManager.player.bounds.height - (actorManager.player.bounds.height >> 2)
					|| (Events.weaponType != 3 && Events.weaponType != 0 && Events.weaponType != 2
							|| backgroundLayer.ledgeRect.left >= actorManager.player.bounds.left
									+ (actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame) >> 1))
							&& (Events.weaponType != 1 || backgroundLayer.ledgeRect.left >= actorManager.player.bounds.left
									+ (actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame) << 1) / 3)) {
				// Ground contact: animations 20, 8, 19 and 29 land. Animation 8 first realigns its
				// left edge when facing right, and 19 and 29 play their remaining frames at once
				// so the offset ends at the last frame. The player then enters animation 17 or 21
				// at frame 1 (weaponType 1 coming from 19 or 29 gets 21 at frame 0) and is stood
				// on groundRect.top.
				if ((collisionFlags & 1) == 1) {
					if (actorManager.player.animation == 20 || actorManager.player.animation == 8 || actorManager.player.animation == 19
							|| actorManager.player.animation == 29) {
						if (actorManager.player.animation == 8) {
							actorManager.player.bounds.left = !actorManager.player.facingLeft
									? actorManager.player.bounds.left + actorManager.player.offset.width - actorManager.animations.sequences[6].frames[0].width
									: actorManager.player.bounds.left;
						} else if (actorManager.player.animation == 19 || actorManager.player.animation == 29) {
							// play the rest of the landing animation at once
							for (int f = actorManager.player.frame + 1; f < actorManager.animations.sequences[actorManager.player.animation].frameCount; f++) {
								actorManager.player.frame++;
								actorManager.player.frameDone = false;
								new Rect();
								Rect frameRect = actorManager.animations.frameRect(actorManager.player.animation, (short) actorManager.player.frame);
								if (actorManager.player.facingLeft) {
									frameRect.left = -frameRect.left;
								}
								actorManager.player.offset.left = frameRect.left;
								actorManager.updateSprite(actorManager.player);
							}
						}
						actorManager.player.frame = 1;
						if (Events.weaponType == 1) {
							if (actorManager.player.animation != 19 && actorManager.player.animation != 29) {
								actorManager.player.animation = 17;
							} else {
								actorManager.player.frame = 0;
								actorManager.player.animation = 21;
							}
						} else if (actorManager.player.animation == 19) {
							actorManager.player.animation = 21;
						} else {
							actorManager.player.animation = 17;
						}
						actorManager.syncFrame();
						actorManager.player.frameDone = false;
						actorManager.updateSprite(actorManager.player);
						// Levels 5 and 7 recompute floorY from their own floor tables at the
						// ground top.
						if (currentLevel == 5 && actorManager.player.animation != 28 && actorManager.player.animation != 29) {
							actorManager.floorY = EnemyManager.findFloor(backgroundLayer.groundRect.top, EventTable.caveFloors);
						}
						if (currentLevel == 7) {
							actorManager.floorY = EnemyManager.findFloor(backgroundLayer.groundRect.top, EventTable.bossFloors);
						}
						actorManager.player.bounds.top = backgroundLayer.groundRect.top - actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
					}
					if (currentLevel == 5 && actorManager.player.animation != 28 && actorManager.player.animation != 29) {
						actorManager.floorY = EnemyManager.findFloor(backgroundLayer.groundRect.top, EventTable.caveFloors);
					}
				} else if ((collisionFlags & 1) != 1 && (Events.weaponType == 3 ? actorManager.player.animation == 6
						: actorManager.player.animation == 17 || actorManager.player.animation == 6)) {
					actorManager.player.animation = 20;
					actorManager.player.frame = 1;
				}
				// With bit 4 set during animations 7, 28 or 18, the player's top is pushed down to
				// groundRect.top.
				if ((collisionFlags & 4) == 4 && (actorManager.player.animation == 7 || actorManager.player.animation == 28 || actorManager.player.animation == 18)
						&& actorManager.player.bounds.top < backgroundLayer.groundRect.top) {
					actorManager.player.bounds.top = backgroundLayer.groundRect.top;
				}
			} else {
				actorManager.player.animation = 20;
				actorManager.player.frame = 0;
				actorManager.syncFrame();
				actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
				actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
				actorManager.player.bounds.top = backgroundLayer.ledgeRect.top;
				if (actorManager.player.bounds.left < backgroundLayer.ledgeRect.left) {
					actorManager.player.bounds.left = backgroundLayer.ledgeRect.left;
				}
			}
		} else {
			actorManager.player.animation = 20;
			actorManager.player.frame = 0;
			actorManager.syncFrame();
			actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
			actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
			actorManager.player.bounds.top = backgroundLayer.ledgeRect.top;
			if (actorManager.player.bounds.left + actorManager.player.bounds.width > backgroundLayer.ledgeRect.left + backgroundLayer.ledgeRect.width) {
				actorManager.player.bounds.left = backgroundLayer.ledgeRect.left + backgroundLayer.ledgeRect.width - actorManager.player.bounds.width;
			}
		}
		// Walls use bit 2 while facing right and bit 8 while facing left. The tile one row below
		// the wall's top row must have flags under 15, and either the matching wall bit or the
		// player's top within the wall's first 16-pixel row. The player is then pushed out so its
		// box ends at, or starts at, wallRect.left. weaponType 0 also hides its attack effect on
		// any such contact.
		if ((collisionFlags & 2) == 2 && !actorManager.player.facingLeft) {
			if (actorManager.player.animation != 16 && actorManager.player.animation != 18 && actorManager.player.animation != 19
					&& (actorManager.player.animation != 22 && Events.weaponType == 3 || Events.weaponType != 3)
					&& (actorManager.player.animation != 26 && Events.weaponType != 2 || Events.weaponType == 2)) {
				int row = backgroundLayer.wallRect.top / 16;
				int col = backgroundLayer.wallRect.left / 16;
				byte tileFlags;
				if ((tileFlags = TileMap.getFlags(TileMap.tileData.cells[row + 1][col])) < 15
						&& ((tileFlags & 2) == 2 || actorManager.player.bounds.top < backgroundLayer.wallRect.top + 16)
						&& actorManager.player.bounds.left + actorManager.player.offset.width > backgroundLayer.wallRect.left) {
					actorManager.player.bounds.left = backgroundLayer.wallRect.left - actorManager.player.offset.width;
				}
			}
			if (Events.weaponType == 0) {
				actorManager.attackEffect.sprite.visible = false;
			}
		}
		if ((collisionFlags & 8) == 8 && actorManager.player.facingLeft) {
			if (actorManager.player.animation != 16 && actorManager.player.animation != 18 && actorManager.player.animation != 19
					&& (actorManager.player.animation != 22 && Events.weaponType == 3 || Events.weaponType != 3)
					&& (actorManager.player.animation != 26 && Events.weaponType != 2 || Events.weaponType == 2)) {
				int row = backgroundLayer.wallRect.top / 16;
				int col = backgroundLayer.wallRect.left / 16;
				byte tileFlags;
				if ((tileFlags = TileMap.getFlags(TileMap.tileData.cells[row + 1][col])) < 15
						&& ((tileFlags & 8) == 8 || actorManager.player.bounds.top < backgroundLayer.wallRect.top + 16)
						&& actorManager.player.bounds.left < backgroundLayer.wallRect.left) {
					actorManager.player.bounds.left = backgroundLayer.wallRect.left;
				}
			}
			if (Events.weaponType == 0) {
				actorManager.attackEffect.sprite.visible = false;
			}
		}
	}

	/**
	 * Puts the player back at the level start facing right, clears the damage flash and the
	 * freeze, lowers gameMode by one and refills the active unit's hp.
	 */
	public final void respawnPlayer() {
		flashRequested = false;
		blinkCounter = 0;
		Events.frozen = false;
		actorManager.player.facingLeft = false;
		actorManager.spawnPlayer(currentLevel);
		setGameMode((byte) (getGameMode() - 1));
		combatSystem.units[Events.weaponType].hp = combatSystem.maxHp;
	}

	/**
	 * Key dispatch, ignored until screenReady is set. Codes are grouped: 1/18 and 6/24 move the
	 * pause-menu selection (wrapping 0 to 4) or scroll text, 2/20 and 5/22 move the level-select
	 * selection, 8/21/27 confirm according to screenState, and 29 skips pans, closes chained help
	 * or leaves pages. Within the confirm group several actions react only to code 27.
	 */
	public final void onPress(int keyCode) {
		if (screenReady) {
			keyHandling: switch (keyCode) {
				case 1:
				case 18:
					if (screenState == 0) {
						if (transitionActive && pauseMenuOpen) {
							session.selection--;
							// Wraps: moving before row 0 selects row 4.
							if (session.selection < 0) {
								session.selection = 4;
							}
						}
						if (exitMenuOpen && !pauseMenuOpen) {
							session.textRenderer.scrollUp();
							return;
						}
						break;
					}
					if (screenState != 1 && screenState != 3) {
						break;
					}
					session.textRenderer.scrollUp();
					return;
				case 2:
				case 20:
					// The level select stops at index 0.
					if (screenState == 6) {
						session.selection--;
						if (session.selection < 0) {
							session.selection = 0;
							return;
						}
					}
					break;
				case 5:
				case 22:
					if (screenState == 6) {
						session.selection++;
						// The last selectable index is maxLevel - 1, or unlockedLevel - 1 in
						// playMode 0: with unlockedLevel 3 the selection stops at 2.
						byte lastLevel = session.record.maxLevel;
						if (GameConfig.playMode == 0) {
							lastLevel = session.record.unlockedLevel;
						}
						if (lastLevel - 1 < session.selection) {
							session.selection = (byte) (lastLevel - 1);
							return;
						}
					}
					break;
				case 6:
				case 24:
					if (screenState == 0) {
						if (transitionActive && pauseMenuOpen) {
							session.selection++;
							if (4 < session.selection) {
								session.selection = 0;
							}
						}
						if (!exitMenuOpen || pauseMenuOpen) {
							break;
						}
					} else if (screenState != 1 && screenState != 3) {
						break;
					}
					session.textRenderer.scrollDown();
					break;
				case 8:
				case 21:
				case 27:
					switch (screenState) {
						case 0:
							// In play, confirm first closes an open help text, then leaves the
							// result screen, then dismisses a message whose bars are fully open.
							// Only after these does it open the pause menu (code 27 only) or act
							// on the menu selection.
							if (exitMenuOpen && !pauseMenuOpen) {
								session.textRenderer.resetScroll();
								exitMenuOpen = false;
								transitionActive = false;
								saveAllowed = true;
								BenMIDlet.getInstance().canvas.clearKeys();
								return;
							}
							if (levelLoading) {
								levelLoading = false;
								// A new best score shows message 52 first. Otherwise levels below
								// 7 go to the level select with the next level selected, and level
								// 7 shows message 51.
								if (highScoreFlag) {
									highScoreFlag = false;
									cutsceneRequested = true;
									GameConfig.textId = 52;
									GameConfig.leftSoftKey = 9;
									GameConfig.rightSoftKey = 10;
									return;
								}
								if (currentLevel < 7) {
									session.selection = currentLevel;
									screenState = 6;
									GameConfig.leftSoftKey = 0;
									GameConfig.rightSoftKey = 49;
									if (Config.soundOn) {
										session.soundPlayer.play((byte) 0);
										return;
									}
									break keyHandling;
								}
								cutsceneRequested = true;
								GameConfig.textId = 51;
								GameConfig.leftSoftKey = 9;
								GameConfig.rightSoftKey = 10;
								return;
							}
							// A message can only be dismissed once its bars have reached the text
							// band, so a confirm during the opening slide is ignored.
							if (cutsceneRequested && !pauseMenuOpen && !slideDone
									&& slideOffset >= (GameConfig.screenHeight >> 1) - (messageWidth >> 1) - UiMetrics.fontHeight(0)) {
								slideOut = true;
								exitRequested = false;
								return;
							}
							if (!pauseMenuOpen && !cutsceneRequested && !transitionActive && !panning && !levelComplete) {
								if (keyCode != 21 && keyCode != 8) {
									transitionActive = true;
									session.selection = 0;
									GameConfig.leftSoftKey = 0;
									GameConfig.rightSoftKey = 10;
									pauseMenuOpen = true;
									if (Config.soundOn) {
										session.soundPlayer.stop();
										return;
									}
									break keyHandling;
								}
								return;
							}
							if (pauseMenuOpen) {
								onPressHelper();
								return;
							}
							break keyHandling;
						// Item dialog confirm: the first pending item row of this stage is shown
						// next in the dialog. Otherwise the first item row of this level from
						// another stage advances the dialog and returns to play. If the dialog is
						// already on its last sequence, play resumes and the dialog is released.
						case 3:
							session.textRenderer.resetScroll();
							for (int i = 0; i < EventTable.entries.length; i++) {
								if (EventTable.entries[i][2] == subState && EventTable.entries[i][0] == currentLevel && EventTable.entries[i][1] == 0) {
									if (EventTable.entries[i][4] == 1) {
										itemDialog.sprite.animation++;
										itemDialog.sprite.frame = 0;
										EventTable.entries[i][4] = 0;
										lastItem = EventTable.entries[i][6];
										GameConfig.textStyle = 10;
										GameConfig.textId = EventTable.entries[i][3];
										GameConfig.leftSoftKey = 9;
										GameConfig.rightSoftKey = 1;
										break;
									}
								} else if (i <= EventTable.entries.length - 1) {
									if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][2] != subState && EventTable.entries[i][1] == 0) {
										if (itemDialog.sprite.animation < itemDialog.frames.sequenceCount - 1) {
											itemDialog.sprite.animation++;
											screenState = 0;
											transitionActive = false;
											if (Config.soundOn) {
												session.soundPlayer.stop();
											}
											break;
										}
									} else if (itemDialog.sprite.animation >= itemDialog.frames.sequenceCount - 1) {
										screenState = 0;
										transitionActive = false;
										if (Config.soundOn) {
											session.soundPlayer.stop();
										}
										releaseItemDialog();
										break;
									}
								}
							}
							pauseMenuOpen = false;
							saveAllowed = true;
							BenMIDlet.getInstance().canvas.clearKeys();
							return;
						// Info page confirm reacts only to code 27. With the pause menu still
						// open, row 1 queues load action 102, row 4 returns to the menu, and other
						// rows queue 103. Without the pause menu, action 104 is queued.
						case 5:
							if (keyCode != 21 && keyCode != 8) {
								if (pauseMenuOpen) {
									if (session.selection == 1) {
										session.loading = true;
										session.drawLoading(session.canvas);
										session.loadFrames = 0;
										session.loadAction = 102;
										return;
									}
									if (session.selection == 4) {
										transitionActive = false;
										screenState = 0;
										resetCamera();
										sendEvent(6, true);
										session.menuState = 0;
										GameConfig.menuFirst = 17;
										GameConfig.menuLast = 22;
										GameConfig.leftSoftKey = 0;
										GameConfig.rightSoftKey = 10;
										session.selection = 0;
										if (Config.soundOn) {
											session.soundPlayer.play((byte) 0);
											return;
										}
										break keyHandling;
									}
									session.loading = true;
									session.drawLoading(session.canvas);
									session.loadFrames = 0;
									session.loadAction = 103;
									return;
								}
								session.drawLoading(session.canvas);
								session.loading = true;
								session.loadFrames = 0;
								session.loadAction = 104;
								break;
							}
							return;
						// Level select confirm: in playMode 1 every row is re-armed. screenState 2
						// then lets updateGameLoop queue the level load on the next frame when
						// subState is 1.
						case 6:
							if (GameConfig.playMode == 1) {
								for (byte i = (byte) (EventTable.entries.length - 1); i >= 0; i--) {
									EventTable.entries[i][4] = 1;
								}
							}
							screenState = 2;
							BenMIDlet.getInstance().canvas.resetKeys();
							return;
						default:
							break;
					}
					return;
				case 17:
					return;
				case 19:
					return;
				case 23:
					return;
				case 25:
					return;
				case 29:
					if (screenState == 0) {
						if (panning && !pauseMenuOpen) {
							if (keyCode != 21 && keyCode != 8) {
								// skip the camera pan and jump to its end
								resetMoveFlags();
								// Reversed targets snap the camera back to the pan's start, others
								// to its end. The player is moved once more by its offset from
								// that point: player x 100 with start x 60 moves to 140.
								if (gameMapA.objects[0][targetIndex].reversed) {
									cameraX = -startX;
									cameraY = -startY;
									int dx = actorManager.player.x - startX;
									int dy = actorManager.player.y - startY;
									actorManager.player.x += dx;
									actorManager.player.y += dy;
								} else {
									cameraX = -endX;
									cameraY = -endY;
									int dx = actorManager.player.x - endX;
									int dy = actorManager.player.y - endY;
									actorManager.player.x += dx;
									actorManager.player.y += dy;
								}
								// The target opens exactly as it does when updateMovement arrives.
								if (currentLevel == 3) {
									gameMapA.objects[0][targetIndex].type = 27;
									gameMapA.objects[0][targetIndex].frame = 0;
									for (int i = 0; i < 6; i++) {
										TileMap.tileData.cells[tileRow + i][tileCol] &= 0xff00;
									}
									return;
								}
								if (currentLevel == 4) {
									gameMapA.objects[0][targetIndex].type = 29;
									gameMapA.objects[0][targetIndex].frame = 0;
									for (int i = 0; i < 6; i++) {
										TileMap.tileData.cells[tileRow][tileCol + i] &= 0xff00;
									}
									return;
								}
								break;
							}
							return;
						}
						// Closing a chained help text with code 29 marks every help row of this
						// stage after index 0 as shown, skipping the rest of the chain.
						if (exitMenuOpen && GameConfig.rightSoftKey == 6 && !pauseMenuOpen) {
							exitMenuOpen = false;
							transitionActive = false;
							BenMIDlet.getInstance().canvas.clearKeys();
							for (int i = EventTable.entries.length - 1; i > 0; i--) {
								if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][2] == subState && EventTable.entries[i][1] == 1) {
									EventTable.entries[i][4] = 0;
								}
							}
							return;
						}
						break;
					}
					// Text page back: restores the message id that was saved when the page was
					// opened over a message or help text.
					if (screenState == 1) {
						if (exitMenuOpen || cutsceneRequested) {
							GameConfig.textId = GameConfig.savedTextId;
						}
						screenState = 0;
						GameConfig.textStyle = 10;
						session.textRenderer.resetScroll();
						return;
					}
					if (screenState == 5) {
						// Info page 14 returns to the menu; other info pages go back to play.
						if (GameConfig.textId == 14) {
							GameConfig.textStyle = 10;
							transitionActive = false;
							screenState = 0;
							resetCamera();
							sendEvent(6, true);
							session.menuState = 0;
							GameConfig.menuFirst = 17;
							GameConfig.menuLast = 22;
							GameConfig.leftSoftKey = 0;
							GameConfig.rightSoftKey = 10;
							session.selection = 0;
							if (Config.soundOn) {
								session.soundPlayer.play((byte) 0);
								return;
							}
							break;
						}
						if (exitMenuOpen || cutsceneRequested) {
							GameConfig.textId = GameConfig.savedTextId;
						}
						screenState = 0;
						return;
					}
					if (screenState == 6) {
						transitionActive = false;
						screenState = 0;
						resetCamera();
						sendEvent(6, true);
						session.menuState = 0;
						GameConfig.menuFirst = 17;
						GameConfig.menuLast = 22;
						GameConfig.leftSoftKey = 0;
						GameConfig.rightSoftKey = 10;
						session.selection = 0;
						if (Config.soundOn) {
							session.soundPlayer.play((byte) 0);
							return;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Acts only during uncovered play with the player alive and collisionType not 9. It sets
	 * inputLocked and clears the other input flags. It then passes the key to
	 * actorManager.handleKey once checkObjectives has found every stage-0 row of the level shown.
	 */
	public final void onRelease(int keyCode) {
		if (screenState == 0 && !transitionActive && !cutsceneRequested && !exitMenuOpen && !pauseMenuOpen && !levelLoading
				&& combatSystem.getHealth() > 0 && actorManager.collisionType != 9) {
			pointerHeld = false;
			inputLocked = true;
			transitionOut = false;
			checkObjectives();
			if (autoSavePending) {
				actorManager.handleKey(keyCode);
			}
		}
	}

	/**
	 * Sets transitionOut, clears the other input flags and clears the canvas keys, only once the
	 * level is ready.
	 */
	public final void releaseInput() {
		if (screenReady) {
			pointerHeld = false;
			inputLocked = false;
			transitionOut = true;
			BenMIDlet.getInstance().canvas.clearKeys();
		}
	}

	// pause menu: continue, help, sound, controls, quit
	private void onPressHelper() {
		// Row 0 closes the menu and resumes play if no help text or message is behind it;
		// otherwise transitionActive stays set for that text. Rows 1 and 4 open info pages 64 and
		// 16, and row 3 opens text page 30, each saving the current text id when a help text or
		// message was showing so the back key can restore it. Row 2 toggles sound, stores the
		// setting in soundSetting, and either plays track 3 or stops.
		switch (session.selection) {
			case 0:
				if (exitMenuOpen) {
					GameConfig.leftSoftKey = GameConfig.savedLeftSoftKey;
					GameConfig.rightSoftKey = GameConfig.savedRightSoftKey;
				}
				pauseMenuOpen = false;
				if (!exitMenuOpen && !cutsceneRequested) {
					transitionActive = false;
					BenMIDlet.getInstance().canvas.clearKeys();
					return;
				}
				break;
			case 1:
				if (exitMenuOpen || cutsceneRequested) {
					GameConfig.savedTextId = GameConfig.textId;
				}
				screenState = 5;
				GameConfig.textId = 64;
				GameConfig.leftSoftKey = 2;
				GameConfig.rightSoftKey = 3;
				return;
			case 2:
				Config.soundOn = !Config.soundOn;
				session.soundSetting = Config.soundOn;
				if (Config.soundOn) {
					session.soundPlayer.play((byte) 3);
					return;
				}
				session.soundPlayer.stop();
				return;
			case 3:
				if (exitMenuOpen || cutsceneRequested) {
					GameConfig.savedTextId = GameConfig.textId;
				}
				screenState = 1;
				GameConfig.textStyle = 23;
				GameConfig.textId = 30;
				GameConfig.leftSoftKey = 10;
				GameConfig.rightSoftKey = 1;
				session.textRenderer.resetScroll();
				return;
			case 4:
				if (exitMenuOpen || cutsceneRequested) {
					GameConfig.savedTextId = GameConfig.textId;
				}
				screenState = 5;
				GameConfig.textId = 16;
				GameConfig.leftSoftKey = 2;
				GameConfig.rightSoftKey = 3;
				break;
			default:
				break;
		}
	}

	/**
	 * Loads the two HUD images once; they stay loaded across levels.
	 */
	private void ensureHudImages() {
		if (imgHudBackground == null) {
			imgHudBackground = new GameImage();
			imgHudBackground.load(39937);
		}
		if (imgHudAvatar == null) {
			imgHudAvatar = new GameImage();
			imgHudAvatar.load(39938);
		}
	}

	/**
	 * Builds itemDialog for the item rows of currentLevel that name a frame set (column 5, 1-based
	 * into dialogFrames), with the frame file chosen by level. If several rows qualify, the last
	 * one is kept. titleBox is centred at y 25 with the size of the dialog's first frame. hintBox
	 * spans the width minus 8, from 25 pixels below it down to two font lines plus 25 above the
	 * bottom. Level 7 in playMode 0 starts on animation 1.
	 */
	private void initItemDialogs() {
		for (int i = 0; i < EventTable.entries.length; i++) {
			if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][1] == 0 && EventTable.entries[i][5] != 0) {
				itemDialog = new Dialog((byte) 2);
				switch (currentLevel) {
					case 1:
						itemDialog.load(EventTable.dialogFrames[EventTable.entries[i][5] - 1], 1025);
						break;
					case 3:
						itemDialog.load(EventTable.dialogFrames[EventTable.entries[i][5] - 1], 3072);
						break;
					case 4:
						itemDialog.load(EventTable.dialogFrames[EventTable.entries[i][5] - 1], 4096);
						break;
					case 5:
						itemDialog.load(EventTable.dialogFrames[EventTable.entries[i][5] - 1], 5120);
						break;
					case 6:
						itemDialog.load(EventTable.dialogFrames[EventTable.entries[i][5] - 1], 6144);
						break;
					case 7:
						itemDialog.load(EventTable.dialogFrames[EventTable.entries[i][5] - 1], 7168);
						break;
					default:
						break;
				}
				titleBox.width = itemDialog.frames.frameWidth(0);
				titleBox.height = itemDialog.frames.frameHeight(0);
				titleBox.offsetX = (GameConfig.screenWidth >> 1) - (titleBox.width >> 1);
				titleBox.offsetY = 25;
				int textHeight = GameConfig.screenHeight - (titleBox.offsetY + titleBox.height + (UiMetrics.fontHeight(0) << 1) + 25);
				hintBox.width = GameConfig.screenWidth - 8;
				hintBox.height = textHeight;
				hintBox.offsetX = 4;
				hintBox.offsetY = titleBox.offsetY + titleBox.height + 25;
				hintBox.scale = 0;
				itemDialog.sprite.bounds.left = titleBox.offsetX - cameraX;
				itemDialog.sprite.bounds.top = titleBox.offsetY - cameraY;
				itemDialog.sprite.x = itemDialog.sprite.bounds.left;
				itemDialog.sprite.y = itemDialog.sprite.bounds.top;
				itemDialog.sprite.animation = 0;
				itemDialog.sprite.frame = 0;
				if (currentLevel == 7 && GameConfig.playMode == 0) {
					itemDialog.sprite.animation = 1;
				}
			}
		}
	}

	// keeps the player inside the scroll margins
	public final void updateCamera() {
		// Works on positive scroll values, and every horizontal change goes through clampCamera so
		// the map edges hold.
		int camX = -cameraX;
		int camY = -cameraY;
		int screenX = CollisionUtil.screenX(actorManager.player);
		int screenY = CollisionUtil.screenY(actorManager.player);
		int width = actorManager.player.width;
		int height = actorManager.player.height;
		int shift = 0;
		// cameraLag decays by 1 per frame toward 10 and is capped at 20.
		if (cameraLag > 10) {
			cameraLag--;
		}
		if (cameraLag > 20) {
			cameraLag = 20;
		}
		// Facing right, the camera scrolls when the player's screen x is past minX or under 16.
		// Gaps under 10 are corrected exactly; larger gaps move by cameraLag, which grows by 2
		// when the gap exceeds 15. Example: screen x 70 against minX 48 is a gap of 22, so
		// cameraLag rises from 10 to 12 and the camera moves 12 pixels right. Below 16, the move
		// also adds 16 pixels.
		if (!actorManager.player.facingLeft) {
			if (screenX > minX || screenX < 16) {
				if (screenX < 16) {
					shift = Math.abs(screenX);
				} else if (screenX > minX) {
					shift = Math.abs(screenX - minX);
				}
				if (shift >= 10) {
					if (shift - 10 > 5) {
						cameraLag += 2;
					}
					shift = cameraLag;
				}
				if (screenX > minX) {
					clampCamera(camX + shift);
				} else if (screenX < 16) {
					clampCamera(camX - shift - 16);
				}
			}
		} else {
			// Facing left mirrors this, using the player's right edge against maxX and against the
			// screen's right side less 16.
			int rightEdge;
			if ((rightEdge = screenX + width) < maxX || rightEdge > GameConfig.screenWidth - width - 16) {
				if (rightEdge > GameConfig.screenWidth - 16) {
					shift = Math.abs(rightEdge - GameConfig.screenWidth);
				} else if (rightEdge < maxX) {
					shift = Math.abs(rightEdge - maxX);
				}
				if (shift >= 10) {
					if (shift - 10 > 5) {
						cameraLag += 2;
					}
					shift = cameraLag;
				}
				if (rightEdge < maxX) {
					clampCamera(camX - shift);
				} else if (rightEdge > GameConfig.screenWidth - 16) {
					clampCamera(camX + shift + 16);
				}
			}
		}
		// Above minY the camera rises by the whole gap (dy is negative here), and the move is
		// skipped when it would pass the map top.
		if (screenY < minY) {
			int dy = screenY - minY;
			if (camY > 0) {
				if (dy >= 10) {
					if (dy - 10 > 5) {
						cameraLag += 2;
					}
					dy = cameraLag;
				}
				if (camY + dy >= 0) {
					cameraY = -(camY + dy);
				}
			}
		}
		int currentCamY = getCameraY();
		int playerY = CollisionUtil.screenY(actorManager.player);
		// During animation 20, maxY drops by 10 per frame while above 100. Otherwise it climbs
		// back by 10 per frame and snaps to defaultMaxY once within 10.
		if (actorManager.player.animation == 20) {
			if (maxY > 100) {
				maxY -= 10;
			}
		} else {
			if (Math.abs(maxY - defaultMaxY) >= 10) {
				maxY += 10;
			} else {
				maxY = defaultMaxY;
			}
		}
		// Past maxY the camera drops by the full gap, but not below the map bottom. With a
		// 640-pixel map, camera y 300 and a 320-pixel screen, a 30-pixel gap is cut to 20.
		if (playerY + height > maxY) {
			int dy = playerY + height - maxY;
			if (currentCamY + GameConfig.screenHeight + dy >= TileMap.mapPixelHeight) {
				dy = TileMap.mapPixelHeight - currentCamY - GameConfig.screenHeight;
			}
			cameraY = -(currentCamY + dy);
			return;
		}
		// In animation 6 the camera comes back up by at most 5 pixels per frame, and only while it
		// is below the map top.
		if (playerY + height < maxY && actorManager.player.animation == 6) {
			int dy;
			if ((dy = maxY - (playerY + height)) >= 5) {
				dy = 5;
			}
			if (currentCamY > 0) {
				cameraY = -(currentCamY - dy);
			}
		}
	}

	/**
	 * Runs the actors, then resolves the player's attacks by weaponType, and finally applies any
	 * hit the player took. A hit counts only when the player faces the enemy's centre: facing
	 * right, the player's left must be left of it; facing left, the player's right edge must be
	 * right of it. addDamage receives 4 plus the enemy type.
	 */
	private void updateAttacks() {
		if (!Events.frozen) {
			actorManager.update();
		}
		// weaponType 0 and 3 use up to three projectiles. Each visible one is advanced and checked
		// with findHit, where a negative result means no hit.
		if (Events.weaponType == 0 || Events.weaponType == 3) {
			for (byte i = 2; i >= 0; i--) {
				if (actorManager.projectiles.sprites[i].visible) {
					actorManager.projectiles.advance(i);
					byte hit;
					if ((hit = actorManager.projectiles.findHit(i)) >= 0) {
						// On level 7 a projectile hit on enemy type 7 only interrupts it: state 5
						// before its last frame becomes state 4, with step 4 and a 15000 timer.
						if (currentLevel == 7 && enemyManager.enemies[hit].type == 7) {
							if (enemyManager.enemies[hit].state == 5 && enemyManager.enemies[hit].frame
									< enemyManager.animations[enemyManager.enemies[0].type].sequences[enemyManager.enemies[0].state].frameCount - 1) {
								enemyManager.enemies[hit].state = 4;
								enemyManager.enemies[hit].frame = 0;
								enemyManager.enemies[hit].step = 4;
								enemyManager.enemies[hit].timers[1] = 15000L;
							}
						} else if (!actorManager.player.facingLeft && actorManager.player.bounds.left
								< enemyManager.enemies[hit].bounds.left + (enemyManager.enemies[hit].bounds.width >> 1)
								|| actorManager.player.facingLeft && actorManager.player.bounds.left + actorManager.player.bounds.width
										> enemyManager.enemies[hit].bounds.left + (enemyManager.enemies[hit].bounds.width >> 1)) {
							combatSystem.addDamage(Events.weaponType, (byte) (4 + enemyManager.enemies[hit].type), (short) 1, hit);
						}
					}
				}
			}
			if (Events.weaponType == 0 && actorManager.attackEffect.sprite.visible) {
				actorManager.attackEffect.checkHits();
			}
		} else if (Events.weaponType == 1) {
			for (byte i = (byte) (enemyManager.count - 1); i >= 0; i--) {
				byte hit;
				if (((actorManager.player.animation == 1 || actorManager.player.animation == 24) && actorManager.player.frame == 3
						|| actorManager.player.animation == 26 && actorManager.player.frame == 1) && (hit = enemyManager.findHit(i)) >= 0
						&& (!actorManager.player.facingLeft && actorManager.player.bounds.left
								< enemyManager.enemies[hit].bounds.left + (enemyManager.enemies[hit].bounds.width >> 1)
								|| actorManager.player.facingLeft && actorManager.player.bounds.left + actorManager.player.bounds.width
										> enemyManager.enemies[hit].bounds.left + (enemyManager.enemies[hit].bounds.width >> 1))) {
					combatSystem.addDamage(Events.weaponType, (byte) (4 + enemyManager.enemies[hit].type), (short) 0, hit);
				}
			}
		} else if (Events.weaponType == 2) {
			for (byte i = (byte) (enemyManager.count - 1); i >= 0; i--) {
				byte hit;
				if ((actorManager.player.animation == 1 || actorManager.player.animation == 24 || actorManager.player.animation == 26
						|| actorManager.player.airborne && actorManager.player.animation == 28) && (hit = enemyManager.findHit(i)) >= 0) {
					if (enemyManager.enemies[i].type == 6) {
						if (enemyManager.enemies[i].state == 15) {
							combatSystem.addDamage(Events.weaponType, (byte) (4 + enemyManager.enemies[hit].type), (short) 0, hit);
							enemyManager.enemies[i].state = 14;
							enemyManager.enemies[i].frame = 0;
							enemyManager.changePhase((byte) 0);
						}
					} else if (!actorManager.player.facingLeft && actorManager.player.bounds.left
							< enemyManager.enemies[hit].bounds.left + (enemyManager.enemies[hit].bounds.width >> 1)
							|| actorManager.player.facingLeft && actorManager.player.bounds.left + actorManager.player.bounds.width
									> enemyManager.enemies[hit].bounds.left + (enemyManager.enemies[hit].bounds.width >> 1)) {
						combatSystem.addDamage(Events.weaponType, (byte) (4 + enemyManager.enemies[hit].type), (short) 0, hit);
					}
				}
			}
		}
		// A hit on the player drops held input, breaks animations 7, 18, 28 and 37 past frame 0
		// into animation 20, and turns animation 6 at frame 0 into animation 4 with sound 6.
		if (combatSystem.checkHit(Events.weaponType)) {
			pointerHeld = false;
			inputLocked = false;
			transitionOut = true;
			if (actorManager.player.animation == 7 && actorManager.player.frame > 0 || actorManager.player.animation == 18 && actorManager.player.frame > 0
					|| actorManager.player.animation == 28 && actorManager.player.frame > 0
					|| actorManager.player.animation == 37 && actorManager.player.frame > 0) {
				actorManager.player.animation = 20;
				actorManager.player.frame = 1;
			}
			if (actorManager.player.animation == 6 && actorManager.player.frame == 0) {
				actorManager.player.animation = 4;
				if (Config.soundOn) {
					flashRequested = false;
					session.soundPlayer.play((byte) 6);
				}
			}
		}
	}

	/**
	 * Advances one frame of game logic for screenState. In play (state 0) the order is: level 7
	 * stage timers, the playMode 0 countdown, attacks, collisions, the end-of-level check,
	 * projectiles and map items, ledges, enemies, copying the player's box into x, y, width and
	 * height, camera, triggers, then the delayed completion message and the camera pan. State 2
	 * starts or queues the level, and state 3 animates the item dialog.
	 */
	private void updateGameLoop() {
		switch (screenState) {
			case 0:
				if (screenReady && !transitionActive && !cutsceneRequested) {
					if (currentLevel == 7) {
						if (EnemyManager.firstTimer > 0L) {
							EnemyManager.firstTimer -= (long) session.timer.frameTime;
						}
						// The level 7 timers fire only when the remaining time falls into the
						// range above 0 and up to 500. They set stage 3 or 4 unless stage 1 or 2
						// has already been reached.
						if (EnemyManager.firstTimer <= 500L && EnemyManager.firstTimer > 0L) {
							if (subState != 1 && subState != 2) {
								subState = 3;
							}
							EnemyManager.firstTimer = 0L;
						}
						if (EnemyManager.secondTimer > 0L) {
							EnemyManager.secondTimer -= (long) session.timer.frameTime;
						}
						if (EnemyManager.secondTimer <= 500L && EnemyManager.secondTimer > 0L) {
							if (subState != 1 && subState != 2) {
								subState = 4;
							}
							EnemyManager.secondTimer = 0L;
						}
					}
					if (!levelLoading && !cutsceneRequested && !panning) {
						if (GameConfig.playMode == 0) {
							// When time runs out in playMode 0, message 65 is shown as a hint, and
							// its dismissal opens info page 14.
							if (saveData.timeUp && !levelLoading && !cutsceneRequested) {
								hintPending = true;
								cutsceneRequested = true;
								GameConfig.textId = 65;
								GameConfig.leftSoftKey = 9;
								GameConfig.rightSoftKey = 10;
							}
							if (currentLevel != 5 && currentLevel != 7 && actorManager.collisionType != 9) {
								// remainingTime uses the elapsed time from before this frame is
								// added. With a 70-second limit and 69990 ms elapsed it shows 10
								// ms, and a later frame reaches 0 and sets timeUp.
								saveData.tick();
								session.remainingTime = saveData.getTimeLimit() * 1000L - session.elapsedTime;
								session.elapsedTime += session.frameElapsed;
								if (session.remainingTime <= 0L) {
									saveData.timeUp = true;
									session.remainingTime = 0L;
								}
							}
						}
						updateAttacks();
						gameMapA.playerRect = actorManager.player.bounds;
						handleCollisions();
						// collisionType 9 with the player alive starts the end sequence:
						// dayNightTimer runs down from 1000 ms, ending at once on level 5, or on
						// level 6 once the player's top goes above 0. In playMode 0 a level with a
						// target score passes only at or above that score; otherwise message 65 is
						// shown.
						if (!bossTriggered && actorManager.collisionType == 9 && combatSystem.units[Events.weaponType].hp > 0) {
							dayNightTimer -= (long) session.timer.frameTime;
							if (currentLevel == 6 && actorManager.player.bounds.top < 0) {
								dayNightTimer = -1L;
							}
							if (dayNightTimer < 0L || currentLevel == 5) {
								levelFailed = true;
								if (GameConfig.playMode == 0) {
									if (targetScores[currentLevel - 1] != -1) {
										if (LevelMap.score >= targetScores[currentLevel - 1]) {
											levelComplete = true;
											subState = 2;
										} else {
											hintPending = true;
											cutsceneRequested = true;
											GameConfig.textId = 65;
											GameConfig.leftSoftKey = 9;
											GameConfig.rightSoftKey = 10;
										}
									}
								} else {
									subState = 2;
									levelComplete = true;
								}
							}
						}
						if (Events.weaponType == 0 || Events.weaponType == 3) {
							for (int i = 0; i < 3; i++) {
								if (actorManager.projectiles.sprites[i].visible) {
									actorManager.projectiles.update(i);
								} else {
									actorManager.projectiles.sprites[i].facingLeft = actorManager.player.facingLeft;
								}
							}
							if (Events.weaponType == 0) {
								if (actorManager.player.animation != 7 && actorManager.player.animation != 8) {
									actorManager.attackEffect.sprite.visible = false;
								}
								if (actorManager.attackEffect.sprite.visible) {
									actorManager.attackEffect.update();
								}
							}
						}
						// Map items and effects update only once row 1 of EventTable has been
						// shown.
						if (EventTable.entries[1][4] == 0) {
							gameMapA.updateItems();
							gameMapA.updateEffects();
						}
						if (actorManager.player.animation != 0) {
							gameMapA.updateCollisions();
						}
						checkLedges();
						enemyManager.update();
						// Unless frozen, x, y, width and height are rebuilt from bounds and the
						// current frame size, so the camera and drawing use the box as adjusted by
						// collisions.
						if (!Events.frozen) {
							actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
							actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
							actorManager.player.x = actorManager.player.bounds.left;
							actorManager.player.y = actorManager.player.bounds.top;
							actorManager.player.width = actorManager.player.bounds.width;
							actorManager.player.height = actorManager.player.bounds.height;
							actorManager.player.frameDone = false;
						}
						if (!Events.frozen && !panning && actorManager.player.animation != 0) {
							updateCamera();
						}
						checkTriggers();
						// Once levelComplete is set, the message waits for dayNightTimer again,
						// then sound 2 plays and message 59 follows. Outside playMode 0 the
						// completion is also recorded: unlockedLevel takes maxLevel when this
						// level was beyond it, which also sets firstVisit for the extended
						// message, and the results are saved.
						if (screenState == 0 && levelComplete && !exitMenuOpen && !transitionActive) {
							dayNightTimer -= (long) session.timer.frameTime;
							if (dayNightTimer < 0L || currentLevel == 5) {
								if (Config.soundOn) {
									System.out.println("sound to be played");
									session.soundPlayer.play((byte) 2);
								}
								if (GameConfig.playMode == 0) {
									if (targetScores[currentLevel - 1] != -1) {
										if (LevelMap.score >= targetScores[currentLevel - 1]) {
											levelComplete = false;
											GameConfig.textId = 59;
											GameConfig.leftSoftKey = 9;
											GameConfig.rightSoftKey = 10;
											cutsceneRequested = true;
										} else {
											hintPending = true;
											cutsceneRequested = true;
											GameConfig.textId = 65;
											GameConfig.leftSoftKey = 9;
											GameConfig.rightSoftKey = 10;
										}
									} else {
										levelComplete = false;
										GameConfig.textId = 59;
										GameConfig.leftSoftKey = 9;
										GameConfig.rightSoftKey = 10;
										cutsceneRequested = true;
									}
								} else {
									levelComplete = false;
									GameConfig.textId = 59;
									GameConfig.leftSoftKey = 9;
									GameConfig.rightSoftKey = 10;
									cutsceneRequested = true;
									session.record.completed = true;
									if (currentLevel > session.record.unlockedLevel) {
										firstVisit = true;
										session.record.unlockedLevel = session.record.maxLevel;
									}
									saveResults();
									try {
										session.record.save();
									} catch (Exception ex) {
									}
								}
							}
						}
					}
					// Pans run only while the active unit has hp; otherwise the move flags are
					// cleared on every frame.
					if (!levelLoading && !cutsceneRequested) {
						if (panning && combatSystem.units[Events.weaponType].hp > 0) {
							updateMovement();
						} else {
							resetMoveFlags();
						}
					}
				} else if (transitionActive && exitMenuOpen && !pauseMenuOpen) {
					helpDialog.update();
					helpDialog.advance();
				}
				// lastTick is reset to now() on every frame where any of these holds. Since
				// dayNightTimer starts at 1000, that includes each frame until an end countdown
				// drops it to zero or below.
				if (GameConfig.playMode == 0 && (redrawNeeded || cutsceneRequested || panning || moveFinished || transitionActive || dayNightTimer > 0L)) {
					saveData.lastTick = saveData.now();
					return;
				}
				break;
			case 2:
				// Stage 1 means a level was picked, so its load (action 101) is queued. Otherwise
				// the current level starts in place, with the intro message in playMode 0.
				if (subState == 1) {
					session.loading = true;
					session.loadAction = 101;
					session.loadFrames = 0;
					return;
				}
				redrawNeeded = true;
				transitionActive = false;
				checkTriggers();
				if (GameConfig.playMode == 0) {
					GameConfig.textId = (byte) (66 + (currentLevel - 1));
					GameConfig.leftSoftKey = 9;
					GameConfig.rightSoftKey = 10;
					cutsceneRequested = true;
					screenState = 0;
					subState = 0;
					saveAllowed = true;
				} else if ((currentLevel == 2 || currentLevel == 6) && screenState != 3) {
					screenState = 0;
					subState = 0;
				}
				screenReady = true;
				return;
			case 3:
				// animFrame accumulates frame time, and the dialog advances one step each time it
				// reaches 20 or more.
				animFrame += session.timer.frameTime;
				if (animFrame >= 20) {
					animFrame = 0;
					itemDialog.update();
					itemDialog.advance();
				}
				break;
			default:
				break;
		}
	}

	// input is enabled once every item of the current stage has been shown
	private static void checkObjectives() {
		// Only the first call that finds no pending stage-0 row sets the flag. It is cleared by
		// resetLevelState and resetGame, not here.
		if (!autoSavePending) {
			boolean allShown = true;
			for (int i = 0; i < EventTable.entries.length; i++) {
				if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][2] == 0 && EventTable.entries[i][4] == 1) {
					allShown = false;
					break;
				}
			}
			if (allShown) {
				autoSavePending = true;
			}
		}
	}

	/**
	 * Opens whatever the current stage has pending, scanning EventTable in order. An item row
	 * opens the item dialog (screenState 3), and a help row opens helpDialog with its text beside
	 * the portrait. After bossTriggered is set, the first row of a later level ends the level, as
	 * does restartPending, showing the result screen or message 77. On levels 1, 3, 5 and 7 the
	 * first call after the intro instead fixes the player in animation 0 and sets scrollLocked.
	 */
	private void checkTriggers() {
		if (currentLevel == 1 || currentLevel == 3) {
			introShown = true;
		}
		// The else branch runs once per level on levels 1, 3, 5 and 7, and scrollLocked keeps it
		// from repeating. Levels 1 and 3 set introShown here; levels 5 and 7 set it once their
		// rows 16 and 25 have been shown.
		if (!introShown || scrollLocked || currentLevel != 1 && currentLevel != 3 && currentLevel != 5 && currentLevel != 7) {
			for (int i = 0; i < EventTable.entries.length; i++) {
				if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][1] == 0 && EventTable.entries[i][4] == 1
						&& EventTable.entries[i][2] == subState) {
					if (itemDialog != null) {
						screenState = 3;
						titleBox.offsetX = (GameConfig.screenWidth >> 1) - (titleBox.width >> 1);
						titleBox.offsetY = 25;
						// Level 5's first dialog is centred vertically instead of sitting at y 25.
						if (currentLevel == 5 && itemDialog.sprite.animation == 0) {
							titleBox.offsetY = GameConfig.screenHeight - titleBox.height >> 1;
						}
						hintBox.offsetY = titleBox.offsetY + titleBox.height + 25;
						itemDialog.sprite.bounds.left = titleBox.offsetX;
						itemDialog.sprite.bounds.top = titleBox.offsetY;
						itemDialog.sprite.x = titleBox.offsetX;
						itemDialog.sprite.y = titleBox.offsetY;
						itemDialog.sprite.frame = 0;
						EventTable.entries[i][4] = 0;
						GameConfig.textStyle = 10;
						GameConfig.textId = EventTable.entries[i][3];
						lastItem = EventTable.entries[i][6];
						GameConfig.leftSoftKey = 9;
						GameConfig.rightSoftKey = 10;
						itemDialog.sprite.visible = true;
						pauseMenuOpen = false;
						break;
					}
				} else {
					if (EventTable.entries[i][0] == currentLevel && EventTable.entries[i][1] == 1 && EventTable.entries[i][4] == 1
							&& subState == EventTable.entries[i][2] && actorManager.player.animation != 0 && !exitMenuOpen) {
						EventTable.entries[i][4] = 0;
						exitMenuOpen = true;
						transitionActive = true;
						GameConfig.leftSoftKey = 9;
						// Right soft key 6 is offered when the next row is another pending help
						// text of this stage, so code 29 can skip the chain; otherwise the key is
						// 10.
						if (i < EventTable.entries.length - 1) {
							if (EventTable.entries[i + 1][1] == 1 && EventTable.entries[i + 1][4] == 1 && EventTable.entries[i + 1][0] == currentLevel
									&& EventTable.entries[i + 1][2] == subState) {
								GameConfig.rightSoftKey = 6;
							} else {
								GameConfig.rightSoftKey = 10;
							}
						}
						if (i == EventTable.entries.length - 1) {
							GameConfig.rightSoftKey = 10;
						}
						GameConfig.textStyle = 10;
						GameConfig.textId = EventTable.entries[i][3];
						// Column 5 selects the portrait. 0 puts frame 0 at the left with the text
						// after it; 1 or 2 puts that frame at the right with the text starting at
						// x 0.
						if (EventTable.entries[i][5] == 0) {
							helpDialog.sprite.bounds.left = 0;
							helpDialog.sprite.animation = 0;
							dialogBox.offsetX = helpDialog.frames.frameWidth(0);
						} else {
							helpDialog.sprite.bounds.left = GameConfig.screenWidth - helpDialog.frames.frameWidth(EventTable.entries[i][5] == 2 ? 2 : 1);
							helpDialog.sprite.animation = EventTable.entries[i][5];
							dialogBox.offsetX = 0;
						}
						helpDialog.sprite.bounds.top = dialogBox.offsetY;
						helpDialog.sprite.x = helpDialog.sprite.bounds.left;
						helpDialog.sprite.y = helpDialog.sprite.bounds.top;
						helpDialog.sprite.frame = 0;
						lastItem = EventTable.entries[i][6];
						break;
					}
					// Score rows are totalled and the best score is stored at every level end;
					// saveResults, with its progress update, runs here only for level 7.
					if (EventTable.entries[i][0] > currentLevel && bossTriggered || restartPending) {
						if (GameConfig.playMode == 0) {
							if (restartPending) {
								GameConfig.textId = 77;
								GameConfig.leftSoftKey = 9;
								GameConfig.rightSoftKey = 10;
								cutsceneRequested = true;
							} else {
								levelLoading = true;
							}
						} else {
							levelLoading = true;
						}
						restartPending = false;
						bossTriggered = false;
						if (currentLevel == 7) {
							saveResults();
						}
						for (byte row = 0; row < 4; row++) {
							gameMapA.scoreTable[row][2] = (short) (gameMapA.scoreTable[row][0] * gameMapA.scoreTable[row][1]);
						}
						try {
							if (session.record.bestScores[currentLevel - 1] < LevelMap.score) {
								session.record.bestScores[currentLevel - 1] = LevelMap.score;
							}
							session.record.save();
							break;
						} catch (Exception ex) {
							break;
						}
					}
					// Stage 1 with the last row shown (and row 28 too in playMode 0) sets
					// restartPending and unlocks level 7, so the next row scan ends the level.
					if (subState == 1 && EventTable.entries[EventTable.entries.length - 1][4] == 0
							&& (GameConfig.playMode == 1 || GameConfig.playMode == 0 && EventTable.entries[28][4] == 0)) {
						restartPending = true;
						session.record.unlockedLevel = 7;
						try {
							session.record.save();
						} catch (Exception ex) {
						}
					}
				}
			}
		} else {
			// Stands the player in animation 0 at its first frame. The top moves down by the
			// height difference to sequence 6's first frame so the feet stay in place: 40 versus
			// 30 pixels moves it 10 down.
			scrollLocked = true;
			actorManager.player.animation = 0;
			actorManager.player.frame = 0;
			actorManager.player.bounds.width = actorManager.animations.sequences[0].frames[0].width;
			actorManager.player.bounds.height = actorManager.animations.sequences[0].frames[0].height;
			actorManager.player.bounds.top += actorManager.animations.sequences[6].frames[0].height - actorManager.player.bounds.height;
			actorManager.player.width = actorManager.player.bounds.width;
			actorManager.player.height = actorManager.player.bounds.height;
			actorManager.player.y = actorManager.player.bounds.top;
		}
		if (currentLevel == 7 && EventTable.entries[25][4] == 0 || currentLevel == 5 && EventTable.entries[16][4] == 0) {
			introShown = true;
		}
	}

	/**
	 * Snaps the player onto a ledge as animation 22 when its feet are within ledgeTolerance of the
	 * ledge top, or it is in animation 28, and it is not in animations 22, 3, 21, 17, 16, 6, 29,
	 * 26 or 19. Types 5 and 3 facing right align its right edge with the ledge's right end; types
	 * 6 and 4 facing left place it at the ledge's left end, both only from animations 18, 7, 30,
	 * 20 and 8. Types 10 and 11 catch animation 28 the same way.
	 */
	private void checkLedges() {
		if ((actorManager.footY - backgroundLayer.ledgeRect.top < actorManager.ledgeTolerance || actorManager.player.animation == 28)
				&& actorManager.player.animation != 22 && actorManager.player.animation != 3 && actorManager.player.animation != 21
				&& actorManager.player.animation != 17 && actorManager.player.animation != 16 && actorManager.player.animation != 6
				&& actorManager.player.animation != 29 && actorManager.player.animation != 26 && actorManager.player.animation != 19) {
			if (actorManager.collisionType != 5 && actorManager.collisionType != 3 || actorManager.player.facingLeft) {
				if ((actorManager.collisionType == 6 || actorManager.collisionType == 4) && actorManager.player.facingLeft
						&& (actorManager.player.animation == 18 || actorManager.player.animation == 7 || actorManager.player.animation == 30
								|| actorManager.player.animation == 20 || actorManager.player.animation == 8)) {
					actorManager.player.animation = 22;
					actorManager.player.frame = 0;
					actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
					actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
					actorManager.player.bounds.top = backgroundLayer.ledgeRect.top;
					actorManager.player.y = actorManager.player.bounds.top;
					actorManager.player.bounds.left = backgroundLayer.ledgeRect.left;
					actorManager.player.x = actorManager.player.bounds.left;
				}
			} else if (actorManager.player.animation == 18 || actorManager.player.animation == 7 || actorManager.player.animation == 30
					|| actorManager.player.animation == 20 || actorManager.player.animation == 8) {
				actorManager.player.animation = 22;
				actorManager.player.frame = 0;
				actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
				actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
				actorManager.player.bounds.top = backgroundLayer.ledgeRect.top;
				actorManager.player.y = actorManager.player.bounds.top;
				actorManager.player.bounds.left = backgroundLayer.ledgeRect.left + backgroundLayer.ledgeRect.width - actorManager.player.bounds.width;
				actorManager.player.x = actorManager.player.bounds.left;
			}
			if (actorManager.collisionType == 10 && !actorManager.player.facingLeft) {
				if (actorManager.player.animation == 28) {
					actorManager.player.animation = 22;
					actorManager.player.frame = 0;
					actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
					actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
					actorManager.player.bounds.top = backgroundLayer.ledgeRect.top;
					actorManager.player.y = actorManager.player.bounds.top;
					if (actorManager.player.bounds.left < backgroundLayer.ledgeRect.left) {
						actorManager.player.bounds.left = backgroundLayer.ledgeRect.left + backgroundLayer.ledgeRect.width - actorManager.player.bounds.width;
						actorManager.player.x = actorManager.player.bounds.left;
						return;
					}
				}
			} else if (actorManager.collisionType == 11 && actorManager.player.facingLeft && actorManager.player.animation == 28) {
				actorManager.player.animation = 22;
				actorManager.player.frame = 0;
				actorManager.player.bounds.width = actorManager.frameWidth(actorManager.player.animation, actorManager.player.frame);
				actorManager.player.bounds.height = actorManager.frameHeight(actorManager.player.animation, actorManager.player.frame);
				actorManager.player.bounds.top = backgroundLayer.ledgeRect.top;
				actorManager.player.y = actorManager.player.bounds.top;
				if (actorManager.player.bounds.left + actorManager.player.bounds.width > backgroundLayer.ledgeRect.left + 16) {
					actorManager.player.bounds.left = backgroundLayer.ledgeRect.left;
					actorManager.player.x = actorManager.player.bounds.left;
				}
			}
		}
	}

	/**
	 * Frees the dialog and its sprite and drops the reference; checkTriggers opens no item dialog
	 * while it is null.
	 */
	private void releaseItemDialog() {
		if (itemDialog != null) {
			itemDialog.release();
			CollisionUtil.release(itemDialog.sprite);
			itemDialog = null;
		}
	}

	private void releaseHelpDialog() {
		if (helpDialog != null) {
			helpDialog.release();
			CollisionUtil.release(helpDialog.sprite);
			helpDialog = null;
		}
	}

	/**
	 * Frees the per-level data before enterLevel loads another level, while keeping the components
	 * themselves. bannerImage is dropped so configureLevel loads the new level's banner, and the
	 * enemy effects are set to null.
	 */
	private void releaseLevelAssets() {
		TileMap.releaseTiles();
		gameMapA.release();
		actorManager.releaseLevel();
		if (actorManager.attackEffect != null) {
			actorManager.attackEffect.release();
		}
		if (actorManager.projectiles != null) {
			actorManager.projectiles.release();
		}
		if (enemyManager != null) {
			enemyManager.releaseLevel();
		}
		if (bannerImage != null) {
			bannerImage.reset();
			bannerImage = null;
		}
		enemyManager.clear();
		if (enemyManager.effects != null) {
			enemyManager.effects.release();
			enemyManager.effects = null;
		}
	}

	/**
	 * Disposes every level component and drops the references, so the next setVisible(false)
	 * builds them again in initLevel. It calls the components before its null checks, so initLevel
	 * has to have run first.
	 */
	private void releaseAll() {
		actorManager.dispose();
		enemyManager.dispose();
		backgroundLayer.release();
		gameMapA.dispose();
		combatSystem.release();
		releaseItemDialog();
		releaseHelpDialog();
		if (sharedSpriteSheet != null) {
			sharedSpriteSheet.reset();
			sharedSpriteSheet = null;
		}
		if (backgroundLayer != null) {
			backgroundLayer = null;
		}
		if (actorManager != null) {
			actorManager = null;
		}
		if (enemyManager != null) {
			enemyManager = null;
		}
		if (gameMapA != null) {
			gameMapA = null;
		}
		if (dialogBox != null) {
			dialogBox = null;
		}
		if (combatSystem != null) {
			combatSystem = null;
		}
		if (bannerImage != null) {
			bannerImage.reset();
			bannerImage = null;
		}
		if (imgHudBackground != null) {
			imgHudBackground.reset();
			imgHudBackground = null;
		}
		if (coinImage != null) {
			coinImage.reset();
			coinImage = null;
		}
		if (markerImage != null) {
			markerImage.reset();
			markerImage = null;
		}
	}

	/**
	 * With false, tears everything down and returns the screen to its first-entry state; with
	 * true, nothing happens.
	 */
	public final void setFocus(boolean animate) {
		if (!animate) {
			releaseAll();
			resetGame();
		}
	}

	/**
	 * One frame: game logic is skipped while a load is pending, so finishLoading inside render is
	 * the only work done until the load completes.
	 */
	public final void show() {
		if (!session.loading) {
			updateGameLoop();
		}
		render(session.canvas);
	}

	public final void hide() {
	}

	/**
	 * Returns 1 when rect overlaps the screen-sized view at the absolute camera position on both
	 * axes, else 0. On each axis it accepts the rect's near edge inside the view, its far edge
	 * inside, or the rect spanning the view's start. With camera x 100 on a 240-pixel screen, a
	 * rect from 300 to 360 passes through its left edge (100 <= 300 <= 340).
	 */
	public static byte checkRectOverlap(Rect rect, int camX, int camY) {
		Rect tempRect = rect;
		if ((Math.abs(camX) <= tempRect.left && Math.abs(camX) + GameConfig.screenWidth >= tempRect.left)
				|| (Math.abs(camX) <= tempRect.left + tempRect.width && Math.abs(camX) + GameConfig.screenWidth >= tempRect.left + tempRect.width)
				|| (tempRect.left <= Math.abs(camX) && tempRect.left + tempRect.width >= Math.abs(camX))) {
			if ((Math.abs(camY) <= tempRect.top && Math.abs(camY) + GameConfig.screenHeight >= tempRect.top)
					|| (Math.abs(camY) <= tempRect.top + tempRect.height && Math.abs(camY) + GameConfig.screenHeight >= tempRect.top + tempRect.height)
					|| (tempRect.top <= Math.abs(camY) && tempRect.top + tempRect.height >= Math.abs(camY))) {
				return (byte) 1;
			}
		}
		return (byte) 0;
	}

	// arrow at the screen edge pointing to the boss while it is off screen
	private void drawOffscreenMarker() {
		short camX = (short) -cameraX;
		short camY = (short) -cameraY;
		short bossX = (short) enemyManager.enemies[0].bounds.left;
		short bossY = (short) enemyManager.enemies[0].bounds.top;
		int direction = 0;
		short markerX = 0;
		short markerY = 0;
		// X offsets of the 19-pixel arrow frames in markerImage, indexed by a direction laid out
		// like a keypad: 1 is top-left and 9 is bottom-right, with 0 and 5 using offset 0.
		short[] frameOffsets = {0, 0, 19, 38, 57, 0, 76, 95, 114, 133};
		// The direction is chosen from the boss's top-left corner relative to the view. A boss
		// right of the screen with its y inside gives direction 6 at x screenWidth - 19,
		// vertically centred: (221, 150) on a 240x320 screen.
		if (checkRectOverlap(enemyManager.enemies[0].bounds, camX, camY) == 0) {
			if (bossX - camX > GameConfig.screenWidth) {
				if (bossY - camY > GameConfig.screenHeight) {
					direction = 9;
					markerX = (short) (GameConfig.screenWidth - 19);
					markerY = (short) (GameConfig.screenHeight - 19);
				} else if (bossY - camY < 0) {
					direction = 3;
					markerX = (short) (GameConfig.screenWidth - 19);
					markerY = 0;
				} else {
					direction = 6;
					markerX = (short) (GameConfig.screenWidth - 19);
					markerY = (short) (GameConfig.screenHeight - 19 >> 1);
				}
			} else if (bossX - camX < 0) {
				if (bossY - camY > GameConfig.screenHeight) {
					direction = 7;
					markerX = 0;
					markerY = (short) (GameConfig.screenHeight - 19);
				} else if (bossY - camY < 0) {
					direction = 1;
					markerX = 0;
					markerY = 0;
				} else {
					direction = 4;
					markerX = 0;
					markerY = (short) (GameConfig.screenHeight - 19 >> 1);
				}
			} else {
				if (bossY - camY > GameConfig.screenHeight) {
					direction = 8;
					markerX = (short) (GameConfig.screenWidth - 19 >> 1);
					markerY = (short) (GameConfig.screenHeight - 19);
				} else if (bossY - camY < 0) {
					direction = 2;
					markerX = (short) (GameConfig.screenWidth - 19 >> 1);
					markerY = 0;
				} else {
					direction = 5;
				}
			}
		}
		// The marker is drawn on every frame the pause menu is closed, whatever direction was
		// chosen.
		if (!pauseMenuOpen) {
			session.canvas.drawSprite(markerImage, markerX, markerY, frameOffsets[direction], 0, 19, 19, 0);
		}
	}
}
