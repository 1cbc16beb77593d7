/*
 * Reads single values from a DataInputStream and turns any exception into 0 or false. Shorts and
 * ints are assembled from bytes in little-endian order, with the first byte lowest.
 */
package Game;

import java.io.DataInputStream;

public class JavaReader   {
  public JavaReader() {

  }
  /**
   * A return of 0 may be real data or a failed read, and callers cannot tell the two apart.
   */
  public byte readByte(DataInputStream dis) {

    try {
      return dis.readByte() ;  
    }
    catch(Exception ex) {
      return 0;
    }


  }



  public boolean readBoolean(DataInputStream dis) {

    try {
      return dis.readBoolean() ;  
    }
    catch(Exception ex) {
      return false;
    }


  }

  public long skip(long skip, DataInputStream dis) {
    try {
      return dis.skip(skip);
    }
    catch(Exception ex)
    {
      return 0;
    }

  }

  /**
   * The bytes 0x34 then 0x12 give 0x1234, the reverse of DataInputStream.readShort, which reads
   * the high byte first.
   */
  public short readShort(DataInputStream dis) {

    try {
      byte b1=(byte)dis.readByte() ;
      byte b2=(byte)dis.readByte() ;

      return byteToShort(b2,b1);
    }catch(Exception ex) {
      return 0;
    }
  }


  public int readInt(DataInputStream dis) {
    try {
      byte b1=(byte)dis.readByte() ;
      byte b2=(byte)dis.readByte() ;
      byte b3=(byte)dis.readByte() ;
      byte b4=(byte)dis.readByte() ;

      return byteToInt(b4,b3,b2,b1);
    }catch(Exception ex) {
      return 0;
    }
  }

  //converts 4 bytes to integer
  public static final int byteToInt(byte b1, byte b2, byte b3, byte b4) {
    // The first argument lands in the top 8 bits. Masking with 0xFF stops the sign extension of a
    // negative byte from overwriting the bits already set.
    int i = 0;
    i |= b1 & 0xFF;
    i <<= 8;
    i |= b2 & 0xFF;
    i <<= 8;
    i |= b3 & 0xFF;
    i <<= 8;
    i |= b4 & 0xFF;
    return i;
  }
  //converts 2 bytes to short
  public static final short byteToShort(byte b1, byte b2) {

    // The first argument becomes the high byte; a high byte of 0x80 or more narrows to a negative
    // short.
    short i = 0;
    i |= b1 & 0xFF;
    i <<= 8;
    i |= b2 & 0xFF;
    return i;
  }
}
