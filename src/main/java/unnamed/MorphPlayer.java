/*
 * Runs the player as a state machine over sprite animation groups: setForm loads one of two sprite
 * sets, and only the first gets a projectile group. transform places the player on a start row and
 * aims the camera there, and handleKeyCode turns keys into requested states. Each tickAnimation
 * commits a pending request, but only while idle (state 6) at frame 0. It then advances the frame
 * and, once a group's frameCount is reached, moves to the next state. transform and tickAnimation
 * read the tileMap that setForm loads, and state is shared through the animState cursor and static
 * fields such as form and finished.
 */
package unnamed;

/**
 * Extends Actor, whose tileMap, animate, updateCursor and getFrameRect are used here.
 */
public final class MorphPlayer extends Actor {
    /**
     * Supplies the sound settings and the screen whose elapsed time drives the cooldown countdown.
     */
    private MenuScreen gameContext;
    LevelScreen world;
    /**
     * Static, so it is shared by every instance; it is set once state 4 runs out of frames, and
     * from then on tickAnimation makes no state changes, though it still clears pushing.
     */
    public static boolean finished;
    /**
     * Counts presses of key 53/-5 while idle or in shot states 1 and 24, from 0 up to maxEnergy.
     * States 2 and 25 reset it to 0, and at the end of state 1 a value above lowEnergyThreshold
     * leads to the charged shot.
     */
    private byte energy;
    private static byte maxEnergy = 3;
    private static byte lowEnergyThreshold = 1;
    /**
     * Static; setForm sets it to 0 or 1, and several branches also test 2 and 3. Sprite loading,
     * projectile firing and sounds depend on it.
     */
    public static byte form;
    /**
     * Set by the facing keys during state 28 for forms 1 and 2, it makes each tick move the player
     * 6 pixels; it is cleared after any tick outside states 28, 1, 24 and 26.
     */
    private boolean pushing;
    /**
     * Only the values 1 and 5 are tested, in the 56/-2 key handler, to allow state 23.
     */
    public byte collisionMode;
     /**
      * Holds the animation state. direction is the current state and sprite group index, timer is
      * the frame within it, and frame is the requested next state. jumping marks a pending
      * request, phase is the state that follows 16, and visible is the facing, which flips frame
      * and spawn offsets and push direction.
      */
     Cursor animState;
     /**
      * Group of three projectile sprites; a sprite with blinking set is in flight, and a shot only
      * spawns into one whose flag is clear.
      */
     SpriteGroup projectiles;
    /**
     * Takes bounds.top at the moment a requested state is committed.
     */
    public int savedY;
    public byte fallbackState;
    /**
     * While cooldownActive is true, tickAnimation subtracts the screen's elapsed time from
     * cooldownRemaining on each tick and clears the flag once the value reaches zero or below.
     */
    public boolean cooldownActive;
    public long cooldownRemaining;

    /**
     * The cursor is built here, but no sprites exist until setForm loads a tileMap.
     */
    public MorphPlayer(LevelScreen world, MenuScreen gameContext) {
        this.gameContext = gameContext;
        this.world = world;
        animState = new Cursor(this);
    }

    /**
     * Runs the actor animation, then (for form 0) animates the projectiles, moves the cursor and
     * updates the projectiles, in that order.
     */
    public final void update() {
MorphPlayer self = this;
        animate();

        if (form == 0) { // 0=HB
            if (self.projectiles != null) {
                SpriteGroup projectiles;
                (projectiles = self.projectiles).animate();
            }
        }
          
MorphPlayer self2 = this;
        updateCursor(animState);

        if (form == 0) {
            if (self2.projectiles != null) {
                self2.projectiles.updateAll();
                self2.projectiles = null;
            }
        }
    }

    /**
     * Maps 1–4 to form 0 with a fresh projectile group and 5–7 to form 1. Any other value leaves
     * the static form as it was, and the second switch then reloads sprites for that current form.
     */
    public final void setForm(byte f) {
        switch (f) {
            case 1:
            case 2:
            case 3:
            case 4:
                form = 0;
                // Created before the sprite switch, which loads the projectile images into it.
                projectiles = new SpriteGroup(this);
                fallbackState = 48;
                break;

            case 5:
            case 6:
            case 7:
                form = 1;
                fallbackState = 60;
        }

        // load the sprites of the selected form
        switch (form) {
            // Form 0 loads a shared sheet plus its own sheet as labels, then its animation data,
            // then the projectile graphics.
            case 0: // 0=HB
                 tileMap = new TileMap();
                String[] paths = {"/morph_spr.png", "/heatblast.png"};
                tileMap.loadLabels(paths);

                tileMap.loadTiles("/heatblast.ani");

                projectiles.loadFromStrings("/fireball.png", "/fireball.ani");
                break;
            // Form 1 loads the same shared sheet with its own sheet and has no projectile group.
            case 1: // 1=WM
                String[] paths2 = new String[2];
                paths2[0] = "/morph_spr.png";
                paths2[1] = "/wildmutt.png";
                   tileMap = new TileMap();
                tileMap.loadLabels(paths2);
                tileMap.loadTiles( "/wildmutt.ani");
                break;
        }
    }

    // Places the player at the start position of the given level and moves the camera there.
    public final void transform(byte animIndex) {
        // Starts in idle state 6 at frame 0 with visible false, so a pending request can be
        // committed on the next tick.
        animState.direction = 6;
        animState.visible = false;
        animState.timer = 0;

        // The size of the first part of idle group 6 becomes the start width and height, later
        // copied into bounds; the tileMap must already be loaded by setForm.
        int startX = this.tileMap.groups[ animState.direction].parts[ 0].width;
        int startY = this.tileMap.groups[ animState.direction].parts[ 0].height;
        Cursor.setStartX( animState,  startX);
        Cursor.setStartY( animState,  startY);

        // lv is the start row in tiles
        int lv = 0;
        // Each case sets Y to lv times 12 minus the idle height, so the player's bottom edge lies
        // on the top of tile row lv; e.g. case 1 gives 39 × 12 = 468, minus startY. Values outside
        // 1–7 leave the cursor position unchanged and lv at 0.
        switch (animIndex) {
            case 1:
                Cursor.setCurrentX( animState,  48);
                Cursor.setCurrentY( animState,  468 - startY);
                lv = 39;
                break;
            case 2:
                Cursor.setCurrentX( animState,  12);
                Cursor.setCurrentY( animState,  348 - startY);
                lv = 29;
                break;
            case 3:
                Cursor.setCurrentX( animState,  24);
                Cursor.setCurrentY( animState,  216 - startY);
                lv = 18;
                break;
            case 4:
                Cursor.setCurrentX( animState,  24);
                Cursor.setCurrentY( animState,  468 - startY);
                lv = 39;
                break;

            case 5:
                Cursor.setCurrentX( animState,  36);
                Cursor.setCurrentY( animState,  228 - startY);
                lv = 19;
                break;
            case 6:
                Cursor.setCurrentX( animState,  12);
                Cursor.setCurrentY( animState,  708 - startY);
                lv = 59;
                break;
            case 7:
                Cursor.setCurrentX( animState,  60);
                Cursor.setCurrentY( animState,  96 - startY);
                lv = 8;
                break;
        }

        // Camera X is the player X minus world.groundLevel, and camera Y is the start row's pixel
        // Y minus the screen height, each clamped at 0; e.g. lv 39 gives 468 − screenHeight when
        // that is positive.
        LevelScreen.setCamera(Cursor.getCurrentX( animState) - world.groundLevel <= 0 ? 0 : Cursor.getCurrentX( animState) - world.groundLevel,
                     lv * 12 - MenuScreen.screenHeight <= 0 ? 0 : lv * 12 - MenuScreen.screenHeight);
        world.updateCameraFollow();
        // bounds is filled from the cursor after the camera is set; the tick and key code then
        // work on bounds rather than on the cursor.
        this.animState.bounds.left = Cursor.getCurrentX( animState);
        this.animState.bounds.top = Cursor.getCurrentY( animState);
        this.animState.bounds.width = Cursor.getStartX( animState);
        this.animState.bounds.height = Cursor.getStartY( animState);
    }

    /**
     * Called once per frame. Most states add 1 to timer and, when it reaches the group's
     * frameCount, move on, restarting at frame 0 for idle and frame 1 otherwise. States 20 and 29
     * loop, and state 4 holds its last frame.
     */
    public final void tickAnimation() {
        if (!finished) {
            // A request from handleKeyCode is committed only while idle at frame 0. Idle resets
            // timer to 0 each time its loop ends, so a request waits for the current idle loop to
            // finish.
            if ( animState.jumping && animState.direction == 6 &&  animState.timer == 0) {
                 animState.jumping = false;
                 animState.direction = animState.frame;
                savedY = animState.bounds.top;
            }
            if (cooldownActive) {
                cooldownRemaining -= gameContext.screen.elapsed();
                if (cooldownRemaining <= 0) {
                    cooldownActive = false;
                }
            }

            switch (animState.direction) {
            // When state 0 ends, the player returns to idle and is dropped onto row 39 for level 1
            // (which also unlocks door 0) or row 19 for level 5, the same rows transform uses for
            // 1 and 5. Other levels keep row 0, so top becomes minus the idle height.
            case 0:
                if ( MenuScreen.languageLocked == 0) {
                    // While languageLocked is 0, the level timer's last time is refreshed on every
                    // tick of this state.
                    world.levelTimer.setLastTime(world.levelTimer.getElapsedMillis());
                }
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                     animState.direction = 6;
                     animState.timer = 0;
                    int lvn = 0;
                    switch (LevelScreen.currentLevel) {
                        case 1:
                            world.map.unlockedDoors[0] = true;
                            lvn = 39;
                            break;
                        case 5:
                            lvn = 19;
                            break;
                    }
                     animState.bounds.top = (lvn * 12) - tileMap.groups[ animState.direction].parts[ 0].height;
                }
                break;
            case 1: // shot
                // The spawn happens once, on the tick that is entered with timer 3, before the
                // increment.
                if ((form == 0 || form == 3) && animState.timer == 3) {
                        // Uses the first of the three projectiles not yet blinking; the break
                        // stops after one, and if all three are in flight there is neither a shot
                        // nor a sound.
                        for (int i = 0; i < 3; i++) {
                            if (!projectiles.sprites[i].blinking) {
                                if (Settings.soundOn) {
                                    gameContext.settings.playSound(2);
                                }
                                // spawn the projectile at the last part of the firing frame
                                int cx = tileMap.groups[1].parts[ 3].subParts[tileMap.groups[1].parts[ 3].count - 1].tileIndex;
                                byte ti = tileMap.groups[1].parts[ 3].subParts[tileMap.groups[1].parts[ 3].count - 1].tileSet;
                                projectiles.sprites[i].direction = 0;
                                projectiles.sprites[i].timer = 0;
                                projectiles.sprites[i].bounds.width = getFrameRect(projectiles.sprites[i].direction, projectiles.sprites[i].timer);
                                // When visible is true, X is the player's left plus that tile's
                                // width minus the projectile width; otherwise it is the sub-part's
                                // offsetX. Y adds the sub-part's offsetY plus 5.
                                projectiles.sprites[i].bounds.left =  this.animState.bounds.left + (animState.visible ? (tileMap.tiles[ti][cx].width - projectiles.sprites[i].bounds.width)
                                            : tileMap.groups[1].parts[ 3].subParts[tileMap.groups[1].parts[ 3].count - 1].offsetX);
                                projectiles.sprites[i].bounds.top =  this.animState.bounds.top + tileMap.groups[1].parts[ 3].subParts[tileMap.groups[1].parts[ 3].count - 1].offsetY + 5;
                                int x = projectiles.sprites[i].bounds.left;
                                Cursor.setCurrentX(animState, x);
                                int y = projectiles.sprites[i].bounds.top;
                                Cursor.setCurrentY(animState, y);
                                projectiles.sprites[i].blinking = true;
                                break;
                            }
                        }
                }
                 animState.timer++;
                // With lowEnergyThreshold 1, at least 2 presses lead to charged shot 24 unless
                // form is 2; e.g. one press from idle starts the shot and one more during it
                // brings energy to 2. Otherwise state 2 ends the sequence and resets energy.
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    if (energy > lowEnergyThreshold && form != 2) {
                         int colorCondition;
                        // Only form 1 plays sound 2 on entering the charged shot.
                        if (form == 1) {
                            colorCondition = 2;
                             if (Settings.soundOn) {
                                gameContext.settings.playSound(colorCondition);
                            }
                        }
                        animState.direction = 24;
                        animState.timer = 1;
                    } else {
                        animState.direction = 2;
                        animState.timer = 1;
                    }
                }
                break;
            case 2:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    energy = 0;
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 3:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                    world.map.inputLocked = false;
                }
                break;
            case 4:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                     // Clamps to the last frame so state 4 holds on it; finished then blocks all
                     // further state changes.
                     animState.timer = tileMap.groups[ animState.direction].frameCount - 1;
                    finished = true;
                    // The popup is set up only once, guarded by messageShown. A stage index above
                    // 0 releases a message and sets frame 6; otherwise the player is marked dead.
                    // difficulty gets a value that depends on the branch and on languageLocked.
                    if (!world.messageShown) {
                        if (LevelScreen.getStageIndex() > 0) {
                            world.releaseMessage();
                            animState.frame = 6;
                            LevelScreen.popupActive = true;
                            MenuScreen.difficulty = 0x3f;
                        } else {
                            world.playerDead = true;
                            LevelScreen.popupActive = true;
                            if ( MenuScreen.languageLocked == 0) {
                                MenuScreen.difficulty = 65;
                            } else {
                                MenuScreen.difficulty = 50;
                            }
                        }
                        MenuScreen.popupLeftKey = 9;
                        MenuScreen.popupRightKey = 10;
                    }
                }
                break;
            case 5:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 6: // idle loop
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            // States 7, 8, then 17 (or 20 for form 3) form the chain that state 16 enters with
            // phase 7, as requested by keys 49 and 51.
            case 7:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 8;
                     animState.timer = 1;
                }
                break;
            case 8:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 17;
                    if (form == 3) {
                        animState.direction = 20;
                    }
                     animState.timer = 1;
                }
                break;
            case 9:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 10;
                     animState.timer = 1;
                    // States 9 and 10 alternate until a key has set inputReleased while no enemy
                    // is active; they then leave through 14 or 15, and the flag is consumed here.
                    if (world.inputReleased && !world.enemyActive) {
                        animState.direction = 14;
                         animState.timer = 1;
                        world.inputReleased = false;
                    }
                }
                break;
            case 10:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 9;
                     animState.timer = 1;
                    if (world.inputReleased && !world.enemyActive) {
                        animState.direction = 15;
                         animState.timer = 1;
                        world.inputReleased = false;
                    }
                }
                break;
            case 11:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 13;
                     animState.timer = 1;
                    // shotQueued, which is set at the end of a tick in which enemyActive was true,
                    // sends state 11 to 12 and on into the 9/10 loop; otherwise 11 ends through
                    // 13.
                    if (world.shotQueued) {
                        animState.direction = 12;
                         animState.timer = 1;
                    }
                }
                break;
            case 12:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 9;
                     animState.timer = 1;
                }
                break;
            case 13:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 14:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 15:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 16:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    // State 16 hands over to the phase stored by the key handler: 18 for key
                    // 50/-1, or 7 for keys 49 and 51.
                    animState.direction = animState.phase;
                     animState.timer = 1;
                }
                break;
            case 21:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 17:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 20:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    // State 20 repeats from frame 1; within this class only transform moves it
                    // back to idle.
                    animState.direction = 20;
                     animState.timer = 1;
                }
                break;
            case 18:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 19;
                     animState.timer = 1;
                }
                break;
            case 19:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 21;
                     animState.timer = 1;
                }
                break;
            case 22:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    // Input is locked when 22 hands over to 3 and unlocked again when 3 finishes.
                    world.map.inputLocked = true;
                    animState.direction = 3;
                     animState.timer = 1;
                }
                break;
            case 23:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 20;
                     animState.timer = 1;
                }
                break;
            case 24: // charged shot
                // The charged shot spawns on the tick entered with timer 1, the frame that state 1
                // switches in on, and takes its spawn point from part 1 of group 24.
                if ((form == 0 || form == 3) && animState.timer == 1) {
                    for (int i = 0; i < 3; i++) {
                        if (!projectiles.sprites[i].blinking) {
                            if (Settings.soundOn) {
                                gameContext.settings.playSound(2);
                            }
                                // spawn the projectile at the last part of the firing frame
                                int cx = tileMap.groups[24].parts[ 1].subParts[tileMap.groups[24].parts[ 1].count - 1].tileIndex;
                                byte ti = tileMap.groups[24].parts[ 1].subParts[tileMap.groups[24].parts[ 1].count - 1].tileSet;
                                projectiles.sprites[i].direction = 0;
                                projectiles.sprites[i].timer = 0;
                                projectiles.sprites[i].bounds.width = getFrameRect(projectiles.sprites[i].direction, projectiles.sprites[i].timer);
                                projectiles.sprites[i].bounds.left =  this.animState.bounds.left + (animState.visible ? (tileMap.tiles[ti][cx].width - projectiles.sprites[i].bounds.width)
                                        : tileMap.groups[24].parts[ 1].subParts[tileMap.groups[24].parts[ 1].count - 1].offsetX);
                                projectiles.sprites[i].bounds.top =  this.animState.bounds.top + tileMap.groups[24].parts[ 1].subParts[tileMap.groups[24].parts[ 1].count - 1].offsetY + 5;
                                int x = projectiles.sprites[i].bounds.left;
                                Cursor.setCurrentX(animState, x);
                                int y = projectiles.sprites[i].bounds.top;
                                Cursor.setCurrentY(animState, y);
                                projectiles.sprites[i].blinking = true;
                            break;
                        }
                    }
                }
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 25;
                     animState.timer = 1;
                }
                break;
            case 25:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    // State 25 closes the charged shot and empties the energy.
                    energy = 0;
                    animState.direction = 6;
                     animState.timer = 0;
                }
                break;
            case 27:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                     animState.direction = 6;
                     animState.timer = 0;
                }
                break;

            case 28:
                 animState.timer++;
                // While pushing, each tick moves the player 6 pixels: right when visible is false,
                // left when it is true.
                if (pushing) {
                    if (!animState.visible) {
                        animState.bounds.left += 6;
                    } else {
                        animState.bounds.left -= 6;
                    }
                }
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                    animState.direction = 29;
                     animState.timer = 1;
                }
                break;

            case 29:
                 animState.timer++;
                if ( animState.timer >= tileMap.groups[ animState.direction].frameCount) {
                     // At the end, timer drops back 3 frames, so state 29 keeps cycling its last
                     // three frames; e.g. frameCount 8 loops frames 5, 6 and 7.
                     animState.timer = tileMap.groups[ animState.direction].frameCount - 3;
                }
                break;
            default:
                break;
            }

            // Runs after the switch so the frame offsets match the state and timer just set.
            updateAnimationFrame();

            // An enemyActive raised during this tick becomes shotQueued and is then cleared, so
            // state 11 sees it when it ends.
            if (world.enemyActive) {
                world.shotQueued = true;
            }
            if (world.enemyActive) {
                world.enemyActive = false;
            }
        }
        // Runs even when finished; pushing survives only in states 28, 1, 24 and 26.
        if ( animState.direction != 28 && animState.direction != 1 && animState.direction != 24 && animState.direction != 26) {
            pushing = false;
        }
    }

    public final void updateAnimationFrame() {
        // When visible is true, the frame's left offset is negated, which moves it to the other
        // side of the anchor.
        animState.previousBounds = tileMap.getFrame(animState.direction, (short)  animState.timer);
        if (animState.visible) {
            animState.previousBounds.left = -animState.previousBounds.left;
        }
    }

    /**
     * Actions either set a request (frame plus jumping) that tickAnimation commits later, or
     * change facing, energy or the world's input flags; nothing is done while a request is
     * pending.
     */
    protected final void handleKeyCode(int key) {
        // ignore input while a state change is pending
        if (!animState.jumping) {
            switch (key) {
            // These keys are accepted but do nothing.
            case -7:
            case 55:
            case 57:
                break;
            case -5:
            case 53:
                // Energy grows while idle or in shot states 1 and 24, capped at maxEnergy (3).
                if (animState.direction == 6 || animState.direction == 1 || animState.direction == 24) {
                    if (energy < maxEnergy) {
                        energy++;
                    }
                }
                // From idle, the press requests shot state 1. In any of states 9 to 15 it clears
                // enemyActive and shotQueued and sets inputReleased, which lets 9 or 10 exit
                // through 14 or 15.
                if (animState.direction == 6) {
                    if (form == 1
                            || form == 2) {
                        if (Settings.soundOn) {
                            gameContext.settings.playSound(2);
                        }
                    }
                    animState.frame = 1;
                    animState.jumping = true;
                } else if (animState.direction == 11 || animState.direction == 13 || animState.direction == 12 || animState.direction == 9 || animState.direction == 10 || animState.direction == 14
                        || animState.direction == 15) {
                    world.enemyActive = false;
                    world.shotQueued = false;
                    world.inputReleased = true;
                }
                break;
            case -4:
            case 54:
                if (animState.direction == 6) {
                    // Requests state 11 only when the player already faces this way (visible
                    // false). Otherwise the press just turns the player and the idle projectiles,
                    // leaving those in flight unchanged.
                    if ( !animState.visible) {
                        animState.frame = 11;
                        animState.jumping = true;
                    }
                    animState.visible = false;
                    if (form == 0 || form == 3) {
                        for (int i = 0; i < 3; i++) {
                            if (!projectiles.sprites[i].blinking) {
                                projectiles.sprites[i].visible = false;
                            }
                        }
                    }
                } else if (animState.direction == 11 || animState.direction == 13 || animState.direction == 12 || animState.direction == 9 || animState.direction == 10 || animState.direction == 14
                        || animState.direction == 15) {
                    // In states 9 to 15 the release only counts while the player faces the other
                    // way (visible true).
                    if ( animState.visible == true) {
                        world.enemyActive = false;
                        world.shotQueued = false;
                        world.inputReleased = true;
                    }
                } else if (form == 1 && (animState.direction == 28 || animState.direction == 29) || form == 2 && (animState.direction == 18 || animState.direction == 19)) {
                    animState.visible = false;
                }
                // In state 28, forms 1 and 2 start pushing this way, and tickAnimation then moves
                // them 6 pixels per tick.
                if (form == 2 || form == 1) {
                    if (animState.direction == 28) {
                        pushing = true;
                        animState.visible = false;
                    }
                }
                break;
            case -3:
            case 52:
                if (animState.direction == 6) {
                    // Mirrors the 54/-4 case, with visible true as the target facing.
                    if ( animState.visible) {
                        animState.frame = 11;
                        animState.jumping = true;
                    }
                     animState.visible = true;
                    if (form == 0 || form == 3) {
                        for (int i = 0; i < 3; i++) {
                            if (!projectiles.sprites[i].blinking) {
                                projectiles.sprites[i].visible = true;
                            }
                        }
                    }
                } else if (animState.direction == 11 || animState.direction == 13 || animState.direction == 12 || animState.direction == 9 || animState.direction == 10 || animState.direction == 14
                        || animState.direction == 15) {
                    if ( animState.visible == false) {
                        world.enemyActive = false;
                        world.shotQueued = false;
                        world.inputReleased = true;
                    }
                } else if (form == 1 && (animState.direction == 28 || animState.direction == 29) || form == 2 && (animState.direction == 18 || animState.direction == 19)) {
                    animState.visible = true;
                }
                if (form == 2 || form == 1) {
                    if (animState.direction == 28) {
                        pushing = true;
                        animState.visible = true;
                    }
                }
                break;
            case -2:
            case 56:
                if (animState.direction == 6) {
                    // Gives the tile row and column of the bottom-right corner, at 12 pixels per
                    // tile; after transform case 1 the bottom is 468, so the row is 39, the row
                    // under the feet.
                    int jumpTileY = (animState.bounds.top + animState.bounds.height) / 12;
                    int jumpTileX = (animState.bounds.left + animState.bounds.width) / 12;
                    // collisionMode 1 always allows state 23, while mode 5 also needs the tile
                    // right of that column to be type 1; && binds tighter than ||.
                    if (collisionMode == 1 || collisionMode == 5 && (LevelMap.tileType(LevelMap.collisionMap.cells[jumpTileY][jumpTileX + 1]) == 1)) {
                        animState.frame = 23;
                        animState.jumping = true;
                        // align the player with the tiles it stands on
                        for (int i = animState.bounds.left / 12; i <= (animState.bounds.left + animState.bounds.width) / 12; i++) {
                            if (LevelMap.tileType(LevelMap.collisionMap.cells[jumpTileY][i]) == 1 || LevelMap.tileType(LevelMap.collisionMap.cells[jumpTileY][i]) == 6) {
                                continue;
                            }
                            if (i != animState.bounds.left / 12) {
                                if (i * 12 > animState.bounds.left + (animState.bounds.width >> 1)) {
                                    animState.bounds.left = i * 12 - animState.previousBounds.width;
                                } else {
                                    animState.frame = 6; // idle
                                }
                            }
                            break;
                        }
                        // Then scans right to left, skipping types 1 and 5. A blocking tile short
                        // of the rightmost column moves the player to just right of it if its
                        // right edge is left of the centre, else the request becomes idle. A
                        // blocking rightmost column returns at once and keeps the request.
                        for (int j = (animState.bounds.left + animState.bounds.width) / 12; j >= animState.bounds.left / 12; j--) {
                            if (LevelMap.tileType(LevelMap.collisionMap.cells[jumpTileY][j]) != 1 && LevelMap.tileType(LevelMap.collisionMap.cells[jumpTileY][j]) != 5) {
                                if (j != (animState.bounds.left + animState.bounds.width) / 12) {
                                    if (j * 12 + 12 < animState.bounds.left + (animState.bounds.width >> 1)) {
                                        animState.bounds.left = j * 12 + 12;
                                    } else {
                                        animState.frame = 6; // idle
                                    }
                                    break;
                                }
                                return;
                            }
                        }

                    }
                }
                break;
            case -1:
            case 50:
                if (animState.direction == 6) {
                    // Requests state 16, which then goes on to 18, 19 and 21 before returning to
                    // idle.
                    animState.frame = 16;
                    animState.phase = 18;
                    animState.jumping = true;
                } else if (animState.direction == 11 || animState.direction == 13 || animState.direction == 12 || animState.direction == 9 || animState.direction == 10 || animState.direction == 14
                        || animState.direction == 15) {
                    world.enemyActive = false;
                    world.shotQueued = false;
                    world.inputReleased = true;
                }
                break;
            case 49:
                if (animState.direction == 6) {
                     // Sets visible true (together with the idle projectiles) and requests 16,
                     // which leads to 7.
                     animState.visible = true;
                    if (form == 0 || form == 3) {
                        for (int i = 0; i < 3; i++) {
                            if (!projectiles.sprites[i].blinking) {
                                projectiles.sprites[i].visible = true;
                            }
                        }
                    }
                    animState.frame = 16;
                    animState.phase = 7;
                    animState.jumping = true;
                } else if (animState.direction == 11 || animState.direction == 13 || animState.direction == 12 || animState.direction == 9 || animState.direction == 10 || animState.direction == 14
                        || animState.direction == 15) {
                    world.enemyActive = false;
                    world.shotQueued = false;
                    world.inputReleased = true;
                }
                break;
            case 51:
                if (animState.direction == 6) {
                     // Same as key 49, but with visible false.
                     animState.visible = false;
                    if (form == 0 || form == 3) {
                        for (int i = 0; i < 3; i++) {
                            if (!projectiles.sprites[i].blinking) {
                                projectiles.sprites[i].visible = false;
                            }
                        }
                    }
                    animState.frame = 16;
                    animState.phase = 7;
                    animState.jumping = true;
                } else if (animState.direction == 11 || animState.direction == 13 || animState.direction == 12 || animState.direction == 9 || animState.direction == 10 || animState.direction == 14
                        || animState.direction == 15) {
                    world.enemyActive = false;
                    world.shotQueued = false;
                    world.inputReleased = true;
                }
                break;
            }
        }
    }

}
