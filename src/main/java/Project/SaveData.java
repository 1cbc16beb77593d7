/*
 * Keeps one shared copy of game progress and stores it as record 1 of the record store "ben10". A
 * record holds an int progress, bytes for difficulty and world, a boolean, a slot byte and seven
 * int scores: 4+1+1+1+1+28 = 36 bytes. Loading runs once, when the instance is created. save()
 * writes the same field order that load() reads, so any new field must be added to both in the
 * same place.
 */
package Project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
    private static SaveData instance = null;
    private byte progress = 0;
    public byte difficulty = 1;
    public byte world = 1;
    public boolean unlockedBonus = false;
    public byte selectedSlot = 0;
    public int[] scores = new int[7];

    /**
     * Defaults are set first, and load() replaces them only when the stored record has data.
     */
    private SaveData(GameCanvas canvas) throws IOException, RecordStoreException {
        this.difficulty = 1;
        this.world = 1;

        for (byte i = 0; i < 7; i++) {
            this.scores[i] = 0;
        }

        this.load();
    }

    /**
     * Synchronized, so only one instance is created; if the constructor throws, instance stays
     * null and the next call tries again.
     */
    public static synchronized SaveData getInstance() throws IOException, RecordStoreException {
        if (instance == null) {
            instance = new SaveData(BenMIDlet.get_myMidlet().iTestCanvas);
        }

        return instance;
    }

    private synchronized void load() throws IOException, RecordStoreException {
        Object store = null;
        Object stream = null;
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;

        try {
            store = RecordStore.openRecordStore("ben10", true);
            // On first use an empty record is added; record ids start at 1, so it becomes record
            // 1, which save() later overwrites with setRecord.
            if (((RecordStore) store).getNumRecords() == 0) {
                ((RecordStore) store).addRecord((byte[]) null, 0, 0);
            } else {
                byte[] data;
                // An empty record returns null here, so the defaults are kept.
                if ((data = ((RecordStore) store).getRecord(1)) != null) {
                    bytes = new ByteArrayInputStream(data);
                    in = new DataInputStream(bytes);
                    // progress is stored as an int but narrowed back to a byte; values from -128
                    // to 127 survive the round trip.
                    this.progress = (byte) in.readInt();
                    this.difficulty = in.readByte();
                    this.world = in.readByte();
                    this.unlockedBonus = in.readBoolean();
                    this.selectedSlot = in.readByte();

                    for (byte i = 0; i < 7; i++) {
                        this.scores[i] = in.readInt();
                    }
                }
            }
        } finally {
            // Closing is done quietly in finally, so a read error still reaches the caller while
            // the store is always closed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }

            if (store != null) {
                try {
                    ((RecordStore) store).closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }

    public final synchronized void save() throws IOException, RecordStoreException {
        RecordStore store = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        try {
            out.writeInt(this.progress);
            out.writeByte(this.difficulty);
            out.writeByte(this.world);
            out.writeBoolean(this.unlockedBonus);
            out.writeByte(this.selectedSlot);

            for (byte i = 0; i < 7; ++i) {
                out.writeInt(this.scores[i]);
            }

            byte[] data = bytes.toByteArray();
            // false means the store is not created here; the constructor's load() has already
            // created it with record 1.
            store = RecordStore.openRecordStore("ben10", false);
            store.setRecord(1, data, 0, data.length);
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }

            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Resets only the in-memory fields; progress is left unchanged, and nothing is written until
     * save() is called.
     */
    public final void reset() {
        this.difficulty = 1;
        this.world = 1;
        this.unlockedBonus = false;
        this.selectedSlot = 0;

        for (byte i = 0; i < 7; i++) {
            this.scores[i] = 0;
        }

    }
}
