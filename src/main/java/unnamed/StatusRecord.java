/*
 * Plain mutable record of score, lives, timer, visibility and kind.
 */
package unnamed;

public class StatusRecord
{
	public int score;
	public int lives;
	public int timer;
	public boolean visible;
	public byte kind;
}
