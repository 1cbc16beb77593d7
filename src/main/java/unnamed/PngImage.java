package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image resource - wraps an image taken from the resource pack
 */
public final class PngImage extends Resource {

    public int[][] rows = null; // Released by reset()
    public int width;           // Width used when no image is loaded
    public int height;          // Height used when no image is loaded
    public int size;            // Number of entries in rows
    public Image image;         // Java MIDP image object

    static {
        // PNG file signature
        byte[] pngSignature = {
            -119, 80, 78, 71, 13, 10, 26, 10
        };
    }

    public PngImage() {
        rows = null;
        reset();
    }

    /**
     * Clears slots from the top down, then drops the array; size returns to zero so a later reset
     * skips the loop.
     */
    public final void reset() {
        width = 0;
        height = 0;
        if (rows != null) {
            for (int i = size - 1; i >= 0; i--) {
                rows[i] = null;
            }
            rows = null;
        }
        size = 0;
    }

    /**
     * Returns false when the pack has no image for the id; image is left null in that case.
     */
    public final boolean load(int id) {
        image = ResourcePack.getImage(id);
        if (image == null) {
            return false;
        }
        return true;
    }

    public final int getWidth() {
        // Falls back to the stored width only while no image is loaded.
        return image == null ? width : image.getWidth();
    }

    public final int getHeight() {
        return image == null ? height : image.getHeight();
    }
}
