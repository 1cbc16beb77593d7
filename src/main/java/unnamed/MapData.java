/*
 * Holds a map's size in tiles and its ground and top tile grids, tied to one scene.
 */
package unnamed;

public class MapData
{
    public GameplayScene owner;

    public int width;
    public int height;

    public short[][] groundTiles;
    public short[][] topTiles;

    public MapData(GameplayScene owner)
    {
        this.owner = owner;
    }
}
