/*
 * Decodes a palette-indexed PNG read through the ResourceStream it extends; open calls prepare.
 * prepare checks the signature and walks the chunks until IEND. Along the way it keeps each
 * palette as an int array, applies transparency to the latest one and collects the compressed
 * image data. unpackSamples then inflates that data and expands it to one palette index per pixel.
 * OffscreenBuffer.blit reads the indices through getIndexedPixels and the colours through
 * getCurrentRow. A failed parse clears everything with reset2.
 */
package Project;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.InflateDecoder;

public final class PngDecoder extends ResourceStream {

    /**
     * Number of palettes read; rowCapacity is the length of the rows array.
     */
    private int rowCount;
    private int rowCapacity;
    /**
     * Index of the palette returned by getCurrentRow.
     */
    private int currentRow;
    /**
     * Entries per palette, set by the first PLTE chunk.
     */
    private int rowLength;
    int width;
    private int height;
    /**
     * Compared with the first bytes of the stream.
     */
    private static final byte signature[] = {
        -119, 80, 78, 71, 13, 10, 26, 10
    };
    /**
     * Palettes, one per PLTE chunk; each entry is ARGB and opaque unless a tRNS chunk lowers its
     * alpha.
     */
    private int rows[][];
    /**
     * One palette index per pixel, row-major, width * height bytes.
     */
    private byte indexedPixels[];
    /** The data of the IDAT chunks read so far, which together form one compressed stream. */
    private ByteArrayOutputStream idatData;

    public PngDecoder() {

        rows = null;
        indexedPixels = null;
        rows = null;
        indexedPixels = null;
        reset2();
    }

    /**
     * Called at the start of prepare and again on failure, so a failed parse leaves no palettes or
     * pixels behind.
     */
    public final void reset2() {

        width = height = 0;

        if(indexedPixels != null) {
            indexedPixels = null;
        }
        idatData = null;
        if(rows != null) {

            for(int i = rowCount - 1; i >= 0; i--) {

                rows[i] = null;
            }
            rows = null;
        }
        rowCount = rowCapacity = currentRow = rowLength = 0;
    }

    public final int getWidth() {

        return width;
    }

    public final int getHeight() {

        return height;
    }

    public final int[] getCurrentRow() {

        // Needs at least one palette; rows is null until a PLTE chunk has been read.
        return rows[currentRow];
    }

    public final byte[] getIndexedPixels() {

        return indexedPixels;
    }

    public final void setCurrentRow(int index) {

        // An index at or past rowCount is ignored, and the current palette stays.
        if(index < rowCount)
            currentRow = index;
    }

    protected final boolean prepare(Object params) {

        if (params != null) {
            ((Integer) params).intValue();
        }
        boolean ok = false;
        PngDecoder png = this;
        png.reset2();
        byte header[] = new byte[signature.length];
        png.read2(header, signature.length);
        // The header and signature bytes are compared as Strings built from both arrays.
        ok = (new String(header)).equals(new String(signature));
        parse: {
            if (!ok) {
                break parse;
            }
            byte bitDepth = 0;
            int chunkType;
            do {
                // Chunk length is big-endian, read through readInt.
                int length = png.readInt();
                // chunk type read as a little-endian int
                chunkType = 0 | (png.readByte() & 0xff) | (png.readByte() & 0xff) << 8 | (png.readByte() & 0xff) << 16 | (png.readByte() & 0xff) << 24;
                switch (chunkType) {
                    case 1380206665: // IHDR
                        png.width = png.readInt();
                        png.height = png.readInt();
                        bitDepth = png.readByte();
                        byte encColorType = png.readByte();
                        byte encCompression = png.readByte();
                        byte encFilterMethod = png.readByte();
                        byte encInterlace = png.readByte();
                        // Only palette images (colour type 3) with a depth of at most 8,
                        // compression and filter method 0 and no interlace are accepted; anything
                        // else fails the parse.
                        if (bitDepth > 8 || encColorType != 3 || encCompression != 0 || encFilterMethod != 0
                                || encInterlace != 0) {
                            ok = false;
                            break parse;
                        }
                        break;

                    case 1413563465: // IDAT
                        // The chunks' data is joined and inflated once IEND is reached.
                        if (png.idatData == null)
                            png.idatData = new ByteArrayOutputStream();
                        byte chunk[] = new byte[length];
                        png.read2(chunk, length);
                        png.idatData.write(chunk, 0, length);

                        break;
                    case 1397641844: // tRNS
                    // Needs a palette already read and at most rowLength bytes. Each byte becomes
                    // the alpha of the matching entry in the latest palette, so byte 0x80 turns
                    // 0xff112233 into 0x80112233.
                    if (png.rowCount <= 0 || length > png.rowLength) {
                        ok = false;
                        break parse;
                    }
                    for (int i = 0; i < length; i++) {
                        png.rows[png.rowCount - 1][i] &= (png.readByte() & 0xff) << 24 | 0xffffff;
                    }
                    break;

                    case 1163152464: // PLTE
                        // Three bytes per entry, so 48 bytes give 16 entries; later palettes of
                        // another size fail the parse.
                        if (png.rowCount == 0)
                            png.rowLength = length / 3;
                        else
                            if (png.rowLength != length / 3) {
                                ok = false;
                                break parse;
                            }
                        // Grows the palette array by two slots when it is full, moving the
                        // existing palettes across.
                        if (png.rowCapacity <= png.rowCount) {
                            png.rowCapacity = 2 + png.rowCapacity;
                            int[][] grown = new int[png.rowCapacity][];
                            for (int i = png.rowCount - 1; i >= 0; i--) {
                                grown[i] = png.rows[i];
                                png.rows[i] = null;
                            }
                            png.rows = grown;
                        }
                        png.rows[png.rowCount] = new int[png.rowLength];
                        for (int i = 0; i < png.rowLength; i++) {
                            // Each entry starts opaque, then takes red, green and blue from three
                            // bytes.
                            png.rows[png.rowCount][i] = 0xff000000;
                            png.rows[png.rowCount][i] |= (png.readByte() & 0xff) << 16;
                            png.rows[png.rowCount][i] |= (png.readByte() & 0xff) << 8;
                            png.rows[png.rowCount][i] |= png.readByte() & 0xff;
                        }
                        png.rowCount++;
                        break;

                    default:
                        // Other chunks are skipped by their length from the current position.
                        png.seek(2, length);
                        break;
                }
                // chunk CRC
                png.readInt();
            } while (chunkType != 1145980233); // IEND
            // Pixels are only decoded when IDAT data was seen; without it, ok stays true and
            // indexedPixels stays null.
            if (png.idatData != null) {
                png.unpackSamples(bitDepth);
                ok = png.indexedPixels != null;
            }
        }
        if (!ok)
            png.reset2();
        // The stream is closed whether or not parsing succeeded.
        png.close2();
        return ok;
    }

    /**
     * Inflates the joined IDAT data and expands its scanlines to one byte per pixel. Each scanline
     * starts with one filter-type byte, which is skipped.
     */
    private void unpackSamples(byte bits_per_pixel) {

        byte deflateData[] = idatData.toByteArray();
        idatData = null;
        // Bytes per scanline: width times bit depth, rounded up to whole bytes, plus the filter
        // byte; width 10 at 4 bits gives 40 bits, which is 5 bytes, plus 1 = 6.
        int rowExtents = (width * bits_per_pixel) >> 3;
        if (width * bits_per_pixel % 8 > 0)
            rowExtents = rowExtents + 1;
        rowExtents = rowExtents + 1;
        int rowExtentsD = rowExtents * height;
        byte unpackedData[] = null;
        try {
            // Inflate is given the expected total size; on an IOException indexedPixels stays null
            // and prepare returns false.
            unpackedData = InflateDecoder.inflate(deflateData, rowExtentsD);
        } catch (IOException _ex) {
            _ex.printStackTrace();
            indexedPixels = null;
            return;
        }
        deflateData = unpackedData;
        PngDecoder png_obj = this;
        int row_ext = (png_obj.width * bits_per_pixel) >> 3;
        if (png_obj.width * bits_per_pixel % 8 > 0) {
            row_ext++;
        }
        row_ext++;
        byte r_data[] = new byte[row_ext];
        int unpackImgCnt = 0;
        png_obj.indexedPixels = new byte[png_obj.width * png_obj.height];
        // For 2 bits per pixel this gives 4 pixels per byte and mask 0b11.
        int pixels_per_byte = 8 / bits_per_pixel;
        int mask = 0;
        for (int i = 0; i < bits_per_pixel; i++) {
            mask <<= 1;
            mask = (byte) (mask | 1);
        }
        for (int i = 0; i < png_obj.height; i++) {
            // Depths other than 1, 2, 4 and 8 leave the row's indices at zero.
            switch (bits_per_pixel) {
                case 1:
                case 2:
                case 4:
                    System.arraycopy(deflateData, unpackImgCnt, r_data, 0, row_ext);
                    // Source bytes start one past the filter byte and hold pixels_per_byte
                    // indices, high bits first. The inner loop fills from the byte's last pixel
                    // backwards, taking the low bits and shifting right each step.
                    for (int x = 0; x < png_obj.width; x += pixels_per_byte) {
                        byte src_pixel = r_data[(x / pixels_per_byte) + 1];
                        int bit_size;
                        if ((bit_size = (png_obj.width - x)) >= pixels_per_byte)
                            bit_size = pixels_per_byte;
                        else
                            src_pixel = (byte) (src_pixel >> (bits_per_pixel * (pixels_per_byte - bit_size)));
                        for (int j = bit_size - 1; j >= 0; j--) {
                            png_obj.indexedPixels[(png_obj.width * i) + x + j] = (byte) (src_pixel & mask);
                            src_pixel = (byte) (src_pixel >> bits_per_pixel);
                        }
                    }
                    break;
                case 3:
                case 5:
                case 6:
                case 7:
                default:
                    break;
                case 8:
                    System.arraycopy(deflateData, unpackImgCnt + 1, png_obj.indexedPixels, png_obj.width * i,
                            png_obj.width);
                    break;
            }
            // Advances past the whole scanline, filter byte included.
            unpackImgCnt += row_ext;
        }
    }
}
