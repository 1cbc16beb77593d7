package unnamed;

/**
 * Holds a count and the frames that Actor reads by the cursor's timer value to get width and
 * height.
 */
public final class TileGroup {
    public int count;
    TileSprite[] frames;
}
