/*
 * Holds a cursor's start and current points in private fields, reached only through static package
 * accessors, beside public display flags, timers and two rectangles; the constructor ignores its
 * Actor argument.
 */
package unnamed;

public final
class Cursor
{
	private int startX;
	private int startY;
	private int currentX;
	private int currentY;
	public boolean visible;
	public byte direction;
	public byte frame;
	public byte phase;	
	public int timer;
	public boolean moving;
	public boolean jumping;
	public boolean blinking;
	public Rect bounds = new Rect();
	public Rect previousBounds = new Rect();
	public boolean hidden;
	public Cursor(Actor e)
	{
	}

	static int getCurrentX(Cursor b)
	{
		return b.currentX;
	}

	static int getCurrentY(Cursor b)
	{
		return b.currentY;
	}

	/**
	 * Each setter returns the value just stored, so it can sit inside a larger expression.
	 */
	static int setCurrentX(Cursor b, int i)
	{
		return b.currentX = i;
	}

	static int setCurrentY(Cursor b, int i)
	{
		return b.currentY = i;
	}

	static int getStartX(Cursor b)
	{
		return b.startX;
	}

	static int getStartY(Cursor b)
	{
		return b.startY;
	}

	static int setStartX(Cursor b, int i)
	{
		return b.startX = i;
	}

	static int setStartY(Cursor b, int i)
	{
		return b.startY = i;
	}

}
