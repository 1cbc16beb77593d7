/*
 * Loads enemy records from a resource stream. Each frame it steps every active enemy through
 * sprite-animation groups, player detection, movement, attacks and death, then draws the enemies
 * relative to the camera. loadSprites and loadEffects must run for the level before updateEnemies
 * or render, because an enemy's hitPoints picks a slot in the sprites array and enemies of types 0
 * and 2 use the effect slot at their own index. updateEnemies reads the player's hitbox and the
 * tile map through the LevelScreen, reports hits by setting hitFlash and calling the power bar's
 * spawnEffect, and adds to LevelMap.score when a death animation ends.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import Project.OffscreenBuffer;

public final class EnemyManager
  implements Drawable
{
  private DataReader _reader = new DataReader();
  
  /**
   * Number of records read by loadEnemyData. Every loop uses this as its bound rather than
   * enemies.length, so it must match the array.
   */
  int enemyCount;
  PlayerState[] enemies;
  /**
   * X of the tile-map bound that any enemy last reached in updateEnemies. All enemies share it,
   * and it is compared with the player's hitbox when an enemy decides to turn.
   */
  private int lastTargetX;
  private MenuScreen game;
  /**
   * Eight sprite slots indexed by an enemy's hitPoints. loadSprites fills slot 0 for levels 1 to 4
   * and slots 1 and 2 for levels 5 to 7; the other slots stay null.
   */
  private TileMap[] sprites = new TileMap[8];
  
  /**
   * Effect sprites whose slots are indexed by enemy index, not by type. loadEffects fills this
   * field.
   */
  SpriteGroup effects;
  LevelScreen world;
  
  public EnemyManager(LevelScreen world, MenuScreen game)
  {
    this.game = game;
    this.world = world;
  }
  
  /**
   * Reads a count, then one record per enemy in a fixed field order that is the file layout, so
   * moving any read shifts every later field. Errors are printed and not rethrown, and the stream
   * is closed in the finally block.
   */
  public final void loadEnemyData(String path)
  {
    InputStream input = null;
    try
    {
      input = getClass().getResourceAsStream(path);
      DataInputStream stream = new DataInputStream(input);
      
      this.enemyCount = DataReader.readShort(stream);
      // The array is sized from the count before any record is read.
      this.enemies = new PlayerState[this.enemyCount];
      for (short s = 0; s < this.enemyCount; s = (short)(s + 1))
      {
        this.enemies[s] = new PlayerState();
        
        this.enemies[s].position.left = DataReader.readShort(stream);
        this.enemies[s].position.top = DataReader.readShort(stream);
        this.enemies[s].position.width = DataReader.readShort(stream);
        this.enemies[s].position.height = DataReader.readShort(stream);
        this.enemies[s].hitPoints = DataReader.readByte(stream);
        this.enemies[s].mana = DataReader.readByte(stream);
        this.enemies[s].strength = DataReader.readByte(stream);
        this.enemies[s].agility = DataReader.readByte(stream);
        
        // Flag bytes count as true only when equal to 1; any other value gives false.
        byte place = DataReader.readByte(stream);
        this.enemies[s].poisoned = (place == 1);
        this.enemies[s].luck = DataReader.readByte(stream);
        
        place = DataReader.readByte(stream);
        this.enemies[s].blessed = (place == 1);
        this.enemies[s].energy = DataReader.readByte(stream);
        
        // Four bytes of each record are skipped and never used.
        DataReader.skipBytes(4L, stream);
        this.enemies[s].lastPosition.width = DataReader.readShort(stream);
        this.enemies[s].lastPosition.height = DataReader.readShort(stream);
        place = DataReader.readByte(stream);
        this.enemies[s].dead = (place == 1);
        // The last byte of each record is read only to keep the stream aligned for the next enemy.
        DataReader.readByte(stream);
        
        // the stored energy is replaced by the power bar's value for this enemy type
        this.enemies[s].energy = (byte) world.powerBar.entries[4 + this.enemies[s].hitPoints].value;
        // Types 6 and 7 get a second timer slot. Only flags[0] is read here, as a countdown in
        // milliseconds.
        if ((this.enemies[s].hitPoints == 6) || (this.enemies[s].hitPoints == 7)) {
          this.enemies[s].flags = new long[2];
        } else {
          this.enemies[s].flags = new long[1];
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("readEnemyData  " + e);
    }
    finally
    {
      if (input != null) {
        try
        {
          input.close();
        }
        catch (IOException e) {}
      }
    }
  }
  
  /**
   * Frees each loaded slot's labels and tiles and nulls the slot, so loadSprites can fill the
   * slots again for another level.
   */
  public final void releaseSprites()
  {
    for (int i = 0; i < 8; i++) {
      if (this.sprites[i] != null)
      {
        this.sprites[i].releaseLabels();
        this.sprites[i].releaseTiles();
        this.sprites[i] = null;
      }
    }
  }
  
  /**
   * Drops each record's rectangles and then the array itself. enemyCount is left as it was, so
   * update and render need loadEnemyData to run again before they are used.
   */
  public final void releaseEnemies()
  {
    for (short i = 0; i < this.enemyCount; i = (short)(i + 1))
    {
      if (this.enemies[i].position != null) {
        this.enemies[i].position = null;
      }
      if (this.enemies[i].lastPosition != null) {
        this.enemies[i].lastPosition = null;
      }
      if (this.enemies[i].target != null) {
        this.enemies[i].target = null;
      }
      if (this.enemies[i] != null) {
        this.enemies[i] = null;
      }
    }
    if (this.enemies != null) {
      this.enemies = null;
    }
  }
  
  /**
   * After this call, loadEnemyData and loadSprites must run again before any update or render.
   */
  public final void dispose()
  {
    releaseSprites();
    releaseEnemies();
    if (this._reader != null) {
      this._reader = null;
    }
  }
  
  /**
   * Levels 1 to 4 get one effect set and levels 5 to 7 another. For any other level, effects keeps
   * whatever it held before.
   */
  public final void loadEffects(byte level)
  {
    switch (level)
    {
    case 1: 
    case 2: 
    case 3: 
    case 4: 
      this.effects = new SpriteGroup(this);
      this.effects.loadFromStrings("/megawatt_electricity.png", "/megawatt_electricity.ani");
      
      break;
    case 5: 
    case 6: 
    case 7: 
      this.effects = new SpriteGroup(this);
      this.effects.loadFromStrings("/robot_bullet.png", "/robot_bullet.ani");
      
      break;
    }
  }
  
  /**
   * Loads the image as the label and the animation data as tiles for the slots each level's
   * enemies use. Other levels load nothing.
   */
  public final void loadSprites(byte level)
  {
    switch (level)
    {
    case 1: 
    case 2: 
    case 3: 
    case 4: 
      this.sprites[0] = new TileMap();
      this.sprites[0].loadLabel("/megawatt.png");
      this.sprites[0].loadTiles("/megawatt.ani");
      break;
    case 5: 
    case 6: 
    case 7: 
      this.sprites[2] = new TileMap();
      this.sprites[2].loadLabel("/robotdrones.png");
      this.sprites[2].loadTiles("/robotdrones.ani");
      this.sprites[1] = new TileMap();
      this.sprites[1].loadLabel("/flyingDrones.png");
      this.sprites[1].loadTiles("/flyingDrones.ani");
      break;
    }
  }
  
  /**
   * Copies the rectangle for group strength and frame luck into target. For a poisoned (flipped)
   * enemy, target.left is negated so the frame's x offset moves it the other way: an offset of 5
   * becomes -5.
   */
  private void applyAnimation(byte index)
  {
    this.enemies[index].target = this.sprites[this.enemies[index].hitPoints].getTileRect(this.enemies[index].strength, (short) this.enemies[index].luck);
    if (this.enemies[index].poisoned) {
      this.enemies[index].target.left = (-this.enemies[index].target.left);
    }
  }
  
  /**
   * Returns index when the enemy's rectangle overlaps the player's hitbox. It returns -1
   * otherwise, and also while the player's animation id is 4. Callers only test the result for >=
   * 0.
   */
  public final byte findHitEnemy(byte index)
  {
    if (this.world.player.animState.animId != 4) {
      if (this.enemies[index].position.intersects(this.world.player.animState.hitbox))
      {
        return index;
      }
    }
    return -1;
  }
  
  /**
   * Per enemy and frame, the steps run in this order: timer countdown, detection zone, animation
   * step, energy check, movement and bound handling, facing, per-kind decisions, then new position
   * and size. Enemies with blessed set are skipped. Types 6 and 7 only count down their timer.
   */
  public final void updateEnemies()
  {
    for (byte b = 0; b < this.enemyCount; b = (byte)(b + 1)) {
      if (this.enemies[(byte)b].blessed == false)
      {
        // The countdown may go below zero; the attack checks only test whether it is <= 0.
        this.enemies[(byte)b].flags[0] -= this.game.screen.getFrameMillis();
        if ((this.enemies[(byte)b].hitPoints != 6) && (this.enemies[(byte)b].hitPoints != 7))
        {
          // lastPosition.width and height come from the file and act as detection margins. Their
          // left and top become the origin of the zone around the enemy.
          this.enemies[(byte)b].lastPosition.left = ((short)(this.enemies[(byte)b].position.left - this.enemies[(byte)b].lastPosition.width));
          this.enemies[(byte)b].lastPosition.top = ((short)(this.enemies[(byte)b].position.top - this.enemies[(byte)b].lastPosition.height));
          
          // area in which the enemy notices the player
          Rect range = new Rect();
          range.left = this.enemies[(byte)b].lastPosition.left;
          range.top = this.enemies[(byte)b].lastPosition.top;
          // The zone spans the margin on both sides. For example, left 100, width 20 and margin 40
          // give a zone from 60 to 160, width 100.
          range.width = (2 * this.enemies[(byte)b].lastPosition.width + this.enemies[(byte)b].position.width);
          range.height = (2 * this.enemies[(byte)b].lastPosition.height + this.enemies[(byte)b].position.height);
          // For mana 0 the zone is only the margin in front of the enemy. With the numbers above,
          // a flipped enemy watches 60 to 100 and an unflipped one watches 120 to 160.
          if (this.enemies[(byte)b].mana == 0) {
            if (this.enemies[(byte)b].poisoned)
            {
              range.left = (this.enemies[(byte)b].position.left - this.enemies[(byte)b].lastPosition.width);
              range.width = this.enemies[(byte)b].lastPosition.width;
            }
            else
            {
              range.left = (this.enemies[(byte)b].position.left + this.enemies[(byte)b].position.width);
              range.width = this.enemies[(byte)b].lastPosition.width;
            }
          }
          if (range.intersects(this.world.player.animState.hitbox))
          {
            // Here dead means the player is inside the zone. The level checks below cancel it for
            // particular enemies until a given map tile has a given type.
            this.enemies[(byte)b].dead = true;
            if (LevelScreen.currentLevel == 2)
            {
              if ((b == 12) && (this.world.map.tiles[0][97].tileType != 1)) {
                this.enemies[(byte)b].dead = false;
              }
            }
            else if ((LevelScreen.currentLevel == 3) && (b == 0) && (this.world.map.tiles[0][1].tileType != 1)) {
              this.enemies[(byte)b].dead = false;
            }
            if ((LevelScreen.currentLevel == 5) && (b == 11) && (this.world.map.tiles[0][9].tileType != 27)) {
              this.enemies[(byte)b].dead = false;
            }
          }
          else
          {
            this.enemies[(byte)b].dead = false;
          }
          // An enemy at rest in group 0 frame 0 takes the group queued in agility.
          if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0)) {
            this.enemies[(byte)b].strength = this.enemies[(byte)b].agility;
          }
          // Each case advances frame index luck and picks the next group once luck reaches the
          // group's frameCount. Groups 0, 4, 5, 9, 10 and 11 return to group 0 frame 0. Group 1
          // leads to 2 and group 6 leads to 7. Groups 2, 3, 7 and 8 take the queued agility group.
          // All of these except the returns to group 0 restart at frame 1. For example, a 5-frame
          // group 1 plays frames 1 to 4 and then switches to group 2.
          switch (this.enemies[(byte)b].strength)
          {
          case 0: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
            }
            break;
          case 1: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 2;
              this.enemies[(byte)b].luck = 1;
            }
            break;
          case 2: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = this.enemies[(byte)b].agility;
              this.enemies[(byte)b].luck = 1;
            }
            break;
          case 3: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = this.enemies[(byte)b].agility;
              this.enemies[(byte)b].luck = 1;
            }
            break;
          case 4: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
            }
            break;
          case 5: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
            }
            break;
          case 6: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 7;
              this.enemies[(byte)b].luck = 1;
            }
            break;
          case 7: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = this.enemies[(byte)b].agility;
              this.enemies[(byte)b].luck = 1;
            }
            break;
          case 8: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = this.enemies[(byte)b].agility;
              this.enemies[(byte)b].luck = 1;
            }
            break;
          case 9: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
            }
            break;
          case 10: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
            }
            break;
          case 11: 
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
            }
            break;
          case 12: 
            // Group 12 reports a hit once, on frame 1. When the group ends, the timer is set so
            // the next group-12 attack waits 1000 ms.
            if (this.enemies[(byte)b].luck == 1)
            {
              this.world.powerBar.spawnEffect((byte)4, MorphPlayer.form, (short)0, b);
              this.world.hitFlash = true;
            }
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
              this.enemies[(byte)b].flags[0] = 1000L;
            }
            break;
          case 13: 
            // When group 13 ends, blessed is set, which removes the enemy from updates and
            // drawing. Score is then added by type and kind: type 2 with mana 1 adds 550, and
            // combinations not listed add nothing.
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
              this.enemies[(byte)b].blessed = true;
              
              // score for the defeated enemy by sprite type and kind
              switch (this.enemies[(byte)b].hitPoints)
              {
              case 0: 
                switch (this.enemies[(byte)b].mana)
                {
                case 0: 
                  LevelMap.score += 250;
                  break;
                case 2: 
                  LevelMap.score += 450;
                  break;
                case 1: 
                  LevelMap.score += 350;
                  break;
                case 3: 
                  LevelMap.score += 500;
                  break;
                }
                break;
              case 1: 
                switch (this.enemies[(byte)b].mana)
                {
                case 0: 
                  LevelMap.score += 250;
                  break;
                case 1: 
                  LevelMap.score += 350;
                  break;
                }
                break;
              case 2: 
                switch (this.enemies[(byte)b].mana)
                {
                case 0: 
                  LevelMap.score += 400;
                  break;
                case 2: 
                  LevelMap.score += 650;
                  break;
                case 3: 
                  LevelMap.score += 750;
                  break;
                case 1: 
                  LevelMap.score += 550;
                }
                break;
              case 6: 
              case 7: 
                LevelMap.score += 750;
              }
            }
            break;
          case 14: 
            // Group 14 launches this enemy's effect once: on frame 7 for type 0 and frame 2 for
            // type 2. It starts at the offset of that frame's last part, with x mirrored when the
            // enemy is flipped.
            if (((this.enemies[(byte)b].hitPoints == 0) && (this.enemies[(byte)b].luck == 7)) || ((this.enemies[(byte)b].hitPoints == 2) && (this.enemies[(byte)b].luck == 2))) {
              if (this.effects.sprites[b].spawned == false)
              {
                this.effects.sprites[b].position.x = this.enemies[(byte)b].position.left + (this.enemies[(byte)b].poisoned ? -1 : 1) * this.sprites[this.enemies[(byte)b].hitPoints].groups[14].frames[this.enemies[(byte)b].luck].parts[(this.sprites[this.enemies[(byte)b].hitPoints].groups[14].frames[this.enemies[(byte)b].luck].partCount - 1)].offsetX;
                  
                  this.effects.sprites[b].position.y = this.enemies[(byte)b].position.top + this.sprites[this.enemies[(byte)b].hitPoints].groups[14].frames[this.enemies[(byte)b].luck].parts[(this.sprites[this.enemies[(byte)b].hitPoints].groups[14].frames[this.enemies[(byte)b].luck].partCount - 1)].offsetY;
                
                this.effects.sprites[b].spawned = true;
                this.effects.sprites[b].flipped = this.enemies[(byte)b].poisoned;
              }
            }
            this.enemies[(byte)b].luck++;
            if (this.enemies[(byte)b].luck >= this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frameCount)
            {
              this.enemies[(byte)b].strength = 0;
              this.enemies[(byte)b].luck = 0;
              // After group 14 ends, the next group-14 start waits 4000 ms.
              this.enemies[(byte)b].flags[0] = 4000L;
            }
            break;
          }
          // Energy at zero or below forces group 13 from frame 0. The strength test keeps the
          // group from restarting on every frame.
          if ((this.enemies[(byte)b].energy <= 0) && (this.enemies[(byte)b].strength != 13))
          {
            this.enemies[(byte)b].strength = 13;
            this.enemies[(byte)b].luck = 0;
          }
          applyAnimation(b);
          // Types 0 and 2 advance the effect slot at their own index each frame.
          if ((this.enemies[(byte)b].hitPoints == 0) || (this.enemies[(byte)b].hitPoints == 2)) {
            this.effects.advanceSprite(b);
          }
          // moveActor applies the frame's rectangle against the tile map. Its outcome is read back
          // right after through getMoveState.
          this.world.tileMap.moveActor(this.enemies[(byte)b].position, this.enemies[(byte)b].target, this.enemies[(byte)b].poisoned, (byte)1);
          
          // sleeping is cleared every frame and set again only while a mana-1 enemy is held at a
          // bound.
          this.enemies[(byte)b].sleeping = false;
          // Move state 2 for an unflipped enemy, or 7 for a flipped one, is treated as reaching
          // the tile-map bounds. Enemies in group 12 or 14 are left as they are.
          if ((this.world.tileMap.getMoveState() == 2) && (!this.enemies[(byte)b].poisoned))
          {
            if ((this.enemies[(byte)b].strength != 14) && (this.enemies[(byte)b].strength != 12))
            {
              if (this.enemies[(byte)b].mana == 1)
              {
                // A mana-1 enemy stops at the bound. It is reset to group 0 and placed just past
                // the edge, with top set so the frame's bottom sits 24 below the bounds' top.
                this.enemies[(byte)b].sleeping = true;
                if ((this.enemies[(byte)b].strength != 0) && (this.enemies[(byte)b].strength != 13))
                {
                  this.enemies[(byte)b].strength = 0;
                  this.enemies[(byte)b].agility = 0;
                  this.enemies[(byte)b].luck = 0;
                  this.enemies[(byte)b].position.left = this.world.tileMap.bounds.left - this.enemies[(byte)b].target.width;
                  this.enemies[(byte)b].position.top = this.world.tileMap.bounds.top + 24 - this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frames[this.enemies[(byte)b].luck].height;
                }
              }
              else
              {
                // Other kinds turn around and are placed at the bound edge with the frame offset
                // cleared. Mana 0 also drops detection.
                if (this.enemies[(byte)b].mana == 0) {
                  this.enemies[(byte)b].dead = false;
                }
                this.enemies[(byte)b].poisoned = true;
                this.enemies[(byte)b].position.left = this.world.tileMap.bounds.left - this.enemies[(byte)b].target.width;
                this.enemies[(byte)b].target.left = 0;
              }
            }
            // Records the left bound for the facing check below.
            this.lastTargetX = this.world.tileMap.bounds.left;
          }
          else if ((this.world.tileMap.getMoveState() == 7) && 
            (this.enemies[(byte)b].poisoned)) {
            if ((this.enemies[(byte)b].strength != 14) && (this.enemies[(byte)b].strength != 12))
            {
              if (this.enemies[(byte)b].mana == 1)
              {
                this.enemies[(byte)b].sleeping = true;
                if (this.enemies[(byte)b].strength != 13)
                {
                  this.enemies[(byte)b].strength = 0;
                  this.enemies[(byte)b].agility = 0;
                  this.enemies[(byte)b].luck = 0;
                  // The flipped mana-1 enemy is placed 2 pixels inside the right edge of the
                  // bounds.
                  this.enemies[(byte)b].position.left = this.world.tileMap.bounds.left + this.world.tileMap.bounds.width - 2;
                  this.enemies[(byte)b].position.top = this.world.tileMap.bounds.top + 24 - this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frames[this.enemies[(byte)b].luck].height;
                }
              }
              else
              {
                if (this.enemies[(byte)b].mana == 0) {
                  this.enemies[(byte)b].dead = false;
                }
                this.enemies[(byte)b].poisoned = false;
                this.enemies[(byte)b].position.left = this.world.tileMap.bounds.left + this.world.tileMap.bounds.width;
                this.enemies[(byte)b].target.left = 0;
              }
            }
            // For the flipped case, the right bound is recorded instead.
            this.lastTargetX = (this.world.tileMap.bounds.left + this.world.tileMap.bounds.width);
          }
          if ((this.enemies[(byte)b].dead) && ((((this.world.player.animState.hitbox.left < this.lastTargetX) && (this.enemies[(byte)b].poisoned)) || ((this.world.player.animState.hitbox.left + this.world.player.animState.hitbox.width > this.lastTargetX + 12) && (!this.enemies[(byte)b].poisoned))) && (this.enemies[(byte)b].mana == 0) || (this.enemies[(byte)b].mana == 1) || (this.enemies[(byte)b].mana == 2) || (this.enemies[(byte)b].mana == 3)) && (this.enemies[(byte)b].strength == 0))
          {
            // Turns the enemy to face the player: it is flipped when the player's left edge lies
            // left of the enemy's.
            if (this.world.player.animState.hitbox.left < this.enemies[(byte)b].position.left) {
              this.enemies[(byte)b].poisoned = true;
            }
            else {
              this.enemies[(byte)b].poisoned = false;
            }
          }
          // Per-kind decisions. The agility set here is the group the animation switch moves to
          // when the current group ends.
          switch (this.enemies[(byte)b].mana)
          {
          // In range, groups 2 and 3 queue 4 and 5. At rest, touching the player starts group 12
          // once the timer has expired; not touching starts group 1. Out of range, the queue maps
          // back to 1, 3 and 2.
          case 0: 
            if (this.enemies[(byte)b].dead)
            {
              if (this.enemies[(byte)b].strength == 2) {
                this.enemies[(byte)b].agility = 4;
              } else if (this.enemies[(byte)b].strength == 3) {
                this.enemies[(byte)b].agility = 5;
              }
              // For a type-0 enemy, contact during an active group reports a hit only while
              // hitFlash is clear; once set, hitFlash blocks further reports from this check.
              if ((this.enemies[(byte)b].hitPoints == 0) && 
                (findHitEnemy(b) >= 0) && (this.enemies[(byte)b].strength != 0) && (this.enemies[(byte)b].strength != 13) && (this.enemies[(byte)b].strength != 12) && (this.enemies[(byte)b].strength != 14) && (!this.world.hitFlash))
              {
                this.world.hitFlash = true;
                this.world.powerBar.spawnEffect((byte)4, MorphPlayer.form, (short)0, b);
              }
              if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0)) {
                if (findHitEnemy(b) >= 0)
                {
                  if (this.enemies[(byte)b].flags[0] <= 0L) {
                    this.enemies[(byte)b].strength = 12;
                  }
                }
                else {
                  this.enemies[(byte)b].strength = 1;
                }
                this.enemies[(byte)b].luck = 1;
                applyAnimation(b);
              }
            }
            else
            {
              if (this.enemies[(byte)b].strength == 0)
              {
                this.enemies[(byte)b].agility = 1;
              }
              else if (this.enemies[(byte)b].strength == 2) {
                this.enemies[(byte)b].agility = 3;
              } else if (this.enemies[(byte)b].strength == 3) {
                this.enemies[(byte)b].agility = 2;
              }
              if ((this.enemies[(byte)b].hitPoints == 0) && (findHitEnemy(b) >= 0) && (this.enemies[(byte)b].strength != 0) && (this.enemies[(byte)b].strength != 13) && (this.enemies[(byte)b].strength != 12) && (this.enemies[(byte)b].strength != 14) && (!this.world.hitFlash))
              {
                this.world.hitFlash = true;
                this.world.powerBar.spawnEffect((byte)4, MorphPlayer.form, (short)0, b);
              }
            }
            break;
          case 1: 
            // A sleeping mana-1 enemy does nothing here unless it is touching the player.
            if ((this.enemies[(byte)b].sleeping == false) || (findHitEnemy(b) >= 0)) {
              if (this.enemies[(byte)b].dead)
              {
                if (findHitEnemy(b) >= 0)
                {
                  if (this.enemies[(byte)b].strength == 7) {
                    this.enemies[(byte)b].agility = 9;
                  }
                  if (this.enemies[(byte)b].strength == 8) {
                    this.enemies[(byte)b].agility = 10;
                  }
                  if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0))
                  {
                    if (this.enemies[(byte)b].flags[0] <= 0L) {
                      this.enemies[(byte)b].strength = 12;
                    }
                    this.enemies[(byte)b].luck = 1;
                    applyAnimation(b);
                  }
                }
                else if (this.enemies[(byte)b].strength == 0) {
                  this.enemies[(byte)b].agility = 6;
                } else if (this.enemies[(byte)b].strength == 7) {
                  this.enemies[(byte)b].agility = 8;
                } else if (this.enemies[(byte)b].strength == 8) {
                  this.enemies[(byte)b].agility = 7;
                }
              }
              else
              {
                if (this.enemies[(byte)b].strength == 7) {
                  this.enemies[(byte)b].agility = 9;
                } else if (this.enemies[(byte)b].strength == 8) {
                  this.enemies[(byte)b].agility = 10;
                } else if (this.enemies[(byte)b].strength == 0) {
                  this.enemies[(byte)b].agility = 0;
                }
              }
            }
            break;
          case 2: 
            // Mana 2 mirrors mana 0 for contact. In range without contact, an enemy at rest with
            // its timer expired starts group 14, but only if it passes the same collidesWithBox
            // test render uses for drawing.
            if (this.enemies[(byte)b].dead)
            {
              if (findHitEnemy(b) >= 0)
              {
                if (this.enemies[(byte)b].strength == 2) {
                  this.enemies[(byte)b].agility = 4;
                } else if (this.enemies[(byte)b].strength == 3) {
                  this.enemies[(byte)b].agility = 5;
                }
                // Unlike mana 0, this also reports contact while the enemy is at rest with its
                // timer still running.
                if ((this.enemies[(byte)b].hitPoints == 0) && (findHitEnemy(b) >= 0) && (this.enemies[(byte)b].strength != 13) && (this.enemies[(byte)b].strength != 12) && (this.enemies[(byte)b].strength != 14) && ((this.enemies[(byte)b].strength != 0) || ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].flags[0] > 0L))) && (!this.world.hitFlash))
                {
                  this.world.hitFlash = true;
                  this.world.powerBar.spawnEffect((byte)4, MorphPlayer.form, (short)0, b);
                }
                if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0))
                {
                  if (this.enemies[(byte)b].flags[0] <= 0L) {
                    this.enemies[(byte)b].strength = 12;
                  }
                  this.enemies[(byte)b].luck = 1;
                  applyAnimation(b);
                }
              }
              else if (this.enemies[(byte)b].strength == 2) {
                this.enemies[(byte)b].agility = 4;
              } else if (this.enemies[(byte)b].strength == 3) {
                this.enemies[(byte)b].agility = 5;
              }
              else if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0))
              {
                if (this.enemies[(byte)b].flags[0] <= 0L)
                {
                  if (LevelScreen.collidesWithBox(this.enemies[(byte)b].position, LevelScreen.getCameraX(), LevelScreen.getCameraY()) > 0) {
                    this.enemies[(byte)b].strength = 14;
                  }
                }
                else
                {
                  // While the timer still runs, both the current and the queued group are reset to
                  // 0.
                  this.enemies[(byte)b].agility = (this.enemies[(byte)b].strength = 0);
                }
                
                applyAnimation(b);
              }
            }
            else if (this.enemies[(byte)b].strength == 0) {
              this.enemies[(byte)b].agility = 1;
            } else if (this.enemies[(byte)b].strength == 2) {
              this.enemies[(byte)b].agility = 3;
            } else if (this.enemies[(byte)b].strength == 3) {
              this.enemies[(byte)b].agility = 2;
            }
            break;
          case 3: 
            // Mana 3 matches mana 2 but never changes agility for groups 2 and 3.
            if (this.enemies[(byte)b].dead)
            {
              if (findHitEnemy(b) >= 0)
              {
                if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0))
                {
                  if (this.enemies[(byte)b].flags[0] <= 0L) {
                    this.enemies[(byte)b].strength = 12;
                  }
                  this.enemies[(byte)b].luck = 1;
                  applyAnimation(b);
                }
              }
              else if ((this.enemies[(byte)b].strength == 0) && (this.enemies[(byte)b].luck == 0))
              {
                if (this.enemies[(byte)b].flags[0] <= 0L)
                {
                  if (LevelScreen.collidesWithBox(this.enemies[(byte)b].position, LevelScreen.getCameraX(), LevelScreen.getCameraY()) > 0) {
                    this.enemies[(byte)b].strength = 14;
                  }
                }
                else
                {
                  this.enemies[(byte)b].agility = (this.enemies[(byte)b].strength = 0);
                }
                
                applyAnimation(b);
              }
            }
            else if (this.enemies[(byte)b].strength == 0) {
              this.enemies[(byte)b].agility = 0;
            }
            break;
          }
          // For a flipped enemy, left also shifts by the growth in width, which keeps its right
          // edge anchored. For example, frame width 40, old width 30 and target.left -5 move left
          // by 10 - (-5) = 15, so the right edge moves 5 left.
          if (this.enemies[(byte)b].poisoned)
          {
            int j = this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frames[this.enemies[(byte)b].luck].width - this.enemies[(byte)b].position.width;
            
            this.enemies[(byte)b].position.left -= j - this.enemies[(byte)b].target.left;
          }
          else
          {
            this.enemies[(byte)b].position.left += this.enemies[(byte)b].target.left;
          }
          this.enemies[(byte)b].position.top += this.enemies[(byte)b].target.top;
          
          // Width and height follow the current frame, so the next frame's zone and contact tests
          // use this size.
          this.enemies[(byte)b].position.width = this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frames[this.enemies[(byte)b].luck].width;
          this.enemies[(byte)b].position.height = this.sprites[this.enemies[(byte)b].hitPoints].groups[this.enemies[(byte)b].strength].frames[this.enemies[(byte)b].luck].height;
          // A launched effect keeps moving. When tryStartAttack returns true, a hit is reported
          // with 1 rather than 0 as the third argument.
          if (((this.enemies[(byte)b].hitPoints == 0) || (this.enemies[(byte)b].hitPoints == 2)) && 
            (this.effects.sprites[b].spawned))
          {
            this.effects.updateSprite(b);
            if (this.effects.tryStartAttack(b))
            {
              this.world.hitFlash = true;
              this.world.powerBar.spawnEffect((byte)4, MorphPlayer.form, (short)1, b);
            }
          }
        }
      }
    }
  }
  
  /**
   * Draws every enemy without blessed set, after clamping negative camera offsets to 0. Screen
   * position is world position minus camera: left 300 with cameraX 120 draws at 180.
   */
  final void render(OffscreenBuffer buffer, short cameraX, short cameraY)
  {
    if (cameraX < 0) {
      cameraX = 0;
    }
    if (cameraY < 0) {
      cameraY = 0;
    }
    for (int i = 0; i < this.enemyCount; i++) {
      if (!this.enemies[i].blessed)
      {
        // Size is refreshed from the current frame before the visibility test.
        this.enemies[i].position.width = this.sprites[this.enemies[i].hitPoints].groups[this.enemies[i].strength].frames[this.enemies[i].luck].width;
        this.enemies[i].position.height = this.sprites[this.enemies[i].hitPoints].groups[this.enemies[i].strength].frames[this.enemies[i].luck].height;
        short s1 = (short)(this.enemies[i].position.left - cameraX);
        short s2 = (short)(this.enemies[i].position.top - cameraY);
        
        if (LevelScreen.collidesWithBox(this.enemies[i].position, cameraX, cameraY) > 0) {
          this.sprites[this.enemies[i].hitPoints].drawGroup(buffer, this.enemies[i].poisoned, this.enemies[i].strength, this.enemies[i].luck, s1, s2, 1);
        }
        // Effects of types 0, 2 and 6 are drawn whenever they are spawned, even when the enemy
        // itself is not drawn.
        if (((this.enemies[i].hitPoints == 0) || (this.enemies[i].hitPoints == 2) || (this.enemies[i].hitPoints == 6)) && (this.effects.sprites[i].spawned)) {
          this.effects.draw(buffer, 1, this.effects.sprites[i]);
        }
      }
    }
  }
}
