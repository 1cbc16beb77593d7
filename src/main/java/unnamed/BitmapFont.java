/*
 * Renders text from bitmap glyph strips and lays it out in a rectangular Viewport with word
 * wrapping, alignment and optional scrolling. The constructor fills per-font tables of glyph
 * source x offsets, widths and heights. loadPages must then load the shared static glyph images
 * before any drawing happens. A drawLayout call runs the whole pipeline: layoutText calls
 * wrapText, which appends wrapped lines to the lines vector, and then picks the visible range
 * firstLine..endLine. One of the draw*Lines methods then paints that range with drawString and
 * clears the vector. Scroll requests from scrollForward and scrollBackward are flags that the next
 * layout consumes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public class BitmapFont {

    /**
     * Per-font tables indexed by font; only fonts 0 and 1 are filled by the constructor. Each
     * entry holds the source x in the glyph image and the pixel width for glyph indices 0..94,
     * which are characters 33 onward.
     */
    public static final int[][] glyphX = new int[3][];
    public static final int[][] glyphWidths = new int[3][];
    public static final int[] fontHeight = new int[3];
    /**
     * Tables for glyph indices 94 and up, read at glyph - 94 (129 entries). These glyphs are drawn
     * from altPages rather than pages.
     */
    public static final int[][] extGlyphX = new int[3][];
    public static final int[][] extGlyphWidths = new int[3][];
    public static final int[] extFontHeight = new int[3];
    /**
     * Vertical step between rendered lines, set to the font height plus 1.
     */
    public static final int[] lineSpacing = new int[3];
    /**
     * Static, so every instance shares the images that loadPages loads; both arrays are indexed by
     * fontIndex.
     */
    public static GameImage[] pages = null;
    public static GameImage[] altPages = null;
    public Viewport layout;
    /**
     * 2 shows every line without scrolling, 0 scrolls one line at a time and 1 scrolls a page at a
     * time. drawLayout overwrites it from the viewport's scale on every call.
     */
    public int scrollMode = 2;
    public int fontIndex = 0;
    /**
     * Passed to setVariant on the glyph image before each glyph is drawn.
     */
    public int pageOffset;
    /**
     * One-shot requests set by scrollBackward and scrollForward; layoutText clears each one once
     * it has applied it.
     */
    public boolean scrollingBack = false;
    public boolean scrollingForward = false;
    /**
     * Extra pixels added after each glyph but not after spaces.
     */
    public int charSpacing = 0;
    /**
     * Half-open range [firstLine, endLine) of lines to draw. It is kept across calls so that
     * paging continues from the previous position.
     */
    private int firstLine = 0;
    private int endLine = 0;
    private int visibleLines = 0;
    /**
     * First visible line in scroll mode 0, clamped to 0..lineCount - visibleLines.
     */
    private int scrollOffset = 0;
    public int lineCount = 0;
    public int wrapWidth = 0;
    public int scrollStep = 0;
    public int cursorPos = 0;
    /**
     * Pixel advance used for ' ' in place of a glyph.
     */
    public int spaceWidth = 5;
    /**
     * wrapText fills this and every draw*Lines method empties it. It must be empty before the next
     * layout, or old lines pile up in front of the new ones.
     */
    public Vector lines = new Vector();
    /**
     * Drawn by drawScrollMarkers. Both markers fall in the extended range: 175 maps to glyph 142,
     * which is extended index 48.
     */
    public static char upMarker = 175;
    public static char downMarker = 174;

    /**
     * Each glyphX entry equals the previous entry plus the previous width, so the glyphs sit side
     * by side in one strip. For font 0, glyphX[2] = 3 + 8 = 11. Entries of the extended x tables
     * that are never assigned stay 0.
     */
    public BitmapFont() {
        int _x[];

        _x = new int[95];
        _x[1] = 3;
        _x[2] = 11;
        _x[3] = 19;
        _x[4] = 25;
        _x[5] = 34;
        _x[6] = 43;
        _x[7] = 47;
        _x[8] = 52;
        _x[9] = 57;
        _x[10] = 65;
        _x[11] = 72;
        _x[12] = 76;
        _x[13] = 82;
        _x[14] = 85;
        _x[15] = 93;
        _x[16] = 99;
        _x[17] = 102;
        _x[18] = 108;
        _x[19] = 114;
        _x[20] = 121;
        _x[21] = 127;
        _x[22] = 133;
        _x[23] = 138;
        _x[24] = 144;
        _x[25] = 150;
        _x[26] = 154;
        _x[27] = 157;
        _x[28] = 163;
        _x[29] = 169;
        _x[30] = 175;
        _x[31] = 181;
        _x[32] = 190;
        _x[33] = 198;
        _x[34] = 206;
        _x[35] = 214;
        _x[36] = 222;
        _x[37] = 230;
        _x[38] = 238;
        _x[39] = 246;
        _x[40] = 254;
        _x[41] = 262;
        _x[42] = 269;
        _x[43] = 276;
        _x[44] = 283;
        _x[45] = 293;
        _x[46] = 301;
        _x[47] = 309;
        _x[48] = 317;
        _x[49] = 325;
        _x[50] = 333;
        _x[51] = 341;
        _x[52] = 349;
        _x[53] = 357;
        _x[54] = 365;
        _x[55] = 375;
        _x[56] = 382;
        _x[57] = 389;
        _x[58] = 397;
        _x[59] = 402;
        _x[60] = 410;
        _x[61] = 415;
        _x[62] = 421;
        _x[63] = 427;
        _x[64] = 431;
        _x[65] = 438;
        _x[66] = 445;
        _x[67] = 451;
        _x[68] = 458;
        _x[69] = 465;
        _x[70] = 472;
        _x[71] = 479;
        _x[72] = 486;
        _x[73] = 489;
        _x[74] = 496;
        _x[75] = 503;
        _x[76] = 509;
        _x[77] = 519;
        _x[78] = 526;
        _x[79] = 533;
        _x[80] = 540;
        _x[81] = 547;
        _x[82] = 553;
        _x[83] = 560;
        _x[84] = 567;
        _x[85] = 574;
        _x[86] = 582;
        _x[87] = 593;
        _x[88] = 600;
        _x[89] = 607;
        _x[90] = 615;
        _x[91] = 621;
        _x[92] = 624;
        _x[93] = 630;
        _x[94] = 638;
        glyphX[0] = _x;

        glyphWidths[0] = new int[] { 3, 8, 8, 6, 9, 9, 4, 5, 5, 8, 7, 4, 6,
            3, 8, 6, 3, 6, 6, 7, 6, 6, 5, 6, 6, 4, 3, 6, 6, 6, 6, 9, 8,
            8, 8, 8, 8, 8, 8, 8, 8, 7, 7, 7, 10, 8, 8, 8, 8, 8, 8, 8, 8,
            8, 10, 7, 7, 8, 5, 8, 5, 6, 6, 4, 7, 7, 6, 7, 7, 7, 7, 7, 3,
            7, 7, 6, 10, 7, 7, 7, 7, 6, 7, 7, 7, 8, 11, 7, 7, 8, 6, 3,
            6, 8, 11 };

        fontHeight[0] = 16;

        _x = new int[129];
        _x[1] = 19;
        _x[5] = 30;
        _x[7] = 625;
        _x[8] = 632;
        _x[9] = 638;
        _x[10] = 645;
        _x[11] = 652;
        _x[13] = 534;
        _x[29] = 547;
        _x[34] = 42;
        _x[36] = 45;
        _x[42] = 8;
        _x[44] = 52;
        _x[45] = 560;
        _x[46] = 566;
        _x[47] = 572;
        _x[48] = 582;
        _x[49] = 61;
        _x[54] = 592;
        _x[55] = 598;
        _x[56] = 605;
        _x[57] = 612;
        _x[58] = 618;
        _x[63] = 66;
        _x[64] = 75;
        _x[65] = 82;
        _x[66] = 89;
        _x[67] = 96;
        _x[68] = 103;
        _x[69] = 110;
        _x[70] = 117;
        _x[71] = 124;
        _x[72] = 136;
        _x[73] = 144;
        _x[74] = 152;
        _x[75] = 160;
        _x[76] = 168;
        _x[77] = 176;
        _x[78] = 185;
        _x[79] = 194;
        _x[80] = 203;
        _x[81] = 212;
        _x[82] = 221;
        _x[83] = 229;
        _x[84] = 236;
        _x[85] = 243;
        _x[86] = 250;
        _x[87] = 257;
        _x[88] = 264;
        _x[89] = 272;
        _x[90] = 279;
        _x[91] = 286;
        _x[92] = 293;
        _x[93] = 300;
        _x[94] = 307;
        _x[95] = 314;
        _x[96] = 321;
        _x[97] = 328;
        _x[98] = 335;
        _x[99] = 342;
        _x[100] = 349;
        _x[101] = 356;
        _x[102] = 363;
        _x[103] = 370;
        _x[104] = 383;
        _x[105] = 391;
        _x[106] = 398;
        _x[107] = 405;
        _x[108] = 412;
        _x[109] = 419;
        _x[110] = 424;
        _x[111] = 429;
        _x[112] = 435;
        _x[113] = 441;
        _x[114] = 448;
        _x[115] = 455;
        _x[116] = 462;
        _x[117] = 469;
        _x[118] = 476;
        _x[119] = 483;
        _x[120] = 490;
        _x[121] = 499;
        _x[122] = 506;
        _x[123] = 513;
        _x[124] = 520;
        _x[125] = 527;
        extGlyphX[0] = _x;

        extGlyphWidths[0] = new int[] { 8, 11, 8, 8, 8, 12, 8, 6, 6, 6, 6, 5,
            8, 13, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 13,
            8, 8, 8, 8, 3, 8, 7, 8, 8, 8, 8, 8, 11, 8, 9, 6, 6, 10, 10, 5,
            8, 8, 8, 8, 6, 6, 6, 6, 6, 8, 8, 8, 8, 9,
            7, 7, 7, 7, 7, 7, 7, 12, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 8, 7,
            7, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7,
            7, 7, 7, 7, 7, 13, 8, 7, 7, 7, 7, 5, 5, 6, 6, 7, 7, 7, 7, 7,
            7, 7, 9, 7, 7, 7, 7, 7, 8, 8, 8 };

        extFontHeight[0] = 16;

        // Leaves a one-pixel gap between lines: 16 + 1 = 17.
        lineSpacing[0] = fontHeight[0] + 1;

        _x = new int[95];
        _x[1] = 4;
        _x[2] = 12;
        _x[3] = 24;
        _x[4] = 34;
        _x[5] = 44;
        _x[6] = 55;
        _x[7] = 59;
        _x[8] = 66;
        _x[9] = 73;
        _x[10] = 83;
        _x[11] = 91;
        _x[12] = 95;
        _x[13] = 103;
        _x[14] = 108;
        _x[15] = 117;
        _x[16] = 126;
        _x[17] = 130;
        _x[18] = 139;
        _x[19] = 149;
        _x[20] = 158;
        _x[21] = 166;
        _x[22] = 174;
        _x[23] = 182;
        _x[24] = 191;
        _x[25] = 200;
        _x[26] = 204;
        _x[27] = 208;
        _x[28] = 217;
        _x[29] = 224;
        _x[30] = 233;
        _x[31] = 241;
        _x[32] = 251;
        _x[33] = 259;
        _x[34] = 268;
        _x[35] = 277;
        _x[36] = 286;
        _x[37] = 295;
        _x[38] = 304;
        _x[39] = 313;
        _x[40] = 322;
        _x[41] = 326;
        _x[42] = 335;
        _x[43] = 344;
        _x[44] = 353;
        _x[45] = 363;
        _x[46] = 372;
        _x[47] = 381;
        _x[48] = 390;
        _x[49] = 400;
        _x[50] = 409;
        _x[51] = 418;
        _x[52] = 428;
        _x[53] = 437;
        _x[54] = 446;
        _x[55] = 456;
        _x[56] = 466;
        _x[57] = 475;
        _x[58] = 484;
        _x[59] = 491;
        _x[60] = 500;
        _x[61] = 507;
        _x[62] = 513;
        _x[63] = 520;
        _x[64] = 524;
        _x[65] = 531;
        _x[66] = 538;
        _x[67] = 545;
        _x[68] = 552;
        _x[69] = 559;
        _x[70] = 566;
        _x[71] = 573;
        _x[72] = 580;
        _x[73] = 584;
        _x[74] = 591;
        _x[75] = 598;
        _x[76] = 605;
        _x[77] = 616;
        _x[78] = 624;
        _x[79] = 631;
        _x[80] = 638;
        _x[81] = 645;
        _x[82] = 652;
        _x[83] = 659;
        _x[84] = 666;
        _x[85] = 673;
        _x[86] = 680;
        _x[87] = 690;
        _x[88] = 699;
        _x[89] = 707;
        _x[90] = 715;
        _x[91] = 722;
        _x[92] = 726;
        _x[93] = 733;
        _x[94] = 742;
        glyphX[1] = _x;

        glyphWidths[1] = new int[] { 4, 8, 12, 10, 10, 11, 4, 7, 7, 10, 8,
            4, 8, 5, 9, 9, 4, 9, 10, 9, 8, 8, 8, 9, 9, 4, 4, 9, 7, 9, 8,
            10, 8, 9, 9, 9, 9, 9, 9, 9, 4, 9, 9, 9, 10, 9, 9, 9, 10, 9,
            9, 10, 9, 9, 10, 10, 9, 9, 7, 9, 7, 6, 7, 4, 7, 7, 7, 7, 7,
            7, 7, 7, 4, 7, 7, 7, 11, 8, 7, 7, 7, 7, 7, 7, 7, 7, 10, 9,
            8, 8, 7, 4, 7, 9, 10 };

        fontHeight[1] = 16;

        _x = new int[129];
        _x[1] = 17;
        _x[5] = 26;
        _x[7] = 639;
        _x[8] = 643;
        _x[9] = 647;
        _x[10] = 651;
        _x[11] = 655;
        _x[13] = 566;
        _x[29] = 578;
        _x[34] = 36;
        _x[36] = 40;
        _x[42] = 8;
        _x[44] = 48;
        _x[45] = 589;
        _x[46] = 595;
        _x[47] = 601;
        _x[48] = 610;
        _x[49] = 58;
        _x[54] = 619;
        _x[55] = 623;
        _x[56] = 627;
        _x[57] = 631;
        _x[58] = 635;
        _x[63] = 63;
        _x[64] = 73;
        _x[65] = 80;
        _x[66] = 88;
        _x[67] = 96;
        _x[68] = 104;
        _x[69] = 112;
        _x[70] = 120;
        _x[71] = 128;
        _x[72] = 140;
        _x[73] = 148;
        _x[74] = 156;
        _x[75] = 164;
        _x[76] = 172;
        _x[77] = 180;
        _x[78] = 188;
        _x[79] = 196;
        _x[80] = 204;
        _x[81] = 212;
        _x[82] = 221;
        _x[83] = 229;
        _x[84] = 237;
        _x[85] = 245;
        _x[86] = 253;
        _x[87] = 261;
        _x[88] = 269;
        _x[89] = 277;
        _x[90] = 285;
        _x[91] = 293;
        _x[92] = 301;
        _x[93] = 309;
        _x[94] = 317;
        _x[95] = 325;
        _x[96] = 333;
        _x[97] = 341;
        _x[98] = 349;
        _x[99] = 357;
        _x[100] = 365;
        _x[101] = 373;
        _x[102] = 381;
        _x[103] = 389;
        _x[104] = 401;
        _x[105] = 409;
        _x[106] = 417;
        _x[107] = 425;
        _x[108] = 433;
        _x[109] = 441;
        _x[110] = 446;
        _x[111] = 451;
        _x[112] = 457;
        _x[113] = 463;
        _x[114] = 471;
        _x[115] = 479;
        _x[116] = 487;
        _x[117] = 495;
        _x[118] = 503;
        _x[119] = 511;
        _x[120] = 519;
        _x[121] = 526;
        _x[122] = 534;
        _x[123] = 542;
        _x[124] = 550;
        _x[125] = 558;
        extGlyphX[1] = _x;

        extGlyphWidths[1] = new int[] { 8, 9, 8, 8, 8, 10, 8, 4, 4, 4, 4, 4,
            8, 12, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 11, 8,
            8, 8, 8, 4, 8, 8, 8, 8, 8, 8, 8, 9, 8, 10, 6, 6, 9, 9, 5, 8, 8,
            8, 8, 4, 4, 4, 4, 4, 8, 8, 8, 8, 10, 7,
            8, 8, 8, 8, 8, 8, 12, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 8, 8, 8,
            8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
            8, 8, 8, 8, 12, 8, 8, 8, 8, 8, 5, 5, 6, 6, 8, 8, 8, 8, 8, 8,
            8, 7, 8, 8, 8, 8, 8, 8, 8, 8 };

        extFontHeight[1] = 16;

        lineSpacing[1] = fontHeight[1] + 1;

        layout = new Viewport();

    }

    /**
     * Loads the normal and extended glyph images for both fonts into the shared static arrays,
     * then clears scroll state and lines via reset. drawString reads these arrays, so this must
     * run before any drawing.
     */
    public void loadPages() {
        pages = new GameImage[2];
        pages[0] = new GameImage();
        pages[0].load(10247, null);

        pages[1] = new GameImage();
        pages[1].load(10250, null);

        altPages = new GameImage[2];
        altPages[0] = new GameImage();
        altPages[0].load(10249, null);
        altPages[1] = new GameImage();
        altPages[1].load(10251, null);

        reset();
    }

    public int getFontHeight(int font) {
        return fontHeight[font];
    }

    public int getNormalFont() {
        return 0;
    }

    public int getBoldFont() {
        return 1;
    }

    /**
     * Width of the two-character string "W<" in the given font, including one charSpacing between
     * the two glyphs.
     */
    public int getMaxCharWidth(int font) {
        return measureChars("W<".toCharArray(), font);
    }

    /**
     * Adds each glyph's width plus charSpacing and spaceWidth for each space, then drops one
     * charSpacing for the last glyph. With charSpacing 0, "AB" in font 0 is width[32] + width[33]
     * = 8 + 8 = 16. An empty array gives -charSpacing.
     */
    public int measureChars(char chars[], int font) {
        int i;
        int width;

        for (i = width = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                width += spaceWidth;
            } else {
                int index;

                // Indices up to 93 (characters 33..126) use the main tables. Higher indices,
                // including the fallback 127, are shifted down by 94 into the extended tables.
                if ((index = toGlyphIndex((int) chars[i])) + 33 <= 126) {
                    width += glyphWidths[font][index] + charSpacing;
                } else {
                    width += extGlyphWidths[font][index - 94] + charSpacing;
                }
            }
        }

        return width - charSpacing;
    }

    // Characters outside 33..255 map to the fallback glyph 127
    public int toGlyphIndex(int charId) {
        int index;

        // For 'A' (65) the index is 32; for 200 it is 167, which callers read as extended index
        // 73.
        if (charId >= 33 && charId <= 255) {
            index = charId - 33;
        } else {
            index = 127;
        }

        return index;
    }

    /**
     * Draws left to right from (x, y) with one drawRegion per glyph, cutting a strip that is the
     * glyph's width wide and the font's height tall at the glyph's source x; spaces only advance
     * x. It uses the instance's fontIndex and pageOffset, which drawLayout sets, and it needs
     * loadPages to have run.
     */
    public void drawString(String text, int x, int y, ImageDrawer g) {
        int sx = 0, sy = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                x = x + spaceWidth;
                continue;
            }
            int glyph = toGlyphIndex((int) c);
            if (glyph + 33 <= 126) {
                pages[fontIndex].setVariant(pageOffset);
                g.drawRegion(pages[fontIndex], x, y,
                    glyphX[fontIndex][glyph], 0,
                    glyphWidths[fontIndex][glyph], fontHeight[fontIndex],
                    0, 1);
                x = x
                    + (glyphWidths[fontIndex][glyph] + charSpacing);
            } else {
                altPages[fontIndex].setVariant(pageOffset);
                // Rebases the index into the extended tables, so the fallback 127 becomes 33.
                glyph -= 94;
                g.drawRegion(altPages[fontIndex], x, y,
                    extGlyphX[fontIndex][glyph], 0,
                    extGlyphWidths[fontIndex][glyph],
                    extFontHeight[fontIndex], 0, 1);
                x = x
                    + (extGlyphWidths[fontIndex][glyph] + charSpacing);
            }
        }
    }

    /**
     * align is a set of bits: 8 centers the text vertically, and 1, 2 or 4 choose centered, right
     * or left lines, in that priority. If none of those three bits is set, no line is drawn. The
     * viewport's scroll offsets shift the origin, and its scale becomes scrollMode.
     */
    public void drawLayout(String text, int x, int y, int font, int align,
        Viewport textLayout, ImageDrawer pen, byte pageOffset) {
        fontIndex = font;
        this.pageOffset = pageOffset;

        x += textLayout.scrollX;
        y += textLayout.scrollY;

        scrollMode = textLayout.scale;

        layoutText(text, textLayout);

        if ((align & 8) > 0) {
            // Shift binds looser than minus, so this adds half the free height. A 100-pixel box
            // with 3 lines of 17 gives (100 - 51) >> 1 = 24.
            y += textLayout.height - lineCount * lineSpacing[fontIndex]
                >> 1;

            // When the text is taller than the box the offset is negative, so y is clamped to the
            // viewport's scrollY.
            if (y < textLayout.scrollY) {
                y = textLayout.scrollY;
            }
        }

        if ((align & 1) > 0) {
            drawCenteredLines(text, x, y, textLayout, pen);
        } else if ((align & 2) > 0) {
            drawRightLines(text, x, y, textLayout, pen);
        } else if ((align & 4) > 0) {
            drawLeftLines(text, x, y, textLayout, pen);
        }
    }

    /**
     * Centers each visible line within layout.width, using lx = x + (width - lineWidth) / 2 via
     * the shift. The markers go just below the last line, and lines is cleared so the next
     * wrapText starts empty.
     */
    public void drawCenteredLines(String text, int x, int y, Viewport layout,
        ImageDrawer g) {
        int ly = y;

        for (int i = firstLine; i < endLine; i++) {
            String line = (String) lines.elementAt(i);
            int lx = x
                + (layout.width - measureChars(line.toCharArray(), fontIndex)
                >> 1);
            drawString(line, lx, ly, g);
            ly += lineSpacing[fontIndex];
        }

        drawScrollMarkers(x, ly, layout, g);

        lines.removeAllElements();
    }

    /**
     * Same loop as drawCenteredLines, except each line is placed so its right edge meets x +
     * layout.width.
     */
    public void drawRightLines(String text, int x, int y, Viewport layout,
        ImageDrawer g) {
        int ly = y, lx;

        for (int i = firstLine; i < endLine; i++) {
            String line = (String) lines.elementAt(i);
            lx = x + (layout.width - measureChars(line.toCharArray(), fontIndex));
            drawString(line, lx, ly, g);
            ly += lineSpacing[fontIndex];
        }

        drawScrollMarkers(x, ly, layout, g);

        lines.removeAllElements();
    }

    /**
     * Draws each visible line starting at x; the markers and the clearing work as in
     * drawCenteredLines.
     */
    public void drawLeftLines(String text, int x, int y, Viewport layout,
        ImageDrawer g) {
        int ly = y;

        for (int i = firstLine; i < endLine; i++) {
            String line = (String) lines.elementAt(i);
            drawString(line, x, ly, g);
            ly += lineSpacing[fontIndex];
        }

        drawScrollMarkers(x, ly, layout, g);

        lines.removeAllElements();
    }

    /**
     * Wraps the text, counts how many whole lines fit (height 100 at spacing 17 gives 5), and sets
     * firstLine and endLine. Scrolling applies only when scrollMode is not 2 and the text
     * overflows the box; otherwise the whole text is shown.
     */
    public void layoutText(String s, Viewport textLayout) {
        lineCount = wrapText(s, textLayout);
        visibleLines = textLayout.height / lineSpacing[fontIndex];

        if (scrollMode != 2 && lineCount > visibleLines) {
            if (scrollingForward) {
                if (scrollMode == 0) {
                    // Stops at the last full window. With 10 lines and 4 visible, scrollOffset
                    // never goes past 6.
                    if (scrollOffset + visibleLines >= lineCount) {
                        scrollOffset = lineCount - visibleLines;
                    } else {
                        scrollOffset++;
                    }
                } else if (scrollMode == 1) {
                    // Pages forward. With 10 lines and 4 visible, the range 0..4 becomes 4..8 and
                    // then 7..10, because the last page starts one line before the old end. Once
                    // endLine equals lineCount, the range stays put.
                    if (endLine != lineCount) {
                        if (endLine + visibleLines >= lineCount) {
                            firstLine = endLine - 1;
                            endLine = lineCount;
                        } else {
                            firstLine = endLine;
                            endLine = firstLine + visibleLines;
                        }
                    }
                }

                scrollingForward = false;
            } else if (scrollingBack) {
                if (scrollMode == 0) {
                    if (scrollOffset <= 0) {
                        scrollOffset = 0;
                    } else {
                        scrollOffset--;
                    }
                } else if (scrollMode == 1) {
                    // Paging back mirrors this. From 7..10 it goes to 3..7, and then, since 3 - 4
                    // <= 0, to 0..4.
                    if (firstLine != 0) {
                        if (firstLine - visibleLines <= 0) {
                            firstLine = 0;
                            endLine = firstLine + visibleLines;
                        } else {
                            endLine = firstLine;
                            firstLine = endLine - visibleLines;
                        }
                    }
                }

                scrollingBack = false;
            }

            // Mode 0 recomputes the window from scrollOffset on every call. Mode 1 keeps its
            // window, except at the top, where endLine is set so the first page appears before any
            // paging.
            if (scrollMode == 0) {
                firstLine = scrollOffset;
                endLine = firstLine + visibleLines;
            } else if (firstLine == 0) {
                endLine = firstLine + visibleLines;
            }
        } else {
            firstLine = 0;
            endLine = lineCount;
        }
    }

    /**
     * Returns to the top and empties lines; scrollingBack is left unchanged.
     */
    public void reset() {
        firstLine = 0;
        endLine = 0;
        scrollOffset = 0;
        scrollingForward = false;
        lines.removeAllElements();
    }

    /**
     * Greedy word wrap that appends each finished line to lines and returns how many lines it
     * added. Width grows by glyph width plus charSpacing for each glyph and by spaceWidth for each
     * space. A line breaks on '\n' or when the width passes layout.width.
     */
    public int wrapText(String text, Viewport layout) {
        String word = "", line = "";
        int i = 0, lineWidth = 0;
        int wordEnd = 0, lineCount = 0;
        char temp;
        boolean dataAvailable = false, spaceEncountered = false;

        while (i < text.length()) {
            char c = text.charAt(i++);
            temp = (char) c;

            // At a space, the word so far is committed to the line only while the line still fits.
            // The space itself is then appended to the emptied word below, so each word carries
            // its leading space.
            if (c == ' ') {
                if (lineWidth <= layout.width) {
                    // resume after this space when the line has to break
                    wordEnd = i;
                    line = new StringBuffer(
                        String.valueOf(line)).append(word)
                        .toString();
                }

                lineWidth += spaceWidth;
                word = "";
                spaceEncountered = true;
            } else {
                int glyph = toGlyphIndex((int) c);
                if (glyph + 33 <= 126) {
                    lineWidth += glyphWidths[fontIndex][glyph]
                        + charSpacing;
                } else {
                    lineWidth += extGlyphWidths[fontIndex][glyph - 94]
                        + charSpacing;
                }
            }

            if (temp == '\n' || lineWidth > layout.width) {
                // On overflow after a space, i rewinds to just past the last committed space, so
                // the partial word is measured again on the next line. For example, if "ab cd"
                // overflows inside "cd", the line "ab" is emitted and wrapping restarts at 'c'.
                // With no space, or on '\n', the current word joins the line, and the '\n' itself
                // is not kept.
                if (temp != '\n' && spaceEncountered) {
                    i = wordEnd;
                } else {
                    line = new StringBuffer(String.valueOf(line)).append(
                        word).toString();
                }

                lines.addElement(line);
                line = "";
                word = "";

                dataAvailable = false;
                spaceEncountered = false;
                lineWidth = 0;
                lineCount++;
            } else {
                word = new StringBuffer(String.valueOf(word)).append(temp)
                    .toString();
                dataAvailable = true;
            }
        }

        line = new StringBuffer(String.valueOf(line)).append(word).toString();

        // The trailing line is kept only if some character reached word after the last break, so
        // empty text yields 0 lines.
        if (dataAvailable) {
            lines.addElement(line);
            lineCount++;
        }

        return lineCount;
    }

    /**
     * Only records the request; layoutText applies it on the next drawLayout.
     */
    public void scrollForward() {
        scrollingForward = true;
        scrollingBack = false;
    }

    public void scrollBackward() {
        scrollingForward = false;
        scrollingBack = true;
    }

    /**
     * Counts the '\n' and '~' bytes in a resource entry that come before the first '#'. Bytes
     * after '#' are never read, and the loop stops only when it reads a '#'.
     */
    public int countLines(int file) {
        int ln = 0, i = 0;
        char data;
        byte buffer[] = ResourcePack.readEntry(file);

        ByteArrayInputStream in = new ByteArrayInputStream(buffer);

        data = (char) in.read();

        while ((char) data != '#') {
            if ((char) data == '\n' || (char) data == '~') {
                ln++;
            }
            data = (char) in.read();
        }

        data = 0;

        return ln;
    }

    /**
     * Splits a resource entry into s, one string per line, until a line starts with '#'. A line
     * ends at '\n' or '\r', and one more '\n' or '\r' right after it is skipped, so CRLF counts
     * once. A '~' inside a line becomes '\n', which wrapText treats as a forced break. s needs a
     * slot for every line before the '#'.
     */
    public void loadLines(int file, String s[]) {
        int i = 0;
        char data;
        byte buffer[] = ResourcePack.readEntry(file);

        ByteArrayInputStream in = new ByteArrayInputStream(buffer);

        data = (char) in.read();

        while ((char) data != '#') {
            s[i] = "";

            while ((char) data != '\n' 
                && (char) data != '\r') {
                if (data == '~') {
                    s[i] += '\n';
                } else {
                    s[i] += data;
                }

                data = (char) in.read();
            }

            data = (char) in.read();

            if ((char) data == '\n' || (char) data
                == '\r') {
                data = (char) in.read();
            }

            i++;
        }

        data = 0;
    }

    /**
     * Acts only when the viewport has clipEnabled. It builds a string with upMarker when lines are
     * hidden above and downMarker when lines are hidden below. It then centers that string
     * horizontally at y, the row after the last drawn line. Both markers are extended glyphs drawn
     * from altPages.
     */
    public void drawScrollMarkers(int x, int y, Viewport layout, ImageDrawer g) {
        if (layout.clipEnabled) {
            String s = new String();

            if (firstLine != 0) {
                s = new StringBuffer(String.valueOf(s)).append(upMarker)
                    .toString();
            }
            if (endLine != lineCount) {
                s = new StringBuffer(String.valueOf(s)).append(downMarker)
                    .toString();
            }
            x += layout.width - measureChars(s.toCharArray(), fontIndex) >> 1;
            drawString(s, x, y, g);
        }
    }

    /**
     * Wraps a single char in a String.
     */
    public String charToString(char charId) {
        String temp = new String();
        temp = new StringBuffer(String.valueOf(temp)).append(charId).toString();

        return temp;
    }

}
