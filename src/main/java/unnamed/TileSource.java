/*
 * Plain holder of four short edge coordinates: left, top, right, bottom.
 */
package unnamed;

public class TileSource {
   public short left;
   public short top;
   public short right;
   public short bottom;
}
