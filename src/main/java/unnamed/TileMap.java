package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TileMap {	
  public byte tileSetCount;
  public TileEntry[][] tiles;
  public short sectionCount; 
  public Frame[] layers; 
  public GameCanvas2 game;
  
  public TileMap(GameCanvas2 g) {
    game = g;
  }

  /**
   * Layout: a byte tile-set count, then for each set a short count and four shorts per tile. Then
   * a short section count; each section has three shorts and then its frames. Each frame has five
   * shorts and then its refs.
   */
  public final void loadMap(String filename) {
    try {
      InputStream is = getClass().getResourceAsStream(filename);
      DataInputStream dis = new DataInputStream(is);

      tileSetCount = StreamReader.readByte(dis);
      tiles = new TileEntry[tileSetCount][]; //set initial size
      for (int i = 0; i < tileSetCount; i++) {
        int tileCount = StreamReader.readShort(dis);
        tiles[i] = new TileEntry[tileCount];
        for (int j = 0; j < tiles[i].length; j++) {
          tiles[i][j] = new TileEntry();
          tiles[i][j].srcX = StreamReader.readShort(dis);
          tiles[i][j].srcY = StreamReader.readShort(dis);
          tiles[i][j].width = StreamReader.readShort(dis);
          tiles[i][j].height = StreamReader.readShort(dis);
        }
      }

      sectionCount = StreamReader.readShort(dis);
      layers = new Frame[sectionCount];

      for (int l = 0; l < sectionCount; l++) {
        short totalFrames = StreamReader.readShort(dis);
        short bgWidth = StreamReader.readShort(dis);
        short bgHeight = StreamReader.readShort(dis);

        layers[l] = new Frame();
        layers[l].frameCount = totalFrames;
        layers[l].width = bgWidth;
        layers[l].height = bgHeight;
        layers[l].cells = new Cell[totalFrames];

        for (int f = 0; f < totalFrames; f++) {
          short atiles = StreamReader.readShort(dis);
          short awidth = StreamReader.readShort(dis);
          short aheight = StreamReader.readShort(dis);
          short ax = StreamReader.readShort(dis);
          short ay = StreamReader.readShort(dis);

          layers[l].cells[f] = new Cell();
          layers[l].cells[f].width = awidth;
          layers[l].cells[f].height = aheight;
          layers[l].cells[f].offsetX = ax;
          layers[l].cells[f].offsetY = ay;
          layers[l].cells[f].tileCount = atiles;
          layers[l].cells[f].refs = new TileRef[atiles];

          for (int tr = 0; tr < atiles; tr++) {
            layers[l].cells[f].refs[tr] = new TileRef();
            // The stream order is col, row, span, mirrored, palette; reading in any other order
            // misreads every later ref.
            layers[l].cells[f].refs[tr].col = StreamReader.readShort(dis);
            layers[l].cells[f].refs[tr].row = StreamReader.readShort(dis);
            layers[l].cells[f].refs[tr].span = StreamReader.readShort(dis);
            layers[l].cells[f].refs[tr].mirrored = StreamReader.readBoolean(dis);
            layers[l].cells[f].refs[tr].palette = StreamReader.readByte(dis);
          }
        }
      }
    } catch (Exception ex) {
      // A failed read is only printed, so fields read before the failure keep their values.
      System.out.println("readMap " + ex);
    }
  }
	
	public final void drawLayer(Painter g, boolean mirror, int layer, int frame, int baseX, int baseY, int clipX,
      int clipY, int clipW, int clipH, SpriteImage[] images)
  {
    if (layers == null) {
		return;
	}

    if (layer < 0 || frame > layers[layer].frameCount) {
		return;
	}

    int tileIndex;
    int tileCount = layers[layer].cells[frame].tileCount;
    int px, py, tx, ty, tw, th, sx, sy;
    boolean isMirror;

    for (tileIndex = 0; tileIndex < tileCount; tileIndex++) {
      tx = layers[layer].cells[frame].width * 1;
      ty = layers[layer].cells[frame].height * 1;
      // skip when the whole frame lies outside the clip rectangle
      if (baseX + tx <=
          clipX || baseX >= clipX + clipW ||
          baseY + ty <= clipY ||
          baseY >= clipY + clipH) {
        continue;
      }
      short xOffset = layers[layer].cells[frame].refs[tileIndex].col;
      short yOffset = layers[layer].cells[frame].refs[tileIndex].row;
      short tileId = layers[layer].cells[frame].refs[tileIndex].span;
      byte imageIndex = layers[layer].cells[frame].refs[tileIndex].palette;

      // palette indexes both tiles and images, so the two arrays must stay in the same order.
      tw = tiles[imageIndex][tileId].width;
      th = tiles[imageIndex][tileId].height;
      sx = tiles[imageIndex][tileId].srcX;
      sy = tiles[imageIndex][tileId].srcY;
      px = baseX + xOffset;
      py = baseY + yOffset;
      isMirror = mirror;
      // mirrored frames place the tile from the right edge
      if (mirror) {
        // With a frame width of 64, an offset of 10 and a tile width of 16, px is baseX + 38, so
        // the tile's right edge sits 10 px from the frame's right edge.
        px = baseX + (tx - xOffset - tw);
      }
      // A mirrored tile inside a mirrored frame ends up drawn unflipped.
      if (layers[layer].cells[frame].refs[tileIndex].mirrored) {
        isMirror = !mirror;
      }
      // The per-tile cull uses the final position, after mirroring.
      if (px + tw <= clipX || px >= clipX + clipW ||
          py + th <= clipY || py >= clipY + clipH) {
        continue;
      }
      if (!isMirror) {
        // Positions become relative to the clip origin; the last argument is 2 for the flipped
        // draw and 0 for the plain one.
        Painter.drawSprite(images[imageIndex], px - clipX, py - clipY, sx, sy, tw, th, 0);
      } else {
        Painter.drawSprite(images[imageIndex], px - clipX, py - clipY, sx, sy, tw, th, 2);
      }
    }
  }

}
