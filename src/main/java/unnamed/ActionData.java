/*
 * Plain data holder for an action's start and end points, duration and tile frames.
 */
package unnamed;

public class ActionData {

	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int duration;
	public Tile[] frames;

}
