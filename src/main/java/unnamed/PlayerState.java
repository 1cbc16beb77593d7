/*
 * A plain data holder with no behaviour: three Stats groups created with the object, byte
 * counters, flags, and a timestamps array left null.
 */
package unnamed;

public final class PlayerState {
	public Stats stats = new Stats();
	public byte hp;
	public byte mp;
	public byte lives;
	public byte stage;
	public boolean invincible;
	public byte power;
	public boolean flying;
	public byte speed;
	public Stats inventory = new Stats();
	public boolean grounded;
	public Stats bonus = new Stats();
	public long[] timestamps;
	public boolean paused;
	public boolean dead;
}
