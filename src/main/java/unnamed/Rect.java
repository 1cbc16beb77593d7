/*
 * Axis-aligned rectangle with an overlap test that includes touching edges.
 */
package unnamed;

public class Rect {

	public int x, y, width, height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean intersects(Rect r) {
		int tx = this.x;
		int rx = r.x;
		int tRight = this.x + width;
		int rRight = r.x + r.width;
		int ty = this.y;
		int ry = r.y;
		int tBottom = this.y + height;
		int rBottom = r.y + r.height;

		// Edges touching count as an intersection
		if (tBottom >= ry && ty <= rBottom && tRight >= rx && tx <= rRight) {
			return true;
		}
		return false;
	}

}
