/*
 * Exposes two seven-entry constant tables, flags and ranges, to implementers.
 */
package unnamed;

public interface GameConstants
{
    byte[] flagTable = new byte[]{2, 2, 2, 2, 2, 0, 2};
    short[] rangeTable = new short[]{8000, 14500, 16000, 13500, 14000, 20000, 10500};
}
