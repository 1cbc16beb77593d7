/*
 * Holds constant tables as interface fields, which Java makes public static final, so any class
 * can read them as SpriteData.name. The two computed arrays are built by static helpers when the
 * interface is first initialized, in declaration order. frameTable has 30 rows of 7 bytes, tileIds
 * has 7 rows of different lengths, and the x, y and step tables have 14 entries each. The final
 * modifier fixes only the references; the array contents can still be written.
 */
package unnamed;

public interface SpriteData
{
	
	/**
	 * Built once by buildFrameTable during interface initialization, before offsets.
	 */
	static final byte[][] frameTable = buildFrameTable();
	
	/**
	 * Rows differ in length; row 1 holds only -1.
	 */
	static final int[][] tileIds = {
			new int[]{1031, 23553},	
			new int[]{-1},
			new int[]{12292, 23552, 23555},
			new int[]{4102, 4100, 23553},
			new int[]{5126, 5125, 5127, 5128, 23554},
			new int[]{23555, 23552, 12292, 23554},
			new int[]{7173, 7174, 7179}
	};
	
	/**
	 * Computed once from GameCanvas.displayWidth when SpriteData is initialized. With 240 it is
	 * 240 - 24 = 216, which the byte cast turns into -40. If the interface is initialized before
	 * GameScreen2.init sets the width, it uses whatever displayWidth held then.
	 */
	static final byte bottomMargin = (byte)(GameCanvas.displayWidth - (GameCanvas.displayWidth / 10));
	/**
	 * With a display width of 240 this is 209.
	 */
	static final short rightLimit = (short)(GameCanvas.displayWidth - 31);
	static final int[] speedTable = {29, 24, 20, 18, 15, 12};
	/**
	 * xTable, yTable and stepTable each have 14 entries.
	 */
	static final short[] xTable = {276, 79, 79, 570, 570, 79, 79, 558, 558, 85, 85, 567, 567, 276};
	static final short[] yTable = {449, 449, 340, 340, 228, 228, 86, 86, 193, 193, 288, 288, 449, 449};
	static final short[] stepTable = {8, 4, 2, 4, 8, 4, 2, 1, 8, 1, 2, 1, 8, 8};
	static final int[] offsets = buildOffsets();


/**
 * Each row is a fresh byte[7], so any column not set stays 0 by Java default. Column 0 climbs from
 * 1 to 7 across the rows, column 4 is 1 in every row, and column 3 never repeats: 89 to 96 where
 * column 1 is 0, and 97 to 118 where it is 1.
 */
static byte[][] buildFrameTable(){
    byte[][] ft = new byte[30][];

    byte temp[] = new byte[7];
    temp[0]=1;
    temp[3]=89;
    temp[4]=1;
    temp[5]=1;
    ft[0]=temp;  

    // Each row needs a new array; reusing the previous one would make rows share and overwrite the
    // same storage.
    temp = new byte[7];
    temp[0]=1;
    temp[1]=1;
    temp[3]=97;
    temp[4]=1;
    ft[1]=temp;  

    temp = new byte[7];
    temp[0]=2;
    temp[1]=1;
    temp[3]=98;
    temp[4]=1;
    ft[2]=temp;  

    temp = new byte[7];
    temp[0]=2;
    temp[1]=1;
    temp[3]=99;
    temp[4]=1;
    temp[5]=2;
    ft[3]=temp;  

    temp = new byte[7];
    temp[0]=2;
    temp[1]=1;
    temp[3]=100;
    temp[4]=1;
    temp[5]=1;
    ft[4]=temp;  

    temp = new byte[7];
    temp[0]=2;
    temp[1]=1;
    temp[2]=2;
    temp[3]=101;
    temp[4]=1;
    temp[5]=1;
    ft[5]=temp;  

    temp = new byte[7];
    temp[0]=3;
    temp[3]=90;
    temp[4]=1;
    temp[5]=3;
    ft[6]=temp;  

    temp = new byte[7];
    temp[0]=3;
    temp[1]=1;
    temp[3]=102;
    temp[4]=1;
    temp[5]=2;
    ft[7]=temp;  

    temp = new byte[7];
    temp[0]=3;
    temp[1]=1;
    temp[3]=103;
    temp[4]=1;
    temp[5]=1;
    ft[8]=temp;  

    temp = new byte[7];
    temp[0]=3;
    temp[1]=1;
    temp[2]=4;
    temp[3]=104;
    temp[4]=1;
    temp[5]=1;
    ft[9]=temp;  

    temp = new byte[7];
    temp[0]=3;
    temp[1]=1;
    temp[2]=2;
    temp[3]=105;
    temp[4]=1;
    temp[5]=2;
    ft[10]=temp;  

    temp = new byte[7];
    temp[0]=4;
    temp[3]=91;
    temp[4]=1;
    temp[5]=4;
    ft[11]=temp;  

    temp = new byte[7];
    temp[0]=4;
    temp[1]=1;
    temp[3]=106;
    temp[4]=1;
    temp[5]=2;
    ft[12]=temp;  

    temp = new byte[7];
    temp[0]=4;
    temp[1]=1;
    temp[3]=107;
    temp[4]=1;
    temp[5]=1;
    ft[13]=temp;  

    temp = new byte[7];
    temp[0]=4;
    temp[1]=1;
    temp[2]=2;
    temp[3]=108;
    temp[4]=1;
    temp[5]=2;
    ft[14]=temp;  

    temp = new byte[7];
    temp[0]=5;
    temp[3]=92;
    temp[4]=1;
    temp[5]=5;
    ft[15]=temp;  

    temp = new byte[7];
    temp[0]=5;
    temp[1]=1;
    temp[3]=109;
    temp[4]=1;
    ft[16]=temp;  

    temp = new byte[7];
    temp[0]=5;
    temp[1]=1;
    temp[2]=3;
    temp[3]=110;
    temp[4]=1;
    temp[5]=1;
    ft[17]=temp;  

    temp = new byte[7];
    temp[0]=5;
    temp[1]=1;
    temp[2]=2;
    temp[3]=111;
    temp[4]=1;
    temp[5]=3;
    temp[6]=1;
    ft[18]=temp;  

    temp = new byte[7];
    temp[0]=5;
    temp[2]=2;
    temp[3]=93;
    temp[4]=1;
    ft[19]=temp;  

    temp = new byte[7];
    temp[0]=6;
    temp[1]=1;
    temp[3]=112;
    temp[4]=1;
    temp[5]=1;
    ft[20]=temp;  

    temp = new byte[7];
    temp[0]=6;
    temp[2]=1;
    temp[3]=94;
    temp[4]=1;
    temp[5]=6;
    ft[21]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[3]=95;
    temp[4]=1;
    temp[5]=7;
    ft[22]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[1]=1;
    temp[3]=113;
    temp[4]=1;
    temp[5]=3;
    temp[6]=1;
    ft[23]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[1]=1;
    temp[3]=114;
    temp[4]=1;
    ft[24]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[1]=1;
    temp[3]=115;
    temp[4]=1;
    temp[5]=1;
    ft[25]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[1]=1;
    temp[2]=3;
    temp[3]=116;
    temp[4]=1;
    temp[5]=1;
    ft[26]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[1]=1;
    temp[2]=4;
    temp[3]=117;
    temp[4]=1;
    temp[5]=1;
    ft[27]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[2]=1;
    temp[3]=96;
    temp[4]=1;
    ft[28]=temp;  

    temp = new byte[7];
    temp[0]=7;
    temp[1]=1;
    temp[2]=1;
    temp[3]=118;
    temp[4]=1;
    temp[5]=1;
    ft[29]=temp;  

    // All 30 slots are filled, so no row is null.
    return ft;
}

/**
 * of[0] is left at its default 0.
 */
static int[] buildOffsets(){
    int[] of = new int[3];

    of[1] = 35;

    of[2] = 30;

    return of;
}
}
