/*
 * A menu screen run as a state machine on gameData.state, where releaseKey moves the cursor,
 * changes state and sets the static box and content coordinates on GameCanvas2, and paint draws
 * whatever the current state needs. Confirming in state 8 starts a transition; each later paint
 * counts frames and then calls completeLevel to hand off to screen 7 with the chosen level.
 * onPause(false) loads the header sprite and sizes the layout below it, and onFocus(false)
 * releases it, so activate and the layout math rely on onPause(false) having run first.
 */
package unnamed;

import Project.BenMIDlet;

public final class GameMenu extends Screen
		implements GameCallback {

	/**
	 * The menu reads and writes state, cursor, keyStack and saveData on this object, obtained by
	 * casting getActiveIndex(), rather than keeping them in this class.
	 */
	public GameCanvas2 gameData = (GameCanvas2) getActiveIndex();
	private Layout2 layout;
	public String menuText;
	/**
	 * Row window of the level list, set by paintLevelList; lastVisible is exclusive, so rows
	 * firstVisible to lastVisible-1 are drawn.
	 */
	public int firstVisible;
	public int lastVisible;
	public int scrollPos;
	public int pageCount;
	public int pageSize;
	/**
	 * Set by a down or up key release and cleared by the next paintLevelList, so each release
	 * scrolls the list by at most one row.
	 */
	public boolean scrollDown;
	public boolean scrollUp;
	/**
	 * Static header image, loaded lazily by onPause(false) and by painting states 6 and 7,
	 * released by onFocus(false); its height positions the content below it.
	 */
	public static SpriteImage menuSprites;

	public GameMenu() {
		// The menu starts in state 0 (main menu) with an empty key stack and the main-menu box
		// geometry.
		this.state.paused = true;
		this.state.timeout = 80L;
		this.state.keepAlive = true;
		// Five cursor slots where -1 marks an empty slot; the back key restores and clears the
		// highest filled one.
		this.gameData.keyStack = new byte[5];
		for (int i = 0; i < this.gameData.keyStack.length; i++) {
			this.gameData.keyStack[i] = -1;
		}
		this.layout = new Layout2();
		this.layout.row = 0;
		this.gameData.state = 0;
		setDefaults();
	}

	/**
	 * Cursor 0 and box (17, 22, 0, 10), the same geometry the back key restores when it returns to
	 * state 0.
	 */
	private void setDefaults() {
		this.gameData.cursor = 0;
		GameCanvas2.boxX = 17;
		GameCanvas2.boxY = 22;
		GameCanvas2.boxWidth = 0;
		GameCanvas2.boxHeight = 10;
	}

	/**
	 * Clears pending scroll requests; only a key release sets them.
	 */
	public final void pressKey(int key) {
		this.scrollUp = false;
		this.scrollDown = false;
	}

	/**
	 * All navigation happens on release. Digit codes 50, 52, 54, 56 and 53 act beside the negative
	 * codes as up, left, right, down and confirm.
	 */
	public final void releaseKey(int key) {
		switch (key) {
			case -7:
				// Restore the cursor saved on the key stack, then go back one menu level
				for (int i = this.gameData.keyStack.length - 1; i >= 0; i--) {
					if (this.gameData.keyStack[i] != -1) {
						this.gameData.cursor = this.gameData.keyStack[i];
						this.gameData.keyStack[i] = -1;
						break;
					}
				}
				// States 1 and 3 to 7 return to the main menu, 8 (level select) returns to 7 and 9
				// returns to 6; state 0 only gets the cursor restore.
				switch (this.gameData.state) {
					case 1:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						this.gameData.textRenderer.hide();
						resetFlags();
						// Debug.enabled is the flag that option 0 of state 6 toggles along with
						// the sound, so sound 0 is replayed only when it is on.
						if (Debug.enabled) {
							this.gameData.sound.play(0);
						}
						this.gameData.state = 0;
						GameCanvas2.boxX = 17;
						GameCanvas2.boxY = 22;
						GameCanvas2.boxWidth = 0;
						GameCanvas2.boxHeight = 10;
						break;
					case 8:
						this.gameData.state = 7;
						GameCanvas2.boxX = 40;
						GameCanvas2.boxY = 41;
						GameCanvas2.boxWidth = 0;
						GameCanvas2.boxHeight = 1;
						if (Debug.enabled) {
							this.gameData.sound.stop();
						}
						break;
					case 9:
						this.gameData.state = 6;
						GameCanvas2.boxX = 24;
						GameCanvas2.boxY = 25;
						GameCanvas2.boxWidth = 0;
						GameCanvas2.boxHeight = 1;
				}
				break;
			case 53:
			case -6:
			case -5:
				switch (this.gameData.state) {
					case 0:
						this.gameData.hideBox();
						if (Debug.enabled) {
							this.gameData.sound.stop();
						}
						// Six main entries: 0 opens mode choice (7), 1 options (6), 2 level list
						// (1), 3 info panel (4), 4 text panel (3), 5 exit dialog (5).
						switch (this.gameData.cursor) {
							case 0:
								this.gameData.cursor = 0;
								this.gameData.state = 7;
								GameCanvas2.boxX = 40;
								GameCanvas2.boxY = 41;
								GameCanvas2.boxWidth = 0;
								GameCanvas2.boxHeight = 1;
								break;
							case 1:
								this.gameData.cursor = 0;
								this.gameData.state = 6;
								GameCanvas2.boxX = 24;
								GameCanvas2.boxY = 25;
								GameCanvas2.boxWidth = 0;
								GameCanvas2.boxHeight = 1;
								break;
							case 2:
								resetFlags();
								GameCanvas2.boxWidth = 10;
								GameCanvas2.boxHeight = 1;
								this.gameData.state = 1;
								break;
							case 3:
								this.gameData.state = 4;
								GameCanvas2.contentX = 23;
								GameCanvas2.contentY = 30;
								GameCanvas2.boxWidth = 10;
								GameCanvas2.boxHeight = 1;
								this.gameData.textRenderer.hide();
								break;
							case 4:
								this.gameData.state = 3;
								GameCanvas2.contentX = 21;
								GameCanvas2.contentY = 10;
								GameCanvas2.boxWidth = 10;
								GameCanvas2.boxHeight = 1;
								this.gameData.textRenderer.hide();
								// Interleaves text entries 55 to 58 with level number, star count
								// and time left, so the panel shows three live values between four
								// fixed strings.
								this.menuText = GameCanvas2.texts[55] + this.gameData.levelNumber + GameCanvas2.texts[56]
										+ this.gameData.starCount + GameCanvas2.texts[57]
										+ this.gameData.timeLeft + GameCanvas2.texts[58];
								break;
							case 5:
								this.gameData.state = 5;
								GameCanvas2.contentY = 12;
								GameCanvas2.boxWidth = 2;
								GameCanvas2.boxHeight = 3;
						}
						break;
					case 5:
						// Only the left soft key confirms here
						if ((key != 53) && (key != -5)) {
							BenMIDlet.get_myMidlet().iTestCanvas.exit();
						}
						break;
					case 6:
						// Option 0 toggles Debug.enabled and plays or stops sound 1 with it;
						// option 1 opens the reset dialog (state 9).
						switch (this.gameData.cursor + 0) {
							case 0:
								if (!Debug.enabled) {
									Debug.enabled = true;
									this.gameData.sound.play(1);
								} else {
									Debug.enabled = false;
									this.gameData.sound.stop();
								}
								break;
							case 1:
								this.gameData.state = 9;
								GameCanvas2.contentY = 29;
								GameCanvas2.boxWidth = 2;
								GameCanvas2.boxHeight = 3;
						}
						break;
					case 7:
						this.gameData.hideBox();
						// Cursor 0 selects mode 1 and cursor 1 mode 0; level select then opens
						// with the cursor on the last allowed level.
						switch (this.gameData.cursor + 0) {
							case 0:
								GameCanvas2.mode = 1;
								break;
							case 1:
								GameCanvas2.mode = 0;
						}

						this.gameData.state = 8;
						if (Debug.enabled) {
							this.gameData.sound.play(0);
						}

						// Mode 1 is bounded by difficulty and mode 0 by unlockedLevel; with
						// unlockedLevel 3 in mode 0 the cursor becomes 2.
						byte levels = this.gameData.saveData.difficulty;
						if (GameCanvas2.mode == 0) {
							levels = this.gameData.saveData.unlockedLevel;
						}
						this.gameData.cursor = ((byte) (levels - 1));
						GameCanvas2.boxWidth = 0;
						GameCanvas2.boxHeight = 1;
						break;
					case 8:
						// Only starts the transition; paint counts the frames and calls
						// completeLevel once progress is 100.
						GameCanvas2.transitioning = true;
						this.gameData.progress = 100;
						this.gameData.transitionTicks = 0;
						this.gameData.showScreen(this.gameData.menuScreen);
						break;
					case 9:
						// Keys 53 and -5 leave the dialog unchanged; the remaining confirm key
						// (-6) resets progress, saves it and returns to options.
						if ((key == 53) || (key == -5)) {
							break;
						}
						this.gameData.cursor = 0;
						this.gameData.state = 6;
						GameCanvas2.boxX = 24;
						GameCanvas2.boxY = 25;
						GameCanvas2.boxWidth = 0;
						GameCanvas2.boxHeight = 1;
						this.gameData.saveData.reset();
						// A failed save is ignored, so the menu goes on with the reset values in
						// memory only.
						try {
							this.gameData.saveData.save();
						} catch (Exception e) {
						}
				}
				break;
			case 54:
			case -4:
				// Right moves one level up, clamped with the same mode rule: in mode 1 with
				// difficulty 4, cursor 3 goes to 4 and is clamped back to 3.
				if (this.gameData.state == 8) {
					this.gameData.cursor = ((byte) (this.gameData.cursor + 1));
					byte levels = this.gameData.saveData.difficulty;
					if (GameCanvas2.mode == 0) {
						levels = this.gameData.saveData.unlockedLevel;
					}
					if (levels - 1 < this.gameData.cursor) {
						this.gameData.cursor = ((byte) (levels - 1));
					}
				}
				break;
			case 52:
			case -3:
				// Left moves one level down, stopping at level index 0.
				if (this.gameData.state == 8) {
					this.gameData.cursor = ((byte) (this.gameData.cursor - 1));
					if (0 > this.gameData.cursor) {
						this.gameData.cursor = ((byte) (0));
					}
				}
				break;
			case 56:
			case -2:
				// Also flags a one-row scroll for the level list drawn in state 1.
				this.scrollDown = true;
				switch (this.gameData.state) {
					case 0:
						// Wraps over the six entries: 5 + 1 gives 0.
						this.gameData.cursor = ((byte) (this.gameData.cursor + 1));
						if (5 < this.gameData.cursor) {
							this.gameData.cursor = ((byte) (0));
						}
						break;
					case 3:
					case 4:
						this.gameData.textRenderer.pageDown();
						break;
					case 6:
						// The second option can be reached only when difficulty is above 1;
						// otherwise the cursor stays at 0.
						if (this.gameData.saveData.difficulty > 1) {
							this.gameData.cursor = ((byte) (this.gameData.cursor + 1));
							if (1 < this.gameData.cursor) {
								this.gameData.cursor = ((byte) (0));
							}
						}
						break;
					case 7:
						// The second mode can be reached only after the tutorial is done.
						if (this.gameData.saveData.tutorialDone) {
							this.gameData.cursor = ((byte) (this.gameData.cursor + 1));
							if (1 < this.gameData.cursor) {
								this.gameData.cursor = ((byte) (0));
							}
						}
						break;
				}
				break;
			case 50:
			case -1:
				this.scrollUp = true;
				switch (this.gameData.state) {
					case 0:
						// Wraps over the six entries: 0 - 1 gives 5.
						this.gameData.cursor = ((byte) (this.gameData.cursor - 1));
						if (0 > this.gameData.cursor) {
							this.gameData.cursor = ((byte) (5));
						}
						break;
					case 3:
					case 4:
						this.gameData.textRenderer.pageUp();
						break;
					case 6:
						if (this.gameData.saveData.difficulty > 1) {
							this.gameData.cursor = ((byte) (this.gameData.cursor - 1));
							if (0 > this.gameData.cursor) {
								this.gameData.cursor = ((byte) (1));
							}
						}
						break;
					case 7:
						if (this.gameData.saveData.tutorialDone) {
							this.gameData.cursor = ((byte) (this.gameData.cursor - 1));
							if (0 > this.gameData.cursor) {
								this.gameData.cursor = ((byte) (1));
							}
						}
						break;
				}
				break;
			case 42:
		}
	}

	public final void update() {
	}

	public final void activate() {
		// Clears to colour 0, draws menuSprites at the top left, which must already be loaded,
		// then paints the current state.
		Painter.fillScreen(0);
		Painter.drawSprite(menuSprites, 0, 0, 0, 0, menuSprites.width, menuSprites.height, 0);
		paint(this.gameData.menuScreen);
	}

	/**
	 * Runs once the transition finishes; both branches pass cursor + 1 as the level, so cursor 2
	 * starts level 3, and soundLevel is updated when it differs. Clearing the key stack and
	 * transition fields afterwards keeps the next menu visit from starting another switch.
	 */
	private void completeLevel() {
		this.gameData.textRenderer.hide();
		this.requestSwitch(7, true);
		if (this.gameData.cursor == this.gameData.saveData.soundLevel - 1) {
			Config.setLevel((byte) (this.gameData.cursor + 1));
		} else {
			this.gameData.saveData.soundLevel = ((byte) (this.gameData.cursor + 1));
			Config.setLevel(this.gameData.saveData.soundLevel);
		}
		for (int i = 0; i < this.gameData.keyStack.length; i++) {
			this.gameData.keyStack[i] = -1;
		}

		GameCanvas2.contentX = 10;
		GameCanvas2.contentY = 10;
		GameCanvas2.boxWidth = 10;
		GameCanvas2.boxHeight = 10;
		GameCanvas2.transitioning = false;
		this.gameData.transitionTicks = 0;
		this.gameData.progress = 0;
	}

	private void paint(Painter painter) {
		// transitionTicks is post-incremented, so with progress already 100 the checks at 0 to 3
		// fail and completeLevel runs on the fifth call.
		if ((GameCanvas2.transitioning) || (this.gameData.finished)) {
			this.gameData.showScreen(this.gameData.menuScreen);
			// Switch scenes once the transition has run a few frames at full progress
			if ((this.gameData.transitionTicks++ > 3) && (this.gameData.progress == 100)) {
				completeLevel();
				this.gameData.finished = true;
			}
		} else {
			// States 0, 6 and 7 share the box; 6 and 7 add a prompt (texts 18 and 78) two rows
			// below the header sprite, whose height forces a lazy load here.
			switch (this.gameData.state) {
				case 7:
				case 6:
				case 0:
					String prompt = "";
					int menuEffectsHeight = 0;
					this.gameData.drawBox(painter, GameCanvas2.boxX, GameCanvas2.boxY,
							GameCanvas2.boxWidth, GameCanvas2.boxHeight, (byte) 0);
					if (this.gameData.state == 6) {
						prompt = GameCanvas2.texts[18];
						if (GameMenu.menuSprites == null) {
							GameMenu.menuSprites = new SpriteImage();
							GameMenu.menuSprites.load("/menu_effects.png");
						}
						menuEffectsHeight = GameMenu.menuSprites.height;
					} else if (this.gameData.state == 7) {
						prompt = GameCanvas2.texts[78];
						if (GameMenu.menuSprites == null) {
							GameMenu.menuSprites = new SpriteImage();
							GameMenu.menuSprites.load("/menu_effects.png");
						}
						menuEffectsHeight = GameMenu.menuSprites.height;
					}

					this.gameData.textRenderer.drawText(prompt + "",
							0, menuEffectsHeight + 2 * Layout.sizes[1], 1, 4,
							this.gameData.textRenderer.font, painter, (byte)0);

					if (this.gameData.state != 6) {
						break;
					}
					break;
				case 1:
					paintLevelList(painter);
					break;
				case 9:
					// States 9 and 5 use the small box at contentY with the 2 x 3 size set when
					// the dialog was opened.
					this.gameData.drawSmallBox(painter, GameCanvas2.contentY,
							GameCanvas2.boxWidth, GameCanvas2.boxHeight, (byte) 0);
					break;
				case 3:
					this.gameData.drawTextPanel(painter, GameCanvas2.contentX, this.menuText,
							this.layout, GameCanvas2.boxWidth, GameCanvas2.boxHeight, 4);
					break;
				case 4:
					this.gameData.drawInfoPanel(painter, GameCanvas2.contentX, GameCanvas2.contentY,
							this.layout, GameCanvas2.boxWidth, GameCanvas2.boxHeight, 1);
					break;
				case 5:
					this.gameData.drawSmallBox(painter, GameCanvas2.contentY,
							GameCanvas2.boxWidth, GameCanvas2.boxHeight, (byte) 0);
					break;
				case 8:
					this.gameData.drawBackground(painter);
					break;
			}
		}
	}

	public final void onPause(boolean paused) {
		// Pausing stops sound during a transition and, in states 0 and 8, replays or stops it by
		// the Debug.enabled flag.
		this.gameData.transition.reset();

		if (paused) {
			if (GameCanvas2.transitioning) {
				this.gameData.sound.stop();
			} else if ((this.gameData.state == 0)
					|| (this.gameData.state == 8)) {
				if (Debug.enabled) {
					this.gameData.sound.play(0);
				} else {
					this.gameData.sound.stop();
				}
			}
		} else {
			if (GameMenu.menuSprites == null) {
				GameMenu.menuSprites = new SpriteImage();
				GameMenu.menuSprites.load("/menu_effects.png");
			}
			// Content area sits below the header sprite
			this.layout.width = (GameCanvas2.screenWidth - 8);
			// With screenHeight 320, sprite height 40, margin(0) 10 and margin(1) 12, height is
			// 258 and y (below) is 52.
			this.layout.height = (GameCanvas2.screenHeight - GameMenu.menuSprites.height - Layout.margin(0) - Layout.margin(1));
			this.layout.x = 4;
			this.layout.y = (GameMenu.menuSprites.height + Layout.margin(1));
			// The viewport spans the full width and is inset by margin(0) at top and bottom.
			this.gameData.viewport.x = 0;
			this.gameData.viewport.y = Layout.margin(0);
			this.gameData.viewport.width = GameCanvas2.screenWidth;
			this.gameData.viewport.height = (GameCanvas2.screenHeight - this.gameData.viewport.y - Layout.margin(0));
			this.gameData.cursor = 0;
		}
	}

	public final void onFocus(boolean focused) {
		if (!focused) {
			// menuSprites must be non-null here; clearing and nulling it makes the next
			// onPause(false) or state 6 or 7 paint reload it.
			GameMenu.menuSprites.clear();
			GameMenu.menuSprites = null;
		}
	}

	/**
	 * Sends the level list back to its first row; pageSize is recomputed on the next
	 * paintLevelList.
	 */
	private void resetFlags() {
		this.scrollDown = false;
		this.scrollUp = false;
		this.firstVisible = 0;
		this.lastVisible = 0;
		this.scrollPos = 0;
		this.pageSize = 0;
	}

	/**
	 * Draws seven centred rows of label, " = " and best time, scrolled by one row per pending
	 * scroll flag, plus marks when rows are hidden above or below.
	 */
	private void paintLevelList(Painter painter) {
		// The label with number 7 is measured as the name column width, and "99999" reserves a
		// five-digit time column.
		String str = new StringBuffer().append(GameCanvas2.texts[37]).append(" ").append(7).append("").toString();
		int nameSize = this.gameData.textRenderer.measure(str.toCharArray(), 1);
		int scoreSize = this.gameData.textRenderer.measure("99999".toCharArray(), 1);
		int sepSize = this.gameData.textRenderer.measure(" = ".toCharArray(), 1);
		// Left edge of the centred rows
		int scorePos = (GameCanvas2.screenWidth >> 1) - (nameSize + scoreSize + sepSize >> 1);

		this.pageCount = 7;
		// Rows that fit in layout.height, capped at seven: height 258 with row pitch 22 gives 11,
		// capped to 7.
		this.pageSize = (this.layout.height / (Layout.sizes[1] + Layout.spacing()));
		if (this.pageSize > this.pageCount) {
			this.pageSize = this.pageCount;
		}
		if (this.scrollDown) {
			// Clamps so the window never passes row seven: pageSize 5 at position 2 stays at 2
			// because 2 + 5 reaches 7.
			if (this.scrollPos + this.pageSize >= this.pageCount) {
				this.scrollPos = (this.pageCount - this.pageSize);
			} else {
				this.scrollPos += 1;
			}
			this.scrollDown = false;
		} else if (this.scrollUp) {
			if (this.scrollPos <= 0) {
				this.scrollPos = 0;
			} else {
				this.scrollPos -= 1;
			}
			this.scrollUp = false;
		}
		this.firstVisible = this.scrollPos;
		this.lastVisible = (this.scrollPos + this.pageSize);

		int y;
		// The title sits one text row plus half of sizes[0] above the first row.
		y = this.layout.y - (Layout.sizes[1] + (Layout.sizes[0] >> 1));
		this.gameData.textRenderer.drawText(GameCanvas2.texts[19],
				0, y, 1, 4, this.gameData.textRenderer.font, painter, (byte)0);

		y = this.layout.y;
		for (int i = this.firstVisible; i < this.lastVisible; i++) {
			str = new StringBuffer().append(GameCanvas2.texts[37]).append(" ").append(i + 1).toString();
			this.gameData.textRenderer.drawText(str, scorePos,
					y, 1, 1, this.gameData.textRenderer.font, painter, (byte)1);
			this.gameData.textRenderer.drawText(" = ", scorePos + nameSize,
					y, 1, 1, this.gameData.textRenderer.font, painter, (byte)1);

			// bestTimes is indexed by row, 0 to 6, matching the seven list rows.
			this.gameData.textRenderer.drawText("" + this.gameData.saveData.bestTimes[i], -(GameCanvas2.screenWidth - (scorePos + nameSize + scoreSize + sepSize)),
					y, 1, 2, this.gameData.textRenderer.font, painter, (byte)1);
			y += Layout.sizes[1] + Layout.spacing();
		}
		// One mark is drawn when rows are hidden above and the other when rows are hidden below,
		// both under the last drawn row.
		if (this.firstVisible != 0) {
			this.gameData.textRenderer.drawText("\u00af",
					(GameCanvas2.screenWidth >> 1) - this.gameData.textRenderer.measure("\u00af".toCharArray(), 1), y,
					0, 1, this.gameData.textRenderer.font, painter, (byte)0);
		}
		if (this.lastVisible != this.pageCount) {
			this.gameData.textRenderer.drawText("\u00ae",
					GameCanvas2.screenWidth >> 1, y, 0, 1, this.gameData.textRenderer.font, painter, (byte)0);
		}
		this.gameData.drawFrame(painter, GameCanvas2.boxWidth, GameCanvas2.boxHeight);
	}
}
