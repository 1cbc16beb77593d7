/*
 * Reads a tile table and animation groups from a resource stream, then draws one animation frame
 * by composing tiles cut from sprite sheets. load fills tiles, which holds one array of source
 * rectangles per tileset, and groups, whose frames list parts that point into tiles by tileset and
 * index. draw reads both arrays, so it must run after load. Each part is placed relative to the
 * frame origin, mirrored across the frame width when flipping, and culled against a viewport
 * rectangle before it is drawn relative to that region.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class MapLayer 
{
    public GameCanvas game;

    public AnimationSequence[] groups;
    public short groupCount;

    public TileSource[][] tiles;
    public byte layerCount;

    public MapLayer(GameCanvas game)
    {
        this.game = game;
    }

    /**
     * Reads a layer count byte, then each layer's tiles, then the groups with their frames and
     * parts, in that exact order. Any change to the order or to a field width shifts every later
     * read. The stream is closed in finally, and an error on close is ignored.
     */
    public void load(int sprite)
    {
        DataInputStream input = ResourceBank.openStream(sprite);
        try
        {

        //Load tile data
        layerCount = game.reader.readByte(input);
        tiles = new TileSource[layerCount][];

        for(int i = 0; i < layerCount; i++)
        {
            short tilesPerLayer = game.reader.readShort(input);
            tiles[i] = new TileSource[tilesPerLayer];

            for(int j = 0; j < tilesPerLayer; j++)
            {
                tiles[i][j] = new TileSource();

                // Each tile entry is four shorts: source x, source y, width and height within its
                // sprite sheet.
                tiles[i][j].srcX = game.reader.readShort(input);
                tiles[i][j].srcY = game.reader.readShort(input);
                tiles[i][j].width = game.reader.readShort(input);
                tiles[i][j].height = game.reader.readShort(input);
            }
        }

        //Load animation groups
        groupCount = game.reader.readShort(input);
        groups = new AnimationSequence[groupCount];

        for(int i = 0; i < groupCount; i++)
        {
            short frameCount = game.reader.readShort(input);
            short loopCount = game.reader.readShort(input);
            short currentFrame = game.reader.readShort(input);

            groups[i] = new AnimationSequence();
            groups[i].totalFrames = frameCount;
            groups[i].loopCount = loopCount;
            groups[i].currentFrame = currentFrame;
            groups[i].frames = new FrameData[frameCount];

            for(int j = 0; j < frameCount; j++)
            {
                // The five shorts of each frame go to FrameData in file order as offsetX, offsetY,
                // width, height and duration. The first also sizes the parts array, and draw reads
                // offsetX back as the part count.
                short totalFrames = game.reader.readShort(input);
                short loopCount2 = game.reader.readShort(input);
                short currentFrame2 = game.reader.readShort(input);
                short duration = game.reader.readShort(input);
                short parts = game.reader.readShort(input);

                groups[i].frames[j] = new FrameData();
                groups[i].frames[j].offsetY = loopCount2;
                groups[i].frames[j].width = currentFrame2;
                groups[i].frames[j].height = duration;
                groups[i].frames[j].duration = parts;
                groups[i].frames[j].offsetX = totalFrames;
                groups[i].frames[j].parts = new Frame[totalFrames];

                for(int k = 0; k < totalFrames; k++)
                {
                    groups[i].frames[j].parts[k] = new Frame();

                    // A part is three shorts, a boolean and a byte: its position inside the frame,
                    // its tile index, a per-part flip, and the tileset that picks both the tiles
                    // row and the sprite sheet.
                    groups[i].frames[j].parts[k].offsetX = game.reader.readShort(input);
                    groups[i].frames[j].parts[k].offsetY = game.reader.readShort(input);
                    groups[i].frames[j].parts[k].tileIndex = game.reader.readShort(input);
                    groups[i].frames[j].parts[k].flipped = game.reader.readBoolean(input);
                    groups[i].frames[j].parts[k].tileset = game.reader.readByte(input);
                }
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
     * Draws the given frame of a group at world position x, y, clipped against the region rgnX,
     * rgnY, rgnWidth, rgnHeight. Every draw is offset by the region origin, so the canvas receives
     * region-relative coordinates.
     */
    public void draw(ScreenBuffer canvas, boolean flip, int group, int frame, int x, int y, int rgnX, int rgnY, int rgnWidth, int rgnHeight, PngDecoder[] spriteSheets)
    {
        if(groups == null)
          return;

        // A negative group, or a frame at or past totalFrames, draws nothing.
        if(group < 0 || frame >= groups[group].totalFrames)
            return;

        short parts = groups[group].frames[frame].offsetX;
        boolean flipRendering = false;
        
        for(int i = 0; i < parts; i++)
        {
            // The frame's bounds come from offsetY (as width) and width (as height), matching how
            // load stored the file values. This test skips every part when the frame lies outside
            // the region.
            short width = groups[group].frames[frame].offsetY;
            short height = groups[group].frames[frame].width;

            if(x+width > rgnX && x < rgnX+rgnWidth && y+height > rgnY && y < rgnY+rgnHeight)
            {
                short xp = groups[group].frames[frame].parts[i].offsetX;
                short yp = groups[group].frames[frame].parts[i].offsetY;
                short index = groups[group].frames[frame].parts[i].tileIndex;
                byte source = groups[group].frames[frame].parts[i].tileset;

                short tileWidth = tiles[source][index].width;
                short tileHeight = tiles[source][index].height;
                short tileY = tiles[source][index].srcY;
                short tileX = tiles[source][index].srcX;

                int dy = y + yp;
                int dx;
                flipRendering = flip;

                // Mirroring reflects the part across the frame width: with width 32, xp 4 and
                // tileWidth 8, dx is x + 20 instead of x + 4.
                if(flip)
                    dx = x + (width - xp - tileWidth);
                else
                    dx = x + xp;

                // A part marked flipped inverts the frame-level flip, so a flipped part in a
                // flipped frame draws unmirrored.
                if(groups[group].frames[frame].parts[i].flipped == true)
                    flipRendering = !flip;
                
                // Second cull, per tile, which skips parts lying wholly outside the region even
                // when the frame overlaps it.
                if(!(dx+tileWidth > rgnX && dx < rgnX+rgnWidth && dy+tileHeight > rgnY && dy < rgnY+rgnHeight))
                    continue;

                // flipRendering is passed as 1 or 0 in the first of drawSprite's two trailing
                // arguments.
                if(flipRendering)
                    canvas.drawSprite(spriteSheets[source], dx-rgnX, dy-rgnY, tileX, tileY, tileWidth, tileHeight, 1, 1);
                else
                    canvas.drawSprite(spriteSheets[source], dx-rgnX, dy-rgnY, tileX, tileY, tileWidth, tileHeight, 0, 1);
            }
        }
    }
}
