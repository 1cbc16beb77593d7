/*
 * Software frame buffer of ARGB ints with a clip rectangle stored as x, y, width and height, which
 * starts as the whole buffer. The line, rectangle and sprite routines clip against it and write
 * straight into pixels. Sprites are palette-indexed PngDecoder images, with optional mirroring and
 * one of three alpha modes. paint copies the array out through BaseCanvas and, while the static
 * fading flag is set, overlays a fade image whose alpha changes each call. loadFadeImage must run
 * before fading is set, since stepFade uses its pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenBuffer {
    public int bufferWidth;
    public int bufferHeight;
    private int[] clipRect = new int[4]; 
    private int[] pixels = null;
    /**
     * Static, like fading and fadeDirection, so fade progress is shared by all buffers.
     */
    public static int fadeAlpha = 0;
    private int fadeStep = 51;
    public static boolean fading;
    public Image sourceImage;
    public Image fadedImage; 
    public static byte fadeDirection;
    private int[] imagePixels;

    public ScreenBuffer(int width, int height) {
        this.bufferWidth = width;
        this.bufferHeight = height;
        this.clipRect[1] = this.clipRect[0] = 0;
        this.clipRect[2] = width;
        this.clipRect[3] = height;
        this.pixels = new int[this.bufferWidth * this.bufferHeight];
    }

    public void fill(int color) {
        int index = this.pixels.length;
        while (index > 0) {
            this.pixels[--index] = color;
        }
    }

    /**
     * Clips first: with clip 0,0,240,320, x -5 and w 20 become x 0 and w 15, and an empty result
     * draws nothing. With punch the area is filled from the bottom row up. Otherwise four lines
     * along x, x+w, y and y+h are drawn, each clipped again.
     */
    public void fillRect(int x, int y, int w, int h, int color, boolean punch) {
        // Left edge clip
        if (x < clipRect[0]) {
            w -= clipRect[0] - x;
            x = clipRect[0];
        }
        // Top edge clip
        if (y < clipRect[1]) {
            h -= clipRect[1] - y;
            y = clipRect[1];
        }
        // Right edge clip
        if (x + w > clipRect[0] + clipRect[2]) {
            w = clipRect[0] + clipRect[2] - x;
        }
        // Bottom edge clip
        if (y + h > clipRect[1] + clipRect[3]) {
            h = clipRect[1] + clipRect[3] - y;
        }
        // Only render in remaining visible area
        if (w <= 0 || h <= 0) {
            return;
        }
    
        int pos = (y + h - 1) * this.bufferWidth + x;
        if (punch) {
            int yy = h - 1;
    
            while (yy >= 0) {
                int xx = w - 1;
    
                while (xx >= 0) {
                    this.pixels[pos + xx] = color;
                    --xx;
                }
    
                pos -= this.bufferWidth;
                --yy;
            }
        } else {
            this.drawHorizontalLine(x, x + w, y, color);
            this.drawHorizontalLine(x, x + w, y + h, color);
            this.drawVerticalLine(x, y, y + h, color);
            this.drawVerticalLine(x + w, y, y + h, color);
        }
    }
    

    /**
     * Ends are inclusive and may come in either order; they are clamped to the clip columns and
     * filled right to left. If both ends lie left of the clip, x2 stays below the clamped x1, so
     * nothing is written.
     */
    public void drawHorizontalLine(int x1, int x2, int y, int color) {
        // If line is outside Y clip bounds, discard rendering
        if (y < clipRect[1] || y >= clipRect[1] + clipRect[3]) {
            return;
        }
    
        // Set x1 as x min and x2 as x max
        if (x1 > x2) {
            int temp = x1;
            x1 = x2;
            x2 = temp;
        }
    
        // Clip the x coordinates (line)
        if (x1 < clipRect[0]) {
            x1 = clipRect[0];
        }
    
        if (x2 >= clipRect[0] + clipRect[2]) {
            x2 = clipRect[0] + clipRect[2] - 1;
        }
    
        // Render the line
        int baseIndex = this.bufferWidth * y;
    
        while (x2 >= x1) {
            this.pixels[baseIndex + x2--] = color;
        }
    }
    
    // Draws vertical lines
public void drawVerticalLine(int x, int y1, int y2, int color) {
    // If line is outside X clip bounds, discard rendering
    if (x < clipRect[0] || x >= clipRect[0] + clipRect[2]) {
        return;
    }

    // Set y1 as starting vertice and y2 as ending
    if (y1 > y2) {
        int temp = y1;
        y1 = y2;
        y2 = temp;
    }

    // Clip the y coordinates (line)
    if (y1 < clipRect[1]) {
        y1 = clipRect[1];
    }

    if (y2 >= clipRect[1] + clipRect[3]) {
        y2 = clipRect[1] + clipRect[3] - 1;
    }

    // Render the line
    int index = this.bufferWidth * y2 + x;

    // Walks from the clamped end y2 up to y1, one buffer row per step, with both ends inclusive.
    while (y2 >= y1) {
        this.pixels[index] = color;
        --y2;
        index -= this.bufferWidth;
    }
}

// Draws image region
public void drawSprite(PngDecoder image, int x, int y, int regionX, int regionY, int regionWidth, int regionHeight, int mirror, int alphaBlend) {
    // Mirror bit 1 flips horizontally and bit 2 vertically. The region is trimmed to the clip
    // rectangle, then to the image, and drawn from its bottom-right destination pixel backwards.
    int gridX = 0;
    int gridY = 0;
    int widthOffset = 0;
    int heightOffset = 0;

    // Check if region is left of the viewport
    gridX = this.clipRect[0] - x;
    if (gridX > 0) {
        x = this.clipRect[0];
        regionWidth -= gridX;
        // Unflipped, the hidden left screen columns come from the region's start, so regionX
        // advances; flipped, they come from its end, and shrinking the width alone drops them.
        if ((mirror & 1) == 0) {
            regionX += gridX;
        }
    }

    // Check if region is above the viewport
    gridY = this.clipRect[1] - y;
    if (gridY > 0) {
        y = this.clipRect[1];
        regionHeight -= gridY;
        if ((mirror & 2) == 0) {
            regionY += gridY;
        }
    }

    // Check if region is right of the viewport
    gridX = this.clipRect[0] + this.clipRect[2] - (x + regionWidth);
    if (gridX < 0) {
        regionWidth += gridX;
        // Flipped, the hidden right columns come from the region's start, e.g. width 32 drawn at x
        // 220 with clip width 240 loses 12 columns and starts at regionX 12.
        if ((mirror & 1) == 1) {
            regionX -= gridX;
        }
    }

    // Check if region is below the viewport
    gridY = this.clipRect[1] + this.clipRect[3] - (y + regionHeight);
    if (gridY < 0) {
        regionHeight += gridY;
        if ((mirror & 2) == 2) {
            regionY -= gridY;
        }
    }

    // Check if region's start is out of the image
    gridX = -regionX;
    // A region starting before the image is cut, and the drawing position moves by the same
    // amount.
    if (gridX > 0) {
        regionX = 0;
        x += gridX;
        regionWidth -= gridX;
    }

    gridY = -regionY;
    if (gridY > 0) {
        regionY = 0;
        y += gridY;
        regionHeight -= gridY;
    }

    // Check if region's end is out of the image
    gridX = image.getWidth() - (regionX + regionWidth);
    if (gridX < 0) {
        regionWidth += gridX;
    }

    gridY = image.getHeight() - (regionY + regionHeight);
    if (gridY < 0) {
        regionHeight += gridY;
    }

    // If the image (or part of it) is out of the screen buffer, discard rendering
    if (x > this.clipRect[0] + this.clipRect[2] || y > this.clipRect[1] + this.clipRect[3] || regionWidth <= 0 || regionHeight <= 0) {
        return;
    }

    int targetIndex = this.bufferWidth * (y + regionHeight - 1) + x;
    int srcWidthOffset = 0;
    int srcHeightOffset = 0;
    int srcStartX = 0;

    // Define region's start (depending on mirror)
    if ((mirror & 1) == 0) {
        widthOffset = regionWidth - 1;
        srcWidthOffset = -1;
    } else {
        srcWidthOffset = 1;
    }

    // Unflipped, the bottom destination row reads the region's bottom source row and moves up one
    // image width per row; flipped, it starts at the top and moves down.
    if ((mirror & 2) == 0) {
        heightOffset = (regionY + regionHeight - 1) * image.width + regionX;
        srcHeightOffset = -image.width;
    } else {
        heightOffset = regionY * image.width + regionX;
        srcHeightOffset = image.width;
    }

    byte[] pixels = image.getData();
    int palette[] = image.getCurrentPalette();

    int dstRow;
    int srcCol;

    // Render the region to the buffer
    switch (alphaBlend) {
        case 0: // No alpha blend
            dstRow = regionHeight - 1;
            while (dstRow >= 0) {
                srcCol = widthOffset;
                srcStartX = regionWidth - 1;
                while (srcStartX >= 0) {
                    this.pixels[targetIndex + srcStartX] = palette[pixels[heightOffset + srcCol] & 0xff];
                    srcCol += srcWidthOffset;
                    --srcStartX;
                }
                heightOffset += srcHeightOffset;
                targetIndex -= this.bufferWidth;
                --dstRow;
            }
            break;
        case 1: // Alpha 0 or 1
            dstRow = regionHeight - 1;
            while (dstRow >= 0) {
                srcCol = widthOffset;
                srcStartX = regionWidth - 1;
                while (srcStartX >= 0) {
                    // Any nonzero alpha byte leaves a nonzero shifted value, so only entries with
                    // alpha 0 are skipped.
                    if (palette[pixels[heightOffset + srcCol] & 0xff] >> 24 != 0) {
                        this.pixels[targetIndex + srcStartX] = palette[pixels[heightOffset + srcCol] & 0xff];
                    }
                    srcCol += srcWidthOffset;
                    --srcStartX;
                }
                heightOffset += srcHeightOffset;
                targetIndex -= this.bufferWidth;
                --dstRow;
            }
            break;
        case 2: // Alpha blend
            dstRow = regionHeight - 1;
            while (dstRow >= 0) {
                srcCol = widthOffset;
                srcStartX = regionWidth - 1;
                while (srcStartX >= 0) {
                    int alpha = palette[pixels[heightOffset + srcCol] & 0xff] >> 24 & 0xff;
                    if (alpha > 0) {
                        int sourceColor = palette[pixels[heightOffset + srcCol] & 0xff];
                        int destinationColor = this.pixels[targetIndex + srcStartX];
                        // Alpha 1 to 255 becomes a weight of 2 to 256 out of 256, so alpha 255
                        // copies the source exactly.
                        alpha++;
                        // Each channel is (source*a + dest*(256-a)) >> 8, e.g. a 128, source 200,
                        // dest 100 gives 150. Red shifts the sum left 8, and green masks it in
                        // place, to reach the same result; the written alpha byte is zero.
                        this.pixels[targetIndex + srcStartX] = ((sourceColor >> 16 & 0xff) * alpha + (destinationColor >> 16 & 0xff) * (256 - alpha) << 8) & 0xff0000;
                        this.pixels[targetIndex + srcStartX] |= ((sourceColor >> 8 & 0xff) * alpha + (destinationColor >> 8 & 0xff) * (256 - alpha)) & 0xff00;
                        this.pixels[targetIndex + srcStartX] |= ((sourceColor & 0xff) * alpha + (destinationColor & 0xff) * (256 - alpha)) >> 8 & 0xff;
                    }
                    srcCol += srcWidthOffset;
                    --srcStartX;
                }
                heightOffset += srcHeightOffset;
                targetIndex -= this.bufferWidth;
                --dstRow;
            }
            break;
    }

    pixels = (byte[]) null;
    palette = (int[]) null;
}

/**
 * Rewrites each pixel's alpha byte in place and keeps its RGB: 0 where RGB equals colorKey, 255
 * where it equals normalKey, otherwise alpha, or 0 when alpha is not positive. colorKey is tested
 * first.
 */
public void applyColorKey(int[] pixels, int alpha, int colorKey, int normalKey) {
    int pixelCount = pixels.length;
    for (int i = 0; i < pixelCount; i++) {
        int pixelAlpha = 0;
        int colorValue = pixels[i] & 0xffffff;
        if (colorKey == colorValue) {
            pixelAlpha = 0;
        } else if (normalKey == colorValue) {
            pixelAlpha = 255;
        } else if (alpha > 0) {
            pixelAlpha = alpha;
        }
        pixels[i] = colorValue + (pixelAlpha << 24);
    }
}

public void applyAlpha(int[] pixels, int alpha) {
    // A key of -1 never equals a colour masked to 24 bits, so every pixel gets alpha.
    this.applyColorKey(pixels, alpha, -1, -1);
}

/**
 * Keeps the fade image's ARGB pixels in imagePixels so stepFade can re-alpha them each frame.
 */
public void loadFadeImage() {
    byte[] bytes = ResourceBank.getEntryBytes(37888);

    this.sourceImage = ResourceBank.createImage(bytes, 0, bytes.length);
    this.imagePixels = new int[this.sourceImage.getWidth() * this.sourceImage.getHeight()];
    BaseCanvas.getImageRGB(this.sourceImage, this.imagePixels, 0, this.sourceImage.getWidth(), 0, 0, this.sourceImage.getWidth(), this.sourceImage.getHeight());
}

/**
 * Direction 0 raises fadeAlpha by 51 and direction 1 lowers it. From 0 it runs 51, 102, 153, 204,
 * 255; the next call holds 255 and clears fading, so the final level is still drawn once. Each
 * call builds a new fadedImage.
 */
public void stepFade() {
    if (fading) {
        if (fadeDirection == 0) {
            if (fadeAlpha < 255) {
                fadeAlpha += fadeStep;
            } else {
                fadeAlpha = 255;
                fading = false;
            }
        } else if (fadeDirection == 1) {
            if (fadeAlpha > 0) {
                fadeAlpha -= fadeStep;
            } else {
                fading = false;
                fadeAlpha = 0;
            }
        }

        this.applyAlpha(this.imagePixels, fadeAlpha);
        this.fadedImage = BaseCanvas.createRGBImage(this.imagePixels, this.sourceImage.getWidth(), this.sourceImage.getHeight(), true);
    }
}

public void paint(Graphics g) {
    g.setClip(0, 0, this.bufferWidth, this.bufferHeight);
    BaseCanvas.drawRGB(g, this.pixels, 0, this.bufferWidth, 0, 0, this.bufferWidth, this.bufferHeight, false);

    if (fading) {
        this.stepFade();
        // Anchor 20 is Graphics.TOP | Graphics.LEFT. The image is dropped and a collection
        // requested at once, since a new one is built each frame.
        g.drawImage(this.fadedImage, 0, 0, 20);
        this.fadedImage = null;
        System.gc();
    }
   }
}
