/*
 * Holds fixed lookup tables as interface fields, which are implicitly public, static and final, so
 * any class can read them by name or by implementing the interface. Most are array literals, while
 * ROW_DATA and OFFSETS are filled by the two static builder methods and ROW_LIMIT is computed from
 * GameMenuScreen.screenWidth. All fields are initialized together, in textual order, the first
 * time a field that is not a compile-time constant is read. The array references cannot be
 * reassigned, but their elements stay writable and are shared by every reader.
 */
package unnamed;

public interface GameTables
{

    /**
     * Thirty rows of seven bytes each, built once by initRowData and indexed as
     * ROW_DATA[row][column].
     */
    byte[][] ROW_DATA = initRowData();
    /**
     * Seven sets of differing lengths, from one to five entries; the second set holds only the
     * single value -1.
     */
    int[][] TILE_SETS = {
        {
            1026, 23553
        }, {
            -1
        }, {
            39936, 23552, 44032
        }, {
            28672, 28673, 23553
        }, {
            29699, 29698, 30720, 30721, 23554
        }, {
            44032, 23552, 39936, 23554
        }, {
            33792, 33793, 32770
        }
    };
    /**
     * This is not a compile-time constant, so it takes GameMenuScreen.screenWidth as it stands
     * when this interface is initialized and does not follow later changes; a width of 240 gives
     * 209. The cast to short keeps only the low 16 bits of the result.
     */
    short ROW_LIMIT = (short)(GameMenuScreen.screenWidth - 31);
    /**
     * Six values that strictly decrease, from 29 down to 12.
     */
    int DELAYS[] = {
        29, 24, 20, 18, 15, 12
    };
    /**
     * FRAME_X, FRAME_Y and FRAME_SIZES are parallel arrays of fourteen entries each, so index i
     * reads one value from each array, and all three must keep the same length when edited. For
     * example, index 0 gives x 276, y 449 and size 8, and index 13 repeats it exactly.
     */
    short FRAME_X[] = {
        276, 79, 79, 570, 570, 79, 79, 558, 558, 85, 
        85, 567, 567, 276
    };
    /**
     * Y values pair at indices 0-1, 2-3 and so on, while X values pair at 1-2, 3-4 and so on, so
     * each two neighbouring entries share either their x or their y.
     */
    short FRAME_Y[] = {
        449, 449, 340, 340, 228, 228, 86, 86, 193, 193, 
        288, 288, 449, 449
    };
    /**
     * Every size here is 1, 2, 4 or 8.
     */
    short FRAME_SIZES[] = {
        8, 4, 2, 4, 8, 4, 2, 1, 8, 1, 
        2, 1, 8, 8
    };
    /**
     * Built by initOffsets only after every field above it, because interface fields initialize in
     * textual order.
     */
    int OFFSETS[] = initOffsets();


    /**
     * Builds a fresh table on each call, so ROW_DATA keeps the copy made during initialization and
     * any later call returns separate arrays.
     */
    static byte[][] initRowData()
    {
        // Rows are filled in order from 0 to 29 with no gaps, so no entry is left null. Several
        // patterns hold across all rows: column 0 never decreases and runs from 1 to 7, column 1
        // is 0 or 1, column 4 is always 1, and column 6 is 1 only in rows 18 and 23. Column 3
        // rises from 89 to 96 over the rows whose column 1 is 0, and from 97 to 118 over the rest.
        byte rows[][] = new byte[30][];
        byte row0[] = new byte[7];
        row0[0] = 1;
        row0[1] = 0;
        row0[2] = 0;
        row0[3] = 89;
        row0[4] = 1;
        row0[5] = 1;
        row0[6] = 0;
        rows[0] = row0;
        byte row1[] = new byte[7];
        row1[0] = 1;
        row1[1] = 1;
        row1[2] = 0;
        row1[3] = 97;
        row1[4] = 1;
        row1[5] = 0;
        row1[6] = 0;
        rows[1] = row1;
        byte row2[] = new byte[7];
        row2[0] = 2;
        row2[1] = 1;
        row2[2] = 0;
        row2[3] = 98;
        row2[4] = 1;
        row2[5] = 0;
        row2[6] = 0;
        rows[2] = row2;
        byte row3[] = new byte[7];
        row3[0] = 2;
        row3[1] = 1;
        row3[2] = 0;
        row3[3] = 99;
        row3[4] = 1;
        row3[5] = 2;
        row3[6] = 0;
        rows[3] = row3;
        byte row4[] = new byte[7];
        row4[0] = 2;
        row4[1] = 1;
        row4[2] = 0;
        row4[3] = 100;
        row4[4] = 1;
        row4[5] = 1;
        row4[6] = 0;
        rows[4] = row4;
        byte row5[] = new byte[7];
        row5[0] = 2;
        row5[1] = 1;
        row5[2] = 2;
        row5[3] = 101;
        row5[4] = 1;
        row5[5] = 1;
        row5[6] = 0;
        rows[5] = row5;
        byte row6[] = new byte[7];
        // Column 1 is 0 here, so column 3 takes 90, the next value in the 89 to 96 run. In such
        // rows column 5 equals column 0, except in rows 19 and 28, where it is 0.
        row6[0] = 3;
        row6[1] = 0;
        row6[2] = 0;
        row6[3] = 90;
        row6[4] = 1;
        row6[5] = 3;
        row6[6] = 0;
        rows[6] = row6;
        byte row7[] = new byte[7];
        row7[0] = 3;
        row7[1] = 1;
        row7[2] = 0;
        row7[3] = 102;
        row7[4] = 1;
        row7[5] = 2;
        row7[6] = 0;
        rows[7] = row7;
        byte row8[] = new byte[7];
        row8[0] = 3;
        row8[1] = 1;
        row8[2] = 0;
        row8[3] = 103;
        row8[4] = 1;
        row8[5] = 1;
        row8[6] = 0;
        rows[8] = row8;
        byte row9[] = new byte[7];
        row9[0] = 3;
        row9[1] = 1;
        row9[2] = 4;
        row9[3] = 104;
        row9[4] = 1;
        row9[5] = 1;
        row9[6] = 0;
        rows[9] = row9;
        byte row10[] = new byte[7];
        row10[0] = 3;
        row10[1] = 1;
        row10[2] = 2;
        row10[3] = 105;
        row10[4] = 1;
        row10[5] = 2;
        row10[6] = 0;
        rows[10] = row10;
        byte row11[] = new byte[7];
        row11[0] = 4;
        row11[1] = 0;
        row11[2] = 0;
        row11[3] = 91;
        row11[4] = 1;
        row11[5] = 4;
        row11[6] = 0;
        rows[11] = row11;
        byte row12[] = new byte[7];
        row12[0] = 4;
        row12[1] = 1;
        row12[2] = 0;
        row12[3] = 106;
        row12[4] = 1;
        row12[5] = 2;
        row12[6] = 0;
        rows[12] = row12;
        byte row13[] = new byte[7];
        row13[0] = 4;
        row13[1] = 1;
        row13[2] = 0;
        row13[3] = 107;
        row13[4] = 1;
        row13[5] = 1;
        row13[6] = 0;
        rows[13] = row13;
        byte row14[] = new byte[7];
        row14[0] = 4;
        row14[1] = 1;
        row14[2] = 2;
        row14[3] = 108;
        row14[4] = 1;
        row14[5] = 2;
        row14[6] = 0;
        rows[14] = row14;
        byte row15[] = new byte[7];
        row15[0] = 5;
        row15[1] = 0;
        row15[2] = 0;
        row15[3] = 92;
        row15[4] = 1;
        row15[5] = 5;
        row15[6] = 0;
        rows[15] = row15;
        byte row16[] = new byte[7];
        row16[0] = 5;
        row16[1] = 1;
        row16[2] = 0;
        row16[3] = 109;
        row16[4] = 1;
        row16[5] = 0;
        row16[6] = 0;
        rows[16] = row16;
        byte row17[] = new byte[7];
        row17[0] = 5;
        row17[1] = 1;
        row17[2] = 3;
        row17[3] = 110;
        row17[4] = 1;
        row17[5] = 1;
        row17[6] = 0;
        rows[17] = row17;
        // Row 18 reads {5, 1, 2, 111, 1, 3, 1} and is the first of the two rows whose last byte is
        // 1.
        byte row18[] = new byte[7];
        row18[0] = 5;
        row18[1] = 1;
        row18[2] = 2;
        row18[3] = 111;
        row18[4] = 1;
        row18[5] = 3;
        row18[6] = 1;
        rows[18] = row18;
        byte row19[] = new byte[7];
        row19[0] = 5;
        row19[1] = 0;
        row19[2] = 2;
        row19[3] = 93;
        row19[4] = 1;
        row19[5] = 0;
        row19[6] = 0;
        rows[19] = row19;
        byte row20[] = new byte[7];
        row20[0] = 6;
        row20[1] = 1;
        row20[2] = 0;
        row20[3] = 112;
        row20[4] = 1;
        row20[5] = 1;
        row20[6] = 0;
        rows[20] = row20;
        byte row21[] = new byte[7];
        row21[0] = 6;
        row21[1] = 0;
        row21[2] = 1;
        row21[3] = 94;
        row21[4] = 1;
        row21[5] = 6;
        row21[6] = 0;
        rows[21] = row21;
        byte row22[] = new byte[7];
        row22[0] = 7;
        row22[1] = 0;
        row22[2] = 0;
        row22[3] = 95;
        row22[4] = 1;
        row22[5] = 7;
        row22[6] = 0;
        rows[22] = row22;
        byte row23[] = new byte[7];
        row23[0] = 7;
        row23[1] = 1;
        row23[2] = 0;
        row23[3] = 113;
        row23[4] = 1;
        row23[5] = 3;
        row23[6] = 1;
        rows[23] = row23;
        byte row24[] = new byte[7];
        row24[0] = 7;
        row24[1] = 1;
        row24[2] = 0;
        row24[3] = 114;
        row24[4] = 1;
        row24[5] = 0;
        row24[6] = 0;
        rows[24] = row24;
        byte row25[] = new byte[7];
        row25[0] = 7;
        row25[1] = 1;
        row25[2] = 0;
        row25[3] = 115;
        row25[4] = 1;
        row25[5] = 1;
        row25[6] = 0;
        rows[25] = row25;
        byte row26[] = new byte[7];
        row26[0] = 7;
        row26[1] = 1;
        row26[2] = 3;
        row26[3] = 116;
        row26[4] = 1;
        row26[5] = 1;
        row26[6] = 0;
        rows[26] = row26;
        byte row27[] = new byte[7];
        row27[0] = 7;
        row27[1] = 1;
        row27[2] = 4;
        row27[3] = 117;
        row27[4] = 1;
        row27[5] = 1;
        row27[6] = 0;
        rows[27] = row27;
        // Row 28 has column 1 set to 0, so its column 3 is 96, the last value of that run.
        byte row28[] = new byte[7];
        row28[0] = 7;
        row28[1] = 0;
        row28[2] = 1;
        row28[3] = 96;
        row28[4] = 1;
        row28[5] = 0;
        row28[6] = 0;
        rows[28] = row28;
        byte row29[] = new byte[7];
        row29[0] = 7;
        row29[1] = 1;
        row29[2] = 1;
        row29[3] = 118;
        row29[4] = 1;
        row29[5] = 1;
        row29[6] = 0;
        rows[29] = row29;
        return rows;
    }

    /**
     * Leaves index 0 at Java's default of 0 and sets only indices 1 and 2, to 35 and 30.
     */
    static int[] initOffsets()
    {
        int offsets[] = new int[3];
        offsets[1] = 35;
        offsets[2] = 30;
        return offsets;
    }
}
