/*
 * Decodes a zlib-wrapped DEFLATE stream held in a byte array into a new array of a given size.
 * inflate skips the two-byte header and loops over blocks. Stored blocks are copied directly, and
 * Huffman blocks are decoded with trees built by buildHuffmanTable, either from the fixed lengths
 * or from lengths read by readCodeLengths. readBits and decodeSymbol advance one bit cursor kept
 * in static fields, which inflate resets at its start, so one decode must finish before another
 * begins.
 */
package unnamed;

import java.io.IOException;

public class InflateDecoder {

    /**
     * Extra bits after each length symbol, indexed by symbol minus 257; slots 29 and 30 hold 99
     * for symbols 286 and 287, which valid DEFLATE data does not use.
     */
    private static final int[] lengthExtraBits;
    private static final int[] lengthBase;
    private static final int[] distanceExtraBits;
    /**
     * Smallest distance for each of the 30 distance symbols; distanceExtraBits gives how many bits
     * follow to reach the exact distance.
     */
    private static final int[] distanceBase;
    /**
     * Order in which the dynamic header lists the code-length code lengths; index 3 is left at 0,
     * which stands for symbol 0.
     */
    private static final int[] codeLengthOrder;
    private static int inPos;
    private static int bitBuffer;
    /**
     * Bit offset inside bitBuffer's byte; 0 means the current byte is used up and the next read
     * loads src[inPos].
     */
    private static int bitCount;

    static {
        int[] tmp = new int[31];
        tmp[8] = 1;
        tmp[9] = 1;
        tmp[10] = 1;
        tmp[11] = 1;
        tmp[12] = 2;
        tmp[13] = 2;
        tmp[14] = 2;
        tmp[15] = 2;
        tmp[16] = 3;
        tmp[17] = 3;
        tmp[18] = 3;
        tmp[19] = 3;
        tmp[20] = 4;
        tmp[21] = 4;
        tmp[22] = 4;
        tmp[23] = 4;
        tmp[24] = 5;
        tmp[25] = 5;
        tmp[26] = 5;
        tmp[27] = 5;
        tmp[29] = 99;
        tmp[30] = 99;
        lengthExtraBits = tmp;

        tmp = new int[31];
        tmp[0] = 3;
        tmp[1] = 4;
        tmp[2] = 5;
        tmp[3] = 6;
        tmp[4] = 7;
        tmp[5] = 8;
        tmp[6] = 9;
        tmp[7] = 10;
        tmp[8] = 11;
        tmp[9] = 13;
        tmp[10] = 15;
        tmp[11] = 17;
        tmp[12] = 19;
        tmp[13] = 23;
        tmp[14] = 27;
        tmp[15] = 31;
        tmp[16] = 35;
        tmp[17] = 43;
        tmp[18] = 51;
        tmp[19] = 59;
        tmp[20] = 67;
        tmp[21] = 83;
        tmp[22] = 99;
        tmp[23] = 115;
        tmp[24] = 131;
        tmp[25] = 163;
        tmp[26] = 195;
        tmp[27] = 227;
        tmp[28] = 258;
        lengthBase = tmp;

        tmp = new int[30];
        tmp[4] = 1;
        tmp[5] = 1;
        tmp[6] = 2;
        tmp[7] = 2;
        tmp[8] = 3;
        tmp[9] = 3;
        tmp[10] = 4;
        tmp[11] = 4;
        tmp[12] = 5;
        tmp[13] = 5;
        tmp[14] = 6;
        tmp[15] = 6;
        tmp[16] = 7;
        tmp[17] = 7;
        tmp[18] = 8;
        tmp[19] = 8;
        tmp[20] = 9;
        tmp[21] = 9;
        tmp[22] = 10;
        tmp[23] = 10;
        tmp[24] = 11;
        tmp[25] = 11;
        tmp[26] = 12;
        tmp[27] = 12;
        tmp[28] = 13;
        tmp[29] = 13;
        distanceExtraBits = tmp;

        tmp = new int[30];
        tmp[0] = 1;
        tmp[1] = 2;
        tmp[2] = 3;
        tmp[3] = 4;
        tmp[4] = 5;
        tmp[5] = 7;
        tmp[6] = 9;
        tmp[7] = 13;
        tmp[8] = 17;
        tmp[9] = 25;
        tmp[10] = 33;
        tmp[11] = 49;
        tmp[12] = 65;
        tmp[13] = 97;
        tmp[14] = 129;
        tmp[15] = 193;
        tmp[16] = 257;
        tmp[17] = 385;
        tmp[18] = 513;
        tmp[19] = 769;
        tmp[20] = 1025;
        tmp[21] = 1537;
        tmp[22] = 2049;
        tmp[23] = 3073;
        tmp[24] = 4097;
        tmp[25] = 6145;
        tmp[26] = 8193;
        tmp[27] = 12289;
        tmp[28] = 16385;
        tmp[29] = 24577;
        distanceBase = tmp;

        tmp = new int[19];
        tmp[0] = 16;
        tmp[1] = 17;
        tmp[2] = 18;
        tmp[4] = 8;
        tmp[5] = 7;
        tmp[6] = 9;
        tmp[7] = 6;
        tmp[8] = 10;
        tmp[9] = 5;
        tmp[10] = 11;
        tmp[11] = 4;
        tmp[12] = 12;
        tmp[13] = 3;
        tmp[14] = 13;
        tmp[15] = 2;
        tmp[16] = 14;
        tmp[17] = 1;
        tmp[18] = 15;
        codeLengthOrder = tmp;
    }

    public static byte[] inflate(byte[] src, int outputSize) throws IOException {
        bitCount = 0;
        bitBuffer = 0;
        inPos = 0;
        // skip the two-byte stream header
        readBits(src, 16);
        // outputSize must be at least the decoded length, since writes past the end throw
        // ArrayIndexOutOfBoundsException.
        byte[] out = new byte[outputSize];
        int outPos = 0;
        int prevLit = 0;
        int prevDist = 0;
        int isFinal;
        do {
            isFinal = readBits(src, 1);
            int blockType = readBits(src, 2);
            switch (blockType) {
                case 0:
                    int storedLen;
                    // Stored block: dropping the leftover bits aligns the cursor to the next byte,
                    // so the length and its ones' complement that follow are read as whole bytes,
                    // and the complement is ignored.
                    bitCount = 0;
                    storedLen = readBits(src, 16);
                    readBits(src, 16);
                    System.arraycopy(src, inPos, out, outPos, storedLen);
                    inPos += storedLen;
                    outPos += storedLen;
                    break;
                default:
                    int[] litLenTable;
                    int[] distTable;
                    if (blockType == 2) { // dynamic Huffman
                        // hlit literal/length codes (257 to 288), hdist distance codes (1 to 32)
                        // and hclen code-length codes (4 to 19), each count stored minus its
                        // minimum.
                        int hlit = readBits(src, 5) + 257;
                        int hdist = readBits(src, 5) + 1;
                        int hclen = readBits(src, 4) + 4;
                        byte[] codeLenLens = new byte[19];
                        for (int i = 0; i < hclen; i++) {
                            codeLenLens[codeLengthOrder[i]] = (byte) readBits(src, 3);
                        }
                        int[] codeLenTable = buildHuffmanTable(codeLenLens, 18);
                        byte[] allLens = readCodeLengths(src, codeLenTable, hlit + hdist);
                        byte[] litLens = new byte[hlit];
                        System.arraycopy(allLens, 0, litLens, 0, hlit);
                        litLenTable = buildHuffmanTable(litLens, hlit - 1);
                        byte[] distLens = new byte[hdist];
                        System.arraycopy(allLens, hlit, distLens, 0, hdist);
                        distTable = buildHuffmanTable(distLens, hdist - 1);
                    } else { // fixed Huffman
                        // Fixed code: 8 bits for literals 0 to 143, 9 for 144 to 255, 7 for 256 to
                        // 279 and 8 for 280 to 287; every distance code has 5 bits.
                        byte[] fixedLitLens = new byte[288];
                        int i0;
                        for (i0 = 0; i0 < 144; i0++)
                            fixedLitLens[i0] = 8;

                        for (i0 = 144; i0 < 256; i0++)
                            fixedLitLens[i0] = 9;

                        for (i0 = 256; i0 < 280; i0++)
                            fixedLitLens[i0] = 7;

                        for (i0 = 280; i0 < 288; i0++)
                            fixedLitLens[i0] = 8;

                        litLenTable = buildHuffmanTable(fixedLitLens, 287);
                        byte[] fixedDistLens = new byte[32];

                        for (i0 = 0; i0 < fixedDistLens.length; i0++)
                            fixedDistLens[i0] = 5;

                        distTable = buildHuffmanTable(fixedDistLens, 31);
                    }

                    int sym;
                    int totalOffset = 0;
                    int copyDist = 0;
                    int baseDist = 0;

                    label0:
                    while ((sym = decodeSymbol(src, litLenTable)) != 256) { // 256 = end of block
                        if (sym > 256) {
                            // A symbol above 256 starts a match. For symbol 266, index 9 gives
                            // base 13 plus 1 extra bit, so the length is 13 or 14.
                            sym -= 257;
                            int length = lengthBase[sym];
                            int extraBits;
                            if ((extraBits = lengthExtraBits[sym]) > 0)
                                length += readBits(src, extraBits);

                            sym = decodeSymbol(src, distTable);
                            int distance = distanceBase[sym];
                            int extraBits2;
                            if ((extraBits2 = distanceExtraBits[sym]) > 0)
                                distance += readBits(src, extraBits2);

                            // sym is reused as the copy source, distance bytes back from the write
                            // position.
                            sym = outPos - distance;

                            while (true) {
                                // When the match overlaps the bytes it produces, the copy goes in
                                // rounds: each round copies the whole span between source and
                                // write position, and then that span doubles. For distance 1 and
                                // length 5, the rounds copy 1 and then 2 bytes, leaving length 2
                                // with distance 4, which the final copy covers.
                                if (distance >= length) {
                                    System.arraycopy(out, sym, out, outPos, length);
                                    outPos += length;
                                    continue label0;
                                }

                                System.arraycopy(out, sym, out, outPos, distance);
                                outPos += distance;
                                length -= distance;
                                distance <<= 1;
                            }
                        }

                        out[outPos++] = (byte) sym;
                    }
            }
        } while (isFinal == 0);

        return out;
    }

    /**
     * Returns nbits bits, least significant first. From bitCount 5 with nbits 6, it takes the top
     * 3 bits of the current byte, loads one more byte shifted left by 3, leaves bitCount at 11 & 7
     * = 3 and masks the result to 63.
     */
    private static int readBits(byte[] src, int nbits) {
        int value;
        if (bitCount == 0) {
            bitBuffer = src[inPos++] & 255;
            value = bitBuffer;
        } else
            value = bitBuffer >> bitCount;

        for (int shift = 8 - bitCount; shift < nbits; shift += 8) {
            bitBuffer = src[inPos++] & 255;
            value |= bitBuffer << shift;
        }

        // Parsed as (bitCount + nbits) & 7; ending on 0 marks the last loaded byte as spent.
        bitCount = bitCount + nbits & 7;
        return value & (1 << nbits) - 1;
    }

    /**
     * Walks the tree from the root entry tree[0], taking one input bit per step: 0 follows the
     * index in the high 16 bits and 1 the index in the low 16 bits. Leaves have the sign bit set,
     * which ends the loop, and their low 16 bits are the symbol.
     */
    private static int decodeSymbol(byte[] src, int[] tree) {
        int node = tree[0];

        while (node >= 0) {
            if (bitCount == 0)
                bitBuffer = src[inPos++] & 255;

            node = (bitBuffer & 1 << bitCount) == 0 ? tree[node >> 16] : tree[node & '\uffff'];
            bitCount = bitCount + 1 & 7;
        }

        return node & '\uffff';
    }

    private static byte[] readCodeLengths(byte[] src, int[] codeLenTable, int total) {
        // Expands the code-length alphabet into total lengths: 0 to 15 are lengths as they stand,
        // 16 repeats the last length 3 to 6 times, 17 writes 3 to 10 zeros and 18 writes 11 to 138
        // zeros.
        byte[] lens = new byte[total];
        int pos = 0;
        int filled = 0;
        int prevLen = 0;

        while (pos < total) {
            int sym = decodeSymbol(src, codeLenTable);
            if (sym >= 16) {
                prevLen = 0;
                int repeat;
                if (sym == 16) { // copy previous
                    repeat = 3 + readBits(src, 2);
                    sym = filled;
                } else {
                    if (sym == 17) //zeros
                        repeat = 3 + readBits(src, 3);
                    else
                        repeat = 11 + readBits(src, 7);

                    sym = 0;
                }

                while (repeat-- > 0) lens[pos++] = (byte) (sym);
            } else {
                lens[pos++] = (byte) (sym);
            }

            filled = sym;
        }

        return lens;
    }

    // Builds a decode tree: inner nodes keep the 0-branch child in the high 16 bits
    // and the 1-branch child in the low 16 bits, leaves are 0x80000000 | symbol.
    private static int[] buildHuffmanTable(byte[] codeLengths, int tableSize) {
        // Counts codes per bit length; counts[0] is cleared afterwards so that unused symbols do
        // not shift the codes.
        int[] counts = new int[17];

        int i;
        for (i = 0; i < codeLengths.length; i++)
            counts[codeLengths[i]]++;

        counts[0] = 0;
        int[] nextCode = new int[17];
        int code = 0;

        for (int bits = 1; bits <= 16; bits++) {
            // Parsed as (code + counts[bits - 1]) << 1, the first canonical code of each length.
            // With lengths 2, 1, 3, 3 for symbols 0 to 3, symbol 1 gets 0, symbol 0 gets 10,
            // symbol 2 gets 110 and symbol 3 gets 111.
            nextCode[bits] = code = code + counts[bits - 1] << 1;
        }

        // Index 0 is the root and new nodes are handed out from 1 in order; a child index of 0
        // means the branch is still empty.
        int[] tree = new int[(tableSize << 1) + 16];
        int treePos = 1;

        // Only symbols 0 to tableSize get codes, so tableSize is the highest symbol index, not a
        // count.
        for (i = 0; i <= tableSize; i++) {
            byte length = codeLengths[i];
            if (length != 0) {
                int huffCode = nextCode[length]++;
                int node = 0;

                for (int bit = length - 1; bit >= 0; bit--) {
                    int childPos;
                    if ((huffCode & 1 << bit) == 0) {
                        childPos = tree[node] >> 16;
                        if (childPos == 0) {
                            tree[node] |= treePos << 16;
                            node = treePos++;
                        } else {
                            node = childPos;
                        }
                    } else {
                        childPos = tree[node] & '\uffff';
                        if (childPos == 0) {
                            tree[node] |= treePos;
                            node = treePos++;
                        } else {
                            node = childPos;
                        }
                    }
                }

                tree[node] = Integer.MIN_VALUE | i;
            }
        }

        return tree;
    }
}
