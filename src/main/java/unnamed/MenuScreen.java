/*
 * Drives a multi-mode menu whose current mode lives in game.screenMode: the main list (0), option
 * lists (6, 7), a scrolling table of counts (1), text pages (3, 4), prompts (5, 9) and a level
 * chooser (8). onPress changes selection, mode and the shared GameMenuScreen id fields; show
 * clears the buffer, redraws the animation when dirty, and then drawScreen paints whatever the
 * mode asks for. setVisible(false) creates and lays out world and clip, and setFocus(false) drops
 * world, so world must exist before onPress or show run. Picking a level sets state 100, and
 * drawScreen then counts repaints in cursor before it calls startGame.
 */
package unnamed;

import Project.BenMIDlet;

public final class MenuScreen extends Component implements GameTables {

	/**
	 * Shared menu state such as selection, screenMode, slots and cursor lives on this object,
	 * taken from Component's user data when the screen is built.
	 */
	public GameMenuScreen game = (GameMenuScreen) Component.getUserData();

	/**
	 * Created in setVisible(false) and set to null in setFocus(false); onPress, show and
	 * drawScreen use it without a null check.
	 */
	public AnimationPlayer world;

	/** cutoff window for scrolling list */
	private Viewport clip;

	/** text shown in screen mode 3 */
	public String statusText;

	/** index of first visible item */
	public int firstVisible;

	/** index past last visible */
	public int lastVisible;

	/** current scroll position */
	public int scrollTop;

	/** scrollable count */
	public int itemCount;

	/** how many fit on screen */
	public int visibleCount;

	/**
	 * Set by the down keys and used once by drawItems to scroll one row; reset and resetScroll
	 * clear it.
	 */
	public boolean moveDown;

	public boolean moveUp;

	public MenuScreen() {

		// seems to force some TextRenderer2 static defaults
		TextRenderer2.enabled = true;
		TextRenderer2.delay = 80L;
		TextRenderer2.repeat = true;

		// Five remembered selections, where -1 marks an empty entry; the back key (29) pops the
		// last filled one.
		this.game.slots = new byte[5];

		for (int index = 0; index < this.game.slots.length; ++index) {
			this.game.slots[index] = -1;
		}

		this.clip = new Viewport();
		this.clip.scale = 0;

		// Mode 0 is the main list handled by the first branch of each mode switch.
		this.game.screenMode = 0;

		this.resetMenu();
	}

	/**
	 * Selects the first entry and loads the main-list ids: hints 17 to 22 and list ids 0 to 10,
	 * the same set the back key restores.
	 */
	private void resetMenu() {
		this.game.selection = 0;
		GameMenuScreen.hintStartId = 17;
		GameMenuScreen.hintEndId = 22;
		GameMenuScreen.listStartId = 0;
		GameMenuScreen.listEndId = 10;
	}

	/**
	 * Runs from drawScreen when the loading countdown ends, and turns the chosen entry into a
	 * level number.
	 */
	private void startGame() {
		this.world.state.dirty = true;
		this.game.textRenderer.resetScroll();
		sendEvent(7, true);

		// Entry maxLevel-1 loads level selection+1 and leaves maxLevel as it is; any other entry
		// lowers or sets maxLevel to selection+1. For example, with maxLevel 4, entry 3 loads
		// level 4, while entry 1 sets maxLevel to 2 and loads level 2.
		if (this.game.selection == this.game.playerState.maxLevel - 1) {
			GameScreen.setCurrentLevel((byte) (this.game.selection + 1));
		} else {
			this.game.playerState.maxLevel = (byte) (this.game.selection + 1);
			GameScreen.setCurrentLevel(this.game.playerState.maxLevel);
		}

		for (int index = 0; index < this.game.slots.length; ++index) {
			this.game.slots[index] = -1;
		}

		GameMenuScreen.ruleId = 10;
		GameMenuScreen.helpTextId = 10;
		GameMenuScreen.listStartId = 10;
		GameMenuScreen.listEndId = 10;
		this.game.refreshNeeded = false;
		this.game.cursor = 0;
		this.game.state = 0;
		this.game.selection = 0;
	}

	public final void reset() {
		this.moveUp = false;
		this.moveDown = false;
		BenMIDlet.getInstance().canvas.requestRepaint();
	}

	/**
	 * Keys come in pairs: up (1, 18), step up and down in the chooser (2/20, 5/22), down (6, 24),
	 * back (29), and confirm (21, 27, 8). Only the confirm block reaches the repaint request at
	 * its end.
	 */
	public final void onPress(int key) {

		switch (key) {

			case 1:
				// move selection up
			case 18:
				this.moveUp = true;

				switch (this.game.screenMode) {

					case 0:
						this.world.held = true;
						this.world.queued = false;
						// The main list has six entries, so going up from 0 wraps to 5.
						--this.game.selection;

						if (this.game.selection < 0) {
							this.game.selection = 5;
						}

						return;

					case 3:
						// scroll text up
					case 4:
						// scroll text up
						this.game.textRenderer.scrollUp();
						return;

					case 6:
						// move selection up
						if (this.game.playerState.pageCount > 1) {
							// The second option in mode 6 can only be reached when pageCount is
							// above 1.
							--this.game.selection;

							if (this.game.selection < 0) {
								this.game.selection = 1;
							}
						}

						return;

					case 7:
						// move selection up
						if (this.game.playerState.soundFlag) {
							// Mode 7 only lets the user move between its two options while
							// soundFlag is set.
							--this.game.selection;

							if (this.game.selection < 0) {
								this.game.selection = 1;
							}

						}

				}

				return;

			// move cursor up
			case 2:
			// move cursor up
			case 20:
				// In the level chooser the index stops at 0 instead of wrapping.
				if (this.game.screenMode == 8) {
					--this.game.selection;

					if (this.game.selection < 0) {
						this.game.selection = 0;
					}
				}

				return;

			// move cursor down
			case 5:
			case 22:
				if (this.game.screenMode == 8) {
					++this.game.selection;
					// The upper bound is pageCount when option 0 was picked in mode 7 (useAltCount
					// 1) and hasMap otherwise. With a bound of 3, a selection of 2 that steps to 3
					// is clamped back to 2.
					byte maxOptions = this.game.playerState.pageCount;

					if (GameMenuScreen.useAltCount == 0) {
						maxOptions = this.game.playerState.hasMap;
					}

					if (maxOptions - 1 < this.game.selection) {
						this.game.selection = (byte) (maxOptions - 1);
					}
				}

				return;

			// move selection down
			case 6:
			case 24:
				this.moveDown = true;

				switch (this.game.screenMode) {

					case 0:
						this.world.held = true;
						this.world.queued = false;
						++this.game.selection;

						// Going down past entry 5 wraps to 0.
						if (5 < this.game.selection) {
							this.game.selection = 0;
						}

						return;

					case 3:
						// scroll text further down
					case 4:
						// scroll text further down
						this.game.textRenderer.scrollDown();
						return;

					case 6:
						// move selection down
						if (this.game.playerState.pageCount > 1) {

							++this.game.selection;

							if (1 < this.game.selection) {
								this.game.selection = 0;
							}
						}
						return;

					case 7:
						// move selection down
						if (this.game.playerState.soundFlag) {

							++this.game.selection;

							if (1 < this.game.selection) {
								this.game.selection = 0;
							}

						}

				}

				return;

			case 10:
				return;

			// The scan runs from the end, so the newest entry wins. For example, slots {2, 0, -1,
			// -1, -1} give selection 0 and leave {2, -1, -1, -1, -1}.
			case 29:
				// restore the last remembered selection
				for (int index = this.game.slots.length - 1; index >= 0; --index) {
					if (this.game.slots[index] != -1) {
						this.game.selection = this.game.slots[index];
						this.game.slots[index] = -1;
						break;
					}
				}

				// Modes 1 and 3 to 7 return to the main list and restart the animation from its
				// first frame; mode 8 goes back to 7 and mode 9 back to 6. In modes 0 and 2 only
				// the slot pop happens.
				switch (this.game.screenMode) {

					case 1:
						// go back
					case 3:
						// go back
					case 4:
						// go back
					case 5:
						// go back
					case 6:
						// go back
					case 7:
						// go back
						this.game.textRenderer.resetScroll();
						this.resetScroll();
						this.world.state.playMode = 1;
						this.world.state.frameIndex = this.world.state.firstFrameIndex;
						this.world.state.dirty = true;
						this.world.held = false;

						if (SoundManager.soundEnabled) {
							this.game.soundPlayer.play((byte) 0);
						}

						this.game.screenMode = 0;
						GameMenuScreen.hintStartId = 17;
						GameMenuScreen.hintEndId = 22;
						GameMenuScreen.listStartId = 0;
						GameMenuScreen.listEndId = 10;
						return;

					case 8:
						// go back
						this.game.screenMode = 7;
						GameMenuScreen.hintStartId = 40;
						GameMenuScreen.hintEndId = 41;
						GameMenuScreen.listStartId = 0;
						GameMenuScreen.listEndId = 1;

						if (SoundManager.soundEnabled) {
							this.game.soundPlayer.stop();
						}

						break;

					case 9:
						// go back
						this.game.screenMode = 6;
						GameMenuScreen.hintStartId = 24;
						GameMenuScreen.hintEndId = 25;
						GameMenuScreen.listStartId = 0;
						GameMenuScreen.listEndId = 1;
						return;

				}

				break;

			case 21:
			// fire / enter
			case 27:
			// fire / enter
			case 8:
				// fire / enter
				switch (this.game.screenMode) {

					// Each main-list entry opens its own mode: 0 to 7, 1 to 6, 2 to 1, 3 to 4, 4
					// to 3 and 5 to 5.
					case 0:
						this.game.assignSlot();
						this.world.held = true;
						this.world.queued = true;

						if (SoundManager.soundEnabled) {
							this.game.soundPlayer.stop();
						}

						switch (this.game.selection) {

							case 0:
								this.game.selection = 0;
								this.game.screenMode = 7;
								GameMenuScreen.hintStartId = 40;
								GameMenuScreen.hintEndId = 41;
								GameMenuScreen.listStartId = 0;
								GameMenuScreen.listEndId = 1;
								break;

							case 1:
								this.game.selection = 0;
								this.game.screenMode = 6;
								GameMenuScreen.hintStartId = 24;
								GameMenuScreen.hintEndId = 25;
								GameMenuScreen.listStartId = 0;
								GameMenuScreen.listEndId = 1;
								break;

							case 2:
								this.resetScroll();
								GameMenuScreen.listStartId = 10;
								GameMenuScreen.listEndId = 1;
								this.game.screenMode = 1;
								break;

							case 3:
								this.game.screenMode = 4;
								GameMenuScreen.ruleId = 23;
								GameMenuScreen.helpTextId = 30;
								GameMenuScreen.listStartId = 10;
								GameMenuScreen.listEndId = 1;
								this.game.textRenderer.resetScroll();
								break;

							case 4:
								this.game.screenMode = 3;
								GameMenuScreen.ruleId = 21;
								GameMenuScreen.helpTextId = 10;
								GameMenuScreen.listStartId = 10;
								GameMenuScreen.listEndId = 1;
								this.game.textRenderer.resetScroll();
								// Joins strings 55 to 58 with the title, subtitle and footer text
								// into the page that mode 3 draws.
								this.statusText = new StringBuffer(
									String.valueOf(GameMenuScreen.strings[55])).append(this.game.titleText).append(
											GameMenuScreen.strings[56]).
										append(
											this.game.subtitleText).append(GameMenuScreen.strings[57]).append(
												this.game.footerText).
										append(GameMenuScreen.strings[58]).toString();
								break;

							case 5:
								this.game.screenMode = 5;
								GameMenuScreen.helpTextId = 12;
								GameMenuScreen.listStartId = 2;
								GameMenuScreen.listEndId = 3;
								break;

						}

						break;

					case 5:
						// In this prompt only key 27 acts; keys 21 and 8 return early, without a
						// repaint.
						if (key == 21 || key == 8) {
							return;
						}

						GameScreen2.exitApp();
						break;

					// Option 0 toggles sound, and option 1 opens the mode 9 prompt.
					case 6:
						// apply selection
						switch (this.game.selection + 0) {

							case 0:
								SoundManager.soundEnabled = !SoundManager.soundEnabled;
								// Copies the new setting to soundWasEnabled and plays track 3 as
								// feedback only when sound was just turned on.
								this.game.soundWasEnabled = SoundManager.soundEnabled;

								if (SoundManager.soundEnabled) {
									this.game.soundPlayer.play((byte) 3);
									break;
								}

								this.game.soundPlayer.stop();
								break;

							case 1:
								this.game.screenMode = 9;
								GameMenuScreen.helpTextId = 29;
								GameMenuScreen.listStartId = 2;
								GameMenuScreen.listEndId = 3;
								break;
						}

						break;

					case 7:
						// Option 0 sets useAltCount to 1 and option 1 sets it to 0, which chooses
						// the bound used for the chooser below.
						this.game.assignSlot();

						switch (this.game.selection + 0) {

							case 0:
								GameMenuScreen.useAltCount = 1;
								break;

							case 1:
								GameMenuScreen.useAltCount = 0;
								break;

						}

						this.game.screenMode = 8;

						if (SoundManager.soundEnabled) {
							this.game.soundPlayer.play((byte) 0);
						}

						byte maxOptions = this.game.playerState.pageCount;

						if (GameMenuScreen.useAltCount == 0) {
							maxOptions = this.game.playerState.hasMap;
						}

						// The chooser opens on its last allowed entry: with pageCount 5 and
						// useAltCount 1, selection becomes 4.
						this.game.selection = (byte) (maxOptions - 1);
						GameMenuScreen.listStartId = 0;
						GameMenuScreen.listEndId = 1;
						break;

					case 8:
						// start the selected level
						this.game.refreshNeeded = true;
						BenMIDlet.getInstance().canvas.beginLoading();
						this.game.state = 100;
						this.game.cursor = 0;
						break;

					case 9:
						if (key == 21 || key == 8) {
							return;
						}

						this.game.selection = 0;
						this.game.screenMode = 6;
						GameMenuScreen.hintStartId = 24;
						GameMenuScreen.hintEndId = 25;
						GameMenuScreen.listStartId = 0;
						GameMenuScreen.listEndId = 1;
						// Confirming the prompt resets the player state and saves it; any
						// exception from save is caught, so the screen still returns to mode 6.
						this.game.playerState.reset();

						try {
							this.game.playerState.save();
							break;

						} catch (Exception exception) {
							break;
						}

				}

				BenMIDlet.getInstance().canvas.requestRepaint();
				break;

		}

	}

	public final void hide() {
	}

	/**
	 * Clears the buffer to 0 before each draw, so the animation is only redrawn when its state is
	 * dirty.
	 */
	public final void show() {

		this.game.buffer.clear(0);

		if (this.world.state.dirty) {
			this.world.prepareFrame();
			this.world.nextFrame();
			// Centres the current frame: a 176-pixel screen and an 80-pixel frame give offsetX 88
			// - 40 = 48.
			this.world.state.bounds.offsetX = (GameMenuScreen.screenWidth >> 1) - (this.world.sprites.getFrameWidth(this.world.state.frameIndex) >> 1);
			this.world.draw(this.game.buffer, 1, this.world.state);
		}

		this.drawScreen(this.game.buffer);
	}

	private void drawScreen(Painter painter) {

		// While a level is loading or running, the menu is not painted; the else branch draws
		// paintScreen and runs the countdown.
		if (!this.game.refreshNeeded && !this.game.isActive) {

			switch (this.game.screenMode) {

				case 0:
					// main menu
				case 6:
				case 7:
					String text = "";
					game.paintOptionList(painter, GameMenuScreen.hintStartId,
						GameMenuScreen.hintEndId, GameMenuScreen.listStartId,
							GameMenuScreen.listEndId, (byte) 0);

					if (this.game.screenMode == 6) {
						text = GameMenuScreen.strings[18];
					} else if (this.game.screenMode == 7) {
						text = GameMenuScreen.strings[78];
					}

					// Draws the caption just below the height of the animation's first frame:
					// strings[18] in mode 6, strings[78] in mode 7, and empty text in mode 0.
					this.game.textRenderer.drawText(new StringBuffer().append(text).toString(),
						0, this.world.sprites.getFrameHeight(0), 1, 4, this.game.textRenderer.color, painter, (byte) 0);
					break;

				case 1:
					// display item counts
					this.drawItems(painter);
					break;

				case 3:
					game.paintHeaderLabel(painter, GameMenuScreen.ruleId,
						this.statusText, this.clip,
						GameMenuScreen.listStartId, GameMenuScreen.listEndId, 4);
					break;

				case 4:
					game.paintBoxedLabel(painter, GameMenuScreen.ruleId,
						GameMenuScreen.helpTextId, this.clip,
							GameMenuScreen.listStartId, GameMenuScreen.listEndId, 1);
					break;

				case 5:
				case 9:
					game.paintCenteredLabel(painter, GameMenuScreen.helpTextId,
						GameMenuScreen.listStartId, GameMenuScreen.listEndId, (byte) 0);
					break;

				case 8:
					this.game.paintMenu(painter);
					break;

			}

		} else {
			game.paintScreen(this.game.buffer);
			// cursor is compared before it is incremented, so starting from 0 the test passes on
			// the fifth call. startGame then sets cursor and state back to 0, and isActive keeps
			// this branch in use.
			if (this.game.cursor++ > 3 && this.game.state == 100) {
				this.startGame();
				this.game.isActive = true;
			}

		}
	}

	/**
	 * Passing false builds the animation and the layout; passing true only adjusts music, and only
	 * in modes 0 and 8.
	 */
	public final void setVisible(boolean value) {

		this.game.overlay.reset();

		if (!value) {

			this.world = new AnimationPlayer((byte) 1);
			this.world.load(13315, 13312);
			this.world.state.bounds.offsetX = (GameMenuScreen.screenWidth >> 1) - (this.world.sprites.getFrameWidth(this.world.state.frameIndex) >> 1);
			this.world.state.bounds.offsetY = 0;
			this.world.state.dirty = true;
			this.clip.width = GameMenuScreen.screenWidth - 8;
			// The clip fills the space between the top frame and the two bars, with a 4-pixel side
			// margin. For example, a 208-pixel screen with a 60-pixel frame and bars of 20 and 16
			// gives height 112 and offsetY 76.
			this.clip.height = GameMenuScreen.screenHeight - this.world.sprites.getFrameHeight(0) - TextRenderer.getBarHeight(0) - TextRenderer.getBarHeight(1);
			this.clip.offsetX = 4;
			this.clip.offsetY = this.world.sprites.getFrameHeight(0) + TextRenderer.getBarHeight(1);
			this.game.viewport.offsetX = 0;
			this.game.viewport.offsetY = this.world.sprites.getFrameHeight(0) + TextRenderer.getBarHeight(1);
			this.game.viewport.width = GameMenuScreen.screenWidth;
			this.game.viewport.height = GameMenuScreen.screenHeight - this.game.viewport.offsetY
				- TextRenderer.getBarHeight(0) - TextRenderer.getBarHeight(1);
			this.game.selection = 0;

		} else if (this.game.screenMode == 0 || this.game.screenMode == 8) {

			// Music stops when sound is off or the game is paused; otherwise track 0 is restarted,
			// but only when no level is loading or active.
			if (!SoundManager.soundEnabled || GameScreen2.paused) {
				this.game.soundPlayer.stop();

			} else if (!this.game.isActive && !this.game.refreshNeeded) {
				this.game.soundPlayer.stop();
				this.game.soundPlayer.play((byte) 0);
			}

		}
	}

	/**
	 * After false, world stays null until setVisible(false) creates a new one.
	 */
	public final void setFocus(boolean value) {
		if (!value) {
			this.world.update();
			this.world = null;
		}
	}

	/**
	 * Clears the pending moves and the scroll window so the count table reopens at its top.
	 */
	private void resetScroll() {
		this.moveDown = false;
		this.moveUp = false;
		this.firstVisible = 0;
		this.lastVisible = 0;
		this.scrollTop = 0;
		this.visibleCount = 0;
	}

	private void drawItems(Painter painter) {

		if (GameMenuScreen.listEndId == 49) {
			this.world.held = true;
			this.world.queued = true;
		}

		int page = 7;
		int itemLabelWidth = this.game.textRenderer.textWidth(new StringBuffer(
			String.valueOf(GameMenuScreen.strings[37])).append(" ").append(page).
			toString().toCharArray(), 1);
		int itemCountWidth = this.game.textRenderer.textWidth("99999".toCharArray(), 1);
		int equalsWidth = this.game.textRenderer.textWidth(" = ".toCharArray(), 1);
		// Centres one row, using the label for row 7, the width of "99999" and " = " as the widest
		// row.
		int startX = (GameMenuScreen.screenWidth >> 1) - (itemLabelWidth + itemCountWidth + equalsWidth >> 1);
		this.itemCount = 7;
		// Counts the rows that fit in the clip: height 112 with 16-pixel lines gives 7, capped at
		// the 7 items.
		this.visibleCount = this.clip.height / (TextRenderer.lineHeights[1] + TextRenderer.getLineSpacing());

		if (this.visibleCount > this.itemCount) {
			this.visibleCount = this.itemCount;
		}

		if (this.moveDown) {

			// Moves by one row per key and keeps the window inside the list. With 7 items and 4
			// visible, scrollTop stops at 3.
			if (this.scrollTop + this.visibleCount >= this.itemCount) {
				this.scrollTop = this.itemCount - this.visibleCount;

			} else {
				++this.scrollTop;
			}

			this.moveDown = false;

		} else if (this.moveUp) {

			if (this.scrollTop <= 0) {
				this.scrollTop = 0;

			} else {
				--this.scrollTop;
			}

			this.moveUp = false;
		}

		this.firstVisible = this.scrollTop;
		this.lastVisible = this.scrollTop + this.visibleCount;
		int currentY;
		int startY = currentY = this.clip.offsetY;
		// The heading strings[19] sits one line above the clip top.
		int buttonY = startY - (TextRenderer.lineHeights[1] + TextRenderer.getLineSpacing());
		this.game.textRenderer.drawText(GameMenuScreen.strings[19], 0, buttonY, 1, 4, this.game.textRenderer.color, painter, (byte) 0);

		for (int index = this.firstVisible; index < this.lastVisible; ++index) {
			String lineText = new StringBuffer(String.valueOf(GameMenuScreen.strings[37])).append(" ").append(index + 1).
				toString();
			this.game.textRenderer.drawText(lineText, startX, currentY, 1, 1, this.game.textRenderer.color, painter, (byte) 1);
			this.game.textRenderer.drawText(" = ", startX + itemLabelWidth, currentY, 1, 1, this.game.textRenderer.color, painter, (byte) 1);
			// Reads count[index] for rows up to itemCount, so count needs at least 7 entries.
			this.game.textRenderer.drawText(new StringBuffer().append(this.game.playerState.count[index]).toString(),
				-(GameMenuScreen.screenWidth - (startX + itemLabelWidth + itemCountWidth + equalsWidth)),
				currentY, 1, 2, this.game.textRenderer.color, painter, (byte) 1);
			currentY += TextRenderer.lineHeights[1] + TextRenderer.getLineSpacing();
		}

		// arrows hinting at more items above or below
		if (this.firstVisible != 0) {
			// The up arrow is shifted left by one glyph width so that it sits beside the down
			// arrow at the centre of the screen, below the last row.
			this.game.textRenderer.
				drawText(TextRenderer.getGlyph(TextRenderer.arrowUp),
					(GameMenuScreen.screenWidth >> 1) - this.game.textRenderer.textWidth("\u00af".
						toCharArray(), 1), currentY, 0, 1, this.game.textRenderer.color, painter, (byte) 0);
		}

		if (this.lastVisible != this.itemCount) {
			this.game.textRenderer.drawText(TextRenderer.getGlyph(TextRenderer.arrowDown), GameMenuScreen.screenWidth >> 1, currentY,
				0, 1, this.game.textRenderer.color, painter, (byte) 0);
		}

		this.game.paintSoftKeys(painter, GameMenuScreen.listStartId, GameMenuScreen.listEndId);

	}

}
