/*
 * Plain data holder for one animation: its index, size, offset and frames.
 */
package unnamed;

public final class AnimationData {

    public int index;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public FrameData[] children;
}
