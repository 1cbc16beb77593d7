/*
 * Static helpers that read single values from a DataInputStream. Any exception is swallowed and
 * reported as 0 or false, so a truncated stream reads as zeros. Shorts and ints are assembled
 * little-endian through packShort and packInt.
 */
package unnamed;

import java.io.DataInputStream;

public final class StreamReader {
	public static byte readByte(DataInputStream dis) {
		try {
			return dis.readByte();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean readBoolean(DataInputStream dis) {
		try {
			return dis.readBoolean();
		} catch (Exception e) {
			return false;
		}
	}

	public static long skipBytes(long n, DataInputStream dis) {
		try {
			return dis.skip(n);
		} catch (Exception e) {
			return 0;
		}
	}

	// little-endian 16-bit value
	public static short readShort(DataInputStream dis) {
		byte byte0 = 0;
		byte byte1 = 0;
		try {
			// The first byte read is the low one: bytes 0x34 then 0x12 give 0x1234.
			byte1 = dis.readByte();
			byte0 = dis.readByte();
			return packShort(byte0, byte1);
		} catch (Exception e) {
			return 0;
		}
	}

	// little-endian 32-bit value
	public static int readInt(DataInputStream dis) {
		byte byte0 = 0;
		byte byte1 = 0;
		byte byte2 = 0;
		byte byte3 = 0;
		try {
			// Bytes 01 02 03 04 are passed to packInt in reverse, giving 0x04030201.
			byte0 = dis.readByte();
			byte1 = dis.readByte();
			byte2 = dis.readByte();
			byte3 = dis.readByte();
			return packInt(byte3, byte2, byte1, byte0);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The first argument ends up as the most significant byte; masking with 0xFF stops negative
	 * bytes from sign-extending.
	 */
	private static int packInt(byte byte0, byte byte1, byte byte2, byte byte3) {
		int i = 0;
		i <<= 8;
		i |= (byte0) & 0xFF;
		i <<= 8;
		i |= (byte1) & 0xFF;
		i <<= 8;
		i |= (byte2) & 0xFF;
		i <<= 8;
		i |= (byte3) & 0xFF;
		return i;
	}

	/**
	 * The result can be negative: bytes 0xFF and 0xFF give -1.
	 */
	private static short packShort(byte byte0, byte byte1) {
		short s = 0;
		s <<= 8;
		s |= (byte0) & 0xFF;
		s <<= 8;
		s |= (byte1) & 0xFF;
		return s;
	}
}
