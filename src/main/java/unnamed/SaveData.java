/*
 * Keeps one lazily created settings-and-progress object in record 1 of the "ben10" record store.
 * The constructor sets defaults and then loads stored values over them. save writes fields in the
 * order load reads them, and reset restores defaults in memory only, so a caller must save
 * afterwards to persist them.
 */
package unnamed;

import Project.BenMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
	public static SaveData instance;
	public byte score = 0;
	public byte soundLevel = 1;
	public byte difficulty = 1;
	public boolean tutorialDone = false;
	public byte unlockedLevel = 0;
	public int[] bestTimes = new int[7];

	private SaveData(GameCanvas canvas) throws IOException, RecordStoreException {
		this.soundLevel = 0x1;
		this.difficulty = 0x1;
		byte b = 0;
		while (b < 7) {
			this.bestTimes[b] = 0;
			b = (byte) (b + 1);
		}
		load();
	}

	/**
	 * Synchronized, so concurrent first calls create one instance; if loading throws, instance
	 * stays null and the next call tries again.
	 */
	public static synchronized SaveData getInstance() throws IOException, RecordStoreException {
		if (instance == null) {
			instance = new SaveData(BenMIDlet.get_myMidlet().iTestCanvas);
		}
		return instance;
	}

	private synchronized void load() throws IOException, RecordStoreException {
		RecordStore rs = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			rs = RecordStore.openRecordStore("ben10", true);
			// On first run an empty record 1 is added so save's setRecord(1) has a target; the
			// fields keep their defaults.
			if (rs.getNumRecords() == 0) {
				// Reserve record 1 for later saves
				rs.addRecord(null, 0, 0);
			} else {
				byte[] data;
				// An empty record has no data and reads as null, so the reserved record also
				// leaves the defaults in place.
				if ((data = rs.getRecord(1)) != null) {
					bais = new ByteArrayInputStream(data);
					dis = new DataInputStream(bais);
					// Layout: int score, byte soundLevel, byte difficulty, boolean, byte
					// unlockedLevel, then seven ints, 36 bytes in all; score keeps only the low 8
					// bits.
					this.score = ((byte) dis.readInt());
					this.soundLevel = dis.readByte();
					this.difficulty = dis.readByte();
					this.tutorialDone = dis.readBoolean();
					this.unlockedLevel = dis.readByte();
					for (byte b = 0; b < 7; b += 1) {
						this.bestTimes[b] = dis.readInt();
					}
				}
			}
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
				}

			}

			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}

			}
		}
	}

	public final synchronized void save() throws IOException, RecordStoreException {
		RecordStore rs = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(this.score);
			dos.writeByte(this.soundLevel);
			dos.writeByte(this.difficulty);
			dos.writeBoolean(this.tutorialDone);
			dos.writeByte(this.unlockedLevel);
			for (byte b = 0; b < 7; b += 1) {
				dos.writeInt(this.bestTimes[b]);
			}
			byte[] data = baos.toByteArray();

			// Opens without creating the store, so it relies on load having created the store and
			// record 1.
			rs = RecordStore.openRecordStore("ben10", false);
			rs.setRecord(1, data, 0, data.length);
		} finally {
			// Close errors are ignored; failures while writing or storing still propagate to the
			// caller.
			try {
				dos.close();
			} catch (Exception e) {
			}
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * score is left unchanged; soundLevel and difficulty return to 1, and progress and best times
	 * return to 0.
	 */
	public final void reset() {
		this.soundLevel = 0x1;
		this.difficulty = 0x1;
		this.tutorialDone = false;
		this.unlockedLevel = 0;
		byte b = 0;
		for (; b < 7; b += 1) {
			this.bestTimes[b] = 0;
		}
	}
}
