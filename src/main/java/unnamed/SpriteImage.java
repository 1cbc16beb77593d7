/*
 * Wraps an Image with its cached width and height. load resets first, so a failed load leaves
 * image null and the size 0 by 0, and it reports success as a boolean. The constructor resets too,
 * so a new instance reads as empty.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteImage {
    public final void reset() {
        this.image = null;
        this.width = 0;
        this.height = 0;
    }

    public final boolean load(final String s) {
        this.reset();
        boolean b = false;
        loading: {
            try {
                // Any exception from createImage, such as a missing resource or unreadable data,
                // makes load return false.
                this.image = Image.createImage(s);
            }
            catch (Exception ex) {
                b = false;
                break loading;
            }
            if (this.image != null) {
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
                b = true;
            }
            else {
                b = false;
            }
        }
        return b;
    }

    public SpriteImage() {
        this.reset();
    }

    public Image image;

    public int width;

    public int height;
}
