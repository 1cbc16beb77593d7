/*
 * Mutable holder for one frame's kind, flag, x/y offset and count.
 */
package unnamed;

public final class FrameData {

    public byte kind;
    public boolean flag;
    public int offsetX;
    public int offsetY;
    public int count;
}
