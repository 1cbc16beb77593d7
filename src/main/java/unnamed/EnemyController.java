/*
 * Holds a fixed array of per-enemy state records and moves each through animation states 0 to 3,
 * where states 0 and 2 loop and states 1 and 3 play once and then deactivate the enemy. The
 * constructor that is used sets spawnMode: the ActorController one gives three slots and mode 0,
 * and the LevelScene one sizes the array from level.enemyCount and gives mode 1. Later loops and
 * collision checks branch on that mode. Collision checks against the player, the hero or
 * monsterManager entries switch state 0 to 1 or state 2 to 3, and animate then advances frames
 * from the animationSet sprites. The update method runs updateAll and then applyPending, in that
 * order.
 */
package unnamed;

/**
 * spawnMode is 0 when built from an ActorController and 1 when built from a LevelScene; updateAll
 * and resolveCollision branch on it.
 */
public class EnemyController extends Sprite {public byte spawnMode;
    public EnemyState[] enemies;
    /**
     * Bit flags returned by player.collide; resolveCollision tests bit 2 for right-facing enemies
     * and bit 8 for left-facing ones.
     */
    public byte collisionResult;
    /**
     * Scratch rectangle holding the last result of getFrameRect, copied field by field into the
     * current enemy's frameRect in animate.
     */
    public Rect frameBox;
    private LevelScene level;
    private ActorController gameContext;

    public EnemyController(ActorController gameContext) {
        this.gameContext = gameContext;
        enemies = new EnemyState[3];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new EnemyState();
        }
        // Every slot must already hold an EnemyState, because resetStates writes state and frame
        // on each one.
        resetStates();
        spawnMode = 0;
        frameBox = new Rect();
    }

    public EnemyController(LevelScene level) {
        this.level = level;
        // Sized once from enemyCount; in mode 1, updateAll loops to the current level.enemyCount
        // rather than to the array length.
        enemies = new EnemyState[this.level.enemyCount];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new EnemyState();
        }
        resetStates();
        spawnMode = 1;
    }

    public void updateAll() {
        if (spawnMode == 0) {
            for (int i = 0; i < enemies.length; i++) {
                updateEnemyState(enemies[i]);
            }
        } else if (spawnMode == 1) {
            for (int i = 0; i < level.enemyCount; i++) {
                updateEnemyState(enemies[i]);
            }
        }
    }

    public void applyPending() {
        releaseSprites();
    }

    public void update() {
        updateAll();
        applyPending();
    }

    /**
     * Only state and frame are cleared; active, attacking, facing and positions keep their values.
     */
    public void resetStates() {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].state = 0;
            enemies[i].frame = 0;
        }
    }

    /**
     * Must run before animate, because animate reads animationSet.sprites and getFrameRect.
     */
    public void init(int imgID, int atlasID) {
        animationSet = new AnimationSet();
        animationSet.loadImage(imgID);
        animationSet.loadSpriteSet(atlasID);
    }

    /**
     * Advances one frame and wraps it when it reaches the sprite's duration. For example, state 1
     * with duration 4 starting at frame 1 shows frames 2 and 3, and at 4 it resets to state 0,
     * frame 0, inactive.
     */
    public void animate(int enemyIndex) {
        switch (enemies[enemyIndex].state) {
            case 0:
                enemies[enemyIndex].frame++;
                if (enemies[enemyIndex].frame >= animationSet.sprites[enemies[enemyIndex].state].duration) {
                    // On level 5, state 0 plays once and deactivates instead of looping back to
                    // frame 1.
                    if (GameplayScene.levelIndex == 5) {
                        enemies[enemyIndex].active = false;
                        enemies[enemyIndex].frame = 0;
                        break;
                    }
                    enemies[enemyIndex].state = 0;
                    enemies[enemyIndex].frame = 1;
                }
                break;
            case 1:
                enemies[enemyIndex].frame++;
                if (enemies[enemyIndex].frame >= animationSet.sprites[enemies[enemyIndex].state].duration) {
                    enemies[enemyIndex].state = 0;
                    enemies[enemyIndex].frame = 0;
                    enemies[enemyIndex].active = false;
                    enemies[enemyIndex].attacking = false;
                }
                break;
            case 2:
                enemies[enemyIndex].frame++;
                if (enemies[enemyIndex].frame >= animationSet.sprites[enemies[enemyIndex].state].duration) {
                    enemies[enemyIndex].state = 2;
                    enemies[enemyIndex].frame = 1;
                }
                break;
            case 3:
                enemies[enemyIndex].frame++;
                if (enemies[enemyIndex].frame >= animationSet.sprites[enemies[enemyIndex].state].duration) {
                    enemies[enemyIndex].state = 0;
                    enemies[enemyIndex].frame = 0;
                    enemies[enemyIndex].active = false;
                    enemies[enemyIndex].attacking = false;
                }
                break;
            default:
                break;
        }
        // Uses the state and frame after any wrap above, so a finished one-shot yields frame 0 of
        // state 0.
        frameBox = animationSet.getFrameRect((byte)enemies[enemyIndex].state, (short) enemies[enemyIndex].frame);
        
        enemies[enemyIndex].frameRect.x = frameBox.x;
        enemies[enemyIndex].frameRect.y = frameBox.y;
        enemies[enemyIndex].frameRect.width = frameBox.width;
        enemies[enemyIndex].frameRect.height = frameBox.height;
        // Left-facing enemies mirror the horizontal frame offset by negating it.
        if (enemies[enemyIndex].facingLeft) {
            enemies[enemyIndex].frameRect.x = -enemies[enemyIndex].frameRect.x;
        }
        // While states 1 or 3 play, each frame's offset is added to position, so movement
        // accumulates. For example, a y offset of 3 over four frames moves the enemy down 12, and
        // x moves only when facing right.
        if (enemies[enemyIndex].state == 1 || enemies[enemyIndex].state == 3) {
            EnemyState current = enemies[enemyIndex];
            current.position.y += enemies[enemyIndex].frameRect.y;
            if (!enemies[enemyIndex].facingLeft) {
                current = enemies[enemyIndex];
                current.position.x += enemies[enemyIndex].frameRect.x;
            }
        }
    }

    /**
     * Reads the hero through level, so it relies on the LevelScene context. On level 5 it reports
     * contact without changing the state.
     */
    public boolean startIfTouching(int enemyIndex) {
        if (enemies[enemyIndex].position.intersects(level.level.actorManager.hero.position)) {
            if (GameplayScene.levelIndex != 5) {
                enemies[enemyIndex].attacking = false;
                enemies[enemyIndex].state = 1;
                enemies[enemyIndex].frame = 1;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Scans monsterManager entries in index order and returns the first eligible, overlapping one,
     * or -1 when none qualifies.
     */
    public byte findHitBlock(int enemyIndex) {
        for(byte i = 0; i < gameContext.scene.monsterManager.enemyCount; i++) {
            boolean canInteract = true;
            // On level 7, monster 0 counts only while its state is 5.
            if (GameplayScene.levelIndex == 7 && i == 0 && gameContext.scene.monsterManager.enemies[i].state != 5) {
                canInteract = false;
            }
            
            if (canInteract && gameContext.scene.monsterManager.enemies[i].health > 0 && !gameContext.scene.monsterManager.enemies[i].dead) {
                // Only monsters for which rectOverlap gives a positive result at the negated
                // camera offset are tested for contact.
                if (gameContext.scene.rectOverlap(gameContext.scene.monsterManager.enemies[i].bounds, (short)(-GameplayScene.cameraX), (short)(-GameplayScene.cameraY)) > 0) {
                    if(enemies[enemyIndex].position.intersects(gameContext.scene.monsterManager.enemies[i].bounds)) {
                        // States 1 and 3 are left as they are, so a one-shot already playing is
                        // not restarted.
                        if (enemies[enemyIndex].state == 0) {
                            enemies[enemyIndex].state = 1;
                            enemies[enemyIndex].frame = 1;
                        } else if (enemies[enemyIndex].state == 2) {
                            enemies[enemyIndex].state = 3;
                            enemies[enemyIndex].frame = 1;
                        }

                        refreshFrame(enemies[enemyIndex]);

                        //position correction logic
                        if(enemies[enemyIndex].facingLeft == false) {
                            // Facing right, x = bounds.x + width - width/2 - frameOffset. For
                            // example, x 100 and width 41 give 100 + 41 - 20 = 121, minus the
                            // offset.
                            enemies[enemyIndex].position.x = gameContext.scene.monsterManager.enemies[i].bounds.x +  gameContext.scene.monsterManager.enemies[i].bounds.width - (gameContext.scene.monsterManager.enemies[i].bounds.width >> 1) - frameOffset(enemies[enemyIndex].state, enemies[enemyIndex].frame);
                        } else {
                            // Facing left, the enemy is placed at the monster's horizontal centre
                            // with no frame offset, e.g. 100 + (40 >> 1) = 120.
                            enemies[enemyIndex].position.x = gameContext.scene.monsterManager.enemies[i].bounds.x + (gameContext.scene.monsterManager.enemies[i].bounds.width >> 1);
                        }

                        setEnemyX(enemies[enemyIndex].position.x, enemies[enemyIndex]);
                        
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    
    public void resolveCollision(int enemyIndex) {
        if (spawnMode == 1) {
            // The last argument, 2, is passed to collide as a constant type code.
            collisionResult = level.level.player.collide(enemies[enemyIndex].position, enemies[enemyIndex].frameRect, enemies[enemyIndex].facingLeft, (byte) 2);
        } else {
            collisionResult = gameContext.scene.player.collide(enemies[enemyIndex].position, enemies[enemyIndex].frameRect, enemies[enemyIndex].facingLeft, (byte) 2);
        }
        refreshFrame(enemies[enemyIndex]);
        // A side hit counts only when the flag matches the facing: bit 2 with facing right, bit 8
        // with facing left.
        if ((collisionResult & 2) == 2 && !enemies[enemyIndex].facingLeft) {
            if (enemies[enemyIndex].state == 0) {
                enemies[enemyIndex].state = 1;
                enemies[enemyIndex].frame = 1;
            } else if (enemies[enemyIndex].state == 2) {
                enemies[enemyIndex].state = 3;
                enemies[enemyIndex].frame = 1;
            }
            refreshFrame(enemies[enemyIndex]);
            if (spawnMode == 1) {
                // Snaps the enemy so that its frame offset lines up with the player's x.
                enemies[enemyIndex].position.x = level.level.player.position.x - frameOffset(enemies[enemyIndex].state, enemies[enemyIndex].frame);
            } else {
                enemies[enemyIndex].position.x = gameContext.scene.player.position.x - frameOffset(enemies[enemyIndex].state, enemies[enemyIndex].frame);
                // hitX is recorded only on the first frame of state 1 and only in mode 0.
                if (enemies[enemyIndex].state == 1 && enemies[enemyIndex].frame == 1) {
                    gameContext.hitX = (short)enemies[enemyIndex].position.x;
                }
            }
        } else if ((collisionResult & 8) == 8 && enemies[enemyIndex].facingLeft) {
            if (enemies[enemyIndex].state == 0) {
                enemies[enemyIndex].state = 1;
                enemies[enemyIndex].frame = 1;
            } else if (enemies[enemyIndex].state == 2) {
                enemies[enemyIndex].state = 3;
                enemies[enemyIndex].frame = 1;
            }
            refreshFrame(enemies[enemyIndex]);
            if (spawnMode == 1) {
                enemies[enemyIndex].position.x = level.level.player.position.x;
            } else {
                enemies[enemyIndex].position.x = gameContext.scene.player.position.x;
                if (enemies[enemyIndex].state == 1 && enemies[enemyIndex].frame == 1) {
                    gameContext.hitX = (short)enemies[enemyIndex].position.x;
                }
            }
        }
    }

    /**
     * On level 5, collision and off-screen resetting are skipped entirely.
     */
    public void updateEnemy(int enemyIndex) {
        if (GameplayScene.levelIndex != 5) {
            // Skipping states 1 and 3 keeps a one-shot that is playing from being retriggered.
            if (enemies[enemyIndex].state != 1 && enemies[enemyIndex].state != 3) {
                resolveCollision(enemyIndex);
            }
            
            // reset the enemy once it has left the visible area
            if (GameCanvas.viewLeft < enemies[enemyIndex].position.x - GameplayScene.getCameraX() || enemies[enemyIndex].position.x + enemies[enemyIndex].position.width
                    - GameplayScene.getCameraX() < 0) {
                // Reached when the left edge is past viewLeft relative to the camera or the right
                // edge is left of it. For example, camera 500, x 480 and width 10 give 490 - 500 =
                // -10, which is below 0.
                enemies[enemyIndex].active = false;
                enemies[enemyIndex].attacking = false;
                enemies[enemyIndex].state = 0;
                enemies[enemyIndex].frame = 0;
            }
        }
        // Position is pushed through the setters only for active enemies.
        if (enemies[enemyIndex].active) {
            setEnemyX(enemies[enemyIndex].position.x, enemies[enemyIndex]);
            setEnemyY(enemies[enemyIndex].position.y, enemies[enemyIndex]);
            setEnemyWidth(enemies[enemyIndex].position.width, enemies[enemyIndex]);
            setEnemyHeight(enemies[enemyIndex].position.height, enemies[enemyIndex]);
        }
        // touched is cleared on every call, active or not.
        enemies[enemyIndex].touched = false;
    }

    class EnemyState {
        private int startX;
        private int startY;
        private int homeX;
        private int homeY;

        /**
         * Each accessor reads or writes the EnemyState passed as its argument, not the receiver.
         */
        public int getHomeX(EnemyState a) {
            return a.homeX;
        }

        public int getHomeY(EnemyState a) {
            return a.homeY;
        }

        public void setHomeX(EnemyState a, int x) {
            a.homeX = x;
        }

        public void setHomeY(EnemyState a, int x) {
            a.homeY = x;
        }

        public int getStartX(EnemyState a) {
            return a.startX;
        }

        public int getStartY(EnemyState a) {
            return a.startY;
        }

        public void setStartX(EnemyState a, int x) {
            a.startX = x;
        }

        public void setStartY(EnemyState a, int x) {
            a.startY = x;
        }

        /**
         * Controls the mirroring in animate and which collision bit resolveCollision accepts.
         */
        public boolean facingLeft;
        /**
         * Animation state 0 to 3, also used as the index into animationSet.sprites.
         */
        public byte state;
        public byte mode;
        public byte kind;
        /**
         * Frame counter compared against the current sprite's duration.
         */
        public int frame;
        public boolean spawned;
        public boolean attacking;
        public boolean active;
        public Rect position;
        public Rect frameRect;
        public boolean pending;
        public boolean touched;

        /**
         * Both rectangles are allocated here, so position and frameRect are never null.
         */
        public EnemyState() {
            position = new Rect();
            frameRect = new Rect();
        }

    }
}
