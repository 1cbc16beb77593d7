/*
 * Two seven-entry tables; flagTable holds 2 at indices 0, 1, 2 and 5, and zero elsewhere.
 */
package unnamed;

public interface Tables {
	byte[] flagTable = createFlagTable();

	short[] valueTable = new short[] { 9000, 15000, 15500, 21000, -1, 9500, -1 };

	static byte[] createFlagTable() {
		byte[] t;
		t = new byte[7];
		t[0] = 2;
		t[1] = 2;
		t[2] = 2;
		t[5] = 2;
		return t;
	}
}
