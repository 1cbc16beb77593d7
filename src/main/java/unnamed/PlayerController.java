/*
 * Runs a player sprite as a frame-by-frame state machine over numbered actions kept in a
 * PlayerState. setMode picks one of four static variants, sets the hitbox height and builds the
 * SpriteData model, plus an ActorController and an AnimationPlayer for some variants; later calls
 * index into these. startAnimation places the sprite on a level's floor and points the camera at
 * it. Each tick, handleInput mostly queues an action through pendingAnim and animPending. update
 * swaps that action in when idle action 6 is at frame 0, advances frames and chains follow-up
 * actions, then updateFrame refreshes the frame bounds. dispose finishes the layers before it
 * drops their references.
 */
package unnamed;

public final class PlayerController extends FrameRenderer {


	/**
	 * Static, so it is shared by every instance. It becomes true when action 4 ends. From then on
	 * update skips the whole state machine and only runs the final clearing of shifted and
	 * attacking.
	 */
	public static boolean morphFinished;
	


	/**
	 * Counts attack presses. Input 8 or 21 raises it while in action 6, 1 or 24, up to
	 * maxHitStreak. It is reset to 0 when action 2, 25 or 26 ends.
	 */
	public byte hitStreak;
	/**
	 * Thresholds for chaining attacks. Action 1 chains into 24 when hitStreak is above
	 * hitStreakMin, and 24 chains into 26 when it is above hitStreakMid. With these values, two
	 * presses give hitStreak 2, which is above 1, so 1 goes to 24. Three presses give 3, which is
	 * above 2, so 24 can go to 26.
	 */
	public static byte maxHitStreak = 3;
	public static byte hitStreakMin = 1;
	public static byte hitStreakMid = 2;
	/**
	 * Part index into model.cells[7], used when action 16 places the effect sprite.
	 */
	public static byte comboStep = 1;
	/**
	 * Must be true for action 24 to chain into action 26.
	 */
	public boolean canChain = true;
	/**
	 * Static and set only by setMode. Modes 1 and 2 give 0, modes 3 and 4 give 1, modes 5 and 6
	 * give 2, and mode 7 gives 3. dispose and its helpers read it to decide which layers to tear
	 * down.
	 */
	public static byte variant;
	/**
	 * Set by a left or right input during action 28 for variants 1 and 2. While it is true, action
	 * 28 moves the box 8 px per frame toward the facing side. update clears it whenever the action
	 * is not 1, 24, 26 or 28.
	 */
	public boolean shifted;
	/**
	 * Compared with 1, 5, 6, 10 and 11 when input 6 or 24 decides whether action 23 may be queued.
	 */
	public byte tileType;
	public GameMenuScreen game;
	public PlayerState state;
	public ActorController actors;
	public AnimationPlayer spriteSet;
	public GameScreen canvas;
	/**
	 * startAnimation kind 5 resets this to 0.
	 */
	public int scrollOffset;
	/**
	 * Left edge of the last projectile spawned by action 1. Action 24 compares it with targetX
	 * before chaining into 26.
	 */
	public short lastX;
	public short targetX;
	/**
	 * Takes box.top each time a pending action is swapped in.
	 */
	public int baseY;
	/**
	 * 64 for variants 0 and 3, and 80 for variants 1 and 2.
	 */
	public byte hitboxHeight;
	

	/**
	 * Stores the two screens and creates a fresh PlayerState. model, actors and spriteSet are left
	 * for setMode to build.
	 */
	public PlayerController(GameScreen canvas, GameMenuScreen game) {
		this.game = game;
		this.canvas = canvas;
		this.state = new PlayerState();
	}

	/**
	 * Second half of dispose. It clears the references held by state. For variants 0 and 3 it then
	 * disposes the actor slots and clears the effect sprite, and nulls both fields. The other
	 * variants never create these fields in setMode.
	 */
	private void releaseStates() {
		clearRefs(state);
	    if (variant == 0 || variant == 3) {
	      if (actors != null) {
	        actors.dispose();
	        actors = null;
	      }
	      if (spriteSet != null) {
	        clearRefs(spriteSet.sprite);
	        spriteSet = null;
	      }
	    }
	  }

	/**
	 * Finishes the layers while actors and spriteSet are still reachable. Variants 0 and 3 own
	 * actors and only variant 0 owns spriteSet, so other variants skip them.
	 */
	private void shutdownLayers() {
	    // The base renderer's release runs first, then the variant's layers are finished while
	    // their fields are still set.
	    release();
	    if (variant == 0 || variant == 3) {
	      if (actors != null) {
	        actors.finish();
	      }
	      if (spriteSet != null) {
	        spriteSet.release();
	      }
	    }
	  }

	/**
	 * The order matters. releaseStates nulls actors and spriteSet, so running it first would stop
	 * finish and release from reaching them.
	 */
	public final void dispose() {
		shutdownLayers();
		releaseStates();
	}

	/**
	 * The first switch maps the mode to variant and hitboxHeight. It also creates actors for
	 * variants 0 and 3 and spriteSet for variant 0, before the second switch loads sequences into
	 * them. A mode outside 1 to 7 changes neither field, so the second switch rebuilds the model
	 * for whatever variant was already set.
	 */
	public final void setMode(byte mode) {
		switch (mode) {
			case 1, 2 -> {
				variant = 0;
				actors = new ActorController(this);
				spriteSet = new AnimationPlayer((byte) 0);
				hitboxHeight = 64;
			}
			case 3, 4 -> {
				variant = 1;
				hitboxHeight = 80;
			}
			case 5, 6 -> {
				variant = 2;
				hitboxHeight = 80;
			}
			case 7 -> {
				variant = 3;
				hitboxHeight = 64;
				actors = new ActorController(this);
			}
		}

		// This switch is keyed on variant rather than mode, so both modes in each pair load the
		// same frame sets. Every case replaces model with a new SpriteData and gives it frames
		// before load.
		switch (variant) {
			case 0 -> {
				int[] frames = {0xA001, 0xA401};
				model = new SpriteData();
				model.setFrames(frames);
				model.load(0x4001);
				actors.loadSequence(0xA400, 0x4000);
				spriteSet.loadFrames(0xA402, 0x4002);
			}
			case 1 -> {
				int[] frames = {0xA001, 0x4801, 0x4802, 0x4803};
				model = new SpriteData();
				model.setFrames(frames);
				model.load(0x4800);
			}
			case 2 -> {
				int[] frames = {0xA001, 0x7402, 0x3800};
				model = new SpriteData();
				model.setFrames(frames);
				model.load(0x400);
			}
			case 3 -> {
				int[] frames = {0xA001, 0x3C02};
				model = new SpriteData();
				model.setFrames(frames);
				model.load(0x3C00);
				actors.loadSequence(0x3C03, 0x3C01);
			}
		}

	}

	public boolean timerActive;
	public long timer;
	
	/**
	 * Every kind starts idle action 6 at frame 0 facing right. Width and height come from part 0
	 * of cell 6. Each kind then sets x and a floor row tileY, and puts y one sprite height above
	 * that row's pixel line. Kind 1 gives 39 × 16 = 624, so y = 624 − originY and the sprite's
	 * bottom rests on row 39. An unknown kind keeps the old x and y and leaves tileY at 0.
	 */
	public final void startAnimation(byte kind) {
		state.animIndex = 6;
		state.facingLeft = false;
		state.frameIndex = 0;
		int originX = model.cells[this.state.animIndex].parts[0].offsetX;
		int originY = model.cells[this.state.animIndex].parts[0].offsetY;
		this.state.width = originX;
		this.state.height = originY;
		int tileY = 0;
		switch (kind) {
			case 1 -> {
				state.x = 64;
				state.y = 624 - originY;
				tileY = 39;
			}
			case 2 -> {
				state.x = 16;
				state.y = 464 - originY;
				tileY = 29;
			}
			case 3 -> {
				state.x = 48;
				state.y = 304 - originY;
				tileY = 19;
			}
			case 4 -> {
				state.x = 16;
				state.y = 944 - originY;
				tileY = 59;
			}
			case 5 -> {
				state.x = 96;
				state.y = 464 - originY;
				tileY = 29;
				this.scrollOffset = 0;
			}
			case 6 -> {
				state.x = 16;
				state.y = 1536 - originY;
				tileY = 96;
			}
			case 7 -> {
				state.x = 304;
				state.y = 160 - originY;
				tileY = 10;
			}
		}
		// Both camera coordinates are clamped at 0. For example, kind 3 at x 48 with canvas.minX
		// 16 gives camera x 32. With tileY 19 (floor 304) and a screen height of 240, camera y is
		// 64. A screen height of 320 would clamp camera y to 0.
		GameScreen.setCamera(this.state.x - this.canvas.minX <= 0 ? 0 : this.state.x - this.canvas.minX, tileY * 16 - GameMenuScreen.screenHeight <= 0 ? 0 : tileY * 16 - GameMenuScreen.screenHeight);
		this.canvas.followPlayer();
		// The box holds the sprite's working position. update, the input checks and the projectile
		// spawns read it rather than x and y.
		this.state.box.left = this.state.x;
		this.state.box.top = this.state.y;
		this.state.box.width = this.state.width;
		this.state.box.height = this.state.height;
	}

	/**
	 * Called once per tick. Within the morph block it swaps in any pending action, counts the
	 * timer down, and advances the current action by one frame, chaining to the next action at the
	 * end. It then refreshes frame bounds and turns a held pointer into inputLocked.
	 */
	public final void update() {
		if (!morphFinished) {
			// A queued action waits until idle action 6 loops back to frame 0, so input never cuts
			// into a running action. Action 6 itself always restarts at frame 0.
			if (state.animPending && state.animIndex == 6 && state.frameIndex == 0) {
				state.animPending = false;
				state.animIndex = state.pendingAnim;
				baseY = state.box.top;
			}

			// Counts down by the overlay's step each tick and switches itself off at zero or
			// below.
			if (timerActive) {
				timer -= (long) game.overlay.step;
				if (timer <= 0L) {
					timerActive = false;
				}
			}


			// Common pattern: add one to frameIndex, and when it reaches the cell's frame count,
			// move to a follow-up action. Follow-ups start at frame 1, except idle 6 and action 20
			// from 37, which start at frame 0.
			switch (state.animIndex) {
				case 0 -> {
					// playTime is refreshed only when useAltCount is 0.
					if (GameMenuScreen.useAltCount == 0) {
						this.canvas.saveData.playTime = this.canvas.saveData.elapsedTime();
					}

					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
						int tileY = 0;
						// The level chooses the floor row. Then box.top = tileY × 16 minus the
						// idle cell's part 0 offsetY, which mirrors startAnimation. Levels other
						// than 1, 3, 5 and 7 leave tileY at 0.
						switch (GameScreen.currentLevel) {
							case 1 -> {
								canvas.levelMap.unlocked[0] = true;
								tileY = 39;
							}
							case 3 -> tileY = 19;
							case 5 -> tileY = 29;
							case 7 -> {
								System.out.println("done morph animation call STATE_GHOSTFREAK_MOMENT");
								tileY = 10;
								// Level 7 also flags enemy sprite 0, and sets the enemy spawn
								// timer when useAltCount is 1.
								canvas.enemyManager.sprites[0].flag = 1;
								if (GameMenuScreen.useAltCount == 1) {
									Enemy.spawnTimer = 30000L;
								}
							}
						}
						state.box.top = tileY * 16 - model.cells[state.animIndex].parts[0].offsetY;
					}
				}
				case 1 -> {
					// Attack. At frame 3, variants 0 and 3 launch a projectile into the first
					// inactive of the three actor slots. If all three are active, nothing spawns.
					state.attacking = true;
					if (variant == 0 || variant == 3) {
						if (state.frameIndex == 3) {

							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									if (SoundManager.soundEnabled) {
										game.soundPlayer.playSound((byte) 7);
									}
									// The spawn point comes from the last info entry of part 3 of
									// cell 1. Facing right, left = box.left + info.left. Facing
									// left, the offset is model.tiles[layer][frameWidth].count
									// minus the projectile width, which mirrors the spawn.
									int frameWidth = model.cells[1].parts[3].infos[model.cells[1].parts[3].infoCount - 1].width;
									byte layer = model.cells[1].parts[3].infos[model.cells[1].parts[3].infoCount - 1].layer;
									this.actors.slots[slot].animIndex = 0;
									this.actors.slots[slot].frameIndex = 0;
									this.actors.slots[slot].box.width = this.getPartWidth(this.actors.slots[slot].animIndex, this.actors.slots[slot].frameIndex);
									this.actors.slots[slot].box.left = state.box.left + (state.facingLeft ? model.tiles[layer][frameWidth].count - this.actors.slots[slot].box.width : model.cells[1].parts[3].infos[model.cells[1].parts[3].infoCount - 1].left);
									this.actors.slots[slot].box.top = state.box.top + model.cells[1].parts[3].infos[model.cells[1].parts[3].infoCount - 1].top;
									// state.x and state.y take the projectile's spawn point. The
									// sprite's own position stays in box.
									this.state.x = this.actors.slots[slot].box.left;
									this.state.y = this.actors.slots[slot].box.top;
									this.lastX = (short) this.actors.slots[slot].box.left;
									this.actors.slots[slot].active = true;
									break;
								}
							}
						}
					}

					// The streak is checked when the attack ends. Above hitStreakMin, any variant
					// except 2 chains to 24; otherwise action 2 winds down.
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						if (this.hitStreak > hitStreakMin && variant != 2) {
							if (variant == 1 && SoundManager.soundEnabled) {
								game.soundPlayer.playSound((byte) 7);
							}

							state.animIndex = 24;
							state.frameIndex = 1;
						} else {
							state.animIndex = 2;
							state.frameIndex = 1;
						}
					}
				}
				case 2 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// Action 2 ends the combo, so the streak starts again from 0.
						this.hitStreak = 0;
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 3 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
						// Clears the levelMap flag that action 22 set before handing over to this
						// action.
						canvas.levelMap.pending = false;
					}
				}
				// Holds the last frame (count − 1) instead of leaving, and sets morphFinished so
				// the machine stops on later ticks. If the level has not failed, a cutscene is
				// requested. The help text depends on the game mode and, in mode 0, on
				// useAltCount.
				case 4 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.frameIndex = model.cells[this.state.animIndex].count - 1;
						PlayerController.morphFinished = true;
						if (!canvas.levelFailed) {
							if (GameScreen.getGameMode() > 0) {
								canvas.endAttack();
								state.pendingAnim = 6;
								GameScreen.cutsceneRequested = true;
								GameMenuScreen.helpTextId = 63;
							} else {
								canvas.hintPending = true;
								GameScreen.cutsceneRequested = true;
								if (GameMenuScreen.useAltCount == 0) {
									GameMenuScreen.helpTextId = 65;
								} else {
									GameMenuScreen.helpTextId = 50;
								}
							}

							GameMenuScreen.listStartId = 9;
							GameMenuScreen.listEndId = 10;
						}
					}
				}
				case 5 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				// Idle loops back to frame 0 each cycle. That is the only point where update swaps
				// in a pending action.
				case 6 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 7 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 8;
						state.frameIndex = 1;
					}
				}
				case 8 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 17;
						// Action 8 leads to 17, then idle. Variant 3 goes to 20 instead.
						if (variant == 3) {
							state.animIndex = 20;
						}

						state.frameIndex = 1;
					}
				}
				// Actions 9 and 10 alternate. At the end of each, a set transitionOut with no held
				// pointer leaves the loop. Variant 2 goes to 34; otherwise 9 goes to 14 and 10
				// goes to 15. transitionOut is then cleared so the exit fires once.
				case 9 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 10;
						state.frameIndex = 1;
						if (GameScreen.transitionOut && !GameScreen.pointerHeld) {
							if (variant == 2) {
								state.animIndex = 34;
							} else {
								state.animIndex = 14;
							}

							state.frameIndex = 1;
							GameScreen.transitionOut = false;
						}
					}
				}
				case 10 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 9;
						state.frameIndex = 1;
						System.out.println("mCanvas.mIskeyReleased=" + GameScreen.transitionOut + "and mCanvas.mIskeyPressedOnce=" + GameScreen.pointerHeld);
						if (GameScreen.transitionOut && !GameScreen.pointerHeld) {
							if (variant == 2) {
								state.animIndex = 34;
							} else {
								state.animIndex = 15;
							}

							state.frameIndex = 1;
							GameScreen.transitionOut = false;
						}
					}
				}
				// Turn action. Without inputLocked it goes to 13 and back to idle. With
				// inputLocked, meaning the pointer was held through an earlier tick, it goes to
				// 12, or 32 for variant 2, which both feed the 9/10 loop.
				case 11 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 13;
						state.frameIndex = 1;
						if (GameScreen.inputLocked) {
							if (variant != 2) {
								state.animIndex = 12;
							} else {
								state.animIndex = 32;
							}

							state.frameIndex = 1;
						}
					}
				}
				case 12 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 9;
						state.frameIndex = 1;
					}
				}
				case 13 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 14 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 15 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				// Goes to whichever action handleInput stored in nextAnim (18 or 7).
				case 16 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = state.nextAnim;
						state.frameIndex = 1;
						// For variant 0 going into 7 while the effect sprite is idle, the sprite
						// is placed from the new action's frame 1 bounds and the offsets of part
						// comboStep of cell 7. For example, bounds left 20 and offsetX 10 give +12
						// facing right (20 − 8) and −2 facing left (−(20 − 10 − 8)).
						if (variant == 0 && state.nextAnim == 7 && !this.spriteSet.sprite.active) {
							this.spriteSet.sprite.frameIndex = -1;
							this.spriteSet.sprite.box.width = 0;
							this.spriteSet.sprite.animIndex = 0;
							this.spriteSet.sprite.box.left = state.box.left + (state.facingLeft ? -(model.getBounds(state.animIndex, (short) state.frameIndex).left - model.cells[7].parts[comboStep].offsetX - 8) : model.getBounds(state.animIndex, (short) state.frameIndex).left - 8);
							this.spriteSet.sprite.box.top = state.box.top + model.getBounds(state.animIndex, (short) state.frameIndex).top + model.cells[7].parts[comboStep].offsetY - 5;
							this.spriteSet.sprite.x = this.spriteSet.sprite.box.left;
							this.spriteSet.sprite.y = this.spriteSet.sprite.box.top;
							this.spriteSet.sprite.active = true;
						}
					}
				}
				case 17 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 18 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 19;
						state.frameIndex = 1;
					}
				}
				// Action 18 leads through 19 and 21 back to idle.
				case 19 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 21;
						state.frameIndex = 1;
					}
				}
				// Restarts itself at frame 1. This switch gives action 20 no exit, so actions 23,
				// 37 and variant 3's 8 end in this loop.
				case 20 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 20;
						state.frameIndex = 1;
					}
				}
				case 21 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				// Sets levelMap.pending, which action 3 clears when it ends.
				case 22 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						canvas.levelMap.pending = true;
						state.animIndex = 3;
						state.frameIndex = 1;
					}
				}
				case 23 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 20;
						state.frameIndex = 1;
					}
				}
				case 24 -> {
					// Second combo hit. It spawns like action 1, but at frame 2 from part 2 of
					// cell 24, and does not update lastX.
					state.attacking = true;
					if (variant == 0 || variant == 3) {
						if (state.frameIndex == 2) {

							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									if (SoundManager.soundEnabled) {
										game.soundPlayer.playSound((byte) 7);
									}

									int frameWidth = model.cells[24].parts[2].infos[model.cells[24].parts[2].infoCount - 1].width;
									byte layer = model.cells[24].parts[2].infos[model.cells[24].parts[2].infoCount - 1].layer;
									this.actors.slots[slot].animIndex = 0;
									this.actors.slots[slot].frameIndex = 0;
									this.actors.slots[slot].box.width = this.getPartWidth(this.actors.slots[slot].animIndex, this.actors.slots[slot].frameIndex);
									this.actors.slots[slot].box.left = state.box.left + (state.facingLeft ? model.tiles[layer][frameWidth].count - this.actors.slots[slot].box.width : model.cells[24].parts[2].infos[model.cells[24].parts[2].infoCount - 1].left);
									this.actors.slots[slot].box.top = state.box.top + model.cells[24].parts[2].infos[model.cells[24].parts[2].infoCount - 1].top;
									this.state.x = this.actors.slots[slot].box.left;
									this.state.y = this.actors.slots[slot].box.top;
									this.actors.slots[slot].active = true;
									break;
								}
							}
						}
					}

					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// && binds tighter than ||. The check reads hitStreak > hitStreakMid &&
						// canChain && ((distance test && variant 0) || variant != 0), so only
						// variant 0 has to pass the distance test. For variant 0 that test needs
						// |targetX − lastX| to exceed cell 26's height minus the width of its part
						// 0.
						if (this.hitStreak > hitStreakMid && this.canChain && (Math.abs(targetX - lastX) > model.getCellHeight(26) - this.getPartWidth((byte) 26, 0) && variant == 0 || variant != 0)) {
							if (variant == 1 && SoundManager.soundEnabled) {
								game.soundPlayer.playSound((byte) 7);
							}

							state.animIndex = 26;
							state.frameIndex = 1;
						} else {
							state.animIndex = 25;
							state.frameIndex = 1;
						}
					}
				}
				case 25 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						this.hitStreak = 0;
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 26 -> {
					// Third combo hit. The projectile starts at actor action 2 instead of 0.
					state.attacking = true;
					if (variant == 0 || variant == 3) {
						if (state.frameIndex == 2) {

							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									if (SoundManager.soundEnabled) {
										game.soundPlayer.playSound((byte) 7);
									}

									int frameWidth = model.cells[26].parts[2].infos[model.cells[26].parts[2].infoCount - 1].width;
									byte layer = model.cells[26].parts[2].infos[model.cells[26].parts[2].infoCount - 1].layer;
									this.actors.slots[slot].animIndex = 2;
									this.actors.slots[slot].frameIndex = 0;
									this.actors.slots[slot].box.width = this.getPartWidth(this.actors.slots[slot].animIndex, this.actors.slots[slot].frameIndex);
									this.actors.slots[slot].box.left = state.box.left + (state.facingLeft ? model.tiles[layer][frameWidth].count - this.actors.slots[slot].box.width : model.cells[26].parts[2].infos[model.cells[26].parts[2].infoCount - 1].left);
									this.actors.slots[slot].box.top = state.box.top + model.cells[26].parts[2].infos[model.cells[26].parts[2].infoCount - 1].top;
									this.state.x = this.actors.slots[slot].box.left;
									this.state.y = this.actors.slots[slot].box.top;
									this.actors.slots[slot].active = true;
									break;
								}
							}
						}
					}

					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// The streak resets. Variant 1 winds down through 25, and the others go
						// straight to idle.
						this.hitStreak = 0;
						if (variant == 1) {
							state.animIndex = 25;
							state.frameIndex = 1;
						} else {
							state.animIndex = 6;
							state.frameIndex = 0;
						}
					}
				}

				case 27 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 28 -> {
					state.frameIndex++;
					// Slides 8 px per frame toward the facing side while shifted is set. Reaching
					// the end stops the attack and moves to 29.
					if (shifted) {
						if (!this.state.facingLeft) {
							this.state.box.left += 8;
						} else {
							this.state.box.left -= 8;
						}
					}

					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.attacking = false;
						state.animIndex = 29;
						state.frameIndex = 1;
					}
				}
				case 29 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// Loops the last three frames. With count 10, frameIndex goes 8, 9, then
						// 10 is reset to 7, so frames 7 to 9 repeat. This switch gives action 29
						// no exit.
						state.frameIndex = model.cells[this.state.animIndex].count - 3;
					}
				}
				case 30 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 31 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// Action 31 leads into the slide action 28.
						state.animIndex = 28;
						state.frameIndex = 1;
					}
				}
				case 32 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// Actions 32 and 33, then 36, lead into the 9/10 loop.
						state.animIndex = 33;
						state.frameIndex = 1;
					}
				}
				case 33 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 36;
						state.frameIndex = 1;
					}
				}
				case 34 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						// Actions 34 and 35 are variant 2's way out of the 9/10 loop, back to
						// idle.
						state.animIndex = 35;
						state.frameIndex = 1;
					}
				}
				case 35 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 6;
						state.frameIndex = 0;
					}
				}
				case 36 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 10;
						state.frameIndex = 1;
					}
				}
				case 37 -> {
					state.frameIndex++;
					if (state.frameIndex >= model.cells[this.state.animIndex].count) {
						state.animIndex = 20;
						state.frameIndex = 0;
					}
				}
			}

			// Runs after the switch so the frame bounds match the action and frame just chosen.
			updateFrame();
			// A pointer still held at the end of a tick becomes inputLocked and is then cleared.
			// The turn action 11 reads inputLocked when it ends.
			if (GameScreen.pointerHeld) {
				GameScreen.inputLocked = true;
			}

			if (GameScreen.pointerHeld) {
				GameScreen.pointerHeld = false;
			}


		}
		// Runs even when morphFinished is set. shifted and attacking stay set only during the
		// attack actions 1, 24 and 26 and the slide 28.
		if (state.animIndex != 28 && state.animIndex != 1 && state.animIndex != 24 && state.animIndex != 26) {
			this.shifted = false;
			state.attacking = false;
		}


	}

	public final void updateFrame() {
		// Bounds are stored relative to a right-facing sprite, so facing left mirrors them by
		// negating the left offset.
		state.frame = model.getBounds(state.animIndex, (short) state.frameIndex);
		if (state.facingLeft) {
			state.frame.left = -state.frame.left;
		}

	}

	/**
	 * Does nothing while an action is pending. Input codes come in pairs mapped to the same
	 * handling. From idle most inputs queue an action. In the 9 to 15 family some inputs instead
	 * set transitionOut so the loop can exit.
	 */
	public final void handleInput(int input) {

		if (!state.animPending) {
			switch (input) {
				// From idle this queues action 16 with 18 to follow, and 18 runs through 19 and 21
				// back to idle. In the 9 to 15 family it requests the exit, and other actions
				// ignore it.
				case 1, 18 -> {
					if (state.animIndex == 6) {
						state.pendingAnim = 16;
						state.nextAnim = 18;
						state.animPending = true;
						return;
					} else {
						if (state.animIndex != 11 && state.animIndex != 13 && state.animIndex != 12 && state.animIndex != 9 && state.animIndex != 10 && state.animIndex != 14 && state.animIndex != 15) {
							return;
						}

						GameScreen.pointerHeld = false;
						GameScreen.inputLocked = false;
						GameScreen.transitionOut = true;
						return;
					}
				}
				case 2, 20 -> {
					// From idle, a press while already facing left queues the turn action 11; the
					// first press only turns. Inactive projectile slots, and variant 0's effect
					// sprite, are turned too, so the next spawn faces the same way.
					if (state.animIndex == 6) {
						if (state.facingLeft) {
							state.pendingAnim = 11;
							state.animPending = true;
						}

						state.facingLeft = true;
						if (variant == 0 || variant == 3) {
							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									this.actors.slots[slot].facingLeft = true;
								}
							}
						}

						if (variant == 0) {
							this.spriteSet.sprite.facingLeft = true;
						}
					} else if (state.animIndex == 11 || state.animIndex == 13 || state.animIndex == 12 || state.animIndex == 9 || state.animIndex == 10 || state.animIndex == 14 || state.animIndex == 15) {
						// In the 9 to 15 family, pressing toward the side opposite the facing
						// requests the exit.
						if (!state.facingLeft) {
							GameScreen.pointerHeld = false;
							GameScreen.inputLocked = false;
							GameScreen.transitionOut = true;
						}
					} else if (variant == 1 && (state.animIndex == 28 || state.animIndex == 29) || variant == 2 && (state.animIndex == 18 || state.animIndex == 19)) {
						state.facingLeft = true;
					}

					// For variants 1 and 2, pressing during action 28 starts the 8 px per frame
					// slide.
					if (variant == 2 || variant == 1) {
						if (state.animIndex == 28) {
							this.shifted = true;
							state.facingLeft = true;
							return;
						}
					}
				}
				default -> {
				}
				case 5, 22 -> {
					// Mirror of the left case: a press while already facing right queues action
					// 11.
					if (state.animIndex == 6) {
						if (!state.facingLeft) {
							state.pendingAnim = 11;
							state.animPending = true;
						}

						state.facingLeft = false;
						if (variant == 0 || variant == 3) {
							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									this.actors.slots[slot].facingLeft = false;
								}
							}
						}

						if (variant == 0) {
							this.spriteSet.sprite.facingLeft = false;
						}
					} else if (state.animIndex == 11 || state.animIndex == 13 || state.animIndex == 12 || state.animIndex == 9 || state.animIndex == 10 || state.animIndex == 14 || state.animIndex == 15) {
						if (state.facingLeft) {
							GameScreen.pointerHeld = false;
							GameScreen.inputLocked = false;
							GameScreen.transitionOut = true;
						}
					} else if (variant == 1 && (state.animIndex == 28 || state.animIndex == 29) || variant == 2 && (state.animIndex == 18 || state.animIndex == 19)) {
						state.facingLeft = false;
					}

					if (variant == 2 || variant == 1) {
						if (state.animIndex == 28) {
							this.shifted = true;
							state.facingLeft = false;
							return;
						}
					}
				}
				case 6, 24 -> {
					// Uses the tile at the sprite's bottom-right corner. For example, top 100 and
					// height 48 give row 148/16 = 9, and left 30 and width 20 give column 50/16 =
					// 3. Action 23 may start when tileType is 1, or 5/10 with a type 1 tile one
					// column right, or 6/11 with one two columns left.
					if (state.animIndex == 6) {
						int tileRow = (state.box.top + state.box.height) / 16;
						int tileCol = (state.box.left + state.box.width) / 16;
						if (tileType == 1 || ((tileType == 5 || tileType == 10) && LevelMap.tileType(LevelMap.tileData.cells[tileRow][tileCol + 1]) == 1) || ((tileType == 6 || tileType == 11) && LevelMap.tileType(LevelMap.tileData.cells[tileRow][tileCol - 2]) == 1)) {
							state.pendingAnim = 23;
							state.animPending = true;
							if (state.facingLeft) {
								// Facing left, the row is scanned left to right for tile 3. A hit
								// in the sprite's first column keeps the move. With more than 16
								// px of room the box snaps so the frame's right edge meets the
								// tile. For example, left 20 and a hit at column 3 give 48 − 20 =
								// 28 > 16, so left becomes 48 − frame.width. Otherwise idle is
								// queued instead.
								for (int col = state.box.left / 16; col <= (state.box.left + state.box.width) / 16; ++col) {
									if (LevelMap.tileData.cells[tileRow][col] == 3) {
										if (col == state.box.left / 16) {
											return;
										}

										if (col * 16 - state.box.left > 16) {
											state.box.left = col * 16 - state.frame.width;
										} else {
											state.pendingAnim = 6;
										}
										return;
									}
								}
							} else {
								// Facing right, the same check runs right to left for tile 9, and
								// the box snaps to the tile's right edge at col × 16 + 16.
								for (int col = (state.box.left + state.box.width) / 16; col >= state.box.left / 16; --col) {
									if (LevelMap.tileData.cells[tileRow][col] == 9) {
										if (col == (state.box.left + state.box.width) / 16) {
											return;
										}

										if (state.box.left + state.box.width - (col * 16 + 16) > 16) {
											state.box.left = col * 16 + 16;
										} else {
											state.pendingAnim = 6;
										}
										return;
									}
								}
							}
						}
					}
				}
				case 8, 21 -> {
					// Presses during idle or the first two hits raise the streak, up to the cap,
					// so pressing mid-attack sets up the next chain.
					if ((state.animIndex == 6 || state.animIndex == 1 || state.animIndex == 24) && this.hitStreak < maxHitStreak) {
						++this.hitStreak;
					}

					if (state.animIndex == 6) {
						// Variants 1 and 2 play the attack sound here. Variants 0 and 3 play it
						// when a projectile spawns.
						if (variant == 1 || variant == 2) {
							if (SoundManager.soundEnabled) {
								game.soundPlayer.playSound((byte) 7);
							}
						}

						state.pendingAnim = 1;
						state.animPending = true;
						return;
					}

					// In the 9 to 15 family an attack press requests the exit instead.
					if (state.animIndex == 11 || state.animIndex == 13 || state.animIndex == 12 || state.animIndex == 9 || state.animIndex == 10 || state.animIndex == 14 || state.animIndex == 15) {
						GameScreen.pointerHeld = false;
						GameScreen.inputLocked = false;
						GameScreen.transitionOut = true;
						return;
					}
				}
				case 17 -> {
					// Action 16 leads into action 7 facing this way. Variant 0 also turns the
					// effect sprite now.
					if (state.animIndex == 6) {
						state.facingLeft = true;
						if (variant == 0 || variant == 3) {
							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									this.actors.slots[slot].facingLeft = true;
								}
							}
						}

						if (variant == 0) {
							this.spriteSet.sprite.facingLeft = true;
						}

						state.pendingAnim = 16;
						state.nextAnim = 7;
						state.animPending = true;
						return;
					}
					if (state.animIndex == 11 || state.animIndex == 13 || state.animIndex == 12 || state.animIndex == 9 || state.animIndex == 10 || state.animIndex == 14 || state.animIndex == 15) {
						GameScreen.pointerHeld = false;
						GameScreen.inputLocked = false;
						GameScreen.transitionOut = true;
						return;
					}
				}
				case 19 -> {
					// Mirror of input 17: turns right, then queues action 16 leading into 7.
					if (this.state.animIndex == 6) {
						this.state.facingLeft = false;
						if (variant == 0 || variant == 3) {
							for (int slot = 0; slot < 3; ++slot) {
								if (!this.actors.slots[slot].active) {
									this.actors.slots[slot].facingLeft = false;
								}
							}
						}

						if (variant == 0) {
							this.spriteSet.sprite.facingLeft = false;
						}

						this.state.pendingAnim = 16;
						this.state.nextAnim = 7;
						this.state.animPending = true;
						return;
					}
					if (this.state.animIndex == 11 || this.state.animIndex == 13 || this.state.animIndex == 12 || this.state.animIndex == 9 || this.state.animIndex == 10 || this.state.animIndex == 14 || this.state.animIndex == 15) {
						GameScreen.pointerHeld = false;
						GameScreen.inputLocked = false;
						GameScreen.transitionOut = true;
						return;
					}
				}
				// These codes are accepted and deliberately do nothing.
				case 23, 25, 29 -> {
				}
			}

		}
	}
	
	// Animation and position state of a sprite
	public static class PlayerState {
		/**
		 * Set by startAnimation from part 0 of the idle cell and copied into the box there.
		 */
		public int width;
		public int height;
		/**
		 * Spawn point used for the camera in startAnimation. Projectile spawns overwrite it later.
		 */
		public int x;
		public int y;
		public boolean facingLeft;
		public byte animIndex;     // current action (0-37)
		public byte pendingAnim;   // action to start once the idle action restarts
		public byte nextAnim;      // action that follows action 16
		public int frameIndex;     // frame within the current action
		/**
		 * While true, handleInput ignores all input. update clears it once idle reaches frame 0
		 * and the pending action starts.
		 */
		public boolean animPending;
		public boolean frozen;
		public boolean active;
		public Rect box = new Rect();    // position and size
		public Rect frame = new Rect();  // bounds of the current frame
		public boolean attacking;  // set during attack actions
		public boolean morphing;
	}
}
