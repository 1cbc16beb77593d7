/*
 * Holds one player's saved progress and moves it to and from record slot 1 through BaseCanvas's
 * shared read and write cursors. load and save handle the fields in the same order, and that order
 * must stay matched. The constructor loads at once, so stored values replace the defaults.
 */
package unnamed;

public class PlayerRecord {

	public GameScreen2 store;
	public byte status = 0,
			level = 1,
			rank = 1;
	public boolean unlocked = false;
	public byte mode = 0;
	public int[] stats = new int[7];
	public int slot = 1;

	public PlayerRecord(GameScreen2 store) {
		this.store = store;
		level = 1;
		rank = 1;
		for (byte i = 0; i < 7; i++) {
			stats[i] = 0;
		}
		load();
	}

	public synchronized void load() {
		BaseCanvas.readPos = 0;

		if ((BaseCanvas.record = ((BaseCanvas) store).loadRecord(slot)) != null) {
			// status is stored as a full int but kept as a byte.
			status = (byte) BaseCanvas.readInt();
			level = BaseCanvas.readByte();
			rank = BaseCanvas.readByte();
			unlocked = BaseCanvas.readBool();
			mode = BaseCanvas.readByte();
			for (byte i = 0; i < 7; i++) {
				stats[i] = BaseCanvas.readInt();
			}
		} else {
			// With no record the defaults are restored, but stats keep their current values.
			level = 1;
			rank = 1;
			status = 0;
			unlocked = false;
			mode = 0;
		}
	}

	public synchronized void save(boolean flag) {
		int len = 38;

		BaseCanvas.writePos = 0;
		BaseCanvas.buffer = new byte[len];
		BaseCanvas.writeInt(status);
		BaseCanvas.writeByte(level);
		BaseCanvas.writeByte(rank);
		BaseCanvas.writeBool(unlocked);
		BaseCanvas.writeByte(mode);
		for (byte i = 0; i < 7; i++) {
			BaseCanvas.writeInt(stats[i]);
		}

		((BaseCanvas) store).saveRecord(slot, BaseCanvas.buffer);
	}

	public void reset() {
		level = 1;
		rank = 1;
		unlocked = false;
		mode = 0;
		for (byte i = 0; i < 7; i++) {
			stats[i] = 0;
		}
	}

}
