/*
 * Serves resource entries addressed by packed ids from one bank file, which is held in static
 * arrays while loaded. selectBank loads the bank named by an id's high bits and replaces the one
 * in memory. getEntryBytes and openStream then locate the entry by summing the sizes of the
 * entries before it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceBank {

    private static ResourceBank instance;
    /**
     * -1 when no bank is in memory; ids with bank 0 never change it and use whatever bank is
     * loaded.
     */
    public static int loadedBank = -1;
    public static int[] entrySizes;
    public static byte[] data;
    public static byte[] entryTypes;
    private static StringBuffer pathBuffer = new StringBuffer(8);

    private static ResourceBank getInstance() {
        if (instance == null) {
            instance = new ResourceBank();
        }
        return instance;
    }

    private ResourceBank() {
    }

    public static Image createImage(byte[] data, int offset, int length) {
        return Image.createImage(data, offset, length);
    }

    public static byte[] getEntryBytes(int id) {
        selectBank(id);
        id &= 0x3FF;
        byte buffer[] = new byte[entrySizes[id]];
        System.arraycopy(data, getEntryOffset(id), buffer, 0, buffer.length);
        return (buffer);
    }

    public static DataInputStream openStream(int id) {
        selectBank(id);
        id &= 0x3FF;
        return (wrapStream(data, getEntryOffset(id), entrySizes[id]));
    }

    public static int getEntryOffset(int id) {
        int offset = 0;
        // Sums the sizes of entries 0 to id - 1: with sizes 10, 20, 5 the offset of entry 2 is 30.
        for (; --id >= 0; offset += entrySizes[id]) ;
        return (offset);
    }

    // the bits above the low 10 select the bank file, the low 10 bits the entry
    public static void selectBank(int id) {
        // For id 8194 the bank is 8 and the entry is 8194 & 0x3FF = 2. A bank of 0 returns early,
        // so ids below 1024 index into the current bank.
        int bankId = id >> 10;

        if (bankId == 0 || bankId == loadedBank) {
            return;
        }
        readBank(null);
        if (bankId > 0) {
            try {
                StringBuffer sb = pathBuffer;
                sb.setLength(0);
                sb.append('/');
                sb.append("RP");
                sb.append(bankId);
                sb.append(".rp");
                // Bank 8, for example, is read from the class-path resource /RP8.rp.
                String path = sb.toString();
                InputStream is = getInstance().getClass().getResourceAsStream(path);
                DataInputStream dis = new DataInputStream(is);
                readBank(dis);
                dis.close();
            }
            catch (Exception e) {
            }
        }
        loadedBank = bankId;
    }

    public static boolean readBank(DataInputStream dis) {
        entrySizes = null;
        entryTypes = null;
        data = null;

        if (dis == null) {
            loadedBank = -1;
            return (false);
        }
        loadedBank = 0;
        boolean success;
        try {
            // Parsed as (1 + bit) << 1: the low bit of the first byte picks 2-byte or 4-byte entry
            // sizes.
            int entryWidth = 1 + (dis.read() & 1) << 1;
            int entryCount = dis.readChar();

            byte raw[] = new byte[entryCount * entryWidth];
            dis.readFully(raw);

            entrySizes = new int[entryCount];
            int dataLength = 0;
            int byteIndex = 0;

            for (int i = 0; i < entryCount; i++) {
                for (int j = entryWidth - 1; j >= 0; j--) {
                    // Sizes are big-endian: with 2-byte entries, bytes 0x01 0x02 give 0x0102.
                    entrySizes[i] |= (0xFF & raw[byteIndex++]) << (j << 3);
                }
                dataLength += entrySizes[i];
            }

            entryTypes = new byte[entryCount];
            dis.readFully(entryTypes);

            // The length of the data block is read as its own int rather than taken from the
            // summed sizes.
            data = new byte[dis.readInt()];
            dis.readFully(data);

            success = true;
        }
        catch (Exception e) {
            success = false;
        }
        return success;
    }

    public static void unloadBank() {
        readBank(null);
    }

    public static DataInputStream wrapStream(byte[] data, int offset, int length) {
        return new DataInputStream(new ByteArrayInputStream(data, offset, length));
    }
}
