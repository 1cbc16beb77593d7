/*
 * Static drawing helpers sharing one Graphics and a full-screen clip size: GameCanvas stores the
 * Graphics on each scene paint and sets the size on its first paint. Each helper does nothing
 * while graphics is null. fillScreen and drawRect reset the clip to the full area before drawing,
 * while drawSprite keeps the current clip and trims the source region itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    public static Graphics graphics;

    public static int clipWidth;

    public static int clipHeight;

    public Painter(final int clipWidth, final int clipHeight) {
        Painter.clipWidth = clipWidth;
        Painter.clipHeight = clipHeight;
    }

    /**
     * Afterwards fillScreen and drawRect clip to 0 by 0 until the size is set again.
     */
    public static void resetClip() {
        clipHeight = 0;
        clipWidth = 0;
    }

    public static void fillScreen(final int color) {
        if (Painter.graphics != null) {
            Painter.graphics.setColor(color);
            Painter.graphics.setClip(0, 0, clipWidth, clipHeight);
            Painter.graphics.fillRect(0, 0, clipWidth, clipHeight);
        }
    }

    public static void drawRect(final int x, final int y, final int width, final int height, final int color, final boolean filled) {
        if (Painter.graphics != null) {
            Painter.graphics.setColor(color);
            Painter.graphics.setClip(0, 0, clipWidth, clipHeight);
            if (filled) {
                Painter.graphics.fillRect(x, y, width, height);
            }
            else {
                Painter.graphics.drawRect(x, y, width, height);
            }
        }
    }

    /**
     * Trims the source rectangle to the image bounds and to the current clip, then draws with
     * anchor 20, TOP|LEFT, skipping the call when nothing is left.
     */
    public static void drawSprite(final SpriteImage spriteImage, int x, int y, int srcX, int srcY, int width, int height, final int transform) {
        if (Painter.graphics == null) {
            return;
        }
        // A negative source offset is folded into the destination position and the source starts
        // at 0.
        if (srcX < 0) {
            x += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            y += srcY;
            srcY = 0;
        }
        final int n = spriteImage.width - srcX;
        if (width > n) {
            width = n;
        }
        final int clipX = Painter.graphics.getClipX();
        // Left clip: with clipX 0, x -5, srcX 0 and width 20, n2 is 5, giving width 15, srcX 5 and
        // x 0.
        final int n2 = clipX - x;
        if (n2 > 0) {
            width -= n2;
            srcX += n2;
            x = clipX;
        }
        // Whatever still extends past the clip's right edge is cut from the width.
        final int n3 = x + width - (clipX + Painter.graphics.getClipWidth());
        if (n3 > 0) {
            width -= n3;
        }
        if (width <= 0) {
            return;
        }
        // The same trimming is done vertically against the image height and the clip's top and
        // bottom.
        height = Math.min(height, spriteImage.height - srcY);
        final int clipY = Painter.graphics.getClipY();
        final int n4 = clipY - y;
        if (n4 > 0) {
            height -= n4;
            srcY += n4;
            y = clipY;
        }
        final int n5 = y + height - (clipY + Painter.graphics.getClipHeight());
        if (n5 > 0) {
            height -= n5;
        }
        if (height <= 0) {
            return;
        }
        Painter.graphics.drawRegion(spriteImage.image, srcX, srcY, width, height, transform, x, y, 20);
    }
}
