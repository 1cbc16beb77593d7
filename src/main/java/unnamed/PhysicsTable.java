/*
 * Constant tables of seven short thresholds and seven byte flags.
 */
package unnamed;

public interface PhysicsTable {
    short[] thresholds = {9000, 15000, 15500, 21000,
            -1, 9500, -1};
    byte[] flags = {2, 2, 2, 0, 0, 2, 0};
}
