/*
 * Holds width, height, and two short grids of tile indices and flags.
 */
package unnamed;

public final
class TileSet
{
	int width;
	int height;
	short tileIndices[][];
	short tileFlags[][];

	public TileSet(LevelScreen levelscreen)
	{
	}
}
