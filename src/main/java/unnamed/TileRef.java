/*
 * Plain data record of a tile's row, column, span, palette byte and mirror flag.
 */
package unnamed;

public final class TileRef {
  public short row,col,span;
  public byte palette;
  public boolean mirrored;
}
