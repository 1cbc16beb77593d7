package unnamed;

/**
 * Mutable record of a sprite's frame, position, size, visibility and layer.
 */
public final class SpriteInfo {

    public byte frame;
    public int posX;
    public int posY;
    public short width;
    public short height;
    public boolean visible;
    public byte layer;
}
