/*
 * Decodes a palette-indexed PNG, read through the inherited ChunkReader methods, into one palette
 * index per pixel plus one or more ARGB palettes. load runs parse, which checks the signature and
 * then walks the chunks until IEND. The header chunk fixes size and bit depth. Each palette chunk
 * appends a palette, and each transparency chunk patches the newest palette's alpha bytes. Data
 * chunks are joined into compressedData, which is inflated and unpacked into pixelData only after
 * IEND. Any rejection clears all state through destroy.
 */
package unnamed;

import java.io.IOException;

public class PngDecoder extends ChunkReader {

    public int width;
    public int height;
    
    //Chunk information
    public int paletteCount;
    /**
     * Length of the palettes array; it grows by two whenever another palette would not fit.
     */
    public int paletteCapacity;
    public int currentPalette;
    /**
     * Entries per palette, set by the first palette chunk as its length divided by three; any
     * later palette chunk of another size fails the load.
     */
    public int paletteSize;
    public int[][] palettes = null;	//Palette
    public byte[] pixelData = null; //Pixel data, with each pixel being an index in the palette.
    private byte[] compressedData = null; //Compressed image data gathered from all IDAT chunks

    private static final byte[] PNG_SIGNATURE = new byte[]{(byte)0x89, (byte)0x50, (byte)0x4e, (byte)0x47, (byte)0x0d, (byte)0x0a, (byte)0x1a, (byte)0x0a};
    
    public PngDecoder() {
    	pixelData = null;
    	palettes = null;
        destroy();
    }
    
    /**
     * Returns the decoder to its empty state. parse calls it first so a reused decoder starts
     * clean, and load calls it again after a failure so no partial size, palette or pixels remain.
     */
    public void destroy() {
        width = 0;
        height = 0;
        pixelData = null;
        compressedData = null;
        if (palettes != null) {
            for (int i = paletteCount-1; i >= 0; --i)
                palettes[i] = null;
            palettes = null;
        }
        paletteCount = 0;
        paletteCapacity = 0;
        currentPalette = 0;
        paletteSize = 0;
    }
    
    public int getWidth(){
    	return width;
    }
    
    public int getHeight(){
    	return height;
    }
    
    /**
     * Needs at least one loaded palette; before that palettes is null.
     */
    public int[] getCurrentPalette(){
    	return palettes[currentPalette];
    }
    
    public byte[] getData(){
    	return pixelData;
    }
    
    public void setCurrentPalette(int index) {
        if (index < paletteCount)
            currentPalette = index;
    }
    
    /**
     * Returns parse's result, clearing state on failure; the reader is closed in both cases.
     */
    public boolean load(Object buffer)
    {
        boolean ret = parse(buffer != null ? ((Integer)buffer).intValue() : 0);
        if (!ret)
            destroy();
        super.close();
        return ret;
    }

    private boolean parse(int length) {
        destroy();
        
        //Read the signature and check it
        byte[] tmpBuffer = new byte[PNG_SIGNATURE.length];
        readBytes(tmpBuffer, PNG_SIGNATURE.length);
        // Both byte arrays are turned into Strings the same way and compared, so any difference in
        // the first eight bytes rejects the file.
        if (!(new String(tmpBuffer)).equals(new String(PNG_SIGNATURE)))
            return false;
        tmpBuffer = null;

        int chunkType;
        // Declared outside the loop because the data handling and the final decode need the depth
        // set by the header chunk.
        byte bitDepth = 0;

        do {
            // Read the length of the chunk
            length = readInt();
            // Chunk type, read with its bytes in reversed order
            chunkType = readIntLE();

            switch (chunkType) {
                case 0x52444849: //IHDR--png的文件头数据块，声明文件类型……
                    {
                        width = readInt();
                        height = readInt();
                        bitDepth = readByte();
                        byte colourType = readByte();		//位作为索引的帧颜色类型
                        byte compressionMethod = readByte();//压缩使用的算法
                        byte filterMethod = readByte();
                        byte interlaceMethod = readByte();	//执行LI隔行扫描

                        //Only palette-indexed, non-interlaced images of up to 8 bits per pixel
                        //are accepted.
                        if ( (bitDepth > 8)
                                || (colourType != 3)
                                || (compressionMethod != 0)
                                || (filterMethod != 0)
                                || (interlaceMethod != 0)) {
                            return false;
                        }
                    }
                    break;
                case 0x45544c50: //PLTE--索引彩色图像的调色板数据块
                    {
                        // Set palette size
                        if (paletteCount == 0) {
                            // Example: a 48-byte palette chunk gives 16 entries.
                            paletteSize = length / 3;	//计算此调色盘的大小
                        } else {
                            if (paletteSize != (length / 3)) {
                                return false;
                            }
                        }

                        // Leave more space if needed
                        if (paletteCapacity <= paletteCount) {
                            // Example: capacity 2 holding 2 palettes becomes 4, and the existing
                            // palettes are moved into the new array.
                            paletteCapacity += 2;
                            int[][] palet = new int[paletteCapacity][];
                            for (int i = paletteCount-1; i >= 0; --i) {
                                palet[i] = palettes[i];
                                palettes[i] = null;
                            }
                            palettes = palet;
                        }

                        // Load palette
                        palettes[paletteCount] = new int[paletteSize];
                        for (int i = 0 ; i < paletteSize; i++) {
                            // Each entry starts fully opaque and takes R, G, B from the next three
                            // bytes, so 0x12 0x34 0x56 becomes 0xff123456; a later tRNS chunk may
                            // lower the alpha.
                            palettes[paletteCount][i] = 0xff << 24;
                            palettes[paletteCount][i] |= (readByte() & 0xff) << 16;	//读取RGB 三色通道
                            palettes[paletteCount][i] |= (readByte() & 0xff) << 8;
                            palettes[paletteCount][i] |= readByte() & 0xff;
                        }
                        // Counted only once the palette is filled, so paletteCount-1 names the
                        // newest palette when tRNS arrives.
                        ++paletteCount;
                    }
                    break;
                case 0x54414449: //IDAT--图像数据块：存储实际的数据
                    {
                        readImageData(length, bitDepth);
                    }
                    break;
                case 0x534e5274: //tRNS--透明图像数据块：存储alpha通道数据
                    {
                        //Alpha channel
                        if (paletteCount > 0
                                && length <= paletteSize) {
                            // The mask keeps the colour bits and replaces the opaque top byte with
                            // the read alpha, e.g. alpha 0x80 turns 0xff123456 into 0x80123456;
                            // entries past length stay opaque.
                            for (int i = 0; i < length; ++i)
                                palettes[paletteCount-1][i] &= 0xffffff | (((int)readByte() & 0xff) << 24);
                        } else {
                            //If no palette or alpha is too long, the file is not valid
                            return false;
                        }
                    }
                    break;
                
                default:
                	// Unhandled chunks are passed to skip with their payload length before the CRC
                	// read.
                	skip(2,length);
                	break;
            }

            //Read CRC
            readInt();
        } while (chunkType != 0x444e4549); //IEND

        // Reached only after IEND, so every data chunk has been joined before inflation.
        return decodeImageData(bitDepth);
    }

    /**
     * The compressed stream may be split over several data chunks, so each payload is appended,
     * e.g. chunks of 100 and 50 bytes give one 150-byte array.
     */
    private void readImageData(int length, byte depthbit) {
        //Read the data and append it to the data of earlier IDAT chunks
        byte[] buffer = new byte[length];
        readBytes(buffer, length);

        if (compressedData != null) {
            byte[] joined = new byte[compressedData.length + length];
            System.arraycopy(compressedData, 0, joined, 0, compressedData.length);
            System.arraycopy(buffer, 0, joined, compressedData.length, length);
            buffer = joined;
        }
        compressedData = buffer;
    }

    /**
     * With no data chunk this counts as success and pixelData stays null. Otherwise the stream is
     * inflated, and a decompression error fails the whole load.
     */
    private boolean decodeImageData(byte depthbit) {
        if (compressedData == null)
            return true;
        byte[] buffer = compressedData;
        compressedData = null;

        // Bytes per row: packed pixels rounded up to whole bytes plus one filter byte, e.g. width
        // 10 gives 5+0+1 = 6 at depth 4 and 1+1+1 = 3 at depth 1.
        int dataSize = ((width*depthbit) >> 3) + ((width*depthbit)%8 > 0 ? 1 : 0) + 1;

        //Decompresses data using DEFLATE method
        byte[] imageData;

        try
        {
            imageData = InflateDecoder.inflate(buffer, dataSize*height);
        }
        catch (IOException in)
        {
            //Error decompressing data
            in.printStackTrace();
            return false;
        }

        buffer = null;

        //Unpack the scanlines into palette indices (the filter byte of each row is skipped)
        unpackScanlines(imageData, depthbit);
        imageData = null;
        return true;
    }

    private void unpackScanlines(byte[] in, byte depthbit)
        {
        int dataSize = ((this.width*depthbit) >> 3) + ((this.width*depthbit)%8 > 0 ? 1 : 0) + 1;
        byte[] buffer = new byte[dataSize];
        
        int start = 0;
        
        this.pixelData = new byte[this.width*this.height];
        
        // Example: depth 2 gives 4 pixels per byte, and the loop below builds mask 0b11.
        int numPixelsPerByte = 8/depthbit;
        
        //获取像素掩模
        byte mask = 0;
        for (int i=0;i < depthbit; ++i)
            mask = (byte)((mask << 1) | 1);
        
        //For each row of the image
        for (int row=0; row < this.height; ++row) {
            switch (depthbit) {
                case 1:
                case 2:
                case 4:
                    {
                        System.arraycopy(in, start, buffer, 0, dataSize);
                        byte totalPixels;
                        byte cant;
                        for (int col = 0; col < this.width; col += numPixelsPerByte) {
                            // The +1 skips the filter byte. The group's first pixel sits in the
                            // highest bits, so the inner loop fills the group from its last pixel,
                            // taking the lowest bits first.
                            cant = buffer[(col/numPixelsPerByte) + 1];
                            totalPixels = (byte)(this.width-col >= numPixelsPerByte ? numPixelsPerByte : this.width-col);
                            // A short final group sits in the high bits and is shifted down first,
                            // e.g. width 6 at depth 2 leaves 2 pixels, shifted right by (4-2)*2 =
                            // 4.
                            if (totalPixels < numPixelsPerByte)
                                cant = (byte)(cant >> (numPixelsPerByte-totalPixels)*depthbit);
                            for (int i=totalPixels-1; i >= 0; --i) {
                                this.pixelData[col+i+(this.width*row)] = (byte)(cant & mask);
                                cant = (byte)(cant >> depthbit);
                            }
                        }
                    }
                    break;
                case 8:
                    {
                        // Depth 8 needs no unpacking; the row is copied past its filter byte
                        // straight into place.
                        System.arraycopy(in, start+1, pixelData, this.width*row, this.width);
                    }
                    break;
            }

            // Advances by the full row length, filter byte included.
            start += dataSize;
        }
        buffer = null;
    }
}
