/*
 * Reads values from a DataInputStream low byte first, returning 0 or false instead of throwing
 * when the stream ends or fails; bytes read before a failure stay consumed.
 */
package unnamed;

import java.io.DataInputStream;

public class DataReader {

	public DataReader() {
	}

	public byte readByte(DataInputStream stream) {
		try {
			return stream.readByte();
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean readBool(DataInputStream stream) {
		try {
			return stream.readBoolean();
		} catch (Exception e) {
			return false;
		}
	}

	public long skipBytes(long skip, DataInputStream stream) {
		try {
			// May skip fewer bytes than asked, and returns the count actually skipped.
			return stream.skip(skip);
		} catch (Exception e) {
			return 0L;
		}
	}

	public short readShort(DataInputStream stream) {
		try {
			// Example: bytes 0x34 then 0x12 give 0x1234.
			byte low = stream.readByte();
			byte high = stream.readByte();
			return bytesToShort(high, low);
		} catch (Exception e) {
			return (short) 0;
		}
	}

	public int readInt(DataInputStream stream) {
		try {
			// Example: bytes 01 02 03 04 give 0x04030201.
			byte b3 = stream.readByte();
			byte b2 = stream.readByte();
			byte b1 = stream.readByte();
			byte b0 = stream.readByte();
			return bytesToInt(b0, b1, b2, b3);
		} catch (Exception e) {
			return 0;
		}
	}

	public static final int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
		int result = 0;
		// Masking stops a negative byte from filling the upper bits with ones.
		result |= b0 & 0xFF;
		result <<= 8;
		result |= b1 & 0xFF;
		result <<= 8;
		result |= b2 & 0xFF;
		result <<= 8;
		result |= b3 & 0xFF;
		return result;
	}

	public static final short bytesToShort(byte b0, byte b1) {
		short result = 0;
		result |= b0 & 0xFF;
		result = (short) (result << 8);
		result |= b1 & 0xFF;
		return result;
	}

}
