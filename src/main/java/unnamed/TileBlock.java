/*
 * Plain mutable holder of four short coordinates, flags and an array of FrameInfo cells.
 */
package unnamed;

public final class TileBlock {

    public short left;
    public short top;
    public short right;
    public short bottom;
    public short flags;
    public FrameInfo[] cells;

}
