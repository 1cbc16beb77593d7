/*
 * Inflates a compressed byte array into an output array of caller-given size, decoding stored,
 * fixed-code and dynamic-code blocks until one has its final bit set. The bit cursor is three
 * static fields shared by readBits and decodeSymbol and reset on entry, so only one inflate may
 * run at a time. Trees from buildHuffmanTable are int arrays: an inner node holds its 0-child
 * index in the high 16 bits and its 1-child in the low 16, and a leaf has the sign bit set over
 * its symbol.
 */
package unnamed;

import java.io.IOException;

public class DeflateDecoder {

	private static final int[] lengthExtraBits = {
		0, 0, 0, 0, 0, 0, 0, 0,
			1, 1, 1, 1, 2, 2, 2, 2,
			3, 3, 3, 3, 4, 4, 4, 4,
			5, 5, 5, 5,
			0, 99, 99
	};

	/**
	 * Base match length per length symbol minus 257, plus the extra bits from lengthExtraBits; for
	 * example, symbol 266 gives 13 plus one bit.
	 */
	private static final int[] lengthBase = {
		3,
			4,
			5,
			6,
			7,
			8,
			9,
			10,
			11,
			13,
			15,
			17,
			19,
			23,
			27,
			31,
			35,
			43,
			51,
			59,
			67,
			83,
			99,
			115,
			131,
			163,
			195,
			227,
			258,
			0,
			0
	};

	private static final int[] distExtraBits = {
		0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13
	};

	/**
	 * Base distance per distance symbol plus distExtraBits extra bits; for example, symbol 6 gives
	 * 9 plus two bits.
	 */
	private static final int[] distBase = {
		1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577
	};

	private static final int[] codeLengthOrder = {
		16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15
	};

	private static int inputPos;

	/**
	 * Holds the current input byte; bitCount is how many of its bits are used, and 0 means the
	 * next read loads a new byte.
	 */
	private static int bitBuffer;

	private static int bitCount;

	public static byte[] inflate(byte[] input, int outLength) throws IOException {
		bitCount = 0;
		bitBuffer = 0;
		inputPos = 0;

		// Skips a two-byte header without checking it.
		readBits(input, 16);

		byte[] output = new byte[outLength];
		int outPos = 0;
		int hlit = 0;
		int hdist = 0;
		int hclen = 0;

		int isFinal;
		do {
			isFinal = readBits(input, 1);
			int blockType = readBits(input, 2);

			int[] litTable;
			int[] distTable;
			// Type 0 is a stored block, type 2 carries its own code tables, and any other type
			// uses the fixed codes.
			if (blockType != 0) {
				if (blockType != 2) {
					// Fixed Huffman codes
					byte[] litLengths = new byte[288];
					int i;
					for (i = 0; i < 144; i++) {
						litLengths[i] = 8;
					}
					for (i = 144; i < 256; i++) {
						litLengths[i] = 9;
					}
					for (i = 256; i < 280; i++) {
						litLengths[i] = 7;
					}
					for (i = 280; i < 288; i++) {
						litLengths[i] = 8;
					}

					litTable = buildHuffmanTable(litLengths, 287);
					byte[] distLengths = new byte[32];
					int j;
					for (j = 0; j < distLengths.length; j++) {
						distLengths[j] = 5;
					}

					distTable = buildHuffmanTable(distLengths, 31);
				} else {
					hlit = readBits(input, 5) + 257;
					hdist = readBits(input, 5) + 1;
					hclen = readBits(input, 4) + 4;

					byte[] codeLengths = new byte[19];

					for (int i = 0; i < hclen; i++) {
						codeLengths[codeLengthOrder[i]] = (byte) readBits(input, 3);
					}

					int[] codeTable = buildHuffmanTable(codeLengths, 18);
					byte[] litLengths = readCodeLengths(input, codeTable, hlit);
					litTable = buildHuffmanTable(litLengths, hlit - 1);
					byte[] distLengths = readCodeLengths(input, codeTable, hdist);
					distTable = buildHuffmanTable(distLengths, hdist - 1);
				}

				for (;;) {
					int symbol = decodeSymbol(input, litTable);

					if (symbol == 256) {
						break;
					}

					if (symbol > 256) {
						symbol -= 257;
						int length = lengthBase[symbol];
						int extra;
						if ((extra = lengthExtraBits[symbol]) > 0) {
							length += readBits(input, extra);
						}

						int distSymbol = decodeSymbol(input, distTable);
						int dist = distBase[distSymbol];
						int distExtra;
						if ((distExtra = distExtraBits[distSymbol]) > 0) {
							dist += readBits(input, distExtra);
						}

						// A distance shorter than the length overlaps the bytes being written, and
						// since that output repeats, each pass can copy twice as much. Example:
						// dist 1, length 5 copies 1, then 2, then the last 2.
						int from = outPos - dist;
						while (dist < length) {
							System.arraycopy(output, from, output, outPos, dist);
							outPos += dist;
							length -= dist;
							dist <<= 1;
						}
						System.arraycopy(output, from, output, outPos, length);
						outPos += length;
					} else {
						output[outPos++] = (byte) symbol;
					}
				}
			} else {
				// Stored (uncompressed) block
				bitCount = 0;
				// With bitCount zeroed, the rest of the current byte is dropped so LEN is read
				// byte-aligned; NLEN is read and not checked.
				int len = readBits(input, 16);
				readBits(input, 16); // NLEN (one's complement of LEN)
				System.arraycopy(input, inputPos, output, outPos, len);
				inputPos += len;
				outPos += len;
			}
		} while (isFinal == 0);

		return output;
	}

	/**
	 * Returns the next n bits, least significant first. Example: with bitCount 5 and n 4, three
	 * bits come from the current byte and one from a newly loaded byte, leaving bitCount at 1.
	 */
	private static int readBits(byte[] input, int n) {
		int value;

		if (bitCount == 0) {
			bitBuffer = input[inputPos++] & 0xFF;
			value = bitBuffer;
		} else {
			value = bitBuffer >> bitCount;
		}

		int shift = 8 - bitCount;
		while (shift < n) {
			bitBuffer = input[inputPos++] & 0xFF;
			value |= bitBuffer << shift;
			shift += 8;
		}

		bitCount = (bitCount + n) & 7;

		return value & ((1 << n) - 1);
	}

	private static int decodeSymbol(byte[] input, int[] table) {
		int node = table[0];

		while (node >= 0) {
			int bit;

			if (bitCount == 0) {
				bitBuffer = input[inputPos++] & 0xFF;
			}
			bit = bitBuffer & (1 << bitCount);

			bitCount = (bitCount + 1) & 7;

			if (bit == 0) {
				node = table[node >> 16];
			} else {
				node = table[node & 0xFFFF];
			}
		}
		int symbol = node & 0xFFFF;
		return symbol;
	}

	/**
	 * Expands repeat symbols: 16 repeats the previous length 3 to 6 times, 17 writes 3 to 10 zeros
	 * and 18 writes 11 to 138 zeros. prev starts at 0 on each call, so literal and distance
	 * lengths are read separately.
	 */
	private static byte[] readCodeLengths(byte[] input, int[] table, int count) {
		byte[] lengths = new byte[count];
		int i = 0;
		int prev = 0;

		while (i < count) {
			int symbol = decodeSymbol(input, table);

			if (symbol >= 16) {
				int repeat;
				int value;

				if (symbol == 16) {
					repeat = 3 + readBits(input, 2);
					value = prev;
				} else if (symbol == 17) {
					repeat = 3 + readBits(input, 3);
					value = 0;
				} else {
					repeat = 11 + readBits(input, 7);
					value = 0;
				}

				while (repeat-- > 0) {
					lengths[i++] = (byte) value;
				}
				symbol = value;
			} else {
				lengths[i++] = (byte) symbol;
			}

			prev = symbol;
		}

		return lengths;
	}

	/**
	 * Builds a canonical tree: codes of each length are numbered upward in symbol order and
	 * inserted most significant bit first. Example: lengths 2,1,2 give symbol 1 code 0, symbol 0
	 * code 10 and symbol 2 code 11.
	 */
	private static int[] buildHuffmanTable(byte[] lengths, int maxSymbol) {
		int[] counts = new int[17];
		int len;

		for (len = 0; len < lengths.length; len++) {
			counts[lengths[len]]++;
		}

		counts[0] = 0;
		int code = 0;

		int[] nextCode = new int[17];
		int bits;
		for (bits = 1; bits <= 16; bits++) {
			code = (code + counts[bits - 1]) << 1;
			nextCode[bits] = code;
		}

		int[] tree = new int[(maxSymbol << 1) + 16];
		int nextNode = 1;

		for (int symbol = 0; symbol <= maxSymbol; symbol++) {
			len = lengths[symbol];

			if (len != 0) {
				int currentCode = nextCode[len]++;
				int node = 0;

				for (bits = len - 1; bits >= 0; bits--) {
					if ((currentCode & (1 << bits)) == 0) {
						int next = tree[node] >> 16;
						// A child index of 0 means no child yet; this works because node 0 is the
						// root and never a child.
						if (next == 0) {
							tree[node] |= nextNode << 16;
							node = nextNode++;
						} else {
							node = next;
						}
					} else {
						int next = tree[node] & 0xFFFF;
						if (next == 0) {
							tree[node] |= nextNode;
							node = nextNode++;
						} else {
							node = next;
						}
					}
				}

				tree[node] = 0x80000000 | symbol;
			}
		}

		return tree;
	}
}
