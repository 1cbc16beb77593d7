/*
 * LevelScene reads a level's tile layers from a binary resource, then each frame draws them
 * through a camera and steps the animated objects among them. It also reacts when those objects
 * overlap the player, the boss or companions. Each entry in level1 holds an animation group in
 * tileFlags and a frame counter in rotation. update() switches an entry to another group and
 * zeroes its counter, while updateObject() plays the group, moves the entry by per-frame offsets
 * and hides one-shot groups when they finish. Many triggers also clear cells in WorldMap.mapData,
 * start camera slides or set enemy and phase state in GameplayScene and EnemyManager. Beam effects
 * are read by loadEffects, armed by updateBoss/scheduleEffects and animated by drawEffects, which
 * clips them against the boss and the player and damages the player; loadImages and loadLevel must
 * run before draw, and setPlayerRect before update.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Renders and updates a single level scene including tiles, sprites, effects, and boss triggers.
 */
public class LevelScene {
   /**
    * Canvas reference, used for sound playback.
    */
   public GameCanvas context;
   /**
    * Level layout size and tile data.
    */
   private int[] objectX;
   /**
    * objectX, objectY and objectType are private and are written only by buildObjectArrays.
    */
   private int[] objectY;
   private int[] objectType;
   public int levelWidth;
   public int levelHeight;
   /**
    * pLen is the number of layers read by loadLevel and bounds every layer loop; pLen1 keeps the
    * entry count of the layer read last.
    */
   public byte pLen;
   public short pLen1;
   /**
    * One image per layer, indexed like the first index of level1; static tiles of layer i are cut
    * from sPlanks[i].
    */
   public PngDecoder[] sPlanks;
   /**
    * Indexed [layer][entry]. An entry with tileId above zero is a static tile taken from
    * levelData.tiles; otherwise it is an animated object whose group number is tileFlags and whose
    * frame counter is rotation.
    */
   public TileInfo[][] level1;

   /**
    * Binary loader for the level data stream.
    */
   public DataReader loader;
   /**
    * The one rectangle handed out by obtainRect; every call overwrites it, so a returned rectangle
    * is only valid until the next call.
    */
   public Rect blockRect3;
   public GameplayScene lc;
   /**
    * Static, so the score outlives this scene instance and is added to by applyPickup.
    */
   public static int levelScore;

   /**
    * Temporary rectangles used for collision and hit checks.
    */
   public Rect levelRect;
   /**
    * setPlayerRect stores the caller's rectangle itself, so changes made by the caller are seen
    * here without another call.
    */
   public Rect playerRect;
   /**
    * Raised by the level 4 and level 5 switches in update; updateBoss clears it on level 5 once
    * the scheduled volley has played out.
    */
   public static boolean bossTrigger;

   /**
    * Effects table and shuffle/animation state.
    */
   public Effect[] levelEffects;
   /**
    * Stays 0 on levels that never call loadEffects, which makes the effect loops in drawEffects
    * and updateBoss run zero times.
    */
   public short numOfEffects;
   public PngDecoder effectImage;
   /**
    * Number of calls an active effect waits, counting delay up to this value, before drawEffects
    * starts stepping it.
    */
   public final short animationSpeed;
   /**
    * Scratch order for scheduleEffects, allocated and dropped within that call.
    */
   public int[] effectsIndices;
   /**
    * Counts volleys scheduled by updateBoss during the current level 5 trigger; it is 0 or 1.
    */
   public short effectsIndicesIndex;

   /**
    * Level data reference for tile info and layout.
    */
   public MapLayer levelData;

   /**
    * Pickup counters: [kind][0] is the count collected, [kind][1] the points per pickup.
    */
   public short[][] timer;

   /**
    * Level 1 tile trigger state.
    */
   public boolean[] callEnemy;
   /**
    * Per-trigger "done" flags for level 1: hideTiles sets them when a trigger fires, and showTiles
    * restores an entry only while its flag is still false.
    */
   public boolean[] positionChangeLastCalled;

   /**
    * Pending trigger for the level 1 hidden tiles.
    */
   public boolean jumpHeadIsValid;

   /**
    * Creates the helpers and rectangles only; no level data exists until loadImages and loadLevel
    * are called.
    */
   public LevelScene(GameplayScene world, GameCanvas context, MapLayer levelData) {
      this.animationSpeed = 40;
      this.effectsIndicesIndex = 0;
      this.callEnemy = new boolean[5];
      this.positionChangeLastCalled = new boolean[5];
      this.context = context;
      this.levelData = levelData;
      this.lc = world;
      this.loader = new DataReader();
      // Rows are pickup kinds; loadLevel fills column 1 with points and zeroes column 0, the
      // collected count.
      this.timer = new short[4][3];
      this.blockRect3 = new Rect(0, 0, 0, 0);
      this.playerRect = new Rect(0, 0, 0, 0);
      // update replaces this with the shared rectangle from obtainRect, so after the first update
      // levelRect and blockRect3 are the same object.
      this.levelRect = new Rect();
   }

   /**
    * Loads the layer images and the effect image if not loaded yet.
    */
   public void loadImages(final int[] ids) {
      // Images are created once per instance; a later call with other ids keeps the images already
      // loaded until release sets sPlanks to null.
      if (this.sPlanks == null) {
         this.sPlanks = new PngDecoder[ids.length];
         for (int i = 0; i < ids.length; ++i) {
            this.sPlanks[i] = new PngDecoder();
            this.sPlanks[i].load(ids[i], null);
         }
      }
      // The effect image is shared by all levels and is likewise loaded only once.
      if (this.effectImage == null) {
         (this.effectImage = new PngDecoder()).load(38914, null);
      }
   }

   /**
    * Loads level tiles, objects, and initial timers for the current world.
    */
   public void loadLevel(final int world) {
      // The stream holds width and height as shorts, a layer count byte, then for each layer an
      // entry count short followed by entries of id short, group byte, x int and y int.
      final DataInputStream is = ResourceBank.openStream(world);
      this.levelWidth = this.loader.readShort(is);
      this.levelHeight = this.loader.readShort(is);
      this.pLen = this.loader.readByte(is);
      this.level1 = new TileInfo[this.pLen][];
      for (int i = 0; i < this.pLen; ++i) {
         this.pLen1 = this.loader.readShort(is);
         this.level1[i] = new TileInfo[this.pLen1];
         for (int k = 0; k < this.pLen1; ++k) {
            this.level1[i][k] = new TileInfo();
            this.level1[i][k].tileId = this.loader.readShort(is);
            this.level1[i][k].tileFlags = this.loader.readByte(is);
            this.level1[i][k].tileX = this.loader.readInt(is);
            this.level1[i][k].tileY = this.loader.readInt(is);
            // Every entry starts visible; the level-specific lines below hide the ones a trigger
            // must reveal later.
            this.level1[i][k].visible = true;
         }
      }
      // A failure while closing is ignored because all data has already been read.
      try {
         if (is != null) {
            is.close();
         }
      }
      catch (final IOException e) {}
      // On level 1 entries 0 to 6 of layer 0 start hidden; showTiles brings them back when the
      // player reaches their triggers.
      if (GameplayScene.levelIndex == 1) {
         this.level1[0][0].visible = false;
         this.level1[0][1].visible = false;
         this.level1[0][2].visible = false;
         this.level1[0][3].visible = false;
         this.level1[0][4].visible = false;
         this.level1[0][5].visible = false;
         this.level1[0][6].visible = false;
      }
      // On level 7 entry 12 stays hidden until updateObject finds entries 0 to 3 of a layer
      // hidden.
      if (GameplayScene.levelIndex == 7) {
         this.level1[0][12].visible = false;
      }
      // Tutorial mode 1 clears all five level-1 trigger flags so hideTiles and showTiles can fire;
      // mode 0 marks them all done, so neither method changes a tile and entries 0 to 6 stay
      // hidden.
      if (GameCanvas.tutorialMode == 1) {
         if (GameplayScene.levelIndex == 1) {
            for (byte k = 4; k >= 0; --k) {
               this.positionChangeLastCalled[k] = false;
               this.callEnemy[k] = false;
            }
         }
      }
      else if (GameCanvas.tutorialMode == 0 && GameplayScene.levelIndex == 1) {
         for (byte k = 4; k >= 0; --k) {
            this.positionChangeLastCalled[k] = true;
         }
      }
      this.buildObjectArrays();
      // Only levels 4, 5 and 6 read an effects table; on other levels numOfEffects keeps its
      // value, 0 for a new instance.
      if (GameplayScene.levelIndex == 4) {
         this.loadEffects(26624);
      }
      if (GameplayScene.levelIndex == 5) {
         this.loadEffects(29698);
      }
      if (GameplayScene.levelIndex == 6) {
         this.loadEffects(6145);
      }
      // Points per pickup kind match applyPickup: kind 0 gives 500 (spare group-7 pickup), kind 1
      // gives 1000 (spare group-8 or group-11 pickup), kind 2 gives 50 (group 5) and kind 3 gives
      // 1000 (group 6).
      this.timer[0][1] = 500;
      this.timer[0][0] = 0;
      this.timer[1][1] = 1000;
      this.timer[1][0] = 0;
      this.timer[2][1] = 50;
      this.timer[2][0] = 0;
      this.timer[3][1] = 1000;
      this.timer[3][0] = 0;
   }

   /**
    * Drops each layer's entries and then the table, so the next level starts from a fresh
    * loadLevel.
    */
   public void clearObjects() {
      int index = 0;
      int length = this.level1.length;
      if (this.level1 != null) {
         for (int k = 0; k < length; ++k) {
            if (this.level1[k] != null) {
               this.level1[k] = null;
            }
         }
         this.level1 = null;
         return;
      }
   }

   /**
    * Releases all level-owned resources and caches.
    */
   public void release() {
      // Each layer image is destroyed before its slot is cleared, and the effect image is
      // destroyed before being dropped.
      for (byte i = 0; i < this.sPlanks.length; ++i) {
         if (this.sPlanks[i] != null) {
            this.sPlanks[i].destroy();
            this.sPlanks[i] = null;
         }
      }
      if (this.sPlanks != null) {
         this.sPlanks = null;
      }
      if (this.effectImage != null) {
         this.effectImage.destroy();
         this.effectImage = null;
      }
      if (this.loader != null) {
         this.loader = null;
      }
      if (this.levelRect != null) {
         this.levelRect = null;
      }
      if (this.playerRect != null) {
         this.playerRect = null;
      }
      if (this.blockRect3 != null) {
         this.blockRect3 = null;
      }
      // The tile table goes last because clearObjects reads its length.
      this.clearObjects();
   }

   /**
    * Copies object positions and types of each layer into flat arrays.
    */
   public void buildObjectArrays() {
      // Called from loadLevel once the tile table is complete, so every layer of level1 is filled
      // when it runs.
      int objectIndex = 0;
      int objectIndexY = 0;
      int objectIndexType = 0;
      for (int i = 0; i < this.pLen; ++i) {
         final int objectsInLayer = this.level1[i].length;
         this.objectX = new int[objectsInLayer];
         this.objectY = new int[objectsInLayer];
         this.objectType = new int[objectsInLayer];
         for (int k = objectsInLayer; k > 0; --k) {
            if (objectIndex < this.objectY.length) {
               this.objectX[objectIndex++] = this.level1[i][objectsInLayer - k].tileX;
               this.objectY[objectIndexY++] = this.level1[i][objectsInLayer - k].tileY;
               this.objectType[objectIndexType++] = this.level1[i][objectsInLayer - k].tileFlags;
            }
         }
      }
   }

   /**
    * Renders a camera viewport into the provided screen buffer.
    */
   public void draw(final ScreenBuffer gb, final int xView, final int yView, final int xRect, final int yRect) {
      // A negative camera position is treated as 0, so drawing never shifts tiles right of or
      // below their world position.
      int xViewLocal = xView;
      int yViewLocal = yView;
      if (xViewLocal < 0) {
         xViewLocal = 0;
      }
      if (yViewLocal < 0) {
         yViewLocal = 0;
      }
      // Layers are drawn in order, so a later layer paints over an earlier one.
      for (int i = 0; i < this.pLen; ++i) {
         final int loop = this.level1[i].length;
         for (int k = loop; k > 0; --k) {
            final short ind = this.level1[i][loop - k].tileId;
            final byte animationOffset = this.level1[i][loop - k].tileFlags;
            final int orgX = this.level1[i][loop - k].tileX;
            final int orgY = this.level1[i][loop - k].tileY;
            // A positive tileId picks a source rectangle in levelData.tiles for this layer; zero
            // or below marks an animated object.
            if (ind > 0) {
               final short sorgX = this.levelData.tiles[i][ind].srcX;
               final short sorgY = this.levelData.tiles[i][ind].srcY;
               final short width = this.levelData.tiles[i][ind].width;
               final short height = this.levelData.tiles[i][ind].height;
               // Skips a tile whose box lies wholly outside the view. For example, with xView 100
               // and xRect 240 a tile at x 60 of width 40 ends at 100, which is not past 100, so
               // it is skipped.
               if (orgX + width <= xViewLocal || orgX >= xViewLocal + xRect || orgY + height <= yViewLocal || orgY >= yViewLocal + yRect) {
                  continue;
               }
               // Screen position is world position minus camera position.
               gb.drawSprite(this.sPlanks[i], orgX - xViewLocal, orgY - yViewLocal, sorgX, sorgY, width, height, 0, 1);
            }
            else {
               // Animated objects are drawn by updateObject, which also advances them, so their
               // animation runs at the rate draw is called.
               this.updateObject(gb, animationOffset, i, loop - k, orgX, orgY, xViewLocal, yViewLocal, xRect, yRect);
            }
         }
      }
   }

   /**
    * Advances an animated object and draws it while it is visible.
    */
   public void updateObject(final ScreenBuffer gb, final int type, final int g, final int t, final int x, final int y, final int xView, final int yView, final int xRect, final int yRect) {
      // rotation is the entry's frame counter within the group named by type.
      final int frame = this.levelData.groups[type].frameCount;
      int animationFrame = this.level1[g][t].rotation;
      // When the counter has passed the last frame it wraps to 0; the listed groups play once, so
      // the entry is hidden, and groups 27 and 29 also clear slideFinished on the gameplay scene.
      if (animationFrame >= frame) {
         animationFrame = 0;
         this.level1[g][t].rotation = 0;
         if (type == 2 || type == 27 || type == 29 || type == 14 || type == 33 || type == 12 || type == 41 || type == 15 || type == 1) {
            this.level1[g][t].visible = false;
            if (type == 27 || type == 29) {
               this.lc.slideFinished = false;
            }
         }
         // On level 7, once entries 0 to 3 of this layer are all hidden, entry 12 of layer 0
         // appears.
         if (GameplayScene.levelIndex == 7 && !this.level1[g][0].visible && !this.level1[g][1].visible && !this.level1[g][2].visible && !this.level1[g][3].visible) {
            this.level1[0][12].visible = true;
         }
         // Groups 25, 35, 37 and 39 return to 24, 34, 36 and 38 at their end, which are the groups
         // update reacts to, so these objects can be triggered again.
         if (type == 25) {
            this.level1[g][t].tileFlags = 24;
         }
         else if (type == 35) {
            this.level1[g][t].tileFlags = 34;
         }
         else if (type == 37) {
            this.level1[g][t].tileFlags = 36;
         }
         else if (type == 39) {
            this.level1[g][t].tileFlags = 38;
         }
      }
      else if (!GameplayScene.inputLocked && !GameplayScene.levelEnding && !GameplayScene.cutsceneActive) {
         ++this.level1[g][t].rotation;
         // After the increment the entry moves by the new frame's offsets; the increment that
         // reaches frameCount moves nothing, and the next call wraps.
         if (this.level1[g][t].rotation < this.levelData.groups[type].frameCount) {
            final TileInfo tileInfo = this.level1[g][t];
            tileInfo.tileX += this.levelData.groups[type].frames[this.level1[g][t].rotation].moveX;
            final TileInfo tileInfo2 = this.level1[g][t];
            tileInfo2.tileY += this.levelData.groups[type].frames[this.level1[g][t].rotation].moveY;
         }
      }
      // Draws with the frame index and position read before this call's step, so the picture lags
      // the stored state by one call.
      if (this.level1[g][t].visible) {
         this.levelData.draw(gb, false, type, animationFrame, x, y, xView, yView, xRect, yRect, this.sPlanks);
      }
   }

   /**
    * Applies a pickup effect and updates collection counters.
    */
   public void applyPickup(final int id) {
      // id is the entry's group number passed from update.
      switch (id) {
         case 5: {
            LevelScene.levelScore += 50;
            ++this.timer[2][0];
            break;
         }
         case 6: {
            LevelScene.levelScore += 1000;
            ++this.timer[3][0];
            break;
         }
         case 7: {
            // A group-7 pickup at full health is counted as kind 0 for 500 points; otherwise it
            // adds 20 to the current character's health.
            if (this.lc.healthManager.entries[ActorController.characterIndex].value >= this.lc.healthManager.maxHealth) {
               ++this.timer[0][0];
               LevelScene.levelScore += 500;
               break;
            }
            final Hp hp = this.lc.healthManager.entries[ActorController.characterIndex];
            hp.value += 20;
            break;
         }
         case 8: {
            // A group-8 pickup at full health is counted as kind 1 for 1000 points; otherwise it
            // fills health to maxHealth.
            if (this.lc.healthManager.entries[ActorController.characterIndex].value >= this.lc.healthManager.maxHealth) {
               ++this.timer[1][0];
               LevelScene.levelScore += 1000;
               break;
            }
            this.lc.healthManager.entries[ActorController.characterIndex].value = this.lc.healthManager.maxHealth;
            break;
         }
         // Group 30 costs 20 health.
         case 30: {
            final Hp hp2 = this.lc.healthManager.entries[ActorController.characterIndex];
            hp2.value -= 20;
            break;
         }
         case 11: {
            // Group 11 raises stageIndex until it reaches 2; from then on each one is counted as
            // kind 1 for 1000 points. Starting at 0, the first two raise it to 1 and 2 and the
            // third scores.
            if (GameplayScene.stageIndex < 2) {
               ++GameplayScene.stageIndex;
               break;
            }
            ++this.timer[1][0];
            LevelScene.levelScore += 1000;
            break;
         }
      }
   }

   /**
    * Fills and returns the shared blockRect3, so no rectangle is allocated per call.
    */
   public Rect obtainRect(final int x, final int y, final int width, final int height) {
      this.blockRect3.x = x;
      this.blockRect3.y = y;
      this.blockRect3.width = width;
      this.blockRect3.height = height;
      return this.blockRect3;
   }

   public void setPlayerRect(final Rect rect) {
      this.playerRect = rect;
   }

   /**
    * Updates level-specific triggers, effects, and interactions.
    */
   public void update() {
      // On level 3, while entry 2 is group 22, phase becomes 4 when the player's centre lies
      // within one player width and one player height of that entry's origin. For a player at x
      // 100 of width 20 the centre is 110, and an entry at x 125 is 15 away, under 20.
      if (GameplayScene.levelIndex == 3 && this.level1[0][2].tileFlags == 22) {
         final int x = this.level1[0][2].tileX;
         final int y = this.level1[0][2].tileY;
         if (Math.abs(x - (this.lc.actorManager.getX(this.lc.actorManager.player) + (this.lc.actorManager.getWidth(this.lc.actorManager.player) >> 1))) < this.lc.actorManager.getWidth(this.lc.actorManager.player) && Math.abs(y - (this.lc.actorManager.getY(this.lc.actorManager.player) + (this.lc.actorManager.getHeight(this.lc.actorManager.player) >> 1))) < this.lc.actorManager.getHeight(this.lc.actorManager.player)) {
            GameplayScene.phase = 4;
         }
      }
      for (int i = 0; i < this.pLen; ++i) {
         final int loop = this.level1[i].length;
         for (int k = loop; k > 0; --k) {
            // Hidden entries take part in no trigger.
            if (this.level1[i][loop - k].visible) {
               final short ind = this.level1[i][loop - k].tileId;
               final byte animationOffset = this.level1[i][loop - k].tileFlags;
               final int orgX = this.level1[i][loop - k].tileX;
               final int orgY = this.level1[i][loop - k].tileY;
               // The counter can equal frameCount after the last step, so frame 0 is used for the
               // box in that case.
               int animationOffset2 = (this.level1[i][loop - k].rotation >= this.levelData.groups[animationOffset].frameCount) ? 0 : this.level1[i][loop - k].rotation;
               // The box is the size of the current frame at the entry's position.
               this.levelRect = this.obtainRect(orgX, orgY, this.levelData.groups[animationOffset].frames[animationOffset2].width, this.levelData.groups[animationOffset].frames[animationOffset2].height);
               // On level 7, when the boss is in state 5 on its last animation frame and overlaps
               // an entry of group 18, the switch resets to 17, entries 10 and 11 become 22,
               // monsters 1 to 4 are re-enabled with zeroed counters, and entries 4 to 7 reappear
               // as group 13.
               if (GameplayScene.levelIndex == 7 && this.lc.monsterManager.monsters[0].state == 5 && this.lc.monsterManager.monsters[0].animFrame == this.lc.monsterManager.monsterTypes[this.lc.monsterManager.monsters[0].type].animations[this.lc.monsterManager.monsters[0].state].frameCount - 1 && this.intersects(this.levelRect, this.lc.monsterManager.monsters[0].hitRect)) {
                  switch (animationOffset) {
                     case 18: {
                        this.level1[i][loop - k].tileFlags = 17;
                        this.level1[i][10].tileFlags = 22;
                        this.level1[i][11].tileFlags = 22;
                        for (byte h = 1; h <= 4; ++h) {
                           this.lc.monsterManager.monsters[h].counter = 0;
                           this.lc.monsterManager.monsters[h].enabled = true;
                        }
                        EnemyManager.aiCommand = 4;
                        for (byte m = 0; m < 4; ++m) {
                           this.level1[i][4 + m].visible = true;
                           this.level1[i][4 + m].tileFlags = 13;
                           this.level1[i][4 + m].rotation = 0;
                           // World pixels divided by 16 give the map cell under the entry, and six
                           // cells down from it are rewritten.
                           final int sb = this.level1[i][4 + m].tileX / 16;
                           final int curPage = this.level1[i][4 + m].tileY / 16;
                           for (int n = 0; n < 6; ++n) {
                              // Entries 4 and 7 write cell value 8 and entries 5 and 6 write cell
                              // value 2.
                              if (m == 0 || m == 3) {
                                 final WorldMap mapData = WorldMap.mapData;
                                 final int y2 = curPage + n;
                                 final int x2 = sb;
                                 final short cell = 8;
                                 mapData.cells[y2][x2] = cell;
                              }
                              else {
                                 final WorldMap mapData2 = WorldMap.mapData;
                                 final int y3 = curPage + n;
                                 final int x3 = sb;
                                 final short cell2 = 2;
                                 mapData2.cells[y3][x3] = cell2;
                              }
                           }
                        }
                        break;
                     }
                  }
               }
               // Player interactions run only while the current health is above zero.
               if (this.lc.healthManager.currentHealth() > 0) {
                  if (this.intersects(this.levelRect, this.playerRect)) {
                     switch (animationOffset) {
                        // Groups 5 to 8 become group 2, which plays once and is hidden, and the
                        // pickup is applied while the entry is still group 2, so it cannot be
                        // collected twice.
                        case 7:
                        case 8: {
                           this.level1[i][loop - k].tileFlags = 2;
                           this.level1[i][loop - k].rotation = 0;
                           this.applyPickup(animationOffset);
                           break;
                        }
                        case 5:
                        case 6: {
                           this.level1[i][loop - k].tileFlags = 2;
                           this.level1[i][loop - k].rotation = 0;
                           this.applyPickup(animationOffset);
                           break;
                        }
                        // Group 11 is applied first and then becomes group 12, which also plays
                        // once and is hidden.
                        case 11: {
                           this.applyPickup(animationOffset);
                           this.level1[i][loop - k].tileFlags = 12;
                           this.level1[i][loop - k].rotation = 0;
                           break;
                        }
                        case 10: {
                           // On level 7 touching group 10 from above while entry 12 is visible
                           // starts the level exit once, guarded by gameOverPending, raising
                           // health to at least one healthUnit and playing sound 2 when sound is
                           // on.
                           if (GameplayScene.levelIndex == 7 && this.playerRect.y < this.levelRect.y && this.level1[0][12].visible && !this.lc.gameOverPending) {
                              GameplayScene.phase = 1;
                              this.lc.transitionPending = true;
                              this.lc.gameOverPending = true;
                              if (this.lc.healthManager.entries[ActorController.characterIndex].value < this.lc.healthManager.healthUnit) {
                                 this.lc.healthManager.entries[ActorController.characterIndex].value = this.lc.healthManager.healthUnit;
                              }
                              if (GameFlags.soundEnabled) {
                                 this.context.soundPlayer.play((byte)2);
                              }
                              break;
                           }
                           break;
                        }
                        case 13: {
                           // On level 7 entries 4 to 7 in group 13 act as walls: entries 4 and 7
                           // push a player below their top to tileX + 16, and entries 5 and 6 push
                           // the player so its right edge sits on their tileX.
                           if (GameplayScene.levelIndex == 7) {
                              switch (loop - k) {
                                 case 7: {
                                    if (this.lc.actorManager.player.bounds.x <= this.level1[i][7].tileX && this.lc.actorManager.player.bounds.y > this.level1[i][7].tileY) {
                                       this.lc.actorManager.player.bounds.x = this.level1[i][7].tileX + 16;
                                    }
                                    break;
                                 }
                                 case 6: {
                                    if (this.lc.actorManager.player.bounds.x + this.lc.actorManager.player.bounds.width >= this.level1[i][6].tileX && this.lc.actorManager.player.bounds.y > this.level1[i][6].tileY) {
                                       this.lc.actorManager.player.bounds.x = this.level1[i][6].tileX - this.lc.actorManager.player.bounds.width;
                                       break;
                                    }
                                    break;
                                 }
                                 case 5: {
                                    if (this.lc.actorManager.player.bounds.x + this.lc.actorManager.player.bounds.width >= this.level1[i][5].tileX && this.lc.actorManager.player.bounds.y > this.level1[i][5].tileY) {
                                       this.lc.actorManager.player.bounds.x = this.level1[i][5].tileX - this.lc.actorManager.player.bounds.width;
                                       break;
                                    }
                                    break;
                                 }
                                 case 4: {
                                    if (this.lc.actorManager.player.bounds.x <= this.level1[i][4].tileX && this.lc.actorManager.player.bounds.y > this.level1[i][4].tileY) {
                                       this.lc.actorManager.player.bounds.x = this.level1[i][4].tileX + 16;
                                       break;
                                    }
                                    break;
                                 }
                              }
                           }
                           break;
                        }
                        case 14: {
                           // The counter is wrapped before reading frame sizes, since it may equal
                           // frameCount.
                           if (this.level1[i][loop - k].rotation >= this.levelData.groups[animationOffset].frameCount) {
                              this.level1[i][loop - k].rotation = 0;
                           }
                           final short oldW = this.levelData.groups[animationOffset].frames[this.level1[i][loop - k].rotation].width;
                           final short oldH = this.levelData.groups[animationOffset].frames[this.level1[i][loop - k].rotation].height;
                           this.level1[i][loop - k].tileFlags = 15;
                           this.level1[i][loop - k].rotation = 0;
                           final short newW = this.levelData.groups[15].frames[this.level1[i][loop - k].rotation].width;
                           final short newH = this.levelData.groups[15].frames[this.level1[i][loop - k].rotation].height;
                           // Switching from group 14 to 15 keeps the centre: the shift is half the
                           // size change, as subtraction binds tighter than the shift. Going from
                           // 16x16 to 32x24 moves the entry 8 right and 4 down, then starts an
                           // 8000 power timer.
                           this.level1[i][loop - k].tileX += newW - oldW >> 1;
                           this.level1[i][loop - k].tileY += newH - oldH >> 1;
                           this.lc.actorManager.powerActive = true;
                           this.lc.actorManager.powerTimer = 8000L;
                           break;
                        }
                        case 32: {
                           // Group 32 breaks into 33 only while the player is in state 28, 29 or
                           // 37.
                           if (this.lc.actorManager.player.state == 28) {
                              this.level1[i][loop - k].tileFlags = 33;
                              this.level1[i][loop - k].rotation = 0;
                              // Entries 222 and 223 are a pair; touching either breaks both,
                              // clears cell [62][45] and clears the cells under both sprites.
                              if (loop - k != 223 && loop - k != 222) {
                                 break;
                              }
                              WorldMap.mapData.cells[62][45] = 0;
                              this.level1[i][223].tileFlags = 33;
                              this.level1[i][223].rotation = 0;
                              this.level1[i][222].tileFlags = 33;
                              this.level1[i][222].rotation = 0;
                              for (int j = 0; j < 2; ++j) {
                                 final int sb2 = this.level1[i][222 + j].tileX / 16;
                                 final int curPage2 = this.level1[i][222 + j].tileY / 16;
                                 for (int k2 = 0; k2 < this.levelData.groups[32].width / 16; ++k2) {
                                    for (int h2 = 0; h2 < this.levelData.groups[32].height / 16; ++h2) {
                                       final WorldMap mapData2 = WorldMap.mapData;
                                       final int row = curPage2 + k2;
                                       final int col = sb2 + h2;
                                       // Masking with 0xFF00 zeroes the low byte of each cell and
                                       // keeps the high byte.
                                       mapData2.cells[row][col] &= 0xFF00;
                                    }
                                 }
                              }
                              break;
                           }
                           else if (this.lc.actorManager.player.state == 29) {
                              this.level1[i][loop - k].tileFlags = 33;
                              this.level1[i][loop - k].rotation = 0;
                              break;
                           }
                           else if (this.lc.actorManager.player.state == 37) {
                              this.level1[i][loop - k].tileFlags = 33;
                              this.level1[i][loop - k].rotation = 0;
                              final int sb2 = this.level1[i][loop - k].tileX / 16;
                              final int baseRow = this.level1[i][loop - k].tileY / 16;
                              for (int r = 0; r < this.levelData.groups[32].width / 16; ++r) {
                                 for (int c = 0; c < this.levelData.groups[32].height / 16; ++c) {
                                    final WorldMap mapData3 = WorldMap.mapData;
                                    final int row = baseRow + r;
                                    final int col = sb2 + c;
                                    mapData3.cells[row][col] &= 0xFF00;
                                 }
                              }
                              break;
                           }
                           else {
                              break;
                           }
                        }
                        // Only groups 17 and 20 change anything here; groups 16, 19 and 22 reach
                        // the final break of the 20 branch.
                        case 16:
                        case 17:
                        case 19:
                        case 20:
                        case 22: {
                           if (animationOffset == 17) {
                              // A switch is ignored while a camera slide is in progress.
                              if (this.lc.slideMode) {
                                 break;
                              }
                              if (GameplayScene.levelIndex == 3) {
                                 this.level1[i][2].tileFlags = 23;
                                 this.level1[i][3].tileFlags = 23;
                              }
                              else if (GameplayScene.levelIndex == 4) {
                                 // On level 4 the switch at entry 11 changes entries 12 and 13,
                                 // while the one at entry 1 changes entries 2 to 4, starts entry
                                 // 4's group-27 animation and clears six cells below it.
                                 if (loop - k == 11) {
                                    this.level1[i][12].tileFlags = 23;
                                    this.level1[i][13].tileFlags = 23;
                                 }
                                 else if (loop - k == 1) {
                                    this.level1[i][2].tileFlags = 23;
                                    this.level1[i][3].tileFlags = 23;
                                    this.level1[i][4].tileFlags = 27;
                                    this.level1[i][4].rotation = 0;
                                    final int sb2 = this.level1[i][4].tileX / 16;
                                    final int baseRow = this.level1[i][4].tileY / 16;
                                    for (int r = 0; r < 6; ++r) {
                                       final WorldMap mapData4 = WorldMap.mapData;
                                       final int row = baseRow + r;
                                       final int col = sb2;
                                       mapData4.cells[row][col] &= 0xFF00;
                                    }
                                 }
                              }
                              else if (GameplayScene.levelIndex == 5) {
                                 // On level 5 this switch raises bossTrigger, which lets
                                 // updateBoss fire a volley and later restore these entries.
                                 LevelScene.bossTrigger = true;
                                 this.level1[i][2].tileFlags = 23;
                                 this.level1[i][3].tileFlags = 23;
                                 this.level1[i][6].tileFlags = 23;
                                 this.level1[i][7].tileFlags = 23;
                              }
                              else if (GameplayScene.levelIndex == 7) {
                                 this.level1[i][10].tileFlags = 23;
                                 this.level1[i][11].tileFlags = 23;
                                 // On level 7 monsters 4 down to 1 are respawned disabled, the
                                 // reserve timer is set, and entries 4 to 7 play group 27 while
                                 // six cells under each are cleared.
                                 for (byte h = 4; h >= 1; --h) {
                                    this.lc.monsterManager.respawn(h);
                                    this.lc.monsterManager.monsters[h].enabled = false;
                                 }
                                 EnemyManager.reserveTimer = 60000L;
                                 for (int m = 0; m < 4; ++m) {
                                    this.level1[i][4 + m].tileFlags = 27;
                                    this.level1[i][4 + m].rotation = 0;
                                    final int sb3 = this.level1[i][4 + m].tileX / 16;
                                    final int baseRow = this.level1[i][4 + m].tileY / 16;
                                    for (int r = 0; r < 6; ++r) {
                                       final WorldMap mapData5 = WorldMap.mapData;
                                       final int row = baseRow + r;
                                       final int col = sb3;
                                       mapData5.cells[row][col] &= 0xFF00;
                                    }
                                 }
                              }
                              this.level1[i][loop - k].rotation = 0;
                              if (GameplayScene.levelIndex == 3) {
                                 this.lc.slideMode = true;
                                 // Slides the camera so entry 4 is centred across the screen with
                                 // its bottom 16 pixels above the screen's bottom. With a screen
                                 // 240 wide, group 13 32 wide and tileX 400, the target x is 400 -
                                 // 120 + 16 = 296.
                                 this.lc.setSlideTarget(GameplayScene.getCameraX(), GameplayScene.getCameraY(), this.level1[i][4].tileX - (GameCanvas.screenWidth >> 1) + (this.levelData.groups[13].width >> 1), this.level1[i][4].tileY + this.levelData.groups[13].height + 16 - GameCanvas.screenHeight, (short)4);
                              }
                              else if (GameplayScene.levelIndex == 4) {
                                 if (loop - k == 11) {
                                    LevelScene.bossTrigger = true;
                                    this.lc.slideMode = true;
                                    this.lc.setSlideTarget(GameplayScene.getCameraX(), GameplayScene.getCameraY(), this.level1[i][14].tileX - (GameCanvas.screenWidth >> 1) + (this.levelData.groups[28].width >> 1), this.level1[i][14].tileY - (GameCanvas.screenHeight >> 1) + (this.levelData.groups[28].height >> 1), (short)14);
                                 }
                              }
                              else if (GameplayScene.levelIndex == 5) {
                                 this.level1[i][1].tileFlags = 21;
                              }
                              // The switch is left as group 18, which the level 7 boss hit and the
                              // level 5 updateBoss reset turn back into 17.
                              this.level1[i][loop - k].tileFlags = 18;
                              break;
                           }
                           else {
                              // Group 20 reacts only when no camera slide is in progress.
                              if (animationOffset != 20 || this.lc.slideMode) {
                                 break;
                              }
                              this.level1[i][loop - k].tileFlags = 21;
                              if (GameplayScene.levelIndex == 3) {
                                 this.level1[i][6].tileFlags = 23;
                                 this.level1[i][7].tileFlags = 23;
                              }
                              else if (GameplayScene.levelIndex == 4) {
                                 this.level1[i][6].tileFlags = 23;
                                 this.level1[i][7].tileFlags = 23;
                                 this.level1[i][9].tileFlags = 27;
                                 this.level1[i][9].rotation = 0;
                                 final int sb4 = this.level1[i][9].tileX / 16;
                                 final int baseRow = this.level1[i][9].tileY / 16;
                                 for (int r = 0; r < 6; ++r) {
                                    final WorldMap mapData6 = WorldMap.mapData;
                                    final int row = baseRow + r;
                                    final int col = sb4;
                                    mapData6.cells[row][col] &= 0xFF00;
                                 }
                              }
                              else if (GameplayScene.levelIndex == 5) {
                                 LevelScene.bossTrigger = true;
                                 this.level1[i][2].tileFlags = 23;
                                 this.level1[i][3].tileFlags = 23;
                                 this.level1[i][6].tileFlags = 23;
                                 this.level1[i][7].tileFlags = 23;
                                 // On level 5 entry 5 is also set to 18, marking the other switch
                                 // spent until updateBoss restores it.
                                 this.level1[i][5].tileFlags = 18;
                              }
                              this.level1[i][loop - k].rotation = 0;
                              if (GameplayScene.levelIndex == 3) {
                                 this.lc.slideMode = true;
                                 // Centres the camera on entry 9 in both directions.
                                 this.lc.setSlideTarget(GameplayScene.getCameraX(), GameplayScene.getCameraY(), this.level1[i][9].tileX - (GameCanvas.screenWidth >> 1) + (this.levelData.groups[13].width >> 1), this.level1[i][9].tileY - (GameCanvas.screenHeight >> 1) + (this.levelData.groups[13].height >> 1), (short)9);
                                 break;
                              }
                              break;
                           }
                        }
                        case 24: {
                           // Group 24 becomes 25, whose end returns it to 24; the player is given
                           // pendingState 28 and sound 4 is played when sound is on.
                           this.level1[i][loop - k].tileFlags = 25;
                           this.level1[i][loop - k].rotation = 0;
                           this.lc.actorManager.player.pendingState = 28;
                           if (GameFlags.soundEnabled) {
                              this.context.soundPlayer.play((byte)4);
                           }
                           if (ActorController.characterIndex == 2) {
                              this.lc.actorManager.player.state = 31;
                              if (GameplayScene.levelIndex == 5) {
                                 // On level 5 character 2 also takes a range index found from the
                                 // y just below the group-25 sprite in the pitch table.
                                 this.lc.actorManager.rangeIndex = this.lc.monsterManager.indexOfRange(this.level1[i][loop - k].tileY + this.levelData.groups[25].height + 1, LevelTables.pitches);
                              }
                           }
                           else {
                              this.lc.actorManager.player.state = 16;
                           }
                           this.lc.actorManager.player.frame = 1;
                           if (ActorController.characterIndex == 2 || ActorController.characterIndex == 1) {
                              // Characters 1 and 2 are placed centred across the object with their
                              // feet on its bottom. With levelRect x 200 and width 32 and a player
                              // 16 wide, x becomes 208.
                              this.lc.actorManager.player.bounds.x = this.levelRect.x + ((this.levelRect.width >> 1) - (this.lc.actorManager.player.bounds.width >> 1));
                              this.lc.actorManager.player.bounds.y = this.levelRect.y + (this.levelRect.height - this.lc.actorManager.player.bounds.height);
                              break;
                           }
                           break;
                        }
                        case 34: {
                           // Group 34 becomes 35 and the player enters state 29; only character 2
                           // is centred across the object.
                           this.level1[i][loop - k].tileFlags = 35;
                           this.level1[i][loop - k].rotation = 0;
                           this.lc.actorManager.player.state = 29;
                           this.lc.actorManager.player.frame = 1;
                           if (ActorController.characterIndex == 2) {
                              this.lc.actorManager.player.bounds.x = this.levelRect.x + ((this.levelRect.width >> 1) - (this.lc.actorManager.player.bounds.width >> 1));
                              break;
                           }
                           break;
                        }
                        case 30: {
                           // Group 30 is hidden at once rather than animated, and its damage is
                           // applied.
                           this.level1[i][loop - k].visible = false;
                           this.applyPickup(animationOffset);
                           break;
                        }
                        case 36:
                        case 38: {
                           // Groups 36 and 38 react only on level 6: 36 faces the player one way
                           // and becomes 37, and 38 faces the other way and becomes 39.
                           if (GameplayScene.levelIndex == 6) {
                              if (animationOffset == 36) {
                                 this.lc.actorManager.player.flipped = false;
                                 this.level1[i][loop - k].tileFlags = 37;
                              }
                              else if (animationOffset == 38) {
                                 this.lc.actorManager.player.flipped = true;
                                 this.level1[i][loop - k].tileFlags = 39;
                              }
                              this.level1[i][loop - k].rotation = 0;
                              if (ActorController.characterIndex == 2) {
                                 this.lc.actorManager.player.state = 37;
                                 this.lc.actorManager.player.frame = 1;
                              }
                              if (ActorController.characterIndex == 2) {
                                 // Character 2 enters state 37 centred vertically on the object.
                                 this.lc.actorManager.player.bounds.y = this.levelRect.y + ((this.levelRect.height >> 1) - (this.lc.actorManager.player.bounds.height >> 1));
                                 break;
                              }
                              break;
                           }
                           else {
                              break;
                           }
                        }
                     }
                  }
                  // On level 7, while the boss is in state 1 and entry 10 is group 22, the boss is
                  // told to attack; this is tested once for every visible entry, whether or not it
                  // touches the player.
                  if (GameplayScene.levelIndex == 7 && this.lc.monsterManager.monsters[0].state == 1 && this.level1[i][10].tileFlags == 23) {
                     EnemyManager.queuedAttack = true;
                     EnemyManager.aiCommand = 1;
                  }
               }
               // A group-0 entry on screen can be opened by a companion of character 0 or 3 that
               // overlaps it, is active and has not triggered yet.
               if (animationOffset == 0 && (ActorController.characterIndex == 0 || ActorController.characterIndex == 3) && this.lc.rectOverlap(this.levelRect, GameplayScene.viewX, GameplayScene.viewY) > 0) {
                  for (int j = 0; j < 3; ++j) {
                     if (this.intersects(this.levelRect, this.lc.actorManager.companions.members[j].bounds) && !this.lc.actorManager.companions.members[j].triggered && this.lc.actorManager.companions.members[j].active) {
                        this.lc.actorManager.companions.members[j].triggered = true;
                        // The entry becomes group 1, which plays once and is hidden, and four
                        // cells down its column are cleared.
                        this.level1[i][loop - k].tileFlags = 1;
                        this.level1[i][loop - k].rotation = 0;
                        final int sb5 = this.level1[i][loop - k].tileX / 16;
                        final int curPage3 = this.level1[i][loop - k].tileY / 16;
                        for (int r = 0; r < 4; ++r) {
                           final WorldMap mapData7 = WorldMap.mapData;
                           final int row = curPage3 + r;
                           final int col = sb5;
                           mapData7.cells[row][col] &= 0xFF00;
                        }
                        // The companion moves from state 0 to 1 or from 2 to 3 and restarts at
                        // frame 1.
                        if (this.lc.actorManager.companions.members[j].state == 0) {
                           this.lc.actorManager.companions.members[j].state = 1;
                        }
                        else if (this.lc.actorManager.companions.members[j].state == 2) {
                           this.lc.actorManager.companions.members[j].state = 3;
                        }
                        this.lc.actorManager.companions.members[j].frame = 1;
                        // Places the companion at the entry's centre: when not flipped it is moved
                        // left by its frame width so its right edge meets the centre.
                        this.lc.actorManager.companions.members[j].bounds.x = this.levelRect.x + (this.levelRect.width >> 1) + ((!this.lc.actorManager.companions.members[j].flipped) ? (-this.lc.actorManager.companions.frameWidth(this.lc.actorManager.companions.members[j].state, this.lc.actorManager.companions.members[j].frame)) : 0);
                     }
                  }
               }
               // Group 40 on level 7 works the same way but becomes 41, clears no cells and skips
               // companions already in state 3.
               if (animationOffset == 40 && GameplayScene.levelIndex == 7 && (ActorController.characterIndex == 0 || ActorController.characterIndex == 3) && this.lc.rectOverlap(this.levelRect, GameplayScene.viewX, GameplayScene.viewY) > 0) {
                  for (int j = 0; j < 3; ++j) {
                     if (this.intersects(this.levelRect, this.lc.actorManager.companions.members[j].bounds) && !this.lc.actorManager.companions.members[j].triggered && this.lc.actorManager.companions.members[j].active && this.lc.actorManager.companions.members[j].state != 3) {
                        this.lc.actorManager.companions.members[j].triggered = true;
                        this.level1[i][loop - k].tileFlags = 41;
                        this.level1[i][loop - k].rotation = 0;
                        if (this.lc.actorManager.companions.members[j].state == 0) {
                           this.lc.actorManager.companions.members[j].state = 1;
                        }
                        else if (this.lc.actorManager.companions.members[j].state == 2) {
                           this.lc.actorManager.companions.members[j].state = 3;
                        }
                        this.lc.actorManager.companions.members[j].frame = 1;
                        this.lc.actorManager.companions.members[j].bounds.x = this.levelRect.x + (this.levelRect.width >> 1) + ((!this.lc.actorManager.companions.members[j].flipped) ? (-this.lc.actorManager.companions.frameWidth(this.lc.actorManager.companions.members[j].state, this.lc.actorManager.companions.members[j].frame)) : 0);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns false when either rectangle is null instead of failing.
    */
   public boolean intersects(final Rect intersecter, final Rect target) {
      if (intersecter != null && target != null && target.intersects(intersecter)) {
         return true;
      }
      return false;
   }

   /**
    * Loads effect entries and timing data from the effects resource.
    */
   public void loadEffects(final int targetResource) {
      // The stream holds a count short, then per effect x and y ints, an active byte where 1 means
      // active, a step byte, a direction short kept as a byte, and length and delay shorts.
      final DataInputStream is = ResourceBank.openStream(targetResource);
      this.numOfEffects = this.loader.readShort(is);
      this.levelEffects = new Effect[this.numOfEffects];
      for (int i = 0; i < this.numOfEffects; ++i) {
         (this.levelEffects[i] = new Effect()).x = this.loader.readInt(is);
         this.levelEffects[i].y = this.loader.readInt(is);
         final byte activeByte = this.loader.readByte(is);
         this.levelEffects[i].active = (activeByte == 1);
         this.levelEffects[i].step = this.loader.readByte(is);
         this.levelEffects[i].direction = (byte)this.loader.readShort(is);
         this.levelEffects[i].length = this.loader.readShort(is);
         this.levelEffects[i].delay = this.loader.readShort(is);
      }
      try {
         if (is != null) {
            is.close();
         }
      }
      catch (final IOException e) {}
   }

   /**
    * Draws and updates active level effects.
    */
   public void drawEffects(final ScreenBuffer gb, final int xView, final int yView) {
      int xViewLocal = xView;
      int yViewLocal = yView;
      if (xViewLocal < 0) {
         xViewLocal = 0;
      }
      if (yViewLocal < 0) {
         yViewLocal = 0;
      }
      // coliRect is rebuilt for each effect below, as the beam's current extent in world pixels.
      Rect coliRect = new Rect();
      // Four 31 by 29 tip frames in a 2 by 2 grid of the effect image, taken in the order (0,0),
      // (31,29), (0,29), (31,0).
      final int[] crXOff = { 0, 31, 0, 31 };
      final int[] crYOff = { 0, 29, 29, 0 };
      final int[] crWidth = { 31, 31, 31, 31 };
      final int[] crHeight = { 29, 29, 29, 29 };
      // A 7 by 7 marker frame at (0,58) in the effect image, drawn during the warm-up steps.
      final int imax1SrcX = 0;
      final int imax1SrcY = 58;
      final int imax1Width = 7;
      final int imax1Height = 7;
      final int imax1YDiff = 2;
      final int imax1XDiff = 19;
      // One entry per step, so an effect runs 23 steps; its bits 0x40 and 0x80 pick the fill
      // colour of the beam body.
      final short[] iMax1 = { 1, 2, 3, 4, 5, 6, 7, 8, 98, 134, 66, 146, 98, 98, 134, 66, 146, 98, 134, 74, 162, 98, 160 };
      int imax1CurrentDrawX = 0;
      int imax1CurrentDrawY = 0;
      for (byte k = (byte)(this.numOfEffects - 1); k >= 0; --k) {
         // Direction 1 is a 3-wide beam down from (x,y), 2 is a 3-high beam right from it, and 8
         // is a 3-high beam left ending at x. With x 200, length 50 and direction 8 it covers 150
         // to 200.
         switch (this.levelEffects[k].direction) {
            case 1: {
               coliRect.x = this.levelEffects[k].x;
               coliRect.y = this.levelEffects[k].y;
               coliRect.width = 3;
               coliRect.height = this.levelEffects[k].length;
               break;
            }
            case 2: {
               coliRect.x = this.levelEffects[k].x;
               coliRect.y = this.levelEffects[k].y;
               coliRect.width = this.levelEffects[k].length;
               coliRect.height = 3;
               break;
            }
            case 8: {
               coliRect.x = this.levelEffects[k].x - this.levelEffects[k].length;
               coliRect.y = this.levelEffects[k].y;
               coliRect.width = this.levelEffects[k].length;
               coliRect.height = 3;
               break;
            }
         }
         if (this.levelEffects[k].active) {
            // An active effect first counts delay up to animationSpeed, then steps once per call.
            if (this.levelEffects[k].delay < this.animationSpeed) {
               ++this.levelEffects[k].delay;
            }
            else {
               // After the last step the effect turns itself off and resets, so it waits again if
               // reactivated.
               if (this.levelEffects[k].step >= iMax1.length) {
                  this.levelEffects[k].active = false;
                  this.levelEffects[k].step = 0;
                  this.levelEffects[k].delay = 0;
               }
               else {
                  // Steps 0 to 7 are a warm-up: the marker is drawn on odd steps only, so it
                  // blinks four times.
                  if (this.levelEffects[k].step < 2 * crXOff.length) {
                     int crCurrentDrawX = 0;
                     int crCurrentDrawY = 0;
                     if (this.levelEffects[k].step % 2 == 1) {
                        switch (this.levelEffects[k].direction) {
                           case 1: {
                              crCurrentDrawX = this.levelEffects[k].x - imax1YDiff - xViewLocal;
                              crCurrentDrawY = this.levelEffects[k].y - imax1XDiff - yViewLocal;
                              break;
                           }
                           case 2: {
                              crCurrentDrawX = this.levelEffects[k].x - imax1XDiff - xViewLocal;
                              crCurrentDrawY = this.levelEffects[k].y - imax1YDiff - yViewLocal;
                              break;
                           }
                           case 8: {
                              crCurrentDrawX = this.levelEffects[k].x + imax1XDiff - (imax1Width >> 1) - xViewLocal;
                              crCurrentDrawY = this.levelEffects[k].y - imax1YDiff - yViewLocal;
                              break;
                           }
                        }
                        gb.drawSprite(this.effectImage, crCurrentDrawX, crCurrentDrawY, imax1SrcX, imax1SrcY, imax1Width, imax1Height, 0, 1);
                     }
                  }
                  else {
                     // From step 8 the beam is live; if it reaches the boss it is cut off at the
                     // boss's hit rectangle.
                     if (coliRect.intersects(this.lc.monsterManager.monsters[0].hitRect)) {
                        this.clampRect(coliRect, this.lc.monsterManager.monsters[0].hitRect, k);
                        // If the player stands inside the cut beam, it is cut again at the player,
                        // and the boss is still hit only if the shorter beam reaches it.
                        if (coliRect.intersects(this.playerRect)) {
                           this.clampRect(coliRect, this.playerRect, k);
                           if (coliRect.intersects(this.lc.monsterManager.monsters[0].hitRect)) {
                              // A boss hit enrages it and, the first time only, pauses it and sets
                              // phase 3.
                              if (!EnemyManager.enraged) {
                                 EnemyManager.enraged = true;
                              }
                              if (!EnemyManager.pausedFlag) {
                                 EnemyManager.pausedFlag = true;
                                 GameplayScene.phase = 3;
                              }
                           }
                        }
                        else {
                           if (!EnemyManager.enraged) {
                              EnemyManager.enraged = true;
                           }
                           if (!EnemyManager.pausedFlag) {
                              EnemyManager.pausedFlag = true;
                              GameplayScene.phase = 3;
                           }
                        }
                     }
                     // The player loses one healthUnit on every call the beam touches them, and
                     // the beam is cut at the player.
                     if (coliRect.intersects(this.playerRect)) {
                        final Hp hp = this.lc.healthManager.entries[ActorController.characterIndex];
                        hp.value -= this.lc.healthManager.healthUnit;
                        this.lc.flashing = true;
                        this.clampRect(coliRect, this.playerRect, k);
                        // On level 5 the damage is given back when the boss is in state 16 or
                        // defeated.
                        if (GameplayScene.levelIndex == 5 && (this.lc.monsterManager.monsters[0].state == 16 || this.lc.monsterManager.monsters[0].defeated)) {
                           final Hp hp2 = this.lc.healthManager.entries[ActorController.characterIndex];
                           hp2.value += this.lc.healthManager.healthUnit;
                           this.lc.flashing = false;
                        }
                     }
                     // Places the tip frame on the beam's end, offset by 14 across and 15 down,
                     // half the frame's sizes.
                     switch (this.levelEffects[k].direction) {
                        case 1: {
                           imax1CurrentDrawX = coliRect.x - (crHeight[0] >> 1);
                           imax1CurrentDrawY = coliRect.y + coliRect.height - (crWidth[0] >> 1);
                           break;
                        }
                        case 2: {
                           imax1CurrentDrawX = coliRect.x + coliRect.width - (crHeight[0] >> 1);
                           imax1CurrentDrawY = coliRect.y - (crWidth[0] >> 1);
                           break;
                        }
                        case 8: {
                           imax1CurrentDrawX = coliRect.x - (crHeight[0] >> 1);
                           imax1CurrentDrawY = coliRect.y - (crWidth[0] >> 1);
                           break;
                        }
                     }
                     // The beam body is filled only on steps whose entry has bit 0x40 or 0x80 set.
                     if ((iMax1[this.levelEffects[k].step] & 0x40) != 0x0) {
                        gb.fillRect(coliRect.x - xViewLocal, coliRect.y - yViewLocal, coliRect.width, coliRect.height, 65280, true);
                     }
                     else if ((iMax1[this.levelEffects[k].step] & 0x80) != 0x0) {
                        gb.fillRect(coliRect.x - xViewLocal, coliRect.y - yViewLocal, coliRect.width, coliRect.height, 65535, true);
                     }
                     // The tip frame cycles through the four grid frames by step modulo 4.
                     gb.drawSprite(this.effectImage, imax1CurrentDrawX - xViewLocal, imax1CurrentDrawY - yViewLocal, crXOff[this.levelEffects[k].step % crXOff.length], crYOff[this.levelEffects[k].step % crXOff.length], crWidth[this.levelEffects[k].step % crXOff.length], crHeight[this.levelEffects[k].step % crXOff.length], 0, 1);
                  }
                  ++this.levelEffects[k].step;
               }
            }
         }
      }
      coliRect = null;
   }

   /**
    * Shortens the beam so it stops at the target's near edge. For direction 8 with effect x 200
    * and a target at x 150 of width 20, the beam becomes x 170 with width 30.
    */
   public void clampRect(final Rect coliRect, final Rect target, final byte k) {
      switch (this.levelEffects[k].direction) {
         case 1: {
            coliRect.height = target.y - coliRect.y;
            break;
         }
         case 2: {
            coliRect.width = target.x - coliRect.x;
            break;
         }
         case 8: {
            coliRect.x = target.x + target.width;
            coliRect.width = this.levelEffects[k].x - coliRect.x;
            break;
         }
      }
   }

   /**
    * Shuffles effect indices and staggers their start times for boss attacks.
    */
   public void scheduleEffects() {
      // Each effect is activated in random order with a start delay of 40 - k*23: k 0 gets 40 and
      // starts on the next call, k 1 gets 17 and waits 23 calls, k 2 gets -6 and waits 46 calls.
      this.effectsIndices = new int[this.numOfEffects];
      this.shuffle(this.effectsIndices);
      for (short k = (short)(this.effectsIndices.length - 1); k >= 0; --k) {
         this.levelEffects[this.effectsIndices[k]].active = true;
         this.levelEffects[this.effectsIndices[k]].delay = (short)(40 - k * 23);
      }
      this.effectsIndices = null;
   }

   /**
    * Fills the array with distinct random values between 0 and 5.
    */
   public void shuffle(final int[] val) {
      // Rejection sampling: each draw is retried until it differs from every value placed so far,
      // and values range from 0 to 5, so numOfEffects must not exceed six.
      int i = 0;
      int max = 5;
      for (byte k = 0; k < this.numOfEffects; ++k) {
         val[k] = -1;
      }
      byte k = 0;
      while (k < this.numOfEffects) {
         while (true) {
            boolean duplicate = false;
            final int rand = this.randomInt(0, max);
            for (int h = 0; h < k; ++h) {
               if (rand == val[h]) {
                  duplicate = true;
                  break;
               }
            }
            if (!duplicate) {
               val[k] = rand;
               ++k;
               break;
            }
         }
      }
   }

   /**
    * Returns a random integer between min and max, both inclusive.
    */
   public int randomInt(final int min, final int max) {
      // Reversed bounds are swapped first. For 0 and 5 the range is 6, so a drawn absolute value
      // of 17 gives 17 % 6 + 0 = 5.
      int lg = min;
      int hg = max;
      if (lg == hg) {
         return lg;
      }
      if (hg < lg) {
         final int temp = lg;
         lg = hg;
         hg = temp;
      }
      return Math.abs(GameCanvas.random.nextInt()) % (hg - lg + 1) + lg;
   }

   /**
    * Triggers and resolves the boss sequence state changes.
    */
   public void updateBoss() {
      // Called repeatedly; on level 5 it fires at most one volley per bossTrigger and restores the
      // switches afterwards.
      switch (GameplayScene.levelIndex) {
         case 5: {
            boolean bShot = true;
            if (LevelScene.bossTrigger) {
               for (int i = this.numOfEffects - 1; i >= 0; --i) {
                  if (this.levelEffects[i].active) {
                     bShot = false;
                     break;
                  }
               }
               // A new volley is scheduled only when no effect is active and none has been
               // scheduled yet for this trigger.
               if (bShot && this.effectsIndicesIndex < 1) {
                  this.scheduleEffects();
                  ++this.effectsIndicesIndex;
               }
               else if (this.effectsIndicesIndex >= 1 && bShot) {
                  this.effectsIndicesIndex = 0;
                  LevelScene.bossTrigger = false;
                  this.level1[0][2].tileFlags = 22;
                  this.level1[0][3].tileFlags = 22;
                  this.level1[0][6].tileFlags = 22;
                  this.level1[0][7].tileFlags = 22;
                  this.level1[0][5].tileFlags = 17;
                  this.level1[0][1].tileFlags = 20;
               }
               break;
            }
            break;
         }
         default: {
            // On other levels every effect is reactivated on each call, so each beam repeats its
            // cycle as soon as it ends; with no effects loaded the loop does nothing.
            for (int k = this.numOfEffects - 1; k >= 0; --k) {
               this.levelEffects[k].active = true;
            }
            break;
         }
      }
   }

   /**
    * Hides tiles based on current triggers and level layout.
    */
   public void hideTiles() {
      // Hides level 1 entries once per trigger, each trigger guarded by its
      // positionChangeLastCalled flag.
      if (GameplayScene.levelIndex == 1) {
         // Reaching x 128 hides entries 3 and 6 and marks callEnemy[1].
         if (this.playerRect.x >= 128 && !this.positionChangeLastCalled[0]) {
            this.level1[0][3].visible = false;
            this.level1[0][6].visible = false;
            this.positionChangeLastCalled[0] = true;
            this.callEnemy[1] = true;
         }
         // When entry 7 has become group 1, entry 4 is hidden and callEnemy[2] is marked.
         if (this.level1[0][7].tileFlags == 1 && !this.positionChangeLastCalled[1]) {
            this.level1[0][4].visible = false;
            this.positionChangeLastCalled[1] = true;
            this.callEnemy[2] = true;
         }
         // A pending jumpHeadIsValid hides entries 1 and 2 when the player faces one way, or
         // entries 5 and 0 when flipped, and is then consumed.
         if (this.jumpHeadIsValid && !this.positionChangeLastCalled[2] && !this.lc.actorManager.player.flipped) {
            this.level1[0][1].visible = false;
            this.level1[0][2].visible = false;
            this.positionChangeLastCalled[2] = true;
            this.jumpHeadIsValid = false;
         }
         if (this.jumpHeadIsValid && !this.positionChangeLastCalled[4] && this.lc.actorManager.player.flipped) {
            this.level1[0][5].visible = false;
            this.level1[0][0].visible = false;
            this.positionChangeLastCalled[4] = true;
            this.positionChangeLastCalled[3] = true;
            this.jumpHeadIsValid = false;
         }
         // Defeating monster 7 hides entry 5 if the flipped branch has not done so.
         if (!this.positionChangeLastCalled[3] && this.lc.monsterManager.monsters[7].defeated) {
            this.level1[0][5].visible = false;
            this.positionChangeLastCalled[3] = true;
            this.jumpHeadIsValid = false;
         }
      }
   }

   /**
    * Restores tiles to their default visible state when triggered.
    */
   public void showTiles() {
      // Shows level 1 entries while their trigger has been called but not yet marked done.
      if (GameplayScene.levelIndex == 1) {
         if (this.callEnemy[0] && !this.positionChangeLastCalled[0]) {
            this.level1[0][3].visible = true;
            this.level1[0][6].visible = true;
         }
         if (this.callEnemy[1] && !this.positionChangeLastCalled[1]) {
            this.level1[0][4].visible = true;
         }
         if (this.callEnemy[2] && !this.positionChangeLastCalled[2]) {
            this.level1[0][1].visible = true;
            this.level1[0][2].visible = true;
         }
         // With a pending jumpHeadIsValid and the player's x from 352 up to but not including 512,
         // entries 5 and 0 appear and the flag is consumed.
         if (!this.positionChangeLastCalled[3] && !this.positionChangeLastCalled[4] && this.jumpHeadIsValid && this.playerRect.x >= 352 && this.playerRect.x < 512) {
            this.level1[0][5].visible = true;
            this.level1[0][0].visible = true;
            this.jumpHeadIsValid = false;
         }
      }
   }
}
