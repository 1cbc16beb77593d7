/*
 * Runs one level as a scene: tick calls update and then paint each frame, and gameState selects
 * what both do (0 play, 1 help, 2 loading, 3 item screen, 5 confirmation, 6 level select).
 * Scripted item screens and dialogs come from rows of LevelTables.tileRows, matched on level
 * (column 0), kind (column 1) and phase (column 2), with column 4 as a pending flag cleared once
 * the event is shown. Camera offsets, levelIndex, phase and the input flags are static and shared.
 * Restarts and level changes are deferred: a key sets game.reloading and reloadAction, and paint
 * runs performReload after a few loading frames.
 */
package unnamed;

import Project.BenMIDlet;

public class GameplayScene extends Widget implements PhysicsTable {
    /**
     * Set by checkStageCleared once no phase-0 event row of this level is still pending; until
     * then keyHeld does not pass keys on to actorManager.handleKey. resetRound and resetForNewGame
     * clear it again.
     */
    public static boolean actionQueued;
    /**
     * Set when play resumes during a banner; when that banner has closed, drawBanner opens the
     * pause menu instead of returning to play, then clears it.
     */
    public static boolean exitRequested;
    public GameCanvas game;
    public static String statusText = "";
    public int animTimer = 0;
    public LevelScene level;
    /**
     * Stored negated: setCameraX(120) leaves -120 here, and getCameraX turns it back into 120.
     * cameraY works the same way.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Static, so it outlives a single scene instance; only releaseAll destroys it and loadScene
     * recreates it when null.
     */
    public static PngDecoder backgroundImage;
    public PngDecoder mapImage;
    private PngDecoder hudImage;
    private PngDecoder clockImage;
    private PngDecoder healthBarImage;
    private PngDecoder iconImage;
    public WorldMap player;
    public ActorController actorManager;
    public EnemyManager monsterManager;
    /**
     * The three attack flags are written together: keyHeld leaves held true and released false,
     * keyReleased and a hit in updateAttacks leave held false and released true, and every one of
     * them clears attackCancelled.
     */
    public static boolean attackHeld;
    public static boolean attackReleased;
    public static boolean attackCancelled;
    public Viewport textArea;
    public Viewport itemArea;
    public Viewport bannerArea;
    /**
     * Bit set returned by player.collide for the hero: handleCollisions tests bit 1 (the hero is
     * then placed on floorRect), bits 2 and 8 for walls on the unflipped and flipped side, and bit
     * 4 together with floorRect.y.
     */
    public int collisionFlags;
    public CombatTable healthManager;
    /**
     * Frames the damage border has been shown; paint clears flashing when this reaches 5.
     */
    public short flashCounter = 0;
    public boolean flashing;
    /**
     * Bottom target the camera returns to; cameraTargetY moves away from it during animation 20
     * and comes back 10 pixels per frame afterwards.
     */
    public short cameraRestY;
    /**
     * Camera step used once the hero is 10 or more pixels past a scroll limit. setCameraX resets
     * it to 10 when it clamps, updateCamera adds 2 while the hero keeps outrunning it and lets it
     * fall back by 1 per call, and it is capped at 20 at the start of each updateCamera call.
     */
    public static short scrollBoost;
    /**
     * Drawn by drawHud as getStageIndex() + 1 icons and decremented by loseLife;
     * loadLevelResources sets it from PhysicsTable.levelLives in mode 0 and to 2 in mode 1.
     */
    public static byte stageIndex;
    public static byte levelIndex;
    public static boolean skipIntro;
    public static boolean inputLocked;
    /**
     * Selects the branch taken by update, paint and keyPressed: 0 play, 1 help text, 2 loading, 3
     * item screen, 5 confirmation message, 6 level select.
     */
    public static byte gameState;
    public boolean dialogOpen;
    public static boolean interactionActive;
    /**
     * Compared with column 2 of event rows so only events of the current phase fire. It is 0 at
     * level start, 1 once the level is cleared, 2 after the ground-type-9 countdown ends, and 3 or
     * 4 when the level-7 event timers run down.
     */
    public static byte phase;
    public Sprite2 itemSprite;
    public Sprite2 heroSprite;
    /**
     * Copy of column 6 of the event row last shown by checkEvents or the item screen.
     */
    public static byte nextEvent;
    /**
     * True while the camera is held at the slide's target; updateSlide does not move the camera
     * then.
     */
    public boolean slideActive;
    public boolean slideInit;
    /**
     * While true, update runs updateSlide instead of updateCamera, and the clock, attacks and
     * collisions are skipped.
     */
    public boolean slideMode;
    /**
     * Set when the first leg of a slide reaches its target; resetSlide clears it.
     */
    public boolean slideFinished;
    public short targetIndex;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int slideFromX;
    public int slideFromY;
    public int slideToX;
    public int slideToY;
    /**
     * Tile column and row of the slide's target object on levels 3 and 4, used to clear six tiles
     * when it is reached.
     */
    public int tileX;
    public int tileY;
    public boolean flashOn;
    public boolean sceneReady;
    /**
     * Screen-space scroll limits from initCameraLimits: the view scrolls when the hero passes
     * leftLimit facing unflipped, rightLimit facing flipped, or goes above topLimit.
     */
    public short leftLimit;
    public short rightLimit;
    public short topLimit;
    /**
     * Screen y the hero's bottom edge may reach before the camera scrolls down.
     */
    public short cameraTargetY;
    public boolean alertPending;
    public static boolean levelEnding;
    public boolean transitionPending;
    public static boolean cutsceneActive;
    public boolean newRecord;
    public boolean exitPending;
    /**
     * Height in pixels of the black bars drawBanner grows from the top and bottom edges; 0 means
     * no bars.
     */
    public short panelOffset;
    public boolean panelOpening;
    public boolean panelClosing;
    public boolean markerVisible;
    /**
     * Milliseconds on the countdown that starts on ground type 9 and, once timeUp is set, the
     * delay before the clear banner; both reset methods set it back to 1000.
     */
    public long timeLeft;
    /**
     * When true, the next play frame ends by blanking the whole screen once and clears the flag.
     */
    public boolean redrawNeeded;
    public boolean timeUp;
    /**
     * Text ids of the three result rows; statValues holds their numbers at the same index, filled
     * by saveResults.
     */
    public byte statLabelIds[];
    public short statValues[];
    /**
     * Level time limit used only in mode 0; update ticks it and derives game.remainingTime from
     * it.
     */
    public FrameTimer gameClock;
    /**
     * Current slide point in world coordinates: slideCurX moves by slideStep each frame and
     * slideCurY follows it along the line.
     */
    public int slideCurX;
    public int slideCurY;
    public int slideDeltaY;
    public int slideDeltaX;
    public int slideStep;
    /**
     * True until the first leg of a slide reaches its target.
     */
    public boolean slideRunning;
    public MapLayer effectLayer;
    /**
     * Message id drawBanner was showing when its bars met; it decides what follows once they open
     * again, and on level 7 the value 51 also blanks the map.
     */
    public byte pendingEvent;
    /**
     * Pixel height of the banner text block: its wrapped line count times the line height plus one
     * line spacing.
     */
    public int messageWidth;
    /**
     * Set when a mode-1 clear raises saveData.maxLevel; drawBanner then lengthens the clear
     * message 59.
     */
    public boolean stageUnlocked;
    public boolean introShown;
    /**
     * When true, resuming in play opens the pause menu; it is set on every frame a dialog is drawn
     * and when an item screen or dialog is dismissed.
     */
    public boolean autoAdvance;
    public boolean drawnOnce;
    public static boolean hintShown;
    public boolean gameOverPending;

    public GameplayScene() {
        statLabelIds = (new byte[] {
            60, 61, 62
        });
        slideStep = 4;
        slideRunning = true;
        game = (GameCanvas)getTag();
        Config.inGame = true;
        // Starting in gameState 2 makes the first update run the loading branch.
        gameState = 2;
        phase = 0;
        GameCanvas.mode = 1;
        // statValues is sized to match statLabelIds so drawResults can index both with one row
        // counter.
        statValues = new short[statLabelIds.length];
        gameClock = new FrameTimer();
    }

    /**
     * Clears per-attempt state before a level is loaded again; it uses actorManager, level and
     * monsterManager directly, so loadScene creates them before calling it.
     */
    public void resetRound() {
        actionQueued = false;
        exitRequested = false;
        gameOverPending = false;
        autoAdvance = false;
        actorManager.hero.dirty = false;
        ActorController.frozen = false;
        drawnOnce = false;
        hintShown = false;
        game.musicStarted = false;
        stageUnlocked = false;
        flashing = false;
        flashCounter = 0;
        animTimer = 0;
        dialogOpen = false;
        alertPending = false;
        exitPending = false;
        transitionPending = false;
        redrawNeeded = false;
        // 1000 ms is the length of the ground-type-9 countdown run by update.
        timeLeft = 1000L;
        timeUp = false;
        alertPending = false;
        LevelScene.rampsActive = false;
        markerVisible = false;
        introShown = false;
        levelEnding = false;
        game.font.reset();
        phase = 0;
        // Mode 0 starts with every event row consumed except row 28, which stays pending and is
        // also waited on by checkEvents' final test in mode 0. Mode 1 re-arms only this level's
        // dialog rows (column 1 equal to 1), leaving item rows as they were.
        if(GameCanvas.mode == 0)
        {
            gameClock.reset();
            for(byte row = (byte)(LevelTables.tileRows.length - 1); row >= 0; row--)
                LevelTables.tileRows[row][4] = 0;

            LevelTables.tileRows[28][4] = 1;
            autoAdvance = true;
        } else
        {
            for(byte row = (byte)(LevelTables.tileRows.length - 1); row >= 0; row--)
                if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][1] == 1)
                    LevelTables.tileRows[row][4] = 1;

            autoAdvance = false;
        }
        // Only columns 0 and 2 of the four pickup rows are cleared; column 1 is kept because
        // saveResults multiplies column 0 by it.
        for(byte row = 3; row >= 0; row--)
        {
            level.pickupCounts[row][2] = 0;
            level.pickupCounts[row][0] = 0;
        }

        for(int i = statValues.length - 1; i >= 0; i--)
            statValues[i] = 0;

        // Hero shots use three fixed slots; deactivating them keeps a shot from the last attempt
        // from moving or hitting in the new one.
        for(int i = 0; i < 3; i++)
            if(actorManager.shots != null && actorManager.shots.actors[i] != null)
                actorManager.shots.actors[i].active = false;

        if(monsterManager != null)
        {
            for(int i = 0; i < monsterManager.count; i++)
                if(monsterManager.shots != null && monsterManager.shots.actors[i] != null)
                    monsterManager.shots.actors[i].active = false;

        }
        panelOffset = 0;
        // The score restarts at 0; best scores already stored in game.saveData are untouched.
        LevelScene.score = 0;
        newRecord = false;
        cutsceneActive = false;
        // Returns the camera slide to idle so a half-finished pan does not continue into the new
        // attempt.
        resetSlide();
        monsterManager.resetShots();
    }

    /**
     * Puts the view back at the map's top-left corner; called before leaving for the menu scene.
     */
    public void resetCamera() {
        cameraX = 0;
        cameraY = 0;
    }

    /**
     * Returns the scene to its just-constructed state for the next game. deactivate calls it right
     * after releaseAll, so it only touches flags, the clock and the shared event table, not the
     * released helpers.
     */
    public void resetForNewGame() {
        actionQueued = false;
        exitRequested = false;
        gameOverPending = false;
        sceneReady = false;
        autoAdvance = false;
        drawnOnce = false;
        hintShown = false;
        game.musicStarted = false;
        stageUnlocked = false;
        flashing = false;
        flashCounter = 0;
        alertPending = false;
        exitPending = false;
        // Blanks the first play frame after loading.
        redrawNeeded = true;
        // gameState 2 makes the next update run the loading branch, which calls checkEvents and in
        // mode 0 shows the intro banner.
        gameState = 2;
        phase = 0;
        // 10 matches none of the ids drawBanner dispatches on.
        pendingEvent = 10;
        flashOn = false;
        resetSlide();
        interactionActive = false;
        attackHeld = false;
        attackReleased = false;
        attackCancelled = false;
        skipIntro = false;
        inputLocked = false;
        dialogOpen = false;
        levelEnding = false;
        alertPending = false;
        newRecord = false;
        cutsceneActive = false;
        markerVisible = false;
        timeLeft = 1000L;
        timeUp = false;
        // Only mode 0 uses the clock, so only there is its expired flag cleared.
        if(GameCanvas.mode == 0)
            gameClock.expired = false;
        // Every event row of every level is re-armed for a fresh game.
        for(byte row = (byte)(LevelTables.tileRows.length - 1); row >= 0; row--)
            LevelTables.tileRows[row][4] = 1;

    }

    public static void setLevelIndex(byte levelIndex) {
        GameplayScene.levelIndex = levelIndex;
    }

    /**
     * Reload action 101: starts the level chosen on the level select, whose selection is
     * zero-based, so selection 2 loads level 3. Old resources are unloaded before resetRound and
     * the new load, the item sprite is loaded after the actors, and checkEvents runs last so a
     * phase-0 event of the new level can show straight away.
     */
    public void startSelectedLevel() {
        sceneReady = false;
        unloadLevel();
        ActorController.frozen = false;
        resetRound();
        setLevelIndex((byte)(game.selection + 1));
        loadLevelResources((byte)(game.selection + 1));
        actorManager.loadLevel((byte)(game.selection + 1));
        actorManager.spawn((byte)(game.selection + 1));
        monsterManager.loadLevel((byte)(game.selection + 1));
        monsterManager.spawnAll((byte)(game.selection + 1));
        loadItemSprite();
        redrawNeeded = true;
        inputLocked = false;
        checkEvents();
        // Mode 0 opens the level with its intro banner, whose message id is 66 plus the zero-based
        // level: level 3 uses 68.
        if(GameCanvas.mode == 0)
        {
            GameCanvas.messageId = (byte)(66 + (levelIndex - 1));
            GameCanvas.leftSoftKey = 9;
            GameCanvas.rightSoftKey = 10;
            cutsceneActive = true;
            gameState = 0;
            phase = 0;
            autoAdvance = true;
        } else
        if((levelIndex == 2 || levelIndex == 6) && gameState != 3)
        {
            // In mode 1 only levels 2 and 6 switch back to play here, and only when checkEvents
            // has not just opened an item screen; the other levels keep whatever gameState they
            // had.
            gameState = 0;
            phase = 0;
        }
        // keyPressed and keyReleased ignore input until this is set.
        sceneReady = true;
        // Clearing the reload fields ends the loading frames that paint draws.
        game.reloading = false;
        game.reloadFrames = 0;
        game.reloadAction = 0;
    }

    /**
     * Creates the dialog portrait sprite and fits textArea beside it: its width is the screen
     * width minus the width of portrait 1 and the font margin (176 - 40 - 4 = 132 on a 176-pixel
     * screen), its height that of portrait 3, and it sits 4 pixels plus one text line above the
     * bottom edge. checkEvents later moves the portrait and textArea.x for each dialog row.
     */
    public void initHeroSprite() {
        heroSprite = new Sprite2((byte)3);
        int[] resources = {39938, 40962};
        heroSprite.load(resources, 12289);
        heroSprite.actor.active = true;
        textArea.scroll = 0;
        textArea.width = GameCanvas.screenWidth - heroSprite.animations.spriteWidth(1) - game.font.margin(0);
        textArea.height = heroSprite.animations.spriteHeight(3);
        textArea.x = game.font.margin(0);
        textArea.y = GameCanvas.screenHeight - textArea.height - 4 - game.font.lineHeight(0);
    }

    /**
     * Builds each helper only while it is still null, so after releaseAll they are recreated and
     * otherwise reused. Creation order matters: level takes effectLayer, and resetRound,
     * loadLevelResources and the spawn calls that follow use every helper. The level loaded is the
     * one in the static levelIndex.
     */
    public void loadScene() {
        sceneReady = false;
        loadHudImages();
        // The backdrop decoder is static and created only the first time.
        if(backgroundImage == null)
            backgroundImage = new PngDecoder();
        if(player == null)
            player = new WorldMap(this);
        if(actorManager == null)
            actorManager = new ActorController(this, game);
        if(monsterManager == null)
            monsterManager = new EnemyManager(this, game);
        if(effectLayer == null)
            effectLayer = new MapLayer(game);
        if(level == null)
            level = new LevelScene(this, game, effectLayer);
        // level was created just above if it was null, so the preload always runs.
        if(level != null)
        {
            int[] resources = {39936, 24577};
            level.preload(resources);
        }
        if(textArea == null)
            textArea = new Viewport();
        if(itemArea == null)
            itemArea = new Viewport();
        if(bannerArea == null)
            bannerArea = new Viewport();
        if(healthManager == null)
            healthManager = new CombatTable(this);
        resetRound();
        healthManager.reset();
        // Camera limits depend only on the screen size and are set before the level loads.
        initCameraLimits();
        loadLevelResources(levelIndex);
        actorManager.loadLevel(levelIndex);
        actorManager.spawn(levelIndex);
        monsterManager.loadLevel(levelIndex);
        monsterManager.spawnAll(levelIndex);
        loadItemSprite();
        // The dialog portrait is created anew on each load, after the item sprite.
        initHeroSprite();
        interactionActive = false;
    }

    public static void setStageIndex(byte stageIndex) {
        GameplayScene.stageIndex = stageIndex;
    }

    public static byte getStageIndex() {
        return stageIndex;
    }

    /**
     * With resumed false the whole level is loaded and the clock and elapsed time start from zero;
     * with resumed true nothing is reloaded and only the music and pause state are restored for
     * the current gameState. game.timer and frameTime are reset in both cases, so the first frame
     * afterwards starts from a fresh timer.
     */
    public void activate(boolean resumed) {
        game.timer.reset();
        game.frameTime = 0L;
        if(!resumed)
        {
            loadScene();
            gameClock.reset();
            game.elapsedTime = 0L;
            BenMIDlet.getInstance().screen.showLoading();
        } else
        {
            game.sound.stop();
            // Level select: track 0 plays unless the game was interrupted or a reload is under
            // way.
            if(gameState == 6)
            {
                if(SoundPlayer.soundEnabled && !game.interrupted && !game.reloading)
                    game.sound.play((byte)0);
            } else
            if(gameState != 2 && gameState != 3)
            {
                if(gameState == 0)
                {
                    if(SoundPlayer.soundEnabled)
                    {
                        game.sound.setVolume(0);
                        game.sound.play((byte)3);
                        game.sound.setVolume(60);
                    }
                    // While the scene is busy (locked outside a dialog, in a banner, on the
                    // results screen or reloading) events are checked again instead of pausing;
                    // level 7 in phase 1 is left out of both this and the pause below.
                    if(inputLocked && !dialogOpen || cutsceneActive || levelEnding || game.reloading)
                    {
                        if(levelIndex == 7 && phase != 1 || levelIndex < 7)
                            checkEvents();
                    } else
                    if((levelIndex == 7 && phase != 1 || levelIndex < 7) && !game.interrupted && autoAdvance)
                    {
                        // Otherwise, if autoAdvance is set and the game was not interrupted, the
                        // pause menu opens; the soft keys are saved only when it was not already
                        // open, so a second resume does not overwrite the saved pair with the
                        // menu's own keys.
                        if(!interactionActive)
                        {
                            GameCanvas.savedLeftSoftKey = GameCanvas.leftSoftKey;
                            GameCanvas.savedRightSoftKey = GameCanvas.rightSoftKey;
                            GameCanvas.leftSoftKey = 0;
                            GameCanvas.rightSoftKey = 10;
                        }
                        interactionActive = true;
                        inputLocked = true;
                        if(SoundPlayer.soundEnabled)
                            game.sound.stop();
                    }
                    // Resuming during a banner sets exitRequested, so the pause menu opens once
                    // the banner has closed.
                    if(cutsceneActive)
                        exitRequested = true;
                }
            } else
            if(SoundPlayer.soundEnabled && drawnOnce && !hintShown)
            {
                // States 2 and 3 restart track 1 only if a frame has already been drawn and no
                // hint is showing; otherwise sound stops.
                if(SoundPlayer.soundEnabled && !game.interrupted && !game.reloading)
                    game.sound.play((byte)1);
                game.musicStarted = true;
            } else
            {
                game.sound.stop();
            }
        }
    }

    /**
     * Loads a level's backdrop, map, object layer and enemy sprites by resource id and sets its
     * lives and, in mode 0, its time limit in seconds. The active hero's health is refilled first
     * whatever the stage, and an unknown stage loads nothing else. Lives are read at levelIndex -
     * 1, not stage - 1, so that value follows levelIndex.
     */
    public void loadLevelResources(byte stage) {
        healthManager.heroes[ActorController.activeHero].health = healthManager.maxHealth;
        switch(stage)
        {
        case 1:
            // mapImage, the backdrop drawBackground scrolls, is only created when null;
            // unloadLevel destroys it, so each level load decodes its own. Stages 3 to 6 load
            // none, and paint calls drawBackground only on levels 1, 2 and 7.
            if(mapImage == null)
            {
                mapImage = new PngDecoder();
                mapImage.load(24578, null);
            }
            backgroundImage.load(25600, null);
            player.load(1025);
            effectLayer.load(12288);
            level.load(25601);
            monsterManager.loadSprites(24576);
            // Mode 0 is timed: the limit is in seconds (70 here) and lives come from the per-level
            // table; mode 1 sets 2.
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(70);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        case 2:
            if(mapImage == null)
            {
                mapImage = new PngDecoder();
                mapImage.load(1026, null);
            }
            backgroundImage.load(25600, null);
            player.load(2048);
            effectLayer.load(12288);
            level.load(2050);
            monsterManager.loadSprites(2049);
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(150);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        case 3:
            backgroundImage.load(26625, null);
            player.load(3073);
            effectLayer.load(12288);
            level.load(26626);
            monsterManager.loadSprites(3074);
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(175);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        case 4:
            backgroundImage.load(26625, null);
            player.load(4097);
            effectLayer.load(12288);
            level.load(27649);
            monsterManager.loadSprites(4098);
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(150);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        case 5:
            // Stage 5 also needs the boss bar frame for drawHud and the arrow strip for
            // drawBossPointer, each decoded once and kept until releaseAll.
            if(healthBarImage == null)
            {
                healthBarImage = new PngDecoder();
                healthBarImage.load(20482, null);
            }
            if(iconImage == null)
            {
                iconImage = new PngDecoder();
                iconImage.load(28672, null);
            }
            backgroundImage.load(26625, null);
            player.load(29696);
            effectLayer.load(12288);
            level.load(5122);
            monsterManager.loadSprites(29697);
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(120);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        case 6:
            backgroundImage.load(26625, null);
            player.load(30721);
            effectLayer.load(12288);
            level.load(6146);
            monsterManager.loadSprites(6144);
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(240);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        case 7:
            if(mapImage == null)
            {
                mapImage = new PngDecoder();
                mapImage.load(32768, null);
            }
            backgroundImage.load(31745, null);
            player.load(33793);
            effectLayer.load(12288);
            level.load(7168);
            monsterManager.loadSprites(33794);
            if(GameCanvas.mode == 0)
            {
                gameClock.setLimit(120);
                setStageIndex(PhysicsTable.levelLives[levelIndex - 1]);
                break;
            }
            setStageIndex((byte)2);
            break;

        default:
            break;
        }
    }

    /**
     * On a 176 by 208 screen this gives horizontal limits of 48 and 128 and a bottom target of
     * 192.
     */
    public void initCameraLimits() {
        leftLimit = 48;
        rightLimit = (short)(GameCanvas.screenWidth - 48);
        topLimit = 48;
        cameraTargetY = (short)(GameCanvas.screenHeight - 16);
        cameraRestY = cameraTargetY;
    }

    /**
     * Clamps the view to the map: with mapWidth 800 and a 176-pixel screen, x = 700 is stored as
     * -624 and x = -5 as 0. Either clamp resets scrollBoost to 10.
     */
    public static void setCameraX(int x) {
        cameraX = -x;
        if(Math.abs(cameraX) > WorldMap.mapWidth - GameCanvas.screenWidth)
        {
            cameraX = -(WorldMap.mapWidth - GameCanvas.screenWidth);
            scrollBoost = 10;
        }
        if(cameraX > 0)
        {
            cameraX = 0;
            scrollBoost = 10;
        }
    }

    public static int getCameraX() {
        return -cameraX;
    }

    /**
     * Unlike setCameraX there is no clamp; updateCamera does its own bounds checks before calling
     * this.
     */
    public static void setCameraY(int y) {
        cameraY = -y;
    }

    public static int getCameraY() {
        return -cameraY;
    }

    /**
     * Only stores the endpoints and the target; updateSlide does the motion while slideMode is
     * set. On levels 3 and 4 the target object's position is divided by 16 to get tile
     * coordinates, so x 200 gives column 12.
     */
    public void startSlide(int startX, int startY, int endX, int endY, short targetIndex) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.targetIndex = targetIndex;
        if(levelIndex == 3 || levelIndex == 4)
        {
            tileX = level.objects[0][this.targetIndex].posX / 16;
            tileY = level.objects[0][this.targetIndex].posY / 16;
        }
    }

    /**
     * Leaves slideRunning true and the other slide flags false, the state updateSlide needs to
     * start a new first leg.
     */
    public void resetSlide() {
        slideRunning = true;
        slideInit = false;
        slideMode = false;
        slideActive = false;
        slideFinished = false;
    }

    /**
     * Places slideCurY on the line from (slideFromX, slideFromY) to (slideToX, slideToY) for the
     * current slideCurX, with the two divisions done separately: from (0,0) to (40,20) with
     * slideCurX 12 gives 20 * 12 / 40 = 6. A vertical path (slideDeltaX 0) jumps straight to
     * slideToY instead of dividing by zero.
     */
    public void updateSlideY() {
        if(slideDeltaX == 0)
            slideCurY = slideToY;
        else
            slideCurY = (short)(slideDeltaY * slideCurX / slideDeltaX - slideDeltaY * slideFromX / slideDeltaX + slideFromY);
    }

    // Pans the camera along a line to the triggered object, then back to the hero.
    public void updateSlide() {
        // The first call of a slide copies the endpoints and picks a step of 4 pixels per frame
        // towards the target; only x advances, and y is derived from it.
        if(!slideInit && slideRunning)
        {
            slideFromX = startX;
            slideFromY = startY;
            slideToX = endX;
            slideToY = endY;
            slideDeltaY = (short)(slideToY - slideFromY);
            slideDeltaX = (short)(slideToX - slideFromX);
            if(slideToX - slideFromX < 0)
                slideStep = -4;
            else
                slideStep = 4;
            slideCurX = slideFromX;
            slideCurY = slideFromY;
            slideInit = true;
        }
        // x moves every frame, even while the camera is held at the target; the camera just does
        // not follow it then.
        slideCurX += slideStep;
        if(!slideActive && slideRunning)
        {
            // The first leg ends when x passes the target in the direction of travel: the camera
            // holds, and on levels 3 and 4 the target object changes sprite and six tiles lose
            // their low byte, a column below tileY on level 3 and a row right of tileX on level 4;
            // & 0xff00 keeps each tile's high byte.
            if(slideStep < 0 && slideCurX < slideToX || slideStep > 0 && slideCurX > slideToX)
            {
                slideRunning = false;
                slideActive = true;
                slideFinished = true;
                if(levelIndex == 3)
                {
                    level.objects[0][targetIndex].sprite = 27;
                    level.objects[0][targetIndex].frame = 0;
                    for(int i = 0; i < 6; i++)
                        WorldMap.tileMap.tiles[tileY + i][tileX] &= 0xff00;

                } else
                if(levelIndex == 4)
                {
                    level.objects[0][targetIndex].sprite = 29;
                    level.objects[0][targetIndex].frame = 0;
                    for(int i = 0; i < 6; i++)
                        WorldMap.tileMap.tiles[tileY][tileX + i] &= 0xff00;

                }
            }
        } else
        if(!slideRunning && !slideFinished && slideActive)
        {
            // Second leg, taken once slideFinished has been cleared while the camera is held: it
            // starts at the target and aims at the view that centres the hero, e.g. hero x 300 and
            // width 16 on a 176-pixel screen give 300 - 80 = 220.
            slideActive = false;
            slideInit = false;
            slideFromX = slideToX;
            slideFromY = slideToY;
            slideToX = actorManager.getWorldX(actorManager.hero) - (GameCanvas.screenWidth - actorManager.getActorWidth(actorManager.hero) >> 1);
            slideToY = actorManager.getWorldY(actorManager.hero) - (GameCanvas.screenHeight - actorManager.getActorHeight(actorManager.hero) >> 1);
            slideDeltaY = (short)(slideToY - slideFromY);
            slideDeltaX = (short)(slideToX - slideFromX);
            if(slideToX - slideFromX < 0)
                slideStep = -4;
            else
                slideStep = 4;
            slideCurX = slideFromX;
            slideCurY = slideFromY;
        } else
        if(!slideRunning && !slideFinished && !slideActive && (slideStep < 0 && slideCurX < slideToX || slideStep > 0 && slideCurX > slideToX))
            resetSlide();
        // y is recomputed from x every frame whichever leg is running.
        updateSlideY();
        if(!slideActive)
        {
            setCameraX(slideCurX);
            setCameraY(slideCurY);
        }
    }

    /**
     * Sets both offsets without setCameraX's clamp or scrollBoost change; used when key 29 skips a
     * slide.
     */
    public void setCamera(int x, int y) {
        cameraX = -x;
        cameraY = -y;
    }

    /**
     * Scrolls the backdrop slower than the map: the camera offset is divided by the ratio of the
     * map's scroll range to the image's, e.g. map 800, image 332, screen 176 give 624 / 156 = 4,
     * so camera x 400 shows the image from x 100. A range of 0 becomes 1 before dividing, and the
     * screen is filled first.
     */
    public void drawBackground(Painter painter) {
        int srcX = getCameraX() / ((WorldMap.mapWidth - GameCanvas.screenWidth == 0 ? 1 : WorldMap.mapWidth - GameCanvas.screenWidth) / (mapImage.getWidth() - GameCanvas.screenWidth == 0 ? 1 : mapImage.getWidth() - GameCanvas.screenWidth));
        int srcY = getCameraY()
                / ((WorldMap.mapHeight - GameCanvas.screenHeight == 0 ? 1 : WorldMap.mapHeight - GameCanvas.screenHeight) / (mapImage.getHeight() - GameCanvas.screenHeight == 0 ? 1 : mapImage.getHeight() - GameCanvas.screenHeight));
        painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
        painter.drawRegion(mapImage, 0, 0, srcX, srcY, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 0);
    }

    /**
     * Draws the back text at x 2, one line above the bottom edge.
     */
    public void drawBackLabel(Painter painter) {
        game.font.drawText(game.font.getText(FontRenderer.backTextId), 2, GameCanvas.screenHeight - game.font.lineHeight(0), 0, 1, game.font.area, painter, (byte)0);
    }

    /**
     * Reload action 102, reached from pause menu entry 1 after its confirmation: one life is
     * taken, the hero respawns, per-round state is reset and the level's resources are reloaded.
     * In mode 0 the clock restarts and the intro banner shows again; in mode 1 the level's dialog
     * rows are re-armed.
     */
    public void continueLevel() {
        interactionActive = false;
        inputLocked = false;
        loseLife();
        resetRound();
        loadLevelResources(levelIndex);
        if(GameCanvas.mode == 1)
        {
            for(byte row = (byte)(LevelTables.tileRows.length - 1); row >= 0; row--)
                if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][1] == 1)
                    LevelTables.tileRows[row][4] = 1;

        }
        gameState = 0;
        if(GameCanvas.mode == 0)
        {
            gameClock.reset();
            GameCanvas.messageId = (byte)(66 + (levelIndex - 1));
            GameCanvas.leftSoftKey = 9;
            GameCanvas.rightSoftKey = 10;
            cutsceneActive = true;
            phase = 0;
            autoAdvance = true;
        }
        game.reloading = false;
        game.reloadFrames = 0;
        game.reloadAction = 0;
    }

    /**
     * Reload action 103, started by the confirmation screen when the pause menu selection is
     * neither 1 nor 4: like continueLevel but with the text scroll reset, no intro banner and no
     * re-arming.
     */
    public void restartLevel() {
        game.font.reset();
        inputLocked = false;
        loseLife();
        resetRound();
        loadLevelResources(levelIndex);
        gameState = 0;
        if(GameCanvas.mode == 0)
            gameClock.reset();
        game.reloading = false;
        game.reloadFrames = 0;
        game.reloadAction = 0;
    }

    /**
     * Reload action 104, started by the confirmation screen when no pause menu is open: like
     * restartLevel, plus the mode-0 intro banner.
     */
    public void retryLevel() {
        inputLocked = false;
        loseLife();
        resetRound();
        loadLevelResources(levelIndex);
        gameState = 0;
        if(GameCanvas.mode == 0)
        {
            gameClock.reset();
            GameCanvas.messageId = (byte)(66 + (levelIndex - 1));
            GameCanvas.leftSoftKey = 9;
            GameCanvas.rightSoftKey = 10;
            cutsceneActive = true;
            phase = 0;
            autoAdvance = true;
        }
        game.reloading = false;
        game.reloadFrames = 0;
        game.reloadAction = 0;
    }

    /**
     * Runs the reset path chosen by reloadAction, then restarts the clock and frame timing and
     * zeroes selection so the next menu opens on its first entry. An unknown action only does the
     * timing reset.
     */
    public void performReload() {
        switch(game.reloadAction)
        {
        case 101:
            startSelectedLevel();
            break;

        case 102:
            continueLevel();
            break;

        case 103:
            restartLevel();
            break;

        case 104:
            retryLevel();
            break;

        default:
            break;
        }
        gameClock.reset();
        game.frameTime = 0L;
        game.elapsedTime = 0L;
        game.selection = 0;
    }

    /**
     * While a reload is pending only the loading screen is drawn. reloadFrames is compared before
     * it is incremented, so the reload runs on the fifth such frame (0 to 3 fail, 4 passes), and
     * the clock is reset on every loading frame.
     */
    public void paint(Painter painter) {
        if(game.reloading)
        {
            game.drawLoading(painter);
            if(game.reloadFrames++ > 3)
                performReload();
            gameClock.reset();
            game.frameTime = 0L;
            return;
        }
        // After the first frame and while not interrupted, game.soundOn is copied into
        // SoundPlayer.soundEnabled and track 1 is started on every frame.
        if(drawnOnce && !game.interrupted && !hintShown)
        {
            SoundPlayer.soundEnabled = game.soundOn;
            if(SoundPlayer.soundEnabled)
                game.sound.play((byte)1);
            game.musicStarted = true;
        }
        switch(gameState)
        {
        case 0:
            switch(levelIndex)
            {
            // Play is drawn back to front: backdrop on levels 1, 2 and 7, the tile map, the object
            // layer, the damage border, the hero's weapon, enemies, the hero and its shots. During
            // a banner or the results screen only the backdrop and map are drawn.
            case 1:
                drawBackground(painter);
                player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // The damage border lasts five frames and drawDamageFlash toggles it on and
                    // off, so it blinks.
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    if(actorManager.weapon.actor.active)
                        actorManager.weapon.drawActor(painter, 1, actorManager.weapon.actor);
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    actorManager.drawActor(painter, 1, actorManager.hero);
                    for(int i = 0; i < 3; i++)
                        if(actorManager.shots.actors[i].active)
                            actorManager.shots.drawActor(painter, 1, actorManager.shots.actors[i]);

                }
                break;

            case 2:
                drawBackground(painter);
                player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    if(actorManager.weapon.actor.active)
                        actorManager.weapon.drawActor(painter, 1, actorManager.weapon.actor);
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    actorManager.drawActor(painter, 1, actorManager.hero);
                    for(int i = 0; i < 3; i++)
                        if(actorManager.shots.actors[i].active)
                            actorManager.shots.drawActor(painter, 1, actorManager.shots.actors[i]);

                }
                break;

            // Levels 3 to 6 draw no backdrop, weapon or shots; levels 4 to 6 also draw the object
            // overlay after the hero, unless the pause menu or a lock is active, so it covers the
            // hero.
            case 3:
                player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    actorManager.drawActor(painter, 1, actorManager.hero);
                }
                break;

            case 4:
                player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    actorManager.drawActor(painter, 1, actorManager.hero);
                    if(!inputLocked && !interactionActive)
                    {
                        level.updateOverlay();
                        level.drawOverlay(painter, (short)getCameraX(), (short)getCameraY());
                    }
                }
                break;

            // On level 5 the hero is drawn only once checkEvents has set markerVisible, and the
            // boss arrow goes last.
            case 5:
                player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    if(markerVisible)
                        actorManager.drawActor(painter, 1, actorManager.hero);
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    if(!inputLocked && !interactionActive)
                    {
                        level.updateOverlay();
                        level.drawOverlay(painter, (short)getCameraX(), (short)getCameraY());
                    }
                    drawBossPointer();
                }
                break;

            case 6:
                player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    actorManager.drawActor(painter, 1, actorManager.hero);
                    if(!inputLocked && !interactionActive)
                    {
                        level.updateOverlay();
                        level.drawOverlay(painter, (short)getCameraX(), (short)getCameraY());
                    }
                }
                break;

            // On level 7 the map is replaced by a black screen once pendingEvent is 51.
            case 7:
                drawBackground(painter);
                if(pendingEvent == 51)
                    painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
                else
                    player.draw(painter);
                if(!levelEnding && !cutsceneActive)
                {
                    level.draw(painter, getCameraX(), getCameraY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if(flashing)
                    {
                        drawDamageFlash(painter);
                        flashCounter++;
                        if(flashCounter >= 5)
                        {
                            flashCounter = 0;
                            flashing = false;
                        }
                    }
                    if(markerVisible)
                        actorManager.drawActor(painter, 1, actorManager.hero);
                    monsterManager.draw(painter, (short)getCameraX(), (short)getCameraY());
                    for(int i = 0; i < 3; i++)
                        if(actorManager.shots.actors[i].active)
                            actorManager.shots.drawActor(painter, 1, actorManager.shots.actors[i]);

                }
                break;

            default:
                break;
            }
            // When the hero is in animation 0 and reaches its second-to-last frame, the whole
            // screen is filled with a fixed colour for that frame.
            if(actorManager.hero.animation == 0)
            {
                byte lastFrame = (byte)(actorManager.animations.sequences[actorManager.hero.animation].frameCount - 2);
                if(actorManager.hero.frame == lastFrame)
                    painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 65280, true);
            }
            // The HUD is hidden during a banner or the results screen.
            if(!levelEnding && !cutsceneActive)
                drawHud(painter);
            // While a dialog is open, tracks 5, 6 and 7 stop, level 7 in phase 1 blacks out
            // everything behind it, and autoAdvance is set so a resume opens the pause menu.
            if(dialogOpen)
            {
                if(SoundPlayer.soundEnabled && (SoundPlayer.currentTrack == 5 || SoundPlayer.currentTrack == 7 || SoundPlayer.currentTrack == 6))
                    game.sound.stop();
                if(levelIndex == 7 && phase == 1)
                    painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
                autoAdvance = true;
                drawDialog(painter);
            }
            if(cutsceneActive)
                drawBanner(painter);
            // The results box stops the same tracks and covers the whole frame.
            if(levelEnding)
            {
                if(SoundPlayer.soundEnabled && (SoundPlayer.currentTrack == 5 || SoundPlayer.currentTrack == 7 || SoundPlayer.currentTrack == 6))
                    game.sound.stop();
                drawResults(painter);
            }
            // The back label shows only when no overlay or pending transition owns the screen.
            if(!cutsceneActive && !levelEnding && !interactionActive && !dialogOpen && !slideMode && !transitionPending && !exitPending && !alertPending && pendingEvent != 51 && gameState != 6)
                drawBackLabel(painter);
            // Pause menu: entries 32 to 36, five lines matching the selection range 0 to 4 the key
            // handlers use, in a box framed by two fills 2 pixels apart. With 12-pixel lines on a
            // 176 by 208 screen the menu is 12 * 5 + 24 = 84 pixels, and the box 108 high and 146
            // wide at x 15 and y 104 - 42 - 12 = 50.
            if(interactionActive)
            {
                // Any track other than 3 is stopped while the menu shows.
                if(SoundPlayer.soundEnabled)
                {
                    if(SoundPlayer.currentTrack != 3)
                        game.sound.stop();
                }
                int lineHeight = FontRenderer.lineHeights[1];
                GameCanvas.menuFirst = 32;
                GameCanvas.menuLast = 36;
                int menuHeight = lineHeight * (GameCanvas.menuLast - GameCanvas.menuFirst + 1) + (lineHeight << 1);
                short boxY = (short)((GameCanvas.screenHeight >> 1) - (menuHeight >> 1) - lineHeight);
                short boxWidth = (short)(GameCanvas.screenWidth - 30);
                short boxX = (short)((GameCanvas.screenWidth >> 1) - (boxWidth >> 1));
                short boxHeight = (short)(menuHeight + (lineHeight << 1));
                painter.fillRect(boxX, boxY, boxWidth, boxHeight, 11324416, true);
                painter.fillRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, 0, true);
                // The soft keys are forced to 0 and 10 on every frame the menu is drawn.
                GameCanvas.leftSoftKey = 0;
                GameCanvas.rightSoftKey = 10;
                game.drawMenu(painter, GameCanvas.menuFirst, GameCanvas.menuLast, GameCanvas.leftSoftKey, GameCanvas.rightSoftKey, (byte)1);
                // The menu title, text 76, goes two lines above the first entry.
                int menuTop = (GameCanvas.screenHeight >> 1) - (FontRenderer.lineHeights[1] * (GameCanvas.menuLast - GameCanvas.menuFirst + 1) >> 1) + lineHeight;
                game.font.drawText(new StringBuffer().append(GameCanvas.texts[76]).toString(), 0, menuTop - (lineHeight << 1), 1, 4, game.font.area, painter,
                        (byte)0);
            }
            if(slideMode && !interactionActive)
                game.drawSoftKeys(game.graphics, 10, 6);
            // Drawn after everything else, so that frame shows only black.
            if(redrawNeeded)
            {
                redrawNeeded = false;
                painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
            }
            break;

        // Help page: a text box with a one-eighth screen margin above and below and 4 pixels at
        // the sides; a 208-pixel screen gives y 26 and height 156.
        case 1:
            painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
            Viewport helpArea = new Viewport();
            helpArea.scroll = 0;
            helpArea.x = 4;
            helpArea.y = GameCanvas.screenHeight >> 3;
            helpArea.width = GameCanvas.screenWidth - 8;
            helpArea.height = GameCanvas.screenHeight - (GameCanvas.screenHeight >> 3 << 1);
            game.drawTextBox(painter, GameCanvas.titleId, GameCanvas.messageId, helpArea, GameCanvas.leftSoftKey, GameCanvas.rightSoftKey, 1);
            break;

        // Item screen on black: while the item sprite is active, a coloured backing fills the item
        // area in three cases (a frame 1 pixel wide, the last two frames on level 6, the last
        // frame of animation 1 on level 5), then the sprite is drawn, black strips left, right and
        // 13 pixels below the item area cut it to that area, and the text box in bannerArea goes
        // last.
        case 3:
            painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
            if(itemSprite.actor.active)
            {
                if(SoundPlayer.soundEnabled && (SoundPlayer.currentTrack == 5 || SoundPlayer.currentTrack == 7 || SoundPlayer.currentTrack == 6))
                    game.sound.stop();
                if(itemSprite.frameWidth(itemSprite.actor.animation, itemSprite.actor.frame) == 1)
                    painter.fillRect(itemSprite.actor.bounds.x, itemSprite.actor.bounds.y, itemArea.width, itemArea.height, 4906529, true);
                else
                if(levelIndex == 6
                        && (itemSprite.actor.frame == itemSprite.animations.sequences[itemSprite.actor.animation].frameCount - 1 || itemSprite.actor.frame == itemSprite.animations.sequences[itemSprite.actor.animation].frameCount - 2))
                    painter.fillRect(itemSprite.actor.bounds.x, itemSprite.actor.bounds.y, itemArea.width, itemArea.height, 3881795, true);
                else
                if(levelIndex == 5 && itemSprite.actor.animation == 1 && itemSprite.actor.frame == itemSprite.animations.sequences[itemSprite.actor.animation].frameCount - 1)
                    painter.fillRect(itemSprite.actor.bounds.x, itemSprite.actor.bounds.y, itemArea.width, itemArea.height, 3881795, true);
                // These level and animation pairs draw with mode 2, every other pair with mode 1.
                if(levelIndex == 1 && itemSprite.actor.animation == 0 || levelIndex == 7 && itemSprite.actor.animation == 1 || levelIndex == 4 && itemSprite.actor.animation == 0)
                    itemSprite.draw(painter, 2, itemSprite.actor, true);
                else
                    itemSprite.draw(painter, 1, itemSprite.actor, true);
                painter.fillRect(0, itemArea.y, itemArea.x, itemArea.height, 0, true);
                painter.fillRect(itemArea.x + itemArea.width, itemArea.y, GameCanvas.screenWidth - (itemArea.x + itemArea.width), itemArea.height, 0, true);
                painter.fillRect(0, itemArea.y + itemArea.height, GameCanvas.screenWidth, 13, 0, true);
                game.drawTextBox(painter, GameCanvas.titleId, GameCanvas.messageId, bannerArea, GameCanvas.leftSoftKey, GameCanvas.rightSoftKey, 4);
            }
            // The pause menu is not shown on the item screen, so interactionActive is cleared on
            // each frame of it.
            interactionActive = false;
            break;

        case 5:
            painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
            game.drawMessageScreen(painter, GameCanvas.messageId, GameCanvas.leftSoftKey, GameCanvas.rightSoftKey, (byte)1);
            break;

        case 6:
            game.drawLevelSelect(painter, (byte)7);
            break;

        default:
            break;
        }
        // These run after every state, so drawnOnce is set from the first painted frame on.
        game.interrupted = false;
        drawnOnce = true;
    }

    /**
     * Message 118 is a three-speaker exchange: the screen minus two lines at the top and one at
     * the bottom is split into three rows, with portrait 1 on the right, portrait 0 on the left
     * and portrait 2 on the right beside texts 118, 119 and 120. With a 208-pixel screen and
     * 12-pixel lines that is 172 pixels, rows 57 high at y 18, 75 and 132. textArea is rewritten
     * on each call.
     */
    public void drawDialog(Painter painter) {
        if(GameCanvas.messageId == 118)
        {
            int areaHeight = GameCanvas.screenHeight - (game.font.lineHeight(0) << 1) - game.font.lineHeight(0);
            textArea.height = areaHeight / 3;
            textArea.y = GameCanvas.screenHeight - areaHeight >> 1;
            textArea.x = 0;
            heroSprite.animations.drawFrame(painter, false, 1, 0, GameCanvas.screenWidth - heroSprite.animations.spriteWidth(1), textArea.y + (textArea.height - heroSprite.animations.spriteHeight(1) >> 1), 1);
            game.font.drawText(new StringBuffer().append(GameCanvas.texts[GameCanvas.messageId]).toString(), 0, 0, 0, 12, textArea, painter, (byte)0);
            textArea.y = textArea.y + textArea.height;
            textArea.x = heroSprite.animations.spriteHeight(0);
            heroSprite.animations.drawFrame(painter, false, 0, 0, 0, textArea.y + (textArea.height - heroSprite.animations.spriteHeight(0) >> 1), 1);
            game.font.drawText(new StringBuffer().append(GameCanvas.texts[119]).toString(), 0, 0, 0, 12, textArea, painter, (byte)0);
            textArea.y = textArea.y + textArea.height;
            textArea.x = 0;
            heroSprite.animations.drawFrame(painter, false, 2, 0, GameCanvas.screenWidth - heroSprite.animations.spriteWidth(2), textArea.y + (textArea.height - heroSprite.animations.spriteHeight(2) >> 1), 1);
            game.font.drawText(new StringBuffer().append(GameCanvas.texts[120]).toString(), 0, 0, 0, 12, textArea, painter, (byte)0);
            game.drawSoftKeys(painter, 9, 10);
        } else
        {
            // Other dialogs sit in a band across the screen; the outer fill is 2 pixels larger
            // than the inner one at the top and bottom, giving a 2-pixel frame, and both start
            // half a line above textArea.
            painter.fillRect(0, textArea.y - (game.font.lineHeight(0) >> 1) - 2 - 1, GameCanvas.screenWidth, textArea.height + (game.font.lineHeight(0) >> 1) + 4 + 2, 7588100, true);
            painter.fillRect(0, textArea.y - (game.font.lineHeight(0) >> 1) - 1, GameCanvas.screenWidth, textArea.height + (game.font.lineHeight(0) >> 1) + 2, 0, true);
            heroSprite.draw(painter, 1, heroSprite.actor, true);
            game.drawTextBox(painter, GameCanvas.titleId, GameCanvas.messageId, textArea, GameCanvas.leftSoftKey, GameCanvas.rightSoftKey, 12);
        }
    }

    /**
     * Sizes the box from its content: height is four large lines plus one small line per stat row
     * plus one, width is the width of label 62 plus " = " plus the score digits plus 6 pixels of
     * padding and two "W" widths. Three nested fills draw the frame, and two 1-pixel rules
     * separate the title, the stat rows and the total.
     */
    public void drawResults(Painter painter) {
        painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
        int padding = 3;
        int boxHeight = (game.font.lineHeight(1) << 2) + game.font.lineHeight(0) * (statLabelIds.length + 1);
        int labelWidth = game.font.textWidth(GameCanvas.texts[62].toCharArray(), 0);
        int equalsWidth = game.font.textWidth(" = ".toCharArray(), 0);
        int boxWidth = labelWidth + equalsWidth + game.font.textWidth(new StringBuffer().append(LevelScene.score).toString().toCharArray(), 0) + (padding << 1)
                + (game.font.textWidth("W".toCharArray(), 1) << 1);
        painter.fillRect(GameCanvas.screenWidth - boxWidth >> 1, GameCanvas.screenHeight - boxHeight >> 1, boxWidth + 4, boxHeight, 2402093, true);
        painter.fillRect((GameCanvas.screenWidth - boxWidth >> 1) + 2, (GameCanvas.screenHeight - boxHeight >> 1) + 2, boxWidth, boxHeight - 4, 4847876, true);
        painter.fillRect((GameCanvas.screenWidth - boxWidth >> 1) + 3, (GameCanvas.screenHeight - boxHeight >> 1) + 3, boxWidth + 4 - 6, boxHeight - 6, 0, true);
        // The upper rule lies two lines below the box top and the lower one two lines above its
        // bottom, since screenHeight minus twice the box top equals the box height (plus 1 when
        // the difference is odd).
        int topLine = (GameCanvas.screenHeight - boxHeight >> 1) + (game.font.lineHeight(0) << 1);
        painter.fillRect((GameCanvas.screenWidth - boxWidth >> 1) + 3, topLine, boxWidth + 4 - 6, 1, 4847876, true);
        int bottomLine = (GameCanvas.screenHeight - boxHeight >> 1) + (GameCanvas.screenHeight - (GameCanvas.screenHeight - boxHeight >> 1 << 1)) - (game.font.lineHeight(0) << 1);
        painter.fillRect((GameCanvas.screenWidth - boxWidth >> 1) + 3, bottomLine, boxWidth + 4 - 6, 1, 4847876, true);
        game.font.drawText(new StringBuffer().append(GameCanvas.texts[28]).toString(), 0, (GameCanvas.screenHeight - boxHeight >> 1) + (game.font.lineHeight(0) >> 1), 1, 4,
                game.font.area, painter, (byte)0);
        // Each row sits at topLine plus half the space the rows leave between the rules plus row
        // times one line with spacing; label, " = " and value start at fixed columns, so the
        // values line up.
        for(byte row = 0; row < statLabelIds.length; row++)
        {
            game.font.drawText(GameCanvas.texts[statLabelIds[row]], (GameCanvas.screenWidth - boxWidth >> 1) + 2 + 1 + game.font.textWidth("W".toCharArray(), 0),
                    topLine + ((bottomLine - topLine - statLabelIds.length * (game.font.lineHeight(0) + game.font.lineSpacing()) >> 1) + row * (game.font.lineHeight(0) + game.font.lineSpacing())), 0,
                    1, game.font.area, painter, (byte)0);
            game.font.drawText(" = ", (GameCanvas.screenWidth - boxWidth >> 1) + 2 + 1 + game.font.textWidth("W".toCharArray(), 0) + labelWidth,
                    topLine + ((bottomLine - topLine - statLabelIds.length * (game.font.lineHeight(0) + game.font.lineSpacing()) >> 1) + row * (game.font.lineHeight(0) + game.font.lineSpacing())), 0,
                    1, game.font.area, painter, (byte)0);
            game.font.drawText(new StringBuffer().append(statValues[row]).toString(),
                    (GameCanvas.screenWidth - boxWidth >> 1) + 2 + 1 + game.font.textWidth("W".toCharArray(), 0) + labelWidth + equalsWidth,
                    topLine + ((bottomLine - topLine - statLabelIds.length * (game.font.lineHeight(0) + game.font.lineSpacing()) >> 1) + row * (game.font.lineHeight(0) + game.font.lineSpacing())), 0,
                    1, game.font.area, painter, (byte)0);
        }

        // The total, text 39 with LevelScene.score, sits one and a half lines above the box
        // bottom, below the lower rule.
        game.font.drawText(GameCanvas.texts[39], (GameCanvas.screenWidth - boxWidth >> 1) + 2 + 1 + game.font.textWidth("W".toCharArray(), 0),
                (GameCanvas.screenHeight - boxHeight >> 1) + (GameCanvas.screenHeight - (GameCanvas.screenHeight - boxHeight >> 1 << 1)) - game.font.lineHeight(0) - (game.font.lineHeight(0) >> 1), 1, 1, game.font.area,
                painter, (byte)0);
        game.font.drawText(" = ", (GameCanvas.screenWidth - boxWidth >> 1) + 2 + 1 + game.font.textWidth("W".toCharArray(), 0) + labelWidth,
                (GameCanvas.screenHeight - boxHeight >> 1) + (GameCanvas.screenHeight - (GameCanvas.screenHeight - boxHeight >> 1 << 1)) - game.font.lineHeight(0) - (game.font.lineHeight(0) >> 1), 0, 1, game.font.area,
                painter, (byte)0);
        game.font.drawText(new StringBuffer().append(LevelScene.score).toString(),
                (GameCanvas.screenWidth - boxWidth >> 1) + 2 + 1 + game.font.textWidth("W".toCharArray(), 0) + labelWidth + equalsWidth,
                (GameCanvas.screenHeight - boxHeight >> 1) + (GameCanvas.screenHeight - (GameCanvas.screenHeight - boxHeight >> 1 << 1)) - game.font.lineHeight(0) - (game.font.lineHeight(0) >> 1), 0, 1, game.font.area,
                painter, (byte)0);
        game.drawSoftKeys(painter, 9, 10);
    }

    /**
     * Turns pickup counts into points (column 0 times column 1 into column 2) and splits the score
     * into three stats: rows 0 and 1, rows 2 and 3, and what is left. Counts 3, 2, 1, 0 worth 10,
     * 20, 50, 100 with a score of 260 give 70, 50 and 140. It then raises the stored best score,
     * moves the saved current level on (up to 7) and the unlocked level with it, and saves.
     */
    public void saveResults() {
        for(byte row = 0; row < 4; row++)
            level.pickupCounts[row][2] = (short)(level.pickupCounts[row][0] * level.pickupCounts[row][1]);

        statValues[1] = (short)(level.pickupCounts[2][2] + level.pickupCounts[3][2]);
        statValues[0] = (short)(level.pickupCounts[0][2] + level.pickupCounts[1][2]);
        statValues[2] = (short)(LevelScene.score - (statValues[1] + statValues[0]));
        // A failed save is ignored; the new values stay in game.saveData in memory.
        try
        {
            if(game.saveData.bestScores[levelIndex - 1] < LevelScene.score)
            {
                game.saveData.bestScores[levelIndex - 1] = LevelScene.score;
                newRecord = true;
            }
            if(levelIndex < 7)
                game.saveData.currentLevel = (byte)(levelIndex + 1);
            byte unlocked = game.saveData.unlockedLevel;
            if(game.saveData.currentLevel > unlocked)
                game.saveData.unlockedLevel = game.saveData.currentLevel;
            game.saveData.save(true);
        }
        catch(Exception e) { }
    }

    /**
     * Shows a message between two black bars and drives their open and close animation. Message 63
     * gets getStageIndex() + 1 appended, and message 59 gets a suffix in mode 1 when a level was
     * newly unlocked, or text 88 in mode 0 on the highest level.
     */
    public void drawBanner(Painter painter) {
        String text;
        if(GameCanvas.messageId == 63)
            text = new StringBuffer(String.valueOf(GameCanvas.texts[GameCanvas.messageId])).append(" ").append(getStageIndex() + 1).toString();
        else
            text = GameCanvas.texts[GameCanvas.messageId];
        if(GameCanvas.messageId == 59)
        {
            if(GameCanvas.mode == 1)
            {
                if(stageUnlocked)
                    text = new StringBuffer(String.valueOf(GameCanvas.texts[GameCanvas.messageId])).append(GameCanvas.texts[79]).append(" ")
                            .append(GameCanvas.texts[81 + (levelIndex - 1)]).append(" ").append(GameCanvas.texts[80]).toString();
            } else
            if(GameCanvas.mode == 0 && levelIndex == game.saveData.maxLevel)
                text = new StringBuffer(String.valueOf(GameCanvas.texts[GameCanvas.messageId])).append(GameCanvas.texts[88]).toString();
        }
        messageWidth = game.font.countLines(text, game.font.area) * game.font.lineHeight(0) + game.font.lineSpacing();
        // Nothing moves while inputLocked is set.
        if(!inputLocked)
        {
            // After the confirm key sets panelOpening, the bars grow 8 pixels a frame until they
            // pass half the screen; the message id then moves to pendingEvent and is replaced by
            // 10, and the bars start closing.
            if(panelOpening && !panelClosing)
            {
                panelOffset += 8;
                if(panelOffset > GameCanvas.screenHeight >> 1)
                {
                    pendingEvent = GameCanvas.messageId;
                    GameCanvas.messageId = 10;
                    panelClosing = true;
                    panelOpening = false;
                    panelOffset = (short)(GameCanvas.screenHeight >> 1);
                }
            } else
            if(panelClosing && !panelOpening)
            {
                // While closing after message 59, a black fill hides the scene behind the
                // shrinking bars.
                if(pendingEvent == 59)
                    painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, true);
                panelOffset -= 8;
                // Once the bars are gone the banner ends and pendingEvent decides what follows,
                // first by mode and then by level.
                if(panelOffset < 0)
                {
                    cutsceneActive = false;
                    panelOffset = 0;
                    panelClosing = false;
                    if(GameCanvas.messageId == 10)
                    {
                        if(GameCanvas.mode == 1)
                        {
                            if(levelIndex < 7)
                            {
                                // Mode 1, levels 1 to 6: the clear message 59 moves to phase 1 and
                                // sets transitionPending so checkEvents opens the results screen;
                                // 50 opens confirmation 14; a pending exitRequested opens the
                                // pause menu; anything else sets both soft keys to 10.
                                if(phase != 1)
                                {
                                    if(pendingEvent == 59)
                                    {
                                        phase = 1;
                                        transitionPending = true;
                                    } else
                                    if(pendingEvent == 50)
                                    {
                                        alertPending = false;
                                        if(dialogOpen || cutsceneActive)
                                            GameCanvas.savedMessageId = GameCanvas.messageId;
                                        gameState = 5;
                                        GameCanvas.messageId = 14;
                                        GameCanvas.leftSoftKey = 2;
                                        GameCanvas.rightSoftKey = 3;
                                    } else
                                    if(exitRequested)
                                    {
                                        if(!interactionActive)
                                        {
                                            GameCanvas.savedLeftSoftKey = GameCanvas.leftSoftKey;
                                            GameCanvas.savedRightSoftKey = GameCanvas.rightSoftKey;
                                            GameCanvas.leftSoftKey = 0;
                                            GameCanvas.rightSoftKey = 10;
                                        }
                                        game.selection = 0;
                                        interactionActive = true;
                                        inputLocked = true;
                                        if(SoundPlayer.soundEnabled)
                                            game.sound.stop();
                                        exitRequested = false;
                                    } else
                                    {
                                        GameCanvas.leftSoftKey = 10;
                                        GameCanvas.rightSoftKey = 10;
                                    }
                                } else
                                if(phase == 1)
                                {
                                    // Phase 1 means the level was already cleared, so the level
                                    // select opens on the next level: selection is zero-based, so
                                    // levelIndex 3 selects level 4.
                                    game.selection = levelIndex;
                                    gameState = 6;
                                    GameCanvas.leftSoftKey = 0;
                                    GameCanvas.rightSoftKey = 49;
                                    if(SoundPlayer.soundEnabled)
                                        game.sound.play((byte)0);
                                }
                            } else
                            if(pendingEvent == 50)
                            {
                                // Level 7: 50 opens confirmation 14, 51 resets the level state and
                                // leaves for scene 6, and in phase 1 the banner reopens with
                                // message 51.
                                alertPending = false;
                                if(dialogOpen || cutsceneActive)
                                    GameCanvas.savedMessageId = GameCanvas.messageId;
                                gameState = 5;
                                GameCanvas.messageId = 14;
                                GameCanvas.leftSoftKey = 2;
                                GameCanvas.rightSoftKey = 3;
                            } else
                            if(pendingEvent == 51)
                            {
                                resetRound();
                                resetCamera();
                                changeScene(6, true);
                                game.menuScreen = 1;
                                game.selection = 0;
                                GameCanvas.leftSoftKey = 10;
                                GameCanvas.rightSoftKey = 49;
                            } else
                            if(phase == 1)
                            {
                                GameCanvas.messageId = 51;
                                GameCanvas.leftSoftKey = 9;
                                GameCanvas.rightSoftKey = 10;
                                cutsceneActive = true;
                            }
                        } else
                        if(GameCanvas.mode == 0)
                        {
                            // Mode 0 checks in this order: a pending time-up alert, the clear
                            // message 59, message 77, then exitRequested.
                            if(alertPending)
                            {
                                alertPending = false;
                                if(dialogOpen || cutsceneActive)
                                    GameCanvas.savedMessageId = GameCanvas.messageId;
                                gameState = 5;
                                GameCanvas.messageId = 14;
                                GameCanvas.leftSoftKey = 2;
                                GameCanvas.rightSoftKey = 3;
                            } else
                            if(pendingEvent == 59)
                            {
                                phase = 1;
                                transitionPending = true;
                                if(levelIndex < 7)
                                {
                                    // The saved current level moves on and is saved only while
                                    // below maxLevel; at maxLevel the selection stays on it, and
                                    // after level 7 the selection goes to index 6.
                                    if(game.saveData.currentLevel < game.saveData.maxLevel)
                                    {
                                        game.saveData.currentLevel = (byte)(levelIndex + 1);
                                        game.selection = (byte)(game.saveData.currentLevel - 1);
                                        try
                                        {
                                            game.saveData.save(false);
                                        }
                                        catch(Exception e) { }
                                    } else
                                    if(game.saveData.currentLevel == game.saveData.maxLevel)
                                        game.selection = (byte)(game.saveData.currentLevel - 1);
                                } else
                                {
                                    game.selection = 6;
                                }
                                gameState = 6;
                                GameCanvas.leftSoftKey = 0;
                                GameCanvas.rightSoftKey = 49;
                                if(SoundPlayer.soundEnabled)
                                    game.sound.play((byte)0);
                            } else
                            if(pendingEvent == 77)
                            {
                                // Message 77 returns to the menu scene, on menu entries 17 to 22.
                                inputLocked = false;
                                gameState = 0;
                                resetCamera();
                                changeScene(6, true);
                                game.menuScreen = 0;
                                GameCanvas.menuFirst = 17;
                                GameCanvas.menuLast = 22;
                                GameCanvas.leftSoftKey = 0;
                                GameCanvas.rightSoftKey = 10;
                                game.selection = 0;
                                if(SoundPlayer.soundEnabled)
                                    game.sound.play((byte)0);
                            } else
                            if(exitRequested)
                            {
                                if(!interactionActive)
                                {
                                    GameCanvas.savedLeftSoftKey = GameCanvas.leftSoftKey;
                                    GameCanvas.savedRightSoftKey = GameCanvas.rightSoftKey;
                                    GameCanvas.leftSoftKey = 0;
                                    GameCanvas.rightSoftKey = 10;
                                }
                                game.selection = 0;
                                interactionActive = true;
                                inputLocked = true;
                                if(SoundPlayer.soundEnabled)
                                    game.sound.stop();
                                exitRequested = false;
                            } else
                            {
                                game.frameTime = 0L;
                                GameCanvas.leftSoftKey = 10;
                                GameCanvas.rightSoftKey = 10;
                            }
                        }
                    }
                }
            } else
            {
                // With neither flag set the bars close in towards the text and stop when they
                // frame it: a 208-pixel screen, 40-pixel text and 12-pixel lines stop them at 104
                // - 20 - 12 = 72, reached in nine frames.
                panelOffset += 8;
                if(panelOffset > (GameCanvas.screenHeight >> 1) - (messageWidth >> 1) - game.font.lineHeight(0))
                    panelOffset = (short)((GameCanvas.screenHeight >> 1) - (messageWidth >> 1) - game.font.lineHeight(0));
            }
        }
        // Once the bars are fully in, a black band behind the text covers the gap between them.
        if(panelOffset >= (short)((GameCanvas.screenHeight >> 1) - (messageWidth >> 1) - game.font.lineHeight(0)))
            painter.fillRect(0, (GameCanvas.screenHeight >> 1) - (messageWidth >> 1) - game.font.lineHeight(0), GameCanvas.screenWidth, messageWidth + (game.font.lineHeight(0) << 1), 0, true);
        painter.fillRect(0, 0, GameCanvas.screenWidth, panelOffset, 0, true);
        painter.fillRect(0, GameCanvas.screenHeight - panelOffset, GameCanvas.screenWidth, panelOffset, 0, true);
        // A 1-pixel line marks the inner edge of each bar.
        painter.fillRect(0, panelOffset, GameCanvas.screenWidth, 1, 39168, true);
        painter.fillRect(0, GameCanvas.screenHeight - panelOffset, GameCanvas.screenWidth, 1, 39168, true);
        game.font.drawText(text, 0, (GameCanvas.screenHeight >> 1) - (messageWidth >> 1), 0, 4, game.font.area, painter, (byte)0);
        // Banner 51 has no soft keys.
        if(pendingEvent != 51)
            game.drawSoftKeys(painter, GameCanvas.leftSoftKey, GameCanvas.rightSoftKey);
    }

    /**
     * Draws the health bar, life icons, score, the level-5 boss bar and the mode-0 clock. Time
     * comes from game.remainingTime in milliseconds: 83500 gives 1 minute and 23 seconds.
     */
    public void drawHud(Painter painter) {
        byte minutes = (byte)(int)(game.remainingTime / 1000L / 60L);
        byte seconds = (byte)(int)(game.remainingTime / 1000L % 60L);
        short health = healthManager.getHealth();
        // Bars are 51 pixels at full health; a positive health that would round to an empty bar (1
        // of 100 gives 51 / 100 = 0) is raised to minHealth, in the hero's stored health too.
        if(health > 0 && health * 51 / healthManager.maxHealth == 0)
        {
            health = healthManager.minHealth;
            healthManager.heroes[ActorController.activeHero].health = healthManager.minHealth;
        }
        short barWidth = (short)(health * 51 / healthManager.maxHealth);
        painter.drawRegion(hudImage, 0, 0, 0, 0, 202, 27, 0, 1);
        // One icon per stage index value plus one, 7 pixels apart from x 31; a stage index of -1
        // draws none.
        for(byte life = 0; life <= getStageIndex(); life++)
            painter.drawRegion(hudImage, 31 + life * 7, 10, 202, 6, 6, 6, 0, 1);

        painter.fillRect(73, 4, barWidth, 1, 16733525, true);
        painter.fillRect(73, 5, barWidth, 1, 16711680, true);
        painter.fillRect(73, 6, barWidth, 1, 15599881, true);
        game.font.drawText(new StringBuffer().append(LevelScene.score).toString(), 137, 4, 0, 1, game.font.area, painter, (byte)0);
        if(levelIndex == 5 && !dialogOpen)
        {
            // The boss bar is anchored on its right at LevelTables.bossBarX and grows left, scaled
            // by maxHealth like the hero bar.
            painter.drawRegion(healthBarImage, GameCanvas.screenWidth - healthBarImage.getWidth(), GameCanvas.screenHeight - healthBarImage.getHeight(), 0, 0, healthBarImage.getWidth(), healthBarImage.getHeight(), 0, 1);
            short bossBar = (short)(monsterManager.enemies[0].health * 51 / healthManager.maxHealth);
            int barX = LevelTables.bossBarX - bossBar;
            int barY = GameCanvas.screenHeight - healthBarImage.getHeight() + 18;
            painter.fillRect(barX, barY, bossBar, 1, 15599881, true);
            painter.fillRect(barX, barY + 1, bossBar, 1, 16711680, true);
            painter.fillRect(barX, barY + 2, bossBar, 1, 16733525, true);
        }
        // The clock shows only where update runs it: mode 0 on levels other than 5 and 7.
        if(GameCanvas.mode == 0 && levelIndex != 5 && levelIndex != 7)
        {
            painter.drawRegion(clockImage, 51, 12, 0, 0, clockImage.getWidth(), clockImage.getHeight(), 0, 1);
            game.font.drawText(new StringBuffer().append(GameCanvas.texts[75]).append("-").toString(), 59, 11, 1, 1, game.font.area, painter, (byte)1);
            String label = "";
            String secondsText;
            // Seconds below 10 get a leading zero, so 65 seconds show as 1:05.
            if(seconds < 10)
                secondsText = new StringBuffer("0").append(seconds).toString();
            else
                secondsText = new StringBuffer().append(seconds).toString();
            game.font.drawText(new StringBuffer().append(minutes).append(":").append(secondsText).toString(),
                    59 + game.font.textWidth(new StringBuffer(String.valueOf(GameCanvas.texts[75])).append("-").toString().toCharArray(), 1),
                    11, 1, 1, game.font.area, painter, (byte)0);
        }
    }

    /**
     * Toggles flashOn on each call and draws the four 2-pixel border strips only on the calls that
     * turn it on, so the border blinks at half the frame rate.
     */
    public void drawDamageFlash(Painter painter) {
        if(flashOn)
            flashOn = false;
        else
        if(!flashOn)
            flashOn = true;
        if(flashOn)
        {
            painter.fillRect(0, 0, GameCanvas.screenWidth, 2, 16711680, true);
            painter.fillRect(0, GameCanvas.screenHeight - 2, GameCanvas.screenWidth, GameCanvas.screenHeight, 16711680, true);
            painter.fillRect(0, 0, 2, GameCanvas.screenHeight, 16711680, true);
            painter.fillRect(GameCanvas.screenWidth - 2, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16711680, true);
        }
    }

    /**
     * Resolves the hero against the map after player.collide: first the ground types that snap the
     * hero onto an edge of groundRect, then floor contact, then walls. canSlide is 1 unless the
     * hero is in animation 7, 16, 18, 19, 20, 22, 28 or 29, and is forced to 0 for animations 0,
     * 1, 2, 24, 25 and 26 unless hero 2 is active.
     */
    public void handleCollisions() {
        collisionFlags = 0;
        collisionFlags = player.collide(actorManager.hero.bounds, actorManager.hero.offset, actorManager.hero.flipped, (byte)0);
        actorManager.groundType = player.getGroundType();
        actorManager.updateBounds(actorManager.hero);
        int canSlide = 0;
        if(actorManager.hero.animation != 7 && actorManager.hero.animation != 16 && actorManager.hero.animation != 18 && actorManager.hero.animation != 19 && actorManager.hero.animation != 28 && actorManager.hero.animation != 29
                && actorManager.hero.animation != 22 && actorManager.hero.animation != 20)
            canSlide = 1;
        if((actorManager.hero.animation == 1 || actorManager.hero.animation == 2 || actorManager.hero.animation == 24 || actorManager.hero.animation == 25 || actorManager.hero.animation == 26 || actorManager.hero.animation == 0)
                && ActorController.activeHero != 2)
            canSlide = 0;
        // The hero snaps onto groundRect's right part only when all hold: ground type 5 or 10 (or
        // 3 while LevelScene.rampsActive), canSlide, groundRect.y below the top three quarters of
        // the hero, and groundRect reaching past the hero's x plus half its frame width (a third
        // for hero 1). Any failure falls through to the next test.
        if(actorManager.groundType != 5 && actorManager.groundType != 10 && (actorManager.groundType != 3 || !LevelScene.rampsActive) || canSlide == 0
                || player.groundRect.y <= actorManager.hero.bounds.y + actorManager.hero.bounds.height - actorManager.hero.bounds.height / 4 || (ActorController.activeHero != 3 && ActorController.activeHero != 0 && ActorController.activeHero != 2
                || player.groundRect.x + player.groundRect.width <= actorManager.hero.bounds.x + (actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame) >> 1))
                && (ActorController.activeHero != 1 || player.groundRect.x + player.groundRect.width <= actorManager.hero.bounds.x + actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame) / 3))
        {
            // Mirror test for ground types 6, 11 and 4, comparing groundRect's left edge with the
            // hero's x plus half its frame width (two thirds for hero 1).
            if(actorManager.groundType != 6 && actorManager.groundType != 11 && (actorManager.groundType != 4 || !LevelScene.rampsActive) || canSlide == 0
                    || player.groundRect.y <= actorManager.hero.bounds.y + actorManager.hero.bounds.height - (actorManager.hero.bounds.height >> 2) || (ActorController.activeHero != 3 && ActorController.activeHero != 0 && ActorController.activeHero != 2
                    || player.groundRect.x >= actorManager.hero.bounds.x + (actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame) >> 1))
                    && (ActorController.activeHero != 1 || player.groundRect.x >= actorManager.hero.bounds.x + (actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame) << 1) / 3))
            {
                // Bit 1: landing from animation 20, 8, 19 or 29 switches to animation 17 or 21 and
                // puts the hero's bottom on floorRect.y.
                if((collisionFlags & 1) == 1)
                {
                    if(actorManager.hero.animation == 20 || actorManager.hero.animation == 8 || actorManager.hero.animation == 19 || actorManager.hero.animation == 29)
                    {
                        if(actorManager.hero.animation == 8)
                        {
                            // Animation 8 unflipped shifts x so the hero's offset width is
                            // replaced by the width of sequence 6's first frame.
                            actorManager.hero.bounds.x = !actorManager.hero.flipped ? actorManager.hero.bounds.x + actorManager.hero.offset.width - actorManager.animations.sequences[6].frames[0].imageWidth : actorManager.hero.bounds.x;
                        } else
                        if(actorManager.hero.animation == 19 || actorManager.hero.animation == 29)
                        {
                            // For 19 and 29 the remaining frames are stepped through so their
                            // offsets, mirrored when flipped, reach the bounds before the switch.
                            for(int frame = actorManager.hero.frame + 1; frame < actorManager.animations.sequences[actorManager.hero.animation].frameCount; frame++)
                            {
                                actorManager.hero.frame++;
                                actorManager.hero.dirty = false;
                                Rect frameOffset = new Rect();
                                frameOffset = actorManager.animations.getOffset(actorManager.hero.animation, (short)actorManager.hero.frame);
                                if(actorManager.hero.flipped)
                                    frameOffset.x = -frameOffset.x;
                                actorManager.hero.offset.x = frameOffset.x;
                                actorManager.updateBounds(actorManager.hero);
                            }

                        }
                        actorManager.hero.frame = 1;
                        // Hero 1 goes from 19 or 29 to 21 at frame 0 and from the others to 17 at
                        // frame 1; other heroes go from 19 to 21 and from the rest to 17.
                        if(ActorController.activeHero == 1)
                        {
                            if(actorManager.hero.animation != 19 && actorManager.hero.animation != 29)
                            {
                                actorManager.hero.animation = 17;
                            } else
                            {
                                actorManager.hero.frame = 0;
                                actorManager.hero.animation = 21;
                            }
                        } else
                        if(actorManager.hero.animation == 19)
                            actorManager.hero.animation = 21;
                        else
                            actorManager.hero.animation = 17;
                        actorManager.resetAnimation();
                        actorManager.hero.dirty = false;
                        actorManager.updateBounds(actorManager.hero);
                        // Levels 5 and 7 also look up floorY from their floor tables.
                        if(levelIndex == 5 && actorManager.hero.animation != 28 && actorManager.hero.animation != 29)
                            actorManager.floorY = monsterManager.floorAt(player.floorRect.y, LevelTables.floorLevelA);
                        if(levelIndex == 7)
                            actorManager.floorY = monsterManager.floorAt(player.floorRect.y, LevelTables.floorLevelB);
                        actorManager.hero.bounds.y = player.floorRect.y - actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                    }
                    if(levelIndex == 5 && actorManager.hero.animation != 28 && actorManager.hero.animation != 29)
                        actorManager.floorY = monsterManager.floorAt(player.floorRect.y, LevelTables.floorLevelA);
                } else
                if((collisionFlags & 1) != 1)
                {
                    // Without bit 1, animation 6 (and 17 for heroes other than 3) turns into 20 at
                    // frame 1.
                    if(ActorController.activeHero == 3)
                    {
                        if(actorManager.hero.animation == 6)
                        {
                            actorManager.hero.animation = 20;
                            actorManager.hero.frame = 1;
                        }
                    } else
                    if(actorManager.hero.animation == 17 || actorManager.hero.animation == 6)
                    {
                        actorManager.hero.animation = 20;
                        actorManager.hero.frame = 1;
                    }
                }
                // Bit 4 during animation 7, 28 or 18 moves the hero's y down to floorRect.y if it
                // is above it.
                if((collisionFlags & 4) == 4 && (actorManager.hero.animation == 7 || actorManager.hero.animation == 28 || actorManager.hero.animation == 18) && actorManager.hero.bounds.y < player.floorRect.y)
                    actorManager.hero.bounds.y = player.floorRect.y;
            } else
            {
                // Left-edge snap: animation 20 at frame 0, resized to that frame, top at
                // groundRect.y, x not left of groundRect.
                actorManager.hero.animation = 20;
                actorManager.hero.frame = 0;
                actorManager.resetAnimation();
                actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
                actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                actorManager.hero.bounds.y = player.groundRect.y;
                if(actorManager.hero.bounds.x < player.groundRect.x)
                    actorManager.hero.bounds.x = player.groundRect.x;
            }
        } else
        {
            // Right-edge snap: same reset, with x kept so the hero's right edge does not pass
            // groundRect's right edge.
            actorManager.hero.animation = 20;
            actorManager.hero.frame = 0;
            actorManager.resetAnimation();
            actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
            actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
            actorManager.hero.bounds.y = player.groundRect.y;
            if(actorManager.hero.bounds.x + actorManager.hero.bounds.width > player.groundRect.x + player.groundRect.width)
                actorManager.hero.bounds.x = player.groundRect.x + player.groundRect.width - actorManager.hero.bounds.width;
        }
        // Bit 2, unflipped: outside the excluded animations the hero is pushed left so its right
        // edge meets wallRect.x, but only if the tile below the wall's top tile has flags under 15
        // and either flag bit 2 set or the hero's top above wallRect.y + 16.
        if((collisionFlags & 2) == 2 && !actorManager.hero.flipped)
        {
            if(actorManager.hero.animation != 16 && actorManager.hero.animation != 18 && actorManager.hero.animation != 19 && (actorManager.hero.animation != 22 && ActorController.activeHero == 3 || ActorController.activeHero != 3)
                    && (actorManager.hero.animation != 26 && ActorController.activeHero != 2 || ActorController.activeHero == 2))
            {
                int row = player.wallRect.y / 16;
                int col = player.wallRect.x / 16;
                byte flags = WorldMap.getTileFlags(WorldMap.tileMap.tiles[row + 1][col]);
                if(flags < 15 && ((flags & 2) == 2 || actorManager.hero.bounds.y < player.wallRect.y + 16) && actorManager.hero.bounds.x + actorManager.hero.offset.width > player.wallRect.x)
                    actorManager.hero.bounds.x = player.wallRect.x - actorManager.hero.offset.width;
            }
            // Hero 0's weapon is dropped whenever it meets a wall on this side.
            if(ActorController.activeHero == 0)
                actorManager.weapon.actor.active = false;
        }
        // Bit 8, flipped: the mirror case using flag bit 8, moving the hero's x to wallRect.x.
        if((collisionFlags & 8) == 8 && actorManager.hero.flipped)
        {
            if(actorManager.hero.animation != 16 && actorManager.hero.animation != 18 && actorManager.hero.animation != 19 && (actorManager.hero.animation != 22 && ActorController.activeHero == 3 || ActorController.activeHero != 3)
                    && (actorManager.hero.animation != 26 && ActorController.activeHero != 2 || ActorController.activeHero == 2))
            {
                int row = player.wallRect.y / 16;
                int col = player.wallRect.x / 16;
                int spare = 0;
                byte flags = WorldMap.getTileFlags(WorldMap.tileMap.tiles[row + 1][col]);
                if(flags < 15 && ((flags & 8) == 8 || actorManager.hero.bounds.y < player.wallRect.y + 16) && actorManager.hero.bounds.x < player.wallRect.x)
                    actorManager.hero.bounds.x = player.wallRect.x;
            }
            if(ActorController.activeHero == 0)
                actorManager.weapon.actor.active = false;
        }
    }

    /**
     * Respawns the hero at the level start, unflipped with full health and one fewer life; from 0
     * the byte becomes -1.
     */
    public void loseLife() {
        flashing = false;
        flashCounter = 0;
        ActorController.frozen = false;
        actorManager.hero.flipped = false;
        actorManager.spawn(levelIndex);
        setStageIndex((byte)(getStageIndex() - 1));
        healthManager.heroes[ActorController.activeHero].health = healthManager.maxHealth;
    }

    /**
     * Ignored until sceneReady and while Painter.loading. Key codes come in groups handled alike
     * (1/18, 2/20, 5/22, 6/24, 8/21/27) plus 29, each acting according to gameState.
     */
    public void keyPressed(int key) {
        if(sceneReady && !Painter.loading)
        {
            switch(key)
            {
            case 1:
            case 18:
                // In play this moves the pause menu selection with wrap-around between 0 and 4, or
                // scrolls an open dialog; on help and item screens it scrolls the text.
                if(gameState == 0)
                {
                    if(inputLocked && interactionActive)
                    {
                        game.selection--;
                        if(game.selection < 0)
                            game.selection = 4;
                    }
                    if(dialogOpen && !interactionActive)
                        game.font.scrollUp();
                    break;
                }
                if(gameState != 1 && gameState != 3)
                    break;
                game.font.scrollUp();
                break;

            case 2:
            case 20:
                // Level select: selection stays between 0 and the highest allowed index,
                // unlockedLevel - 1 in mode 1 and maxLevel - 1 in mode 0; with unlockedLevel 3 it
                // stops at 2.
                if(gameState == 6)
                {
                    game.selection--;
                    if(game.selection < 0)
                        game.selection = 0;
                }
                break;

            case 5:
            case 22:
                if(gameState == 6)
                {
                    game.selection++;
                    byte lastLevel = game.saveData.unlockedLevel;
                    if(GameCanvas.mode == 0)
                        lastLevel = game.saveData.maxLevel;
                    if(lastLevel - 1 < game.selection)
                        game.selection = (byte)(lastLevel - 1);
                }
                break;

            case 6:
            case 24:
                if(gameState == 0)
                {
                    if(inputLocked && interactionActive)
                    {
                        game.selection++;
                        if(4 < game.selection)
                            game.selection = 0;
                    }
                    if(dialogOpen && !interactionActive)
                        game.font.scrollDown();
                    break;
                }
                if(gameState != 1 && gameState != 3)
                    break;
                game.font.scrollDown();
                break;

            case 8:
            case 21:
            case 27:
                switch(gameState)
                {
                case 0:
                    // Confirm in play: close a dialog; on the results screen show the new-record
                    // banner 52 first, then the level select for levels 1 to 6 or banner 51 after
                    // level 7; on a fully open banner start opening its bars.
                    if(dialogOpen && !interactionActive)
                    {
                        game.font.reset();
                        dialogOpen = false;
                        inputLocked = false;
                        autoAdvance = true;
                        BenMIDlet.getInstance().screen.resetKeys();
                        break;
                    }
                    if(levelEnding)
                    {
                        levelEnding = false;
                        if(newRecord)
                        {
                            newRecord = false;
                            cutsceneActive = true;
                            GameCanvas.messageId = 52;
                            GameCanvas.leftSoftKey = 9;
                            GameCanvas.rightSoftKey = 10;
                            break;
                        }
                        if(levelIndex < 7)
                        {
                            game.selection = levelIndex;
                            gameState = 6;
                            GameCanvas.leftSoftKey = 0;
                            GameCanvas.rightSoftKey = 49;
                            if(SoundPlayer.soundEnabled)
                                game.sound.play((byte)0);
                            break;
                        }
                        cutsceneActive = true;
                        GameCanvas.messageId = 51;
                        GameCanvas.leftSoftKey = 9;
                        GameCanvas.rightSoftKey = 10;
                        break;
                    }
                    if(cutsceneActive && !interactionActive && !panelClosing && panelOffset >= (GameCanvas.screenHeight >> 1) - (messageWidth >> 1) - game.font.lineHeight(0))
                    {
                        panelOpening = true;
                        exitRequested = false;
                        break;
                    }
                    // In free play only key 27 opens the pause menu; 8 and 21 return without doing
                    // anything.
                    if(!interactionActive && !cutsceneActive && !inputLocked && !slideMode && !timeUp)
                    {
                        if(key != 21 && key != 8)
                        {
                            inputLocked = true;
                            game.selection = 0;
                            GameCanvas.leftSoftKey = 0;
                            GameCanvas.rightSoftKey = 10;
                            interactionActive = true;
                            if(SoundPlayer.soundEnabled)
                                game.sound.stop();
                            break;
                        }
                        return;
                    }
                    // With the pause menu open any of the three keys activates the selected entry.
                    if(interactionActive)
                        handlePauseMenu();
                    break;

                // Scans this level's item rows: the first pending one in the current phase
                // advances the sprite's animation and shows its message. A row of another phase
                // returns to play with the next animation if one remains; any other row returns to
                // play and releases the sprite once the last animation is reached. Each break
                // leaves only the row loop, so the lines after it run on every path.
                case 3:
                    game.font.reset();
                    for(int row = 0; row < LevelTables.tileRows.length; row++)
                    {
                        if(LevelTables.tileRows[row][2] == phase && LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][1] == 0)
                        {
                            if(LevelTables.tileRows[row][4] == 1)
                            {
                                itemSprite.actor.animation++;
                                itemSprite.actor.frame = 0;
                                LevelTables.tileRows[row][4] = 0;
                                nextEvent = LevelTables.tileRows[row][6];
                                GameCanvas.titleId = 10;
                                GameCanvas.messageId = LevelTables.tileRows[row][3];
                                GameCanvas.leftSoftKey = 9;
                                GameCanvas.rightSoftKey = 1;
                                break;
                            }
                        } else
                        if(row <= LevelTables.tileRows.length - 1)
                        {
                            if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][2] != phase && LevelTables.tileRows[row][1] == 0)
                            {
                                if(itemSprite.actor.animation < itemSprite.animations.sequenceCount - 1)
                                {
                                    itemSprite.actor.animation++;
                                    gameState = 0;
                                    inputLocked = false;
                                    if(SoundPlayer.soundEnabled)
                                        game.sound.stop();
                                    break;
                                }
                            } else
                            if(itemSprite.actor.animation >= itemSprite.animations.sequenceCount - 1)
                            {
                                gameState = 0;
                                inputLocked = false;
                                if(SoundPlayer.soundEnabled)
                                    game.sound.stop();
                                releaseItemSprite();
                                break;
                            }
                        }
                    }

                    interactionActive = false;
                    autoAdvance = true;
                    BenMIDlet.getInstance().screen.resetKeys();
                    break;

                // Only key 27 acts. From the pause menu, entry 1 (message 64) starts reload 102,
                // entry 4 (message 16) leaves for the menu scene and anything else starts 103;
                // without the pause menu it starts 104. Each reload draws the loading screen at
                // once and leaves the work to paint.
                case 5:
                    if(key != 21 && key != 8)
                    {
                        if(interactionActive)
                        {
                            if(game.selection == 1)
                            {
                                game.reloading = true;
                                game.drawLoading(game.graphics);
                                game.reloadFrames = 0;
                                game.reloadAction = 102;
                                break;
                            }
                            if(game.selection == 4)
                            {
                                inputLocked = false;
                                gameState = 0;
                                resetCamera();
                                changeScene(6, true);
                                game.menuScreen = 0;
                                GameCanvas.menuFirst = 17;
                                GameCanvas.menuLast = 22;
                                GameCanvas.leftSoftKey = 0;
                                GameCanvas.rightSoftKey = 10;
                                game.selection = 0;
                                if(SoundPlayer.soundEnabled)
                                    game.sound.play((byte)0);
                                break;
                            }
                            game.reloading = true;
                            game.drawLoading(game.graphics);
                            game.reloadFrames = 0;
                            game.reloadAction = 103;
                            break;
                        }
                        game.drawLoading(game.graphics);
                        game.reloading = true;
                        game.reloadFrames = 0;
                        game.reloadAction = 104;
                        break;
                    }
                    return;

                case 6:
                    // Starting a level from the level select: mode 1 re-arms every event row, then
                    // the loading state takes over, and update's loading branch requests reload
                    // 101 when phase is 1.
                    if(GameCanvas.mode == 1)
                    {
                        for(byte row = (byte)(LevelTables.tileRows.length - 1); row >= 0; row--)
                            LevelTables.tileRows[row][4] = 1;

                    }
                    gameState = 2;
                    Painter.loading = true;
                    Painter.loadStep = 0;
                    BenMIDlet.getInstance().screen.showLoading();
                    break;

                default:
                    break;
                }
                break;

            // Key 29 in play skips a running slide or closes a dialog whose right soft key is 6;
            // elsewhere it backs out, from help and confirmation screens to play (restoring a
            // saved banner or dialog message) and from message 14 or the level select to the menu
            // scene.
            case 29:
                if(gameState == 0)
                {
                    if(slideMode && !interactionActive)
                    {
                        if(key != 21 && key != 8)
                        {
                            resetSlide();
                            // The camera jumps to the slide's start or end depending on the target
                            // object's returnToStart, and the hero is moved by its own offset from
                            // that point; levels 3 and 4 then get the same sprite and tile change
                            // as at the end of a slide.
                            if(level.objects[0][targetIndex].returnToStart)
                            {
                                setCamera(slideFromX, slideFromY);
                                int dx = actorManager.getWorldX(actorManager.hero) - slideFromX;
                                int dy = actorManager.getWorldY(actorManager.hero) - slideFromY;
                                actorManager.setX(actorManager.getWorldX(actorManager.hero) + dx, actorManager.hero);
                                actorManager.setY(actorManager.getWorldY(actorManager.hero) + dy, actorManager.hero);
                            } else
                            {
                                setCamera(slideToX, slideToY);
                                int dx = actorManager.getWorldX(actorManager.hero) - slideToX;
                                int dy = actorManager.getWorldY(actorManager.hero) - slideToY;
                                actorManager.setX(actorManager.getWorldX(actorManager.hero) + dx, actorManager.hero);
                                actorManager.setY(actorManager.getWorldY(actorManager.hero) + dy, actorManager.hero);
                            }
                            if(levelIndex == 3)
                            {
                                level.objects[0][targetIndex].sprite = 27;
                                level.objects[0][targetIndex].frame = 0;
                                for(int i = 0; i < 6; i++)
                                    WorldMap.tileMap.tiles[tileY + i][tileX] &= 0xff00;

                                break;
                            }
                            if(levelIndex == 4)
                            {
                                level.objects[0][targetIndex].sprite = 29;
                                level.objects[0][targetIndex].frame = 0;
                                for(int i = 0; i < 6; i++)
                                    WorldMap.tileMap.tiles[tileY][tileX + i] &= 0xff00;

                            }
                            break;
                        }
                        return;
                    }
                    // Soft key 6 marks a dialog followed by more in the same phase; skipping
                    // clears the pending flag of every dialog row of this level and phase from row
                    // 1 on.
                    if(dialogOpen && GameCanvas.rightSoftKey == 6 && !interactionActive)
                    {
                        dialogOpen = false;
                        inputLocked = false;
                        BenMIDlet.getInstance().screen.resetKeys();
                        for(int row = LevelTables.tileRows.length - 1; row > 0; row--)
                            if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][2] == phase && LevelTables.tileRows[row][1] == 1)
                                LevelTables.tileRows[row][4] = 0;

                    }
                    break;
                }
                if(gameState == 1)
                {
                    if(dialogOpen || cutsceneActive)
                        GameCanvas.messageId = GameCanvas.savedMessageId;
                    gameState = 0;
                    GameCanvas.titleId = 10;
                    game.font.reset();
                    break;
                }
                if(gameState == 5)
                {
                    if(GameCanvas.messageId == 14)
                    {
                        GameCanvas.titleId = 10;
                        inputLocked = false;
                        gameState = 0;
                        resetCamera();
                        changeScene(6, true);
                        game.menuScreen = 0;
                        GameCanvas.menuFirst = 17;
                        GameCanvas.menuLast = 22;
                        GameCanvas.leftSoftKey = 0;
                        GameCanvas.rightSoftKey = 10;
                        game.selection = 0;
                        if(SoundPlayer.soundEnabled)
                            game.sound.play((byte)0);
                        break;
                    }
                    if(dialogOpen || cutsceneActive)
                        GameCanvas.messageId = GameCanvas.savedMessageId;
                    gameState = 0;
                    break;
                }
                if(gameState == 6)
                {
                    inputLocked = false;
                    gameState = 0;
                    resetCamera();
                    changeScene(6, true);
                    game.menuScreen = 0;
                    GameCanvas.menuFirst = 17;
                    GameCanvas.menuLast = 22;
                    GameCanvas.leftSoftKey = 0;
                    GameCanvas.rightSoftKey = 10;
                    game.selection = 0;
                    if(SoundPlayer.soundEnabled)
                        game.sound.play((byte)0);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Held keys reach the hero only in free play with health left and not on ground type 9; each
     * call re-runs checkStageCleared, and keys are dropped until it sets actionQueued.
     */
    public void keyHeld(int key) {
        if(gameState == 0 && !inputLocked && !cutsceneActive && !dialogOpen && !interactionActive && !levelEnding && healthManager.getHealth() > 0 && actorManager.groundType != 9)
        {
            attackCancelled = false;
            attackHeld = true;
            attackReleased = false;
            checkStageCleared();
            if(actionQueued)
                actorManager.handleKey(key);
        }
    }

    /**
     * Marks the attack as released and asks the application screen to reset its key state.
     */
    public void keyReleased(int key) {
        if(sceneReady)
        {
            attackCancelled = false;
            attackHeld = false;
            attackReleased = true;
            BenMIDlet.getInstance().screen.resetKeys();
        }
    }

    /**
     * Acts on the pause menu's five entries. Entries 1, 3 and 4 store the current banner or dialog
     * message in savedMessageId so that backing out of the next screen can restore it.
     */
    public void handlePauseMenu() {
        switch(game.selection)
        {
        case 0:
            // Resume: restores the soft keys saved when the menu opened if a dialog is underneath,
            // and unlocks play only when neither a dialog nor a banner still needs the lock.
            if(dialogOpen)
            {
                GameCanvas.leftSoftKey = GameCanvas.savedLeftSoftKey;
                GameCanvas.rightSoftKey = GameCanvas.savedRightSoftKey;
            }
            interactionActive = false;
            if(!dialogOpen && !cutsceneActive)
            {
                inputLocked = false;
                BenMIDlet.getInstance().screen.resetKeys();
            }
            break;

        case 1:
            if(dialogOpen || cutsceneActive)
                GameCanvas.savedMessageId = GameCanvas.messageId;
            gameState = 5;
            GameCanvas.messageId = 64;
            GameCanvas.leftSoftKey = 2;
            GameCanvas.rightSoftKey = 3;
            break;

        case 2:
            // Sound toggle: the new setting is mirrored in game.soundOn, which paint copies back
            // on each frame.
            SoundPlayer.soundEnabled = !SoundPlayer.soundEnabled;
            game.soundOn = SoundPlayer.soundEnabled;
            if(SoundPlayer.soundEnabled)
            {
                game.sound.play((byte)3);
                break;
            }
            game.sound.stop();
            break;

        case 3:
            if(dialogOpen || cutsceneActive)
                GameCanvas.savedMessageId = GameCanvas.messageId;
            gameState = 1;
            GameCanvas.titleId = 23;
            GameCanvas.messageId = 30;
            GameCanvas.leftSoftKey = 10;
            GameCanvas.rightSoftKey = 1;
            game.font.reset();
            break;

        case 4:
            if(dialogOpen || cutsceneActive)
                GameCanvas.savedMessageId = GameCanvas.messageId;
            gameState = 5;
            GameCanvas.messageId = 16;
            GameCanvas.leftSoftKey = 2;
            GameCanvas.rightSoftKey = 3;
            break;

        default:
            break;
        }
    }

    /**
     * Each HUD image is decoded once and kept; releaseAll destroys hudImage but keeps clockImage.
     */
    public void loadHudImages() {
        if(hudImage == null)
        {
            hudImage = new PngDecoder();
            hudImage.load(38912, null);
        }
        if(clockImage == null)
        {
            clockImage = new PngDecoder();
            clockImage.load(38913, null);
        }
    }

    /**
     * Picks this level's item rows (kind 0) with a non-zero column 5 and loads sprite set
     * LevelTables.dialogSprites[column 5 - 1] with the level's base id; if several rows match the
     * last one wins, and if none does itemSprite keeps its earlier value. It also lays out the
     * item area, centred 13 pixels from the top, and the text area below it.
     */
    public void loadItemSprite() {
        for(int row = 0; row < LevelTables.tileRows.length; row++)
        {
            if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][1] == 0 && LevelTables.tileRows[row][5] != 0)
            {
                itemSprite = new Sprite2((byte)2);
                switch(levelIndex)
                {
                case 1:
                    itemSprite.load(LevelTables.dialogSprites[LevelTables.tileRows[row][5] - 1], 1024);
                    break;

                case 3:
                    itemSprite.load(LevelTables.dialogSprites[LevelTables.tileRows[row][5] - 1], 3072);
                    break;

                case 4:
                    itemSprite.load(LevelTables.dialogSprites[LevelTables.tileRows[row][5] - 1], 4096);
                    break;

                case 5:
                    itemSprite.load(LevelTables.dialogSprites[LevelTables.tileRows[row][5] - 1], 30720);
                    break;

                case 6:
                    itemSprite.load(LevelTables.dialogSprites[LevelTables.tileRows[row][5] - 1], 31744);
                    break;

                case 7:
                    itemSprite.load(LevelTables.dialogSprites[LevelTables.tileRows[row][5] - 1], 34816);
                    break;

                default:
                    break;
                }
                itemArea.width = itemSprite.animations.spriteWidth(0);
                itemArea.height = itemSprite.animations.spriteHeight(0);
                itemArea.x = (GameCanvas.screenWidth >> 1) - (itemArea.width >> 1);
                itemArea.y = 13;
                // The text area takes what is left under the item after a 13-pixel gap, two text
                // lines and 13 more pixels.
                int textHeight = GameCanvas.screenHeight - (itemArea.y + itemArea.height + (game.font.lineHeight(0) << 1) + 13);
                bannerArea.width = GameCanvas.screenWidth - 8;
                bannerArea.height = textHeight;
                bannerArea.x = 4;
                bannerArea.y = itemArea.y + itemArea.height + 13;
                bannerArea.scroll = 0;
                // Bounds are in world coordinates, so the camera offset is added to the screen
                // position.
                itemSprite.actor.bounds.x = itemArea.x + getCameraX();
                itemSprite.actor.bounds.y = itemArea.y + getCameraY();
                itemSprite.setX(itemSprite.actor.bounds.x, itemSprite.actor);
                itemSprite.setY(itemSprite.actor.bounds.y, itemSprite.actor);
                itemSprite.actor.animation = 0;
                itemSprite.actor.frame = 0;
                // In mode 0 the level-7 item screen starts on animation 1.
                if(levelIndex == 7 && GameCanvas.mode == 0)
                    itemSprite.actor.animation = 1;
            }
        }

    }

    /**
     * Follows the hero. Horizontally it scrolls when the hero passes leftLimit facing unflipped
     * (rightLimit facing flipped) or comes within 16 pixels of the edge behind it; gaps under 10
     * are closed at once and larger ones at scrollBoost speed.
     */
    public void updateCamera() {
        int camX = getCameraX();
        int camY = getCameraY();
        int screenX = actorManager.getScreenX(actorManager.hero);
        int screenY = actorManager.getScreenY(actorManager.hero);
        int width = actorManager.getActorWidth(actorManager.hero);
        int height = actorManager.getActorHeight(actorManager.hero);
        int direction = 0;
        int distance = 0;
        int stepX = 0;
        int stepY = 0;
        int maxStep = 5;
        int minTargetY = 100;
        int margin = 16;
        // scrollBoost decays back towards 10 and is capped at 20 at the start of each call.
        if(scrollBoost > 10)
            scrollBoost--;
        if(scrollBoost > 20)
            scrollBoost = 20;
        if(!actorManager.hero.flipped)
        {
            if(screenX > leftLimit || screenX < margin)
            {
                if(screenX < margin)
                    distance = Math.abs(screenX);
                else
                if(screenX > leftLimit)
                    distance = Math.abs(screenX - leftLimit);
                // Example: leftLimit 48 and the hero at 70 give a gap of 22; since 22 - 10 > 5,
                // scrollBoost rises by 2 (10 to 12) and the camera moves 12. A gap of 7 moves it
                // exactly 7.
                if(distance >= 10)
                {
                    if(distance - 10 > maxStep)
                        scrollBoost += 2;
                    distance = scrollBoost;
                }
                if(screenX > leftLimit)
                    setCameraX(camX + distance);
                else
                if(screenX < 16)
                    setCameraX(camX - distance - margin);
            }
        } else
        {
            // Flipped, the hero's right edge is tested against rightLimit and the right screen
            // edge in the same way.
            int right = screenX + width;
            if(right < rightLimit || right > GameCanvas.screenWidth - width - margin)
            {
                if(right > GameCanvas.screenWidth - margin)
                    distance = Math.abs(right - GameCanvas.screenWidth);
                else
                if(right < rightLimit)
                    distance = Math.abs(right - rightLimit);
                if(distance >= 10)
                {
                    if(distance - 10 > maxStep)
                        scrollBoost += 2;
                    distance = scrollBoost;
                }
                if(right < rightLimit)
                    setCameraX(camX - distance);
                else
                if(right > GameCanvas.screenWidth - margin)
                    setCameraX(camX + distance + margin);
            }
        }
        // Above topLimit the gap is negative, so the boost branch never applies and the camera
        // rises by the whole gap, but not past the map top: hero at y 30, topLimit 48 and camera
        // at 100 move it to 82.
        if(screenY < topLimit)
        {
            int dy = screenY - topLimit;
            if(camY > 0)
            {
                if(dy >= 10)
                {
                    if(dy - 10 > maxStep)
                        scrollBoost += 2;
                    dy = scrollBoost;
                }
                if(camY + dy >= 0)
                    setCameraY(camY + dy);
            }
        }
        int newCamY = getCameraY();
        int newScreenY = actorManager.getScreenY(actorManager.hero);
        // During animation 20 the bottom target moves up 10 per frame while above 100 (192 ends at
        // 92); otherwise it returns by 10 per frame and snaps to cameraRestY once within 10 of it.
        if(actorManager.hero.animation == 20)
        {
            if(cameraTargetY > minTargetY)
                cameraTargetY -= 10;
        } else
        if(Math.abs(cameraTargetY - cameraRestY) >= 10)
            cameraTargetY += 10;
        else
            cameraTargetY = cameraRestY;
        // A hero bottom below the target scrolls the camera down by the overshoot, cut so the view
        // stops at the map bottom; in animation 6 a hero above the target pulls the camera up by
        // at most 5 per frame.
        if(newScreenY + height > cameraTargetY)
        {
            int dy = newScreenY + height - cameraTargetY;
            if(newCamY + GameCanvas.screenHeight + dy >= WorldMap.mapHeight)
                dy = WorldMap.mapHeight - newCamY - GameCanvas.screenHeight;
            setCameraY(newCamY + dy);
        } else
        if(newScreenY + height < cameraTargetY && actorManager.hero.animation == 6)
        {
            int dy = cameraTargetY - (newScreenY + height);
            int maxRise = 5;
            if(dy >= maxRise)
                dy = maxRise;
            if(newCamY > 0)
                setCameraY(newCamY - dy);
        }
    }

    /**
     * Applies the active hero's attacks to enemies and then its own hit reaction. Damage counts
     * only when the enemy's hitbox centre lies in front of the hero: unflipped, the hero's x must
     * be left of that centre; flipped, its right edge must be right of it.
     */
    public void updateAttacks() {
        if(!ActorController.frozen)
            actorManager.updateAttack();
        // Heroes 0 and 3 attack with up to three shots, each moved and tested here; hero 0 also
        // has a weapon.
        if(ActorController.activeHero == 0 || ActorController.activeHero == 3)
        {
            for(byte shot = 2; shot >= 0; shot--)
            {
                if(actorManager.shots.actors[shot].active)
                {
                    actorManager.shots.updateShot(shot);
                    byte target = actorManager.shots.findHit(shot);
                    if(target >= 0)
                    {
                        // The kind-7 enemy on level 7 takes no damage from shots; a shot during
                        // its animation 5, before the last frame, switches it to animation 4 and
                        // mode 4 with its second timer set to 15000.
                        if(levelIndex == 7 && monsterManager.enemies[target].kind == 7)
                        {
                            if(monsterManager.enemies[target].animation == 5 && monsterManager.enemies[target].animFrame < monsterManager.animationSets[monsterManager.enemies[0].kind].sequences[monsterManager.enemies[0].animation].frameCount - 1)
                            {
                                monsterManager.enemies[target].animation = 4;
                                monsterManager.enemies[target].animFrame = 0;
                                monsterManager.enemies[target].mode = 4;
                                monsterManager.enemies[target].timers[1] = 15000L;
                            }
                        } else
                        if(!actorManager.hero.flipped && actorManager.hero.bounds.x < monsterManager.enemies[target].hitBox.x + (monsterManager.enemies[target].hitBox.width >> 1)
                                || actorManager.hero.flipped && actorManager.hero.bounds.x + actorManager.hero.bounds.width > monsterManager.enemies[target].hitBox.x + (monsterManager.enemies[target].hitBox.width >> 1))
                            healthManager.applyDamage(ActorController.activeHero, (byte)(4 + monsterManager.enemies[target].kind), (short)1, target);
                    }
                }
            }

            if(ActorController.activeHero == 0 && actorManager.weapon.actor.active)
                actorManager.weapon.checkHits();
        } else
        if(ActorController.activeHero == 1)
        {
            // Hero 1 hits only on its striking frames: frame 3 of animation 1 or 24 and frame 1 of
            // animation 26.
            for(byte enemy = (byte)(monsterManager.count - 1); enemy >= 0; enemy--)
            {
                if((actorManager.hero.animation == 1 || actorManager.hero.animation == 24) && actorManager.hero.frame == 3 || actorManager.hero.animation == 26 && actorManager.hero.frame == 1)
                {
                    byte target = monsterManager.checkHit(enemy);
                    if(target >= 0 && (!actorManager.hero.flipped && actorManager.hero.bounds.x < monsterManager.enemies[target].hitBox.x + (monsterManager.enemies[target].hitBox.width >> 1)
                            || actorManager.hero.flipped && actorManager.hero.bounds.x + actorManager.hero.bounds.width > monsterManager.enemies[target].hitBox.x + (monsterManager.enemies[target].hitBox.width >> 1)))
                        healthManager.applyDamage(ActorController.activeHero, (byte)(4 + monsterManager.enemies[target].kind), (short)0, target);
                }
            }

        } else
        if(ActorController.activeHero == 2)
        {
            for(byte enemy = (byte)(monsterManager.count - 1); enemy >= 0; enemy--)
            {
                if(actorManager.hero.animation == 1 || actorManager.hero.animation == 24 || actorManager.hero.animation == 26 || actorManager.hero.attacking && actorManager.hero.animation == 28)
                {
                    byte target = monsterManager.checkHit(enemy);
                    if(target >= 0)
                    {
                        // A kind-6 enemy is damaged only in its animation 15; a hit switches it to
                        // 14 and calls triggerEvent(0).
                        if(monsterManager.enemies[enemy].kind == 6)
                        {
                            if(monsterManager.enemies[enemy].animation == 15)
                            {
                                healthManager.applyDamage(ActorController.activeHero, (byte)(4 + monsterManager.enemies[target].kind), (short)0, target);
                                monsterManager.enemies[enemy].animation = 14;
                                monsterManager.enemies[enemy].animFrame = 0;
                                monsterManager.triggerEvent((byte)0);
                            }
                        } else
                        if(!actorManager.hero.flipped && actorManager.hero.bounds.x < monsterManager.enemies[target].hitBox.x + (monsterManager.enemies[target].hitBox.width >> 1)
                                || actorManager.hero.flipped && actorManager.hero.bounds.x + actorManager.hero.bounds.width > monsterManager.enemies[target].hitBox.x + (monsterManager.enemies[target].hitBox.width >> 1))
                            healthManager.applyDamage(ActorController.activeHero, (byte)(4 + monsterManager.enemies[target].kind), (short)0, target);
                    }
                }
            }

        }
        // When hit, attack keys count as released; animations 7, 18, 28 and 37 past frame 0 drop
        // into 20 at frame 1, and animation 6 at frame 0 turns into 4 with sound 6.
        if(healthManager.isHit(ActorController.activeHero))
        {
            attackCancelled = false;
            attackHeld = false;
            attackReleased = true;
            if(actorManager.hero.animation == 7 && actorManager.hero.frame > 0 || actorManager.hero.animation == 18 && actorManager.hero.frame > 0 || actorManager.hero.animation == 28 && actorManager.hero.frame > 0
                    || actorManager.hero.animation == 37 && actorManager.hero.frame > 0)
            {
                actorManager.hero.animation = 20;
                actorManager.hero.frame = 1;
            }
            if(actorManager.hero.animation == 6 && actorManager.hero.frame == 0)
            {
                actorManager.hero.animation = 4;
                if(SoundPlayer.soundEnabled)
                {
                    flashing = false;
                    game.sound.play((byte)6);
                }
            }
        }
    }

    /**
     * Advances one frame of the current gameState. In play the order is timers, attacks, pickups,
     * collisions, the ground-type-9 countdown, shots, level objects, ledges, enemies, the hero's
     * bounds, the camera and last checkEvents, so events see the frame's final positions.
     */
    public void update() {
        switch(gameState)
        {
        case 0:
            if(sceneReady && !inputLocked && !cutsceneActive)
            {
                // Level-7 timers: when one falls into (0, 500] ms it moves phase to 3 or 4 (unless
                // phase is 1 or 2) and is zeroed, so it fires once.
                if(levelIndex == 7)
                {
                    if(EnemyManager.eventTimerA > 0L)
                        EnemyManager.eventTimerA -= (long)game.timer.getElapsed();
                    if(EnemyManager.eventTimerA <= 500L && EnemyManager.eventTimerA > 0L)
                    {
                        if(phase != 1 && phase != 2)
                            phase = 3;
                        EnemyManager.eventTimerA = 0L;
                    }
                    if(EnemyManager.eventTimerB > 0L)
                        EnemyManager.eventTimerB -= (long)game.timer.getElapsed();
                    if(EnemyManager.eventTimerB <= 500L && EnemyManager.eventTimerB > 0L)
                    {
                        if(phase != 1 && phase != 2)
                            phase = 4;
                        EnemyManager.eventTimerB = 0L;
                    }
                }
                if(!levelEnding && !cutsceneActive && !slideMode)
                {
                    if(GameCanvas.mode == 0)
                    {
                        // An expired clock raises the time-up banner 65; alertPending makes
                        // drawBanner open confirmation 14 when the banner closes.
                        if(gameClock.expired && !levelEnding && !cutsceneActive)
                        {
                            alertPending = true;
                            cutsceneActive = true;
                            GameCanvas.messageId = 65;
                            GameCanvas.leftSoftKey = 9;
                            GameCanvas.rightSoftKey = 10;
                        }
                        // The clock runs except on levels 5 and 7 and on ground type 9: with a
                        // 70-second limit and 12000 ms elapsed, remainingTime is 58000.
                        if(levelIndex != 5 && levelIndex != 7 && actorManager.groundType != 9)
                        {
                            gameClock.tick();
                            game.remainingTime = gameClock.getSeconds() * 1000L - game.elapsedTime;
                            game.elapsedTime += game.frameTime;
                            if(game.remainingTime <= 0L)
                            {
                                gameClock.expired = true;
                                game.remainingTime = 0L;
                            }
                        }
                    }
                    updateAttacks();
                    level.checkPickups(actorManager.hero.bounds);
                    handleCollisions();
                    // Ground type 9 runs the 1000 ms countdown, ended at once on level 5 and on
                    // level 6 when the hero is above the map top. At the end mode 1 moves to phase
                    // 2 with timeUp; mode 0 does the same only if the level's target score is met
                    // and otherwise shows the alert, and a target of -1 does neither.
                    if(!transitionPending && actorManager.groundType == 9 && healthManager.heroes[ActorController.activeHero].health > 0)
                    {
                        timeLeft -= (long)game.timer.getElapsed();
                        if(levelIndex == 6 && actorManager.hero.bounds.y < 0)
                            timeLeft = -1L;
                        if(timeLeft < 0L || levelIndex == 5)
                        {
                            gameOverPending = true;
                            if(GameCanvas.mode == 0)
                            {
                                if(PhysicsTable.levelTargetScores[levelIndex - 1] != -1)
                                {
                                    if(LevelScene.score >= PhysicsTable.levelTargetScores[levelIndex - 1])
                                    {
                                        timeUp = true;
                                        phase = 2;
                                    } else
                                    {
                                        alertPending = true;
                                        cutsceneActive = true;
                                        GameCanvas.messageId = 65;
                                        GameCanvas.leftSoftKey = 9;
                                        GameCanvas.rightSoftKey = 10;
                                    }
                                }
                            } else
                            {
                                phase = 2;
                                timeUp = true;
                            }
                        }
                    }
                    // Inactive shot slots take the hero's facing so a new shot starts with it;
                    // hero 0's weapon stays active only in animations 7 and 8.
                    if(ActorController.activeHero == 0 || ActorController.activeHero == 3)
                    {
                        for(int i = 0; i < 3; i++)
                            if(actorManager.shots.actors[i].active)
                                actorManager.shots.moveShot(i);
                            else
                                actorManager.shots.actors[i].flipped = actorManager.hero.flipped;

                        if(ActorController.activeHero == 0)
                        {
                            if(actorManager.hero.animation != 7 && actorManager.hero.animation != 8)
                                actorManager.weapon.actor.active = false;
                            if(actorManager.weapon.actor.active)
                                actorManager.weapon.update();
                        }
                    }
                    // Doors and switches run only once event row 1 has been consumed.
                    if(LevelTables.tileRows[1][4] == 0)
                    {
                        level.updateDoors();
                        level.updateSwitches();
                    }
                    if(actorManager.hero.animation != 0)
                        level.updateItems();
                    checkLedges();
                    monsterManager.update();
                    // Unless frozen, the hero's bounds take the current frame's size and are
                    // pushed to the actor.
                    if(!ActorController.frozen)
                    {
                        actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
                        actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                        actorManager.setX(actorManager.hero.bounds.x, actorManager.hero);
                        actorManager.setY(actorManager.hero.bounds.y, actorManager.hero);
                        actorManager.setWidth(actorManager.hero.bounds.width, actorManager.hero);
                        actorManager.setHeight(actorManager.hero.bounds.height, actorManager.hero);
                        actorManager.hero.dirty = false;
                    }
                    if(!ActorController.frozen && !slideMode && actorManager.hero.animation != 0)
                        updateCamera();
                    checkEvents();
                    // After timeUp the countdown delays the outcome: sound 2, then the clear
                    // banner 59 or, in mode 0 below target, the alert. Mode 1 also marks the game
                    // completed, raises maxLevel to unlockedLevel when this level is past it, and
                    // saves results.
                    if(gameState == 0 && timeUp && !dialogOpen && !inputLocked)
                    {
                        timeLeft -= (long)game.timer.getElapsed();
                        if(timeLeft < 0L || levelIndex == 5)
                        {
                            if(SoundPlayer.soundEnabled)
                            {
                                System.out.println("sound to be played");
                                game.sound.play((byte)2);
                            }
                            if(GameCanvas.mode == 0)
                            {
                                if(PhysicsTable.levelTargetScores[levelIndex - 1] != -1)
                                {
                                    if(LevelScene.score >= PhysicsTable.levelTargetScores[levelIndex - 1])
                                    {
                                        timeUp = false;
                                        GameCanvas.messageId = 59;
                                        GameCanvas.leftSoftKey = 9;
                                        GameCanvas.rightSoftKey = 10;
                                        cutsceneActive = true;
                                    } else
                                    {
                                        alertPending = true;
                                        cutsceneActive = true;
                                        GameCanvas.messageId = 65;
                                        GameCanvas.leftSoftKey = 9;
                                        GameCanvas.rightSoftKey = 10;
                                    }
                                } else
                                {
                                    timeUp = false;
                                    GameCanvas.messageId = 59;
                                    GameCanvas.leftSoftKey = 9;
                                    GameCanvas.rightSoftKey = 10;
                                    cutsceneActive = true;
                                }
                            } else
                            {
                                timeUp = false;
                                GameCanvas.messageId = 59;
                                GameCanvas.leftSoftKey = 9;
                                GameCanvas.rightSoftKey = 10;
                                cutsceneActive = true;
                                game.saveData.gameCompleted = true;
                                if(levelIndex > game.saveData.maxLevel)
                                {
                                    stageUnlocked = true;
                                    game.saveData.maxLevel = game.saveData.unlockedLevel;
                                }
                                saveResults();
                                try
                                {
                                    game.saveData.save(false);
                                }
                                catch(Exception e) { }
                            }
                        }
                    }
                }
                if(!levelEnding && !cutsceneActive)
                {
                    // A slide runs only while slideMode is set and the hero has health; otherwise
                    // its state is reset each frame.
                    if(slideMode && healthManager.heroes[ActorController.activeHero].health > 0)
                        updateSlide();
                    else
                        resetSlide();
                }
            } else
            if(inputLocked && dialogOpen && !interactionActive)
            {
                // While a dialog holds the lock, only its portrait animates.
                heroSprite.nextFrame();
                heroSprite.update();
            }
            // timeLeft stays above 0 through most of play, since it only falls on ground type 9 or
            // after timeUp.
            if(GameCanvas.mode == 0 && (redrawNeeded || cutsceneActive || slideMode || slideFinished || inputLocked || timeLeft > 0L))
                gameClock.sync(gameClock.now());
            break;

        // Loading: acts once Painter.loading is false, marks load step 1, and either requests
        // reload 101 when phase is 1 or finishes the load the way startSelectedLevel ends.
        case 2:
            if(!Painter.loading)
            {
                Painter.loading = true;
                Painter.loadStep = 1;
                if(phase == 1)
                {
                    game.reloading = true;
                    game.reloadAction = 101;
                    game.reloadFrames = 0;
                    break;
                }
                redrawNeeded = true;
                inputLocked = false;
                checkEvents();
                if(GameCanvas.mode == 0)
                {
                    GameCanvas.messageId = (byte)(66 + (levelIndex - 1));
                    GameCanvas.leftSoftKey = 9;
                    GameCanvas.rightSoftKey = 10;
                    cutsceneActive = true;
                    gameState = 0;
                    phase = 0;
                    autoAdvance = true;
                } else
                if((levelIndex == 2 || levelIndex == 6) && gameState != 3)
                {
                    gameState = 0;
                    phase = 0;
                }
                sceneReady = true;
            }
            break;

        // Item screen: the sprite moves on one frame per 200 ms of elapsed time.
        case 3:
            animTimer += game.timer.getElapsed();
            if(animTimer >= 200)
            {
                animTimer = 0;
                itemSprite.nextFrame();
                itemSprite.update();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Scans until it succeeds: if no row of this level in phase 0 is still pending, actionQueued
     * is set and later calls skip the scan. A level with one pending phase-0 dialog left keeps
     * actionQueued false.
     */
    public void checkStageCleared() {
        if(!actionQueued)
        {
            int cleared = 1;
            for(int row = 0; row < LevelTables.tileRows.length; row++)
            {
                if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][2] == 0 && LevelTables.tileRows[row][4] == 1)
                {
                    cleared = 0;
                    break;
                }
            }

            if(cleared != 0)
                actionQueued = true;
        }
    }

    /**
     * Shows at most one item screen or dialog per call, or starts the end of the level. Levels 1,
     * 3, 5 and 7 first put the hero into animation 0 (markerVisible) instead of scanning: levels 1
     * and 3 on the first call, 5 and 7 once rows 16 and 25 are consumed.
     */
    public void checkEvents() {
        if(levelIndex == 1 || levelIndex == 3)
            introShown = true;
        if(!introShown || markerVisible || levelIndex != 1 && levelIndex != 3 && levelIndex != 5 && levelIndex != 7)
        {
            for(int row = 0; row < LevelTables.tileRows.length; row++)
            {
                if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][1] == 0 && LevelTables.tileRows[row][4] == 1 && LevelTables.tileRows[row][2] == phase)
                {
                    // If itemSprite is null the row is skipped and stays pending.
                    if(itemSprite != null)
                    {
                        // The item is centred 13 pixels from the top, except level 5's first
                        // animation, which is centred vertically.
                        gameState = 3;
                        itemArea.x = (GameCanvas.screenWidth >> 1) - (itemArea.width >> 1);
                        itemArea.y = 13;
                        if(levelIndex == 5 && itemSprite.actor.animation == 0)
                            itemArea.y = GameCanvas.screenHeight - itemArea.height >> 1;
                        bannerArea.y = itemArea.y + itemArea.height + 13;
                        itemSprite.actor.bounds.x = itemArea.x;
                        itemSprite.actor.bounds.y = itemArea.y;
                        itemSprite.setX(itemArea.x, itemSprite.actor);
                        itemSprite.setY(itemArea.y, itemSprite.actor);
                        itemSprite.actor.frame = 0;
                        LevelTables.tileRows[row][4] = 0;
                        GameCanvas.titleId = 10;
                        GameCanvas.messageId = LevelTables.tileRows[row][3];
                        nextEvent = LevelTables.tileRows[row][6];
                        GameCanvas.leftSoftKey = 9;
                        GameCanvas.rightSoftKey = 10;
                        itemSprite.actor.active = true;
                        interactionActive = false;
                        break;
                    }
                } else
                {
                    // Dialogs wait until the hero has left animation 0 and no dialog is open.
                    if(LevelTables.tileRows[row][0] == levelIndex && LevelTables.tileRows[row][1] == 1 && LevelTables.tileRows[row][4] == 1 && phase == LevelTables.tileRows[row][2] && actorManager.hero.animation != 0
                            && !dialogOpen)
                    {
                        LevelTables.tileRows[row][4] = 0;
                        dialogOpen = true;
                        inputLocked = true;
                        GameCanvas.leftSoftKey = 9;
                        // Soft key 6 is offered when the next row is another pending dialog of
                        // this level and phase, which lets key 29 skip the chain.
                        if(row < LevelTables.tileRows.length - 2)
                        {
                            if(LevelTables.tileRows[row + 1][1] == 1 && LevelTables.tileRows[row + 1][4] == 1 && LevelTables.tileRows[row + 1][0] == levelIndex
                                    && LevelTables.tileRows[row + 1][2] == phase)
                                GameCanvas.rightSoftKey = 6;
                            else
                                GameCanvas.rightSoftKey = 10;
                        }
                        if(row == LevelTables.tileRows.length - 1)
                            GameCanvas.rightSoftKey = 10;
                        GameCanvas.titleId = 10;
                        GameCanvas.messageId = LevelTables.tileRows[row][3];
                        // Column 5 chooses the portrait: 0 puts portrait 0 on the left with the
                        // text beside it, and a non-zero value puts that portrait at the right
                        // edge with the text from x 0.
                        if(LevelTables.tileRows[row][5] == 0)
                        {
                            heroSprite.actor.bounds.x = 0;
                            heroSprite.actor.animation = 0;
                            textArea.x = heroSprite.animations.spriteWidth(0);
                        } else
                        {
                            heroSprite.actor.bounds.x = GameCanvas.screenWidth - heroSprite.animations.spriteWidth(LevelTables.tileRows[row][5] == 2 ? 2 : 1);
                            heroSprite.actor.animation = LevelTables.tileRows[row][5];
                            textArea.x = 0;
                        }
                        heroSprite.actor.bounds.y = textArea.y;
                        heroSprite.setX(heroSprite.actor.bounds.x, heroSprite.actor);
                        heroSprite.setY(heroSprite.actor.bounds.y, heroSprite.actor);
                        heroSprite.actor.frame = 0;
                        nextEvent = LevelTables.tileRows[row][6];
                        break;
                    }
                    // End of level: a row of a later level reached while transitionPending, or
                    // exitPending at any unmatched row. Mode 0 shows banner 77 for exitPending,
                    // otherwise the results screen opens; pickup points and the best score are
                    // updated and saved, and the scan stops whether or not the save fails.
                    if(LevelTables.tileRows[row][0] > levelIndex && transitionPending || exitPending)
                    {
                        if(GameCanvas.mode == 0)
                        {
                            if(exitPending)
                            {
                                GameCanvas.messageId = 77;
                                GameCanvas.leftSoftKey = 9;
                                GameCanvas.rightSoftKey = 10;
                                cutsceneActive = true;
                            } else
                            {
                                levelEnding = true;
                            }
                        } else
                        {
                            levelEnding = true;
                        }
                        exitPending = false;
                        transitionPending = false;
                        if(levelIndex == 7)
                            saveResults();
                        for(byte counter = 0; counter < 4; counter++)
                            level.pickupCounts[counter][2] = (short)(level.pickupCounts[counter][0] * level.pickupCounts[counter][1]);

                        try
                        {
                            if(game.saveData.bestScores[levelIndex - 1] < LevelScene.score)
                                game.saveData.bestScores[levelIndex - 1] = LevelScene.score;
                            game.saveData.save(true);
                            break;
                        }
                        catch(Exception e)
                        {
                            break;
                        }
                    }
                    // In phase 1, once the last row (and in mode 0 row 28) has been consumed,
                    // exitPending is set and maxLevel raised to 7 and saved; a later row in the
                    // same pass can then take the end branch above.
                    if(phase == 1 && LevelTables.tileRows[LevelTables.tileRows.length - 1][4] == 0 && (GameCanvas.mode == 1 || GameCanvas.mode == 0 && LevelTables.tileRows[28][4] == 0))
                    {
                        exitPending = true;
                        game.saveData.maxLevel = 7;
                        try
                        {
                            game.saveData.save(true);
                        }
                        catch(Exception e) { }
                    }
                }
            }

        } else
        {
            // The hero switches to animation 0, resized to its first frame and moved so its bottom
            // sits where sequence 6's first frame would end.
            markerVisible = true;
            actorManager.hero.animation = 0;
            actorManager.hero.frame = 0;
            actorManager.hero.bounds.width = actorManager.animations.sequences[0].frames[0].imageWidth;
            actorManager.hero.bounds.height = actorManager.animations.sequences[0].frames[0].imageHeight;
            actorManager.hero.bounds.y += actorManager.animations.sequences[6].frames[0].imageHeight - actorManager.hero.bounds.height;
            actorManager.setWidth(actorManager.hero.bounds.width, actorManager.hero);
            actorManager.setHeight(actorManager.hero.bounds.height, actorManager.hero);
            actorManager.setY(actorManager.hero.bounds.y, actorManager.hero);
        }
        if(levelIndex == 7 && LevelTables.tileRows[25][4] == 0 || levelIndex == 5 && LevelTables.tileRows[16][4] == 0)
            introShown = true;
    }

    /**
     * When the hero is within ledgeRange of actorManager.ledgeY (or in animation 28) and outside
     * the excluded animations, some ground types switch it to animation 22 at an edge of
     * groundRect: types 5 or 3 unflipped put its right edge on the ground's right edge, types 6 or
     * 4 flipped put it at the left edge, both only from animations 18, 7, 30, 20 or 8.
     */
    public void checkLedges() {
        if((actorManager.ledgeY - player.groundRect.y < actorManager.ledgeRange || actorManager.hero.animation == 28) && actorManager.hero.animation != 22 && actorManager.hero.animation != 3 && actorManager.hero.animation != 21
                && actorManager.hero.animation != 17 && actorManager.hero.animation != 16 && actorManager.hero.animation != 6 && actorManager.hero.animation != 29 && actorManager.hero.animation != 26
                && actorManager.hero.animation != 19)
        {
            if(actorManager.groundType != 5 && actorManager.groundType != 3 || actorManager.hero.flipped)
            {
                if((actorManager.groundType == 6 || actorManager.groundType == 4) && actorManager.hero.flipped
                        && (actorManager.hero.animation == 18 || actorManager.hero.animation == 7 || actorManager.hero.animation == 30 || actorManager.hero.animation == 20 || actorManager.hero.animation == 8))
                {
                    actorManager.hero.animation = 22;
                    actorManager.hero.frame = 0;
                    actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
                    actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                    actorManager.hero.bounds.y = player.groundRect.y;
                    actorManager.setY(actorManager.hero.bounds.y, actorManager.hero);
                    actorManager.hero.bounds.x = player.groundRect.x;
                    actorManager.setX(actorManager.hero.bounds.x, actorManager.hero);
                }
            } else
            if(actorManager.hero.animation == 18 || actorManager.hero.animation == 7 || actorManager.hero.animation == 30 || actorManager.hero.animation == 20 || actorManager.hero.animation == 8)
            {
                actorManager.hero.animation = 22;
                actorManager.hero.frame = 0;
                actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
                actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                actorManager.hero.bounds.y = player.groundRect.y;
                actorManager.setY(actorManager.hero.bounds.y, actorManager.hero);
                actorManager.hero.bounds.x = player.groundRect.x + player.groundRect.width - actorManager.hero.bounds.width;
                actorManager.setX(actorManager.hero.bounds.x, actorManager.hero);
            }
            // Types 10 and 11 only catch animation 28: type 10 unflipped moves the hero to the
            // right edge if it is left of the ground, type 11 flipped to the left edge if it
            // reaches more than 16 pixels in.
            if(actorManager.groundType == 10 && !actorManager.hero.flipped)
            {
                if(actorManager.hero.animation == 28)
                {
                    actorManager.hero.animation = 22;
                    actorManager.hero.frame = 0;
                    actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
                    actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                    actorManager.hero.bounds.y = player.groundRect.y;
                    actorManager.setY(actorManager.hero.bounds.y, actorManager.hero);
                    if(actorManager.hero.bounds.x < player.groundRect.x)
                    {
                        actorManager.hero.bounds.x = player.groundRect.x + player.groundRect.width - actorManager.hero.bounds.width;
                        actorManager.setX(actorManager.hero.bounds.x, actorManager.hero);
                    }
                }
            } else
            if(actorManager.groundType == 11 && actorManager.hero.flipped && actorManager.hero.animation == 28)
            {
                actorManager.hero.animation = 22;
                actorManager.hero.frame = 0;
                actorManager.hero.bounds.width = actorManager.frameWidth(actorManager.hero.animation, actorManager.hero.frame);
                actorManager.hero.bounds.height = actorManager.frameHeight(actorManager.hero.animation, actorManager.hero.frame);
                actorManager.hero.bounds.y = player.groundRect.y;
                actorManager.setY(actorManager.hero.bounds.y, actorManager.hero);
                if(actorManager.hero.bounds.x + actorManager.hero.bounds.width > player.groundRect.x + 16)
                {
                    actorManager.hero.bounds.x = player.groundRect.x;
                    actorManager.setX(actorManager.hero.bounds.x, actorManager.hero);
                }
            }
        }
    }

    /**
     * Unloads the sprite and drops it; a second call does nothing since the field is null, and
     * checkEvents skips item rows until loadItemSprite sets it again.
     */
    public void releaseItemSprite() {
        if(itemSprite != null)
        {
            itemSprite.unload();
            itemSprite.removeActor(itemSprite.actor);
            itemSprite = null;
        }
    }

    /**
     * Same as releaseItemSprite for the dialog portrait; initHeroSprite creates a new one.
     */
    public void releaseHeroSprite() {
        if(heroSprite != null)
        {
            heroSprite.unload();
            heroSprite.removeActor(heroSprite.actor);
            heroSprite = null;
        }
    }

    /**
     * Frees the current level's data but keeps the helper objects for the next load; destroying
     * mapImage makes loadLevelResources decode a new one. Enemy shots are released and dropped.
     */
    public void unloadLevel() {
        player.unload();
        level.unload();
        actorManager.unload();
        if(actorManager.weapon != null)
            actorManager.weapon.reset();
        if(actorManager.shots != null)
            actorManager.shots.clear();
        if(monsterManager != null)
            monsterManager.unload();
        if(mapImage != null)
        {
            mapImage.destroy();
            mapImage = null;
        }
        monsterManager.releaseShots();
        if(monsterManager.shots != null)
        {
            monsterManager.shots.clear();
            monsterManager.shots = null;
        }
    }

    /**
     * Releases and drops the helpers and images so loadScene rebuilds them through its null
     * checks; effectLayer, itemArea, bannerArea and clockImage are kept.
     */
    public void releaseAll() {
        actorManager.release();
        monsterManager.release();
        player.release();
        level.release();
        healthManager.release();
        releaseItemSprite();
        releaseHeroSprite();
        if(backgroundImage != null)
        {
            backgroundImage.destroy();
            backgroundImage = null;
        }
        if(player != null)
            player = null;
        if(actorManager != null)
            actorManager = null;
        if(monsterManager != null)
            monsterManager = null;
        if(level != null)
            level = null;
        if(textArea != null)
            textArea = null;
        if(healthManager != null)
            healthManager = null;
        if(mapImage != null)
        {
            mapImage.destroy();
            mapImage = null;
        }
        if(hudImage != null)
        {
            hudImage.destroy();
            hudImage = null;
        }
        if(healthBarImage != null)
        {
            healthBarImage.destroy();
            healthBarImage = null;
        }
        if(iconImage != null)
        {
            iconImage.destroy();
            iconImage = null;
        }
    }

    public void pause() {
    }

    /**
     * keep true leaves everything in place for activate(true); false frees everything and resets
     * the flags for a new game.
     */
    public void deactivate(boolean keep) {
        if(!keep)
        {
            releaseAll();
            resetForNewGame();
        }
    }

    /**
     * update is skipped while reloading, but paint still runs because it counts the loading frames
     * and starts the reload.
     */
    public void tick() {
        if(!game.reloading)
            update();
        paint(game.graphics);
    }

    public void stop() {
    }

    // Returns 1 when the rectangle overlaps the view at the given camera offset.
    public byte isOnScreen(Rect rect, int camX, int camY) {
        // Each axis overlaps if either edge of the rectangle lies inside the view or the rectangle
        // spans the view's near edge; with camera x 100 and a 176-pixel screen, a rectangle from x
        // 60 to 110 passes by the second test.
        if((Math.abs(camX) <= rect.x && Math.abs(camX) + GameCanvas.screenWidth >= rect.x
                || Math.abs(camX) <= rect.x + rect.width && Math.abs(camX) + GameCanvas.screenWidth >= rect.x + rect.width
                || rect.x <= Math.abs(camX) && rect.x + rect.width >= Math.abs(camX)) && (Math.abs(camY) <= rect.y
                && Math.abs(camY) + GameCanvas.screenHeight >= rect.y
                || Math.abs(camY) <= rect.y + rect.height && Math.abs(camY) + GameCanvas.screenHeight >= rect.y + rect.height
                || rect.y <= Math.abs(camY) && rect.y + rect.height >= Math.abs(camY)))
            return 1;
        return 0;
    }

    // Draws an arrow at the screen edge towards the boss while it is off screen.
    public void drawBossPointer() {
        // Directions are laid out like a 3-by-3 keypad: 1 top-left, 2 top, 3 top-right, 4 left, 6
        // right, 7 bottom-left, 8 bottom, 9 bottom-right, each with its own 19-pixel column in
        // iconImage.
        short camX = (short)getCameraX();
        short camY = (short)getCameraY();
        short bossX = (short)monsterManager.enemies[0].hitBox.x;
        short bossY = (short)monsterManager.enemies[0].hitBox.y;
        int direction = 0;
        short arrowX = 0;
        short arrowY = 0;
        short[] frameOffsets = {0, 0, 19, 38, 57, 0, 76, 95, 114, 133};
        // The boss is enemies[0]; while it is on screen direction stays 0 and nothing is drawn.
        // Its position is its hitbox's top-left corner, so it counts as right of the screen once
        // that corner is past the right edge.
        if(isOnScreen(monsterManager.enemies[0].hitBox, camX, camY) == 0)
        {
            if(bossX - camX > GameCanvas.screenWidth)
            {
                if(bossY - camY > GameCanvas.screenHeight)
                {
                    direction = 9;
                    arrowX = (short)(GameCanvas.screenWidth - 19);
                    arrowY = (short)(GameCanvas.screenHeight - 19);
                } else
                if(bossY - camY < 0)
                {
                    direction = 3;
                    arrowX = (short)(GameCanvas.screenWidth - 19);
                    arrowY = 0;
                } else
                {
                    direction = 6;
                    arrowX = (short)(GameCanvas.screenWidth - 19);
                    arrowY = (short)(GameCanvas.screenHeight - 19 >> 1);
                }
            } else
            if(bossX - camX < 0)
            {
                if(bossY - camY > GameCanvas.screenHeight)
                {
                    direction = 7;
                    arrowX = 0;
                    arrowY = (short)(GameCanvas.screenHeight - 19);
                } else
                if(bossY - camY < 0)
                {
                    direction = 1;
                    arrowX = 0;
                    arrowY = 0;
                } else
                {
                    direction = 4;
                    arrowX = 0;
                    arrowY = (short)(GameCanvas.screenHeight - 19 >> 1);
                }
            } else
            {
                if(bossY - camY > GameCanvas.screenHeight)
                {
                    direction = 8;
                    arrowX = (short)(GameCanvas.screenWidth - 19 >> 1);
                    arrowY = (short)(GameCanvas.screenHeight - 19);
                } else
                if(bossY - camY < 0)
                {
                    direction = 2;
                    arrowX = (short)(GameCanvas.screenWidth - 19 >> 1);
                    arrowY = 0;
                } else
                {
                    // Off screen yet inside both ranges leaves direction 5, drawn at 0,0 from the
                    // strip's first column.
                    direction = 5;
                }
            }
        }
        // Not drawn while the pause menu shows.
        if(!interactionActive && direction != 0)
            game.graphics.drawRegion(iconImage, arrowX, arrowY, frameOffsets[direction], 0, 19, 19, 0, 1);
    }
}
