/*
 * Draws the menu, list and label screens and loads the localized text they use. init builds the
 * sound, text, input, overlay, painter and viewport objects and then calls loadLanguage.
 * loadLanguage reads the "Language" app property, sets LanguageScreen.selected, fills the static
 * strings table, loads the font and loads the two shared sprites. The paint methods draw into a
 * Painter with text looked up by index in strings, and most finish by calling paintSoftKeys. They
 * share selection, screenMode, playerState and the static scroll settings, and paintOptionList
 * writes listTop. screenWidth and screenHeight must be set before init, and init must run before
 * any paint method.
 */
package unnamed;

import Project.BenMIDlet;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

public final class GameMenuScreen extends GameTimer implements GameTables {
	
	public long timeStart = 0;
	public long timeEnd = 0;
	public long elapsedTime = 0;
	public SoundManager soundPlayer;
	public TextRenderer textRenderer;
	public static String[] strings;
	public static Random random = new Random();
	public DataReader inputController;
	public Painter buffer;
	public int stringCount;
	public boolean isActive;
	public GameSettings playerState;
	public byte screenMode;
	public byte selection;
	public int cursor = 0;
	public boolean refreshNeeded;
	public GameTimer overlay;
	public boolean soundWasEnabled;
	public byte state = 0;
	public boolean needsRedraw;
	public byte[] slots;
	public static byte helpTextId;
	public static byte optionStartId;
	public static byte optionEndId;
	public static byte pageBeginId;
	public static byte listStartId;
	public static byte listEndId;
	public static byte ruleId;
	public static byte hintStartId;
	public static byte hintEndId;
	/**
	 * When true, paintOptionList shows only a window of visibleRows entries and draws scroll
	 * arrows.
	 */
	public static boolean scrollable = false;
	public static byte visibleRows = 3;
	/**
	 * Animation step of the selection marker in paintMenu, cycling through 0, 1 and 2.
	 */
	private byte frameIndex;
	public static byte useAltCount;
	public Viewport viewport;
	public String titleText;
	public String subtitleText;
	public String footerText;
	public static PngImage titleSprite;
	public static PngImage itemSprite;
	/**
	 * Y of the first row, recomputed on every paintOptionList call.
	 */
	public static int listTop;
	public static boolean showMenu;
	public static int screenWidth;
	public static int screenHeight;

    
    public GameMenuScreen()
    {
        new StringBuffer();
    }
    

	/**
	 * textRenderer must exist before loadLanguage, which calls its loadFont. The Painter is sized
	 * from the static screen dimensions.
	 */
	public final void init()
	{
		soundPlayer = new SoundManager();
		textRenderer = new TextRenderer();
		loadLanguage();
		inputController = new DataReader();
		overlay = new GameTimer();
		buffer = new Painter(screenWidth, screenHeight);
		viewport = new Viewport();
	}
	
	private void loadLanguage()
	{
		// "en" is the fallback when the property is absent. A code matching none of the five
		// branches leaves LanguageScreen.selected as it was, so the previously selected table is
		// loaded.
		String lang = "en";
		if((((MIDlet)BenMIDlet.getInstance()).getAppProperty("Language")) != null)
			lang = ((MIDlet)BenMIDlet.getInstance()).getAppProperty("Language");
		if(lang.equals("en"))
			LanguageScreen.selected = 0;
		else if(lang.equals("ita"))
			LanguageScreen.selected = 1;
		else if(lang.equals("esp"))
			LanguageScreen.selected = 2;
		else if(lang.equals("dut"))
			LanguageScreen.selected = 3;
		else if(lang.equals("fra"))
			LanguageScreen.selected = 4;
		loadStrings(LanguageScreen.selected);
		textRenderer.loadFont();
		// The sprites are static, so they load once and are then shared; later calls skip loading
		// them.
		if(titleSprite == null)
		{
			titleSprite = new PngImage();
			titleSprite.load(13313);
		}
		if(itemSprite == null)
		{
			itemSprite = new PngImage();
			itemSprite.load(13314);
		}
	}
	
	// Puts the current selection into the first free (-1) slot.
	public final void assignSlot()
	{
		// If no entry is -1, the loop ends without writing anything.
		for(int slot = 0; slot < slots.length; slot++)
		{
			if(slots[slot] == -1)
			{
				slots[slot] = selection;
				break;
			}
		}
	}
	
	public final void paintScreen(Painter g)
	{
		BenMIDlet.getInstance().canvas.resetKeys();
		// The previous state is saved only when sound was on; otherwise soundWasEnabled keeps its
		// earlier value.
		if(SoundManager.soundEnabled)
		{
			soundPlayer.stopSound();
			soundWasEnabled = SoundManager.soundEnabled;
			SoundManager.soundEnabled = false;
		}
		g.drawBox(0, 0, screenWidth, screenHeight, 0, true);
		// y is half the screen height minus one line height, so the text sits just above the
		// vertical middle.
		textRenderer.drawString(strings[27], 0, (screenHeight >> 1) - TextRenderer.getLineHeight(), 1, 4, textRenderer.screenArea, g, (byte)0);
	}

	public final void paintMenu(Painter g)
	{
		// moveX/moveY give seven marker positions, and ix/iy/iw/ih give six source rectangles in
		// itemSprite, indexed as frames 0 to 5.
		short[] moveX = { 63, 98, 130, 165, 204, 200, 148 };
		short[] moveY = { 172, 158, 120, 103, 93,  62,  42 };
		short[] ix = { 91, 53, 0, 71, 55, 91 };
		short[] iy = { 43, 0, 0, 56, 56, 1 };
		short[] iw = { 39, 38, 53, 20, 16, 42 };
		short[] ih = { 44, 56, 65, 20, 16, 42 };
		// The count of filled markers is playerState.scale, or playerState.phase when useAltCount
		// is 0. It must not exceed 7, or the position tables overflow.
		byte useCount = playerState.scale;
		if(useAltCount == 0)
			useCount = playerState.phase;
		g.drawBox(0, 0, screenWidth, screenHeight, 0, true);
		g.drawSprite(titleSprite, (screenWidth - titleSprite.getWidth()) >> 1, 0, 0, 0, titleSprite.getWidth(), titleSprite.getHeight(), 0);
        // Draws frame 4 (16x16) at all seven positions. The x offset subtracts half of how much
        // wider the title is than the screen, so the markers line up with the centred title; for
        // example, a 240-wide title on a 176-wide screen gives 32.
        for(byte i = 0; i < 7; i++)
            g.drawSprite(itemSprite, moveX[i] - ((titleSprite.getWidth() - screenWidth) >> 1), moveY[i], ix[4], iy[4], iw[4], ih[4], 0);
        // Frame 3 (20x20) covers the first useCount markers. It is centred on the 16x16 spot by
        // shifting left and up (20-16)>>1 = 2 pixels.
        for(byte i = 0; i < useCount; i++)
            g.drawSprite(itemSprite, moveX[i] - ((titleSprite.getWidth() - screenWidth) >> 1) - ((iw[3] - iw[4]) >> 1), moveY[i] - ((ih[3] - ih[4]) >> 1), ix[3], iy[3], iw[3], ih[3], 0);
        // Draws the animated frame at the selected position, centred the same way. Frame 0 (39x44)
        // shifts by 11 horizontally and 14 vertically.
        g.drawSprite(itemSprite, moveX[selection] - ((titleSprite.getWidth() - screenWidth) >> 1) - ((iw[frameIndex] - iw[4]) >> 1), moveY[selection] - ((ih[frameIndex] - ih[4]) >> 1), ix[frameIndex], iy[frameIndex], iw[frameIndex], ih[frameIndex], 0);
        // Frame 5 (42x42) is overlaid on the selected marker after the animated frame.
        g.drawSprite(itemSprite, moveX[selection] - ((titleSprite.getWidth() - screenWidth) >> 1) - ((iw[5] - iw[4]) >> 1), moveY[selection] - ((ih[5] - ih[4]) >> 1), ix[5], iy[5], iw[5], ih[5], 0);
        // frameIndex advances once per paint and wraps after 2, so the animation repeats every
        // three paints.
        frameIndex++;
        if(frameIndex >= 3)
            frameIndex = 0;
		// Clears a top band two font-1 lines tall and centres strings[54] in it.
		g.drawBox(0, 0, screenWidth, TextRenderer.getFontHeight(1) << 1, 0, true);
		textRenderer.drawString(strings[54], (screenWidth - textRenderer.getTextWidth(strings[54].toCharArray(), 1)) >> 1, TextRenderer.getFontHeight(1) >> 1, 1, 1, textRenderer.screenArea, g, (byte)0);
		// Page label is strings[37], a space and the 1-based selection, so selection 2 shows page
		// 3.
		String menuPageTitle = new StringBuffer(String.valueOf(strings[37])).append(" ").append(selection + 1).toString();
		// Clears a bottom band one font-0 line plus three font-1 lines tall, covering the page
		// label and the soft keys.
		g.drawBox(0, screenHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(1) << 1) - TextRenderer.getFontHeight(1), screenWidth, TextRenderer.getFontHeight(0) + (TextRenderer.getFontHeight(1) << 1) + TextRenderer.getFontHeight(1), 0, true);
		textRenderer.drawString(menuPageTitle, (screenWidth - textRenderer.getTextWidth(menuPageTitle.toCharArray(), 1)) >> 1, screenHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(1) << 1), 1, 1, textRenderer.screenArea, g, (byte)1);
		// Draws an unfilled box around the page label, 4 pixels wider on each side and 2 pixels
		// beyond the text vertically.
		g.drawBox(((screenWidth - textRenderer.getTextWidth(menuPageTitle.toCharArray(), 1)) >> 1) - 4, screenHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(1) << 1) - 2, textRenderer.getTextWidth(menuPageTitle.toCharArray(), 1) + 8, TextRenderer.getFontHeight(1) + 4, 65280, false);
		// "<" and ">" appear only when another page lies in that direction. Their gap from the
		// label is based on the width of "W".
		if(selection > 0)
			textRenderer.drawString("<", ((screenWidth - textRenderer.getTextWidth(menuPageTitle.toCharArray(), 1)) >> 1) - 2 - (textRenderer.getTextWidth("W".toCharArray(), 1) << 1), screenHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(1) << 1), 1, 1, textRenderer.screenArea, g, (byte)1);
		if(selection < useCount - 1)
			textRenderer.drawString(">", ((screenWidth + textRenderer.getTextWidth(menuPageTitle.toCharArray(), 1)) >> 1) + 2 + textRenderer.getTextWidth("W".toCharArray(), 1), screenHeight - TextRenderer.getFontHeight(0) - (TextRenderer.getFontHeight(1) << 1), 1, 1, textRenderer.screenArea, g, (byte)1);
		paintSoftKeys(g, listStartId, listEndId);
	}
	


	/**
	 * Draws strings[currentOption..maxOption] as a centred list. The highlighted row is the one
	 * whose offset from currentOption equals selection, so selection is relative to currentOption.
	 */
	public final void paintOptionList(Painter g, byte currentOption, byte maxOption, byte skLeft, byte skRight, byte alignment)
	{
		byte current = 0;
		byte max = 0;
		byte size = 0;
		// Row spacing is 1.5 row heights; a 12-pixel row gives a gap of 18.
		int gap = TextRenderer.rowHeights[1]; 
		gap += gap >> 1;
		// Index of the last row inside the scroll window; with visibleRows 3 it is 2.
		byte curLow = (byte) (visibleRows - 1);
		if(scrollable)
		{
			// Only a window of visibleRows entries is shown, scrolled to keep the selection visible.
			if(maxOption >= (currentOption + curLow))
			{
				// Past the last window row, the window slides so the selection stays on the bottom
				// row. For example, currentOption 10, curLow 2 and selection 4 give rows 12 to 14.
				if(selection > curLow)
					current = (byte) (currentOption + (selection - curLow));
				else
					current = currentOption;
				max = (byte) (current + curLow);
			}
			// Alignment 0 centres the window in the viewport. Alignment 1 centres it on the screen
			// and moves it down one gap.
			if(alignment == 0)
				listTop = viewport.offsetY + (viewport.height >> 1) - ((gap * (curLow + 1)) >> 1);
			else if(alignment == 1)
				listTop = ((screenHeight >> 1) - ((gap * (curLow + 1)) >> 1)) + gap;
		}
		else
		{
			current = currentOption;
			max = maxOption;
			// Height covers every entry. For 4 options, gap 18, screen height 208 and alignment 1:
			// 104 - 36 + 18 gives a top of 86.
			if(alignment == 0)
				listTop = viewport.offsetY + (viewport.height >> 1) - (gap * ((maxOption - currentOption) + 1) >> 1);
			else if(alignment == 1)
				listTop = ((screenHeight >> 1) - (gap * ((maxOption - currentOption) + 1) >> 1)) + gap;
		}
		for(byte menuOptionIndex = current; menuOptionIndex <= max; menuOptionIndex++)
		{
			// Row position inside the drawn window, which sets the y as listTop + size * gap.
			size = (byte) (menuOptionIndex - current);
			String menuOptionString = strings[menuOptionIndex];
			// String entries 24 and 34 get a suffix of strings[42] while sound is on, or
			// strings[43] while it is off.
			boolean toggleEnabled = menuOptionIndex == 24 || menuOptionIndex == 34;
			if(toggleEnabled)
			{
				if(SoundManager.soundEnabled)
					menuOptionString = menuOptionString.concat(new StringBuffer(" ").append(strings[42]).toString());
				else
					menuOptionString = menuOptionString.concat(new StringBuffer(" ").append(strings[43]).toString());
			}
			if((menuOptionIndex - currentOption) == selection)
			{
				if(alignment == 1)
				{
					// The highlight bar is screenWidth - 34 wide and centred; boxHeight is used as
					// the width, so a 176-wide screen gives 142.
					int boxWidth = screenWidth - 30;
					int boxHeight = boxWidth - 4;
					g.drawBox((screenWidth >> 1) - (boxHeight >> 1), listTop + (size * gap), boxHeight, TextRenderer.rowHeights[1], 2171394, true);
				}
				else
					g.drawBox(0, listTop + (size * gap), screenWidth, TextRenderer.rowHeights[1], 2171394, true);
				int optionTextWidth = textRenderer.getTextWidth(menuOptionString.toCharArray(), 1); 
				int optionBoxStart = (screenWidth - optionTextWidth);
				optionBoxStart >>= 1;
				textRenderer.drawString(new StringBuffer().append(menuOptionString).toString(), optionBoxStart, listTop + (size * gap), 1, 1, textRenderer.screenArea, g, (byte)0);
			}
			else
			{
				int optionTextWidth = textRenderer.getTextWidth(menuOptionString.toCharArray(), 1); 
				int optionBoxStart = (screenWidth - optionTextWidth);
				optionBoxStart >>= 1;
				// Unselected rows use text style 2 instead of 1 while selection is 0, either in
				// screenMode 7 with playerState.enabled false or in screenMode 6 with
				// playerState.scale 1.
				if((screenMode == 7 && !playerState.enabled && selection == 0) ||
				   (screenMode == 6 && playerState.scale == 1 && selection == 0))
					textRenderer.drawString(new StringBuffer().append(menuOptionString).toString(), optionBoxStart, listTop + (size * gap), 1, 1, textRenderer.screenArea, g, (byte)2);
				else
					textRenderer.drawString(new StringBuffer().append(menuOptionString).toString(), optionBoxStart, listTop + (size * gap), 1, 1, textRenderer.screenArea, g, (byte)1);
			}
		}
		if(scrollable)
		{
			// Arrows mark hidden entries. The down arrow sits one gap below the last window row,
			// and the up arrow sits one gap above listTop.
			if(max < maxOption)
				textRenderer.drawString(TextRenderer.glyphText(TextRenderer.arrowDown), screenWidth >> 1, listTop + (visibleRows * gap), 1, 1, textRenderer.screenArea, g, (byte)1);
			if(current > currentOption)
				textRenderer.drawString(TextRenderer.glyphText(TextRenderer.arrowUp), screenWidth >> 1, listTop - gap, 1, 1, textRenderer.screenArea, g, (byte)1);
		}
		paintSoftKeys(g, skLeft, skRight);
	}
	

	public final void paintCenteredLabel(Painter g, byte labelId, byte skLeft, byte skRight, byte alignment)
	{
		// Any alignment other than 0 or 1 leaves the label at y 0.
		int labelTop = 0;
		if(alignment == 1)
			labelTop = ((screenHeight - TextRenderer.getFontHeight(1)) >> 1);
		else if(alignment == 0)
		{
			// Three quarters down minus one row; for example, height 208 and row 12 give 144.
			labelTop = screenHeight >> 1;
			labelTop += (screenHeight >> 2);
			labelTop -= TextRenderer.rowHeights[0];
		}
		textRenderer.drawString(new StringBuffer().append(strings[labelId]).toString(), 0,
						labelTop, 1, 4,
						textRenderer.screenArea, g, (byte)0);
		paintSoftKeys(g, skLeft, skRight);
	}
	

	public final void paintHeaderLabel(Painter g, byte labelId, String holdSb, Viewport viewport, byte skLeft, byte skRight, int height)
	{
		// holdSb is drawn inside the viewport parameter, which hides the field of the same name.
		// The label goes one and a half font-1 lines above that viewport's top.
		textRenderer.drawString(holdSb, 0, 0, 0, height, viewport, g, (byte)0);
		textRenderer.drawString(new StringBuffer().append(strings[labelId]).toString(), 
					     0, viewport.offsetY - TextRenderer.getFontHeight(1) - (TextRenderer.getFontHeight(1) >> 1), 
					     1, height,
					     textRenderer.screenArea, g, (byte)0);
		paintSoftKeys(g, skLeft, skRight);
	}
	

	public final void paintBoxedLabel(Painter g, byte modeLabelId, byte depthLabelId, Viewport viewport, byte skLeft, byte skRight, int height)
	{
		// Unlike paintHeaderLabel, both texts come from the string table, and the heading passes a
		// fixed 4 instead of height.
		textRenderer.drawString(new StringBuffer().append(strings[depthLabelId]).toString(),
							0, 0, 0, height, viewport, g, (byte)0);
		textRenderer.drawString(new StringBuffer().append(strings[modeLabelId]).toString(), 0,
							viewport.offsetY - TextRenderer.getFontHeight(1) - (TextRenderer.getFontHeight(1) >> 1),
							1, 4,
							textRenderer.screenArea, g, (byte)0);
		paintSoftKeys(g, skLeft, skRight);
	}
	

	public final void paintSoftKeys(Painter g, int skLeft, int skRight)
	{
		// String index 10 skips the background box behind that key.
		if(skLeft != 10)
			g.drawBox(0, screenHeight - TextRenderer.rowHeights[0], 4 + textRenderer.getTextWidth(strings[skLeft].toCharArray(), 0), TextRenderer.rowHeights[0], 0, true);
		if(skRight != 10)
			g.drawBox(screenWidth - textRenderer.getTextWidth(strings[skRight].toCharArray(), 0) - 4, screenHeight - TextRenderer.rowHeights[0], 4 + textRenderer.getTextWidth(strings[skRight].toCharArray(), 0), TextRenderer.rowHeights[0], 0, true);
		// Both labels are drawn even when their background box was skipped.
		textRenderer.drawString(new StringBuffer().append(strings[skLeft]).toString(),
							2, screenHeight - TextRenderer.rowHeights[0], 0, 1,
							textRenderer.screenArea, g, (byte)0);
		textRenderer.drawString(new StringBuffer().append(strings[skRight]).toString(),
						screenWidth - textRenderer.getTextWidth(strings[skRight].toCharArray(), 0) - 2, screenHeight - TextRenderer.rowHeights[0], 0, 1,
						textRenderer.screenArea, g, (byte)0);
	}
	

	public final void loadStrings(byte language)
	{
		// Each branch counts the entries of one resource and then fills an array of exactly that
		// size. A language outside 0 to 4 leaves strings null and stringCount unchanged.
		strings = null;
		switch(language)
		{
			case 0:
				stringCount = TextRenderer.countStrings(9216);
				strings = new String[stringCount];
				TextRenderer.readStrings(9216, strings);
				break;
				
			case 1:
				stringCount = TextRenderer.countStrings(35840);
				strings = new String[stringCount];
				TextRenderer.readStrings(35840, strings);
				break;
				
			case 2:
				stringCount = TextRenderer.countStrings(35841);
				strings = new String[stringCount];
				TextRenderer.readStrings(35841, strings);
				break;
				
			case 3:
				stringCount = TextRenderer.countStrings(9218);
				strings = new String[stringCount];
				TextRenderer.readStrings(9218, strings);
				break;
				
			case 4:
				stringCount = TextRenderer.countStrings(9217);
				strings = new String[stringCount];
				TextRenderer.readStrings(9217, strings);
				break;
		}
	}
}
