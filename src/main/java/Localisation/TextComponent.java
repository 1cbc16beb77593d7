/*
 * Draws text from bitmap font strips, word-wrapping it to a DrawGText box and showing a scrollable
 * window of its lines. Character codes 33 to 126 come from the normal strip at index code minus
 * 33. Codes 127 to 255 come from the special strip at index code minus 127, and other codes below
 * 33 fall to special index 33. DrawString stores font, palette and scroll mode, then GetPos wraps
 * the text into StringTextArray through GetNoOfLinesInString and picks the visible range StartPos
 * to EndPos; one aligned method then draws that range plus scroll arrows and empties the list.
 * Scroll position persists in the instance between calls, ScrollDown and ScrollUp queue one step
 * for the next draw, and loadFontImages must run before anything is drawn. GetNoOfLines and
 * ReadStringArray read '#'-terminated text resources byte by byte.
 */
package Localisation;

import Project.JDisplay;
import Project.JImage;

import java.io.InputStream;
import java.util.Vector;

public class TextComponent
{
	/**
	 * Codes from 33 up to this value are drawn from the normal strip; positions with CharPos + 33
	 * above it go to the special strip.
	 */
	private static final int NORMAL_CHARS_UNICODE_LIMIT = 126;
	private static final int SPACE_CHAR_UNICODE = 32;
	/**
	 * GetCharPos returns this for codes it cannot map, which lands on special-strip index 127 - 94
	 * = 33.
	 */
	private static final int UNKNOWN_CHAR_UNICODE = 127;
	
	private static final int MAX_CHAR_UNICODE = 255;
	
	// Per-font glyph tables: the value at each character position is the
	// x offset (or width) of that character's frame in the font strip image
	public static final int FontNormalArray_X[][] = new int[3][];
	/**
	 * Tables are indexed [font][glyph position]; only fonts 0 and 1 are filled, by the
	 * constructor.
	 */
	public static final int FontNormalArray_WIDTH[][] = new int[3][];
	public static final int FontNormalArray_HEIGHT[] = new int[3];

	public static final int FontSpecialArray_X[][] = new int[3][];
	public static final int FontSpecialArray_WIDTH[][] = new int[3][];
	public static final int FontSpecialArray_HEIGHT[] = new int[3];
	
	/**
	 * Vertical step between wrapped lines: glyph height plus one pixel, so 13 for both filled
	 * fonts.
	 */
	public static final int FontLine_SPACE[] = new int[3];

	/**
	 * Strip slot is FontIndex + mActivePalleteIndex: slot 0 holds the small font and slots 1 to 3
	 * hold the big font in its three colours.
	 */
	public static JImage pJFontStripNormal[] = null;
	public static JImage pJFontStripSpecial[] = null;
	
	/**
	 * Created by loadFontImages.
	 */
	public DrawGText Defaultvalue;

	/**
	 * Bit flags; one horizontal flag may be OR-ed with MIDDLE_ALIGNED for vertical centring.
	 */
	public static final int LEFT_ALIGNED = 0x01;
	public static final int RIGHT_ALIGNED = 0x02;
	public static final int CENTER_ALIGNED = 0x04;
	public static final int MIDDLE_ALIGNED = 0x08;

	public static final int LINE_SCROLLING = 0;
	public static final int PAGE_SCROLLING = 1;
	public static final int SCROLLING_OFF = 2;

	/**
	 * Copied from the DrawGText passed to DrawString before GetPos reads it.
	 */
	public int Scrolling=SCROLLING_OFF;

	/**
	 * Set by DrawString; picks the glyph tables and, together with the palette offset, the strip
	 * image.
	 */
	public int FontIndex = 0;
	// Offset added to FontIndex when picking the strip image to draw from
	public int mActivePalleteIndex;
	
	public static final byte FIRST_PALLETE_INDEX = 0;
	public static final byte SECOND_PALLETE_INDEX = 1;
	public static final byte THIRD_PALLETE_INDEX = 2;

	public boolean TextUpKeyPressed = false;
	public boolean TextDownKeyPressed = false;

	//All the required text variables

	public int Char_Space = 0;
	/**
	 * StartPos and EndPos bound the half-open range of StringTextArray lines that gets drawn; they
	 * persist between calls and drive page scrolling.
	 */
	private int StartPos = 0;
	private int EndPos = 0;
	/**
	 * Number of lines that fit the box height, recomputed by GetPos.
	 */
	private int nRectLine = 0;
	/**
	 * First visible line in line-scrolling mode, kept within 0 to nTextLines - nRectLine.
	 */
	private int lineScroll = 0;

	public int nTextLines = 0;
	public int NoOfPages = 0;
	public int CurrentLineNo = 0;
	public int CurrentPageNo = 0;
	/**
	 * Pixel advance used for a space character instead of a glyph; Char_Space is added after every
	 * drawn glyph.
	 */
	public int SPACE = 5;

	/**
	 * GetNoOfLinesInString only appends wrapped lines here, so every draw path empties the list
	 * afterwards.
	 */
	public Vector StringTextArray = new Vector();
	public static String TextDisplay[];
	
	public boolean Fill_BorderBoxRect;

	/**
	 * Fills the static glyph tables for fonts 0 and 1, so each new instance rewrites them, then
	 * clears scroll state through reset.
	 */
	public TextComponent()
	{
		//Loading the coords of each index of the image
		FontNormalArray_X[0] = new int[]
		{
			0, 2, 8, 14, 19, 26, 33, 36, 40, 44, 50, 56, 59, 64, 66, 72,
			77, 79, 84, 89, 94, 99, 104, 109, 114, 119, 122, 124, 129,
			134, 139, 144, 151, 157, 163, 169,
			175, 181, 187, 193, 199, 205, 210,
			215, 220, 228, 234, 240, 246, 252,
			258, 264, 270, 276, 282, 290, 296,
			302, 308, 312, 318, 322, 326, 331,
			334, 339, 344, 349, 354, 359, 364,
			369, 374, 376, 381, 386, 388, 396,
			401, 406, 411, 416, 420, 425, 429,
			434, 440, 448, 454, 460, 466, 471,
			473, 478, 485
		};
//height
		FontNormalArray_HEIGHT[0] = 12;
// widths
		FontNormalArray_WIDTH[0] = new int[]
		{
			2, 6, 6, 5, 7, 7, 3, 4, 4, 6, 6, 3, 5, 2, 6, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 3, 2, 5, 5, 5, 5, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6,
			5, 5, 5, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6,
			8, 6, 6, 6, 4, 6, 4, 4, 
			5, 3, 5, 5, 5, 5, 5, 5, 5, 5,
			2, 5, 5, 2, 8, 5, 5, 5, 5, 4, 5, 4, 5,
			6, 8, 6, 6, 6, 
			5, 2, 5, 7, 8
		};

		FontSpecialArray_X[0] = new int[]
		{
			0, 15, 0, 0, 0, 24, 0, 567, 572, 577, 582, 587, 0, 495, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 506, 0, 0, 0, 0, 33, 0, 36, 0, 0, 0, 0, 0,
			7, 0, 43, 516, 521, 526, 534, 
			51, 0, 0, 0, 0, 542, 547, 552, 557, 562, 0, 0, 0, 0,
			55, 63, 70, 77, 84,
			91, 98, 105, 112,
			123, 130, 137, 144,
			151, 158, 165, 172,
			179, 186, 194, 201,
			208, 215, 222, 229,
			236, 243, 250, 257,
			264, 271, 278, 285,
			292, 299, 306, 313,
			320, 327, 334, 341,
			352, 359, 366, 373,
			380, 387, 391, 395,
			400, 405, 412, 419,
			426, 433, 440, 447,
			454, 460, 467, 474,
			481, 488,
			0, 0, 0
		};

		FontSpecialArray_WIDTH[0]=new int[]    
		{
			6, 9, 6, 6, 6, 9, 6, 4, 4, 4, 4, 4, 6, 11, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
			6, 6, 6, 6, 6, 10, 6, 6, 6, 6, 3, 6, 7, 6, 6, 6, 6, 6, 8, 6, 8, 5, 5, 8, 8, 4, 6, 6, 6, 6, 4, 4, 4, 4,
			4, 6, 6, 6, 6, 8, 7, 7, 7, 7, 7, 7, 7, 11, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
			7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 11, 7, 7, 7, 7, 7, 4, 4, 5, 5, 7, 7, 7, 7, 7, 7, 7, 6, 7, 7, 7, 7, 7,
			6, 6, 7
		};


		FontSpecialArray_HEIGHT[0] = 12;
		// 12 + 1 = 13 pixels per line.
		FontLine_SPACE[0] = FontNormalArray_HEIGHT[0] + 1;
//===================big font=====================================
		FontNormalArray_X[1] = new int[]
		{	
			0, 4, 11, 20, 28, 36, 45, 49, 55, 61, 69, 77, 81, 87, 91, 99,
			107, 111, 119, 127, 135, 143, 151, 
			159, 167, 175, 179, 183, 190, 196,
			203, 211, 220, 228, 236, 244, 252,
			260, 268, 276, 284, 288, 296, 304,
			312, 321, 330, 339, 347, 356, 364,
			372, 380, 388, 397, 406, 415, 423,
			432, 438, 446, 452, 457, 463, 467,
			475, 483, 491, 499, 507, 515, 523,
			531, 535, 543, 551, 559, 569, 577,
			585, 593, 601, 608, 616, 622, 630,
			638, 648, 656, 664, 672, 679, 683,
			690, 698
		};

		FontNormalArray_HEIGHT[1] = 12;

		FontNormalArray_WIDTH[1] = new int[]
		{
			4, 7, 9, 8, 8, 9, 4, 6, 6, 8, 8, 4, 6, 4, 8, 8, 4, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4,
			7, 6, 7, 8, 9, 8, 8, 8, 8, 8, 8, 8, 8, 4, 8, 8, 8, 9, 9, 9,
			8, 9, 8, 8, 8, 8, 9, 9, 9, 8, 9, 6,
			8, 6, 5, 6, 4, 8, 8, 8, 8, 8, 8,
			8, 8, 4, 8, 8, 8, 10, 8, 8, 8, 8,
			7, 8, 6, 8, 8, 10, 8, 8, 8, 7, 4,
			7, 8, 9
		};
		FontSpecialArray_X[1] = new int[]
		{
			0, 17, 0, 0, 0, 27, 0, 639, 643, 647, 
			651, 655, 0, 566, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 578, 0, 0,
			0, 0, 37, 0, 41, 0, 0, 0, 0, 0, 8, 0, 49, 589, 595, 601,
			610, 58, 0, 0, 0, 0, 619, 623, 627, 631,
			635, 0, 0, 0, 0, 63, 72, 80, 88, 96, 104,
			112, 120, 128, 140, 148, 156, 164, 172,
			180, 188, 196, 204, 212, 221, 229, 237,
			245, 253, 261, 269, 277, 285, 293, 301,
			309, 317, 325, 333, 341, 349, 357, 365,
			373, 381, 389, 401, 409, 417, 425, 433, 441,
			446, 451, 457, 463, 471, 479, 487, 495, 503,
			511, 519, 526, 534, 542, 550, 558, 0, 0, 0
		};

		FontSpecialArray_WIDTH[1]=new int[]    
		{
			8, 10, 8, 8, 8, 10, 8, 4, 4, 4, 4, 4, 8, 12, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 11, 8, 8, 8, 8, 4, 8, 8, 8, 8, 8, 8, 8, 9, 8, 9, 6, 6, 9, 9, 5, 8, 8, 8, 8, 4, 4, 4, 4,
			4, 8, 8, 8, 8, 9, 8, 8, 8, 8, 8, 8, 8, 12, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 12, 8, 8, 8, 8, 8, 5, 5, 6, 6, 8, 8, 8, 8, 8, 8, 8, 7, 8, 8, 8, 8, 8,
			8, 8, 8
		};

		FontSpecialArray_HEIGHT[1] = 12;
		FontLine_SPACE[1] = FontNormalArray_HEIGHT[1] + 1;

		reset();
	}

	/**
	 * Must run before DisplayString, which reads the strip arrays; the big-font strips sit at
	 * slots 1 to 3 so that FontIndex 1 plus a palette index of 0 to 2 picks a colour.
	 */
	public void loadFontImages()
	{
		Defaultvalue = new DrawGText();

		// Small font
		pJFontStripNormal = new JImage[4];
		pJFontStripNormal[0] = new JImage();
		pJFontStripNormal[0].load("/small_font.png", null);
		
		// Big font, one strip per colour
		pJFontStripNormal[1] = new JImage();
		pJFontStripNormal[1].load("/big_font_white.png", null);
		
		pJFontStripNormal[2] = new JImage();
		pJFontStripNormal[2].load("/big_font_green.png", null);
		
		pJFontStripNormal[3] = new JImage();
		pJFontStripNormal[3].load("/big_font_gray.png", null);

		pJFontStripSpecial = new JImage[4];
		
		// Small font symbols
		pJFontStripSpecial[0] = new JImage();
		pJFontStripSpecial[0].load("/small_sym.png", null);
		
		// Big font symbols, one strip per colour
		pJFontStripSpecial[1] = new JImage();
		pJFontStripSpecial[1].load("/big_sym_white.png", null);
		
		pJFontStripSpecial[2] = new JImage();
		pJFontStripSpecial[2].load("/big_sym_green.png", null);
		pJFontStripSpecial[3] = new JImage();
		pJFontStripSpecial[3].load("/big_sym_gray.png", null);
		}


	/**
	 * Font numbers passed as FontType; the glyph tables hold entries only for fonts 0 and 1.
	 */
	public interface FONTTYPE
	{
		int FONT_0 = 0;
		int FONT_1 = 1;
		int FONT_2 = 2; 
		int FONT_3 = 3; 
		int MAX_FONTS = 4;
	}

	public int GetNoOfLinesFit(int height, int font)
	{
		// Integer division; for font 0 a height of 100 gives 100 / 13 = 7 lines.
		return (height / FontLine_SPACE[font]);
	}

	public int GetNormalFontHeight(int Font)
	{
		return FontNormalArray_HEIGHT[Font];
	}

	public int SpaceBetweenMenuOptions()
	{
		return 0;
	}

	public int GetHeightOffset()
	{
		return 1;
	}

	public int GetFontWidth(int fontType)
	{
		// Sums the two glyph widths with one Char_Space between them.
		return GetTextWidth("W<".toCharArray(),fontType);
	}

	/**
	 * Adds each glyph width plus Char_Space, and SPACE for each space, then drops one trailing
	 * Char_Space; "A B" gives w(A) + Char_Space + 5 + w(B), and an empty array yields -Char_Space.
	 */
	public int GetTextWidth(char text_array[], int font_type)
	{
		int text_width = 0;
		
		for (int i = 0; i < text_array.length; i++)
		{
			if (text_array[i] == SPACE_CHAR_UNICODE)
				text_width += SPACE;
			else
			{
				int CharPos = GetCharPos(text_array[i]);
				// 'A' (65) gives CharPos 32 and passes since 65 <= 126; code 200 gives CharPos 167
				// and special index 167 - 94 = 73.
				if (CharPos + 33 <= NORMAL_CHARS_UNICODE_LIMIT)
					text_width += FontNormalArray_WIDTH[font_type][CharPos] + Char_Space;
				else
				{
					text_width += FontSpecialArray_WIDTH[font_type][CharPos - 94] + Char_Space;
				}
			}
		}
		return text_width - Char_Space;
	}

	/**
	 * Returns code - 33 for codes 33 to 255, else 127; callers send positions up to 93 to the
	 * normal strip and subtract 94 for the special strip.
	 */
	public int GetCharPos(int unicode)
	{
		int CPos=0;
		if ((unicode < 33) || (unicode > MAX_CHAR_UNICODE))
			CPos = UNKNOWN_CHAR_UNICODE;
		else
			CPos = unicode - 33;
		
		return CPos;
	}
	

	/**
	 * Draws one line glyph by glyph from xPosition, advancing by each glyph width plus Char_Space,
	 * or by SPACE for a space; it does no wrapping.
	 */
	public void DisplayString(String StrBuf, int xPosition, int yPosition,JDisplay g)
	{
		int unicode = 0;
		int CharPos = 0;
		
		for (int i = 0; i < StrBuf.length(); i++)
		{
			unicode = StrBuf.charAt(i);
			if (unicode == SPACE_CHAR_UNICODE)
				xPosition += SPACE;
			else
			{
				//This is where is needs to get char pos in the normal strip
				CharPos = GetCharPos(unicode);
								if (CharPos + 33 <= NORMAL_CHARS_UNICODE_LIMIT)
				{
					pJFontStripNormal[FontIndex].setActivePalette(mActivePalleteIndex);
					// The strip image is picked by FontIndex + mActivePalleteIndex while the
					// source rectangle comes from the FontIndex tables, so all colour strips of a
					// font are read with the same glyph rectangles.
					g.drawImage(pJFontStripNormal[FontIndex + mActivePalleteIndex], xPosition, 

					yPosition, FontNormalArray_X[FontIndex][CharPos],
						0, FontNormalArray_WIDTH[FontIndex][CharPos], 

						FontNormalArray_HEIGHT[FontIndex], 0, 1);

					xPosition += FontNormalArray_WIDTH[FontIndex][CharPos] + Char_Space;
					
					
				}
				else
				{
					pJFontStripSpecial[FontIndex].setActivePalette(mActivePalleteIndex);
					// Rebases the position into the special table, so that code 127 maps to index
					// 0.
					CharPos -= 94;
					
					g.drawImage(pJFontStripSpecial[FontIndex + mActivePalleteIndex], xPosition, 

					yPosition, FontSpecialArray_X[FontIndex][CharPos],
						0, FontSpecialArray_WIDTH[FontIndex][CharPos], 

						FontSpecialArray_HEIGHT[FontIndex], 0, 1);
				

				    xPosition += FontSpecialArray_WIDTH[FontIndex][CharPos] + Char_Space;
				}
			}
		}

		
	}

	/**
	 * Font, palette and scroll mode must be stored before GetPos, because line wrapping measures
	 * with FontIndex and the visible range depends on Scrolling.
	 */
	public void DrawString(String StrBuf, int xPos, int yPos, int FontType, int alignment, DrawGText TextVariable,
		JDisplay g, byte aActivePalleteIndex)
	{
		FontIndex = FontType;
		mActivePalleteIndex = aActivePalleteIndex;

		Scrolling=TextVariable.Scrolling;
		//Adds on the text box offsets from the top left of the screen
		xPos += TextVariable.TextBox_X;
		yPos += TextVariable.TextBox_Y;

		//Splits the text into lines and works out the visible range
		GetPos(StrBuf, TextVariable);

		//
		// Vertically center aligning text here
		//
		if ((alignment & MIDDLE_ALIGNED) > 0)
		{
			int vBoxTop = yPos;
			// Example: a box 100 high with three lines of font 0 gives (100 - 39) >> 1 = 30 pixels
			// down; text taller than the box gives a negative offset, which the clamp below
			// undoes.
			yPos += (TextVariable.TextBox_H - (nTextLines * FontLine_SPACE[FontIndex])) >> 1;

			if (yPos < vBoxTop)
				yPos=vBoxTop;
		}

		//
		// Finalized string coordinates, now drawing them
		//
		if ((alignment & LEFT_ALIGNED) > 0)
		{
			// Flags are tested left, right, then center, so the first set one wins when several
			// are combined.
			LeftAligned(StrBuf, xPos, yPos, TextVariable, g);
		}
		else if ((alignment & RIGHT_ALIGNED) > 0)
		{
			RightAligned(StrBuf, xPos, yPos, TextVariable, g);
		}
		else if ((alignment & CENTER_ALIGNED) > 0)
		{
			CenterAligned(StrBuf, xPos, yPos, TextVariable, g);
		}
	}

	/**
	 * Centres each visible line inside TextBox_W, then draws the arrows 5 pixels above the next
	 * line position.
	 */
	public void CenterAligned(String StrBuf, int xPos, int yPos, DrawGText TextVariable,JDisplay g)
	{
		String StrTemp;
		int SizeOfStr = 0;
		int XPOS;

		for (int i = StartPos; i < EndPos; i++)
		{
			StrTemp = (String) StringTextArray.elementAt(i);
			SizeOfStr = GetTextWidth(StrTemp.toCharArray(), FontIndex);
			// Example: a box 240 wide and a 100-pixel line give (240 - 100) >> 1 = 70 pixels from
			// xPos.
			XPOS = (TextVariable.TextBox_W - SizeOfStr) >> 1;
			XPOS += xPos;
			DisplayString(StrTemp, XPOS, yPos,g);
			yPos += FontLine_SPACE[FontIndex];
		}
		ScrollingTraingle(xPos, yPos - 5, TextVariable,g);

		// Clearing is needed because the next GetPos appends a fresh wrap of the text.
		StringTextArray.removeAllElements();
	}

	public void RightAligned(String StrBuf, int xPos, int yPos, DrawGText TextVariable,JDisplay g)
	{
		String StrTemp;
		int SizeOfStr = 0;
		int XPOS;

		for (int i = StartPos; i < EndPos; i++)
		{
			StrTemp = (String) StringTextArray.elementAt(i);
			SizeOfStr = GetTextWidth(StrTemp.toCharArray(), FontIndex);
			// The line's right edge lands on xPos + TextBox_W.
			XPOS = (TextVariable.TextBox_W - SizeOfStr) + xPos;
			DisplayString(StrTemp, XPOS, yPos,g);
			yPos += FontLine_SPACE[FontIndex];
		}

		ScrollingTraingle(xPos, yPos, TextVariable,g);

		StringTextArray.removeAllElements();
	}

	/**
	 * All lines start at xPos; the arrows go directly below the last drawn line.
	 */
	public void LeftAligned(String StrBuf, int xPos, int yPos, DrawGText TextVariable,JDisplay g)
	{
		String StrTemp;
		for (int i = StartPos; i < EndPos; i++)
		{
			StrTemp = (String) StringTextArray.elementAt(i);
			DisplayString(StrTemp, xPos, yPos,g);
			yPos += FontLine_SPACE[FontIndex];
		}
		
		ScrollingTraingle(xPos, yPos, TextVariable,g);

		StringTextArray.removeAllElements();
	}

	/**
	 * Each call re-wraps the text and applies at most one queued scroll step. Scrolling applies
	 * only when a mode is set and the text has more lines than fit; otherwise every line is shown.
	 */
	public void GetPos(String StrBuf, DrawGText TextVariable)
	{
		nTextLines = GetNoOfLinesInString(StrBuf, TextVariable);
		nRectLine = TextVariable.TextBox_H / FontLine_SPACE[FontIndex];
		// A queued key flag is cleared only inside this branch, so a press made while the text
		// fits stays pending.
		if ((Scrolling != SCROLLING_OFF) && (nTextLines > nRectLine))
		{
			if (TextDownKeyPressed)
			{
				if (Scrolling == LINE_SCROLLING)
				{
					if ((lineScroll + nRectLine) >= nTextLines)
					{
						lineScroll = (nTextLines - nRectLine);
					}
					else
						++lineScroll;
				}
				else if ((Scrolling == PAGE_SCROLLING) && (EndPos != nTextLines))
				{
					if ((EndPos + nRectLine) >= nTextLines)
					{
						// Example with 10 lines and 4 per page: pages run 0-4 and then 4-8, then 8
						// + 4 >= 10 gives StartPos 7 and EndPos 10, so the last page repeats the
						// previous page's final line.
						StartPos = EndPos -1;
						EndPos = nTextLines;
					}
					else
					{
						StartPos = EndPos;
						EndPos = StartPos + nRectLine;
					}
				}
				TextDownKeyPressed = false;
			}
			else if (TextUpKeyPressed)
			{
				if (Scrolling == LINE_SCROLLING)
				{
					if (lineScroll <= 0)
						lineScroll = 0;
					else
						--lineScroll;
				}
				else if ((Scrolling == PAGE_SCROLLING) && (StartPos != 0))
				{
					// From StartPos 7 with 4 per page, the steps go to 3-7 and then, since 3 - 4
					// <= 0, to 0-4.
					if ((StartPos - nRectLine) <= 0)
					{
						StartPos = 0;
						EndPos = StartPos + nRectLine;
					}
					else
					{
						EndPos = StartPos;
						StartPos = EndPos - nRectLine;
					}
				}
				TextUpKeyPressed = false;
			}
			if (Scrolling == LINE_SCROLLING)
			{
				StartPos = lineScroll;
				EndPos = StartPos + nRectLine;
			}
			else
			{
				// Page mode keeps positions from earlier calls; only the first page is rebuilt
				// here, which also sets EndPos after reset has left it at 0.
				if (StartPos == 0)
					EndPos = StartPos + nRectLine;
			}
		}
		else
		{
			StartPos = 0;
			EndPos = nTextLines;
		}
		
	}

	/**
	 * Clears the scroll position and the buffered lines so the next text starts from its first
	 * line.
	 */
	public void reset()
	{
		StartPos = 0;
		EndPos = 0;
		lineScroll = 0;
		TextDownKeyPressed = false;
		StringTextArray.removeAllElements();
	}

	/**
	 * Word-wraps the text to TextBox_W, appending each line to StringTextArray, and returns the
	 * line count. SizeOfStr is the current line width, strTempBuf the word being read,
	 * strDisplayBuf the words already accepted, and SpacePos the last space reached while the line
	 * still fitted.
	 */
	public int GetNoOfLinesInString(String StrBuf, DrawGText TextVariable)
	{
		int SizeOfStr = 0;
		int unicode = 0;
		int CharPos = 0;
		int SpacePos = 0;
		char tempChar = '\0';

		String strTempBuf = "";
		String strDisplayBuf = "";
		boolean StringComplete = false;
		boolean StringSplit = false;
		int NoLines = 0;

		
		for (int i = 0; i < StrBuf.length(); i++)
		{
			unicode = StrBuf.charAt(i);
			tempChar = (char) unicode;

			if (unicode == SPACE_CHAR_UNICODE)
			{
				//If we are not going to exceed the rectangle width
				if (SizeOfStr <= TextVariable.TextBox_W)
				{
					SpacePos = i;
					strDisplayBuf += strTempBuf;
				}
				//Increases size so far by space size and stores string before space
				SizeOfStr += SPACE;
				strTempBuf = "";
				StringSplit = true;
			}
			else
			{
				// Codes outside 33 to 255, including '\n', take the width at special index 33
				// (CharPos 127 - 94).
				CharPos = GetCharPos(unicode);
				if (CharPos + 33 <= NORMAL_CHARS_UNICODE_LIMIT)
					
					SizeOfStr += FontNormalArray_WIDTH[FontIndex][CharPos] + Char_Space;
				else
					SizeOfStr += FontSpecialArray_WIDTH[FontIndex][CharPos - 94] + Char_Space;
			}
			
			// Example with Char_Space 0, every glyph 5 wide, SPACE 5, a box 20 wide and text "ab
			// cd": the space at index 2 records SpacePos 2 at width 10, 'c' reaches 20 and 'd'
			// reaches 25, so "ab" is emitted and reading resumes at index 3.
			if ((tempChar == '\n') || (SizeOfStr > TextVariable.TextBox_W))
			{
				// A word wider than the box is broken between characters here rather than at a
				// space.
				if ((tempChar == '\n') || (!StringSplit))
				{
					// Newline or no space to break at: keep what has been read so far
					strDisplayBuf += strTempBuf;
					// The character that overflowed starts the next line
					if ((tempChar != '\n') && (strTempBuf.length() > 0))
						--i;
				}
				else
				{
					// Break at the last space and continue from there
					i = SpacePos;
				}
				// The newline or the overflowing character itself is never added to the emitted
				// line.
				StringTextArray.addElement(strDisplayBuf);
				strDisplayBuf = "";
				strTempBuf = "";
				StringComplete = false;
				StringSplit = false;
				SizeOfStr = 0;
				++NoLines;
			}
			else
			{
				// Reached for every character that causes no break, so each space is kept as the
				// first character of the word that follows it.
				strTempBuf += tempChar;
				StringComplete=true;
			}
		}

		strDisplayBuf += strTempBuf;
		// Only text read since the last break is emitted, so an empty string, or one ending in a
		// break, adds no extra line.
		if (StringComplete)
		{
			StringTextArray.addElement(strDisplayBuf);
			++NoLines;
		}

		return NoLines;
	}

	/**
	 * Queues one step; GetPos applies and clears it on the next draw.
	 */
	public void ScrollDown()
	{
		TextDownKeyPressed = true;
		TextUpKeyPressed = false;
	}

	public void ScrollUp()
	{
		TextDownKeyPressed = false;
		TextUpKeyPressed = true;
	}

	/*
	 * Counts the lines ('\n' or '~') of a text resource up to the '#' terminator
	 */
	public int GetNoOfLines(String fileName)
	{
		int noOfLines = 0;
		InputStream iInputStream;
		char readChar;
		int Data;
		
		// If the resource is missing, getResourceAsStream returns null, the read throws, and the
		// exception is swallowed, so 0 is returned.
		iInputStream = getClass().getResourceAsStream(fileName);
		try
		{
			readChar = 0;
			Data = 0;
			
			// Each byte is cast straight to a char, so bytes map to codes 0 to 255 with no charset
			// decoding.
			Data = iInputStream.read();
			readChar = (char) Data;
			
			// Counting stops at the first '#' or at end of data, so a last line with no '\n' or
			// '~' after it is not counted.
			while (((readChar) != '#') && (Data != -1))
			{
				if (((readChar) == '\n') || ((readChar) == '~'))
				{
					++noOfLines;
				}
				Data = iInputStream.read();
				readChar = ((char) Data);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (iInputStream != null)
					iInputStream.close();
			}
			catch (Exception e)
			{
			}
		}

		return noOfLines;
	}


	/*
	 * Reads the lines of a text resource up to the '#' terminator into string_Array;
	 * '~' inside a line becomes a line break
	 */
	public void ReadStringArray(String fileName, String string_Array[])
	{
		char readChar = 0;
		InputStream iInputStream;
		int Data;

		// string_Array must already have a slot for every line; an index past its end throws, is
		// caught, and stops reading with earlier entries kept.
		iInputStream = getClass().getResourceAsStream(fileName);
		try
		{
			Data = iInputStream.read();
			readChar = (char) Data;
			int j;
			j = 0;
			// '#' is checked only at the start of a line, so a '#' inside a line is kept as text.
			while ((readChar != '#') && (Data != -1))
			{
				string_Array[j] = "";
				while ((readChar != '\n') && (readChar != '\r') && (Data != -1))
				{
					if (readChar == '~')
						string_Array[j] += '\n';
					else
						string_Array[j] += readChar;
					Data = iInputStream.read();
					readChar = (char) Data;
				}
				// Skips the break character; a second '\n' or '\r' right after it is also skipped,
				// so a "\r\n" pair counts as one break.
				Data = iInputStream.read();
				readChar = (char) Data;
				if ((readChar == '\n') || (readChar == '\r'))
				{
					Data = iInputStream.read();
					readChar = (char) Data;
				}
				j++;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (iInputStream != null)
					iInputStream.close();
			}
			catch (Exception e)
			{
			}
		}
	}




	public static char ascii1 = 0xAF;
	public static char ascii2 = 0xAE;

	/**
	 * Centres the arrow string in the box width at yPos; ascii1 marks hidden lines above the
	 * window (StartPos != 0) and ascii2 hidden lines below (EndPos != nTextLines). With neither,
	 * the empty string draws nothing.
	 */
	public void ScrollingTraingle(int xPos, int yPos, DrawGText TextVariable, JDisplay g)
	{
		if(TextVariable.bShowArrows)
		{
			String arrows = new String();
	
			if (StartPos != 0)
			{
				//Uses glyphs from the special font strip
				arrows += ascii1;
			}
			if (EndPos != nTextLines)
			{
				arrows += ascii2;
			}
	
			xPos += (TextVariable.TextBox_W - GetTextWidth(arrows.toCharArray(), FontIndex)) >> 1;
			DisplayString(arrows, xPos, yPos,g);
		}	
	}

	/**
	 * Wraps one character in a one-character string.
	 */
	public String getArrowString(char arrow)
	{
		String arrowString = new String();
		arrowString += arrow;
		return arrowString;
	}

}
