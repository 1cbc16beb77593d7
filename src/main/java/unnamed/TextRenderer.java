/*
 * Renders bitmap-font text inside a TextBox. wrapText splits a string greedily into the lines
 * vector, render picks the window of those lines to show from the box's scroll mode and any
 * pending scroll request, and drawLine copies each glyph's region out of a sprite sheet using
 * per-font offset and width tables. Codes 33 to 126 use the basic tables and higher codes use the
 * extended ones. The constructor fills the static tables, and loadSprites must run before anything
 * is drawn. scrollDown/scrollUp only set flags that the next render consumes, and the static
 * stage/animating fields tie mode-0 scrolling to Hints.text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public final class TextRenderer {

    /**
     * Wrapped lines of the text being rendered.
     */
    private Vector lines;

    /**
     * Indexed by fontIndex + spriteOffset, so each table holds four sheets. Both stay null until
     * loadSprites runs.
     */
    private static Sprite[] glyphSprites = null;
    private static Sprite[] extendedSprites = null;

    /**
     * Shared by all instances. While true, render runs the scroll logic even when the text fits,
     * and mode-0 scrolling past either end moves stage.
     */
    public static boolean animating = false;

    /**
     * Kept between 0 and 4 by render; Strings.values[114 + stage] becomes Hints.text on each
     * change.
     */
    public static int stage = 0;

    /**
     * Glyph tables per font; fonts 0 and 1 are filled in the constructor.
     */
    private static int[][] glyphOffsets = new int[3][];
    /**
     * Width of each basic glyph, used both as the source region width and as the pen advance (plus
     * letterSpacing).
     */
    private static int[][] glyphAdvances = new int[3][];
    public static final int[] fontHeight = new int[3];

    private static int[][] extendedOffsets = new int[3][];
    private static int[][] extendedAdvances = new int[3][];
    private static int[] extendedHeight = new int[3];

    /**
     * Set to font height plus one pixel, e.g. 11 + 1 = 12 for font 0.
     */
    private static int[] lineSpacing = new int[3];

    /**
     * Simple arrow for text scrolling.
     */
    private static char upArrow = 0x00AF;
    /**
     * Both codes are above 126, so they are drawn from the extended tables at entries 48 (upArrow)
     * and 47 (downArrow), code minus 127.
     */
    public static char downArrow = 0x00AE;

    /**
     * Set by render's alignment branch and read by drawScrollIndicator to enable the animated
     * arrows.
     */
    private boolean leftAligned = false;
    /**
     * When true, mode-0 scrolling moves a whole lineStep; otherwise it moves one line.
     */
    private boolean lineScroll = true;
    public boolean pageTurned = false;

    private int scrollMode = 2;
    private int fontIndex = 0;
    private int spriteOffset;

    private boolean scrollingUp = false;
    private boolean scrollingDown = false;
    private int letterSpacing = 1;
    /**
     * firstLine is inclusive and endLine exclusive; lineStep is how many lines fit in the box.
     */
    private int firstLine = 0;
    private int endLine = 0;
    private int lineStep = 0;
    public int scrollOffset = 0;
    private int lineCount = 0;
    /**
     * Spaces advance by this width and, unlike glyphs, add no letterSpacing.
     */
    private int spaceWidth = 5;

    public TextBox params;

    /**
     * Refills the static tables on every construction. lines must exist before reset runs, because
     * reset clears it.
     */
    public TextRenderer() {

        lines = new Vector();

        // Each offset equals the previous offset plus the previous width: glyph 0 sits at x 0 and
        // is 1 wide, so glyph 1 starts at 1, and with width 4 glyph 2 starts at 5.
        int j = 1;

        glyphOffsets[0] = new int[]{
                0, j, j + 4, j + 11, j + 16, j + 22, j + 27, j + 29, j + 31, j + 33, j + 36,
                j + 39, j + 41, j + 44, j + 45, j + 49, j + 52, j + 55, j + 58, j + 61, j + 64, j + 67,
                j + 70, j + 73, j + 76, j + 79, j + 80, j + 82, j + 85,
                j + 88, j + 91, j + 94, j + 101,
                j + 106, j + 110, j + 114, j + 118, j + 122, j + 126, j + 130, j + 134, j + 137, j + 141, j + 145, j + 148, j + 153, j + 157, j + 161, j + 165, j + 170,
                j + 174, j + 178, j + 181, j + 185, j + 190, j + 195, j + 200, j + 205, j + 209, j + 211, j + 215, j + 217, j + 222, j + 225,
                j + 227, j + 230, j + 233, j + 236, j + 239, j + 242, j + 245, j + 248, j + 251, j + 252, j + 254, j + 257, j + 258, j + 263,
                j + 266, j + 269, j + 272, j + 275, j + 277, j + 280, j + 283, j + 286, j + 291, j + 296, j + 300, j + 305, j + 308, j + 311,
                j + 312, j + 315
        };

        glyphAdvances[0] = new int[]{
                1, 4, 7, 5, 6, 5, 2, 2, 2, 3, 3, 2, 3, 1, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 2, 3, 3,
                3, 3, 7,
                5, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 3, 5, 4, 4, 4, 5, 4, 4, 3, 4, 5, 5, 5, 5, 4, 2, 4,
                2, 5, 3, 2, 3, 3, 3, 3, 3, 3, 3, 3, 1, 2, 3, 1, 5, 3, 3, 3, 3, 2, 3, 3, 3, 5, 5, 4, 5, 3, 3, 1, 3, 4
        };
        fontHeight[0] = 11;

        // Indexed by character code - 127; zero where the font has no glyph.
        extendedOffsets[0] = new int[]{
                0, 10, 0, 0, 0, 15, 0, 324, 326, 328,
                330, 332, 0, 270, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 278,
                0, 0, 0, 0, 19, 0, 20, 0, 0, 0,
                0, 0, 3, 0, 24, 284, 287, 290, 295, 28,
                0, 0, 0, 0, 314, 316, 318, 320, 322, 0,
                31, 0, 0, 0, 35, 38, 43, 48, 53, 58,
                63, 68, 75, 79, 83, 87, 91, 95, 98, 101,
                104, 107, 112, 117, 121, 125, 129, 133, 137, 141,
                147, 151, 155, 159, 163, 168, 172, 176, 179, 182,
                185, 189, 192, 195, 200, 203, 206, 209, 212, 216,
                218, 220, 223, 226, 230, 234, 237, 240, 243, 246,
                249, 252, 258, 261, 264, 267, 0, 300, 307
        };

        extendedAdvances[0] = new int[]{
                3, 5, 3, 3, 3, 4, 3, 2, 2, 2, 2, 2, 3, 8, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6, 3, 3,
                3, 3, 1, 3, 4, 3, 3, 3, 3, 3, 7, 3, 4, 3, 3, 5, 5, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 3, 4, 3, 3, 3, 3, 5, 5,
                5, 5, 5, 5, 7, 4, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 5, 4, 4, 3, 3, 3, 4, 3,
                3, 5, 3, 3, 3, 3, 4, 2, 2, 3, 3, 4, 4, 3, 3, 3, 4, 3, 3, 6, 3, 3, 3, 3, 3, 7, 7
        };

        extendedHeight[0] = 11;

        lineSpacing[0] = fontHeight[0] + 1;

        glyphOffsets[1] = new int[]{
                0, j + 1, j + 6, j + 17, j + 25, j + 32, j + 39, j + 41, j + 45, j + 49, j + 53,
                j + 59,j + 61, j + 67, j + 69, j + 73, j + 79, j + 85, j + 91,
                j + 97, j + 104,  j + 110, j + 116, j + 122, j + 128, j + 134,
                j + 136, j + 138, j + 142, j + 147, j + 151, j + 156, j + 167,
                j + 174, j + 181, j + 187, j + 193, j + 199, j + 205, j + 212, j + 219, j + 225,
                j + 231, j + 237, j + 243, j + 251, j + 258, j + 265, j + 272,
                j + 279, j + 286, j + 292, j + 298, j + 305, j + 312, j + 320, j + 327, j + 333,
                j + 340, j + 344, j + 348, j + 352, j + 358, j + 364,
                j + 366, j + 372, j + 378, j + 384, j + 390, j + 396, j + 402, j + 408, j + 414,
                j + 416, j + 421, j + 426, j + 428,
                j + 436, j + 442, j + 448, j + 454, j + 460, j + 465, j + 471, j + 477, j + 483, j + 489, j + 497,
                j + 503, j + 509, j + 515, j + 519, j + 521, j + 525
        };

        glyphAdvances[1] = new int[]{
                2, 5, 11, 8, 7, 7, 2, 4, 4, 4, 6,
                2, 6, 2, 4, 6, 6, 6, 6, 7, 6, 6, 6,
                6, 6, 2, 2, 4, 5, 4, 5, 11, 7, 7, 6,
                6, 6, 6, 7, 7, 6, 6, 6, 6, 8, 7, 7,
                7, 7, 7, 6, 6, 7, 7, 8, 7, 6, 7, 4,
                4, 4, 6, 6, 2, 6, 6, 6, 6, 6, 6, 6,
                6, 2, 5, 5, 2, 8, 6, 6, 6, 6, 5, 6,
                6, 6, 6, 8, 6, 6, 6, 4, 2, 4, 6
        };
        fontHeight[1] = 12;

        extendedOffsets[1] = new int[]{
                0, 15, 0, 0, 0, 24, 0, 506, 508, 510,
                512, 514, 0, 457, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 469,
                0, 0, 0, 0, 28, 0, 30, 0, 0, 0,
                0, 0, 5, 0, 37, 480, 483, 486, 491, 45,
                0, 0, 0, 0, 496, 498, 500, 502, 504, 0,
                0, 0, 0, 49, 57, 63, 70, 77, 84, 91,
                98, 105, 117, 124, 131, 138, 145, 152, 158, 164,
                170, 176, 183, 190, 197, 204, 211, 218, 225, 231,
                240, 247, 254, 261, 268, 274, 280, 287, 293, 299,
                305, 311, 317, 323, 333, 339, 345, 351, 357, 363,
                365, 367, 370, 373, 379, 385, 392, 399, 406, 413,
                420, 425, 433, 439, 445, 451, 0, 0, 0
        };

        extendedAdvances[1] = new int[]{
                5, 9, 5, 5, 5, 4, 5, 2, 2, 2, 2, 2, 5, 12, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 11, 5,
                5, 5, 5, 2, 5, 7, 5, 5, 5, 5, 5, 10, 5, 8, 3, 3, 5, 5, 4, 5, 5, 5, 5, 2, 2, 2, 2, 2, 5, 5, 5, 5, 8, 6,
                7, 7, 7, 7, 7, 7, 12, 7, 7, 7, 7, 7, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 6, 9, 7, 7, 7, 7, 6, 6, 7, 6, 6,
                6, 6, 6, 6, 10, 6, 6, 6, 6, 6, 2, 2, 3, 3, 6, 6, 7, 7, 7, 7, 7, 5, 8, 6, 6, 6, 6, 5, 5, 5
        };

        extendedHeight[1] = 12;

    	lineSpacing[1] = fontHeight[1] + 1;

        reset();
    }

	/**
	 * Must run before render or drawLine, which index these arrays without a null check. It also
	 * replaces params with a new TextBox.
	 */
	public final void loadSprites() {
		params = new TextBox();

		glyphSprites = new Sprite[4];
        glyphSprites[0]	= new Sprite();
        glyphSprites[0].load(15366);
		glyphSprites[1]	= new Sprite();
        glyphSprites[1].load(15362);
		glyphSprites[2]	= new Sprite();
        glyphSprites[2].load(15361);
		glyphSprites[3]	= new Sprite();
        glyphSprites[3].load(15360);

		extendedSprites = new Sprite[4];
        extendedSprites[0]	= new Sprite();
        extendedSprites[0].load(15367);
		extendedSprites[1]	= new Sprite();
        extendedSprites[1].load(15365);
		extendedSprites[2]	= new Sprite();
        extendedSprites[2].load(15364);
		extendedSprites[3]	= new Sprite();
        extendedSprites[3].load(15363);

	}

    /**
     * No range check; font 2's height is 0 because its slot is never set.
     */
    public static int getFontHeight(int fontId) {
        return fontHeight[fontId];
    }

    /**
     * Measures "W<" in font 1 using the current spaceWidth and letterSpacing.
     */
    public final int getSampleWidth() {
        return measureChars(("W" + '<').toCharArray(), 1);
    }

    /**
     * Sums each glyph's width plus letterSpacing, adds spaceWidth for each space, then drops the
     * final letterSpacing. An empty array yields -letterSpacing.
     */
    public final int measureChars(char[] text, int fontId) {
        int ret = 0;
        int ch;
        for (int i = 0; i < text.length; i++) {
            if (text[i] == ' ') {
                ret += spaceWidth;
            } else {
                // Characters above '~' come from the extended table.
                if ((ch = charIndex(text[i])) + 33 <= 126) ret += glyphAdvances[fontId][ch] + letterSpacing;
                else ret += extendedAdvances[fontId][ch - 94] + letterSpacing;
            }
        }
        // Widths 3 and 4 give (3+1)+(4+1)-1 = 8.
        return ret - letterSpacing;

    }

    /**
     * Codes below 33 (including '\n') and above 255 map to 127, which the callers send to extended
     * entry 33.
     */
    private static int charIndex(int ch) {
        if (ch < 33 || ch > 255) return 127;
        return ch - 33;
    }

    /**
     * Uses the fontIndex and spriteOffset fields, so render must set them first.
     */
    private void drawLine(String text, int x, int y) {
        int ch;
        for (int i = 0; i < text.length(); i++) {
        	if ((ch = text.charAt(i)) == ' ')  {
				x += spaceWidth;
				continue;
			}
            ch = charIndex(ch);
            // An index up to 93 means a code up to 126, which is in the basic table.
            if (ch + 33 <= 126) {
                Painter.drawRegion(glyphSprites[fontIndex + spriteOffset],
                        x, y,
                        glyphOffsets[fontIndex][ch], 0,
                        glyphAdvances[fontIndex][ch], fontHeight[fontIndex], 0);
                x += glyphAdvances[fontIndex][ch] + letterSpacing;
            } else {
                // The index becomes code minus 127, e.g. 175 gives 48.
                ch -= 94;
                Painter.drawRegion(extendedSprites[fontIndex + spriteOffset],
                        x, y,
                        extendedOffsets[fontIndex][ch], 0,
                        extendedAdvances[fontIndex][ch], extendedHeight[fontIndex], 0);
                x += extendedAdvances[fontIndex][ch] + letterSpacing;
            }

        }
    }

    /**
     * Wraps the text, chooses the visible lines, applies the alignment bits and draws. Box
     * coordinates are offsets from x and y.
     */
    public final void render(String text, int x, int y, int fId, int alignBits, TextBox p, byte spr_offset) {
        fontIndex = fId;
        spriteOffset = spr_offset;
        scrollMode = p.scrollMode;

        int x0 = x + p.x, y0 = y + p.y;

        // wrapText measures with fontIndex, so that field must be set before this call.
        lineCount = wrapText(text, p);
        // A 40-pixel box with font 0's spacing of 12 gives 40 / 12 = 3 lines.
        lineStep = p.height / lineSpacing[fontIndex];

        // Scroll mode 0 scrolls by lines, 1 by pages, 2 does not scroll.
        if ((scrollMode == 2 || lineCount <= lineStep) && !animating) {
            firstLine = 0;
            endLine = lineCount;
        } else {
            // A pending request is consumed once, and its flag is cleared below.
            if (scrollingDown) {
                if (scrollMode == 0) {
                    // Clamped so the last page stays full: with 10 lines and a step of 3, the
                    // offset stops at 7.
                    if (scrollOffset + lineStep >= lineCount) {
                        scrollOffset = lineCount - lineStep;
                        if (stage < 4 && animating) {
                            pageTurned = true;
                            stage++;
                            Hints.text = Strings.values[114 + stage];
                        }
                    } else {
                        if (lineScroll) {
                            // Paging steps 0, 3, 6, then 9 is clamped to 7.
                            scrollOffset += lineStep;
                            if (scrollOffset + lineStep >= lineCount) scrollOffset = lineCount - lineStep;
                        } else scrollOffset++;
                    }
                } else if (scrollMode == 1 && endLine != lineCount) {
                    // Runs only while endLine has not reached lineCount.
                    if (endLine + lineStep >= lineCount) {
                        firstLine = endLine - 1;
                        endLine = lineCount;
                    } else {
                        firstLine = endLine;
                        endLine = firstLine + lineStep;
                    }
                }
                scrollingDown = false;

            } else if (scrollingUp) {
                if (scrollMode == 0) {
                    if (scrollOffset <= 0) {
                        if (stage > 0) {
                            stage--;
                            Hints.text = Strings.values[114 + stage];
                            // Leaves scrollingDown set for the next render. scrollingUp is cleared
                            // below, so the next call steps down on the previous stage's text.
                            scrollDown();
                        }
                        scrollOffset = 0;
                    } else {
                        if (lineScroll) {
                            scrollOffset -= lineStep;
                            if (scrollOffset <= 0) scrollOffset = 0;
                        } else scrollOffset--;
                    }
                } else if (scrollMode == 1 && firstLine != 0) {
                    if (firstLine - lineStep <= 0) {
                        firstLine = 0;
                        endLine = firstLine + lineStep;
                    } else {
                        endLine = firstLine;
                        firstLine = endLine - lineStep;
                    }
                }
                scrollingUp = false;
            }

            // Mode 0 derives the window from scrollOffset every call.
            if (scrollMode == 0) {
                firstLine = scrollOffset;
                endLine = firstLine + lineStep;
            } else if (firstLine == 0) endLine = firstLine + lineStep;

            // While animating, short or non-scrolling text is still shown whole.
            if ((scrollMode == 2 || lineCount <= lineStep) && animating) {
                firstLine = 0;
                endLine = lineCount;
            }
        }

        // Alignment bits: 1 left, 2 right, 4 horizontal center, 8 vertical center.
        if ((alignBits & 8) > 0) {
            // Uses every wrapped line, not just the visible ones: 2 lines of 12 in a 40-pixel box
            // shift by (40 - 24) >> 1 = 8. Taller text would go negative, so it is held at y + p.y.
            y0 += (p.height - lineCount * lineSpacing[fontIndex]) >> 1;
            if (y0 < y + p.y) y0 = y + p.y;
        }

        // Only the first set bit among 1, 2 and 4 applies. Each branch empties lines so the next
        // wrapText starts fresh.
        if ((alignBits & 1) > 0) {
            int dx = x0, dy = y0;
            leftAligned = true;
            for (int i = firstLine; i < endLine; i++) {
                drawLine((String) lines.elementAt(i), dx, dy);
                dy += lineSpacing[fontIndex];
            }
            // dy now points just below the last drawn line, where the arrows go.
            drawScrollIndicator(dx, dy, p);
            lines.removeAllElements();
        } else if ((alignBits & 2) > 0) {
            int dx = x0, dy = y0;
            leftAligned = false;
            for (int i = firstLine; i < endLine; i++) {
                String subStr = (String) lines.elementAt(i);
                int width = measureChars(subStr.toCharArray(), fontIndex);
                // A 60-pixel line in a 100-pixel box starts at dx + 40.
                drawLine(subStr, dx + p.width - width, dy);
                dy += lineSpacing[fontIndex];
            }
            drawScrollIndicator(dx, dy, p);
            lines.removeAllElements();
        } else if ((alignBits & 4) > 0) {
            int dx = x0, dy = y0;
            leftAligned = false;
            for (int i = firstLine; i < endLine; i++) {
                String subStr = (String) lines.elementAt(i);
                int width = measureChars(subStr.toCharArray(), fontIndex);
                // The same line starts at dx + ((100 - 60) >> 1) = dx + 20.
                drawLine(subStr, dx + ((p.width - width) >> 1), dy);
                dy += lineSpacing[fontIndex];
            }
            drawScrollIndicator(dx, dy, p);
            lines.removeAllElements();
        }


    }

    /**
     * Clears the window, the mode-0 offset, a pending scroll-down and the wrapped lines.
     */
    public final void reset() {
        firstLine = 0;
        endLine = 0;
        scrollOffset = 0;
        scrollingDown = false;
        lines.removeAllElements();
    }

    /**
     * Appends the wrapped lines of source to lines and returns how many this call added. The local
     * lineCount hides the field.
     */
    public final int wrapText(String source, TextBox p) {
        int len = 0;
        int offset = 0;
        String word = "";
        String curStr = "";
        boolean isLineEmpty = true;
        boolean wordBreak = false;
        int lineCount = 0;
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if (ch == ' ') {
                // A word joins the line only if the line still fits when its space is reached.
                // offset records that space so the line can break there.
                if (len <= p.width) {
                    offset = i;
                    curStr = curStr + word;
                }
                len += spaceWidth;
                word = "";
                wordBreak = true;
            } else {
                int idx;
                if ((idx = charIndex(ch)) + 33 <= 126) len += glyphAdvances[fontIndex][idx] + letterSpacing;
                else len += extendedAdvances[fontIndex][idx - 94] + letterSpacing;
            }
            // A newline always ends the line. Otherwise the char joins word, so a space stays as
            // the leading char of the next word.
            if (ch != '\n' && len <= p.width) {
                word = word + ch;
                isLineEmpty = false;
            } else {
                // Break at the last space that fit, or keep the partial word.
                if (ch != '\n' && wordBreak) i = offset;
                else {
                    curStr = curStr + word;
                    if (ch != '\n' && word.length() > 0) i--;
                }
                // When no space fit, the line takes the partial word.
                lines.addElement(curStr);
                curStr = "";
                word = "";
                isLineEmpty = true;
                wordBreak = false;
                len = 0;
                lineCount++;
            }
        }
        // Trailing text forms a final line only if some char was kept after the last break.
        curStr = curStr + word;
        if (!isLineEmpty) {
            lines.addElement(curStr);
            lineCount++;
        }

        return lineCount;
    }

    /**
     * Takes effect on the next render, which also clears the flag.
     */
    public final void scrollDown() {
        scrollingDown = true;
        scrollingUp = false;
    }

    public final void scrollUp() {
        scrollingDown = false;
        scrollingUp = true;
    }

    /**
     * Counts '\n' and '~' bytes before the first '#'.
     */
    public static int countResourceLines(int resourceId) {
        int count = 0;
        char ch;
        byte [] bytes;
        ByteArrayInputStream input;

        bytes = Resources.getBytes(resourceId);

        input = new ByteArrayInputStream(bytes);

        // '~' marks a line break inside an entry; '#' ends the resource.
        while ((ch = (char) input.read()) != '#') {
            if (ch == '\n' || ch == '~') count++;
        }
        return count;
    }

    /**
     * Fills strings from index 0, one entry per line, with each '~' turned into '\n'. The array
     * must have a slot for every line before '#'. Each byte becomes one char.
     */
    public static void loadResourceLines(int resourceId, java.lang.String[] strings) {
        int line = 0;
        char ch;
        byte [] bytes;
        ByteArrayInputStream input;

        bytes = Resources.getBytes(resourceId);

        input = new ByteArrayInputStream(bytes);

        ch = (char) input.read();
        while (ch != '#') {
            strings[line] = "";
            while (ch != '\n' && ch != '\r') {
                if (ch == '~') {
                    strings[line] += '\n';
                } else strings[line] += ch;
                ch = (char) input.read();
            }
            ch = (char) input.read();
            // Skips a second line-end byte, so a "\r\n" pair ends one line instead of producing an
            // empty one.
            if (ch == '\n' || ch == '\r') ch = (char) input.read();
            line++;
        }
    }

    /**
     * Draws up to two arrows centred at yoffset, showing whether lines remain above or below the
     * window.
     */
    private void drawScrollIndicator(int xoffset, int yoffset, TextBox p) {

        if (!p.showArrows) return;

        boolean workaround1 = false;
        boolean workaround2 = false;

        String printStr_old = new String();
        String printStr = new String();

        // Ends up holding downArrow followed by upArrow; this is compared against the built string
        // below.
        String printStr_oldback = new String(printStr);

        printStr_oldback += downArrow;
        printStr_oldback += upArrow;

        // An up arrow shows when lines are hidden above, and a down arrow when lines are hidden
        // below.
        if (firstLine != 0) {
            printStr += upArrow;
            workaround1 = true;
        }

        if (endLine != lineCount) {
            printStr += downArrow;
            workaround2 = true;
        }

        if (!(workaround1 && workaround2)) {
            if (stage <= 4 && animating && leftAligned) {
                // During the animated sequence, arrows are added except up at the very start of
                // stage 0 and down at the end of stage 4.
                if (stage == 0 && scrollOffset <= 0) workaround1 = true;
                if (stage == 4 && endLine == lineCount) workaround2 = true;
                if (!workaround1) printStr += upArrow;
                if (!workaround2) printStr += downArrow;
            }
            // A down-then-up result, or a turned page, is rewritten as up then down.
            if (printStr.equals(printStr_oldback) || pageTurned) {
                printStr_old += upArrow;
                printStr = printStr_old + downArrow;
            }
        }

        int width = measureChars(printStr.toCharArray(), fontIndex);
        int x = xoffset + ((p.width - width) >> 1);
        // The arrows are only drawn with font 0, even though they were measured with the current
        // font.
        if (fontIndex == 0) {
            drawLine(printStr, x, yoffset);
        }
    }

    /**
     * Builds a one-char string by appending ch to an empty string.
     */
    public static String charToString(char ch) {
        String s = new String();
        s += ch;
        return s;
    }

}
