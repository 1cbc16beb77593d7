/*
 * Shared game canvas state plus the menu drawing routines that use it. initialize builds the
 * helpers and loads the string table picked by the MIDlet's Language property. After that, every
 * draw method looks its text up by byte id in the static texts array and ends by calling
 * drawSoftkeys to label the two bottom corners. Menu state such as selection, menuType, menuModel
 * and slots is only read here, so callers must set it before drawing.
 */
package unnamed;

import Project.BenMIDlet;

import java.util.Random;

public final class GameCanvas2 extends Playfield implements
		unnamed.GameCallback {

	public static boolean musicEnabled;

	static {
		new Random();
	}

	public long startTime = 0L;

	public long pauseTime = 0L;

	public long elapsedTime = 0L;

	public int page = 0;

	public boolean menuDrawn;

	/**
	 * Stopped by drawHeader whenever Debug.enabled is set.
	 */
	public Debug sound;

	/**
	 * Display size in pixels, shared statically; every layout calculation here reads it and
	 * initialize passes it to the Painter.
	 */
	public static int screenWidth;

	public static int screenHeight;

	public Painter graphics;

	public Layout textRenderer = new Layout();

	public StreamReader reader;

	/**
	 * Separate frame timer whose frameDelta MainMenuScreen sums to time its splash.
	 */
	public Playfield timer;

	/**
	 * Entries of -1 mark free places; fillSlot writes the current selection into the first one.
	 */
	public byte[] slots;

	/**
	 * Null until loadTexts succeeds, since loadTexts clears it first and an unknown language index
	 * never refills it.
	 */
	public static String[] texts;

	public int stringCount;

	/**
	 * Y of the first row drawn by drawItemList; it persists between calls, so a list type other
	 * than 0 or 1 reuses the previous value.
	 */
	public static int menuTop;

	public static byte buttonA;

	public static byte buttonB;

	public static byte buttonC;

	public static byte buttonD;

	public static byte listStart;

	public static byte listEnd;

	public static byte messageIndex;

	// 0 limits the level selection to the unlocked levels
	public static byte levelMode;

	public static boolean soundEffectsEnabled;

	public byte frameIndex = 0;

	public Layout2 layout;

	/**
	 * Supplies difficulty, unlockedLevel and tutorialDone, so it must be assigned before drawMenu
	 * runs.
	 */
	public SaveData menuModel;

	public static byte firstItem;

	public static byte lastItem;

	public byte menuType;

	/**
	 * Zero-based and counted from the list's first item; drawMenu shows it plus one.
	 */
	public byte selection;

	public String deviceWidth;

	public String deviceHeight;

	public String deviceName;

	public GameCanvas2() {
		new StringBuffer();
		reader = new StreamReader();
		timer = new Playfield();
	}

	public final void initialize() {

		sound = new Debug();

		// Must run before loadLanguage, because loadTexts counts and reads the language file
		// through textRenderer.
		textRenderer.init();

		// Built from the static screen fields, which must already hold the display size.
		graphics = new Painter(screenWidth, screenHeight);
		layout = new Layout2();

		loadLanguage();

	}

	/**
	 * Defaults to English when the property is absent; an unrecognised code leaves
	 * LanguageScreen.selectedIndex at its current value, and that index is what gets loaded.
	 */
	private void loadLanguage() {
		String lan = "en";
		if (BenMIDlet.get_myMidlet().getAppProperty("Language") != null) {
			lan = BenMIDlet.get_myMidlet().getAppProperty("Language");
		}
		if (lan.equals("en")) {
			LanguageScreen.selectedIndex = 0;
		} else if (lan.equals("ita")) {
			LanguageScreen.selectedIndex = 1;
		} else if (lan.equals("esp")) {
			LanguageScreen.selectedIndex = 2;
		} else if (lan.equals("dut")) {
			LanguageScreen.selectedIndex = 3;
		} else if (lan.equals("fra")) {
			LanguageScreen.selectedIndex = 4;
		}
		loadTexts(LanguageScreen.selectedIndex);
	}

	/**
	 * When no entry is -1 nothing is written, so a full list silently drops the selection.
	 */
	public final void fillSlot() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == -1) {
				slots[i] = selection;
				return;
			}
		}
	}

	/**
	 * Sets menuDrawn, clears the whole screen to colour 0 and draws texts[27] starting one
	 * Layout.textHeight above the vertical centre.
	 */
	public final void drawHeader(Painter painter) {
		menuDrawn = true;
		if (Debug.enabled) {
			sound.stop();
		}
		Painter.drawRect(0, 0, screenWidth, screenHeight, 0,
				true);
		textRenderer.drawText(texts[27], 0, (screenHeight >> 1)
				- Layout.textHeight(), 1, 4, textRenderer.defaultLayout, painter,
				(byte) 0);
	}

	/**
	 * Draws the level picker: the menu sprite strip at the top, a title under it, two 0xff00 bars
	 * framing the body, a boxed numbered label in the middle, and arrows only toward levels that
	 * exist.
	 */
	public final void drawMenu(Painter painter) {
		// levelMode 0 caps the choice at unlockedLevel, any other mode at difficulty; with a cap
		// of 3 the right arrow disappears once selection reaches 2.
		byte unlocked = menuModel.difficulty;
		if (levelMode == 0) {
			unlocked = menuModel.unlockedLevel;
		}

		int h = 0;
		Painter.drawRect(0, 0, screenWidth, screenHeight, 0, true);
		// Loaded lazily once and kept in the static GameMenu.menuSprites, which drawItemList
		// shares.
		if (GameMenu.menuSprites == null) {
			GameMenu.menuSprites = new SpriteImage();
			GameMenu.menuSprites.load("/menu_effects.png");
		}
		h = GameMenu.menuSprites.height;
		Painter.drawSprite(GameMenu.menuSprites, 0, 0, 0, 0,
				GameMenu.menuSprites.width, h, 0);

		textRenderer.drawText(texts[54], (screenWidth - textRenderer.stringWidth(
				texts[54].toCharArray(), (byte) 1)) >> 1,
				(Layout.fontHeight((byte) 1) >> 1) + h, 1, 1,
				textRenderer.defaultLayout, painter, (byte) 0);

		// Bars are an eighth of a font height thick; the upper one sits two font heights below the
		// sprite, the lower one two font heights above the bottom edge.
		Painter
				.drawRect(
						0,
						(Layout.fontHeight((byte) 1) << 1) + h,
						screenWidth,
						Layout.fontHeight((byte) 1) >> 3,
						0xff00, true);
		Painter
				.drawRect(
						0,
						screenHeight - (Layout.fontHeight((byte) 1) << 1),
						screenWidth,
						Layout.fontHeight((byte) 1) >> 3,
						0xff00, true);

		// Measured with 10 as the number, the widest label shown, so the box keeps one size as the
		// selection changes.
		int maxW = textRenderer.stringWidth((texts[37] + " " + 10).toCharArray(),
				(byte) 1);
		String s2 = texts[37] + " " + (selection + 1);
		// Shifted right by half a "W" inside the box, and down by h/2 to centre it in the area
		// below the sprite.
		textRenderer.drawText(s2, ((screenWidth - maxW) >> 1)
				+ (textRenderer.stringWidth("W".toCharArray(), (byte) 1) >> 1),
				((screenHeight) >> 1) - (Layout.fontHeight((byte) 1) >> 1)
						+ h / 2, 1, 1, textRenderer.defaultLayout,
				painter, (byte) 1);

		// The outline is padded 4 px on each side and 2 px above and below the text line; maxW 60
		// gives a 68 px wide frame.
		Painter
				.drawRect(
						((screenWidth - maxW) >> 1) - 4,
						((screenHeight) >> 1)
								- (Layout.fontHeight((byte) 1) >> 1) - 2
								+ h / 2, maxW + 8,
								Layout.fontHeight((byte) 1) + 4,
								0xff00, false);
		// Each arrow sits 2 px outside the frame plus one "W" width further out.
		if (selection > 0)
			textRenderer.drawText("<", (((screenWidth - maxW) >> 1)) - 4 - 2
					- textRenderer.stringWidth("W".toCharArray(), (byte) 1),
					((screenHeight) >> 1) - (Layout.fontHeight((byte) 1) >> 1)
							+ h / 2, 1, 1, textRenderer.defaultLayout,
					painter, (byte) 1);
		if (selection < unlocked - 1)
			textRenderer.drawText(">", (((screenWidth - maxW) >> 1)) - 4 + maxW + 8 + 2
					+ textRenderer.stringWidth("W".toCharArray(), (byte) 1),
					((screenHeight) >> 1) - (Layout.fontHeight((byte) 1) >> 1)
							+ h / 2, 1, 1, textRenderer.defaultLayout,
					painter, (byte) 1);

		drawSoftkeys(painter, firstItem, lastItem);

	}

	/**
	 * Draws texts[start..end] inclusive as centred rows and highlights the row whose offset from
	 * start equals selection. The firstItem and lastItem parameters shadow the static fields and
	 * serve only as softkey label ids.
	 */
	public final void drawItemList(Painter painter, byte start, byte end,
			byte firstItem, byte lastItem, byte type) {
		int w = 0;
		int h = 0;

		// Row pitch is one and a half font heights; fontHeights[1] of 12 gives rows 18 px apart.
		h = Layout.fontHeights[1] + (Layout.fontHeights[1] >> 1);

		byte startItem = start;
		byte endItem = end;

		if (type == 0) {
			// Type 0 centres the block inside layout and moves it down by half the sprite height.
			// Type 1 centres it on screen and adds one row: 4 rows of 18 on a 320 px screen start
			// at 160 - 36 + 18 = 142.
			menuTop = layout.y + (layout.height >> 1) - (h
					* (end - start + 1) >> 1);
			if (GameMenu.menuSprites == null) {
				GameMenu.menuSprites = new SpriteImage();
				GameMenu.menuSprites.load("/menu_effects.png");
			}
			menuTop += (GameMenu.menuSprites.height / 2);
		} else {
			if (type == 1) {
				menuTop = (screenHeight >> 1)
						- (h * (end - start + 1) >> 1) + h;
			}
		}
		for (byte i = startItem; i <= endItem; i++) {
			final byte itemIndex = (byte) (i - startItem);
			String t = texts[i];
			// Entries 24 and 34 get a suffix chosen by Debug.enabled: texts[42] when it is set,
			// texts[43] otherwise.
			if (i == 24 || i == 34) {
				if (Debug.enabled) {
					t = t.concat(" " + texts[42]);
				} else {
					t = t.concat(" " + texts[43]);
				}
			}
			if ((i - start) == selection) {

				// For type 1 the bar is screenWidth - 34 wide and centred; otherwise it spans the
				// full width. Its height is one font height, so the gap between rows stays
				// uncovered.
				if (type == 1) {
					int barWidth = screenWidth - 30 - 4;
					Painter
							.drawRect(
									((screenWidth) >> 1)
											- (barWidth >> 1),
									menuTop
											+ itemIndex
											* h,
									barWidth,
									Layout.fontHeights[1],
									0x212202, true);
				} else {
					Painter.drawRect(0, menuTop + itemIndex
							* h, screenWidth,
							Layout.fontHeights[1],
							0x212202, true);
				}
				int strW = textRenderer.stringWidth(
						t.toCharArray(), (byte) 1);
				int xx = (((screenWidth - strW) >> 1));
				textRenderer.drawText(
						"" + t, xx,
						menuTop + itemIndex * h,
						1, 1, textRenderer.defaultLayout,
						painter, (byte) 0);
			} else {
				int strW = textRenderer.stringWidth(
						t.toCharArray(), (byte) 1);
				int xx = (((screenWidth - strW) >> 1));

				// Unselected rows normally use style 1. Style 2 is used for every unselected row
				// while selection is 0, either in menu 7 with the tutorial not done or in menu 6
				// with difficulty 1.
				if (this.menuType == 7 && !this.menuModel.tutorialDone
						&& this.selection == 0) {
					textRenderer.drawText(
							"" + t, xx, menuTop
									+ itemIndex * h, 1, 1,
									textRenderer.defaultLayout,
									painter, (byte) 2);

				} else if (this.menuType == 6
						&& this.menuModel.difficulty == 1
						&& this.selection == 0) {
					textRenderer.drawText(
							"" + t, xx, menuTop
									+ itemIndex * h, 1, 1,
									textRenderer.defaultLayout,
									painter, (byte) 2);

				} else {
					textRenderer.drawText(
							"" + t, xx, menuTop
									+ itemIndex * h, 1, 1,
									textRenderer.defaultLayout,
									painter, (byte) 1);

				}
			}
		}

		drawSoftkeys(painter, firstItem, lastItem);
	}

	/**
	 * Position 1 centres one line vertically. Position 0 places it at three quarters of the height
	 * minus one small-font line (320 px and height 10 give y 230). Any other value leaves y at 0.
	 */
	public final void drawCenteredText(Painter painter, byte msg, byte labelButtonA,
			byte labelButtonB, byte position) {

		int py = 0;

		if (position == 1) {
			py = ((screenHeight - Layout.fontHeight((byte) 1)) >> 1);
		} else if (position == 0) {
			py = (screenHeight >> 1) + (screenHeight >> 2) - Layout.fontHeights[0];
		}

		textRenderer
				.drawText("" + texts[msg], 0, py, 1, 4,
						textRenderer.defaultLayout, painter, (byte) 0);

		drawSoftkeys(painter, labelButtonA, labelButtonB);
	}

	/**
	 * Draws the raw string layoutName inside theLayout, then the title one and a half font heights
	 * above the layout's top; animMode is passed on as the right softkey label id.
	 */
	public final void drawLabeledPanel(Painter painter, byte titleLabel,
			String layoutName, Layout2 theLayout, byte labelButtonA,
			byte animMode, int alignment) {

		textRenderer.drawText(layoutName, 0, 0, 0, alignment,
				theLayout, painter, (byte) 0);

		textRenderer
				.drawText("" + texts[titleLabel], 0, theLayout.y
						- Layout.fontHeight((byte) 1)
						- (Layout.fontHeight((byte) 1) >> 1) + 0, 1, alignment,
						textRenderer.defaultLayout, painter, (byte) 0);

		drawSoftkeys(painter, labelButtonA, animMode);

	}

	/**
	 * Both texts are ids here: texts[msg] fills theLayout and texts[layoutName] is the title above
	 * it, drawn with alignment 4 whatever alignment holds.
	 */
	public final void drawTitleAtLayout(Painter painter, byte layoutName,
			byte msg, Layout2 theLayout, byte labelButtonA,
			byte labelButtonB, int alignment) {

		textRenderer.drawText("" + texts[msg], 0, 0, 0, alignment,
				theLayout, painter, (byte) 0);

		textRenderer
				.drawText("" + texts[layoutName], 0, theLayout.y
						- Layout.fontHeight((byte) 1)
						- (Layout.fontHeight((byte) 1) >> 1), 1, 4,
						textRenderer.defaultLayout, painter, (byte) 0);

		drawSoftkeys(painter, labelButtonA, labelButtonB);

	}

	/**
	 * Label id 10 skips only the black backing box; the label text is still drawn. Each box is the
	 * label width plus 4 px and one small-font line tall, so a 40 px right label on a 240 px
	 * screen gets its box at x 196 and its text at x 198.
	 */
	public final void drawSoftkeys(Painter g, int labelButtonA,
			int labelButtonB) {
		if (labelButtonA != 10) {// texto de A nao e em branco
			Painter.drawRect(0, screenHeight
					- Layout.fontHeights[0], textRenderer.stringWidth(
					texts[labelButtonA].toCharArray(), (byte) 0) + 4, Layout.fontHeights[0],
					0x000000, true);
		}
		if (labelButtonB != 10) {// texto de B nao e em branco
			Painter.drawRect(screenWidth
					- textRenderer.stringWidth(texts[labelButtonB].toCharArray(),
							(byte) 0) - 4, screenHeight
					- Layout.fontHeights[0], textRenderer.stringWidth(
					texts[labelButtonB].toCharArray(), (byte) 0) + 4, Layout.fontHeights[0],
					0x000000, true);
		}

		textRenderer.drawText("" + texts[labelButtonA], 2, screenHeight
				- Layout.fontHeights[0], 0, 1,
				textRenderer.defaultLayout, g, (byte) 0);

		textRenderer.drawText("" + texts[labelButtonB], screenWidth
				- textRenderer.stringWidth(texts[labelButtonB].toCharArray(), (byte) 0) - 2,
				screenHeight - Layout.fontHeights[0], 0, 1,
				textRenderer.defaultLayout, g, (byte) 0);

	}

	/**
	 * Counts the file's lines first to size the array, then fills it; indexes 0 to 4 pick a file
	 * and any other value leaves texts null.
	 */
	public final void loadTexts(byte lang) {
		texts = null;
		switch (lang) {
		case 0:
			this.stringCount = this.textRenderer.countLines("/text_english.txt");
			this.texts = new String[this.stringCount];
			this.textRenderer.loadLines("/text_english.txt", this.texts);
			break;
		case 1:
			this.stringCount = this.textRenderer.countLines("/text_italian.txt");
			this.texts = new String[this.stringCount];
			this.textRenderer.loadLines("/text_italian.txt", this.texts);
			break;
		case 2:
			this.stringCount = this.textRenderer.countLines("/text_spanish.txt");
			this.texts = new String[this.stringCount];
			this.textRenderer.loadLines("/text_spanish.txt", this.texts);
			break;
		case 3:
			this.stringCount = this.textRenderer.countLines("/text_german.txt");
			this.texts = new String[this.stringCount];
			this.textRenderer.loadLines("/text_german.txt", this.texts);
			break;
		case 4:
			this.stringCount = this.textRenderer.countLines("/text_french.txt");
			this.texts = new String[this.stringCount];
			this.textRenderer.loadLines("/text_french.txt", this.texts);
			break;
		}
	}
}
