/*
 * Loads a sprite set from a resource stream into a table of source rectangles per image and a list
 * of animations made of frames and parts, then draws a frame by blitting each of its parts from an
 * image. Parts pick their image by index into the array filled by loadImage or loadImages, so both
 * the images and the sprite set must be loaded before drawSprite is called. releaseSprites and
 * releaseImages drop each side separately. getFrameRect hands back one shared rectangle that every
 * call overwrites.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class AnimationSet
{

    /**
     * The rectangles are allocated once here so that getFrameRect can reuse scratchRect instead of
     * allocating on each call.
     */
    public AnimationSet() {
      this.reader = new DataReader();
      this.scratchRect = new Rect(0, 0, 0, 0);
      this.otherRect = new Rect(0, 0, 0, 0);
    }

    public void loadImage(int name) {
      // This replaces any earlier image array without destroying it, so call releaseImages first
      // to free the old decoders.
      this.images = new PngDecoder[1];

      for(int i = 0; i < this.images.length; i++) {
        this.images[i] = new PngDecoder();
      }

      this.images[0].load(name, null);
    }

    public void loadImages(int[] names) {
      this.images = new PngDecoder[names.length];

      for(int i = 0; i < names.length; i++) {
        this.images[i] = new PngDecoder();
        this.images[i].load(names[i], null);
      }
    }

    public void releaseImages() {
      if (this.images == null) {
        return;
      }

      for(byte i = 0; i < this.images.length; i++) {
        if (this.images[i] != null) {
          this.images[i].destroy();
          this.images[i] = null;
        }
      }
      if(this.images != null) {
        this.images = null;
      }
    }
    public void releaseSprites() {

      // The count is read before the arrays are dropped because the loops below rely on it;
      // spriteCount is reset to zero last, so the getters report no sprites afterwards.
      int sprites = this.spriteCount;

      if (this.sprites != null) {
        for (int i = 0; i < sprites; i++) {
          // frameIndex holds the number of frames read for this sprite, so only loaded frames are
          // visited.
          int frames = this.sprites[i].frameIndex;

          for (int j = 0; j < frames; j++) {
            if (this.sprites[i].frames[j].parts != null) {
              this.sprites[i].frames[j].parts = null;
            }
          }
          this.sprites[i].frameIndex = 0;

          if (this.sprites[i].frames != null) {
            this.sprites[i].frames = null;
          }
        }
        this.sprites = null;
      }

      if (this.frameGrid != null) {
        for (int i = 0; i < this.frameGrid.length; i++) {
          if (this.frameGrid[i] != null) {
            this.frameGrid[i] = null;
          }
        }
        this.frameGrid = null;
      }
      this.spriteCount = 0;
    }

    /**
     * Returns the third short of the sprite header, or zero when the index is outside 0 to
     * spriteCount - 1.
     */
    public int getSpriteWidth(int index) {
      int width = 0;

      if((index < this.spriteCount) && (index >= 0))
        width = this.sprites[index].duration;

      return width;
    }
    /**
     * Returns the second short of the sprite header, or zero for an index out of range.
     */
    public int getSpriteHeight(int index) {
      int height = 0;

      if((index < this.spriteCount) && (index >= 0))
        height = this.sprites[index].frameCount;

      return height;
    }
    public void loadSpriteSet(int id) {

      // The stream is read in a fixed order: a byte layer count, then per layer a short size and
      // its bounds, then a short sprite count, then per sprite three header shorts followed by its
      // frames and their parts.
      DataInputStream in = ResourceBank.openStream(id);
      try {

      this.layerCount = this.reader.readByte(in);

      this.frameGrid = new ShortBounds[this.layerCount][];
      for (int i = 0; i < this.layerCount; i++)
      {
        short size = this.reader.readShort(in);
        this.frameGrid[i] = new ShortBounds[size];

        short[] buffer = new short[4];
        // Only size >> 3 entries of four shorts are read per layer; a size of 16 reads two entries
        // into slots 0 and 1.
        for (int j = 0; j < (size >> 3); j++)
        {
          for (int k = 0; k < buffer.length; k++)
          {
            buffer[k] = this.reader.readShort(in);
          }
          // The buffer is reused for each entry, and a new ShortBounds is built from its four
          // shorts in read order.
          this.frameGrid[i][j] = new ShortBounds(buffer[0], buffer[1], buffer[2], buffer[3]);
        }

      }

      short sprites = this.reader.readShort(in);
      this.spriteCount = sprites;

      this.sprites = new AnimationData[sprites];
      for (int i = 0; i < sprites; i++)
      {
        short frames = this.reader.readShort(in);
        short frameCount = this.reader.readShort(in);
        short duration = this.reader.readShort(in);

        this.sprites[i] = new AnimationData();
        this.sprites[i].frameIndex = frames;
        this.sprites[i].frameCount = frameCount;
        this.sprites[i].duration = duration;

        this.sprites[i].frames = new FrameData2[frames];

        for (int nFrame = 0; nFrame < frames; nFrame++)
        {
          // Each frame record holds five shorts. The first is kept in frameX and sizes the parts
          // array, and the rest go to frameY, frameWidth, frameHeight and frameDelay in turn.
          short parts = this.reader.readShort(in);
          short frameX = this.reader.readShort(in);
          short frameY = this.reader.readShort(in);
          short frameWidth = this.reader.readShort(in);
          short frameHeight = this.reader.readShort(in);

          this.sprites[i].frames[nFrame] = new FrameData2();
          this.sprites[i].frames[nFrame].frameX = parts;
          this.sprites[i].frames[nFrame].frameY = frameX;
          this.sprites[i].frames[nFrame].frameWidth = frameY;
          this.sprites[i].frames[nFrame].frameHeight = frameWidth;
          this.sprites[i].frames[nFrame].frameDelay = frameHeight;

          this.sprites[i].frames[nFrame].parts = new FramePart[parts];

          // Each part reads offsetX, offsetY, a grid index, a mirror flag and an image index;
          // drawSprite uses the last ones to pick frameGrid[imageIndex][gridIndex].
          for (int nPart = 0; nPart < parts; nPart++)
          {
            this.sprites[i].frames[nFrame].parts[nPart] = new FramePart();
            this.sprites[i].frames[nFrame].parts[nPart].offsetX = this.reader.readShort(in);
            this.sprites[i].frames[nFrame].parts[nPart].offsetY = this.reader.readShort(in);
            this.sprites[i].frames[nFrame].parts[nPart].gridIndex = this.reader.readShort(in);
            this.sprites[i].frames[nFrame].parts[nPart].mirrored = this.reader.readBoolean(in);
            this.sprites[i].frames[nFrame].parts[nPart].imageIndex = this.reader.readByte(in);
          }

        }

      }

      } finally {
        // Errors on close are ignored so they cannot replace an exception thrown by the reads
        // above.
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
          }
        }
      }
    }

    public void drawSprite(ScreenBuffer g, boolean transformMirror, int spriteIndex, int frameIndex, int x, int y, int drawFlags)
    {
      int partWidth = 0; int partHeight = 0; int srcY = 0; int drawY = 0; int drawX = 0; int srcX = 0;

      int index = spriteIndex;
      int frame = frameIndex;

      if (this.sprites == null) {
        return;
      }

      // Only frames below the loaded frame count are drawn, and nothing is drawn before a sprite
      // set is loaded.
      if ((index >= 0) && (frame < this.sprites[index].frameIndex))
      {
        // frameX holds the part count, which is the first short of the frame record.
        int parts = this.sprites[index].frames[frame].frameX;

        for (int i = 0; i < parts; i++)
        {
          int x0 = this.sprites[index].frames[frame].parts[i].offsetX; int y0 = this.sprites[index].frames[frame].parts[i].offsetY; int grdIdx = this.sprites[index].frames[frame].parts[i].gridIndex;
          byte imgIdx = this.sprites[index].frames[frame].parts[i].imageIndex;
          int width = this.sprites[index].frames[frame].frameY;

          // The grid entry's right and bottom serve as the part's width and height, while left and
          // top give its source position in the image.
          partWidth = this.frameGrid[imgIdx][grdIdx].right;
          partHeight = this.frameGrid[imgIdx][grdIdx].bottom;
          srcY = this.frameGrid[imgIdx][grdIdx].top;
          drawY = y0 + y;

          boolean mirror = transformMirror;

          // When the whole sprite is mirrored, the part is placed from the right edge of the frame
          // width. With x 100, width 40, offsetX 5 and part width 10, drawX is 100 + (40 - 5 - 10)
          // = 125.
          if (transformMirror) {
            drawX = x + (width - x0 - partWidth);
            srcX = this.frameGrid[imgIdx][grdIdx].left;
          }
          else
          {
            drawX = x0 + x;
            srcX = this.frameGrid[imgIdx][grdIdx].left;
          }

          // A part flagged as mirrored is flipped opposite to the sprite, so it ends up mirrored
          // only when the sprite is not.
          if (this.sprites[index].frames[frame].parts[i].mirrored) {
            mirror = !transformMirror;
          }
          drawImagePart(g, this.images[(0 + imgIdx)], mirror, drawX, drawY, srcX, srcY, partWidth, partHeight, drawFlags);
        }
      }
    }

    public void drawImagePart(ScreenBuffer g, PngDecoder image, boolean useMirror, int x, int y, int srcX, int srcY, int w, int h, int drawFlags)
    {
        // Transform 1 is passed for a mirrored draw and 0 otherwise, and drawFlags passes through
        // unchanged.
        if (!useMirror)
          g.drawSprite(image, x, y, srcX, srcY, w, h, 0, drawFlags);
        else if (useMirror)
          g.drawSprite(image, x, y, srcX, srcY, w, h, 1, drawFlags);
    }

    public Rect getFrameRect(int id, int f) {
      int frame = id;
      int spriteId = f;

      // Out-of-range arguments leave the rectangle holding whatever the previous call stored.
      if ((frame < this.spriteCount) && (spriteId < this.sprites[frame].frameIndex) && (frame >= 0) && (spriteId >= 0))
      {
        // x and y come from the fourth and fifth shorts of the frame record, and width and height
        // from the second and third.
        this.scratchRect.x = this.sprites[frame].frames[spriteId].frameHeight;
        this.scratchRect.y = this.sprites[frame].frames[spriteId].frameDelay;

        this.scratchRect.width = this.sprites[frame].frames[spriteId].frameY;
        this.scratchRect.height = this.sprites[frame].frames[spriteId].frameWidth;
      }
      return this.scratchRect;
    }

    public byte layerCount;
    public int spriteCount;
    public PngDecoder[] images;
    public ShortBounds[][] frameGrid;
    public AnimationData[] sprites;
    public DataReader reader;

    /**
     * This is the shared result of getFrameRect, so a caller that keeps it must copy it before the
     * next call.
     */
    public Rect scratchRect;
    public Rect otherRect;
}
