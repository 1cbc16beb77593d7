/*
 * Reads bytes from a classpath resource that open sets up, then hands control to prepare, which
 * subclasses override to parse the data. mode decides what source holds and how read2, seek and
 * close2 act on it. Mode 2 holds the InputStream from getResourceAsStream; mode 3 forwards reads
 * and seeks to a wrapped ResourceStream; mode 1 uses a StreamCursor. open marks the stream at its
 * start so that seek can rewind. readByte and readInt are built on read2.
 */
package Project;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceStream {
    /**
     * 0 when nothing is open; open sets 2.
     */
    private byte mode;
    /**
     * An InputStream in mode 2, a StreamCursor in mode 1 and a ResourceStream in mode 3.
     */
    private Object source;
    /**
     * Taken from available() at open; used as the mark limit and as the range for seek.
     */
    private int size;

    public ResourceStream() {

        mode = 0;
        source = null;
        size = 0;
    }

    public final boolean open(String file, Object options) {

        close2();
        try {

            // A missing resource gives null here, so available() below throws and open returns
            // false.
            source = getClass().getResourceAsStream(file);
        } catch (Exception exception) {

            exception.printStackTrace();
            return false;
        }
        try {

            size = ((InputStream) source).available();
        } catch (Exception exception1) {

            exception1.printStackTrace();
            try {

                if (source != null)
                    ((InputStream) source).close();
            } catch (IOException ioexception) {

                ioexception.printStackTrace();
            }
            source = null;
            size = 0;
            return false;
        }
        // Marking at the start, with size as the read limit, lets seek rewind with reset.
        if (((InputStream) source).markSupported())
            ((InputStream) source).mark(size);
        mode = 2;
        // open returns what prepare returns.
        return prepare(null);
    }

    public final void close2() {

        // With mode 0 this only clears the fields.
        switch (mode) {

            case 1:
                try {

                    ((ByteArrayInputStream) null).close();
                } catch (IOException ioexception) {

                    ioexception.printStackTrace();
                }
                ((StreamCursor) source).stream = null;
                break;

            case 2:
                try {

                    ((InputStream) source).close();
                } catch (IOException ioexception1) {

                    ioexception1.printStackTrace();
                }
                break;
            case 3:
            default:
                break;
        }
        mode = 0;
        source = null;
        size = 0;
    }

    /**
     * Hook run at the end of open; the default accepts any resource.
     */
    protected boolean prepare(Object params) {


        return true;
    }

    /**
     * Returns the number of bytes read, and 0 in mode 0. In mode 2 reads always start at buffer
     * offset 0; end of stream gives -1 and an IOException gives 0.
     */
    public final int read2(byte[] buffer, int length) {

        int read = 0;
        switch (mode) {

            default:
                break;

            case 1:
                if ((read = ((ByteArrayInputStream) null).read(buffer, ((StreamCursor) source).position, length)) > 0)
                    ((StreamCursor) source).position += read;
                break;

            case 2:
                try {

                    read = ((InputStream) source).read(buffer, 0, length);
                } catch (IOException ioexception) {

                    ioexception.printStackTrace();
                }
                break;

            case 3:
                // Mode 3 forwards to the wrapped stream.
                read = ((ResourceStream) source).read2(buffer, length);
                break;
        }
        return read;
    }

    /**
     * whence 0 counts from the start, 1 from the end, 2 from the current spot. In mode 1 positions
     * are clamped to size. In mode 2, whence 0 and 1 do nothing unless mark is supported.
     */
    public final void seek(int whence, int offset) {

        try {
            ResourceStream tempsource = this;
            while (true) {
                switch (tempsource.mode) {

                    default:
                        break;

                    case 1:
                        switch (whence) {

                            default:
                                break;

                            case 0:
                                ((StreamCursor) tempsource.source).position = tempsource.size > offset ? offset : tempsource.size;
                                break;

                            case 1:
                                // Counted back from the end: offset -10 with size 300 gives 290; a
                                // non-negative offset, or one reaching past the start, gives size.
                                if (offset >= 0) ((StreamCursor) tempsource.source).position = tempsource.size;
                                else{

                                    if (-offset < tempsource.size)
                                        ((StreamCursor) tempsource.source).position = tempsource.size + offset;
                                    else
                                        ((StreamCursor) tempsource.source).position = tempsource.size;
                                    break;
                                }
                                break;

                            case 2:
                                ((StreamCursor) tempsource.source).position = tempsource.size > ((StreamCursor) tempsource.source).position + offset ? ((StreamCursor) tempsource.source).position + offset : tempsource.size;
                                break;
                        }
                        break;

                    case 2:
                        switch (whence) {

                            default:
                                break;

                            case 0:
                                if (((InputStream) tempsource.source).markSupported()) {

                                    ((InputStream) tempsource.source).reset();
                                    ((InputStream) tempsource.source).skip(offset);
                                }
                                break;

                            case 1:
                                if (!((InputStream) tempsource.source).markSupported())
                                    break;
                                ((InputStream) tempsource.source).reset();
                                if (offset >= 0)
                                    ((InputStream) tempsource.source).skip(tempsource.size);
                                else{

                                    if (-offset < tempsource.size)
                                        ((InputStream) tempsource.source).skip(tempsource.size + offset);
                                    else
                                        ((InputStream) tempsource.source).skip(tempsource.size);
                                    break;
                                }
                                break;

                            case 2:
                                ((InputStream) tempsource.source).skip(offset);
                                break;
                        }
                        break;

                    case 3:
                        // a wrapped stream: seek in it instead
                        tempsource = (ResourceStream) tempsource.source;
                        continue;
                }
                return;
            }
        } catch (IOException ioexception) {
            // IOExceptions from reset or skip reach the caller unchecked.
            throw rethrowUnchecked(ioexception);
        }
    }

    // passes a checked exception on to the caller without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast lets a checked exception be thrown without a throws clause; the return
        // type lets callers write throw.
        throw (T) thrown;
    }

    public final byte readByte() {

        // At end of stream the byte stays 0, so readByte and readInt then yield zero bits instead
        // of failing.
        byte data[] = new byte[1];
        read2(data, 1);
        return data[0];
    }

    public final int readInt() {

        // Big-endian: bytes 0x00 0x00 0x01 0x02 give 258.
        int i = 0;
        i |= (readByte() & 0xff) << 24;
        i |= (readByte() & 0xff) << 16;
        i |= (readByte() & 0xff) << 8;
        i |= readByte() & 0xff;
        return i;
    }

}
