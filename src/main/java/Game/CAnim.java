/*
 * Reads a binary animation set from a resource into nested arrays and draws single frames of it by
 * copying rectangles out of a set of images. readData fills pClippingInfo with one source
 * rectangle per sprite of each bitmap, and pMapAnimation with animations made of frames, each
 * frame made of layers. Each layer names a bitmap, a sprite in it and an offset from the frame's
 * origin. drawFrame returns at once while pMapAnimation is null, so readData must run first.
 */
package Game;

import java.io.DataInputStream;
import java.io.InputStream;

import Project.JDisplay;
import Project.JImage;
import StateManager.StateCommonData;

/**
 * The map objects' animation set, read from /mapobjects.ani: clipping rectangles per bitmap and
 * animations of frames and layers.
 */
public final class CAnim implements MapObjectInterface {	
  public byte tileSetCount;
  /**
   * Indexed [bitmap][sprite]; x and y give the source corner, and dx and dy the width and height
   * used when drawing.
   */
  public struct_ClippingInfo[][] pClippingInfo;
  public short sectionCount; 
  public struct_MapAnimation[] pMapAnimation; 
  public StateCommonData pCommonData;
  JavaReader mJavaReader = new JavaReader();
  
  public CAnim(StateCommonData aStateCommonData) {
    pCommonData = aStateCommonData;
  }

  /**
   * Expects this stream order: a byte bitmap count; per bitmap a short sprite count and four
   * shorts per sprite; a short animation count; per animation the frame count, width and height;
   * per frame the layer count, width, height, x and y; then the layers.
   */
  public final void readData(String filename) {
    InputStream is = null;
    try {
      is = getClass().getResourceAsStream(filename);
      DataInputStream dis = new DataInputStream(is);

      // This is read as a signed byte, so the stream can hold at most 127 bitmaps.
      tileSetCount = mJavaReader.readByte(dis);
      pClippingInfo = new struct_ClippingInfo[tileSetCount][]; //set initial size
      for (int i = 0; i < tileSetCount; i++) {
        int tileCount = mJavaReader.readShort(dis);
        pClippingInfo[i] = new struct_ClippingInfo[tileCount];
        for (int j = 0; j < pClippingInfo[i].length; j++) {
          pClippingInfo[i][j] = new struct_ClippingInfo();
          pClippingInfo[i][j].x = mJavaReader.readShort(dis);
          pClippingInfo[i][j].y = mJavaReader.readShort(dis);
          pClippingInfo[i][j].dx = mJavaReader.readShort(dis);
          pClippingInfo[i][j].dy = mJavaReader.readShort(dis);
        }
      }

      sectionCount = mJavaReader.readShort(dis);
      pMapAnimation = new struct_MapAnimation[sectionCount];

      for (int l = 0; l < sectionCount; l++) {
        short totalFrames = mJavaReader.readShort(dis);
        short bgWidth = mJavaReader.readShort(dis);
        short bgHeight = mJavaReader.readShort(dis);

        pMapAnimation[l] = new struct_MapAnimation();
        pMapAnimation[l].NOFFrames = totalFrames;
        pMapAnimation[l].AnimationWidth = bgWidth;
        pMapAnimation[l].AnimationHeight = bgHeight;
        pMapAnimation[l].pMapAnimationFrame = new struct_MapAnimationFrame[totalFrames];

        for (int f = 0; f < totalFrames; f++) {
          short atiles = mJavaReader.readShort(dis);
          short awidth = mJavaReader.readShort(dis);
          short aheight = mJavaReader.readShort(dis);
          short ax = mJavaReader.readShort(dis);
          short ay = mJavaReader.readShort(dis);

          pMapAnimation[l].pMapAnimationFrame[f] = new struct_MapAnimationFrame();
          pMapAnimation[l].pMapAnimationFrame[f].FrameWidth = awidth;
          pMapAnimation[l].pMapAnimationFrame[f].FrameHeight = aheight;
          pMapAnimation[l].pMapAnimationFrame[f].FrameX = ax;
          pMapAnimation[l].pMapAnimationFrame[f].FrameY = ay;
          pMapAnimation[l].pMapAnimationFrame[f].NOFLayers = atiles;
          pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer = new struct_MapAnimationLayer[atiles];

          for (int tr = 0; tr < atiles; tr++) {
            pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer[tr] = new struct_MapAnimationLayer();
            // The stream order is LayerX, LayerY, IndexOfSpriteArray, IsFlipped, BitmapIndex; reading in any other order
            // misreads every later ref.
            pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer[tr].LayerX = mJavaReader.readShort(dis);
            pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer[tr].LayerY = mJavaReader.readShort(dis);
            pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer[tr].IndexOfSpriteArray = mJavaReader.readShort(dis);
            pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer[tr].IsFlipped = mJavaReader.readBoolean(dis);
            pMapAnimation[l].pMapAnimationFrame[f].pMapAnimationLayer[tr].BitmapIndex = mJavaReader.readByte(dis);
          }
        }
      }
    } catch (Exception ex) {
      System.out.println("readMap " + ex);
    } finally {
      // The stream is closed on success and on failure alike.
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
        }
      }
    }
  }
	
	/**
	 * layer picks the animation in pMapAnimation, and frame picks the frame in it. Each of the
	 * frame's layers is drawn at baseX, baseY plus its offset. Positions are shifted by clipX,
	 * clipY, so images are drawn relative to the clip's corner.
	 */
	public final void drawFrame(JDisplay g, boolean mirror, int layer, int frame, int baseX, int baseY, int clipX,
      int clipY, int clipW, int clipH, JImage[] images)
  {
    if (pMapAnimation == null) {
		return;
	}

    // Only these two bounds are checked, so callers must keep layer below sectionCount and frame
    // at zero or above.
    if (layer < 0 || frame >= pMapAnimation[layer].NOFFrames) {
		return;
	}

    int tileIndex;
    int tileCount = pMapAnimation[layer].pMapAnimationFrame[frame].NOFLayers;
    int px, py, tx, ty, tw, th, sx, sy;
    boolean isMirror;

    for (tileIndex = 0; tileIndex < tileCount; tileIndex++) {
      tx = pMapAnimation[layer].pMapAnimationFrame[frame].FrameWidth * 1;
      ty = pMapAnimation[layer].pMapAnimationFrame[frame].FrameHeight * 1;
      // skip when the whole frame lies outside the clip rectangle
      if (baseX + tx <=
          clipX || baseX >= clipX + clipW ||
          baseY + ty <= clipY ||
          baseY >= clipY + clipH) {
        continue;
      }
      short xOffset = pMapAnimation[layer].pMapAnimationFrame[frame].pMapAnimationLayer[tileIndex].LayerX;
      short yOffset = pMapAnimation[layer].pMapAnimationFrame[frame].pMapAnimationLayer[tileIndex].LayerY;
      short tileId = pMapAnimation[layer].pMapAnimationFrame[frame].pMapAnimationLayer[tileIndex].IndexOfSpriteArray;
      byte imageIndex = pMapAnimation[layer].pMapAnimationFrame[frame].pMapAnimationLayer[tileIndex].BitmapIndex;

      // BitmapIndex indexes both pClippingInfo and images, so the two arrays must stay in the same order.
      tw = pClippingInfo[imageIndex][tileId].dx;
      th = pClippingInfo[imageIndex][tileId].dy;
      sx = pClippingInfo[imageIndex][tileId].x;
      sy = pClippingInfo[imageIndex][tileId].y;
      px = baseX + xOffset;
      py = baseY + yOffset;
      isMirror = mirror;
      // mirrored frames place the tile from the right edge
      if (mirror) {
        // For example, with a frame width of 40, an offset of 4 and a tile width of 10, px is
        // baseX + 26, so the tile's right edge sits 4 in from the frame's right edge.
        px = baseX + (tx - xOffset - tw);
      }
      // A flipped layer inverts the frame's mirroring, so in a mirrored frame it is drawn
      // unmirrored.
      if (pMapAnimation[layer].pMapAnimationFrame[frame].pMapAnimationLayer[tileIndex].IsFlipped) {
        isMirror = !mirror;
      }
      // The ranges are half-open: with clipX 0 and clipW 100, a tile at px 100 is skipped, and so
      // is one at px -10 with width 10.
      if (px + tw <= clipX || px >= clipX + clipW ||
          py + th <= clipY || py >= clipY + clipH) {
        continue;
      }
      // The two calls differ only in the 0 or 2 argument, which isMirror chooses.
      if (!isMirror) {
        g.drawImage(images[imageIndex], px - clipX, py - clipY, sx, sy, tw, th, 0, 1);
      } else {
        g.drawImage(images[imageIndex], px - clipX, py - clipY, sx, sy, tw, th, 2, 1);
      }
    }
  }

}
