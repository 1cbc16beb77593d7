/*
 * Plain data holder for an active flag, position, phase and speed.
 */
package unnamed;

public class FramePart {

   public boolean active;
   public int posX;
   public int posY;
   public byte phase;
   public int speed;

}
