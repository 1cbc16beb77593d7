/*
 * Loads a little-endian binary map and draws its frames from tileset images. loadMap fills
 * tileCells with source rectangles per group, and layers with StageData lists of Frame2 entries,
 * each holding FrameRef pieces. loadTileset or loadTilesets must supply images whose indexes match
 * the pieces' tileSet values before drawCell is used. clear drops the map data and releaseTilesets
 * drops the images; each works independently of the other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TileMap2 {

	/**
	 * Shared result of getCellRect: every call overwrites and returns this same object.
	 */
	public Stats cellRect = new Stats(0, 0, 0, 0);

	public StageData[] layers;

	public int layerTotal;

	public StreamReader reader = new StreamReader();

	public byte groupCount;

	public TileCell[][] tileCells;

	public SpriteImage[] tilesets;

	public TileMap2() {
		new Stats(0, 0, 0, 0);
	}

	/**
	 * Replaces tilesets with a single image at index 0, so only pieces with tileSet 0 have an
	 * image.
	 */
	public final void loadTileset(String fileName) {
		tilesets = new SpriteImage[1];
		for (int i = 0; i < tilesets.length; i++) {
			tilesets[i] = new SpriteImage();
		}
		tilesets[0].load(fileName);
	}

	/**
	 * Image i comes from fileNames[i], matching the tileSet index that drawCell uses.
	 */
	public final void loadTilesets(String[] fileNames) {
		tilesets = new SpriteImage[fileNames.length];

		for (int i = 0; i < fileNames.length; i++) {
			tilesets[i] = new SpriteImage();

			tilesets[i].load(fileNames[i]);
		}
	}

	/**
	 * Must follow a load, because the loop reads tilesets.length before any null check; each image
	 * is cleared before its reference is dropped.
	 */
	public final void releaseTilesets() {
		for (byte i = 0; i < tilesets.length; i++) {
			if (tilesets[i] != null) {
				tilesets[i].clear();
				tilesets[i] = null;
			}
		}
		if (tilesets != null) {
			tilesets = null;
		}
	}

	/**
	 * Drops the map structures and zeroes layerTotal but keeps the tileset images; afterwards
	 * drawCell returns at once because layers is null.
	 */
	public final void clear() {
		if (layers != null) {
			for (int i = 0; i < layerTotal; i++) {
				for (int j = 0; j < layers[i].count; j++) {
					if (layers[i].items[j].items != null) {
						layers[i].items[j].items = null;
					}
				}
				layers[i].count = 0;
				if (layers[i].items != null) {
					layers[i].items = null;
				}
			}
			layers = null;
		}
		if (tileCells != null) {
			for (int i = 0; i < tileCells.length; i++) {
				if (tileCells[i] != null) {
					tileCells[i] = null;
				}
			}
			tileCells = null;
		}
		layerTotal = 0;
	}

	public final void loadMap(String filename) {
		InputStream reading = null;
		try {
			reading = getClass().getResourceAsStream(filename);
			DataInputStream loadM = new DataInputStream(reading);

			// Starts with a one-byte group count; each group then has a short length followed by
			// records of four shorts.
			groupCount = reader.readByte(loadM);

			tileCells = new TileCell[groupCount][];
			for (int i = 0; i < groupCount; i++) {
				short subgroupCount = reader.readShort(loadM);

				tileCells[i] = new TileCell[subgroupCount];

				short[] values = new short[4];
				// The length counts bytes and each record is 8 bytes, so a value of 40 reads 5
				// TileCells into a 40-entry row and leaves the rest null.
				for (int j = 0; j < subgroupCount >> 3; j++) {
					for (int a = 0; a < 4; a++) {
						values[a] = reader.readShort(loadM);
					}
					tileCells[i][j] = new TileCell(values[0], values[1],
							values[2], values[3]);
				}
			}
			// Next comes a short layer count. Each layer has a short frame count and two skipped
			// shorts, each frame has five shorts (piece count, x, y, width, height), and each
			// piece has three shorts, a boolean and a byte.
			short total = reader.readShort(loadM);

			layerTotal = total;
			this.layers = new StageData[total];
			for (int j = 0; j < total; j++) {
				short count = reader.readShort(loadM);
				// two values that are not used
				reader.readShort(loadM);
				reader.readShort(loadM);

				this.layers[j] = new StageData();
				this.layers[j].count = count;
				this.layers[j].items = new Frame2[count];

				for (int w = 0; w < count; w++) {
					short numSprites = reader.readShort(loadM);
					short x = reader.readShort(loadM);
					short y = reader.readShort(loadM);
					short past_width = reader.readShort(loadM);
					short past_height = reader.readShort(loadM);

					this.layers[j].items[w] = new Frame2();
					this.layers[j].items[w].itemCount = numSprites;
					this.layers[j].items[w].offsetX = x;
					this.layers[j].items[w].offsetY = y;
					this.layers[j].items[w].width = past_width;
					this.layers[j].items[w].height = past_height;

					this.layers[j].items[w].items = new FrameRef[numSprites];

					for (int i = 0; i < numSprites; i++) {
						this.layers[j].items[w].items[i] = new FrameRef();
						this.layers[j].items[w].items[i].tileIndex = reader
								.readShort(loadM);
						this.layers[j].items[w].items[i].offsetX = reader
								.readShort(loadM);
						this.layers[j].items[w].items[i].offsetY = reader
								.readShort(loadM);
						this.layers[j].items[w].items[i].mirrored = reader
								.readBoolean(loadM);
						this.layers[j].items[w].items[i].tileSet = reader
								.readByte(loadM);
					}
				}
			}
		} catch (Exception e) {
			// A failure is printed and the partly built map is dropped.
			System.out.println("ERROR in LOADING.." + e);
			layers = null;
			tileCells = null;
			layerTotal = 0;
		} finally {
			if (reading != null) {
				try {
					reading.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * tileSet selects the layer and tilePlacement the frame. Each piece is drawn at (x +
	 * tileIndex, y + offsetX) using the source rectangle tileCells[piece tileSet][piece offsetY],
	 * taken from the tileset image with the same index.
	 */
	public final void drawCell(Painter g, boolean mirrored, int tileSet,
			int tilePlacement, int x, int y, int type) {
		int tinted = 0;
		int counter = 0;
		int alpha = 0;

		int offset = 0;
		int offsetX = 0;
		int offsetY = 0;

		int spriteIndex = 0;
		int Image = 0;

		int tS = tileSet;
		int tT = tilePlacement;
		if (layers == null) {
			return;
		}
		if ((tS >= 0) && (tS < layerTotal) && (tT < layers[tS].count)) {
			int c = layers[tS].items[tT].itemCount;

			for (counter = 0; counter < c; counter++) {
				offset = layers[tS].items[tT].items[counter].tileIndex;
				offsetX = layers[tS].items[tT].items[counter].offsetX;
				offsetY = layers[tS].items[tT].items[counter].offsetY;

				spriteIndex = layers[tS].items[tT].items[counter].tileSet;

				tinted = layers[tS].items[tT].offsetX;

				int sw = tileCells[spriteIndex][offsetY].srcWidth;
				int sh = tileCells[spriteIndex][offsetY].srcHeight;
				int sy = tileCells[spriteIndex][offsetY].srcY;

				int drawY = offsetX + y;
				boolean flip = mirrored;
				int drawX;
				// A mirrored cell measures x back from the frame's offsetX span: span 32,
				// tileIndex 4 and width 10 give x + 18 instead of x + 4.
				if (mirrored) {
					drawX = x + (tinted - offset - sw);
					alpha = tileCells[spriteIndex][offsetY].srcX;
				} else {
					drawX = offset + x;
					alpha = tileCells[spriteIndex][offsetY].srcX;
				}

				// a mirrored entry is drawn against the cell's direction
				if (layers[tS].items[tT].items[counter].mirrored) {
					flip = !mirrored;
				}

				drawTile(g, tilesets[Image + spriteIndex], flip, drawX,
						drawY, alpha, sy, sw, sh, type);

			}
		
		}
	}

	private static void drawTile(Painter g, SpriteImage src,
			boolean mirrored, int x, int y, int srcX,
			int srcY, int width, int height, int type) {
		// Painter.drawSprite gets transform 0 for unmirrored pieces and 2 for mirrored ones.
		if (!mirrored) {
			Painter.drawSprite(src, x, y, srcX, srcY,
					width, height, 0);
		} else if (mirrored) {
			Painter.drawSprite(src, x, y, srcX, srcY,
					width, height, 2);
		}
	}

	/**
	 * Copies a frame into cellRect as left = width, top = height, width = offsetX, height =
	 * offsetY; ids outside the loaded ranges leave the previous values and still return the
	 * object.
	 */
	public final Stats getCellRect(int nPlayfieldId, int nCellId) {
		int tS = nPlayfieldId;
		int tT = nCellId;
		if ((tS >= 0) && (tS < layerTotal) && (tT >= 0)
				&& (tT < layers[tS].count)) {
			cellRect.left = layers[tS].items[tT].width;
			cellRect.top = layers[tS].items[tT].height;
			cellRect.width = layers[tS].items[tT].offsetX;
			cellRect.height = layers[tS].items[tT].offsetY;
		}
		return cellRect;
	}

}
