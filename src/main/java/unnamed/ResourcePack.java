/*
 * Keeps one resource pack at a time in static fields and gives out its entries by id: id >> 10
 * picks the file /RP<n>.rp and the low 10 bits pick the entry. Example: id 2053 is entry 5 of pack
 * 2. Asking for a different pack first drops the loaded one, and pack id 0 reads from whatever is
 * loaded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack {

	private static ResourcePack instance;

	public static int currentPack = -1;

	public static int[] entrySizes;

	public static byte[] packNames;

	public static byte[] packData;

	private static StringBuffer pathBuffer = new StringBuffer(8);

	private static ResourcePack getInstance() {
		return instance == null
				? instance = new ResourcePack()
				: instance;
	}

	private ResourcePack() {
	}

	public static Image createImage(byte[] data, int offset, int length) {
		return Image.createImage(data, offset, length);
	}

	public static byte[] readEntry(int id) {
		loadPack(id);
		id &= 0x3FF;
		byte[] data = new byte[entrySizes[id]];
		System.arraycopy(packData, getEntryOffset(id), data, 0, data.length);
		return data;
	}

	public static DataInputStream openEntryStream(int id) {
		loadPack(id);
		id &= 0x3FF;
		return createStream(packData, getEntryOffset(id), entrySizes[id]);
	}

	/**
	 * Sums the sizes of all earlier entries; for example, sizes 10, 20, 30 give offset 30 for
	 * index 2.
	 */
	public static int getEntryOffset(int index) {
		int offset = 0;
		while (--index >= 0) {
			offset += entrySizes[index];
		}
		return offset;
	}

	public static void loadPack(int id) {
		int packId = id >> 10;

		if (packId != 0 && packId != currentPack) {
			loadIndex(null);
			if (packId > 0) {
				try {
					pathBuffer.setLength(0);
					String path = pathBuffer
							.append('/')
							.append("RP")
							.append(packId)
							.append(".rp")
							.toString();
					InputStream is = getInstance().getClass().getResourceAsStream(path);
					DataInputStream dis = new DataInputStream(is);
					loadIndex(dis);
					dis.close();
				} catch (Exception ex) {
				}
			}
			// Set even when loading failed, so the same pack id is not tried again.
			currentPack = packId;
		}
	}

	/**
	 * Reads a byte whose low bit picks 2 or 4 bytes per size, a 16-bit entry count, the big-endian
	 * sizes, one name byte per entry, then an int length and the data. A null stream only clears
	 * the pack.
	 */
	public static boolean loadIndex(DataInputStream dis) {
		entrySizes = null;
		packNames = null;
		packData = null;

		if (dis == null) {
			currentPack = -1;
			return false;
		}
		currentPack = 0;
		try {
			byte bits = (byte) (1 + ((dis.read()) & 1));
			int bytesPerEntry = 2 * bits;
			int entryCount = dis.readChar();
			int totalSizeBytes = entryCount * bytesPerEntry;

			byte[] sizeBuffer = new byte[totalSizeBytes];
			dis.readFully(sizeBuffer);

			entrySizes = new int[entryCount];
			int totalSize = 0;

			for (int i = 0, pos = 0; i < entryCount; i++) {
				for (int bitShift = bytesPerEntry - 1; bitShift >= 0; bitShift--) {
					entrySizes[i] |= (0xff & sizeBuffer[pos++]) << (bitShift << 3);
				}
				totalSize += entrySizes[i];
			}

			packNames = new byte[entryCount];
			dis.readFully(packNames);
			packData = new byte[dis.readInt()];
			dis.readFully(packData);

			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public static void unloadPack() {
		loadIndex(null);
	}

	public static DataInputStream createStream(byte[] data, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}

}
