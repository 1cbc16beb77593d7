/*
 * Renders text from bitmap font sheets with word wrapping, alignment and scrolling. Each font
 * index has tables of source offsets and widths. Characters 33 to 126 come from a narrow sheet and
 * all others from a wide sheet. loadSprites must run before draw so that the sheets and layout
 * exist. draw wraps the string with wrapLines, picks the visible window from the scroll requests
 * set by requestNext and requestPrev, and blits each line through drawLine. countLines and
 * loadLines read text resources, where '#' ends the data and '~' marks a forced break.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import Project.OffscreenBuffer;
import Project.PngDecoder;

public final class Metrics
{
  /**
   * For each font index, the x offset of each narrow glyph in its sheet, indexed by character code
   * minus 33.
   */
  private static int[][] srcX = new int[3][];

  private static int[][] glyphWidths = new int[3][];

  /**
   * The constructor fills only indices 0 and 1 of these three-entry tables.
   */
  public static final int[] lineHeights = new int[3];

  /**
   * Despite its name, drawLine uses these entries as the source x of wide glyphs.
   */
  private static int[][] srcY = new int[3][];

  private static int[][] wideWidths = new int[3][];

  private static int[] wideLineHeights = new int[3];

  /**
   * Vertical step between lines: the glyph height plus one pixel.
   */
  private static int[] lineSpacing = new int[3];

  private static PngDecoder[] narrowSheets = (PngDecoder[])null;
  private static PngDecoder[] wideSheets = null;
  public Rect layout;
  /**
   * 2 shows every line, 0 scrolls one line per request and 1 scrolls by page; draw overwrites this
   * from the Rect on every call.
   */
  private int scrollMode = 2;

  /**
   * frame is the sheet row that is blitted, taken from the last argument of draw.
   */
  private int fontIndex = 0; private int frame;
  private boolean scrollUp = false;
  private boolean scrollDown = false;
  /**
   * firstLine and endLine bound the visible window as a half-open range of indices into lines.
   */
  private int charSpacing = 1; private int firstLine = 0; private int endLine = 0;
  private int linesPerPage = 0;
  private int scrollOffset = 0;
  private int lineCount = 0;
  private int spaceWidth = 5;

  private Vector lines = new Vector();
  /**
   * Both arrow characters lie above '~', so they are drawn from the wide sheet.
   */
  private static char upArrowChar = '\u00af';
  public static char downArrowChar = '\u00ae';

  /**
   * Fills the glyph tables for fonts 0 and 1; the sheet images themselves are loaded only by
   * loadSprites.
   */
  public Metrics() {
    srcX[0] = new int[] { 0, 1, 5, 12, 17, 23, 28, 30, 32, 34, 37, 40, 42, 45, 46, 50, 53, 56, 59, 62, 65, 68, 71, 74, 77, 80, 81, 83, 86, 89, 92, 95, 102, 107, 111, 115, 119, 123, 127, 131, 135, 138, 142, 146, 149, 154, 158, 162, 166, 171, 175, 179, 182, 186, 191, 196, 201, 206, 210, 212, 216, 218, 223, 226, 228, 231, 234, 237, 240, 243, 246, 249, 252, 253, 255, 258, 259, 264, 267, 270, 273, 276, 278, 281, 284, 287, 292, 297, 301, 306, 309, 312, 313, 316 };

    glyphWidths[0] = new int[] { 1, 4, 7, 5, 6, 5, 2, 2, 2, 3, 3, 2, 3, 1, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 2, 3, 3, 3, 3, 7, 5, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 3, 5, 4, 4, 4, 5, 4, 4, 3, 4, 5, 5, 5, 5, 4, 2, 4, 2, 5, 3, 2, 3, 3, 3, 3, 3, 3, 3, 3, 1, 2, 3, 1, 5, 3, 3, 3, 3, 2, 3, 3, 3, 5, 5, 4, 5, 3, 3, 1, 3, 4 };

    lineHeights[0] = 11;
    srcY[0] = new int[] { 0, 10, 0, 0, 0, 15, 0, 324, 326, 328, 330, 332, 0, 270, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 278, 0, 0, 0, 0, 19, 0, 20, 0, 0, 0, 0, 0, 3, 0, 24, 284, 287, 290, 295, 28, 0, 0, 0, 0, 314, 316, 318, 320, 322, 0, 31, 0, 0, 0, 35, 38, 43, 48, 53, 58, 63, 68, 75, 79, 83, 87, 91, 95, 98, 101, 104, 107, 112, 117, 121, 125, 129, 133, 137, 141, 147, 151, 155, 159, 163, 168, 172, 176, 179, 182, 185, 189, 192, 195, 200, 203, 206, 209, 212, 216, 218, 220, 223, 226, 230, 234, 237, 240, 243, 246, 249, 252, 258, 261, 264, 267, 0, 300, 307 };

    wideWidths[0] = new int[] { 3, 5, 3, 3, 3, 4, 3, 2, 2, 2, 2, 2, 3, 8, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 6, 3, 3, 3, 3, 1, 3, 4, 3, 3, 3, 3, 3, 7, 3, 4, 3, 3, 5, 5, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 3, 4, 3, 3, 3, 3, 5, 5, 5, 5, 5, 5, 7, 4, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 4, 5, 4, 4, 3, 3, 3, 4, 3, 3, 5, 3, 3, 3, 3, 4, 2, 2, 3, 3, 4, 4, 3, 3, 3, 4, 3, 3, 6, 3, 3, 3, 3, 3, 7, 7 };

    wideLineHeights[0] = 11;
    lineSpacing[0] = (lineHeights[0] + 1);

    srcX[1] = new int[] { 0, 2, 7, 18, 26, 33, 40, 42, 46, 50, 54, 60, 62, 68, 70, 74, 80, 86, 92, 98, 105, 111, 117, 123, 129, 135, 137, 139, 143, 148, 152, 157, 168, 175, 182, 188, 194, 200, 206, 213, 220, 226, 232, 238, 244, 252, 259, 266, 273, 280, 287, 293, 299, 306, 313, 321, 328, 334, 341, 345, 349, 353, 359, 365, 367, 373, 379, 385, 391, 397, 403, 409, 415, 417, 422, 427, 429, 437, 443, 449, 455, 461, 466, 472, 478, 484, 490, 498, 504, 510, 516, 520, 522, 526 };

    glyphWidths[1] = new int[] { 2, 5, 11, 8, 7, 7, 2, 4, 4, 4, 6, 2, 6, 2, 4, 6, 6, 6, 6, 7, 6, 6, 6, 6, 6, 2, 2, 4, 5, 4, 5, 11, 7, 7, 6, 6, 6, 6, 7, 7, 6, 6, 6, 6, 8, 7, 7, 7, 7, 7, 6, 6, 7, 7, 8, 7, 6, 7, 4, 4, 4, 6, 6, 2, 6, 6, 6, 6, 6, 6, 6, 6, 2, 5, 5, 2, 8, 6, 6, 6, 6, 5, 6, 6, 6, 6, 8, 6, 6, 6, 4, 2, 4, 6 };

    lineHeights[1] = 12;
    srcY[1] = new int[] { 0, 15, 0, 0, 0, 24, 0, 506, 508, 510, 512, 514, 0, 457, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 469, 0, 0, 0, 0, 28, 0, 30, 0, 0, 0, 0, 0, 5, 0, 37, 480, 483, 486, 491, 45, 0, 0, 0, 0, 496, 498, 500, 502, 504, 0, 0, 0, 0, 49, 57, 63, 70, 77, 84, 91, 98, 105, 117, 124, 131, 138, 145, 152, 158, 164, 170, 176, 183, 190, 197, 204, 211, 218, 225, 231, 240, 247, 254, 261, 268, 274, 280, 287, 293, 299, 305, 311, 317, 323, 333, 339, 345, 351, 357, 363, 365, 367, 370, 373, 379, 385, 392, 399, 406, 413, 420, 425, 433, 439, 445, 451, 0, 0, 0 };

    wideWidths[1] = new int[] { 5, 9, 5, 5, 5, 4, 5, 2, 2, 2, 2, 2, 5, 12, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 11, 5, 5, 5, 5, 2, 5, 7, 5, 5, 5, 5, 5, 10, 5, 8, 3, 3, 5, 5, 4, 5, 5, 5, 5, 2, 2, 2, 2, 2, 5, 5, 5, 5, 8, 6, 7, 7, 7, 7, 7, 7, 12, 7, 7, 7, 7, 7, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 6, 9, 7, 7, 7, 7, 6, 6, 7, 6, 6, 6, 6, 6, 6, 10, 6, 6, 6, 6, 6, 2, 2, 3, 3, 6, 6, 7, 7, 7, 7, 7, 5, 8, 6, 6, 6, 6, 5, 5, 5 };

    wideLineHeights[1] = 12;
    lineSpacing[1] = (lineHeights[1] + 1);
    reset();
  }

  /**
   * Must run before draw. It creates the layout Rect that callers pass back in, and it loads the
   * narrow and wide sheets for fonts 0 and 1 into static arrays shared by every instance.
   */
  public final void loadSprites() {
    this.layout = new Rect();
    narrowSheets = new PngDecoder[2];
    narrowSheets[0] = new PngDecoder();
    narrowSheets[0].load("/5f.png", null);
    narrowSheets[1] = new PngDecoder();
    narrowSheets[1].load("/6f.png", null);
    wideSheets = new PngDecoder[2];
    wideSheets[0] = new PngDecoder();
    wideSheets[0].load("/5s.png", null);
    wideSheets[1] = new PngDecoder();
    wideSheets[1].load("/6s.png", null);
  }

  public static int getLineHeight(int paramInt) {
    return lineHeights[paramInt];
  }

  /**
   * The argument is ignored; the result is always the width of "W<" in font 1.
   */
  public final int getWidth(int paramInt) {
    return measureWidth("W<".toCharArray(), 1);
  }

  /**
   * A space adds spaceWidth and no spacing; every other glyph adds its width plus charSpacing, and
   * the trailing spacing is removed at the end. For glyph widths a and b, "AB" measures a + 1 + b
   * + 1 - 1 = a + b + 1; an empty array gives -1.
   */
  public final int measureWidth(char[] paramArrayOfChar, int paramInt) {
    int i = 0;

    for (int j = 0; j < paramArrayOfChar.length; j++) {
      if (paramArrayOfChar[j] == ' ') {
        i += this.spaceWidth;
      }
      else {
        int k = toGlyphIndex(paramArrayOfChar[j]);
        // glyphs past '~' come from the wide sheet
        if (k + 33 <= 126)
          i += glyphWidths[paramInt][k] + this.charSpacing;
        else
          i += wideWidths[paramInt][(k - 94)] + this.charSpacing;
      }
    }
    return i - this.charSpacing;
  }

  /**
   * Maps codes 33..255 to 0..222 and everything else, including newline and tab, to 127, which
   * falls at wide entry 33. For example 'A' (65) gives 32, and 233 gives 200, which is wide entry
   * 106.
   */
  private static int toGlyphIndex(int paramInt)
  {
    int i;
    if ((paramInt >= 33) && (paramInt <= 255))
      i = paramInt - 33;
    else {
      i = 127;
    }
    return i;
  }

  /**
   * Draws one line left to right from x and advances by the same amounts measureWidth adds, so the
   * measured width matches the drawn width.
   */
  private void drawLine(String paramString, int paramInt1, int paramInt2, OffscreenBuffer paramOffscreenBuffer) {
    char c = '\000';
    for (int i = 0; i < paramString.length(); i++) {
      if ((c = paramString.charAt(i)) == ' ') {
        paramInt1 += this.spaceWidth;
      }
      else {
        int j = toGlyphIndex(c);
        if (j + 33 <= 126) {
          // The row is set before every blit because the sheets are static and shared by all
          // Metrics instances.
          narrowSheets[this.fontIndex].setCurrentRow(this.frame);
          paramOffscreenBuffer.blit(narrowSheets[this.fontIndex], paramInt1, paramInt2, srcX[this.fontIndex][j], 0, glyphWidths[this.fontIndex][j], lineHeights[this.fontIndex], 0, 1);

          paramInt1 += glyphWidths[this.fontIndex][j] + this.charSpacing;
        }
        else {
          wideSheets[this.fontIndex].setCurrentRow(this.frame);
          // Wide entries start at index 94, right after '~'.
          j -= 94;
          paramOffscreenBuffer.blit(wideSheets[this.fontIndex], paramInt1, paramInt2, srcY[this.fontIndex][j], 0, wideWidths[this.fontIndex][j], wideLineHeights[this.fontIndex], 0, 1);

          paramInt1 += wideWidths[this.fontIndex][j] + this.charSpacing;
        }
      }
    }
  }

  /**
   * paramInt3 is the font index, paramInt4 a set of layout flags and paramByte the sheet row.
   * Positions are relative to the Rect's origin. The wrapped lines are cleared only after one of
   * the three alignment branches runs.
   */
  public final void draw(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, Rect paramRect, OffscreenBuffer paramOffscreenBuffer, byte paramByte) {
    this.fontIndex = paramInt3;
    this.frame = paramByte;
    this.scrollMode = paramRect.scrollMode;
    paramInt1 += paramRect.x;
    paramInt2 += paramRect.y;

    this.lineCount = wrapLines(paramString, paramRect);
    // With font 1 (spacing 13) and a Rect 60 pixels high, four lines fit.
    this.linesPerPage = (paramRect.height / lineSpacing[this.fontIndex]);

    // When all lines fit, or mode 2 is set, the full range is shown and any scroll request stays
    // pending.
    if ((this.scrollMode == 2) || (this.lineCount <= this.linesPerPage)) {
      this.firstLine = 0;
      this.endLine = this.lineCount;
    } else {
      if (this.scrollDown) {
        if (this.scrollMode == 0) {
          // Clamps the offset so that the last page stays full: with 10 lines and 4 per page, an
          // offset of 6 stays at 6.
          if (this.scrollOffset + this.linesPerPage >= this.lineCount)
            this.scrollOffset = (this.lineCount - this.linesPerPage);
          else
            this.scrollOffset += 1;
        }
        else if ((this.scrollMode == 1) && 
          (this.endLine != this.lineCount)) {
          if (this.endLine + this.linesPerPage >= this.lineCount)
          {
            this.firstLine = (this.endLine - 1);
            this.endLine = this.lineCount;
          } else {
            this.firstLine = this.endLine;

            this.endLine = (this.firstLine + this.linesPerPage);
          }
        }

        // Requests are one-shot: the next draw consumes each one.
        this.scrollDown = false;
      }
      else if (this.scrollUp) {
        if (this.scrollMode == 0) {
          if (this.scrollOffset <= 0)
            this.scrollOffset = 0;
          else {
            this.scrollOffset -= 1;
          }
        }
        else if ((this.scrollMode == 1) && 
          (this.firstLine != 0)) {
          if (this.firstLine - this.linesPerPage <= 0)
          {
            this.firstLine = 0;

            this.endLine = (this.firstLine + this.linesPerPage);
          } else {
            this.endLine = this.firstLine;
            this.firstLine = (this.endLine - this.linesPerPage);
          }

        }

        this.scrollUp = false;
      }

      // Mode 0 rebuilds the window from the offset on every call. Mode 1 keeps the window it set,
      // except on the first page, where endLine is recomputed; this also sets it on the first
      // call.
      if (this.scrollMode == 0) {
        this.firstLine = this.scrollOffset;
        this.endLine = (this.firstLine + this.linesPerPage);
      } else if (this.firstLine == 0) {
        this.endLine = (this.firstLine + this.linesPerPage);
      }
    }

    // Flag 0x8 centres the whole block vertically using the total line count, not the visible
    // window, and never starts above the Rect's top. For example, 3 lines of spacing 13 in a
    // height of 60 start (60 - 39) >> 1 = 10 pixels down.
    if ((paramInt4 & 0x8) > 0) {
      paramInt2 += (paramRect.height - this.lineCount * lineSpacing[this.fontIndex] >> 1);

      if (paramInt2 < paramRect.y)
        paramInt2 = paramRect.y;
    }
    // Only the first set flag among 0x1 (left), 0x2 (right) and 0x4 (centred) takes effect.
    if ((paramInt4 & 0x1) > 0) {
      for (int i = this.firstLine; i < this.endLine; i++) {
        drawLine((String)this.lines.elementAt(i), paramInt1, paramInt2, paramOffscreenBuffer);

        paramInt2 += lineSpacing[this.fontIndex];
      }
      // Arrows go on the row just below the last visible line.
      drawArrows(paramInt1, paramInt2, paramRect, paramOffscreenBuffer);
      this.lines.removeAllElements();
    } else if ((paramInt4 & 0x2) > 0) {
      for (int i = this.firstLine; i < this.endLine; i++) {
        String str = (String)this.lines.elementAt(i);
        int j = measureWidth(str.toCharArray(), this.fontIndex);
        // Right alignment puts the end of each line at the Rect's right edge.
        drawLine(str, paramRect.width - j + paramInt1, paramInt2, paramOffscreenBuffer);
        paramInt2 += lineSpacing[this.fontIndex];
      }
      drawArrows(paramInt1, paramInt2, paramRect, paramOffscreenBuffer);
      this.lines.removeAllElements();
    } else if ((paramInt4 & 0x4) > 0) {
      for (int i = this.firstLine; i < this.endLine; i++) {
        String str = (String)this.lines.elementAt(i);
        int j = measureWidth(str.toCharArray(), this.fontIndex);
        drawLine(str, (paramRect.width - j >> 1) + paramInt1, paramInt2, paramOffscreenBuffer);

        paramInt2 += lineSpacing[this.fontIndex];
      }
      drawArrows(paramInt1, paramInt2, paramRect, paramOffscreenBuffer);
      this.lines.removeAllElements();
    }
  }

  public final void reset()
  {
    this.firstLine = 0;
    this.endLine = 0;
    this.scrollOffset = 0;
    this.scrollDown = false;
    this.lines.removeAllElements();
  }

  /**
   * Splits text into lines no wider than the Rect, appends them to lines and returns how many it
   * added. str is the current word, localObject the line so far, j its width, k the last space
   * that still fit, bool1 whether text is pending and bool2 whether this line has a space to fall
   * back to. For example, if "ab cd" overflows at 'd', m returns to the space, "ab" is emitted and
   * the scan resumes at 'c'.
   */
  public final int wrapLines(String paramString, Rect paramRect) {
    int i = 0;
    int j = 0;
    String str = "";
    Object localObject = "";
    boolean bool1 = false;
    boolean bool2 = false;

    int k = 0;
    for (int m = 0; m < paramString.length(); m++) {
      char c;
      if ((c = paramString.charAt(m)) == ' ') {
        // A word is committed only while the line still fits, so k always points at a break that
        // gives a fitting line.
        if (j <= paramRect.width) {
          k = m;
          localObject = new StringBuffer().append(localObject).append(str).toString();
        }

        j += this.spaceWidth;
        str = "";
        // The space itself is appended to str below. It therefore starts the next word and is
        // dropped when the line breaks there.
        bool2 = true;
      } else {
        int n = toGlyphIndex(c);
        if (n + 33 <= 126)
          j += glyphWidths[this.fontIndex][n] + this.charSpacing;
        else {
          j += wideWidths[this.fontIndex][(n - 94)] + this.charSpacing;
        }
      }

      if ((c == '\n') || (j > paramRect.width)) {
        // an overflowing word goes back to the last space that still fit
        if (!(c != '\n') || !bool2) {
          // On a newline, or on a line with no space yet, the text gathered so far is kept and the
          // line breaks right here; an overflowing character then starts the next line.
          localObject = new StringBuffer().append(localObject).append(str).toString();
        }
        else
          m = k;
        this.lines.addElement(localObject);
        localObject = "";
        str = "";
        bool1 = false;
        j = 0;
        if ((c != '\n') && !bool2) {
          str = String.valueOf(c);
          bool1 = true;
          j = measureWidth(new char[] { c }, this.fontIndex) + this.charSpacing;
        }
        bool2 = false;
        i++;
      } else {
        str = new StringBuffer().append(str).append(c).toString();
        bool1 = true;
      }
    }
    // Whatever remains after the last break becomes the final line, provided a character was added
    // since that break.
    localObject = new StringBuffer().append(localObject).append(str).toString();
    if (bool1 == true) {
      this.lines.addElement(localObject);
      i++;
    }
    return i;
  }

  /**
   * Takes effect on the next draw in scroll mode 0 or 1; a requestPrev before that draw replaces
   * it.
   */
  public final void requestNext()
  {
    this.scrollDown = true;
    this.scrollUp = false;
  }

  public final void requestPrev() {
    this.scrollDown = false;
    this.scrollUp = true;
  }

  /**
   * Counts '\n' and '~' characters up to the first '#'. A missing resource or a read failure is
   * swallowed, and the count reached so far is returned.
   */
  public final int countLines(String paramString) {
    int i = 0;
    InputStream localInputStream = getClass().getResourceAsStream(paramString);
    try {
      for (int j = localInputStream.read(); (char)j != '#'; j = localInputStream.read()) {
        if (((char)j != '\n') && ((char)j != '~'))
          continue;
        i++;
      }
    } catch (Exception localException) {
    } finally {
      try {
        if (localInputStream != null)
          localInputStream.close();
      } catch (Exception localException) {
      }
    }
    return i;
  }

  /**
   * Reads records ending in '\n' or '\r' into consecutive array slots until a record starts with
   * '#'. Each '~' becomes a newline, which wrapLines treats as a forced break. Any exception,
   * including running past the end of the array, stops loading silently and keeps the slots filled
   * so far.
   */
  public final void loadLines(String paramString, String[] paramArrayOfString) {
    int i = 0;
    char c = '\000';
    InputStream localInputStream = getClass().getResourceAsStream(paramString);
    try
    {
      c = (char)localInputStream.read();
      while (c != '#')
      {
        for (paramArrayOfString[i] = ""; (c != '\n') && (c != '\r'); c = (char)localInputStream.read())
        {
          if (c == '~')
            paramArrayOfString[i] = new StringBuffer().append(paramArrayOfString[i]).append("\n").toString();
          else {
            paramArrayOfString[i] = new StringBuffer().append(paramArrayOfString[i]).append(c).toString();
          }
        }
        // Skips one more line-end character, so a two-character ending such as CR LF counts as a
        // single break.
        if (((c = (char)localInputStream.read()) == '\n') || (c == '\r')) {
          c = (char)localInputStream.read();
        }
        i++;
      }
    } catch (Exception localException) {
    } finally {
      try {
        if (localInputStream != null)
          localInputStream.close();
      } catch (Exception localException) {
      }
    }
  }

  private void drawArrows(int paramInt1, int paramInt2, Rect paramRect, OffscreenBuffer paramOffscreenBuffer)
  {
    if (paramRect.showArrows) {
      String str = new String();

      // The up arrow shows when lines are hidden above and the down arrow when lines are hidden
      // below; the combined string is centred in the Rect.
      if (this.firstLine != 0) {
        str = new StringBuffer().append(str).append(upArrowChar).toString();
      }
      if (this.endLine != this.lineCount) {
        str = new StringBuffer().append(str).append(downArrowChar).toString();
      }
      drawLine(str, paramInt1 + (paramRect.width - measureWidth(str.toCharArray(), this.fontIndex) >> 1), paramInt2, paramOffscreenBuffer);
    }
  }

  public static String charToString(char paramChar)
  {
    String str = new String();
    str = new StringBuffer().append(str).append(paramChar).toString();
    return str;
  }
}
