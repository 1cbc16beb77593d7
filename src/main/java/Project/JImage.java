/*
 * Wraps a MIDP Image and caches its width and height, which are 0 while no image is loaded. load
 * clears the wrapper first, so a failed load leaves it empty.
 */
package Project;

import javax.microedition.lcdui.Image;

public class JImage {
    Image image;
    public int width;
    public int height;

    public JImage() {
            destroy();
    }

    public void destroy() {
            image = null;
            width = 0;
            height = 0;
    }

    /**
     * obj is not read. The result is false when the resource cannot be created.
     */
    public boolean load(String fileName, Object obj) {
        destroy();

        try {
            image = Image.createImage(fileName);
        }catch(Exception ex) {
            return false;
        }

        if(image != null) {
            width = image.getWidth();
            height = image.getHeight();

            return true;
        }

        return false;
    }

    public int getWidth() {
            return width;
    }

    public int getHeight() {
            return height;
    }

    /**
     * Has no effect.
     */
    public void setActivePalette(int index) {
    }
}
