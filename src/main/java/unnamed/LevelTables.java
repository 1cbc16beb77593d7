/*
 * Constant tables kept as interface fields, which Java makes implicitly public, static and final,
 * so the references are fixed but array contents can still be written. They are set up in
 * declaration order when the interface is first initialized. tileRows and extras come from the
 * static builder methods below. spacing and offset read GameCanvas.screenWidth at that moment, so
 * they do not follow later changes to it.
 */
package unnamed;

public interface LevelTables {

    static byte[][] tileRows = buildTileRows();

    static int[][] tileGroups = {
            {0x6402, 0x5c01},
            {0xffffffff},
            {0x9401, 0x5c00, 0x5c03},
            {0x6c02, 0x6c00, 0x5c01},
            {0x7002, 0x7001, 0x1400, 0x1401, 0x5c02},
            {0x5c03, 0x5c00, 0x9401, 0x5c02},
            {0x8001, 0x8002, 0x1c02}
    };

    /**
     * Integer division rounds down, so a width of 240 gives 240 - 24 = 216; the short cast keeps
     * only the low 16 bits.
     */
    static short spacing = (short)(GameCanvas.screenWidth - (GameCanvas.screenWidth / 10));
    /**
     * With a width of 240 this gives 209.
     */
    static short offset = (short)(GameCanvas.screenWidth - 31);
    static int[] pitches = {29, 24, 20, 18, 15, 12};

    /**
     * widths, heights and shifts each hold 14 entries, so one index can read all three.
     */
    static short[] widths = {276, 79, 79, 570, 570, 79, 79, 558, 558, 85, 85, 567, 567, 276};

    static short[] heights = {449, 449, 340, 340, 228, 228, 86, 86, 193, 193, 288, 288, 449, 449};

    static short[] shifts = {
            8, 4, 2, 4, 8, 4, 2, 1, 8, 1, 2, 1, 8, 8
    };

    static int[] extras = buildExtras();

    static byte[][] buildTileRows()
    {
        // Every row is seven bytes, and the rows are ordered by first byte, from 1 up to 7.
        byte[][] rows = new byte[30][];
        rows[0] = new byte[]{1, 0, 0, 89, 1, 1, 0};
        rows[1] = new byte[]{1, 1, 0, 97, 1, 0, 0};
        rows[2] = new byte[]{2, 1, 0, 98, 1, 0, 0};
        rows[3] = new byte[]{2, 1, 0, 99, 1, 2, 0};
        rows[4] = new byte[]{2, 1, 0, 100, 1, 1, 0};
        rows[5] = new byte[]{2, 1, 2, 101, 1, 1, 0};
        rows[6] = new byte[]{3, 0, 0, 90, 1, 3, 0};
        rows[7] = new byte[]{3, 1, 0, 102, 1, 2, 0};
        rows[8] = new byte[]{3, 1, 0, 103, 1, 1, 0};
        rows[9] = new byte[]{3, 1, 4, 104, 1, 1, 0};
        rows[10] = new byte[]{3, 1, 2, 105, 1, 2, 0};
        rows[11] = new byte[]{4, 0, 0, 91, 1, 4, 0};
        rows[12] = new byte[]{4, 1, 0, 106, 1, 2, 0};
        rows[13] = new byte[]{4, 1, 0, 107, 1, 1, 0};
        rows[14] = new byte[]{4, 1, 2, 108, 1, 2, 0};
        rows[15] = new byte[]{5, 0, 0, 92, 1, 5, 0};
        rows[16] = new byte[]{5, 1, 0, 109, 1, 0, 0};
        rows[17] = new byte[]{5, 1, 3, 110, 1, 1, 0};
        rows[18] = new byte[]{5, 1, 2, 111, 1, 3, 1};
        rows[19] = new byte[]{5, 0, 2, 93, 1, 0, 0};
        rows[20] = new byte[]{6, 1, 0, 112, 1, 1, 0};
        rows[21] = new byte[]{6, 0, 1, 94, 1, 6, 0};
        rows[22] = new byte[]{7, 0, 0, 95, 1, 7, 0};
        rows[23] = new byte[]{7, 1, 0, 113, 1, 3, 1};
        rows[24] = new byte[]{7, 1, 0, 114, 1, 0, 0};
        rows[25] = new byte[]{7, 1, 0, 115, 1, 1, 0};
        rows[26] = new byte[]{7, 1, 3, 116, 1, 1, 0};
        rows[27] = new byte[]{7, 1, 4, 117, 1, 1, 0};
        rows[28] = new byte[]{7, 0, 1, 96, 1, 0, 0};
        rows[29] = new byte[]{7, 1, 1, 118, 1, 1, 0};
        return rows;
    }

    static int[] buildExtras()
    {
        // e[0] is never assigned and keeps Java's default of 0.
        int[] e = new int[3];
        e[1] = 0x23;
        e[2] = 0x1e;
        return e;
    }
}
