/*
 * Loads a level's layered list of map tokens from a bundled resource, then animates them, draws
 * them and tests them against the player. load builds the tokens array that draw and update walk,
 * so it must run first, and release drops it. draw advances each animated token's frame and
 * position, and when an animation ends it either hides the token or swaps it to another type.
 * update checks visible tokens against probeBox and the player's projectiles, changing token
 * types, the score, the counters, the owner's powerBar values, the camera and map cells. score and
 * bossSpawned are static and so shared across instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GameMap implements Drawable {
    private int[] cachedXs;
    private int[] cachedYs;
    private int[] cachedTypes;
    Project.PngDecoder[] images;
    /**
     * Indexed by layer, then token. For each token, type is a static sprite index and priority an
     * animation type. length and startPos are the x and y in pixels, endPos is the frame index,
     * and locked decides whether draw shows the token and update tests it.
     */
    Token[][] tokens;
    private byte layerCount;
    private short tokenCount;
    private AnimationSet animations;
    DataReader reader;
    Rect tileBox;
    /**
     * Static, so it keeps its value when another map is loaded; applyEffect adds the points.
     */
    public static int score;
    /**
     * Row k keeps a pickup count at index 0 and a point value at index 1, set by load to 500,
     * 1000, 50 and 1000 for rows 0 to 3, matching the points applyEffect adds for each row.
     */
    public short[][] counters;
    /**
     * Changed only by load on level 1: cleared when MenuScreen.languageLocked is 1.
     */
    public boolean[] collected = {false, false, false, false, false};
    public LevelScreen owner;
    public static boolean bossSpawned = false;
    /**
     * After update tests its first visible token this refers to tileBox, so it holds the box of
     * the last token tested.
     */
    Rect currentTile;
    /**
     * On level 1, load clears these when MenuScreen.languageLocked is 1 and sets them to true when
     * it is 0.
     */
    public boolean[] active = {false, false, false, false, false};
    /**
     * The box update tests each visible token against before running that token's effect.
     */
    Rect probeBox;

    public boolean loaded;

    public GameMap(LevelScreen owner, MenuScreen menu, AnimationSet animations) {

        this.animations = animations;
        this.owner = owner;
        this.reader = new DataReader();

        this.counters = new short[4][3];

        this.tileBox = new Rect(0, 0, 0, 0);
        this.probeBox = new Rect(0, 0, 0, 0);
        this.currentTile = new Rect();
    }

    /**
     * Any exception while reading is printed and swallowed, which can leave tokens partly built
     * and the counters unset; the resource stream is closed in every case.
     */
    public final void load(String path) {

        InputStream inputStream = null;
        try {

            inputStream = getClass().getResourceAsStream(path);
            DataInputStream inputStream1 = new DataInputStream(inputStream);

            // the first two header values are skipped
            reader.readShort(inputStream1);
            reader.readShort(inputStream1);
            // After the header comes a layer-count byte, then for each layer a short token count,
            // then for each token a short, a byte and two ints.
            layerCount = reader.readByte(inputStream1);

            tokens = new Token[layerCount][];

            for (int i = 0; i < layerCount; i++) {

                tokenCount = reader.readShort(inputStream1);
                tokens[i] = new Token[tokenCount];

                for (int j = 0; j < tokenCount; j++) {

                    tokens[i][j] = new Token();
                    tokens[i][j].type = reader.readShort(inputStream1);
                    tokens[i][j].priority = reader.readByte(inputStream1);
                    tokens[i][j].length = reader.readInt(inputStream1);
                    tokens[i][j].startPos = reader.readInt(inputStream1);
                    // Every token starts visible and active.
                    tokens[i][j].locked = true;
                }
            }

            // Level 1 hides its first seven layer-0 tokens, so that layer needs at least seven
            // tokens there.
            if (LevelScreen.currentLevel == 1) {
                tokens[0][0].locked = false;
                tokens[0][1].locked = false;
                tokens[0][2].locked = false;
                tokens[0][3].locked = false;
                tokens[0][4].locked = false;
                tokens[0][5].locked = false;
                tokens[0][6].locked = false;
            }


            if (MenuScreen.languageLocked == 1) {

                if (LevelScreen.currentLevel == 1) {
                    for (int i = 4; i >= 0; i--) {
                        this.active[i] = false;
                        this.collected[i] = false;
                    }
                }

            } else if (MenuScreen.languageLocked == 0 && LevelScreen.currentLevel == 1) {
                for (int i = 4; i >= 0; i--) {
                    this.active[i] = true;
                }
            }

            // Runs after all layers are parsed, because it reads every token.
            buildArrays();


            // Point values are set after parsing, and every count starts at zero.
            counters[0][1] = 500;
            counters[0][0] = 0;

            counters[1][1] = 1000;
            counters[1][0] = 0;

            counters[2][1] = 50;
            counters[2][0] = 0;

            counters[3][1] = 1000;
            counters[3][0] = 0;

        } catch (Exception e) {
            System.out.println(" readMap " + e);

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * draw and update index tokens without a null check, so neither may run after this until load
     * runs again.
     */
    public final void release() {

        if (tokens != null) {

            int layerCount2 = tokens.length;

            for (int i = 0; i < layerCount2; i++) {

                if (tokens[i] != null) {

                    tokens[i] = null;
                }
            }

            tokens = null;
        }
    }

    /**
     * Copies each token's x, y and animation type into the three cached arrays, which are
     * allocated again for each layer.
     */
    private void buildArrays() {

        int n = 0;
        int m = 0;
        int k = 0;

        for (int i = 0; i < layerCount; i++) {
            int layerLen = tokens[i].length;
            cachedXs = new int[layerLen];
            cachedYs = new int[layerLen];
            cachedTypes = new int[layerLen];
            int j = layerLen;
            for (; j > 0; j--) {
                if (n < cachedYs.length) {
                    cachedXs[n++] = tokens[i][layerLen - j].length;
                    cachedYs[m++] = tokens[i][layerLen - j].startPos;
                    cachedTypes[k++] = tokens[i][layerLen - j].priority;
                }
            }
        }
    }

    /**
     * x1 and y1 are the view's top-left corner in map pixels, and penX and penY are its width and
     * height; a negative origin is clamped to 0. Layers draw in order, so later layers paint over
     * earlier ones.
     */
    public final void draw(Project.OffscreenBuffer g, int x1, int y1, int penX, int penY) {

        if (x1 < 0) {
            x1 = 0;
        }
        if (y1 < 0) {
            y1 = 0;
        }

        for (int i = 0; i < layerCount; i++) {

            int layerLen = tokens[i].length;

            for (int j = layerLen; j > 0; j--) {

                short spriteIdx = tokens[i][layerLen - j].type;
                byte animType = tokens[i][layerLen - j].priority;
                int tokenX = tokens[i][layerLen - j].length;
                int tokenY = tokens[i][layerLen - j].startPos;

                if (spriteIdx > 0) {    // static sprite from the layer's sheet

                    // The frame rectangle comes from the sprite sheet of the token's own layer i,
                    // and images[i] is blitted from it.
                    short frameX = animations.sprites[i][spriteIdx].x;
                    short frameY = animations.sprites[i][spriteIdx].y;
                    short frameW = animations.sprites[i][spriteIdx].width;
                    short frameH = animations.sprites[i][spriteIdx].height;

                    // Box overlap test with the view. Example: x1 100, penX 240, token x 80 and
                    // width 30 give 110 > 100 and 80 < 340, so it draws at x -20, clipped at the
                    // left edge.
                    if (tokenX + frameW > x1 && tokenX < x1 + penX &&
                            tokenY + frameH > y1 && tokenY < y1 + penY) {

                        g.blit(images[i], tokenX - x1, tokenY - y1, frameX, frameY, frameW, frameH, 0, 1);
                    }

                } else {    // animated token

                    int maxFrame = animations.animTypes[animType].frameCount;
                    // tokenX, tokenY and initFrame are read before the advance below, so this call
                    // draws the state from before the step.
                    int initFrame = tokens[i][layerLen - j].endPos;

                    // At the end of an animation the frame wraps to 0. The listed types then hide
                    // the token, and types 27 and 29 also clear owner.moveFinished. Types 25, 35,
                    // 37 and 39 fall back to 24, 34, 36 and 38.
                    if (!(initFrame < maxFrame)) {

                        initFrame = 0;
                        tokens[i][layerLen - j].endPos = (byte) 0;

                        if (animType == 2 || animType == 27 || animType == 29 || animType == 14 || animType == 33 || animType == 12 || animType == 41 || animType == 15 || animType == 1) {
                            tokens[i][layerLen - j].locked = false;
                            if (animType == 27 || animType == 29) {
                                owner.moveFinished = false;
                            }
                        }

                        if (animType == 25) {
                            tokens[i][layerLen - j].priority = (byte) 24;
                        } else if (animType == 35) {
                            tokens[i][layerLen - j].priority = (byte) 34;
                        } else if (animType == 37) {
                            tokens[i][layerLen - j].priority = (byte) 36;
                        } else if (animType == 39) {
                            tokens[i][layerLen - j].priority = (byte) 38;
                        }

                    } else if (!LevelScreen.transitioning && !LevelScreen.cutsceneActive && !LevelScreen.popupActive) {

                        tokens[i][layerLen - j].endPos++;

                        if (tokens[i][layerLen - j].endPos < animations.animTypes[animType].frameCount) {

                            tokens[i][layerLen - j].length += animations.animTypes[animType].frames[tokens[i][layerLen - j].endPos].deltaX;
                            tokens[i][layerLen - j].startPos += animations.animTypes[animType].frames[tokens[i][layerLen - j].endPos].deltaY;
                        }
                    }

                    if (tokens[i][layerLen - j].locked == true) {

                        // draw each part of the current frame that lies inside the view
                        if (animations.animTypes != null && (animType >= 0 && initFrame <= animations.animTypes[animType].frameCount)) {

                            short partCount = animations.animTypes[animType].frames[initFrame].partCount;

                            // Each part is culled first against the frame's box at the token
                            // position, then again against its own sprite rectangle placed at its
                            // offset.
                            for (int p = 0; p < partCount; p++) {

                                short boxW = animations.animTypes[animType].frames[initFrame].boxWidth;
                                short boxH = animations.animTypes[animType].frames[initFrame].boxHeight;

                                if (tokenX + boxW > x1 && tokenX < x1 + penX && tokenY + boxH > y1 && tokenY < y1 + penY) {

                                    short partX = animations.animTypes[animType].frames[initFrame].parts[p].offsetX;
                                    short partY = animations.animTypes[animType].frames[initFrame].parts[p].offsetY;
                                    short partSprite = animations.animTypes[animType].frames[initFrame].parts[p].spriteIndex;
                                    byte partSheet = animations.animTypes[animType].frames[initFrame].parts[p].sheet;

                                    short partW = animations.sprites[partSheet][partSprite].width;
                                    short partH = animations.sprites[partSheet][partSprite].height;
                                    short srcY = animations.sprites[partSheet][partSprite].y;
                                    short srcX = animations.sprites[partSheet][partSprite].x;

                                    int drawY = partY + tokenY;
                                    int flip = 0;
                                    int drawX = partX + tokenX;

                                    // Flipped parts pass 1 as the eighth blit argument instead of
                                    // 0.
                                    if (animations.animTypes[animType].frames[initFrame].parts[p].flipped) {
                                        flip = 1;
                                    }

                                    if (drawX + partW > x1 && drawX < x1 + penX && drawY + partH > y1 && drawY < y1 + penY) {
                                        if (flip == 0) {
                                            g.blit(images[partSheet], drawX - x1, drawY - y1, srcX, srcY, partW, partH, 0, 1);
                                        } else {
                                            g.blit(images[partSheet], drawX - x1, drawY - y1, srcX, srcY, partW, partH, 1, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only types 5, 6, 7, 8, 11 and 30 have an effect, and any other type does nothing. Power
     * changes go to the owner's powerBar row for the current MorphPlayer.form.
     */
    private void applyEffect(int type) {
        switch (type) {

            case 5:
                score = score + 50;
                counters[2][0]++;
                break;

            case 6:

                score = score + 1000;
                counters[3][0]++;
                break;

            case 7:
                // HP +
                if (owner.powerBar.rows[MorphPlayer.form].current >= owner.powerBar.maxValue) {
                    counters[0][0]++;
                    score = score + 500;
                } else {
                    owner.powerBar.rows[MorphPlayer.form].current = owner.powerBar.rows[MorphPlayer.form].current + 20;
                }
                break;

            case 8:

                // At the cap this pickup pays 1000 points counted in row 1; otherwise it refills
                // the value to the cap.
                if (owner.powerBar.rows[MorphPlayer.form].current >= owner.powerBar.maxValue) {
                    counters[1][0]++;
                    score = score + 1000;
                } else {
                    owner.powerBar.rows[MorphPlayer.form].current = owner.powerBar.maxValue;
                }

                break;

            case 11:

                // stageIndex rises by one up to 2; once it reaches 2, each further pickup pays
                // 1000 points counted in row 1.
                if (LevelScreen.stageIndex < 2) {
                    LevelScreen.stageIndex = LevelScreen.stageIndex + 1;
                } else {
                    counters[1][0]++;
                    score = score + 1000;
                }

                break;

            case 30:

                // No lower bound is applied here.
                owner.powerBar.rows[MorphPlayer.form].current = owner.powerBar.rows[MorphPlayer.form].current - 20;

                break;

        }
    }

    /**
     * Meant to run once per tick after load. It handles only tokens that are still visible and
     * uses each token's current frame box as its hit box.
     */
    public final void update() {

        // On level 5, while layer 0's token 2 has type 22, stageProgress becomes 4 when the
        // player's centre comes within one getStartX horizontally and one getStartY vertically of
        // that token's position.
        if (LevelScreen.currentLevel == 5) {

            if (tokens[0][2].priority == 22) {

                int tokenX = tokens[0][2].length;
                int tokenY = tokens[0][2].startPos;

                int playerCenterX = AnimState.getCurrentX(owner.player.animState) + (AnimState.getStartX(owner.player.animState) >> 1);
                int playerCenterY = AnimState.getCurrentY(owner.player.animState) + (AnimState.getStartY(owner.player.animState) >> 1);

                if (Math.abs(tokenX - playerCenterX) < AnimState.getStartX(owner.player.animState) && Math.abs(tokenY - playerCenterY) < AnimState.getStartY(owner.player.animState)) {

                    LevelScreen.stageProgress = 4;
                }
            }
        }

        for (int i = 0; i < layerCount; i++) {

            int layerLen = tokens[i].length;

            int j = layerLen;

            for (; j > 0; j--) {

                if (tokens[i][layerLen - j].locked == true) {

                    byte type = tokens[i][layerLen - j].priority;
                    int tileX = tokens[i][layerLen - j].length;
                    int tileY = tokens[i][layerLen - j].startPos;
                    int frameIdx = tokens[i][layerLen - j].endPos;

                    // endPos can equal frameCount after draw's last advance, so that case is
                    // treated as frame 0 here.
                    if (frameIdx >= animations.animTypes[type].frameCount) {
                        frameIdx = 0;
                    } else {
                        frameIdx = tokens[i][layerLen - j].endPos;
                    }

                    int boxW = animations.animTypes[type].frames[frameIdx].boxWidth;
                    int boxH = animations.animTypes[type].frames[frameIdx].boxHeight;
                    int tileW = boxW;
                    int tileH = boxH;

                    tileBox.x = tileX;
                    tileBox.y = tileY;
                    tileBox.width = tileW;
                    tileBox.height = tileH;
                    // currentTile now refers to tileBox, which is overwritten for each token.
                    currentTile = tileBox;

                    // Effects run only while the current form's power value is above 0;
                    // currentValue also clamps that value to the cap.
                    if (owner.powerBar.currentValue() > 0 && overlaps(currentTile, probeBox)) {

                        switch (type) {

                            // These pickups switch to type 2, which draw hides once its animation
                            // ends, so each one is taken once.
                            case 5:
                            case 6:
                                tokens[i][layerLen - j].priority = (byte) 2;
                                tokens[i][layerLen - j].endPos = (byte) 0;
                                applyEffect(type);
                                break;



                            case 7:
                            case 8:
                                tokens[i][layerLen - j].priority = (byte) 2;
                                tokens[i][layerLen - j].endPos = (byte) 0;
                                applyEffect(type);
                                break;

                            // Type 11 applies its effect before switching to type 12, which draw
                            // also hides when its animation ends.
                            case 11:
                                applyEffect(type);
                                tokens[i][layerLen - j].priority = (byte) 12;
                                tokens[i][layerLen - j].endPos = (byte) 0;
                                break;

                            // Switching to type 15 changes the box size, so the position moves by
                            // half the size difference. Example: widths 20 then 30 move x by (30 -
                            // 20) >> 1 = 5; a negative difference rounds down, so -5 >> 1 is -3.
                            case 14:

                                if (tokens[i][layerLen - j].endPos >= animations.animTypes[type].frameCount) {
                                    tokens[i][layerLen - j].endPos = 0;
                                }

                                int bw1 = animations.animTypes[type].frames[tokens[i][layerLen - j].endPos].boxWidth;
                                int bh1 = animations.animTypes[type].frames[tokens[i][layerLen - j].endPos].boxHeight;

                                tokens[i][layerLen - j].priority = (byte) 15;
                                tokens[i][layerLen - j].endPos = (byte) 0;

                                int bw2 = animations.animTypes[tokens[i][layerLen - j].priority].frames[tokens[i][layerLen - j].endPos].boxWidth;
                                int bh2 = animations.animTypes[tokens[i][layerLen - j].priority].frames[tokens[i][layerLen - j].endPos].boxHeight;

                                // keep the token centred when its box changes to the first frame's size
                                tokens[i][layerLen - j].length = tokens[i][layerLen - j].length + (bw2 - bw1 >> 1);
                                tokens[i][layerLen - j].startPos = tokens[i][layerLen - j].startPos + (bh2 - bh1 >> 1);
                                // Also sets the player's cooldown flag and cooldownRemaining to
                                // 8000.
                                owner.player.cooldownActive = true;
                                owner.player.cooldownRemaining = 8000L;
                                break;

                            // Of these types only 17 and 20 act, and only while owner.messageShown
                            // is false; 16, 19 and 22 reach the break with no effect.
                            case 16:
                            case 17:
                            case 19:
                            case 20:
                            case 22:

                                // Type 17 sets tokens to type 23 by fixed index for each level, so
                                // those indices depend on each level's token layout. Afterwards it
                                // becomes type 18, which this switch ignores.
                                if (type == 17) {

                                    if (owner.messageShown == false) {

                                        if (LevelScreen.currentLevel == 5) {
                                            tokens[i][2].priority = (byte) 23;
                                            tokens[i][3].priority = (byte) 23;
                                        } else if (LevelScreen.currentLevel == 6) {

                                            if (((layerLen - j) == 11)) {
                                                tokens[i][12].priority = (byte) 23;
                                                tokens[i][13].priority = (byte) 23;
                                            } else if (((layerLen - j) == 1)) {

                                                tokens[i][2].priority = (byte) 23;
                                                tokens[i][3].priority = (byte) 23;

                                                tokens[i][4].priority = (byte) 27;
                                                tokens[i][4].endPos = (byte) 0;

                                                // Token 4's position becomes a column and row of
                                                // 12-pixel cells, and the six cells from that row
                                                // downward keep only their high byte. Example: x 240
                                                // and y 96 give column 20 and rows 8 to 13.
                                                int px = tokens[i][4].length / 12;
                                                int py = tokens[i][4].startPos / 12;

                                                for (int h = 0; h < 6; h++) {
                                                    Map.layer.cells[py + h][px] &= 0xff00;
                                                }
                                            }
                                        }

                                        tokens[i][layerLen - j].endPos = (byte) 0;

                                        if (LevelScreen.currentLevel == 5) {

                                            owner.messageShown = true;
                                            // Target x centres type 13's box across the screen
                                            // width, and target y puts that box's bottom 12 pixels
                                            // above the screen bottom. Example: screen height 320,
                                            // token y 500 and box height 60 give 500 + 60 + 12 -
                                            // 320 = 252.
                                            owner.startDoorMove(
                                                    LevelScreen.getCameraX(), LevelScreen.getCameraY(),
                                                    tokens[i][4].length - (MenuScreen.screenWidth >> 1) + (animations.animTypes[13].boxWidth >> 1),
                                                    tokens[i][4].startPos + animations.animTypes[13].boxHeight + 12 - MenuScreen.screenHeight,
                                                    (short) 4);
                                        } else if (LevelScreen.currentLevel == 6) {

                                            if (((layerLen - j) == 11)) {

                                                // Only token 11 on level 6 sets the static
                                                // bossSpawned flag and sends the camera to token 14.
                                                bossSpawned = true;

                                                owner.messageShown = true;
                                                owner.startDoorMove(
                                                        LevelScreen.getCameraX(), LevelScreen.getCameraY(),
                                                        tokens[i][14].length - (MenuScreen.screenWidth >> 1) + (animations.animTypes[28].boxWidth >> 1),
                                                        tokens[i][14].startPos - (MenuScreen.screenHeight >> 1) + (animations.animTypes[28].boxHeight >> 1),
                                                        (short) 14);
                                            }
                                        }

                                        tokens[i][layerLen - j].priority = (byte) 18;
                                    }

                                } else if (type == 20) {

                                    // Type 20 first becomes type 21, then sets tokens by fixed
                                    // index for each level. On level 7 the token's own index picks
                                    // which pair changes and which token the camera moves to.
                                    if (owner.messageShown == false) {

                                        tokens[i][layerLen - j].priority = (byte) 21;
                                        if (LevelScreen.currentLevel == 5) {
                                            tokens[i][6].priority = (byte) 23;
                                            tokens[i][7].priority = (byte) 23;
                                        } else if (LevelScreen.currentLevel == 6) {

                                            tokens[i][6].priority = (byte) 23;
                                            tokens[i][7].priority = (byte) 23;

                                            tokens[i][9].priority = (byte) 27;
                                            tokens[i][9].endPos = (byte) 0;

                                            int px = tokens[i][9].length / 12;
                                            int py = tokens[i][9].startPos / 12;

                                            for (int h = 0; h < 6; h++) {
                                                Map.layer.cells[py + h][px] &= 0xff00;
                                            }

                                        } else if (LevelScreen.currentLevel == 7) {

                                            if (((layerLen - j) == 3) || ((layerLen - j) == 0)) {

                                                tokens[i][1].priority = (byte) 23;
                                                tokens[i][2].priority = (byte) 23;

                                                owner.messageShown = true;
                                                owner.startDoorMove(
                                                        LevelScreen.getCameraX(), LevelScreen.getCameraY(),
                                                        tokens[i][8].length - (MenuScreen.screenWidth >> 1) + (animations.animTypes[13].boxWidth >> 1),
                                                        tokens[i][8].startPos - (MenuScreen.screenHeight >> 1) + (animations.animTypes[13].boxHeight >> 1),
                                                        (short) 8);

                                                int px = tokens[i][8].length / 12;
                                                int py = tokens[i][8].startPos / 12;

                                                for (int h = 0; h < 6; h++) {
                                                    Map.layer.cells[py + h][px] &= 0xff00;
                                                }

                                            } else if (((layerLen - j) == 7) || ((layerLen - j) == 4)) {

                                                tokens[i][5].priority = (byte) 23;
                                                tokens[i][6].priority = (byte) 23;

                                                owner.messageShown = true;
                                                owner.startDoorMove(
                                                        LevelScreen.getCameraX(), LevelScreen.getCameraY(),
                                                        tokens[i][9].length - (MenuScreen.screenWidth >> 1) + (animations.animTypes[13].boxWidth >> 1),
                                                        tokens[i][9].startPos - (MenuScreen.screenHeight >> 1) + (animations.animTypes[13].boxHeight >> 1),
                                                        (short) 9);

                                                int px = tokens[i][9].length / 12;
                                                int py = tokens[i][9].startPos / 12;

                                                for (int h = 0; h < 6; h++) {
                                                    Map.layer.cells[py + h][px] &= 0xff00;
                                                }

                                            }
                                        }

                                        tokens[i][layerLen - j].endPos = (byte) 0;

                                        // On level 5 the camera move happens here, after the frame
                                        // reset, and targets token 9.
                                        if (LevelScreen.currentLevel == 5) {

                                            owner.messageShown = true;
                                            owner.startDoorMove(
                                                    LevelScreen.getCameraX(), LevelScreen.getCameraY(),
                                                    tokens[i][9].length - (MenuScreen.screenWidth >> 1) + (animations.animTypes[13].boxWidth >> 1),
                                                    tokens[i][9].startPos - (MenuScreen.screenHeight >> 1) + (animations.animTypes[13].boxHeight >> 1),
                                                    (short) 9);
                                        }
                                    }
                                }
                                break;

                            // Type 30 hides itself before draining power through applyEffect, so
                            // it takes effect only once.
                            case 30:
                                tokens[i][layerLen - j].locked = false;
                                applyEffect(type);

                                break;

                            // Sets fixed phase, direction and timer values on the player's
                            // animation state; type 25 returns to 24 in draw once its animation
                            // ends.
                            case 24:

                                tokens[i][layerLen - j].priority = (byte) 25;
                                tokens[i][layerLen - j].endPos = (byte) 0;

                                owner.player.animState.phase = (byte) 28;
                                owner.player.animState.direction = (byte) 16;
                                owner.player.animState.timer = (byte) 1;

                                if ((MorphPlayer.form == 2) || (MorphPlayer.form == 1)) {

                                    // Forms 1 and 2 are moved so their bounds are centred
                                    // horizontally on the tile and aligned with its bottom edge.
                                    int explosionX = currentTile.x + ((currentTile.width >> 1) - (owner.player.animState.bounds.width >> 1));
                                    int explosionY = currentTile.y + (currentTile.height - owner.player.animState.bounds.height);

                                    owner.player.animState.bounds.x = explosionX;
                                    owner.player.animState.bounds.y = explosionY;
                                }

                                break;

                            // Player direction 28 or 29 turns this token into type 33, which draw
                            // hides when its animation ends; any other direction leaves the token
                            // unchanged.
                            case 32:
                                if (owner.player.animState.direction == (byte) 28) {

                                    tokens[i][layerLen - j].priority = (byte) 33;
                                    tokens[i][layerLen - j].endPos = (byte) 0;

                                } else if (owner.player.animState.direction == (byte) 29) {

                                    tokens[i][layerLen - j].priority = (byte) 33;
                                    tokens[i][layerLen - j].endPos = (byte) 0;

                                }
                                break;
                            // Sets the player direction to 29, one of the values case 32 reacts
                            // to; type 35 returns to 34 in draw.
                            case 34:
                                tokens[i][layerLen - j].priority = (byte) 35;
                                tokens[i][layerLen - j].endPos = (byte) 0;
                                owner.player.animState.direction = (byte) 29;
                                owner.player.animState.timer = (byte) 1;
                                break;
                            default:

                                break;

                        }
                    }


                    // Type 0 tokens are tested outside the probe check, against each of the three
                    // projectiles, for forms 0 and 3 and only when LevelScreen.collidesWithBox
                    // returns a value above 0.
                    if (type == 0) {

                        if (((MorphPlayer.form == 0) || (MorphPlayer.form == 3)) &&
                                LevelScreen.collidesWithBox(currentTile, LevelScreen.cameraX, LevelScreen.cameraY) > 0) {

                            for (int m = 0; m < 3; m++) {
                                if (overlaps(currentTile, owner.player.projectiles.items[m].bounds)) {
                                    // A projectile that is not jumping but is blinking triggers
                                    // this once. Its jumping flag is set, the token turns into
                                    // type 1, which draw hides when its animation ends, and the
                                    // four cells under it keep only their high byte.
                                    if (!owner.player.projectiles.items[m].jumping && owner.player.projectiles.items[m].blinking) {

                                        owner.player.projectiles.items[m].jumping = true;

                                        tokens[i][layerLen - j].priority = (byte) 1;
                                        tokens[i][layerLen - j].endPos = (byte) 0;

                                        int px = tokens[i][layerLen - j].length / 12;
                                        int py = tokens[i][layerLen - j].startPos / 12;

                                        for (int h = 0; h < 4; h++) {
                                            Map.layer.cells[py + h][px] &= 0xff00;
                                        }

                                        // Direction 0 becomes 1 and 2 becomes 3; any other
                                        // direction is kept.
                                        if (owner.player.projectiles.items[m].direction == (byte) 0) {
                                            owner.player.projectiles.items[m].direction = (byte) 1;
                                        } else if (owner.player.projectiles.items[m].direction == (byte) 2) {
                                            owner.player.projectiles.items[m].direction = (byte) 3;
                                        }

                                        owner.player.projectiles.items[m].timer = 1;

                                        // The projectile's x becomes the tile centre, shifted left
                                        // by computeOffset unless the projectile is visible.
                                        int offsetX = owner.player.projectiles.items[m].visible ? 0 : - owner.player.projectiles.computeOffset(owner.player.projectiles.items[m].direction, owner.player.projectiles.items[m].timer);

                                        int tileCenterX = currentTile.x + ((currentTile.width >> 1));
                                        int newPosX = tileCenterX + offsetX;

                                        owner.player.projectiles.items[m].bounds.x = newPosX;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * False when either box is null; otherwise r2.intersects(r1) gives the result.
     */
    private static boolean overlaps(Rect r1, Rect r2) {
        return (r1 != null && r2 != null && r2.intersects(r1));
    }

}
