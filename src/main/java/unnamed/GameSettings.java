/*
 * Holds game settings and seven stats, stored in a SaveData record keyed by version. The
 * constructor zeroes the stats and then loads the record. save writes the fields in the order load
 * reads them.
 */
package unnamed;

public final class GameSettings {

    public GameScreen2 owner;
    public  byte mode = 0;
    public  byte speed = 1;
    public byte scale = 1;
    public  boolean enabled = false;
    public  byte phase = 0;
    public  int[] stats = new int[7];
    public  int version = 1;

    public GameSettings(GameScreen2 res) {
        owner = res;

        speed = 1;
        scale = 1;
        for (byte i = 0; i < 7; i++) {
            stats[i] = 0;
        }
        load();
    }

    private synchronized void load() {
        SaveData.readPos = 0;
        SaveData.readBuffer = SaveData.load(version);
        // A null buffer means no stored record, so defaults apply and the stats keep the zeros set
        // by the constructor.
        if (SaveData.readBuffer == null) {
            speed = 1;
            scale = 1;
            mode = 0;
            enabled = false;
            phase = 0;
        } else {
            // Mode is stored as an int but kept as a byte.
            mode = (byte) SaveData.readInt();
            speed = SaveData.readByte();
            scale = SaveData.readByte();
            enabled = SaveData.readBoolean();
            phase = SaveData.readByte();
            for (byte i = 0; i < 7; i++) {
                stats[i] = SaveData.readInt();
            }
        }
    }

    public final synchronized void save() {
        SaveData.writePos = 0;
        // The record has no field tags, so the write order below must match the read order in load
        // exactly.
        SaveData.writeBuffer = new byte[38];
        SaveData.writeInt(mode);
        SaveData.writeByte(speed);
        SaveData.writeByte(scale);
        SaveData.writeBoolean(enabled);
        SaveData.writeByte(phase);
        for (byte i = 0; i < 7; i++) {
            SaveData.writeInt(stats[i]);
        }
        SaveData.save(version, SaveData.writeBuffer);
    }

    /**
     * Mode is left unchanged, and nothing is saved until save is called.
     */
    public final void reset() {
        speed = 1;
        scale = 1;
        enabled = false;
        phase = 0;
        for (byte i = 0; i < 7; i++) {
            stats[i] = 0;
        }

    }
}
