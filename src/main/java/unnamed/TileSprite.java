package unnamed;

/**
 * Per-frame data: Actor uses width and height for cursor bounds; anchor, offsets and motions go
 * with them.
 */
public final class TileSprite {
	int anchorX;
	int width;
	int height;
	int offsetX;
	int offsetY;
	MotionState[] motions;
}
