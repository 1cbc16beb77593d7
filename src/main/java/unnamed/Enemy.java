/*
 * Loads a table of enemy records from a resource and drives each active record every frame through
 * one of three state machines, picked by the record's level: walkers and shooters (levels other
 * than 6 and 7), a lane-changing enemy (level 6) and a waypoint-following enemy with respawned
 * companions (level 7). A record's current animation cell doubles as its behaviour state: each
 * tick advances its frame, switches to a queued next state when the cell ends, reloads a per-frame
 * movement delta from the animation, and moveSprite applies that delta to the bounds. Contact and
 * projectile hits go to game.combatSystem.queue and set game.flashRequested, which update turns
 * into a hurt sound. Several fields are static, so phase, waypoint, stun and respawn timers are
 * shared by every Enemy instance. update and render index animations by record level and, for
 * levels 0, 2 and 6, read brain.slots, so initAnimations, initAi and loadSprites must run first.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Each SaveData record is used this way: level picks the animations slot and the update path,
 * maxLevel picks the behaviour variant and score, pageCount is the current animation cell and
 * state, count the frame within it, soundFlag the state queued for when the cell ends, state the
 * health, items the world bounds, itemsBackup the detection margins, and extras the movement delta
 * of the current frame.
 */
public final class Enemy {

    /**
     * Records filled by loadSprites; every loop here runs from 0 to count, so the array length and
     * count must agree.
     */
    public SaveData[] sprites;
    public DataReader io;
    /**
     * Eight slots indexed by a record's level and filled by initAnimations; a slot must be loaded
     * for every level that appears in the records.
     */
    public SpriteData[] animations;
    /**
     * Supplies overlay.frameMs, which all countdowns subtract each update, and the soundPlayer for
     * the hurt sound.
     */
    public GameMenuScreen map;
    public GameScreen game;
    public int count;
    /**
     * Shared stun flag for the level 6 record: while true, updateMovement pushes the record into
     * cells 14 and 15; the cell 15 countdown and the death cell clear it.
     */
    public static boolean stunned = false;
    public static boolean active = false;
    /**
     * Position in GameTables.FRAME_X, FRAME_Y and FRAME_SIZES for the level 7 route; it wraps to 0
     * past the end of FRAME_X.
     */
    public static short waypointIndex = 0;
    /**
     * Coordinates of the next waypoint, which patrol steers the record's centre toward.
     */
    public static short targetX;
    public static short targetY;
    /**
     * Consumed once by chooseNextState in cell 1 during phase 1 to queue cell 2.
     */
    public static boolean pendingJump = false;
    /**
     * Shared stage of the level 7 routine, read and advanced by chooseNextState and
     * updateAttackState; reset returns it to 0.
     */
    public static byte phase = 0;
    /**
     * Delay before updateSpawn may revive record 5; set to 4000 when a record finishes its death
     * cell in updateAnimation and counted down by frameMs.
     */
    public static long timer = 0L;
    /**
     * Like spawnCooldown, only zeroed by reset when the current level is 7.
     */
    public static long spawnTimer = 0L;
    /**
     * Direction code of the current route leg, from GameTables.FRAME_SIZES; patrol tests arrival
     * with 8 as decreasing x, 2 as increasing x, 4 as decreasing y and 1 as increasing y.
     */
    public short wallDir;
    public static long spawnCooldown = 0L;
    /**
     * x of the wall edge last met in updateDirection; variant 0 records only turn toward the
     * player once the player is past it.
     */
    public int lastWallX;
    /**
     * Makes an attack hurt at most once: set when a hit is queued in cell 12 (level 6), cell 6
     * (level 7) or by the level 6 projectile, and cleared when cells 12 or 13 (level 6) or cell 6
     * (level 7) end.
     */
    public boolean attackLock = false;
    /**
     * Projectile controller made by initAi; its slots are looked up by record index in update and
     * render.
     */
    public ActorController brain;
    /**
     * chasing and turning are chosen at hitType 18 tiles by updateTracking to steer the level 6
     * record toward the player's lane; both clear when the transition cell 6 ends or the player is
     * near.
     */
    public boolean chasing = false;
    public boolean turning = false;
    /**
     * Lane of the level 6 record, compared with actorManager.playerLane; on landing it is
     * recomputed from the tile row through findTileIndex.
     */
    public int lane = 0;

    /**
     * Only creates the reader and the empty animation slots; the records come later from
     * loadSprites.
     */
    public Enemy(GameScreen game, GameMenuScreen map) {
        io = new DataReader();
        this.map = map;
        this.game = game;
        animations = new SpriteData[8];
    }

    /**
     * Reads a short record count, then per record: four shorts of bounds, level, maxLevel,
     * starting cell, queued cell, facing flag, frame, inactive flag and health, then skips four
     * bytes, reads the two detection margins and the near flag, and discards one byte. The field
     * order must match the resource exactly or every later record is misread.
     */
    public final void loadSprites(int resourceId) {
        DataInputStream stream = ResourcePack.getStream(resourceId);
        this.count = DataReader.readShort(stream);
        this.sprites = new SaveData[this.count];

        for (short index = 0; index < this.count; ++index) {
            this.sprites[index] = new SaveData();
            this.sprites[index].items.left = DataReader.readShort(stream);
            this.sprites[index].items.top = DataReader.readShort(stream);
            this.sprites[index].items.width = DataReader.readShort(stream);
            this.sprites[index].items.height = DataReader.readShort(stream);
            this.sprites[index].level = DataReader.readByte(stream);
            this.sprites[index].maxLevel = DataReader.readByte(stream);
            this.sprites[index].pageCount = DataReader.readByte(stream);
            this.sprites[index].soundFlag = DataReader.readByte(stream);
            byte flag = DataReader.readByte(stream);
            // Flag bytes count as true only when equal to 1; any other value reads as false.
            this.sprites[index].facingLeft = (flag == 1);
            this.sprites[index].count = DataReader.readByte(stream);
            flag = DataReader.readByte(stream);
            this.sprites[index].inactive = (flag == 1);
            this.sprites[index].state = DataReader.readByte(stream);
            DataReader.skipBytes(4L, stream);
            this.sprites[index].itemsBackup.width = DataReader.readShort(stream);
            this.sprites[index].itemsBackup.height = DataReader.readShort(stream);
            flag = DataReader.readByte(stream);
            this.sprites[index].playerNear = (flag == 1);
            DataReader.readByte(stream);
            // Health comes from the combat stats table, overriding the stored value
            this.sprites[index].state = (byte) game.combatSystem.stats[4 + this.sprites[index].level].base;
            // Levels 6 and 7 get a second timer slot, used for the stun countdown (level 6) and
            // the cell 4 countdown (level 7); every level uses slot 0 as the attack cooldown.
            if (this.sprites[index].level != 6 && this.sprites[index].level != 7) {
                this.sprites[index].timestamps = new long[1];
            } else {
                this.sprites[index].timestamps = new long[2];
            }
        }

    }

    /**
     * Releases frames and cells of every loaded slot and nulls it so initAnimations can refill it;
     * empty slots are skipped.
     */
    public final void releaseAnimations() {
        for (int i = 0; i < 8; i++) {
            if (animations[i] != null) {
                animations[i].releaseFrames();
                animations[i].clearCells();
                animations[i] = null;
            }
        }
    }

    /**
     * Drops each record's bounds, margins and delta, then the records and the array; count keeps
     * its value.
     */
    public final void releaseSprites() {
        for (short i = 0; i < this.count; ++i) {
            if (this.sprites[i].items != null) {
                this.sprites[i].items = null;
            }

            if (this.sprites[i].itemsBackup != null) {
                this.sprites[i].itemsBackup = null;
            }

            if (this.sprites[i].extras != null) {
                this.sprites[i].extras = null;
            }

            if (this.sprites[i] != null) {
                this.sprites[i] = null;
            }
        }

        if (this.sprites != null) {
            this.sprites = null;
        }
    }

    /**
     * Animations go first, then records, then the reader; afterwards update and render need
     * initAnimations and loadSprites again.
     */
    public final void dispose() {
        releaseAnimations();
        releaseSprites();
        if (this.io != null) {
            this.io = null;
        }
    }

    /**
     * Returns shared and per-instance AI state to its start values; on level 7 it also clears the
     * spawn timers and parks records 1 to 5 as inactive and unpaused, which needs at least six
     * records when sprites is set.
     */
    public final void reset() {
        timer = 0L;
        waypointIndex = 0;
        pendingJump = false;
        phase = 0;
        chasing = false;
        turning = false;
        lane = 0;
        stunned = false;

        if (GameScreen.currentLevel == 7) {
            spawnTimer = 0L;
            spawnCooldown = 0L;

            if (this.sprites != null) {
                for (int i = 1; i <= 5; ++i) {
                    this.sprites[i].inactive = true;
                    this.sprites[i].paused = false;
                }

            }
        }
    }

    /**
     * Creates the projectile controller for the enemy type and loads its sequence from the two
     * resource ids; every type from 1 to 7 gets one, and any other type leaves brain as it was.
     */
    public final void initAi(byte type) {
        switch (type) {
            case 1:
            case 2:
            case 7:
                brain = new ActorController(this);
                brain.loadSequence(43008, 21505);
                break;
            case 3:
            case 4:
            case 6:
                brain = new ActorController(this);
                brain.loadSequence(44033, 22529);
                break;
            case 5:
                brain = new ActorController(this);
                brain.loadSequence(43010, 20481);
                break;
        }
    }

    /**
     * Fills only the slots the type's records use: types 1 and 2 slot 0, types 3 and 4 slots 2 and
     * 1, type 5 slot 6, type 6 slots 0, 1 and 2, and type 7 slots 0 and 7. Each slot has its
     * single frame set before load, and slots not named keep earlier content.
     */
    public final void initAnimations(byte type) {
        switch (type) {
            case 1:
            case 2:
                animations[0] = new SpriteData();
                animations[0].setSingleFrame(21506);
                animations[0].load(21504);
                return;
            case 3:
            case 4:
                animations[2] = new SpriteData();
                animations[2].setSingleFrame(22530);
                animations[2].load(22528);
                animations[1] = new SpriteData();
                animations[1].setSingleFrame(17409);
                animations[1].load(17408);
                return;
            case 5:
                animations[6] = new SpriteData();
                animations[6].setSingleFrame(43009);
                animations[6].load(20480);
                return;
            case 6:
                animations[0] = new SpriteData();
                animations[0].setSingleFrame(21506);
                animations[0].load(21504);
                animations[2] = new SpriteData();
                animations[2].setSingleFrame(22530);
                animations[2].load(22528);
                animations[1] = new SpriteData();
                animations[1].setSingleFrame(17409);
                animations[1].load(17408);
                return;
            case 7:
                animations[0] = new SpriteData();
                animations[0].setSingleFrame(21506);
                animations[0].load(21504);
                animations[7] = new SpriteData();
                animations[7].setSingleFrame(33794);
                animations[7].load(7169);
            default:
        }
    }

    /**
     * Advances the frame of a record outside levels 6 and 7 and applies the cell's exit rule once
     * the frame reaches the cell length: cells 0, 4, 5, 9, 10 and 11 return to idle at frame 0, 1
     * goes to 2, 6 goes to 7, and 2, 3, 7 and 8 continue with the queued state from frame 1.
     * Health at or below zero then forces the death cell 13, and updateFrame reloads the delta for
     * whatever cell results.
     */
    private void updateAnimation(byte index) {
        // An idle record still at frame 0 switches to its queued state before advancing; with 0
        // queued it just keeps idling.
        if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
            this.sprites[index].pageCount = this.sprites[index].soundFlag;
        }

        switch (this.sprites[index].pageCount) {
            case 0:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    // Idle loops back to frame 0, which is the moment updateState, later in the
                    // same update, uses to decide the next move.
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 1:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 2;
                    this.sprites[index].count = 1;
                }
                break;
            case 2:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    // Walk cells hand over to whatever updateState queued, such as 4 or 5 when the
                    // player is near or the other walk cell when not.
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 1;
                }
                break;
            case 3:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 1;
                }
                break;
            case 4:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 5:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 6:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 7;
                    this.sprites[index].count = 1;
                }
                break;
            case 7:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 1;
                }
                break;
            case 8:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 1;
                }
                break;
            case 9:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 10:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 11:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            // Melee cell: the frame counter passes 1 only once per run through the cell, so each
            // swing queues one hit.
            case 12:
                if (this.sprites[index].count == 1) {
                    game.combatSystem.queue((byte) 4, PlayerController.variant,
                            (short) 0, index);
                    this.game.flashRequested = true;
                }

                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                    // A finished swing leaves a 1000 cooldown before updateState may start
                    // another.
                    this.sprites[index].timestamps[0] = 1000L;
                }
                break;
            // Death cell: at its end the record is hidden and the shared respawn timer is set to
            // 4000; score is awarded unless paused is set, in which case paused is cleared
            // instead.
            case 13:
                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                    this.sprites[index].inactive = true;
                    timer = 4000L;
                    if (!this.sprites[index].paused) {
                        this.addScore(index);
                    } else {
                        this.sprites[index].paused = false;
                    }
                }
                break;
            case 14:
                // Launch the projectile on the shooting frame of the attack animation
                if ((this.sprites[index].level == 0 && this.sprites[index].count == 7
                        || this.sprites[index].level == 2
                        && this.sprites[index].count == 2) && !brain.slots[index].active) {
                    // The launch only happens while the record's slot is idle, so each record has
                    // at most one projectile in that slot.
                    brain.slots[index].box.left =
                            this.sprites[index].items.left
                                    + (this.sprites[index].facingLeft ? -1 : 1
                                    * animations[this.sprites[index].level].cells[14].frames[this.sprites[index].count].parts[animations[this.sprites[index].level].cells[14].frames[this.sprites[index].count].partCount
                                    - 1].offsetX);
                    // The start height is the record top plus the offsetY of the last part of the
                    // current attack frame.
                    brain.slots[index].box.top =
                            this.sprites[index].items.top + animations[this.sprites[index].level].cells[14].frames[this.sprites[index].count].parts[animations[this.sprites[index].level].cells[14].frames[this.sprites[index].count].partCount
                                    - 1].offsetY;
                    brain.slots[index].active = true;
                    brain.slots[index].facingLeft = this.sprites[index].facingLeft;
                }

                this.sprites[index].count++;
                if (this.sprites[index].count
                        >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                    // A completed shot leaves a 4000 cooldown.
                    this.sprites[index].timestamps[0] = 4000L;
                }
            default:
        }

        // Zero or negative health overrides any state chosen this frame unless the record is
        // already dying, so the death cell starts from frame 0 and is not restarted.
        if (this.sprites[index].state <= 0 && this.sprites[index].pageCount != 13) {
            this.sprites[index].pageCount = 13;
            this.sprites[index].count = 0;
        }

        this.updateFrame(index);
    }

    /**
     * Awards points by level and variant: level 0 gives 250, 350, 450 or 500 for variants 0 to 3,
     * level 1 gives 250 or 350 for variants 0 and 1, level 2 gives 400, 550, 650 or 750, and
     * levels 6 and 7 give 750 for any variant; every other combination adds nothing.
     */
    public final void addScore(byte index) {
        switch (this.sprites[index].level) {
            case 0:
                switch (this.sprites[index].maxLevel) {
                    case 0:
                        GameStats.score += 250;
                        return;
                    case 1:
                        GameStats.score += 350;
                        return;
                    case 2:
                        GameStats.score += 450;
                        return;
                    case 3:
                        GameStats.score += 500;
                }

                return;
            case 1:
                switch (this.sprites[index].maxLevel) {
                    case 0:
                        GameStats.score += 250;
                        return;
                    case 1:
                        GameStats.score += 350;
                    default:
                }

                return;
            case 2:
                switch (this.sprites[index].maxLevel) {
                    case 0:
                        GameStats.score += 400;
                        return;
                    case 1:
                        GameStats.score += 550;
                        return;
                    case 2:
                        GameStats.score += 650;
                        return;
                    case 3:
                        GameStats.score += 750;
                    default:
                }

                return;
            case 6:
                GameStats.score += 750;
                return;
            case 7:
                GameStats.score += 750;
            default:
        }
    }

    /**
     * Loads the movement delta for the current cell and frame; when facing left the horizontal
     * step is negated so one set of right-facing data serves both directions. updateDirection and
     * moveSprite read the result.
     */
    private void updateFrame(byte index) {
        this.sprites[index].extras = animations[this.sprites[index].level].getBounds(this.sprites[index].pageCount,
                (short) this.sprites[index].count);
        if (this.sprites[index].facingLeft) {
            this.sprites[index].extras.left = -this.sprites[index].extras.left;
        }
    }

    /**
     * Applies the current delta to the bounds, then resizes them to the current frame, whose
     * offsetY value is the width and whose count is the height.
     */
    private void moveSprite(byte index) {
        if (this.sprites[index].facingLeft) {
            // Keep the right edge anchored when the frame width changes while mirrored
            int widthDelta = animations[this.sprites[index].level].cells[this.sprites[index].pageCount].frames[this.sprites[index].count].offsetY
                    - this.sprites[index].items.width;
            // Example: width 20 growing to 24 with a mirrored step of -3 gives widthDelta 4 and
            // left moves by -7, so the right edge goes from left+20 to left+17, exactly the
            // 3-pixel step.
            this.sprites[index].items.left = this.sprites[index].items.left - (widthDelta - this.sprites[index].extras.left);
        } else {
            this.sprites[index].items.left = this.sprites[index].items.left + this.sprites[index].extras.left;
        }

        // The vertical step is never mirrored.
        this.sprites[index].items.top = this.sprites[index].items.top + this.sprites[index].extras.top;
        this.sprites[index].items.width = animations[this.sprites[index].level].cells[this.sprites[index].pageCount].frames[this.sprites[index].count].offsetY;
        this.sprites[index].items.height = animations[this.sprites[index].level].cells[this.sprites[index].pageCount].frames[this.sprites[index].count].count;
    }

    /**
     * Picks the next state for a record outside levels 6 and 7 from its variant (maxLevel),
     * whether the player is inside the detection area (playerNear) and whether the bounds touch
     * (touchesPlayer). Mostly it only sets the queued state that updateAnimation switches to when
     * a cell ends; at idle frame 0 it may start an attack directly, then sets the frame and
     * reloads the delta.
     */
    private void updateState(byte index) {
        switch (this.sprites[index].maxLevel) {
            // Variant 0: near walkers queue cells 4 or 5, a level 0 record hurts on contact while
            // moving, and idle picks between a melee swing and cell 1; with nobody near it goes 1,
            // 2, then alternates 3 and 2.
            case 0:
                if (this.sprites[index].playerNear) {
                    if (this.sprites[index].pageCount == 2) {
                        this.sprites[index].soundFlag = 4;
                    } else if (this.sprites[index].pageCount == 3) {
                        this.sprites[index].soundFlag = 5;
                    }

                    if (this.sprites[index].level == 0) {
                        boolean canHurt = false;
                        if (this.touchesPlayer(index) >= 0) {
                            // Contact hurts only outside idle, melee, death and shooting; player
                            // variant 2 in mode 1 takes no hit, and nothing is queued while
                            // game.flashRequested is already set.
                            if (this.sprites[index].pageCount != 0 && this.sprites[index].pageCount != 13
                                    && this.sprites[index].pageCount != 12 && this.sprites[index].pageCount != 14) {
                                canHurt = true;
                                if (PlayerController.variant == 2
                                        && this.game.actorManager.player.mode == 1) {
                                    canHurt = false;
                                }

                                if (!this.game.flashRequested && canHurt) {
                                    this.game.flashRequested = true;
                                    this.game.combatSystem.queue((byte) 4,
                                            PlayerController.variant, (short) 0, index);
                                }
                            }
                        }
                    }

                    if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
                        if (this.touchesPlayer(index) >= 0) {
                            // Touching while the cooldown still runs leaves the record idle at
                            // frame 1, so the idle cell plays out and returns to frame 0 for
                            // another check.
                            if (this.sprites[index].timestamps[0] <= 0L) {
                                this.sprites[index].pageCount = 12;
                            }
                        } else {
                            this.sprites[index].pageCount = 1;
                        }

                        this.sprites[index].count = 1;
                        this.updateFrame(index);
                        return;
                    }
                } else if (this.sprites[index].pageCount == 0) {
                    this.sprites[index].soundFlag = 1;
                } else if (this.sprites[index].pageCount == 2) {
                    this.sprites[index].soundFlag = 3;
                } else if (this.sprites[index].pageCount == 3) {
                    this.sprites[index].soundFlag = 2;
                }
                break;
            // Variant 1 does nothing after updateDirection marked it finished at a wall unless the
            // player touches it. Near but apart it queues 6, then alternates 7 and 8; touching, 7
            // and 8 end in 9 or 10 and idle swings; with nobody near, 7 and 8 also end in 9 or 10.
            case 1:
                if (this.sprites[index].finished && this.touchesPlayer(index) < 0) {
                    break;
                }

                if (this.sprites[index].playerNear) {
                    if (this.touchesPlayer(index) < 0) {
                        if (this.sprites[index].pageCount == 0) {
                            this.sprites[index].soundFlag = 6;
                            return;
                        }

                        if (this.sprites[index].pageCount == 7) {
                            this.sprites[index].soundFlag = 8;
                            System.out.println("STATE_ENEMY_END_RUN call");
                            return;
                        }

                        if (this.sprites[index].pageCount == 8) {
                            this.sprites[index].soundFlag = 7;
                            return;
                        }
                    } else {
                        if (this.sprites[index].pageCount == 7) {
                            this.sprites[index].soundFlag = 9;
                            return;
                        }

                        if (this.sprites[index].pageCount == 8) {
                            this.sprites[index].soundFlag = 10;
                            return;
                        }

                        if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
                            if (this.sprites[index].timestamps[0] <= 0L) {
                                this.sprites[index].pageCount = 12;
                            }

                            this.sprites[index].count = 1;
                            this.updateFrame(index);
                            return;
                        }
                    }
                } else if (this.sprites[index].pageCount == 7) {
                    this.sprites[index].soundFlag = 9;
                } else if (this.sprites[index].pageCount == 8) {
                    this.sprites[index].soundFlag = 10;
                } else if (this.sprites[index].pageCount == 0) {
                    this.sprites[index].soundFlag = 0;
                }
                break;
            // Variant 2 shoots: near but apart, an idle record at frame 0 fires cell 14 once its
            // cooldown is over and its bounds pass the screen test, otherwise it stays idle with 0
            // queued. Touching, it acts like variant 0, with contact damage extended to idle
            // frames during the cooldown.
            case 2:
                if (this.sprites[index].playerNear) {
                    if (this.touchesPlayer(index) < 0) {
                        if (this.sprites[index].pageCount == 2) {
                            this.sprites[index].soundFlag = 4;
                            return;
                        }

                        if (this.sprites[index].pageCount == 3) {
                            this.sprites[index].soundFlag = 5;
                            return;
                        }

                        if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
                            if (this.sprites[index].timestamps[0] <= 0L) {
                                // checkRectOverlap is given the negated camera position as offset;
                                // only a positive result lets the shot start.
                                if (GameScreen.checkRectOverlap(this.sprites[index].items, -GameScreen.cameraX,
                                        -GameScreen.cameraY) > 0) {
                                    this.sprites[index].pageCount = 14;
                                }
                            } else {
                                SaveData sprite = this.sprites[index];
                                this.sprites[index].soundFlag = 0;
                                sprite.pageCount = 0;
                            }

                            // The frame stays 0 here, unlike the melee branches, which set it to
                            // 1.
                            this.updateFrame(index);
                            return;
                        }
                    } else {
                        if (this.sprites[index].pageCount == 2) {
                            this.sprites[index].soundFlag = 4;
                        } else if (this.sprites[index].pageCount == 3) {
                            this.sprites[index].soundFlag = 5;
                        }

                        if (this.sprites[index].level == 0 && this.touchesPlayer(index) >= 0) {
                            boolean canHurt = false;
                            if (this.sprites[index].pageCount != 13 && this.sprites[index].pageCount != 12
                                    && this.sprites[index].pageCount != 14
                                    && (this.sprites[index].pageCount == 0 && this.sprites[index].timestamps[0] > 0L
                                    || this.sprites[index].pageCount != 0)) {
                                canHurt = true;
                                if (PlayerController.variant == 2
                                        && this.game.actorManager.player.mode == 1) {
                                    canHurt = false;
                                }

                                if (!this.game.flashRequested && canHurt) {
                                    this.game.flashRequested = true;
                                    this.game.combatSystem.queue((byte) 4,
                                            PlayerController.variant, (short) 0, index);
                                }
                            }
                        }

                        if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
                            if (this.sprites[index].timestamps[0] <= 0L) {
                                this.sprites[index].pageCount = 12;
                            }

                            this.sprites[index].count = 1;
                            this.updateFrame(index);
                            return;
                        }
                    }
                } else if (this.sprites[index].pageCount == 0) {
                    this.sprites[index].soundFlag = 1;
                } else if (this.sprites[index].pageCount == 2) {
                    this.sprites[index].soundFlag = 3;
                } else if (this.sprites[index].pageCount == 3) {
                    this.sprites[index].soundFlag = 2;
                }
                break;
            // Variant 3 only decides at idle frame 0: apart, it shoots like variant 2; touching,
            // it swings once the cooldown is over; with nobody near it keeps 0 queued.
            case 3:
                if (this.sprites[index].playerNear) {
                    if (this.touchesPlayer(index) < 0) {
                        if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
                            if (this.sprites[index].timestamps[0] <= 0L) {
                                if (GameScreen.checkRectOverlap(this.sprites[index].items, -GameScreen.cameraX,
                                        -GameScreen.cameraY) > 0) {
                                    this.sprites[index].pageCount = 14;
                                }
                            } else {
                                SaveData sprite = this.sprites[index];
                                this.sprites[index].soundFlag = 0;
                                sprite.pageCount = 0;
                            }

                            this.updateFrame(index);
                            return;
                        }
                    } else if (this.sprites[index].pageCount == 0 && this.sprites[index].count == 0) {
                        if (this.sprites[index].timestamps[0] <= 0L) {
                            this.sprites[index].pageCount = 12;
                        }

                        this.sprites[index].count = 1;
                        this.updateFrame(index);
                        return;
                    }
                } else if (this.sprites[index].pageCount == 0) {
                    this.sprites[index].soundFlag = 0;
                }
            default:
        }
    }

    /**
     * Runs the background collision for the bounds and delta, then reacts to hitType 2 while
     * facing right or 7 while facing left, except during melee (12) or shooting (14). Variants
     * other than 1 turn around and are placed against the tile with the horizontal step zeroed for
     * this frame. Variant 1 is marked finished and, unless dying (or idle, on the hitType 2 side),
     * is reset to idle and snapped beside the tile with its bottom 32 below the tile top.
     */
    private void updateDirection(byte index) {
        this.game.backgroundLayer
                .checkCollision(this.sprites[index].items, this.sprites[index].extras, this.sprites[index].facingLeft, (byte) 1);
        // finished holds only for an update in which a wall is met, since it is cleared before
        // each check.
        this.sprites[index].finished = false;
        if (this.game.backgroundLayer.hitType == 2 && !this.sprites[index].facingLeft) {
            if (this.sprites[index].pageCount != 14 && this.sprites[index].pageCount != 12) {
                if (this.sprites[index].maxLevel != 1) {
                    this.sprites[index].facingLeft = true;
                    this.sprites[index].items.left =
                            this.game.backgroundLayer.tileRect.left - this.sprites[index].extras.width;
                    this.sprites[index].extras.left = 0;
                } else {
                    this.sprites[index].finished = true;
                    if (this.sprites[index].pageCount != 0 && this.sprites[index].pageCount != 13) {
                        this.sprites[index].pageCount = 0;
                        this.sprites[index].soundFlag = 0;
                        this.sprites[index].count = 0;
                        this.sprites[index].items.left =
                                this.game.backgroundLayer.tileRect.left - this.sprites[index].extras.width;
                        // pageCount and count were just reset, so the height read is frame 0 of
                        // the idle cell.
                        this.sprites[index].items.top =
                                this.game.backgroundLayer.tileRect.top + 32 - animations[this.sprites[index].level].cells[this.sprites[index].pageCount].frames[this.sprites[index].count].count;
                    }
                }
            }

            // The wall edge is recorded even when an attack kept the record from turning.
            this.lastWallX = this.game.backgroundLayer.tileRect.left;
        } else if (this.game.backgroundLayer.hitType == 7 && this.sprites[index].facingLeft) {
            if (this.sprites[index].pageCount != 14 && this.sprites[index].pageCount != 12) {
                if (this.sprites[index].maxLevel != 1) {
                    this.sprites[index].facingLeft = false;
                    this.sprites[index].items.left =
                            this.game.backgroundLayer.tileRect.left +
                                    this.game.backgroundLayer.tileRect.width;
                    this.sprites[index].extras.left = 0;
                } else {
                    this.sprites[index].finished = true;
                    if (this.sprites[index].pageCount != 13) {
                        this.sprites[index].pageCount = 0;
                        this.sprites[index].soundFlag = 0;
                        this.sprites[index].count = 0;
                        this.sprites[index].items.left =
                                this.game.backgroundLayer.tileRect.left +
                                        this.game.backgroundLayer.tileRect.width - 2;
                        this.sprites[index].items.top = this.game.backgroundLayer.tileRect.top + 32 -
                                animations[this.sprites[index].level].cells[this.sprites[index].pageCount].frames[this.sprites[index].count].count;
                    }
                }
            }

            this.lastWallX = this.game.backgroundLayer.tileRect.left +
                    this.game.backgroundLayer.tileRect.width;
        }

        // An idle, near record faces the player; variant 0 does so only once the player is past
        // lastWallX on the side it faces (on the right, 16 beyond the edge), while variants 1 to 3
        // turn whenever near.
        if (this.sprites[index].playerNear && ((this.game.actorManager.player.bounds.left < this.lastWallX && this.sprites[index].facingLeft
                || this.game.actorManager.player.bounds.left
                + this.game.actorManager.player.bounds.width > this.lastWallX + 16
                && !this.sprites[index].facingLeft) && this.sprites[index].maxLevel == 0 || this.sprites[index].maxLevel == 1
                || this.sprites[index].maxLevel == 2 || this.sprites[index].maxLevel == 3)) {
            if (this.sprites[index].pageCount == 0) {
                if (this.game.actorManager.player.bounds.left < this.sprites[index].items.left) {
                    this.sprites[index].facingLeft = true;
                } else {
                    this.sprites[index].facingLeft = false;
                }
            }
        }

    }

    /**
     * Returns the record index when its bounds intersect the player's, otherwise -1; a player in
     * mode 4 never counts as touching. Every caller here only tests the sign.
     */
    public final byte touchesPlayer(byte index) {
        if (this.game.actorManager.player.mode == 4) {
            return -1;
        } else {
            return this.sprites[index].items.intersects(this.game.actorManager.player.bounds) ? index : -1;
        }
    }

    /**
     * Per-frame entry: each active record's cooldown drops by the overlay frame time, then the
     * record runs the path for its level. For ordinary levels the order matters: updateAnimation
     * advances and loads the delta, updateDirection may turn and zero it, updateState may switch
     * cell and reload it, and only then moveSprite applies it. Inactive records are skipped
     * entirely, timers included.
     */
    public final void update() {
        for (byte index = 0; index < this.count; ++index) {
            if (!this.sprites[index].inactive) {
                // The cooldown keeps falling below zero; every check only asks whether it is at or
                // below 0.
                this.sprites[index].timestamps[0] -= (long) this.map.overlay.frameMs;
                if (this.sprites[index].level == 6 || this.sprites[index].level == 7) {
                    if (this.sprites[index].level == 6) {
                        this.updateHitbox(index);

                        this.updateMovement(index);
                        // A level 6 projectile in flight is advanced and updated, and a hit queues
                        // event 10 once, until attackLock is cleared by the end of cell 12 or 13.
                        if (this.brain.slots[index].active) {
                            this.brain.advanceSlot(index);
                            this.brain.stepSlot(this.brain.slots[0]);
                            this.brain.updateSlot(index);
                            if (this.brain.tryStart(index) && !this.attackLock) {
                                this.attackLock = true;
                                this.game.flashRequested = true;
                                this.game.combatSystem.queue((byte) 10,
                                        PlayerController.variant, (short) 1, index);
                            }
                        }
                    } else if (this.sprites[index].level == 7) {
                        this.updateHitbox(index);
                        this.updateWandering(index);
                    }
                } else {
                    this.updateHitbox(index);
                    this.updateAnimation(index);
                    // Levels 0 and 2 advance their projectile before collisions and state, then
                    // test it for a hit after the move.
                    if (this.sprites[index].level == 0 || this.sprites[index].level == 2) {
                        this.brain.advanceSlot(index);
                    }

                    this.updateDirection(index);
                    this.updateState(index);
                    this.moveSprite(index);
                    if ((this.sprites[index].level == 0 || this.sprites[index].level == 2) && this.brain.slots[index].active) {
                        this.brain.updateSlot(index);
                        if (this.brain.tryStart(index)) {
                            this.game.flashRequested = true;
                            this.game.combatSystem.queue((byte) 4, PlayerController.variant, (short) 1, index);
                        }
                    }
                }
            }
        }

        // The hurt sound plays once per update when a hit was requested and the combat queue has
        // entries, unless the exit menu is open or sound is off.
        if (this.game.flashRequested && this.game.combatSystem.queueSize() > 0) {
            if (!this.game.exitMenuOpen) {
                if (Config.soundEnabled) {
                    this.map.soundPlayer.playSound((byte) 5);
                    System.out.println("Hurt sound");
                }
            }
        }
    }

    /**
     * Only walk cells react: cell 2 queues 4 and cell 3 queues 5, so the turn takes effect when
     * the walk cell ends.
     */
    private void turnAround(byte index) {
        if (this.sprites[index].pageCount == 2) {
            this.sprites[index].soundFlag = 4;
        }

        if (this.sprites[index].pageCount == 3) {
            this.sprites[index].soundFlag = 5;
        }

    }

    /**
     * Returns the position in rows of the 16-pixel row containing value, or 0 when none matches,
     * the same answer as a match at position 0. Example: value 100 is row 6, so rows {2, 6, 9}
     * gives 1; negative values truncate toward zero, so -5 counts as row 0.
     */
    public static int findTileIndex(int value, int[] rows) {
        for (int i = 0; i < rows.length; ++i) {
            if (value / 16 == rows[i]) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Level 6 decision step, called by updateMovement outside busy cells: refreshes playerNear
     * from lanes, faces and attacks the player by horizontal centre distance, and at tiles
     * reported as hitType 12 to 18 steers between lanes through the transition cell 6.
     */
    private void updateTracking(byte index) {
        this.game.backgroundLayer
                .checkCollision(this.sprites[index].items, this.sprites[index].extras, this.sprites[index].facingLeft, (byte) 1);
        // Lane equality overrides the detection area: a different lane clears near, the same
        // non-zero lane sets it, and in lane 0 the value from updateHitbox stands.
        if (this.game.actorManager.playerLane != this.lane) {
            this.sprites[index].playerNear = false;
        }

        if (this.game.actorManager.playerLane == this.lane && this.lane != 0) {
            this.sprites[index].playerNear = true;
        }

        if (this.sprites[index].pageCount == 2) {
            this.sprites[index].soundFlag = 3;
        }

        if (this.sprites[index].pageCount == 3) {
            this.sprites[index].soundFlag = 2;
        }

        if (this.sprites[index].playerNear) {
            this.chasing = false;
            this.turning = false;
            // A moving record within 40 pixels of the player's centre queues its turn cell.
            if (this.sprites[index].pageCount != 0 && Math.abs(this.sprites[index].items.left
                    + (this.sprites[index].items.width >> 1) - (this.game.actorManager.player.bounds.left
                    + (this.game.actorManager.player.bounds.width >> 1))) <= 40) {
                this.turnAround(index);
            }
        }

        if (this.sprites[index].playerNear && this.sprites[index].pageCount == 0) {
            if (this.sprites[index].items.left + (this.sprites[index].items.width >> 1) -
                    (this.game.actorManager.player.bounds.left + (this.game.actorManager.player.bounds.width >> 1)) <= 0) {
                this.sprites[index].facingLeft = false;
            } else {
                this.sprites[index].facingLeft = true;
            }
        }

        // Pick close attack, ranged attack or walking by horizontal distance to the player
        if (this.sprites[index].playerNear && this.sprites[index].pageCount == 0) {
            // Example: record centre 200 and player centre 150 give distance 50, so ranged cell 13
            // starts; 25 with the cooldown over starts melee 12; 25 during the cooldown leaves it
            // idle; 120 starts walking in cell 1 and clears near.
            if (Math.abs(this.sprites[index].items.left + (this.sprites[index].items.width >> 1) -
                    (this.game.actorManager.player.bounds.left + (this.game.actorManager.player.bounds.width >> 1))) <= 30 &&
                    this.sprites[index].timestamps[0] <= 0L) {
                this.sprites[index].pageCount = 12;
                this.sprites[index].count = 0;
            } else if (Math.abs(this.sprites[index].items.left + (this.sprites[index].items.width >> 1) -
                    (this.game.actorManager.player.bounds.left + (this.game.actorManager.player.bounds.width >> 1))) > 30
                    &&
                    Math.abs(this.sprites[index].items.left + (this.sprites[index].items.width >> 1) -
                            (this.game.actorManager.player.bounds.left +
                                    (this.game.actorManager.player.bounds.width >> 1))) <= 100) {
                this.sprites[index].pageCount = 13;
                this.sprites[index].count = 0;
            } else if (Math.abs(this.sprites[index].items.left + (this.sprites[index].items.width >> 1) -
                    (this.game.actorManager.player.bounds.left +
                            (this.game.actorManager.player.bounds.width >> 1))) > 100) {
                this.sprites[index].pageCount = 1;
                this.sprites[index].count = 0;
                this.sprites[index].playerNear = false;
            }
        } else if (!this.sprites[index].playerNear && this.sprites[index].pageCount == 0) {
            this.sprites[index].pageCount = 1;
            this.sprites[index].count = 0;
        }

        // At hitType 18 a record that is neither steering nor near faces the player and, if lanes
        // differ, chases when the player's lane number is higher and turns otherwise, with fixed
        // results for lane 4 to 3, lane 2 to 3 and lane 1 to 0.
        if (this.game.backgroundLayer.hitType == 18 && !this.chasing && !this.turning && !this.sprites[index].playerNear
                && this.sprites[index].pageCount != 14 && this.sprites[index].pageCount != 15) {
            if (this.game.actorManager.player.bounds.left < this.sprites[index].items.left) {
                this.sprites[index].facingLeft = true;
            } else {
                this.sprites[index].facingLeft = false;
            }

            if (this.game.actorManager.playerLane != this.lane) {
                if (this.game.actorManager.playerLane > this.lane) {
                    this.chasing = true;
                } else {
                    this.turning = true;
                }

                if (this.lane == 4 && this.game.actorManager.playerLane == 3) {
                    this.chasing = true;
                    this.turning = false;
                } else if (this.lane == 2 && this.game.actorManager.playerLane == 3) {
                    this.turning = true;
                    this.chasing = false;
                } else if (this.lane == 1 && this.game.actorManager.playerLane == 0) {
                    this.turning = false;
                    this.chasing = false;
                }
            }
        }

        // While chasing, hitType 12, 13 and 15 start cell 6 with 7 or 8 queued, a fixed facing,
        // and the record snapped to the tile with its top set from the tile top plus 16 minus a
        // frame-0 height read through sprites[0]; other hitTypes only adjust facing.
        if (this.chasing) {
            if (this.game.backgroundLayer.hitType == 12) {
                this.sprites[index].pageCount = 6;
                this.sprites[index].soundFlag = 7;
                this.sprites[index].facingLeft = true;
                this.sprites[index].count = 0;
                this.updateFrame(index);
                this.sprites[index].items.top =
                        this.game.backgroundLayer.tileRect.top + 16 - animations[this.sprites[0].level].cells[this.sprites[0].pageCount].frames[0].count;
                this.sprites[index].items.left = this.game.backgroundLayer.tileRect.left;
            } else if (this.game.backgroundLayer.hitType == 13) {
                this.sprites[index].pageCount = 6;
                this.sprites[index].soundFlag = 7;
                this.sprites[index].facingLeft = false;
                this.sprites[index].count = 0;
                this.updateFrame(index);
                this.sprites[index].items.top =
                        this.game.backgroundLayer.tileRect.top + 16 - animations[this.sprites[0].level].cells[this.sprites[0].pageCount].frames[0].count;
                this.sprites[index].items.left =
                        this.game.backgroundLayer.tileRect.left + 16 - this.sprites[index].items.width;
            } else if (this.game.backgroundLayer.hitType == 15) {
                this.sprites[index].pageCount = 6;
                this.sprites[index].soundFlag = 8;
                this.sprites[index].facingLeft = false;
                this.sprites[index].count = 0;
                this.updateFrame(index);
                this.sprites[index].items.top =
                        this.game.backgroundLayer.tileRect.top + 16 - animations[this.sprites[0].level].cells[this.sprites[0].pageCount].frames[0].count;
                this.sprites[index].items.left =
                        this.game.backgroundLayer.tileRect.left + 16 - this.sprites[index].items.width;
            } else {
                if (this.game.backgroundLayer.hitType == 17 && !this.sprites[index].facingLeft) {
                    this.sprites[index].facingLeft = true;
                }

                if ((this.game.backgroundLayer.hitType == 16 || this.game.backgroundLayer.hitType == 14) && this.sprites[index].facingLeft) {
                    this.sprites[index].facingLeft = false;
                }
            }
        }

        // Turning mirrors chasing: hitType 16 and 17 start cell 6 with 11 queued, 14 with 8
        // queued, while 12, 13 and 15 only adjust facing.
        if (this.turning) {
            if (this.game.backgroundLayer.hitType == 16) {
                this.sprites[index].pageCount = 6;
                this.sprites[index].soundFlag = 11;
                this.sprites[index].facingLeft = true;
                this.sprites[index].count = 0;
                this.updateFrame(index);
                this.sprites[index].items.top =
                        this.game.backgroundLayer.tileRect.top + 16 - animations[this.sprites[0].level].cells[this.sprites[0].pageCount].frames[0].count;
                this.sprites[index].items.left = this.game.backgroundLayer.tileRect.left;
            } else if (this.game.backgroundLayer.hitType == 17) {
                this.sprites[index].pageCount = 6;
                this.sprites[index].soundFlag = 11;
                this.sprites[index].facingLeft = false;
                this.sprites[index].count = 0;
                this.updateFrame(index);
                this.sprites[index].items.top =
                        this.game.backgroundLayer.tileRect.top + 16 -
                                animations[this.sprites[0].level].cells[this.sprites[0].pageCount].frames[0].count;
                this.sprites[index].items.left =
                        this.game.backgroundLayer.tileRect.left + 16 - this.sprites[index].items.width;
            } else if (this.game.backgroundLayer.hitType == 14) {
                this.sprites[index].pageCount = 6;
                this.sprites[index].soundFlag = 8;
                this.sprites[index].facingLeft = true;
                this.sprites[index].count = 0;
                this.updateFrame(index);
                this.sprites[index].items.top =
                        this.game.backgroundLayer.tileRect.top + 16 -
                                animations[this.sprites[0].level].cells[this.sprites[0].pageCount].frames[0].count;
                this.sprites[index].items.left = this.game.backgroundLayer.tileRect.left;
            } else {
                if (this.game.backgroundLayer.hitType == 12 && this.sprites[index].facingLeft) {
                    this.sprites[index].facingLeft = false;
                }

                if ((this.game.backgroundLayer.hitType == 13 || this.game.backgroundLayer.hitType == 15) && !this.sprites[index].facingLeft) {
                    this.sprites[index].facingLeft = true;
                }
            }
        }

    }
    /**
     * Level 6 per-frame step: advance the cell, apply stun or tracking decisions, run collision
     * and move, then resolve walls and ground. While stunned, idle goes to 14, walking and
     * transition snap back to idle on the lane's row, jumps fall, and cell 15 re-enters 14 once
     * its countdown has passed 5000. Tracking is skipped during cells 6 to 13 and death 16.
     */
    private void updateMovement(byte index) {
        updateStateTimers(index);
        if (stunned) {
            switch (sprites[index].pageCount) {
                case 0:
                    sprites[index].pageCount = 14;
                    sprites[index].count = 0;
                    break;
                case 2, 3, 6:
                    sprites[index].pageCount = 0;
                    sprites[index].count = 0;
                    // Example: a lane whose DELAYS entry is 10 puts top at 10 * 16 - 48 = 112.
                    sprites[index].items.top = GameTables.DELAYS[lane] * 16 - 48;
                    updateFrame(index);
                    break;
                case 7:
                    sprites[index].pageCount = 10;
                    sprites[index].count = 0;
                    updateFrame(index);
                    break;
                case 8:
                    sprites[index].pageCount = 10;
                    sprites[index].count = 0;
                    updateFrame(index);
                    break;
                case 15:
                    // Normally cell 15 clears stunned at 5000 first, so this only fires when the
                    // stun is set again during the countdown, which then restarts at 6000.
                    if (sprites[index].timestamps[1] <= 5000L) {
                        sprites[index].pageCount = 14;
                        sprites[index].count = 0;
                        sprites[index].timestamps[1] = 6000L;
                    }
                    break;
            }
        } else if (sprites[index].pageCount != 12 && sprites[index].pageCount != 13 &&
                sprites[index].pageCount != 6 && sprites[index].pageCount != 7 &&
                sprites[index].pageCount != 8 && sprites[index].pageCount != 9 &&
                sprites[index].pageCount != 11 && sprites[index].pageCount != 10 && sprites[index].pageCount != 16) {
            updateTracking(index);
        }
        // Collision is taken on the delta moveSprite is about to apply, after every cell change
        // above.
        byte collision = game.backgroundLayer.checkCollision(this.sprites[index].items, this.sprites[index].extras, this.sprites[index].facingLeft, (byte) 1);
        this.moveSprite(index);
        // Bit 8 snaps the record to the hit's left edge and faces it right; bit 2 puts its right
        // edge on the hit's left and faces it left. Attacks keep their position, and airborne
        // cells 7, 8, 10 and 11 keep their facing.
        if ((collision & 8) == 8) {
            if (sprites[index].pageCount != 12 && sprites[index].pageCount != 13) {
                sprites[index].items.left = game.backgroundLayer.horizontalHit.left;
                turnAround(index);
                if (sprites[index].pageCount != 7 && sprites[index].pageCount != 8 &&
                        sprites[index].pageCount != 11 && sprites[index].pageCount != 10) {
                    sprites[index].facingLeft = false;
                }
            }
        } else if ((collision & 2) == 2 && sprites[index].pageCount != 12 && sprites[index].pageCount != 13) {
            sprites[index].items.left = game.backgroundLayer.horizontalHit.left - sprites[index].items.width;
            turnAround(index);
            if (sprites[index].pageCount != 7 && sprites[index].pageCount != 8 &&
                    sprites[index].pageCount != 11 && sprites[index].pageCount != 10) {
                sprites[index].facingLeft = true;
            }
        }

        if ((collision & 1) == 1) {
            boolean canLand = true;
            int row;
            int column;
            if (sprites[index].pageCount == 10) {
                // While falling, land only if the sprite covers the ground edge tile
                byte flags;
                if (sprites[index].facingLeft) {
                    row = game.backgroundLayer.verticalHit.top / 16;
                    column = game.backgroundLayer.verticalHit.left / 16;
                    // A neighbour beyond tileData.owner columns counts as flagged 1, which skips
                    // the cover test and lets the record land.
                    if (column + 1 < LevelMap.tileData.owner) {
                        flags = LevelMap.tileFlags(LevelMap.tileData.cells[row][column + 1]);
                    } else {
                        flags = 1;
                    }

                    // Without flag bit 1 on the neighbour, landing needs the record to span the
                    // whole 16-pixel hit tile.
                    if ((flags & 1) != 1) {
                        if (sprites[index].items.left <= game.backgroundLayer.verticalHit.left &&
                                sprites[index].items.left + sprites[index].items.width >=
                                        game.backgroundLayer.verticalHit.left + 16) {
                            canLand = true;
                        } else {
                            canLand = false;
                        }
                    }
                } else {
                    row = game.backgroundLayer.verticalHit.top / 16;
                    column = game.backgroundLayer.verticalHit.left / 16;
                    if (column - 1 >= 0) {
                        flags = LevelMap.tileFlags(LevelMap.tileData.cells[row][column - 1]);
                    } else {
                        flags = 1;
                    }

                    if ((flags & 1) != 1) {
                        if (sprites[index].items.left + sprites[index].items.width >=
                                game.backgroundLayer.verticalHit.left + game.backgroundLayer.verticalHit.width &&
                                sprites[index].items.left <= game.backgroundLayer.verticalHit.left) {
                            canLand = true;
                        } else {
                            canLand = false;
                        }
                    }
                }

                // A record whose vertical centre is already at or below the tile top has passed it
                // and keeps falling.
                if (sprites[index].items.top + (sprites[index].items.height >> 1) >=
                        game.backgroundLayer.verticalHit.top) {
                    canLand = false;
                }
            }

            // Landing is allowed while falling, late in jumps 7 and 8 (after frame 4) or late in
            // cell 11 (after frame 3); the record then enters cell 9, sits on the tile and takes
            // its lane from the tile row.
            if (sprites[index].pageCount == 10 ||
                    (sprites[index].pageCount == 7 && sprites[index].count > 4) ||
                    (sprites[index].pageCount == 8 && sprites[index].count > 4) ||
                    (sprites[index].pageCount == 11 && sprites[index].count > 3)) {
                if (canLand) {
                    sprites[index].pageCount = 9;
                    sprites[index].count = 0;
                    updateFrame(index);
                    moveSprite(index);
                    sprites[index].items.top = game.backgroundLayer.verticalHit.top - sprites[index].items.height;
                    // Example: verticalHit.top 160 is row 10, so lane becomes the position of 10
                    // in GameTables.DELAYS, or 0 if absent.
                    this.lane = findTileIndex(game.backgroundLayer.verticalHit.top, GameTables.DELAYS);
                }
            }
        } else if (sprites[index].pageCount != 9 && sprites[index].pageCount != 10 &&
                sprites[index].pageCount != 7 && sprites[index].pageCount != 8 &&
                sprites[index].pageCount != 11 && sprites[index].pageCount != 13 &&
                sprites[index].pageCount != 16) {
            // With no vertical hit, any record not airborne, landing or dying starts falling.
            sprites[index].pageCount = 10;
            sprites[index].count = 0;
        }
    }

    /**
     * Frame advance for the level 6 record. Unlike updateAnimation, cells restart at frame 0,
     * cells 7, 8 and 11 end in the fall cell 10, which loops from frame 1, and cell 6 ends the
     * lane change by clearing chasing and turning. It also runs melee hits, the projectile launch,
     * the stun countdown and death, then reloads the delta.
     */
    private void updateStateTimers(byte index) {
        switch (this.sprites[index].pageCount) {
            case 0:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 1:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 2;
                    this.sprites[index].count = 0;
                }
                break;
            case 2:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 0;
                }
                break;
            case 3:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 0;
                }
                break;
            case 4:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 5:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 6:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = this.sprites[index].soundFlag;
                    this.sprites[index].count = 1;
                    this.chasing = false;
                    this.turning = false;
                }
                break;
            case 7:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 10;
                    this.sprites[index].count = 0;
                }
                break;
            case 8:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 10;
                    this.sprites[index].count = 0;
                }
                break;
            case 9:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 10:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    // Falling loops from frame 1 until a landing in updateMovement changes the
                    // cell.
                    this.sprites[index].pageCount = 10;
                    this.sprites[index].count = 1;
                }
                break;
            case 11:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].pageCount = 10;
                    this.sprites[index].count = 0;
                }
                break;
            case 12:
                this.sprites[index].count++;
                // attackLock lets a swing queue event 10 only once even when contact lasts several
                // frames.
                if (this.touchesPlayer(index) >= 0 && !this.attackLock) {
                    this.attackLock = true;
                    this.game.flashRequested = true;
                    this.game.combatSystem.queue((byte) 10, PlayerController.variant, (short) 0, index);
                }
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.attackLock = false;
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                    this.sprites[index].timestamps[0] = 4000L;
                }
                break;
            case 13:
                this.sprites[index].count++;
                // The shot leaves on frame 6 and is written into slot 0 with hostIndex -1.
                if (this.sprites[index].count == 6 && !brain.slots[index].active) {
                    this.brain.slots[0].box.left = this.sprites[index].items.left
                            + (this.sprites[index].facingLeft ? -1 : 1 *
                            animations[this.sprites[index].level].cells[13].frames[this.sprites[index].count].parts[animations[this.sprites[index].level].cells[13].frames[this.sprites[index].count].partCount - 1].offsetX);
                    this.brain.slots[0].box.top = this.sprites[index].items.top +
                            animations[this.sprites[index].level].cells[13].frames[this.sprites[index].count].parts[animations[this.sprites[index].level].cells[13].frames[this.sprites[index].count].partCount - 1].offsetY;
                    this.brain.slots[0].active = true;
                    this.brain.slots[0].facingLeft = this.sprites[index].facingLeft;
                    this.brain.slots[0].hostIndex = -1;
                }
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.attackLock = false;
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                break;
            case 14:
                this.sprites[index].count++;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    // When cell 14 ends during a stun the record enters cell 15 with a 6000
                    // countdown and queues event 12; otherwise it idles.
                    if (stunned) {
                        this.sprites[index].pageCount = 15;
                        this.sprites[index].timestamps[1] = 6000L;
                        this.game.combatSystem.queue((byte) 12, (byte) 10, (short) 1, index);
                    } else {
                        this.sprites[index].pageCount = 0;
                    }
                    this.sprites[index].count = 0;
                }
                break;
            case 15:
                this.sprites[index].count++;
                // Example: from 6000 with a frame time of 50, stunned clears after 20 frames at
                // 5000 and the record idles after 120 frames at 0, its animation looping
                // meanwhile.
                this.sprites[index].timestamps[1] -= (long) this.map.overlay.frameMs;
                if (this.sprites[index].timestamps[1] <= 5000L) {
                    stunned = false;
                }
                if (this.sprites[index].timestamps[1] <= 0L) {
                    this.sprites[index].pageCount = 0;
                    this.sprites[index].count = 0;
                }
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].count = 0;
                }
                break;
            case 16:
                this.sprites[index].count++;
                // Death clears the shared stun; when it ends the record hides, GameScreen.subState
                // becomes 2 and game.timeUp is set.
                stunned = false;
                if (this.sprites[index].count >= animations[this.sprites[index].level].cells[this.sprites[index].pageCount].count) {
                    this.sprites[index].count = 0;
                    this.sprites[index].inactive = true;
                    GameScreen.subState = 2;
                    this.game.timeUp = true;
                }
                break;
        }
        // Zero health first drops jumps into the fall, then starts death 16 except while falling,
        // in cell 11 or at frames 0 and 1 of landing, so death waits until the record stands on
        // ground.
        if (this.sprites[index].state <= 0) {
            if (this.sprites[index].pageCount == 7 || this.sprites[index].pageCount == 8) {
                this.sprites[index].pageCount = 10;
                this.sprites[index].count = 0;
            }
            if (this.sprites[index].pageCount != 16 && this.sprites[index].pageCount != 10 &&
                    this.sprites[index].pageCount != 11 &&
                    (this.sprites[index].pageCount == 9 && this.sprites[index].count > 1 || this.sprites[index].pageCount != 9)) {
                this.sprites[index].pageCount = 16;
                this.sprites[index].count = 0;
            }
        }
        updateFrame(index);
    }
    /**
     * Moves the level 7 record along the shared route while it is in cell 1: checks arrival at the
     * next waypoint for the current leg's direction, snaps and advances, breaks off into attack
     * cell 6 if the player is near and the cooldown is over, and otherwise steps 4 pixels toward
     * the target.
     */
    private void patrol(byte index) {
        if (sprites[index].pageCount != 1) {
            return;
        }
        // The leg direction belongs to the current waypoint and the target to the next one; both
        // lookups wrap to 0 past the end of their table.
        wallDir = GameTables.FRAME_SIZES[waypointIndex];
        int nextIdx = waypointIndex + 1;
        if (nextIdx >= GameTables.FRAME_X.length) nextIdx = 0;
        targetX = GameTables.FRAME_X[nextIdx];
        int nextIdyIdx = waypointIndex + 1;
        if (nextIdyIdx >= GameTables.FRAME_Y.length) nextIdyIdx = 0;
        targetY = GameTables.FRAME_Y[nextIdyIdx];

        // Advance to the next waypoint once its coordinate is reached in the current direction
        if (wallDir == 8 && sprites[index].items.left + (sprites[index].items.width >> 1) <= targetX) {
            // Example: centre 100, target 90, direction 8: steps give 96, 92, 88, then 88 <= 90
            // snaps the centre to 90 and advances.
            sprites[index].items.left = targetX - (sprites[index].items.width >> 1);
            waypointIndex++;
        }
        if (wallDir == 2 && sprites[index].items.left + (sprites[index].items.width >> 1) >= targetX) {
            sprites[index].items.left = targetX - (sprites[index].items.width >> 1);
            waypointIndex++;
        }
        if (wallDir == 4 && sprites[index].items.top + (sprites[index].items.height >> 1) <= targetY) {
            sprites[index].items.top = targetY - (sprites[index].items.height >> 1);
            waypointIndex++;
        }
        if (wallDir == 1 && sprites[index].items.top + (sprites[index].items.height >> 1) >= targetY) {
            sprites[index].items.top = targetY - (sprites[index].items.height >> 1);
            waypointIndex++;
        }
        if (waypointIndex >= GameTables.FRAME_X.length) {
            waypointIndex = 0;
        }
        // The attack check comes after arrival, so the waypoint still advances on the frame the
        // attack starts; cell 6 queues 1 so patrolling resumes afterwards.
        if (sprites[index].playerNear && sprites[index].timestamps[0] <= 0L) {
            sprites[index].pageCount = 6;
            sprites[index].soundFlag = 1;
            sprites[index].count = 0;
            return;
        }
        wallDir = GameTables.FRAME_SIZES[waypointIndex];
        // Horizontal distance is closed first; y moves only once the centre's x equals targetX.
        if (sprites[index].items.left + (sprites[index].items.width >> 1) > targetX) {
            sprites[index].items.left = sprites[index].items.left - 4;
            sprites[index].facingLeft = true;
        } else if (sprites[index].items.left + (sprites[index].items.width >> 1) < targetX) {
            sprites[index].items.left = sprites[index].items.left + 4;
            sprites[index].facingLeft = false;
        } else if (sprites[index].items.top + (sprites[index].items.height >> 1) > targetY) {
            sprites[index].items.top = sprites[index].items.top - 4;
        } else if (sprites[index].items.top + (sprites[index].items.height >> 1) < targetY) {
            sprites[index].items.top = sprites[index].items.top + 4;
        }
    }

    /**
     * Runs only while the player's lane is above 0: revives record 5 once it is inactive and the
     * shared timer has run out, and otherwise keeps counting the timer down, also while record 5
     * is active.
     */
    private void updateSpawn() {
        if (game.actorManager.playerLane <= 0) {
            return;
        }
        if (sprites[5].inactive && timer <= 0L) {
            respawn((byte)5);
        } else {
            timer -= map.overlay.frameMs;
        }
    }

    /**
     * Revives a record other than 0 in cell 2 with 10 health, copying facing and bounds from the
     * record at index + (count - 1) / 2. Example: with 11 records, record 5 copies record 10.
     */
    public final void respawn(byte index) {
        if (index != 0) {
            sprites[index].pageCount = 2;
            sprites[index].state = 10;
            sprites[index].count = 0;
            sprites[index].inactive = false;
            sprites[index].facingLeft =
                    sprites[index + (count - 1) / 2].facingLeft;
            sprites[index].items.left =
                    sprites[index + (count - 1) / 2].items.left;
            sprites[index].items.top =
                    sprites[index + (count - 1) / 2].items.top;
            sprites[index].items.width =
                    sprites[index + (count - 1) / 2].items.width;
            sprites[index].items.height =
                    sprites[index + (count - 1) / 2].items.height;
        }
    }

    /**
     * Level 7 order: spawn check, route movement, cell advance with its state choice, then the
     * frame's delta is applied.
     */
    private void updateWandering(byte index) {
        updateSpawn();
        patrol(index);
        updateAttackState(index);
        moveSprite(index);
    }
    /**
     * Sets the queued state for the level 7 record when a cell ends, from the current cell and the
     * shared phase; updateAttackState then switches to it. Branches that set nothing keep the
     * earlier queued value.
     */
    private void chooseNextState(byte index) {
        switch (sprites[index].pageCount) {
            case 0:
                // Idle: phase 2 goes to cell 3; a near player with the cooldown over is faced and
                // attacked in cell 6; phase 3 with nobody near faces right and goes to 5.
                if (phase == 2) {
                    sprites[index].soundFlag = 3;
                    return;
                }
                if (sprites[index].playerNear && sprites[index].timestamps[0] <= 0L) {
                    if (sprites[index].items.left > game.actorManager.player.bounds.left) {
                        sprites[index].facingLeft = true;
                    } else {
                        sprites[index].facingLeft = false;
                    }
                    sprites[index].soundFlag = 6;
                    return;
                }
                if (!sprites[index].playerNear && phase == 3) {
                    sprites[index].facingLeft = false;
                    sprites[index].soundFlag = 5;
                    return;
                }
                sprites[index].pageCount = 0;
                break;
            case 1:
                // Cell 1 spends pendingJump once in phase 1 to reach cell 2; otherwise phase 1
                // gives 3 and any other phase keeps patrolling in 1.
                if (pendingJump && phase == 1) {
                    sprites[index].soundFlag = 2;
                    pendingJump = false;
                    return;
                }
                if (phase == 1) {
                    sprites[index].soundFlag = 3;
                    return;
                }
                sprites[index].soundFlag = 1;
                break;
            case 2:
                sprites[index].soundFlag = 3;
                break;
            // Cell 3 moves the phase on: 1 becomes 2 via cell 2; 4 restarts the route facing left
            // in cell 1 with phase 0; otherwise the record idles and any phase above 0 becomes 3.
            case 3:
                if (phase == 1) {
                    sprites[index].soundFlag = 2;
                    phase = 2;
                    return;
                }
                if (phase == 4) {
                    waypointIndex = 0;
                    wallDir = GameTables.FRAME_SIZES[waypointIndex];
                    sprites[index].facingLeft = true;
                    sprites[index].soundFlag = 1;
                    phase = 0;
                    return;
                }
                sprites[index].soundFlag = 0;
                if (phase > 0) {
                    phase = 3;
                    return;
                }
                phase = 0;
                break;
            case 4:
                break;
            case 5:
                if (phase == 4) {
                    sprites[index].soundFlag = 2;
                    return;
                }
                sprites[index].soundFlag = 0;
                break;
            // After an attack the record returns to cell 1 only if patrol queued it, else it
            // idles.
            case 6:
                if (sprites[index].soundFlag == 1) {
                    return;
                }
                sprites[index].soundFlag = 0;
                break;
        }
    }
    /**
     * Frame advance for the level 7 record: at the end of each cell chooseNextState picks the
     * queued state and the record switches to it from frame 0. Cell 4 instead counts down
     * timestamps[1] and queues idle once it runs out, and cell 6 is the melee swing.
     */
    private void updateAttackState(byte index) {
        switch (sprites[index].pageCount) {
            case 0:
                sprites[index].count++;
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    chooseNextState(index);
                    sprites[index].pageCount = sprites[index].soundFlag;
                    sprites[index].count = 0;
                }
                break;
            case 1:
                sprites[index].count++;
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    chooseNextState(index);
                    sprites[index].pageCount = sprites[index].soundFlag;
                    sprites[index].count = 0;
                }
                break;
            case 2:
                sprites[index].count++;
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    chooseNextState(index);
                    sprites[index].count = 0;
                    sprites[index].pageCount = sprites[index].soundFlag;
                    updateFrame(index);
                    // Leaving cell 2 repositions the record: in phase 1 or 4 at FRAME_X[index]
                    // facing left with its bottom 10 above row OFFSETS[2]; in phase 2 facing right
                    // with its right edge at levelMap.cells[0][8].width, 10 above row OFFSETS[1],
                    // and phase moves to 3.
                    if (phase == 1 || phase == 4) {
                        sprites[index].facingLeft = true;
                        sprites[index].items.left = GameTables.FRAME_X[index];
                        sprites[index].items.top = GameTables.OFFSETS[2] * 16 - animations[sprites[index].level].cells[sprites[index].pageCount].frames[sprites[index].count].count - 10;
                    } else if (phase == 2) {
                        sprites[index].facingLeft = false;
                        sprites[index].items.left = game.levelMap.cells[0][8].width - animations[sprites[index].level].cells[sprites[index].pageCount].frames[sprites[index].count].offsetY;
                        sprites[index].items.top = GameTables.OFFSETS[1] * 16 - animations[sprites[index].level].cells[sprites[index].pageCount].frames[sprites[index].count].count - 10;
                        phase = 3;
                    }
                }
                break;
            case 3:
                sprites[index].count++;
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    chooseNextState(index);
                    sprites[index].pageCount = sprites[index].soundFlag;
                    sprites[index].count = 0;
                }
                break;
            case 4:
                sprites[index].count++;
                sprites[index].timestamps[1] -= map.overlay.frameMs;
                if (sprites[index].timestamps[1] <= 0L) {
                    sprites[index].soundFlag = 0;
                }
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    sprites[index].pageCount = sprites[index].soundFlag;
                    sprites[index].count = 0;
                }
                break;
            case 5:
                sprites[index].count++;
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    chooseNextState(index);
                    sprites[index].pageCount = sprites[index].soundFlag;
                    sprites[index].count = 0;
                }
                break;
            case 6:
                sprites[index].count++;
                if (touchesPlayer(index) >= 0 && !attackLock) {
                    attackLock = true;
                    game.flashRequested = true;
                    game.combatSystem.queue((byte)11, PlayerController.variant, (short)0, index);
                }
                if (sprites[index].count >= animations[sprites[index].level].cells[sprites[index].pageCount].count) {
                    attackLock = false;
                    chooseNextState(index);
                    sprites[index].pageCount = sprites[index].soundFlag;
                    sprites[index].count = 0;
                    // A completed swing leaves a 4000 cooldown before chooseNextState lets the
                    // record attack again.
                    sprites[index].timestamps[0] = 4000L;
                }
                break;
        }
        updateFrame(index);
    }
    /**
     * Sets playerNear from a detection area, the bounds grown on each side by the margins held in
     * itemsBackup width and height; itemsBackup left and top keep the area's corner.
     */
    private void updateHitbox(byte index) {
        sprites[index].itemsBackup.left = (short)(sprites[index].items.left - sprites[index].itemsBackup.width);
        sprites[index].itemsBackup.top = (short)(sprites[index].items.top - sprites[index].itemsBackup.height);
        // Detection area: the sprite bounds grown by the stored margin on every side
        Rect area;
        (area = new Rect()).left = sprites[index].itemsBackup.left;
        area.top = sprites[index].itemsBackup.top;
        // Example: left 100, width 20 and margin 30 give an area starting at 70 with width 80,
        // reaching 150.
        area.width = 2 * sprites[index].itemsBackup.width + sprites[index].items.width;
        area.height = 2 * sprites[index].itemsBackup.height + sprites[index].items.height;
        if (area.intersects(game.actorManager.player.bounds)) {
            sprites[index].playerNear = true;

            // Record 12 on level 2 and record 10 on level 3 only notice the player once a given
            // map cell has a given owner value.
            if (GameScreen.currentLevel == 2 && index == 12) {
                if (game.levelMap.cells[0][97].owner != 1) {
                    sprites[index].playerNear = false;
                }
            }

            if (GameScreen.currentLevel == 3 && index == 10) {
                if (game.levelMap.cells[0][9].owner != 27) {
                    sprites[index].playerNear = false;
                }
            }
        } else {
            sprites[index].playerNear = false;
        }
    }
    /**
     * Draws each active record that overlaps the view at its screen position, then its projectile
     * for levels 0, 2 and 6; negative view offsets are clamped to 0 first.
     */
    public final void render(Painter painter, short offsetX, short offsetY) {
        if (offsetX < 0) {
            offsetX = 0;
        }

        if (offsetY < 0) {
            offsetY = 0;
        }

        for(int i = 0; i < this.count; ++i) {
            if (!this.sprites[i].inactive) {
                // Bounds are resized to the current frame here too, so the on-screen test and
                // drawing use the frame actually shown.
                this.sprites[i].items.width =
                        animations[this.sprites[i].level].cells[this.sprites[i].pageCount].frames[this.sprites[i].count].offsetY;
                this.sprites[i].items.height =
                        animations[this.sprites[i].level].cells[this.sprites[i].pageCount].frames[this.sprites[i].count].count;
                short screenX = (short)(this.sprites[i].items.left - offsetX);
                short screenY = (short)(this.sprites[i].items.top - offsetY);
                if (GameScreen.checkRectOverlap(this.sprites[i].items, offsetX, offsetY) > 0) {
                    animations[this.sprites[i].level].draw(
                            painter, this.sprites[i].facingLeft, this.sprites[i].pageCount,
                            this.sprites[i].count, screenX, screenY, 1
                    );
                }

                if (this.sprites[i].level == 0 || this.sprites[i].level == 2 || this.sprites[i].level == 6) {
                    if (this.brain.slots[i].active) {
                        this.brain.drawSlot(painter, 1, this.brain.slots[i]);
                    }
                }
            }
        }
    }


}
