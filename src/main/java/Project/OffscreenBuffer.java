/*
 * Draws into an in-memory grid of int colour values and then copies the whole grid to a MIDP
 * Graphics in paint. Every drawing method clips against the clip rectangle, which the constructor
 * sets to the whole buffer. fill paints every pixel, and fillRect paints a filled or outlined
 * rectangle through two private edge helpers. blit copies part of a decoded image from PngDecoder:
 * each source byte is a palette index that is looked up in the decoder's current palette. blit can
 * mirror the image on either axis and can copy, skip transparent pixels or alpha-blend.
 */
package Project;

import javax.microedition.lcdui.Graphics;

public final class OffscreenBuffer {
    private int width;
    private int height;
    /**
     * Clip rectangle as {left, top, width, height}; the drawing methods read it but never change
     * it.
     */
    private int clip[];
    /**
     * Row-major pixels, one int per pixel, at index y * width + x.
     */
    private int pixels[];

    public OffscreenBuffer(int width, int height) {

        clip = new int[4];
        pixels = null;
        this.width = width;
        this.height = height;
        clip[1] = clip[0] = 0;
        clip[2] = width;
        clip[3] = height;
        OffscreenBuffer g = this;
        g.pixels = new int[g.width * g.height];
    }

    public final void release() {

        // Drawing calls after this would dereference the null arrays, so the buffer cannot be used
        // again.
        height = width = 0;
        clip = null;
        pixels = null;
    }

    public final void fill(int color) {

        OffscreenBuffer g = this;
        // Writes from the last element down to index 0.
        int i = g.pixels.length;                                                  
        while (i > 0) {
            g.pixels[--i] = color;                                          
        }
    }

    public final void fillRect(int x, int y, int width, int height, int color, boolean fill) {

        OffscreenBuffer g = this;
        int right;
        int bottom;
        // Clips the rectangle to the clip area first; for example, x = -5 and width = 20 with clip
        // left 0 give x = 0 and width = 15.
        if (x < g.clip[0]) {
            width -= g.clip[0] - x;
            x = g.clip[0];
        }
        if (y < g.clip[1]) {
            height -= g.clip[1] - y;
            y = g.clip[1];
        }
        if (x + width > g.clip[0] + g.clip[2]) {
            width = (g.clip[0] + g.clip[2]) - x;
        }
        if (y + height > g.clip[1] + g.clip[3]) {
            height = (g.clip[1] + g.clip[3]) - y;
        }
        // A rectangle wholly outside the clip area, or one with a non-positive size, draws
        // nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        right = x + width;
        bottom = y + height;
        // Starts at the bottom row of the clipped rectangle and moves up one row per pass by
        // subtracting the buffer width.
        int index = ((bottom - 1) * g.width) + x;
        int i;
        if (fill) {
            for (i = height - 1; i >= 0; i--) {
                for (int j = width - 1; j >= 0; j--) {
                    g.pixels[index + j] = color;
                }
                index -= g.width;                                         
            }
        } else {
            // Outline mode draws edges at right and bottom, one past the last filled column and
            // row; each helper clips again, so an edge outside the clip area is skipped.
            g.fillHorizontal(x, right, y, color);
            g.fillHorizontal(x, right, bottom, color);
            g.fillVertical(x, y, bottom, color);
            g.fillVertical(right, y, bottom, color);
        }
    }

    /**
     * Fills row from x1 to x2 inclusive after ordering the ends and clamping them to the clip
     * area; a row outside the clip draws nothing.
     */
    private void fillHorizontal(int x1, int x2, int row, int color) {

        OffscreenBuffer g = this;
        if (row < g.clip[1] || row >= g.clip[1] + g.clip[3]) {
            return;
        }
        if (x1 > x2) {
            // XOR swap of x1 and x2 without a temporary variable.
            x1 ^= x2;
            x2 ^= x1;
            x1 ^= x2;
        }
        if (x1 < g.clip[0]) {
            x1 = g.clip[0];
        }
        if (x2 >= g.clip[0] + g.clip[2]) {
            x2 = (g.clip[0] + g.clip[2]) - 1;
        }
        int pel_offset = row * g.width;
        while (x2 >= x1) {
            g.pixels[pel_offset + x2--] = color;
        }
    }

    /**
     * Fills column col from y1 to y2 inclusive, with the same ordering and clamping as
     * fillHorizontal.
     */
    private void fillVertical(int col, int y1, int y2, int color) {

        OffscreenBuffer g = this;
        if (col < g.clip[0] || col >= g.clip[0] + g.clip[2]) {
            return;
        }
        if (y1 > y2) {
            y1 ^= y2;
            y2 ^= y1;
            y1 ^= y2;
        }
        if (y1 < g.clip[1]) {
            y1 = g.clip[1];
        }
        if (y2 >= g.clip[1] + g.clip[3]) {
            y2 = (g.clip[1] + g.clip[3]) - 1;
        }
        // Walks from y2 up to y1, moving index up one row per step.
        for (int index = (g.width * y2) + col; y2 >= y1; index -= g.width) {
            g.pixels[index] = color;
            y2--;                                                                  
        }
    }

    // blending: 0 copies, 1 skips fully transparent pixels, 2 blends by palette alpha
    public final void blit(PngDecoder decodred_gfx, int x, int y, int xSrc, int ySrc, int w, int h,
            int transformation, int blending) {

        // Clips the destination to the clip area. When an axis is mirrored (bit 1 for x, bit 2 for
        // y), cutting the left or top of the destination cuts the far end of the source, so the
        // source offset only moves on the other side. For example, x = -3, w = 10 and clip left 0
        // without bit 1 give x = 0, w = 7 and xSrc raised by 3.
        int overflow;
        if ((overflow = clip[0] - x) > 0) {
            x = clip[0];
            w -= overflow;
            if ((transformation & 1) == 0) {
                xSrc += overflow;
            }
        }
        if ((overflow = clip[1] - y) > 0) {
            y = clip[1];
            h -= overflow;
            if ((transformation & 2) == 0) {
                ySrc += overflow;
            }
        }
        if ((overflow = (clip[0] + clip[2]) - (x + w)) < 0) {
            w += overflow;
            if ((transformation & 1) == 1) {
                xSrc -= overflow;
            }
        }
        if ((overflow = (clip[1] + clip[3]) - (y + h)) < 0) {
            h += overflow;
            if ((transformation & 2) == 2) {
                ySrc -= overflow;
            }
        }
        // Then clips to the image itself: a negative source offset shifts the destination right or
        // down, and any part past the image's width or height is dropped.
        if ((overflow = -xSrc) > 0) {
            xSrc = 0;
            x += overflow;
            w -= overflow;
        }
        if ((overflow = -ySrc) > 0) {
            ySrc = 0;
            y += overflow;
            h -= overflow;
        }
        if ((overflow = decodred_gfx.getWidth() - (xSrc + w)) < 0) {
            w += overflow;
        }
        if ((overflow = decodred_gfx.getHeight() - (ySrc + h)) < 0) {
            h += overflow;
        }
        // Nothing is drawn when the clipped size is empty.
        if (x > (clip[0] + clip[2]) || y > ((clip[1] + clip[3])) || w <= 0 || h <= 0) {
            return;
        }
        // The destination walk starts at the bottom-left of the clipped area and moves up one row
        // per pass.
        int pel_offset_dest = (y + h - 1) * width + x;
        int col_src_off;
        int x_src_inc;
        int row_src_inc;
        int pel_offset_src;
        // Without bit 1 the source column starts at w - 1 and moves left, in step with the
        // destination's right-to-left walk; with bit 1 it starts at 0 and moves right, which
        // mirrors the image horizontally.
        if ((transformation & 1) == 0) {
            col_src_off = w - 1;
            x_src_inc = -1;
        } else {
            col_src_off = 0;
            x_src_inc = 1;
        }
        // Likewise the source row starts at the bottom without bit 2 and at the top with it, so
        // bit 2 mirrors vertically.
        if ((transformation & 2) == 0) {
            pel_offset_src = (ySrc + h - 1) * decodred_gfx.width + xSrc;
            row_src_inc = -decodred_gfx.width;
        } else {
            pel_offset_src = ySrc * decodred_gfx.width + xSrc;
            row_src_inc = decodred_gfx.width;
        }
        // Each source byte is masked with 0xff to read it as an unsigned index into the decoder's
        // current palette.
        byte indexed_buffer[] = decodred_gfx.getIndexedPixels();
        int img[] = decodred_gfx.getCurrentRow();
        switch (blending) {
            default:
                break;

            case 0:
                for (int row_dest = h - 1; row_dest >= 0; row_dest--) {
                    int col_src = col_src_off;
                    for (int col_dest = w - 1; col_dest >= 0; col_dest--) {
                        pixels[pel_offset_dest + col_dest] = img[indexed_buffer[pel_offset_src + col_src] & 0xff];
                        col_src += x_src_inc;
                    }
                    pel_offset_src += row_src_inc;
                    pel_offset_dest -= width;
                }
                break;
            case 1:
                for (int row_dest = h - 1; row_dest >= 0; row_dest--) {
                    int col_src = col_src_off;
                    for (int col_dest = w - 1; col_dest >= 0; col_dest--) {
                        // Signed shift, so any non-zero alpha byte counts as visible.
                        if (img[indexed_buffer[pel_offset_src + col_src] & 0xff] >> 24 != 0) {
                            pixels[pel_offset_dest + col_dest] = img[indexed_buffer[pel_offset_src + col_src] & 0xff];
                        }
                        col_src += x_src_inc;
                    }
                    pel_offset_src += row_src_inc;
                    pel_offset_dest -= width;
                }
                break;
            case 2:
                for (int row_dest = h - 1; row_dest >= 0; row_dest--) {
                    int col_src = col_src_off;
                    for (int col_dest = w - 1; col_dest >= 0; col_dest--) {
                        int cull;
                        // Alpha 0 is skipped. Otherwise a = alpha + 1 and each channel becomes
                        // (dest * (256 - a) + src * a) / 256; for example, dest red 0, src red 200
                        // and alpha 127 give 25600 / 256 = 100. Alpha 255 copies the source
                        // colour, and the result's top byte is 0.
                        if ((cull = img[indexed_buffer[pel_offset_src + col_src] & 0xff] >>> 24) > 0) {
                            int p_alpha = img[indexed_buffer[pel_offset_src + col_src] & 0xff];
                            int p_dest = pixels[pel_offset_dest + col_dest];
                            cull++;
                            pixels[pel_offset_dest + col_dest] = (p_dest >> 16 & 0xff) * (256 - cull)
                                    + (p_alpha >> 16 & 0xff) * cull << 8 & 0xff0000;
                            pixels[pel_offset_dest + col_dest] |= (p_dest >> 8 & 0xff) * (256 - cull)
                                    + (p_alpha >> 8 & 0xff) * cull & 0xff00;
                            pixels[pel_offset_dest + col_dest] |= (p_dest & 0xff) * (256 - cull)
                                    + (p_alpha & 0xff) * cull >> 8 & 0xff;
                        }
                        col_src += x_src_inc;
                    }
                    pel_offset_src += row_src_inc;
                    pel_offset_dest -= width;
                }
                break;
        }
    }

    public final void paint(Graphics g) {

        // Draws the whole buffer at the top-left of g with scanlength width and alpha processing
        // turned off.
        g.setClip(0, 0, width, height);
        g.drawRGB(pixels, 0, width, 0, 0, width, height, false);
    }

}
