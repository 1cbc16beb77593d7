/*
 * Plain mutable holder for a frame's position, width, visibility and layer.
 */
package unnamed;

public final class FrameInfo {

    public short left;
    public short top;
    public short width;
    public boolean visible;
    public byte layer;
}
