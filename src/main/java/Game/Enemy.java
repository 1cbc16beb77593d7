/*
 * Runs every enemy of a level. readEnemyData fills one record per enemy from a binary map
 * resource, loadEnemyResources and loadEnemyWeapons load the animation sets and shots for the
 * level, and then update advances each living enemy once per frame before DrawEnemy renders it. A
 * record's state selects an animation sequence and iCharFrameNumber selects a frame in it.
 * updateEnemyStates steps the frames and chains states, while checkAIMovements, flipEnemy and
 * checkIsHeroInRange pick the next state, the facing and the Active flag from the hero and from
 * map script tiles. Damage, score and the respawn counter are written into the canvas, MapObject
 * and static fields.
 */
package Game;

import Project.JDisplay;

import StateManager.StateCommonData;

import java.io.DataInputStream;
import java.io.InputStream;

public class Enemy implements Interface_Enemy {

  StateCommonData pCommonData;
  BenGame canvas;
  int noOfEnemies;
  /**
   * One record per enemy, indexed by the byte index that most methods take; the same index also
   * selects that enemy's slot in eWeapons.struct_Weapon.
   */
  Interface_Enemy.struct_Game_Enemy[] struct_enemy;
  JavaReader jr = new JavaReader();

  /**
   * Indexed by an enemy's bType, so every type used by a level's enemies needs its slot loaded by
   * loadEnemyResources before update or DrawEnemy run.
   */
  Animation[] enemyAnimation;
  Weapons eWeapons;

  public boolean b_CutHealth = false;
  /**
   * Set to 4000 whenever an enemy finishes its death animation and cleared by resetEnemy; being
   * static, it is shared by every instance.
   */
  public static long iEnemySpawnCounter = 0;
  public static long Popup_timer_1 = 0;
  public static long Popup_timer_2 = 0;
  private long attackDelayTimer;
  /**
   * Boundary x taken from the last script tile met in flipEnemy; one field serves all enemies, so
   * it holds whatever the most recent enemy set.
   */
  int enemyStopperX;

  public Enemy (BenGame canvas, StateCommonData pCommonData) {
    this.pCommonData = pCommonData;
    this.canvas = canvas;
    enemyAnimation = new Animation[8];
  }

  /**
   * Reads a count, then one fixed record per enemy: four shorts for position and size; bytes for
   * type, behaviour, state, next state, flip flag, frame, died flag and health; four skipped
   * bytes; two shorts for the range margins; then the active flag and the attack delay counter.
   * Flags are true only when their byte is exactly 1. Any exception is printed and swallowed,
   * which leaves noOfEnemies set and the array possibly only partly filled.
   */
  public void readEnemyData (String mapFile) {
    InputStream in = null;
    try {
      in = this.getClass().getResourceAsStream(mapFile);
      DataInputStream dis = new DataInputStream(in);

      this.noOfEnemies = jr.readShort(dis);
      this.struct_enemy = new struct_Game_Enemy[noOfEnemies];

      for (short i = 0; i < noOfEnemies; i++) {
        struct_enemy[i] = new struct_Game_Enemy();
        struct_enemy[i].eCurrentFrameRect.x = jr.readShort(dis);
        struct_enemy[i].eCurrentFrameRect.y = jr.readShort(dis);
        struct_enemy[i].eCurrentFrameRect.dx = jr.readShort(dis);
        struct_enemy[i].eCurrentFrameRect.dy = jr.readShort(dis);

        struct_enemy[i].bType = jr.readByte(dis);
        struct_enemy[i].bBehaviour = jr.readByte(dis);
        struct_enemy[i].state = jr.readByte(dis);
        struct_enemy[i].nextState = jr.readByte(dis);
        byte tempByte = jr.readByte(dis);
        struct_enemy[i].bFlipped = (tempByte == 1) ? true : false;
        struct_enemy[i].iCharFrameNumber = jr.readByte(dis);
        tempByte = jr.readByte(dis);
        struct_enemy[i].bDied = (tempByte == 1) ? true : false;
        struct_enemy[i].Health = jr.readByte(dis);
        jr.skip(4L, dis);  // unused bytes in the map record
        struct_enemy[i].rangeRect.dx = jr.readShort(dis);
        struct_enemy[i].rangeRect.dy = jr.readShort(dis);
        tempByte = jr.readByte(dis);
        struct_enemy[i].Active = (tempByte == 1) ? true : false;
        struct_enemy[i].attackDelayCounter = jr.readByte(dis);
        // The health read from the record is replaced by the hit points of DPS table entry 4 +
        // bType, so a type 2 enemy takes entry 6.
        struct_enemy[i].Health = (byte) canvas.mDpsInfo.struct_DPSInfo[4 + struct_enemy[i].bType].iHp;

        // Types 6 and 7 get a second delay slot; update only ever counts down slot 0.
        if (struct_enemy[i].bType == 6 || struct_enemy[i].bType == 7) {
          struct_enemy[i].DelayTime = new long[2];
        } else {
          struct_enemy[i].DelayTime = new long[1];
        }
      }

    } catch (Exception ex) {
      System.out.println("readEnemyData  " + ex);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Frees the images and data of each loaded animation slot and empties it, so loadEnemyResources
   * can fill the slots again.
   */
  public void releaseAniReasourse () {
    for (int i = 0; i < 8; i++) {
      if (enemyAnimation[i] != null) {
        enemyAnimation[i].releaseAnimationImages();
        enemyAnimation[i].releaseAnimationData();
        enemyAnimation[i] = null;
      }
    }
  }

  /**
   * Drops each record's rectangles, then the record, then the array. It walks noOfEnemies entries,
   * so struct_enemy must exist and every entry must be filled.
   */
  public void releaseEnemyStructure () {
    for (short i = 0; i < noOfEnemies; i++) {
      if (struct_enemy[i].eCurrentFrameRect != null) {
        struct_enemy[i].eCurrentFrameRect = null;
      }

      if (struct_enemy[i].rangeRect != null) {
        struct_enemy[i].rangeRect = null;
      }

      if (struct_enemy[i].eNextFrameRect != null) {
        struct_enemy[i].eNextFrameRect = null;
      }

      if (struct_enemy[i] != null) {
        struct_enemy[i] = null;
      }
    }

    if (struct_enemy != null) {
      struct_enemy = null;
    }
  }

  /**
   * Releases animations first, then records, then the reader; afterwards update and DrawEnemy have
   * no data to work on.
   */
  public void unloadEnemyresourse () {
    releaseAniReasourse();
    releaseEnemyStructure();
    if (jr != null) {
      jr = null;
    }
  }

  /**
   * Only clears the shared spawn counter; the enemy records are left as they are.
   */
  public void resetEnemy () {
    iEnemySpawnCounter = 0;
  }

  /**
   * Levels 1 to 4 and levels 5 to 7 load different shot resources into a new Weapons object, and
   * any other level leaves eWeapons as it was. update uses it for types 0 and 2, and DrawEnemy
   * reads it for types 0, 2 and 6.
   */
  public void loadEnemyWeapons (byte aLevel) {
    switch (aLevel) {
      case 1:
      case 2:
      case 3:
      case 4:
        eWeapons = new Weapons(this);
        eWeapons.loadWeaponResource("/megawatt_electricity.png", "/megawatt_electricity.ani");
        break;
      case 5:
      case 6:
      case 7:
        eWeapons = new Weapons(this);
        eWeapons.loadWeaponResource("/robot_bullet.png", "/robot_bullet.ani");
        break;

    }
  }

  /**
   * Levels 1 to 4 fill slot 0, and levels 5 to 7 fill slots 2 and 1. Because the slot is the
   * bType, those levels' enemies must be of the matching types. Other levels load nothing.
   */
  public void loadEnemyResources (byte aLevel) {
    switch (aLevel) {
      case 1:
      case 2:
      case 3:
      case 4:
        enemyAnimation[0] = new Animation();
        enemyAnimation[0].loadAnimImages("/megawatt.png");
        enemyAnimation[0].LoadAnimation("/megawatt.ani");
        break;
      case 5:
      case 6:
      case 7:
        enemyAnimation[2] = new Animation();
        enemyAnimation[2].loadAnimImages("/robotdrones.png");
        enemyAnimation[2].LoadAnimation("/robotdrones.ani");
        enemyAnimation[1] = new Animation();
        enemyAnimation[1].loadAnimImages("/flyingDrones.png");
        enemyAnimation[1].LoadAnimation("/flyingDrones.ani");
        break;
    }
  }

  /**
   * Advances one enemy's animation by one frame and moves it on when the sequence runs out. The
   * AI's choice in nextState takes effect only when idle sits at frame 0 or a loop ends. Finishing
   * a sequence resets the frame to 0 when returning to idle and to 1 otherwise, and the step for
   * the new frame is recomputed at the end.
   */
  public void updateEnemyStates (byte enemyCount) {
    if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
      struct_enemy[enemyCount].state = struct_enemy[enemyCount].nextState;
    }
    switch (struct_enemy[enemyCount].state) {
      case 0:
      case 4:
      case 5:
      case 9:
      case 10:
      case 11:
        // these animations fall back to idle when finished
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = 0;
          struct_enemy[enemyCount].iCharFrameNumber = 0;
        }
        break;
      // State 1 plays once and then leads into the loop state 2.
      case 1:
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = 2;
          struct_enemy[enemyCount].iCharFrameNumber = 1;
        }
        break;
      // State 6 likewise plays once and then leads into the loop state 7.
      case 6:
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = 7;
          struct_enemy[enemyCount].iCharFrameNumber = 1;
        }
        break;
      case 2:
      case 3:
      case 7:
      case 8:
        // looping animations continue with the state chosen by the AI
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = struct_enemy[enemyCount].nextState;
          struct_enemy[enemyCount].iCharFrameNumber = 1;
        }
        break;
      // In the melee attack the hero is hit once, on frame 1. The enemy then returns to idle with
      // a 1000 ms cooldown in DelayTime[0], which update counts down and the AI checks before it
      // attacks again.
      case 12:
        if (struct_enemy[enemyCount].iCharFrameNumber == 1) {
          canvas.mDpsInfo.updateHealth((byte) 4, Player.mHeroType, (short) 0, enemyCount);
          canvas.mCollisionEffect = true;
        }
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = 0;
          struct_enemy[enemyCount].iCharFrameNumber = 0;
          struct_enemy[enemyCount].DelayTime[0] = 1000;
        }
        break;
      // When the death sequence ends the enemy is marked dead, so update and DrawEnemy skip it
      // from then on. The spawn counter is set to 4000, and score is added unless isdiedbyFriend
      // was set; in that case the flag is cleared instead.
      case 13:
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = 0;
          struct_enemy[enemyCount].iCharFrameNumber = 0;
          struct_enemy[enemyCount].bDied = true;
          iEnemySpawnCounter = 4000;
          if (!struct_enemy[enemyCount].isdiedbyFriend) {
            updateScore(enemyCount);
          } else {
            struct_enemy[enemyCount].isdiedbyFriend = false;
          }
        }
        break;
      // For the ranged attack, type 0 fires on frame 7 and type 2 on frame 2, and only while its
      // weapon slot is free, so each enemy has at most one shot in flight.
      case 14:
        // launch the shot from the last layer of the attack frame
        if (((struct_enemy[enemyCount].bType == 0 && struct_enemy[enemyCount].iCharFrameNumber == 7)
            || (struct_enemy[enemyCount].bType == 2 && struct_enemy[enemyCount].iCharFrameNumber == 2))
            && !eWeapons.struct_Weapon[enemyCount].mIsActive) {
          // The launch offset is the last layer's position in this frame. It is added to the
          // enemy's x, or subtracted when the enemy is flipped: x 200 with LayerX 30 gives 230, or
          // 170 when flipped. The shot keeps the enemy's facing.
          eWeapons.struct_Weapon[enemyCount].CurrentAnimFrameRect.x = struct_enemy[enemyCount].eCurrentFrameRect.x
              + (struct_enemy[enemyCount].bFlipped ? -1 : 1) * enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[14].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].AnimationLayers[enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[14].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].NOFLayers - 1].LayerX;
          eWeapons.struct_Weapon[enemyCount].CurrentAnimFrameRect.y = struct_enemy[enemyCount].eCurrentFrameRect.y
              + enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[14].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].AnimationLayers[enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[14].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].NOFLayers - 1].LayerY;
          eWeapons.struct_Weapon[enemyCount].mIsActive = true;
          eWeapons.struct_Weapon[enemyCount].mIsCharacterFlipped = struct_enemy[enemyCount].bFlipped;
        }
        struct_enemy[enemyCount].iCharFrameNumber++;
        if (struct_enemy[enemyCount].iCharFrameNumber >= enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].NOFFrames) {
          struct_enemy[enemyCount].state = 0;
          struct_enemy[enemyCount].iCharFrameNumber = 0;
          // After a shot the cooldown is 4000 ms, four times the melee cooldown.
          struct_enemy[enemyCount].DelayTime[0] = 4000;
        }
        break;
    }
    // This is checked after the switch so that a kill is noticed in any state. The guard keeps a
    // death animation that is already running from restarting at frame 0 on each frame.
    if ((struct_enemy[enemyCount].Health <= 0) && (struct_enemy[enemyCount].state != 13)) {
      struct_enemy[enemyCount].state = 13;
      struct_enemy[enemyCount].iCharFrameNumber = 0;
    }
    // Keeps eNextFrameRect in step with the state and frame just chosen, because flipEnemy and
    // updateAnimPosition read it later in the same update.
    calcNextFrameRect(enemyCount);
  }

  /**
   * Adds points to MapObject.levelScore by type and behaviour; for example, a type 2 enemy with
   * behaviour 3 adds 750. Types 6 and 7 add 750 whatever their behaviour, and pairs not listed,
   * such as type 1 with behaviour 2, add nothing.
   */
  public void updateScore (byte enemyCount) {
    switch (struct_enemy[enemyCount].bType) {
      case 0:
        switch (struct_enemy[enemyCount].bBehaviour) {
          case 0:
            MapObject.levelScore += 250;
            break;
          case 1:
            MapObject.levelScore += 350;
            break;
          case 2:
            MapObject.levelScore += 450;
            break;
          case 3:
            MapObject.levelScore += 500;
            break;
        }
        break;
      case 1:
        switch (struct_enemy[enemyCount].bBehaviour) {
          case 0:
            MapObject.levelScore += 250;
            break;
          case 1:
            MapObject.levelScore += 350;
            break;
        }
        break;

      case 2:
        switch (struct_enemy[enemyCount].bBehaviour) {
          case 0:
            MapObject.levelScore += 400;
            break;
          case 1:
            MapObject.levelScore += 550;
            break;
          case 2:
            MapObject.levelScore += 650;
            break;
          case 3:
            MapObject.levelScore += 750;
            break;
        }
        break;
      case 6:
        MapObject.levelScore += 750;
        break;
      case 7:
        MapObject.levelScore += 750;
        break;

    }


  }

  /**
   * Gets the per-frame offset rectangle from the animation for the current state and frame. Its x
   * is used as a horizontal step, so it is negated for a flipped enemy, which makes it move the
   * other way.
   */
  public void calcNextFrameRect (byte enemyCount) {
    struct_enemy[enemyCount].eNextFrameRect = enemyAnimation[struct_enemy[enemyCount].bType].GetNextFrame(struct_enemy[enemyCount].state,
        (short) struct_enemy[enemyCount].iCharFrameNumber);
    if (struct_enemy[enemyCount].bFlipped) {
      struct_enemy[enemyCount].eNextFrameRect.x = -struct_enemy[enemyCount].eNextFrameRect.x;
    }
  }

  /**
   * Applies eNextFrameRect and resizes the rectangle to the current frame. When flipped, the
   * change in frame width is also subtracted so that the right edge stays anchored: width 30
   * growing to 40 with step -5 gives x -= 10 - (-5), which moves x left by 15 and the right edge
   * left by 5.
   */
  public void updateAnimPosition (byte enemyCount) {
    if (struct_enemy[enemyCount].bFlipped) {
      int vWidthDifference = enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].FrameWidth - struct_enemy[enemyCount].eCurrentFrameRect.dx;
      struct_enemy[enemyCount].eCurrentFrameRect.x -= vWidthDifference - struct_enemy[enemyCount].eNextFrameRect.x;
    } else {
      struct_enemy[enemyCount].eCurrentFrameRect.x += struct_enemy[enemyCount].eNextFrameRect.x;
    }
    struct_enemy[enemyCount].eCurrentFrameRect.y += struct_enemy[enemyCount].eNextFrameRect.y;

    struct_enemy[enemyCount].eCurrentFrameRect.dx = enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].FrameWidth;
    struct_enemy[enemyCount].eCurrentFrameRect.dy = enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].FrameHeight;
  }

  /**
   * Picks the next state from bBehaviour, Active and contact with the hero. It mostly writes
   * nextState for updateEnemyStates to apply. Only at idle frame 0 does it switch the state
   * directly and recompute the step.
   */
  public void checkAIMovements (byte enemyCount) {
    switch (struct_enemy[enemyCount].bBehaviour) {
      // Behaviour 0 walks. While out of range it chains idle into state 1 and alternates the loops
      // 2 and 3. Once Active, it ends those loops through 4 or 5, and at idle it either attacks on
      // contact or starts walking again.
      case 0: {
        if (struct_enemy[enemyCount].Active) {
          if (struct_enemy[enemyCount].state == 2) {
            struct_enemy[enemyCount].nextState = 4;
          } else if (struct_enemy[enemyCount].state == 3) {
            struct_enemy[enemyCount].nextState = 5;
          }

          if (struct_enemy[enemyCount].bType == 0) {
            // A type 0 enemy also hurts the hero by touch outside idle, attack and death states,
            // but only while no collision effect is already set.
            if (checkCollisionWithHero(enemyCount) >= 0) {
              if ((struct_enemy[enemyCount].state != 0) && (struct_enemy[enemyCount].state != 13) && (struct_enemy[enemyCount].state != 12) && (struct_enemy[enemyCount].state != 14) && (!canvas.mCollisionEffect)) {
                canvas.mCollisionEffect = true;
                canvas.mDpsInfo.updateHealth((byte) 4, Player.mHeroType, (short) 0, enemyCount);
              }
            }
          }

          // With contact the enemy attacks only once the cooldown has run out, and otherwise it
          // stays idle; without contact it starts state 1. Setting frame 1 stops this branch from
          // firing again until idle comes back round to frame 0.
          if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
            if (checkCollisionWithHero(enemyCount) >= 0) {
              if (struct_enemy[enemyCount].DelayTime[0] <= 0) {
                struct_enemy[enemyCount].state = 12;
              }
            } else {
              struct_enemy[enemyCount].state = 1;
            }
            struct_enemy[enemyCount].iCharFrameNumber = 1;
            calcNextFrameRect(enemyCount);
          }
        } else {
          if (struct_enemy[enemyCount].state == 0) {
            struct_enemy[enemyCount].nextState = 1;
          } else if (struct_enemy[enemyCount].state == 2) {
            struct_enemy[enemyCount].nextState = 3;
          } else if (struct_enemy[enemyCount].state == 3) {
            struct_enemy[enemyCount].nextState = 2;
          }


          if (struct_enemy[enemyCount].bType == 0) {
            if (checkCollisionWithHero(enemyCount) >= 0) {
              if ((struct_enemy[enemyCount].state != 0) && (struct_enemy[enemyCount].state != 13) && (struct_enemy[enemyCount].state != 12) && (struct_enemy[enemyCount].state != 14) && (!canvas.mCollisionEffect)) {
                canvas.mCollisionEffect = true;
                canvas.mDpsInfo.updateHealth((byte) 4, Player.mHeroType, (short) 0, enemyCount);
              }
            }
          }
        }
      }
      break;
      // Behaviour 1 moves with states 6 to 10. mBlockSentryBehaviour is set by flipEnemy earlier
      // in the same update at a script tile, and it suspends this logic unless the hero touches
      // the enemy.
      case 1: {
        if (!(struct_enemy[enemyCount].mBlockSentryBehaviour && (checkCollisionWithHero(enemyCount) < 0))) {
          if (struct_enemy[enemyCount].Active) {
            // On contact the loops 7 and 8 end through 9 and 10, and idle attacks once the
            // cooldown is over. Without contact, idle leads to 6 and the loops alternate.
            if (checkCollisionWithHero(enemyCount) >= 0) {
              if (struct_enemy[enemyCount].state == 7) {
                struct_enemy[enemyCount].nextState = 9;
              } else if (struct_enemy[enemyCount].state == 8) {
                struct_enemy[enemyCount].nextState = 10;
              } else if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
                if (struct_enemy[enemyCount].DelayTime[0] <= 0) {
                  struct_enemy[enemyCount].state = 12;
                }
                struct_enemy[enemyCount].iCharFrameNumber = 1;
                calcNextFrameRect(enemyCount);
              }
            } else {
              if (struct_enemy[enemyCount].state == 0) {
                struct_enemy[enemyCount].nextState = 6;
              } else if (struct_enemy[enemyCount].state == 7) {
                struct_enemy[enemyCount].nextState = 8;
              } else if (struct_enemy[enemyCount].state == 8) {
                struct_enemy[enemyCount].nextState = 7;
              }
            }
          } else {
            // Out of range the loops also end through 9 and 10, and idle stays idle.
            if (struct_enemy[enemyCount].state == 7) {
              struct_enemy[enemyCount].nextState = 9;
            } else if (struct_enemy[enemyCount].state == 8) {
              struct_enemy[enemyCount].nextState = 10;
            } else if (struct_enemy[enemyCount].state == 0) {
              struct_enemy[enemyCount].nextState = 0;
            }
          }
        }
      }
      break;

      // Behaviour 2 shoots from a distance and fights in melee on contact. In range without
      // contact, idle with the cooldown over enters the shot state 14; with the cooldown pending,
      // both state and nextState are held at idle.
      case 2:
        if (struct_enemy[enemyCount].Active) {
          if (checkCollisionWithHero(enemyCount) < 0) {
            if (struct_enemy[enemyCount].state == 2) {
              struct_enemy[enemyCount].nextState = 4;
            } else if (struct_enemy[enemyCount].state == 3) {
              struct_enemy[enemyCount].nextState = 5;
            } else if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
              if (struct_enemy[enemyCount].DelayTime[0] <= 0) {
                // IsVisible gets the current map offsets, so the enemy fires only while it is on
                // screen; otherwise it stays at idle frame 0 and tries again on the next update.
                if (canvas.IsVisible(struct_enemy[enemyCount].eCurrentFrameRect, BenGame.getMapXPosition(), BenGame.getMapYPosition()) > 0) {
                  struct_enemy[enemyCount].state = 14;
                }
              } else {
                struct_enemy[enemyCount].nextState = struct_enemy[enemyCount].state = 0;
              }
              calcNextFrameRect(enemyCount);
            }
          } else {
            if (struct_enemy[enemyCount].state == 2) {
              struct_enemy[enemyCount].nextState = 4;
            } else if (struct_enemy[enemyCount].state == 3) {
              struct_enemy[enemyCount].nextState = 5;
            }
            if (struct_enemy[enemyCount].bType == 0) {
              if (checkCollisionWithHero(enemyCount) >= 0) {
                if ((struct_enemy[enemyCount].state != 13) && (struct_enemy[enemyCount].state != 12) && (struct_enemy[enemyCount].state != 14)) {
                  // Unlike behaviour 0, touch damage also applies in idle while the cooldown is
                  // pending.
                  if (((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].DelayTime[0] > 0)) || (struct_enemy[enemyCount].state != 0)) {
                    if (!canvas.mCollisionEffect) {
                      canvas.mCollisionEffect = true;
                      canvas.mDpsInfo.updateHealth((byte) 4, Player.mHeroType, (short) 0, enemyCount);
                    }
                  }
                }
              }
            }

            if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
              if (struct_enemy[enemyCount].DelayTime[0] <= 0) {
                struct_enemy[enemyCount].state = 12;
              }
              struct_enemy[enemyCount].iCharFrameNumber = 1;
              calcNextFrameRect(enemyCount);
            }
          }
        } else {
          if (struct_enemy[enemyCount].state == 0) {
            struct_enemy[enemyCount].nextState = 1;
          } else if (struct_enemy[enemyCount].state == 2) {
            struct_enemy[enemyCount].nextState = 3;
          } else if (struct_enemy[enemyCount].state == 3) {
            struct_enemy[enemyCount].nextState = 2;
          }

        }

        break;

      // Behaviour 3 never walks. While Active it shoots when not touching the hero and attacks in
      // melee on contact, and out of range it holds idle.
      case 3:
        if (struct_enemy[enemyCount].Active) {
          if (checkCollisionWithHero(enemyCount) < 0) {
            if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
              if (struct_enemy[enemyCount].DelayTime[0] <= 0) {

                if (canvas.IsVisible(struct_enemy[enemyCount].eCurrentFrameRect, BenGame.getMapXPosition(), BenGame.getMapYPosition()) > 0) {
                  struct_enemy[enemyCount].state = 14;
                }
              } else {
                struct_enemy[enemyCount].nextState = struct_enemy[enemyCount].state = 0;
              }
              calcNextFrameRect(enemyCount);
            }
          } else {
            if ((struct_enemy[enemyCount].state == 0) && (struct_enemy[enemyCount].iCharFrameNumber == 0)) {
              if (struct_enemy[enemyCount].DelayTime[0] <= 0) {
                struct_enemy[enemyCount].state = 12;
              }
              struct_enemy[enemyCount].iCharFrameNumber = 1;
              calcNextFrameRect(enemyCount);
            }
          }
        } else {
          if (struct_enemy[enemyCount].state == 0) {
            struct_enemy[enemyCount].nextState = 0;
          }
        }
        break;
    }
  }

  /**
   * Turns or stops an enemy at map script tiles and then faces it toward the hero. The map
   * collision check runs first, and getScriptIndex and Tile_Scipt_Rect are read right after it.
   * Index 2 acts on an enemy facing right and index 7 on one facing left, and enemies in states 12
   * and 14 are not moved.
   */
  public void flipEnemy (byte enemyCount) {
    canvas.mMap.CheckCollision(struct_enemy[enemyCount].eCurrentFrameRect, struct_enemy[enemyCount].eNextFrameRect, struct_enemy[enemyCount].bFlipped, (byte) 1);
    // Cleared on every call, so the sentry block lasts only for updates in which a script tile is
    // found.
    struct_enemy[enemyCount].mBlockSentryBehaviour = false;
    if ((canvas.mMap.getScriptIndex() == 2) && (!struct_enemy[enemyCount].bFlipped)) {
      if ((struct_enemy[enemyCount].state != 14) && (struct_enemy[enemyCount].state != 12)) {
        // Every behaviour other than 1 turns around and is placed just left of the tile. Its step
        // is zeroed so updateAnimPosition does not carry it back in. Behaviour 0 also drops
        // Active, so the AI treats it as out of range for the rest of this update.
        if (struct_enemy[enemyCount].bBehaviour != 1) {
          if (struct_enemy[enemyCount].bBehaviour == 0) {
            struct_enemy[enemyCount].Active = false;
          }
          struct_enemy[enemyCount].bFlipped = true;
          struct_enemy[enemyCount].eCurrentFrameRect.x = canvas.mMap.Tile_Scipt_Rect.x - struct_enemy[enemyCount].eNextFrameRect.dx;
          struct_enemy[enemyCount].eNextFrameRect.x = 0;
        } else {
          // Behaviour 1 instead stands at the tile in idle at frame 0, with its bottom 24 below
          // the tile's top: tile y 96 and frame height 40 give y 80. This reset is skipped when it
          // is already idle or dying.
          struct_enemy[enemyCount].mBlockSentryBehaviour = true;
          if ((struct_enemy[enemyCount].state != 0) && (struct_enemy[enemyCount].state != 13)) {
            struct_enemy[enemyCount].state = 0;
            struct_enemy[enemyCount].nextState = 0;
            struct_enemy[enemyCount].iCharFrameNumber = 0;
            struct_enemy[enemyCount].eCurrentFrameRect.x = canvas.mMap.Tile_Scipt_Rect.x - struct_enemy[enemyCount].eNextFrameRect.dx;
            struct_enemy[enemyCount].eCurrentFrameRect.y = canvas.mMap.Tile_Scipt_Rect.y + 24 - enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].FrameHeight;
          }
        }
      } else if (struct_enemy[enemyCount].state == 12) {
      }
      // Stores the tile's left edge as the limit the hero must cross before a behaviour 0 enemy
      // turns to face them.
      enemyStopperX = canvas.mMap.Tile_Scipt_Rect.x;
    } else if ((canvas.mMap.getScriptIndex() == 7) && (struct_enemy[enemyCount].bFlipped)) {
      if ((struct_enemy[enemyCount].state != 14) && (struct_enemy[enemyCount].state != 12)) {
        if (struct_enemy[enemyCount].bBehaviour != 1) {
          if (struct_enemy[enemyCount].bBehaviour == 0) {
            struct_enemy[enemyCount].Active = false;
          }
          struct_enemy[enemyCount].bFlipped = false;
          struct_enemy[enemyCount].eCurrentFrameRect.x = canvas.mMap.Tile_Scipt_Rect.x + canvas.mMap.Tile_Scipt_Rect.dx;
          struct_enemy[enemyCount].eNextFrameRect.x = 0;
        } else {
          struct_enemy[enemyCount].mBlockSentryBehaviour = true;
          // Unlike the index 2 branch, an idle enemy is also reset and placed here, 2 less than
          // the tile's right edge.
          if (struct_enemy[enemyCount].state != 13) {
            struct_enemy[enemyCount].state = 0;
            struct_enemy[enemyCount].nextState = 0;
            struct_enemy[enemyCount].iCharFrameNumber = 0;
            struct_enemy[enemyCount].eCurrentFrameRect.x = canvas.mMap.Tile_Scipt_Rect.x + canvas.mMap.Tile_Scipt_Rect.dx - 2;
            struct_enemy[enemyCount].eCurrentFrameRect.y = canvas.mMap.Tile_Scipt_Rect.y + 24 - enemyAnimation[struct_enemy[enemyCount].bType].mObjAnimationsArray[struct_enemy[enemyCount].state].AnimationFrames[struct_enemy[enemyCount].iCharFrameNumber].FrameHeight;
          }
        }
      } else if (struct_enemy[enemyCount].state == 12) {
      }
      // For this side the limit is the tile's right edge.
      enemyStopperX = canvas.mMap.Tile_Scipt_Rect.x + canvas.mMap.Tile_Scipt_Rect.dx;
    }
    // Only an Active enemy in idle turns. Behaviours 1 to 3 always face the hero. Behaviour 0 does
    // so only once the hero has crossed the limit on the side it faces: below it when flipped, or
    // more than 12 past it otherwise. The enemy then faces left when the hero's x is less than its
    // own.
    if (struct_enemy[enemyCount].Active &&
        ((((canvas.mBen.struct_Player.CurrentAnimFrameRect.x < enemyStopperX) && struct_enemy[enemyCount].bFlipped)
        || ((canvas.mBen.struct_Player.CurrentAnimFrameRect.x + canvas.mBen.struct_Player.CurrentAnimFrameRect.dx > enemyStopperX + 12) && (!struct_enemy[enemyCount].bFlipped)))
        && struct_enemy[enemyCount].bBehaviour == 0
        || struct_enemy[enemyCount].bBehaviour == 1 || struct_enemy[enemyCount].bBehaviour == 2 || struct_enemy[enemyCount].bBehaviour == 3)
        && struct_enemy[enemyCount].state == 0) {
      if (canvas.mBen.struct_Player.CurrentAnimFrameRect.x < struct_enemy[enemyCount].eCurrentFrameRect.x) {
        struct_enemy[enemyCount].bFlipped = true;
      } else {
        struct_enemy[enemyCount].bFlipped = false;
      }
    }
  }

  /**
   * Returns the enemy's own index when it overlaps the hero, or -1 otherwise; a hero in state 4
   * never collides. The callers shown only test the sign.
   */
  public byte checkCollisionWithHero (byte enemyCount) {
    if (canvas.mBen.struct_Player.state != 4 && struct_enemy[enemyCount].eCurrentFrameRect.checkCollide(canvas.mBen.struct_Player.CurrentAnimFrameRect)) {
      return enemyCount;
    }
    return -1;
  }

  /**
   * Runs once per frame. For every living enemy, DelayTime[0] drops by the frame's milliseconds
   * and may go negative, which the AI reads as ready; types 6 and 7 do nothing else here. The
   * order matters: Active is set before the state step, the state step computes the eNextFrameRect
   * that flipEnemy and updateAnimPosition use, and the AI runs between them so that its idle
   * choices move the enemy in the same update.
   */
  public void update () {
    for (byte i = 0; i < noOfEnemies; i++) {
      if ((!struct_enemy[i].bDied)) {
        struct_enemy[i].DelayTime[0] -= pCommonData.mTimer.getDtMSeconds();
        if ((struct_enemy[i].bType != 6) && (struct_enemy[i].bType != 7)) {

          checkIsHeroInRange(i);
          updateEnemyStates(i);
          if (struct_enemy[i].bType == 0 || struct_enemy[i].bType == 2) {
            eWeapons.updateWeaponState(i);
          }
          flipEnemy(i);
          checkAIMovements(i);
          updateAnimPosition(i);
          checkCollisionWithHero(i);
          // Shots of types 0 and 2 move only while active. A hit on the hero passes 1 as the third
          // argument, where the melee hits in this class pass 0.
          if (((struct_enemy[i].bType == 0) || (struct_enemy[i].bType == 2)) && (eWeapons.struct_Weapon[i].mIsActive)) {
            eWeapons.updateWeaponPosition(i);
            if (eWeapons.checkEnemyWeaponCollisionWdHero(i)) {
              canvas.mCollisionEffect = true;
              canvas.mDpsInfo.updateHealth((byte) 4, Player.mHeroType, (short) 1, i);
            }
          }

        }
      }
    }
    if (canvas.mCollisionEffect && ((canvas.mDpsInfo.getPlayerHealth() > 0)) && (SoundPlayer.mIsSoundActive)) {
    }
  }

  /**
   * Makes the walk loops 2 and 3 end through 4 and 5 the next time they finish, and those states
   * return to idle; other states are left alone.
   */
  public void changeToIdleState (byte enemyCount) {
    if (struct_enemy[enemyCount].state == 2) {
      struct_enemy[enemyCount].nextState = 4;
    }
    if (struct_enemy[enemyCount].state == 3) {
      struct_enemy[enemyCount].nextState = 5;
    }
  }

  /**
   * Turns a y position into a row by dividing by 12 and returns the first index where Arr holds
   * that row: y 50 gives row 4, so Arr {2, 4} returns 1. No match also returns 0, the same result
   * as a match at index 0.
   */
  public int onWhichPlatForm (int Tile_Y, int Arr[]) {
    for (int i = 0; i < Arr.length; i++) {
      if ((Tile_Y / 12) == Arr[i]) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Sets Active when the hero overlaps the enemy's range box, which is rebuilt on each call.
   * rangeRect's dx and dy act as margins, so the box is the body grown by them on every side: x
   * 100, width 20 and margin 50 give x 50 and width 120. Behaviour 0 sees only ahead, covering 50
   * to 100 when flipped and 120 to 170 otherwise.
   */
  public void checkIsHeroInRange (byte enemyCount) {
    struct_enemy[enemyCount].rangeRect.x = (short) (struct_enemy[enemyCount].eCurrentFrameRect.x - struct_enemy[enemyCount].rangeRect.dx);
    struct_enemy[enemyCount].rangeRect.y = (short) (struct_enemy[enemyCount].eCurrentFrameRect.y - struct_enemy[enemyCount].rangeRect.dy);
    Rectangle Rect = new Rectangle();
    Rect.x = struct_enemy[enemyCount].rangeRect.x;
    Rect.y = struct_enemy[enemyCount].rangeRect.y;
    Rect.dx = 2 * struct_enemy[enemyCount].rangeRect.dx + struct_enemy[enemyCount].eCurrentFrameRect.dx;
    Rect.dy = 2 * struct_enemy[enemyCount].rangeRect.dy + struct_enemy[enemyCount].eCurrentFrameRect.dy;
    if (struct_enemy[enemyCount].bBehaviour == 0) { // range only on the side the enemy faces
      if (struct_enemy[enemyCount].bFlipped) {
        Rect.x = struct_enemy[enemyCount].eCurrentFrameRect.x - struct_enemy[enemyCount].rangeRect.dx;
      } else {
        Rect.x = struct_enemy[enemyCount].eCurrentFrameRect.x + struct_enemy[enemyCount].eCurrentFrameRect.dx;
      }
      Rect.dx = (struct_enemy[enemyCount].rangeRect.dx);
    }
    if (Rect.checkCollide(canvas.mBen.struct_Player.CurrentAnimFrameRect)) {
      struct_enemy[enemyCount].Active = true;
      // On levels 2, 3 and 5, one listed enemy stays inactive even with the hero in range, until a
      // given map object shows a given animation id.
      if (BenGame.mCurrentLevel == 2) {
        if (enemyCount == 12) {
          if (canvas.mMapObjects.pMapLayerInfo[0][97].animId != 1) {
            struct_enemy[enemyCount].Active = false;
          }
        }
      } else if (BenGame.mCurrentLevel == 3) {
        if (enemyCount == 0) {
          if (canvas.mMapObjects.pMapLayerInfo[0][1].animId != 1) {
            struct_enemy[enemyCount].Active = false;
          }
        }
      }
      if (BenGame.mCurrentLevel == 5) {
        if (enemyCount == 11) {
          if (canvas.mMapObjects.pMapLayerInfo[0][9].animId != 27) {
            struct_enemy[enemyCount].Active = false;
          }
        }
      }
    } else {
      struct_enemy[enemyCount].Active = false;
    }
    Rect = null;
  }

  /**
   * Draws each living enemy at its map position minus the map offset, with the offset first
   * clamped at 0. The current frame size is written into the rectangle before the visibility test,
   * so the test checks the frame about to be drawn. Active weapon slots of types 0, 2 and 6 are
   * drawn even when the enemy itself is off screen.
   */
  void DrawEnemy (JDisplay g, short Map_X, short Map_Y) {

    if (Map_X < 0) {
      Map_X = 0;
    }
    if (Map_Y < 0) {
      Map_Y = 0;
    }
    int i;
    for (i = 0; i < noOfEnemies; i++) {
      if ((!struct_enemy[i].bDied)) {
        {

          struct_enemy[i].eCurrentFrameRect.dx = enemyAnimation[struct_enemy[i].bType].mObjAnimationsArray[struct_enemy[i].state].AnimationFrames[struct_enemy[i].iCharFrameNumber].FrameWidth;
          struct_enemy[i].eCurrentFrameRect.dy = enemyAnimation[struct_enemy[i].bType].mObjAnimationsArray[struct_enemy[i].state].AnimationFrames[struct_enemy[i].iCharFrameNumber].FrameHeight;
          short aEnemyX = (short) (struct_enemy[i].eCurrentFrameRect.x - Map_X);
          short aEnemyY = (short) (struct_enemy[i].eCurrentFrameRect.y - Map_Y);
          if (canvas.IsVisible(struct_enemy[i].eCurrentFrameRect, Map_X, Map_Y) > 0) {
            enemyAnimation[struct_enemy[i].bType].Play(g, struct_enemy[i].bFlipped, struct_enemy[i].state, struct_enemy[i].iCharFrameNumber, aEnemyX, aEnemyY, 1);
          }
          if ((struct_enemy[i].bType == 0) || (struct_enemy[i].bType == 2) || (struct_enemy[i].bType == 6)) {
            if (eWeapons.struct_Weapon[i].mIsActive) {
              eWeapons.drawCharacter(g, 1, eWeapons.struct_Weapon[i]);
            }
          }

        }

      }
    }

  }
}
