/*
 * Rectangle given by left, top, width and height.
 */
package unnamed;

public final class Stats {
	public int left;
	public int top;
	public int width;
	public int height;

	public Stats() {
	}

	public Stats(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = w;
		height = h;
	}

	public final boolean intersects(Stats r3) {
		final int x1 = r3.left;
		final int x2 = left + width;
		final int x3 = r3.left + r3.width;
		final int y1 = r3.top;

		final int y2 = top + height;
		final int y3 = r3.top + r3.height;

		final int x = left;
		final int y = top;

		// Edges are inclusive, so rectangles that only touch count: (0,0,10,10) and (10,0,5,5)
		// intersect because 10 >= 10.
		if ((y2 >= y1) && (y <= y3) && (x2 >= x1) && (x <= x3)) {
			return true;
		}
		return false;
	}
}
