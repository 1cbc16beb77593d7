/*
 * Plain record of a frame's source rectangle, its delay and its parts.
 */
package unnamed;

public class FrameData2
{
  public int frameX;
  public int frameY;
  public int frameWidth;
  public int frameHeight;
  public int frameDelay;
  public FramePart[] parts;
}
