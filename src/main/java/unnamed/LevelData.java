/*
 * Plain mutable holder for three counters and an array of TileBlock entries.
 */
package unnamed;

public final class LevelData {

    public int total;
    public int count;
    public int index;
    public TileBlock[] blocks;

}
