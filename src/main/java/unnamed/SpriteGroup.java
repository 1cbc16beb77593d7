/*
 * Drives an array of Cursor sprites through the inherited animation, in one of two modes fixed by
 * the constructor. Mode 0 is tied to a MorphPlayer and has three sprites; mode 1 is tied to an
 * EnemyManager and has one sprite per enemy. Each sprite's direction picks an animation group and
 * its timer picks the frame within it. Groups 0 and 2 loop; groups 1 and 3 play once and then drop
 * back to group 0. findTarget, tryStartAttack and collisions in updateSprite move a sprite from 0
 * to 1 or from 2 to 3. Only one of room and level is set, so findTarget needs mode 0 and
 * tryStartAttack needs mode 1.
 */
package unnamed;

public final class SpriteGroup extends Actor {

    /**
     * Set only by the MorphPlayer constructor and left null in mode 1.
     */
    private MorphPlayer room;
    /**
     * Set only by the EnemyManager constructor and left null in mode 0.
     */
    private EnemyManager level;
    /**
     * Last result of checkCollision in updateSprite; only the bits with values 2 and 8 are tested.
     */
    private byte hitFlags;
    /**
     * 0 means room and three sprites, 1 means level and per-enemy sprites; updateAll and
     * updateSprite branch on it.
     */
    private byte mode;
    /**
     * Length is 3 in mode 0, or level.enemyCount as read at construction in mode 1.
     */
    Cursor[] sprites;
    /**
     * Holds the rect most recently returned by animation.getFrame in advanceSprite.
     */
    private Rect frame;

    public SpriteGroup(MorphPlayer room) {
        this.room = room;

        sprites = new Cursor[3];
        for (int i = 0; i < 3; i++) {
            sprites[i] = new Cursor(this);
        }
        // Every sprite starts in group 0 at timer 0.
        resetSprites();

        mode = 0;
        frame = new Rect();
    }

    public SpriteGroup(EnemyManager level) {
        this.level = level;
        
        // Sized from enemyCount at construction, while updateAll re-reads level.enemyCount on
        // every call.
        sprites = new Cursor[level.enemyCount];
        for (int i = 0; i < level.enemyCount; i++) {
            sprites[i] = new Cursor(this);
        }
        resetSprites();

        mode = 1;
    }

    /**
     * Any mode value other than 0 or 1 updates no sprite.
     */
    public final void updateAll() {
        if (mode == 0) {
            for (int i = 0; i < 3; i++) {
                updateCursor(sprites[i]);
            }
        } else if (mode == 1) {
            for (int i = 0; i < level.enemyCount; i++) {
                updateCursor(sprites[i]);
            }
        }
    }

    /**
     * All cursors are updated before postUpdate runs.
     */
    public final void tick() {
        updateAll();
        postUpdate();
    }

    private void resetSprites() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].direction = 0; 
            sprites[i].timer = 0;
        }
    }

    /**
     * Replaces the inherited animation with a new TileMap, loading text data before bitmap data;
     * advanceSprite reads animation.groups and getFrame, so this must run first.
     */
    public final void loadFromStrings(String textData, String bitmapData) {
        animation = new TileMap();
        animation.loadData(textData);
        animation.loadBitmap(bitmapData);
    }

    /**
     * Each call adds one to the timer. Looping groups 0 and 2 restart at timer 1. One-shot groups
     * 1 and 3 return to group 0 at timer 0 and clear blinking and jumping. For example, with
     * frameCount 4 a sprite entered at timer 1 shows timers 2 and 3, and the step to 4 sends it
     * back to group 0. A direction outside 0 to 3 skips the switch, but its frame is still
     * fetched.
     */
    public final void advanceSprite(int spriteIndex) {
        switch (sprites[spriteIndex].direction) {
            case 0:
                sprites[spriteIndex].timer++;
                if (sprites[spriteIndex].timer >= animation.groups[sprites[spriteIndex].direction].frameCount) {
                    sprites[spriteIndex].direction = 0;
                    sprites[spriteIndex].timer = 1;
                }
                break;
            case 1:
                sprites[spriteIndex].timer++;
                if (sprites[spriteIndex].timer >= animation.groups[sprites[spriteIndex].direction].frameCount) {
                    sprites[spriteIndex].direction = 0;
                    sprites[spriteIndex].timer = 0;
                    sprites[spriteIndex].blinking = false;
                    sprites[spriteIndex].jumping = false;
                }
                break;
            case 2:
                sprites[spriteIndex].timer++;
                if (sprites[spriteIndex].timer >= animation.groups[sprites[spriteIndex].direction].frameCount) {
                    sprites[spriteIndex].direction = 2;
                    sprites[spriteIndex].timer = 1;
                }
                break;
            case 3:
                sprites[spriteIndex].timer++;
                if (sprites[spriteIndex].timer >= animation.groups[sprites[spriteIndex].direction].frameCount) {
                    sprites[spriteIndex].direction = 0;
                    sprites[spriteIndex].timer = 0;
                    sprites[spriteIndex].blinking = false;
                    sprites[spriteIndex].jumping = false;
                }
                break;
        }

        frame = animation.getFrame(sprites[spriteIndex].direction, (short) sprites[spriteIndex].timer);
        
        // previousBounds receives this frame's rect, not the sprite's earlier position, and
        // updateSprite later passes it to checkCollision.
        sprites[spriteIndex].previousBounds.left = frame.left;
        sprites[spriteIndex].previousBounds.top = frame.top;                
        sprites[spriteIndex].previousBounds.width = frame.width;
        sprites[spriteIndex].previousBounds.height = frame.height;

        // When visible is set, the frame's horizontal offset is negated.
        if (sprites[spriteIndex].visible) {
            sprites[spriteIndex].previousBounds.left = -sprites[spriteIndex].previousBounds.left;
        }

        // During groups 1 and 3 the frame offsets add up in the sprite's position on each step;
        // for example, a top offset of 3 held over two steps lowers bounds.top by 6. Left moves
        // only while visible is false.
        if (sprites[spriteIndex].direction == 1 || sprites[spriteIndex].direction == 3) {
            sprites[spriteIndex].bounds.top += sprites[spriteIndex].previousBounds.top;
            if (!sprites[spriteIndex].visible) {
                sprites[spriteIndex].bounds.left += sprites[spriteIndex].previousBounds.left;
            }
        }
    }

    public final boolean tryStartAttack(int spriteIndex) {
        // Needs mode 1. Any overlap with the player's bounds starts group 1 at timer 1, whatever
        // the current group, and returns true; otherwise no state changes.
        if (sprites[spriteIndex].bounds.intersects(level.world.player.animState.bounds)) {
            sprites[spriteIndex].jumping = false;
            sprites[spriteIndex].direction = 1;
            sprites[spriteIndex].timer = 1;
            return true;
        }
        return false;
    }

    /**
     * Scans room enemies in index order and takes the first one that has health, is not dying,
     * gets a tileIdNearRect result above 0 at the negated screen offsets, and overlaps the sprite.
     * It returns that enemy's index, or -1 when none matches. Groups 0 and 2 switch to 1 and 3;
     * other groups are kept.
     */
    public final byte findTarget(int spriteIndex) {
        for (byte t = 0; t < room.world.enemies.enemyCount; t++) {
            if (room.world.enemies.enemies[t].health > 0 && !room.world.enemies.enemies[t].dying && LevelScreen.tileIdNearRect(room.world.enemies.enemies[t].bounds, (short) -LevelScreen.offsetX, (short) -LevelScreen.offsetY) > 0) {
                if (sprites[spriteIndex].bounds.intersects(room.world.enemies.enemies[t].bounds)) {
                    if (sprites[spriteIndex].direction == 0) {
                        sprites[spriteIndex].direction = 1;
                        sprites[spriteIndex].timer = 1;
                    } else if (sprites[spriteIndex].direction == 2) {
                        sprites[spriteIndex].direction = 3;
                        sprites[spriteIndex].timer = 1;
                    }
                    
                    syncFrame(sprites[spriteIndex]);

                    if (!sprites[spriteIndex].visible) {
                        // Puts the sprite's right edge at the enemy's centre. For an enemy with
                        // left 100 and width 21, the result is 100 + 21 - 10 = 111 minus
                        // frameWidth, so 103 when the frame is 8 wide.
                        sprites[spriteIndex].bounds.left = (room.world.enemies.enemies[t].bounds.left + room.world.enemies.enemies[t].bounds.width) - (room.world.enemies.enemies[t].bounds.width >> 1) - frameWidth(sprites[spriteIndex].direction, sprites[spriteIndex].timer);
                    } else {
                        // Puts the left edge at the rounded-down centre: for the same enemy that
                        // is 100 + 10 = 110, one pixel left of the other case for odd widths.
                        sprites[spriteIndex].bounds.left = room.world.enemies.enemies[t].bounds.left + (room.world.enemies.enemies[t].bounds.width >> 1);
                    }

                    int x = sprites[spriteIndex].bounds.left;
                    // The aligned left edge is pushed into the cursor's current x.
                    Cursor.setCurrentX(sprites[spriteIndex], x);

                    return t;
                }
            }
        }
        return -1;
    }

    public final void updateSprite(int spriteIndex) {
        // Collision runs only outside the one-shot groups, with the constant 2 as the last
        // argument.
        if (sprites[spriteIndex].direction != 1 && sprites[spriteIndex].direction != 3) {
            if (mode == 1) {
                hitFlags = level.world.tileMap.checkCollision(sprites[spriteIndex].bounds, sprites[spriteIndex].previousBounds, sprites[spriteIndex].visible, (byte) 2);
            } else {
                hitFlags = room.world.tileMap.checkCollision(sprites[spriteIndex].bounds, sprites[spriteIndex].previousBounds, sprites[spriteIndex].visible, (byte) 2);
            }

            syncFrame(sprites[spriteIndex]);

            // Bit 2 is acted on only when visible is false and bit 8 only when it is true. Either
            // one moves the sprite from group 0 to 1 or from 2 to 3 and snaps it against the tile
            // map's dataReader.left.
            if ((hitFlags & 2) == 2 && !sprites[spriteIndex].visible) {
                if (sprites[spriteIndex].direction == 0) {
                    sprites[spriteIndex].direction = 1;
                    sprites[spriteIndex].timer = 1;
                } else if (sprites[spriteIndex].direction == 2) {
                    sprites[spriteIndex].direction = 3;
                    sprites[spriteIndex].timer = 1;
                }

                syncFrame(sprites[spriteIndex]);

                if (mode == 1) {
                    // When visible is false, the right edge (left plus frameWidth) is placed on
                    // dataReader.left.
                    sprites[spriteIndex].bounds.left = level.world.tileMap.dataReader.left - frameWidth(sprites[spriteIndex].direction, sprites[spriteIndex].timer);
                } else {
                    sprites[spriteIndex].bounds.left =  room.world.tileMap.dataReader.left - frameWidth(sprites[spriteIndex].direction, sprites[spriteIndex].timer);
                    if ( sprites[spriteIndex].direction == 1 &&  sprites[spriteIndex].timer == 1) {

                    }   
                }

            } else if ((hitFlags & 8) == 8 && sprites[spriteIndex].visible) {
                if (sprites[spriteIndex].direction == 0) {
                    sprites[spriteIndex].direction = 1;
                    sprites[spriteIndex].timer = 1;
                } else if (sprites[spriteIndex].direction == 2) {
                    sprites[spriteIndex].direction = 3;
                    sprites[spriteIndex].timer = 1;
                }

                syncFrame(sprites[spriteIndex]);

                if (mode == 1) {
                    // When visible is true, the left edge is placed on dataReader.left.
                    sprites[spriteIndex].bounds.left = level.world.tileMap.dataReader.left;
                } else {
                    sprites[spriteIndex].bounds.left =  room.world.tileMap.dataReader.left;
                }
            }
        }

        // A sprite entirely off screen is reset to group 0 at timer 0. For example, with
        // screenWidth 240, cameraX 100 and left 350, 350 - 100 = 250 exceeds 240, so the sprite
        // resets.
        if (MenuScreen.screenWidth < sprites[spriteIndex].bounds.left - LevelScreen.cameraX() || 0 > (sprites[spriteIndex].bounds.left + sprites[spriteIndex].bounds.width) - LevelScreen.cameraX()) {
          
            sprites[spriteIndex].blinking = false;
            sprites[spriteIndex].jumping = false;
            sprites[spriteIndex].direction = 0;
            sprites[spriteIndex].timer = 0;
        }

        // While blinking, left, top, width and height are passed to setCurrentX, setCurrentY,
        // setStartX and setStartY in that order.
        if (sprites[spriteIndex].blinking) {
            int x = sprites[spriteIndex].bounds.left;
            Cursor.setCurrentX(sprites[spriteIndex], x);
            
            int y = sprites[spriteIndex].bounds.top;
            Cursor.setCurrentY(sprites[spriteIndex], y);
            
            int w = sprites[spriteIndex].bounds.width;
            Cursor.setStartX(sprites[spriteIndex], w);
            
            int h = sprites[spriteIndex].bounds.height;
            Cursor.setStartY(sprites[spriteIndex], h);
        }

        // hidden is cleared on every call, whichever branches ran.
        sprites[spriteIndex].hidden = false;
    }

}
