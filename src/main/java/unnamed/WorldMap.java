/*
 * Loads a tile map from a resource, draws its ground layer around the camera, and tests moving
 * rectangles against its top layer for blocking edges and trigger tiles. load fills the shared
 * static mapData and the static pixel sizes that draw and collide read, so it must run before
 * either of them. Each top tile packs a trigger type in its high byte and collision flags in its
 * low byte. collide scans the 16-pixel cells along a move, leaves where edges and triggers were
 * met in hitHorizontal, hitVertical and triggerTile, and returns the edge bits.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class WorldMap
{
    public GameplayScene owner;

    public int columns;
    public int rows;
    public int mapFlags;

    /**
     * Static, so every WorldMap shares one MapData, and constructing another WorldMap replaces it.
     */
    public static MapData mapData;
    private DataReader reader;

    /**
     * Set by collide: 0 when no qualifying trigger was met, otherwise the first qualifying trigger
     * type found.
     */
    private byte triggerType;

    /**
     * Map size in pixels (tiles times 16), set by load and shared by all instances.
     */
    public static short pixelWidth;
    public static short pixelHeight;
    public short viewTilesX;
    public short viewTilesY;

    /**
     * Filled by collide with the pixel position of the first blocking cell found in the horizontal
     * and vertical scans.
     */
    public Rect hitHorizontal, hitVertical;
    public Rect triggerTile;

    public WorldMap(GameplayScene owner)
    {
        this.owner = owner;

        reader = new DataReader();
        hitHorizontal = new Rect(0, 0, 0, 0);
        hitVertical = new Rect(0, 0, 0, 0);
        triggerTile = new Rect(0, 0, 0, 0);

        mapData = new MapData(this.owner);

        // Tiles that fit across the screen plus one; for example, a 240-pixel-wide screen gives
        // 240 / 16 + 1 = 16.
        viewTilesX = (short)((GameCanvas.screenWidth / 16) + 1);
        viewTilesY = (short)((GameCanvas.screenHeight / 16) + 1);
    }

    public byte getTriggerType()
    {
        return triggerType;
    }

    /**
     * Drops every reference the map holds, including the static mapData shared with other
     * instances. After this, load, draw and collide have no data or helpers left to use.
     */
    public void release()
    {
        if(hitHorizontal != null)
          hitHorizontal = null;

        if(hitVertical != null)
          hitVertical = null;

        if(triggerTile != null)
          triggerTile = null;

        if(reader != null)
          reader = null;

        if(mapData.groundTiles != null)
          mapData.groundTiles = null;

        if(mapData.topTiles != null)
          mapData.topTiles = null;

        if(mapData != null)
          mapData = null;
    }

    /**
     * Drops only the two tile grids and keeps mapData, the reader and the hit rectangles, so a
     * later load can refill them.
     */
    public void releaseData()
    {
        if(mapData.groundTiles != null)
          mapData.groundTiles = null;

        if(mapData.topTiles != null)
          mapData.topTiles = null;
    }

    /**
     * Stream layout is the column count and row count as shorts, an int of map flags, then columns
     * times rows ground tiles followed by the same number of top tiles, each a short. The stream
     * is closed in finally, and a close error is ignored.
     */
    public void load(int level)
    {
        DataInputStream input = ResourceBank.openStream(level);

        try
        {
        columns = reader.readShort(input);
        rows = reader.readShort(input);
        mapFlags = reader.readInt(input);

        mapData.width = columns;
        mapData.height = rows;

        pixelWidth = (short)(mapData.width*16);
        pixelHeight = (short)(mapData.height*16);

        mapData.groundTiles = new short[rows][columns];
        mapData.topTiles = new short[rows][columns];

        short maxTile = 0;

        int tilesAll = rows * columns;
        int vertical = 0, horizontal = 0;

        // Tiles are stored row by row: with 3 columns, the fourth value lands at [1][0], because
        // horizontal wraps to 0 and vertical advances when it reaches columns.
        for(int i = 0; i < tilesAll; i++)
        {
            mapData.groundTiles[vertical][horizontal] = reader.readShort(input);

            if(mapData.groundTiles[vertical][horizontal] > maxTile)
                maxTile = mapData.groundTiles[vertical][horizontal];

            horizontal++;

            if(horizontal >= columns)
            {
                vertical++;
                horizontal = 0;
            }
        }

        horizontal = 0;
        vertical = 0;

        // The top layer follows straight after the ground layer and uses the same row-major walk,
        // so the two grids line up cell for cell.
        for(int i = 0; i < tilesAll; i++)
        {
            mapData.topTiles[vertical][horizontal] = reader.readShort(input);

            horizontal++;

            if(horizontal >= columns)
            {
                vertical++;
                horizontal = 0;
            }
        }
        }
        finally
        {
            if(input != null)
            {
                try
                {
                    input.close();
                }
                catch(IOException e)
                {
                }
            }
        }
    }

    /**
     * Draws the ground tiles covering the screen, offset by the camera, with one extra tile of
     * margin on each side so that partly visible edge tiles are drawn.
     */
    public void draw(ScreenBuffer canvas)
    {
        int xStart = 0, yStart = 0;
        int xEnd = 0, yEnd = 0;
        int offsetX = 0, offsetY = 0;

        int xView = 0, yView = 0;

        int offX = 0, offY = 0;
        int width = 16, height = 16;
        int canvasX = 0, canvasY = 0;
        int ssX = 0, ssY = 0;

        int zero = 0;

        int camX = GameplayScene.cameraX;
        int camY = GameplayScene.cameraY;

        //A positive camera position is treated as the origin
        if(camX > zero)
        {
          offsetX = zero;
          camX = 0;
        }
        else
          offsetX = camX;

        if(camY > zero)
        {
          offsetY = zero;
          camY = 0;
        }
        else
          offsetY = camY;
        
        // With camX -40 and a 240-pixel screen, columns 40 / 16 - 1 = 1 through (40 + 240) / 16 +
        // 1 = 18 are drawn. The start is clamped to 0, and the loops stop at the map edge.
        xStart = (Math.abs(camX) / 16) - 1;
        yStart = (Math.abs(camY) / 16) - 1;

        xEnd = (Math.abs(camX)+GameCanvas.screenWidth) / 16;
        yEnd = (Math.abs(camY)+GameCanvas.screenHeight) / 16;

        xEnd += 1;
        yEnd += 1;

        if(xStart < 0)
          xStart = 0;
        if(yStart < 0)
          yStart = 0;

        int spriteWidth = GameplayScene.backgroundImage.getWidth();

        for(int j = xStart; j <= xEnd; j++)
        {
            if(j >= mapData.width)
                break;

            for(int i = yStart; i <= yEnd; i++)
            {
                if(i >= mapData.height)
                    break;

                // Ground tile values are 1-based indexes into the background image, read as a grid
                // of 16-pixel cells. With a 128-pixel-wide image (8 columns), value 10 becomes
                // index 9, giving source x 16 and source y 16.
                int index = (mapData.groundTiles[i][j] - 1);

                offX = (index  % (spriteWidth / 16)) * 16;
                offY = (index / (spriteWidth / 16)) * 16;

                width = 16;
                height = 16;

                // Screen position is the tile's pixel position plus the camera offset, which is
                // zero or negative.
                xView = (j * 16) + offsetX;
                yView = (i * 16) + offsetY;

                // Levels 3 and 4 pass 0 instead of 1 as the last drawSprite argument.
                if(GameplayScene.levelIndex == 3 || GameplayScene.levelIndex == 4)
                    canvas.drawSprite(GameplayScene.backgroundImage, xView, yView, offX, offY, width, height, 0, 0);
                else
                    canvas.drawSprite(GameplayScene.backgroundImage, xView, yView, offX, offY, width, height, 0, 1);
            }
        }
    }

    /**
     * Tests a move against the top-layer tiles. hotArea is the current box, and vector's fields
     * are combined with it to place the moved box, for example its bottom at hotArea.y + vector.y
     * + vector.height. mirror picks which horizontal side is scanned, and type chooses which
     * triggers count. The returned mask has at most one horizontal bit (8 or 2) and one vertical
     * bit (4 or 1), because mirror selects exactly one horizontal scan and the two vertical tests
     * are complementary.
     */
    public byte collide(Rect hotArea, Rect vector, boolean mirror, byte type)
    {
        byte bit = 0;

        int xStart = 0, yStart = 0, xEnd = 0, yEnd = 0;
        int endX = 0, endY = 0;

        short index = 0;
        short length = 0;

        //Last tile read; kept when a scanned cell lies outside the map
        short tile = 0;

        int xView = 0, yView = 0, xMap = 0, yMap = 0;

        int offset = 0;

        // Horizontal reach in pixels: with vector.x -5 and width 20 it is 25, which gives xWalk 2
        // below, since 25 / 16 is 1 with a remainder.
        if(mirror == false)
            length = (short)(Math.abs(vector.x) + vector.width);
        else
            length = (short)(Math.abs(vector.x) + hotArea.width);

        // offset is how far the moved bottom passes the current bottom. When it does not pass it,
        // offset is vector.y if the moved bottom is above hotArea's top, and vector.height
        // otherwise.
        if(hotArea.y+vector.y+vector.height-(hotArea.y+hotArea.height) > 0)
            offset = (short)(hotArea.y+vector.y+vector.height-(hotArea.y+hotArea.height));
        else if(hotArea.y+vector.y+vector.height-(hotArea.y+hotArea.height) <= 0)
        {
            if(hotArea.y+vector.y+vector.height < hotArea.y)
                offset = (short)vector.y;
            else
                offset = (short)vector.height;
        }

        byte xWalk = (byte)Math.abs(length / 16);
        byte yWalk = (byte)Math.abs(offset / 16);

        // Number of 16-pixel cells the vector's width and height cover, rounded up: a width of 20
        // gives 2.
        short xLen = (short)(vector.width / 16);
        short yLen = (short)(vector.height / 16);

        if(vector.width % 16 != 0)
            xLen += 1;
        if(vector.height % 16 != 0)
            yLen += 1;

        // Cleared here so each call reports only triggers met during this call. Every scan below
        // sets a trigger only while triggerType is still 0, so the first qualifying trigger wins.
        triggerType = 0;

        if(Math.abs(length % 16) > 0)
            xWalk += 1;
        if(Math.abs(offset % 16) > 0)
            yWalk += 1;

        int nVerticalCollisions = 1;
        int nHorizontalCollisions = 1;

        //Collide with right
        if(mirror == true)
        {
            xStart = hotArea.x + hotArea.width; //Position X to scan
            boolean collideRight = false;
            boolean hitTriggerX = false;

            // Walks xWalk columns leftward from hotArea's right edge, and in each column scans
            // yLen rows upward from the moved bottom row.
            for(int iter = 1; iter <= xWalk; iter++)
            {
                index = (short)((xStart-(iter*16))/16);

                for(int i = 0; i < yLen; i++)
                {
                    yStart = (short)((hotArea.y + vector.y + vector.height - 16 - (i*16)) / 16);
                    byte flags;

                    int prevOffset = yStart;

                    if(index < mapData.width && yStart < mapData.height && index >= 0 && yStart >= 0)
                        tile = mapData.topTiles[yStart][index];

                    // The low byte of the tile decides blocking: bit 8 blocks this scan, and flag
                    // values of 15 or above never count as a hit.
                    flags = tileFlags(tile);

                    if(flags < 15 && collideRight == false && (flags & 8) == 8)
                    {
                        bit |= 8;
                        // Records the right edge of the blocking cell, one tile past its left
                        // edge, as the contact x.
                        hitHorizontal.x = (index*16)+16;
                        hitHorizontal.y = prevOffset * 16;
                        collideRight = true;
                    }

                    if(hitTriggerX == false && triggerType == 0)
                    {
                        if((tileType(tile)>0))
                        {
                            byte trigger = tileType(tile);

                            // With type 1, any nonzero trigger counts; with type 0, only triggers
                            // up to 11 other than 2 and 7 count. A rejected trigger leaves the
                            // scan looking further.
                            if(type == 0 && trigger != 7 && trigger != 2 && trigger <= 11 || type == 1)
                              triggerType = trigger;

                            if(triggerType > 0)
                            {
                                triggerTile.x = index * 16;
                                triggerTile.y = prevOffset * 16;
                                triggerTile.width = 16;
                                triggerTile.height = 16;
                                hitTriggerX = true;
                            }
                        }
                    }

                    nHorizontalCollisions++;

                    // Both loops stop once an edge and a trigger have both been found. If an
                    // earlier scan already set triggerType, hitTriggerX stays false and this scan
                    // runs to its end.
                    if(collideRight == true && hitTriggerX == true)
                        break;
                }

                if(collideRight == true && hitTriggerX == true)
                    break;
            }
        }

        //Collide with left
        if(mirror == false)
        {
            xStart = hotArea.x;
            boolean collideLeft = false;
            boolean hitTriggerX = false;

            // Works like the scan above, but walks columns rightward from hotArea's left edge and
            // tests bit 2; the contact x is the blocking cell's left edge.
            for(int iter = 1; iter <= xWalk; iter++)
            {
                index = (short)((xStart+(iter*16))/16);

                for(int i = 0; i < yLen; i++)
                {
                    yStart = (short)((hotArea.y + vector.y + vector.height - 16 - (i*16)) / 16);
                    byte flags;

                    int prevOffset = yStart;

                    if(index < mapData.width && yStart < mapData.height && index >= 0 && yStart >= 0)
                        tile = mapData.topTiles[yStart][index];

                    flags = tileFlags(tile);

                    if(flags < 15 && collideLeft == false && (flags & 2) == 2)
                    {
                        bit |= 2;
                        hitHorizontal.x = (index*16);
                        hitHorizontal.y = prevOffset * 16;
                        collideLeft = true;
                    }

                    if(hitTriggerX == false && triggerType == 0)
                    {
                        if((tileType(tile)>0))
                        {
                            byte trigger = tileType(tile);

                            if(type == 0 && trigger != 7 && trigger != 2 && trigger <= 11 || type == 1)
                              triggerType = trigger;

                            if(triggerType > 0)
                            {
                                triggerTile.x = index * 16;
                                triggerTile.y = prevOffset * 16;
                                triggerTile.width = 16;
                                triggerTile.height = 16;
                                hitTriggerX = true;
                            }
                        }
                    }

                    nHorizontalCollisions++;

                    if(collideLeft == true && hitTriggerX == true)
                        break;
                }

                if(collideLeft == true && hitTriggerX == true)
                    break;
            }
        }

        //Collide top if moving up
        if(hotArea.y+vector.y+vector.height-(hotArea.y+hotArea.height) < 0)
        {
            yStart = hotArea.y;
            boolean collideTop = false;
            boolean hitTriggerY = false;

            // Scans yWalk + 1 rows upward starting at hotArea's top row, across xLen columns from
            // hotArea.x, testing bit 4. The contact y is the bottom edge of the blocking cell.
            for(int i = 0; i <= yWalk; i++)
            {
                yEnd = (short)((yStart-(i*16))/16);

                for(int iter = 0; iter < xLen; iter++)
                {
                    endX = (short)((hotArea.x + (iter*16))/16);
                    byte flags;

                    int prevOffset = endX;

                    if(endX < mapData.width && yEnd < mapData.height && endX >= 0 && yEnd >= 0)
                        tile = mapData.topTiles[yEnd][endX];

                    flags = tileFlags(tile);

                    if(flags < 15 && collideTop == false && (flags & 4) == 4)
                    {
                        bit |= 4;
                        hitVertical.x = endX * 16;
                        hitVertical.y = (yEnd*16) + 16;
                        collideTop = true;
                    }

                    if(hitTriggerY == false && triggerType == 0)
                    {
                        if((tileType(tile)>0))
                        {
                            byte trigger = tileType(tile);

                            if(type == 0 && trigger != 7 && trigger != 2 && trigger <= 11 || type == 1)
                              triggerType = trigger;

                            if(triggerType > 0)
                            {
                                triggerTile.x = endX * 16;
                                triggerTile.y = yEnd * 16;
                                triggerTile.width = 16;
                                triggerTile.height = 16;
                                hitTriggerY = true;
                            }
                        }
                    }

                    nVerticalCollisions++;

                    if(collideTop == true && hitTriggerY == true)
                        break;
                }

                if(collideTop == true && hitTriggerY == true)
                    break;
            }
        }

        //Collide bottom
        if(hotArea.y+vector.y+vector.height-(hotArea.y+hotArea.height) >= 0)
        {
            // Runs whenever the moved bottom is at or below the current bottom, so a move with no
            // vertical change still checks below. Rows start at the moved bottom and go upward
            // yWalk + 1 rows, testing bit 1, with the contact y at the blocking cell's top edge.
            yStart = (int)(hotArea.y+vector.y+vector.height);
            boolean collideTop = false;
            boolean hitTriggerY = false;

            for(int i = 0; i <= yWalk; i++)
            {
                yEnd = (short)((yStart-(i*16))/16);

                for(int iter = 0; iter < xLen; iter++)
                {
                    endX = (short)((hotArea.x + (iter*16))/16);
                    byte flags;

                    int prevOffset = endX;

                    if(endX < mapData.width && yEnd < mapData.height && endX >= 0 && yEnd >= 0)
                        tile = mapData.topTiles[yEnd][endX];

                    flags = tileFlags(tile);

                    if(flags < 15 && collideTop == false && (flags & 1) == 1)
                    {
                        bit |= 1;
                        hitVertical.x = endX * 16;
                        hitVertical.y = (yEnd*16);
                        collideTop = true;
                    }

                    if(hitTriggerY == false && triggerType == 0)
                    {
                        if((tileType(tile)>0))
                        {
                            byte trigger = tileType(tile);

                            if(type == 0 && trigger != 7 && trigger != 2 && trigger <= 11 || type == 1)
                              triggerType = trigger;

                            if(triggerType > 0)
                            {
                                triggerTile.x = endX * 16;
                                triggerTile.y = yEnd * 16;
                                triggerTile.width = 16;
                                triggerTile.height = 16;
                                hitTriggerY = true;
                            }
                        }
                    }

                    nVerticalCollisions++;

                    if(collideTop == true && hitTriggerY == true)
                        break;
                }

                if(collideTop == true && hitTriggerY == true)
                    break;
            }
        }

        // Hit positions and the trigger stay in hitHorizontal, hitVertical, triggerTile and
        // triggerType after the call. Rectangles for sides that were not hit keep their earlier
        // values.
        return bit;
    }

    /**
     * High byte of a packed tile value, taken by arithmetic shift: 0x0305 gives 3.
     */
    public static byte tileType(short index)
    {
        return (byte)(index >> 8);
    }

    /**
     * Low byte of a packed tile value, sign-extended: shifting left 8 then right 8 clears the high
     * byte, so 0x0305 gives 5, and a low byte of 0x80 or more comes out negative.
     */
    public static byte tileFlags(short index)
    {
        short type = 0;
        index = (short)(index << 8);

        type = (short)(index >> 8);

        return (byte)type;
    }
}
