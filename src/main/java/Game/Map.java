/*
 * Loads a tile map from a resource, draws the visible part of it, and tests moving rectangles
 * against per-tile collision and script data. ReadMap fills the static MapData with a tile-id grid
 * and a bound grid, both indexed [row][column] with 12-pixel tiles. DrawMap and CheckCollision
 * read those grids, so ReadMap must run first. CheckCollision returns side flags and leaves the
 * touched tile edges in Tile_X_Cordinate and Tile_Y_Cordinate, and any script tile in
 * Tile_Scipt_Rect and mIndexToScript, for the caller to read afterwards.
 */
package Game;

import Project.JDisplay;
import Project.JImage;

import StateManager.StateCommonData;

import java.io.DataInputStream;
import java.io.InputStream;

public class Map implements  MapInterface
{
    int NofColumns;
    int NofRows;
    int NofLayers;
    
    /**
     * MapData is static, so every Map shares one grid. Constructing a Map replaces it, and
     * realeaseMapResource clears it for all instances.
     */
    public static MapInterface.struct_cmapstruct MapData;
    private JavaReader jr;
    
    /**
     * Script index from the most recent CheckCollision, 0 when none was accepted; read through
     * getScriptIndex.
     */
    private byte mIndexToScript;

    /**
     * Map size in pixels, set by ReadMap as the tile count times 12.
     */
    static short MAP_WID;
    static short MAP_HIG;
    
    short X_Tiles;
    short Y_Tiles;
    
    /**
     * Pixel position of the tile edge found by the last horizontal (X) or vertical (Y) scan in
     * CheckCollision; only x and y are written.
     */
    Rectangle Tile_X_Cordinate; 
    Rectangle Tile_Y_Cordinate;
    /**
     * Pixel rectangle of the script tile found by CheckCollision; it keeps its old value when no
     * script is found.
     */
    Rectangle Tile_Scipt_Rect;
    
    short[] pathTest;
    short[][] pathXY;

    JImage map;
    BenGame mCanvas;
    int noOfbytes;
    
    public Map(BenGame aCanvas) 
    {
        mCanvas = aCanvas;
        jr = new JavaReader();

        Tile_X_Cordinate = new Rectangle(0,0,0,0);
        Tile_Y_Cordinate = new Rectangle(0,0,0,0);
        Tile_Scipt_Rect = new Rectangle(0,0,0,0);

        MapData = new struct_cmapstruct(mCanvas);
        
        // Tiles needed to cover the screen, plus one for a partial tile: a 240-pixel-wide screen
        // gives 240/12 + 1 = 21.
        this.X_Tiles = (short)(StateCommonData.screen_Width/12  + 1);
        this.Y_Tiles = (short)(StateCommonData.screen_Height/12 + 1);
    }

    public byte getScriptIndex() {
        return mIndexToScript;
    }
    
    /**
     * Drops references so the arrays can be collected. MapData is static, so afterwards every Map
     * instance sees null until a new Map is constructed. The arrays are cleared through MapData
     * before MapData itself is set to null.
     */
    public void realeaseMapResource() 
    {
        if(Tile_X_Cordinate!=null)
            Tile_X_Cordinate = null;

        if(Tile_Y_Cordinate!=null)
            Tile_Y_Cordinate = null;

        if(Tile_Scipt_Rect!=null)
            Tile_Scipt_Rect = null;

        if(jr!=null)
            jr = null;

        if(MapData.MapArray!=null)
            MapData.MapArray = null;

        if(MapData.MapBoundArray!=null)
            MapData.MapBoundArray = null;

        if(MapData!=null)
            MapData = null;
    }
    
    /**
     * Clears only the grids and keeps MapData and the reader, so ReadMap can load another level on
     * this same instance.
     */
    public void realeaseLevelMapData()
    {
        if(MapData.MapArray!=null)
            MapData.MapArray = null;

        if(MapData.MapBoundArray!=null)
            MapData.MapBoundArray = null;
    }

    /**
     * Expects, in order: the column count and row count as 2-byte little-endian values, a 4-byte
     * layer count, then rows times columns tile ids, then the same number of bound values. Each of
     * the ids and bound values is 2-byte little-endian, stored row by row.
     */
    public void ReadMap(String fileName) 
    {
        InputStream in = null;
        try
        {
            in = getClass().getResourceAsStream(fileName);
            // If the resource is missing, getResourceAsStream gives null. Every read then fails
            // inside JavaReader and returns 0, so the map ends up 0 by 0 instead of reaching the
            // catch below.
            DataInputStream dis = new DataInputStream(in);
            
            NofColumns = jr.readShort(dis);
            NofRows = jr.readShort(dis);
            NofLayers = jr.readInt(dis);

            MapData.Width = NofColumns;
            MapData.Height = NofRows;

            MAP_WID = (short)(MapData.Width*12);
            MAP_HIG = (short)(MapData.Height*12);


            // Both grids are [row][column], so callers index them as [y][x].
            MapData.MapArray = new short[NofRows][NofColumns];
            MapData.MapBoundArray = new short[NofRows][NofColumns];

            int Max_id =0;

            int length = NofRows*NofColumns;

            int row = 0, column = 0;
            int spl = 0;
            
            // Fills the grid row-major. With 3 columns, reads 0 to 2 go to row 0 and read 3 wraps
            // to row 1, column 0. A truncated file leaves the remaining cells at 0, because failed
            // reads return 0.
            for (int i = 0; i < length; i++)    
            {
                    MapData.MapArray[row][column] = jr.readShort(dis);
                    if(MapData.MapArray[row][column]>Max_id)
                    {
                        Max_id = MapData.MapArray[row][column];
                    }
                    column++;
                    if(column >= NofColumns ){
                            row++;
                            column = 0;
                    }
            }

            spl = 0;column = 0;row = 0;

            // Bound values follow directly after all the tile ids. Each one packs a script index
            // in its high byte and collision flags in its low byte, which getFirstByte and
            // getSecondByte split apart.
            for (int i = 0; i < length; i++)    
            {
                    MapData.MapBoundArray[row][column] = jr.readShort(dis);
                    column++;
                    if(column >= NofColumns ){
                            row++;
                            column = 0;
                    }
            }
        }
        catch (Exception e)
        {
            System.out.println("PROBLEM IN READING..." + e);
        }
        finally
        {
            // Closes the stream even when reading failed; a failing close is ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Draws only the tiles that fall on screen, using the scroll offsets BenGame.mMap_X_off and
     * mMap_Y_off, which are 0 or negative while the map is scrolled.
     */
    public void DrawMap(JDisplay g) 
    {
        int line=0, rowStart=0, colStart=0, endTileY=0, endTileX=0, XDir=0, YDir=0, Tile = 0, xScreen=0,yScreen=0;
        int xOffset=0, yOffset=0, xtile = 0, ytile = 0;
        short tileRange = 0;
        int nX = BenGame.mMap_X_off;
        int nY = BenGame.mMap_Y_off;
        
        // tileRange is 0, so a positive offset is clamped: the map is drawn unscrolled on that
        // axis and never shifted right or down past its left or top edge.
        if(nX > tileRange)
        {
            xOffset = tileRange;
            nX = 0;
        }else
            xOffset = nX;

        if(nY > tileRange)
        {
            yOffset = tileRange;
            nY = 0;
        }else
            yOffset = nY;

        // Finds the visible tile range with one tile of margin on each side. An offset of -30 on a
        // 240-pixel screen gives colStart 30/12 - 1 = 1 and endTileX (30+240)/12 + 1 = 23. A
        // negative start is clamped to 0, and the loops also stop at the map edge.
        colStart = (Math.abs(nX)/12)-1;
        rowStart = (Math.abs(nY)/12)-1;
        endTileX = ((Math.abs(nX) + StateCommonData.screen_Width)/12) + 1;
        endTileY = ((Math.abs(nY) + StateCommonData.screen_Height)/12) + 1;
        if(colStart < 0)
            colStart = 0;
        if(rowStart < 0)
            rowStart = 0;
        // Number of tile cells per row in the tileset image, used to turn an id into a source
        // cell.
        int aNOFColumns = (BenGame.sTileImage.getWidth()/12);
            
        for(XDir=colStart;XDir<=endTileX && XDir < (int)MapData.Width;XDir++)
        {
            for(YDir=rowStart;YDir<=endTileY && YDir < (int)MapData.Height;YDir++)
            {
                // Ids are 1-based: with 10 tileset columns, id 23 becomes cell 22, at source
                // position (2*12, 2*12) = (24, 24).
                Tile = (int)MapData.MapArray[YDir][XDir] - 1;
                xtile = (Tile % aNOFColumns)*12 ;
                ytile = (Tile / aNOFColumns)*12 ;

                // Screen position is the tile's map position shifted by the scroll offset.
                xScreen = (int)((int)(XDir*12) + xOffset);
                yScreen = (int)((int)(YDir*12) + yOffset);

				if(BenGame.mCurrentLevel == 5 || BenGame.mCurrentLevel == 6 || BenGame.mCurrentLevel == 7)
					g.drawImage(BenGame.sTileImage, xScreen, yScreen, xtile, ytile, 12, 12, 0, 0);
				else
					g.drawImage(BenGame.sTileImage, xScreen, yScreen, xtile, ytile, 12, 12, 0, 1);
            }
        }
    }

    /**
     * Converts a row-major tile index to the tile's top-left pixel. Width 50 and index 123 give
     * column 23 and row 2, so (276, 24); only x and y are set.
     */
    public Rectangle GetTileXYFromTileIndex(int vTileIndex) 
    {
        int vColumnID = vTileIndex % MapData.Width;
        int vRowID = vTileIndex / MapData.Width;

        Rectangle vCurrentTileXY = new Rectangle();

        vCurrentTileXY.x  = vColumnID * 12;
        vCurrentTileXY.y  = vRowID * 12;

        return vCurrentTileXY;
    }

    /**
     * Shrinks the caller's aTileXY in place to a 12-pixel strip for each flag set, then outlines
     * it in white when any flag is set.
     */
    public  void drawBoundRect(JDisplay g, Rectangle aTileXY, int aBoundValue) 
    {
        //check from top.
        if((aBoundValue & TOP_COLLID) == TOP_COLLID){
            // x is same
            // y is bottom
            aTileXY.y = aTileXY.y + aTileXY.dy - 12;
            //width is same
            aTileXY.dy = 12;
        }

        // The flags apply in turn: top, bottom, right, left. TOP keeps the bottom 12-pixel strip,
        // BOTTOM the top strip, RIGHT the left strip and LEFT the right strip; for a single 12 by
        // 12 tile none of them changes the size.
        if((aBoundValue & BOTTOM_COLLID) == BOTTOM_COLLID){
            // x is same
            // y is same 
            //width is same
            aTileXY.dy = 12;
        }

        if((aBoundValue & RIGHT_COLLID) == RIGHT_COLLID){
            // x is same
            // y is same 
            aTileXY.dx = 12;
        }
        // A 36-wide rectangle at x 0 becomes x 24 with width 12.
        if((aBoundValue & LEFT_COLLID) == LEFT_COLLID){
            //  x is right
            // y is same
            aTileXY.x  = aTileXY.x + aTileXY.dx - 12;
            aTileXY.dx = 12;
        }
        // do only if we have to draw a rect.
        if(aBoundValue > 0)
        {
            //draw the rect.
            g.drawRect(aTileXY.x, aTileXY.y, aTileXY.dx, aTileXY.dy, 0xffffff,false);
        }
    }

    /**
     * Scans the bound grid over the cells the object would sweep into with its next frame, and
     * returns a mask of side flags. ObjRect is the current world rectangle. NextFrame.x is a
     * horizontal move whose sign is dropped, NextFrame.y is relative to ObjRect.y, and
     * NextFrame.dx and dy give the next frame's size. One horizontal scan runs, chosen by
     * aIsFlipped, then one vertical scan.
     */
    public byte CheckCollision(Rectangle ObjRect, Rectangle NextFrame, boolean aIsFlipped, byte mCharacterType) 
    {
        byte CollisionType, bounds;
        CollisionType = 0;
        bounds =0;
        short i = 0,j = 0,BoundData = 0,col = 0,row = 0,YDisp = 0,XDisp = 0;
        

        if(!aIsFlipped)
        {
            // Horizontal reach is the move plus the next frame's width when unflipped, or plus the
            // current width when flipped.
            XDisp = (short)(Math.abs(NextFrame.x) +NextFrame.dx);
        }else
        {
            XDisp = (short)(Math.abs(NextFrame.x) + ObjRect.dx);
        }
        // ObjRect.y cancels, so this is NextFrame.y + NextFrame.dy - ObjRect.dy: how far the next
        // bottom lies below the current bottom. When moving down, that distance is scanned.
        // Otherwise NextFrame.y is used when the next bottom is above the current top, and
        // NextFrame.dy in all other cases.
        if((ObjRect.y+ NextFrame.y + NextFrame.dy)-(ObjRect.y+ObjRect.dy) > 0)
        {
            YDisp = (short)((ObjRect.y+ NextFrame.y + NextFrame.dy)-(ObjRect.y+ObjRect.dy));
        }
        else if((ObjRect.y+ NextFrame.y + NextFrame.dy)-(ObjRect.y+ObjRect.dy) <= 0)
        {
            if((ObjRect.y+ NextFrame.y + NextFrame.dy) < ObjRect.y)
            {
                YDisp = (short)NextFrame.y;
            }else
            {
                YDisp = (short)NextFrame.dy;
            }
        }

        // Pixel spans become tile counts rounded up by the four lines below. XDisp 30 gives 2,
        // plus 1 for the remainder 6, so 3; a 40-pixel-high frame gives CharHeight 3 + 1 = 4.
        byte XTiles = (byte)Math.abs(XDisp/12);
        byte YTiles = (byte)Math.abs(YDisp/12);
        short CharHeight = (short)(NextFrame.dy/12);
        short CharWidth = (short)(NextFrame.dx/12);

        int vCount = 0;
        // Reset on each call. Once one scan accepts a script, later scans skip script lookup,
        // because they require mIndexToScript == 0.
        mIndexToScript = 0;
        XTiles += Math.abs(XDisp%12) > 0 ? 1 : 0;
        YTiles += Math.abs(YDisp%12) > 0 ? 1 : 0;
        CharHeight += NextFrame.dy%12 != 0 ? 1 : 0;
        CharWidth  += NextFrame.dx%12 != 0 ? 1 : 0;
        
        boolean mIsCollided = false;
        boolean mIsScriptCaught = false;
 /****************************************  BOUND CHECK _X_BOUND  *********************************************/
        if(aIsFlipped)
        {
            // Flipped objects scan leftward from the right edge: x 100 and width 20 give ObjX 120,
            // and i=1 checks column 108/12 = 9. Rows start at the tile holding the next frame's
            // bottom and go up CharHeight tiles.
            int ObjX = (int)ObjRect.x+(int)ObjRect.dx;
            leftScan:
            for(i=1;i<=XTiles;i++)
            {
                col = (short)((ObjX - i*12)/12);
                for(j=0;j<CharHeight;j++)
                {
                    row = (short)(((int)(ObjRect.y+NextFrame.y+NextFrame.dy-12) - j*12)/12);
                    // Cells outside the map count as empty, with no flags and no script.
                    if(col < MapData.Width && row < MapData.Height && col >= 0 && row >= 0)
                    {
                        BoundData = MapData.MapBoundArray[row][col];
                    }
                    else
                        BoundData = 0;

                    // The low byte holds the side flags, and values of 15 or more are skipped for
                    // side tests. Only the first matching cell in a scan is recorded.
                    bounds = getSecondByte(BoundData);
                    if(bounds < 15 && !mIsCollided)
                    { 
                        if((bounds & LEFT_COLLID) == LEFT_COLLID)
                        {
                            CollisionType |= LEFT_COLLID;
                            // x is the tile's right edge, where the object's left side can rest.
                            Tile_X_Cordinate.x = col*12 + 12;
                            Tile_X_Cordinate.y = row*12;
                            mIsCollided = true;
                        }
                    }

                    {
                        if(!mIsScriptCaught && mIndexToScript == 0 && getFirstByte(BoundData) > 0)
                        {
                            byte scriptIndex  = getFirstByte(BoundData);
                            // && binds tighter than ||. A hero takes any positive index up to 11
                            // except 2 and 7, an enemy takes any positive index, and other types
                            // take none.
                            if(mCharacterType == HERO_INDEX && scriptIndex != 7 && scriptIndex != 2 && scriptIndex <= 11 || mCharacterType == ENEMY_INDEX)
                                mIndexToScript = scriptIndex;
                            if(mIndexToScript > 0)
                            {
                                Tile_Scipt_Rect.x   = col*12;
                                Tile_Scipt_Rect.y   = row*12;
                                Tile_Scipt_Rect.dx  = 12;
                                Tile_Scipt_Rect.dy  = 12;

                                mIsScriptCaught = true;
                            }
                        }
                    }
                    vCount++;

                    // The scan stops early only when both a wall and a script were found in this
                    // same scan; otherwise every cell is visited.
                    if(mIsCollided && mIsScriptCaught)
                        break leftScan;
                }
            }

        }

        if(!aIsFlipped)
        {
            // Unflipped, columns start one tile right of the left edge: x 100 gives column 112/12
            // = 9 for i=1.
            int ObjX = (int)ObjRect.x;
            // Both found-flags are reset here and before each vertical scan, so a hit in one scan
            // does not block the next.
            mIsCollided = false; mIsScriptCaught = false;
            rightScan:
            for(i=1;i<=XTiles;i++)
            {
                col = (short)((ObjX + i*12)/12);
                for(j=0;j<CharHeight;j++)
                {
                    row = (short)(((int)ObjRect.y + (int)NextFrame.y + (int)NextFrame.dy - 12 - (int)j*12)/12);
                    if(col < MapData.Width && row < MapData.Height && col >= 0 && row >= 0)
                    {
                        BoundData = MapData.MapBoundArray[row][col];
                    }
                    else
                        BoundData = 0;

                    bounds = getSecondByte(BoundData);
                    if(bounds < 15 && !mIsCollided)
                    { 
                        if((bounds & RIGHT_COLLID) == RIGHT_COLLID)
                        {
                            CollisionType |= RIGHT_COLLID;
                            // x is the tile's left edge, where the object's right side stops.
                            Tile_X_Cordinate.x = col*12 ;
                            Tile_X_Cordinate.y = row*12;
                            mIsCollided = true;
                        }
                    }

                    {
                        if(!mIsScriptCaught && mIndexToScript == 0 && getFirstByte(BoundData) > 0)
                        {
                            byte scriptIndex  = getFirstByte(BoundData);
                            if(mCharacterType == HERO_INDEX && scriptIndex != 7 && scriptIndex != 2 && scriptIndex <= 11 || mCharacterType == ENEMY_INDEX)
                                mIndexToScript = scriptIndex;
                            if(mIndexToScript > 0)
                            {
                                Tile_Scipt_Rect.x   = col*12;
                                Tile_Scipt_Rect.y   = row*12;
                                Tile_Scipt_Rect.dx  = 12;
                                Tile_Scipt_Rect.dy  = 12;

                                mIsScriptCaught = true;
                            }
                        }
                    }
                    vCount++;

                    if(mIsCollided && mIsScriptCaught)
                        break rightScan;
                }
            }
        }
  /****************************************  BOUND CHECK _Y_BOUND_TOP  *********************************************/      

        if(((ObjRect.y + NextFrame.y + NextFrame.dy) - (ObjRect.y+ObjRect.dy)) < 0)
        {
            // Runs when the next bottom is above the current bottom. Rows go up from the current
            // top, YTiles + 1 rows since i starts at 0, across CharWidth columns from ObjRect.x.
            int ObjY = (int)ObjRect.y;
            i = 0;
            mIsCollided = false; mIsScriptCaught = false;
            topScan:
            for(i=0;i<=YTiles;i++)
            {
                row = (short)((ObjY - i*12)/12);
                for(j=0;j<CharWidth;j++)
                {
                    col = (short)(((int)ObjRect.x + j*12)/12);
                    if(col < MapData.Width && row < MapData.Height && col >= 0 && row >= 0)
                    {
                        BoundData = MapData.MapBoundArray[row][col];
                    }
                    else
                        BoundData = 0;
                    bounds = getSecondByte(BoundData);
                    if(bounds < 15 && !mIsCollided)
                    {  

                        if((bounds & TOP_COLLID) == TOP_COLLID)
                        {
                            CollisionType |= TOP_COLLID;
                            Tile_Y_Cordinate.x = col*12;
                            // y is the blocking tile's bottom edge, the highest point the object's
                            // top may reach.
                            Tile_Y_Cordinate.y = row*12 + 12;
                            mIsCollided = true;
                        }
                    }

                    {
                        if(!mIsScriptCaught && mIndexToScript == 0 && getFirstByte(BoundData) > 0)
                        {
                            byte scriptIndex  = getFirstByte(BoundData);
                            if(mCharacterType == HERO_INDEX && scriptIndex != 7 && scriptIndex != 2 && scriptIndex <= 11 || mCharacterType == ENEMY_INDEX)
                                mIndexToScript = scriptIndex;
                            if(mIndexToScript > 0)
                            {
                                Tile_Scipt_Rect.x   = col*12;
                                Tile_Scipt_Rect.y   = row*12;
                                Tile_Scipt_Rect.dx  = 12;
                               Tile_Scipt_Rect.dy  = 12;

                                mIsScriptCaught = true;
                            }
                        }
                    }
                    vCount++;

                    if(mIsCollided && mIsScriptCaught)
                        break topScan;
                }

            }


        } 

 /****************************************  BOUND CHECK _Y_BOUND_BOTTOM  *********************************************/      

        if(((ObjRect.y + NextFrame.y + NextFrame.dy) - (ObjRect.y+ObjRect.dy)) >= 0)
        {
            // Runs when the next bottom is level with or below the current bottom, so exactly one
            // vertical scan runs per call. Rows go upward from the tile holding the next bottom.
            int ObjY = (int)ObjRect.y + (int)NextFrame.y + (int)NextFrame.dy;
            mIsCollided = false; mIsScriptCaught = false;
            for(i=0;i<=YTiles;i++)
            {
                row = (short)((ObjY - i*12)/12);
                for(j=0;j<CharWidth;j++)
                {
                    col = (short)(((int)ObjRect.x + j*12)/12);
                    if(col < MapData.Width && row < MapData.Height && col >= 0 && row >= 0)
                    {
                        BoundData = (short)MapData.MapBoundArray[row][col];
                    }
                    else
                        BoundData = 0;

                    bounds = getSecondByte(BoundData);
                    if(bounds < 15 && !mIsCollided)
                    {  

                        if((bounds & BOTTOM_COLLID) == BOTTOM_COLLID)
                        {
                            CollisionType |= BOTTOM_COLLID;
                            Tile_Y_Cordinate.x = col*12;
                            // y is the tile's top edge, the ground line the object's bottom can be
                            // set to.
                            Tile_Y_Cordinate.y = row*12;
                            mIsCollided = true;
                        }
                    }

                    {
                        if(!mIsScriptCaught && mIndexToScript == 0 && getFirstByte(BoundData) > 0)
                        {
                            byte scriptIndex  = getFirstByte(BoundData);
                            if(mCharacterType == HERO_INDEX && scriptIndex != 7 && scriptIndex != 2 && scriptIndex <= 11 || mCharacterType == ENEMY_INDEX)
                                mIndexToScript = scriptIndex;
                            if(mIndexToScript > 0)
                            {
                                Tile_Scipt_Rect.x   = col*12;
                                Tile_Scipt_Rect.y   = row*12;
                                Tile_Scipt_Rect.dx  = 12;
                                Tile_Scipt_Rect.dy  = 12;

                                mIsScriptCaught = true;
                            }
                        }
                    }
                    vCount++;

                    // Returns directly instead of breaking, since this is the last scan.
                    if(mIsCollided && mIsScriptCaught)
                        return CollisionType;
                }

            }

        }
        return CollisionType;
    }

    /**
     * High byte of a bound value, the script index: 0x0302 gives 3. The shift is arithmetic, so a
     * high byte of 0x80 or more comes out negative and fails the > 0 test in CheckCollision.
     */
    public static byte getFirstByte(short value) 
    {
        value >>= 8;
        return (byte)value;
    }

    /**
     * Low byte, the collision flags. Shifting left and then right by 8 within a short discards the
     * high byte, so 0x0302 gives 2.
     */
    public static byte getSecondByte(short value) 
    {
        value <<= 8;
        value >>= 8;
        return (byte)value;
    }
}
