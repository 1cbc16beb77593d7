/*
 * Plain data holder for visibility, layer, size, alpha and offsets, without behaviour.
 */
package unnamed;

public class Effect {

   public boolean visible;
   public byte layer;
   public int width;
   public int height;
   public byte alpha;
   public short offsetX;
   public short offsetY;

}
