/*
 * Interface with two seven-entry constant arrays, speedTable and frameCounts, available to
 * implementers.
 */
package unnamed;

public interface TimingTable {
    short[] speedTable = {
        8000, 14500, 16000, 13500, 14000, 20000, 10500};
    byte[] frameCounts = {2, 2, 2, 2, 2, 0, 2};
}
