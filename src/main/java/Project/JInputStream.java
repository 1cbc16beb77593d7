/*
 * Gives one reading interface over three sources: a classpath resource, a byte array, or another
 * JInputStream. streamType records which one pStream holds. Every load closes the previous source,
 * records its length and returns the result of the onInputStreamLoad hook, which subclasses can
 * override. readBytes and seekBytes dispatch on streamType, and the multi-byte readers build
 * little-endian or big-endian values from readByte.
 */
package Project;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JInputStream
{
    public static final byte SEEK_START    = 0;
    public static final byte SEEK_END      = 1;
    public static final byte SEEK_CURRENT  = 2;

    /**
     * Pairs the array stream with a position kept here, so seeks can compute the new offset and
     * clamp it to length.
     */
    private class ByteStream
    {
        ByteArrayInputStream bs;
        int index;
    }

    private static final byte STREAM_NONE = 0;
    private static final byte STREAM_BUFFER = 1;
    private static final byte STREAM_FILE = 2;
    private static final byte STREAM_INPUTSTREAM = 3;

    private byte streamType = STREAM_NONE;
    /**
     * Holds an InputStream, a ByteStream or a JInputStream, depending on streamType.
     */
    protected Object pStream = null;
    /**
     * For a resource this is what available() reported at load time.
     */
    private int length = 0;

    //IN:  fileName & user data
    //OUT:  success or failure
    public boolean load(String fileName, Object obj)
    {
        close();
        try
        {
            // A missing resource gives null. The available() call below then throws, the failure
            // is caught, and load returns false.
            pStream = (Object)this.getClass().getResourceAsStream(fileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        try
        {
            length = ((InputStream)pStream).available();
        }
        catch ( Exception s )
        {
            s.printStackTrace();
            try
            {
                if ( pStream != null )
                    ((InputStream)pStream).close();
            }
            catch ( IOException io )
            {
                io.printStackTrace();
            }
            pStream = null;
            length = 0;
            return false;
        }
        // Marking the whole length lets later seeks reset to the start of the resource.
        if ( ((InputStream)pStream).markSupported() )
            ((InputStream)pStream).mark( length );
        streamType = STREAM_FILE;
        return onInputStreamLoad( obj );
    }

    //IN:  buffer and user data
    //OUT:  success or failure
    public boolean load(byte[] pBuffer, Object obj)
    {
        close();
        // A null or empty buffer is rejected, and the stream stays closed.
        if (pBuffer != null && pBuffer.length > 0)
        {
            this.pStream = (Object)(new ByteStream());
            ((ByteStream)pStream).bs = new ByteArrayInputStream(pBuffer);
            ((ByteStream)pStream).index = 0;
            streamType = STREAM_BUFFER;
            length = pBuffer.length;
            return onInputStreamLoad(obj);
        } else
        {
            return false;
        }
    }
    //IN:  this object and user data
    //OUT:  success or failure
    public boolean load(JInputStream is, Object obj)
    {
        close();
        if (is != null)
        {
            streamType = STREAM_INPUTSTREAM;
            // Delegates to the given stream. close does not close that stream, because it still
            // belongs to the caller.
            pStream = is;
            length = is.length;
            return onInputStreamLoad(obj);
        }
        else
        {
            return false;
        }
    }

    public int getLength()
    {
        return length;
    }

    //IN:  nothing
    //OUT: nothing
    public void close()
    {
        switch (streamType)
        {
        case STREAM_NONE:
            break;
        case STREAM_BUFFER:
            try
            {
                ((ByteStream)this.pStream).bs.close();
            }
            catch ( IOException s )
            {
                s.printStackTrace();
            }
            ((ByteStream)this.pStream).bs = null;
            break;
        case STREAM_FILE:
            try
            {
                ((InputStream)this.pStream).close();
            }
            catch ( IOException s )
            {
                s.printStackTrace();
            }
            break;
        case STREAM_INPUTSTREAM:
            break;
        }
        // Every case ends fully reset, so the next load starts empty.
        streamType = STREAM_NONE;
        pStream = null;
        length = 0;
    }

    //IN:  user data
    //OUT: success or failure
    protected boolean onInputStreamLoad(Object ob)
    {
        return true;
    }

    //IN:  buffer and size
    //OUT: count of bytes read
    public int readBytes( byte [] b , int len )
    {
        int cnt = 0;
        switch (streamType)
        {
        case STREAM_NONE:
            break;
        case STREAM_BUFFER:
            cnt = ((ByteStream)pStream).bs.read(b, 0, len);
            // The position advances only on a positive count, so the -1 at end of data does not
            // move it back.
            if ( cnt > 0 )
                ((ByteStream)pStream).index += cnt;
            break;
        case STREAM_FILE:
            try
            {
                cnt = ((InputStream)pStream).read( b , 0 , len );
            }
            catch ( IOException ex )
            {
                ex.printStackTrace();
            }
            break;
        case STREAM_INPUTSTREAM:
            cnt = ((JInputStream)pStream).readBytes(b, len);
            break;
        }
        return cnt;
    }

    //IN:  mode and count
    //OUT: nothing
    public void seekBytes( int seekType , int moveDistance )
    {
        switch (streamType)
        {
        case STREAM_NONE:
            break;
        case STREAM_BUFFER:
            switch(seekType)
            {
            case SEEK_START:
                ((ByteStream)pStream).index = length > moveDistance ? moveDistance : length;
                break;
            case SEEK_END:
                // From the end, with length 100: -10 gives index 90, while -150 or any
                // non-negative distance gives 100.
                if ( moveDistance < 0 && (-moveDistance) < length)
                    ((ByteStream)pStream).index = length + moveDistance;
                else
                    ((ByteStream)pStream).index = length;
                break;
            case SEEK_CURRENT:
                ((ByteStream)pStream).index =
                length > (((ByteStream)pStream).index + moveDistance) ?
                (((ByteStream)pStream).index + moveDistance) : length;
                break;
            }
            // move the underlying stream to the new index
            ((ByteStream)pStream).bs.reset();
            ((ByteStream)pStream).bs.skip(((ByteStream)pStream).index);
            break;
        case STREAM_FILE:
            switch( seekType )
            {
            case SEEK_START:
                // An absolute seek on a resource needs the mark set in load; without mark support
                // it does nothing.
                if ( ((InputStream)pStream).markSupported() )
                {
                    try
                    {
                        ((InputStream)pStream).reset();
                        ((InputStream)pStream).skip( moveDistance );
                    }
                    catch ( IOException s )
                    {
                        s.printStackTrace();
                    }
                }
                break;
            case SEEK_END:
                try
                {
                    ((InputStream)pStream).reset();
                    if ( moveDistance < 0 && (-moveDistance) < length)
                        ((InputStream)pStream).skip( length + moveDistance );
                    else
                        ((InputStream)pStream).skip( length );
                }
                catch ( IOException io )
                {
                    io.printStackTrace();
                }
                break;
            // Resource relative seeks skip forward from the current position, with no clamping
            // here.
            case SEEK_CURRENT:
                try
                {
                    ((InputStream)pStream).skip(moveDistance);
                }
                catch ( IOException io )
                {
                    io.printStackTrace();
                }
                break;
            }
            break;
        case STREAM_INPUTSTREAM:
            ((JInputStream)pStream).seekBytes(seekType, moveDistance);
            break;
        }
    }

    //IN:  nothing
    //OUT: byte
    public byte readByte()
    {
        // At end of data the array keeps its initial 0, so 0 is returned.
        byte[] b = new byte[1];
        readBytes(b, 1);
        byte temp = b[0];
        b = null;
        return temp;
    }
    //IN:  nothing
    //OUT: 16-bit word (in little endian)
    //     Ex: byte array =  0xAB 0xCD returns 0xCDAB
    public short readInt16()
    {
        short temp = 0;
        // The compound assignment narrows to short, so bytes 0xFF 0xFF give -1.
        temp |= (readByte() & 0xFF);
        temp |= (readByte() & 0xFF) << 8;
        return temp;
    }
    //IN:  nothing
    //OUT: 32-bit word (in little endian)
    //     Ex: byte array =  0xAB 0xCD 0xEF 0x01 returns 0x01EFCDAB
    public int readInt32()
    {
        int temp = 0;
        temp |= (readByte() & 0xFF);
        temp |= (readByte() & 0xFF) << 8;
        temp |= (readByte() & 0xFF) << 16;
        temp |= (readByte() & 0xFF) << 24;
        return temp;
    }
    //IN : nothing
    //OUT : 16-bit word (big endian)
    public short read_BigEndian_Int16()
    {
        short temp = 0;
        // The first byte is high, so bytes 0x12 0x34 give 0x1234.
        temp |= (readByte() & 0xFF) << 8 ;
        temp |= (readByte() & 0xFF) ;
        return temp;
    }

    //IN : nothing
    //OUT : 32-bit word (big endian)
    public int read_BigEndian_Int32()
    {
         int temp = 0;
         // The first byte is most significant, so bytes 0x01 0x02 0x03 0x04 give 0x01020304.
         temp |= (readByte() & 0xFF) << 24 ;
         temp |= (readByte() & 0xFF) << 16;
         temp |= (readByte() & 0xFF) << 8;
         temp |= (readByte() & 0xFF);
         return temp;
    }
}
