/*
 * Wraps a TileMap and uses its frame data to place and draw Cursor objects. The static helpers
 * turn a cursor's current position into screen coordinates by subtracting the LevelScreen camera
 * offset, clamped at 0. updateFrame resizes the cursor's bounds to the current frame, and draw
 * paints that frame at the screen position.
 */
package unnamed;

import Project.OffscreenBuffer;

public class Actor {
	public TileMap tileMap;

	public final void release() {
		if (this.tileMap != null) {
			this.tileMap.releaseLabels();
			this.tileMap.releaseTiles();
			this.tileMap = null;
		}
	}

	public static void clearBounds(final Cursor cursor) {
		if (cursor.bounds != null) {
			cursor.bounds = null;
		}
		if (cursor.previousBounds != null) {
			cursor.previousBounds = null;
		}
	}

	/**
	 * A negative camera counts as 0: with cursor x 50 and camera -10 the result is 50, and with
	 * camera 20 it is 30.
	 */
	public static int screenX(final Cursor cursor) {
		int n = LevelScreen.getCameraX();
		if (n < 0) {
			n = 0;
		}
		return Cursor.getCurrentX(cursor) - n;
	}

	public static int screenY(final Cursor cursor) {
		int n = LevelScreen.getCameraY();
		if (n < 0) {
			n = 0;
		}
		return Cursor.getCurrentY(cursor) - n;
	}

	public final int frameWidth(final byte b, final int n) {
		return this.tileMap.groups[b].frames[n].width;
	}

	public final int frameHeight(final byte b, final int n) {
		return this.tileMap.groups[b].frames[n].height;
	}

	/**
	 * hidden acts as a once-only guard, so bounds are adjusted a single time. In the visible case,
	 * with a frame width of 20, bounds width 12 and previousBounds.x 3, x drops by 20-12-3 = 5.
	 */
	public final void updateFrame(final Cursor cursor) {
		if (!cursor.hidden) {
			cursor.hidden = true;
			if (cursor.visible) {
				cursor.bounds.x -= this.tileMap.groups[cursor.direction].frames[cursor.timer].width - cursor.bounds.width
						- cursor.previousBounds.x;
			} else {
				cursor.bounds.x += cursor.previousBounds.x;
			}
			final Rect bounds = cursor.bounds;
			bounds.y += cursor.previousBounds.y;
			cursor.bounds.width = this.tileMap.groups[cursor.direction].frames[cursor.timer].width;
			cursor.bounds.height = this.tileMap.groups[cursor.direction].frames[cursor.timer].height;
		}
	}

	public final void draw(final OffscreenBuffer offscreenBuffer, final int n, final Cursor cursor) {
		final int screenX = screenX(cursor);
		final int screenY = screenY(cursor);
		// cursor.visible and direction pick the drawing mode and the frame group, and timer picks
		// the frame.
		this.tileMap.drawGroup(offscreenBuffer, cursor.visible, cursor.direction, cursor.timer, screenX, screenY, 1);
	}
}
