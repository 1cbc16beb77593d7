/*
 * Loads a tile level from a resource stream into two shared grids, draws one of them through a
 * tiled view and answers collision queries against the other. loadLevel fills the static tileData
 * with a grid of drawn tile indices (widths) and a grid of collision cells (heights), picks a
 * tileset image and view kind from GameScreen.currentLevel, then copies the indices into the view.
 * render positions that view from the camera and paints it. checkCollision scans collision cells
 * around a body and its move, returns the blocked sides and leaves hit positions in horizontalHit,
 * verticalHit, tileRect and hitType for the caller to read.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class LevelMap {
    private TileView mapView;
    public int mapWidth;
    public int mapHeight;
    /**
     * Static and replaced by each constructor call, so every instance shares the grids of the most
     * recently constructed LevelMap; loadLevel must fill it before checkCollision reads it.
     */
    public static Viewport2 tileData;
    private DataReader dataReader;
    /**
     * Tile type found by the latest checkCollision call, 0 when none qualified; the first scan
     * direction that finds one keeps it for the rest of the call.
     */
    public byte hitType;
    /**
     * Map size in pixels at 16 pixels per tile, stored as a short; a map 40 tiles wide gives 640.
     */
    public static short mapPixelWidth;
    public static short mapPixelHeight;
    /**
     * horizontalHit and verticalHit hold the pixel edge of the tile that blocked the last
     * horizontal or vertical move; they are written only when that side's bit is returned, so
     * otherwise they keep an older value.
     */
    public Rect horizontalHit;
    public Rect verticalHit;
    /**
     * 16x16 pixel bounds of the cell that supplied hitType.
     */
    public Rect tileRect;
    public GameScreen game;

    public LevelMap(GameScreen gameScreen) {
        this.game = gameScreen;
        this.dataReader = new DataReader();
        this.horizontalHit = new Rect(0, 0, 0, 0);
        this.verticalHit = new Rect(0, 0, 0, 0);
        this.tileRect = new Rect(0, 0, 0, 0);
        // Any earlier LevelMap now also reads this new holder, because the field is static.
        tileData = new Viewport2(this.game);
    }

    /**
     * Clears the rects, the reader, both grids and finally the shared tileData, so loadLevel and
     * checkCollision have no grid until another LevelMap is constructed.
     */
    public final void release() {
        if (this.horizontalHit != null) {
            this.horizontalHit = null;
        }
        if (this.verticalHit != null) {
            this.verticalHit = null;
        }
        if (this.tileRect != null) {
            this.tileRect = null;
        }
        if (this.dataReader != null) {
            this.dataReader = null;
        }
        if (tileData.widths != null) {
            tileData.widths = null;
        }
        if (tileData.heights != null) {
            tileData.heights = null;
        }
        if (tileData != null) {
            tileData = null;
        }
    }

    /**
     * Frees only the two grids and keeps the tileData holder; the next loadLevel allocates new
     * ones.
     */
    public static void releaseTiles() {
        if (tileData.widths != null) {
            tileData.widths = null;
        }
        if (tileData.heights != null) {
            tileData.heights = null;
        }
    }
 
       /**
        * Stream layout: width as a short, height as a short, one int, then width*height shorts of
        * drawn tile indices in row-major order, then as many collision cells; a 3x2 map reads 6
        * and then 6 more shorts.
        */
       public final void loadLevel(final int levelId) {
        DataInputStream dataInputStream = ResourcePack.getStream(levelId);
        mapWidth = DataReader.readShort(dataInputStream);
        this.mapHeight = DataReader.readShort(dataInputStream);
        // Read only to move the stream past it; the value is not kept.
        DataReader.readInt(dataInputStream);
        tileData.width = mapWidth;
        tileData.height = this.mapHeight;
        mapPixelWidth = (short) (tileData.width * 16);
        mapPixelHeight = (short) (tileData.height * 16);

        // Both grids are indexed [row][column], and allocating them replaces any grids left by a
        // previous level.
        tileData.widths = new short[this.mapHeight][this.mapWidth];
        tileData.heights = new short[this.mapHeight][this.mapWidth];
        
        final int count = this.mapHeight * mapWidth;
        int row = 0;
        int col = 0;
        // One counter fills the grid row-major: col wraps to 0 and row advances after mapWidth
        // values, so with width 3 the fourth value lands at [1][0].
        for (int i = 0; i < count; ++i) {
            tileData.widths[row][col] = DataReader.readShort(dataInputStream);
            if (++col >= this.mapWidth) {
                ++row;
                col = 0;
            }
        }
        int collisionCol = 0;
        int collisionRow = 0;
        for (int j = 0; j < count; ++j) {
            tileData.heights[collisionRow][collisionCol] = DataReader.readShort(dataInputStream);
            ++collisionCol;
            if (collisionCol >= this.mapWidth) {
                ++collisionRow;
                collisionCol = 0;
            }
        }
        // Levels below 3 use the first image with the default view, levels 3 to 6 the second image
        // with the alternate view except level 5, and level 7 upward the third image with the
        // default view.
        Image image = null;
        if (GameScreen.currentLevel < 3) {
            image = ResourcePack.getImage(25601);
            this.mapView = TileView.createDefault(GameConfig.viewWidth, GameConfig.viewHeight);
        } else if (GameScreen.currentLevel < 7) {
            image = ResourcePack.getImage(27649);
            if (GameScreen.currentLevel == 5) {
                this.mapView = TileView.createDefault(GameConfig.viewWidth, GameConfig.viewHeight);
            } else {
                this.mapView = TileView.createAlternate(GameConfig.viewWidth, GameConfig.viewHeight);
            }
        } else {
            image = ResourcePack.getImage(34816);
            this.mapView = TileView.createDefault(GameConfig.viewWidth, GameConfig.viewHeight);
        }
        // The view is set up with the grid size and 16x16 cells before any setTile call.
        this.mapView.init(this.mapWidth, this.mapHeight, image, 16, 16);
        // setTile takes column then row, while tileAt takes row first.
        for (int y = 0; y < this.mapHeight; ++y) {
            for (int x = 0; x < this.mapWidth; ++x) {
                final int tile;
                // only tiles that exist in the 16x16 tileset image are placed
                if ((tile = tileAt(y, x, this.mapHeight, this.mapWidth)) <= image.getWidth() * image.getHeight() / 256) {
                    this.mapView.setTile(x, y, tile);
                }
            }
        }
    }
    
    /**
     * Returns the drawn tile index at [row][col], or 0 when the position lies outside rows by
     * cols.
     */
    private static int tileAt(final int row, final int col, final int rows, final int cols) {
        return (row >= 0 && row < rows && col >= 0 && col < cols) ? (tileData.widths[row][col] & 0xFFFFFFFF) : 0;
    }

    public final void render() {
        // Each offset is 0 when the camera value is positive and its negation otherwise, so it is
        // never negative; cameraX of -48 places the view at x 48.
        this.mapView.setPosition((GameScreen.cameraX > 0) ? 0 : (-GameScreen.cameraX), (GameScreen.cameraY > 0) ? 0 : (-GameScreen.cameraY));
        this.mapView.paint(Painter.graphics);
    }

    // Returns a mask of blocked sides: 8 left, 2 right, 4 above, 1 below.
    public final byte checkCollision(final Rect body, final Rect move, final boolean movingLeft, final byte mode) {
        // scanWidth and scanHeight are the pixel spans to search, turned into 16-pixel step counts
        // rounded up; rowSpan and columnSpan are the move's size in cells, rounded up. Only one
        // horizontal scan runs, chosen by movingLeft, and only one vertical scan, chosen by
        // whether the moved bottom lies above the current bottom.
        byte result = 0;
        boolean wallFound = false;
        boolean typeFound = false;
        short tile = 0;
        boolean floorFound = false;
        short scanHeight = 0;
        boolean floorTypeFound = false;
        short scanWidth;
        if (!movingLeft) {
            scanWidth = (short) (move.width + Math.abs(move.x));
        } else {
            scanWidth = (short) (body.width + Math.abs(move.x));
        }
        // Moved bottom minus current bottom: body.y 100, height 32, move.y 4, move.height 32 gives
        // 136 - 132 = 4. When it is not positive, a moved bottom above body.y uses move.y, and any
        // other case uses move.height.
        if (body.y + move.y + move.height - (body.y + body.height) > 0) {
            scanHeight = (short)(body.y + move.y + move.height - (body.y + body.height));
        } else if (body.y + move.y + move.height - (body.y + body.height) <= 0) {
            if (body.y + move.y + move.height < body.y) {
                scanHeight = (short)move.y;
            }
            else {
                scanHeight = (short)move.height;
            }
        }
        // With scanWidth 21 this gives 1, and the remainder check below raises it to 2.
        byte stepsX = (byte)Math.abs(scanWidth / 16);
        byte stepsY = (byte)Math.abs(scanHeight / 16);
        short rowSpan = (short)(move.height / 16);
        short columnSpan = (short)(move.width / 16);
        this.hitType = 0;
        if (Math.abs(scanWidth % 16) > 0) {
            ++stepsX;
        }
        if (Math.abs(scanHeight % 16) > 0) {
            ++stepsY;
        }
        if (move.height % 16 != 0) {
            ++rowSpan;
        }
        if (move.width % 16 != 0) {
            ++columnSpan;
        }
        // Example: body.x 32, width 16, move.x -5 gives scanWidth 21 and stepsX 2, so columns (48
        // - 16) / 16 = 2 and then 1 are checked, each over rowSpan rows.
        if (movingLeft) {
            final int rightEdge = body.x + body.width;
            scanLeft:
            for (short step = 1; step <= stepsX; ++step) {
                final short column = (short)((rightEdge - step * 16) / 16);
                for (short i = 0; i < rowSpan; ++i) {
                    // Rows start at the one holding the moved bottom minus 16 and go up. With
                    // body.y 100, move.y 0 and move.height 32 they are 116 / 16 = 7, then 6;
                    // integer division truncates toward zero, so -5 maps to row 0.
                    final short row = (short)((body.y + move.y + move.height - 16 - i * 16) / 16);
                    byte tileFlags = 0;
                    // If the cell is out of bounds, tile reads as 0, an empty cell.
                    if (column < LevelMap.tileData.width && row < LevelMap.tileData.height && column >= 0 && row >= 0) {
                        tile = LevelMap.tileData.heights[row][column];
                    } else {
                        tile = 0;
                    }
                    // A cell blocks only when its signed flag byte is below 15 and has bit 8; only
                    // the first such cell sets the bit, and horizontalHit.x becomes that tile's
                    // right edge.
                    if ((tileFlags = tileFlags(tile)) < 15 && !wallFound && (tileFlags & 0x8) == 0x8) {
                        result |= 0x8;
                        this.horizontalHit.x = column * 16 + 16;
                        this.horizontalHit.y = row * 16;
                        wallFound = true;
                    }
                    if (!typeFound && this.hitType == 0 && tileType(tile) > 0) {
                        byte tileType = tileType(tile);
                        // Mode 0 records any positive type except 2, 7 and those above 11; mode 1
                        // records any positive type; any other mode records none.
                        if ((mode == 0 && tileType != 7 && tileType != 2 && tileType <= 11) || mode == 1) {
                            this.hitType = tileType;
                        }
                        if (this.hitType > 0) {
                            this.tileRect.x = column * 16;
                            this.tileRect.y = row * 16;
                            this.tileRect.width = 16;
                            this.tileRect.height = 16;
                            typeFound = true;
                        }
                    }
                    // Once both a wall and a type are found, the remaining cells in this direction
                    // are skipped.
                    if (wallFound && typeFound) {
                        break scanLeft;
                    }
                }
            }
        }
        // Mirrors the left scan, stepping right from body.x; a hit stores the blocking tile's left
        // edge.
        if (!movingLeft) {
            final int leftEdge = body.x;
            short step = 1;
            wallFound = false;
            typeFound = false;
            scanRight:
            while (step <= stepsX) {
                final short column = (short)((leftEdge + step * 16) / 16);
                for (short i = 0; i < rowSpan; ++i) {
                    final short row = (short)((body.y + move.y + move.height - 16 - i * 16) / 16);
                    byte tileFlags2 = 0;
                    if (column < LevelMap.tileData.width && row < LevelMap.tileData.height && column >= 0 && row >= 0) {
                        tile = LevelMap.tileData.heights[row][column];
                    } else {
                        tile = 0;
                    }
                    if ((tileFlags2 = tileFlags(tile)) < 15 && !wallFound && (tileFlags2 & 0x2) == 0x2) {
                        result |= 0x2;
                        this.horizontalHit.x = column * 16;
                        this.horizontalHit.y = row * 16;
                        wallFound = true;
                    }
                    if (!typeFound && this.hitType == 0 && tileType(tile) > 0) {
                        byte tileType2 = tileType(tile);
                        if ((mode == 0 && tileType2 != 7 && tileType2 != 2 && tileType2 <= 11) || mode == 1) {
                            this.hitType = tileType2;
                        }
                        if (this.hitType > 0) {
                            this.tileRect.x = column * 16;
                            this.tileRect.y = row * 16;
                            this.tileRect.width = 16;
                            this.tileRect.height = 16;
                            typeFound = true;
                        }
                    }
                    if (wallFound && typeFound) {
                        break scanRight;
                    }
                }
                ++step;
            }
        }
        // Upward case: rows run from the body's top row at step 0 upward for stepsY more rows,
        // across columnSpan columns from body.x; verticalHit.y becomes the blocking tile's bottom
        // edge.
        if (body.y + move.y + move.height - (body.y + body.height) < 0) {
            final int topEdge = body.y;
            floorFound = false;
            floorTypeFound = false;
            short step = 0;
            scanUp:
            while (step <= stepsY) {
                final short row = (short)((topEdge - step * 16) / 16);
                for (short i = 0; i < columnSpan; ++i) {
                    final short column = (short)((body.x + i * 16) / 16);
                    byte tileFlags3 = 0;
                    if (column < LevelMap.tileData.width && row < LevelMap.tileData.height && column >= 0 && row >= 0) {
                        tile = LevelMap.tileData.heights[row][column];
                    } else {
                        tile = 0;
                    }
                    if ((tileFlags3 = tileFlags(tile)) < 15 && !floorFound && (tileFlags3 & 0x4) == 0x4) {
                        result |= 0x4;
                        this.verticalHit.x = column * 16;
                        this.verticalHit.y = row * 16 + 16;
                        floorFound = true;
                    }
                    if (!floorTypeFound && this.hitType == 0 && tileType(tile) > 0) {
                        byte tileType3 = tileType(tile);
                        if ((mode == 0 && tileType3 != 7 && tileType3 != 2 && tileType3 <= 11) || mode == 1) {
                            this.hitType = tileType3;
                        }
                        if (this.hitType > 0) {
                            this.tileRect.x = column * 16;
                            this.tileRect.y = row * 16;
                            this.tileRect.width = 16;
                            this.tileRect.height = 16;
                            floorTypeFound = true;
                        }
                    }
                    if (floorFound && floorTypeFound) {
                        break scanUp;
                    }
                }
                ++step;
            }
        }
        // Downward case: rows run from the one holding the moved bottom at step 0 upward for
        // stepsY more rows; verticalHit.y becomes the blocking tile's top edge.
        if (body.y + move.y + move.height - (body.y + body.height) >= 0) {
            final int bottomEdge = body.y + move.y + move.height;
            floorFound = false;
            floorTypeFound = false;
            for (short step = 0; step <= stepsY; ++step) {
                final short row = (short)((bottomEdge - step * 16) / 16);
                for (short i = 0; i < columnSpan; ++i) {
                    final short column = (short)((body.x + i * 16) / 16);
                    byte tileFlags4 = 0;
                    if (column < LevelMap.tileData.width && row < LevelMap.tileData.height && column >= 0 && row >= 0) {
                        tile = LevelMap.tileData.heights[row][column];
                    } else {
                        tile = 0;
                    }
                    if ((tileFlags4 = tileFlags(tile)) < 15 && !floorFound && (tileFlags4 & 0x1) == 0x1) {
                        result |= 0x1;
                        this.verticalHit.x = column * 16;
                        this.verticalHit.y = row * 16;
                        floorFound = true;
                    }
                    if (!floorTypeFound && this.hitType == 0 && tileType(tile) > 0) {
                        byte tileType4 = tileType(tile);
                        if ((mode == 0 && tileType4 != 7 && tileType4 != 2 && tileType4 <= 11) || mode == 1) {
                            this.hitType = tileType4;
                        }
                        if (this.hitType > 0) {
                            this.tileRect.x = column * 16;
                            this.tileRect.y = row * 16;
                            this.tileRect.width = 16;
                            this.tileRect.height = 16;
                            floorTypeFound = true;
                        }
                    }
                    if (floorFound && floorTypeFound) {
                        // This is the last scan, so returning here gives the same result as
                        // leaving the loops.
                        return result;
                    }
                }
            }
        }
        return result;
    }
    
    // High byte of a collision cell: tile type.
    public static byte tileType(final short cell) {
        // The arithmetic shift and byte cast keep the high byte as a signed value: 0x0308 gives 3,
        // and high bytes of 0x80 or more give negatives, which checkCollision ignores.
        return (byte)(cell >> 8);
    }
    
    // Low byte of a collision cell: blocked-side flags.
    public static byte tileFlags(final short cell) {
        // The short is widened to int, so the two shifts give back the same value; the byte cast
        // keeps the low eight bits, and 0x0308 gives 8.
        return (byte)(cell << 8 >> 8);
    }
}
