/*
 * Reads a level resource in one pass into two structures: a jagged array of rectangles grouped by
 * leading counts, then an array of zones whose blocks each hold configuration entries. Values are
 * read in a fixed order, so the file layout must follow the nesting of the loops exactly. On any
 * exception the method prints a message and returns normally, keeping whatever was filled in so
 * far. The stream is closed whenever it was opened.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final
class MapLoader
implements Drawable
{
	private MenuScreen context;
	private short mapCount;
	MapZone[] zones;
	ShortRect cellGrid[][];
	private byte fileVersion;

	public MapLoader(MenuScreen screen)
	{
		context = screen;
	}
	public final void loadLevel(String s)
	{
		InputStream inputstream = null;
		try
		{
			// A missing resource gives null here, and the first read then throws, which the catch
			// below prints.
			inputstream = getClass().getResourceAsStream(s);
			DataInputStream datainputstream = new DataInputStream(inputstream);
			fileVersion = DataReader.readByte(datainputstream);
			// The first byte sets how many rectangle groups follow.
			cellGrid = new ShortRect[fileVersion][];
			for (int i = 0; i < fileVersion; i++)
			{
				// Each group begins with its own count, then that many left, top, width, height
				// shorts.
				short cellCount = DataReader.readShort(datainputstream);
				cellGrid[i] = new ShortRect[cellCount];
				for (int j = 0; j < cellCount; j++)
				{
					cellGrid[i][j] = new ShortRect();
					cellGrid[i][j].left = DataReader.readShort(datainputstream);
					cellGrid[i][j].top = DataReader.readShort(datainputstream);
					cellGrid[i][j].width = DataReader.readShort(datainputstream);
					cellGrid[i][j].height = DataReader.readShort(datainputstream);
				}

			}


			// The zone table starts right after the last rectangle, with nothing between them.
			mapCount = DataReader.readShort(datainputstream);

			zones = new MapZone[mapCount];


			for (int zone = 0; zone < mapCount; zone++)
			{
				// The zone header is block count, width and height, and the count sizes the blocks
				// array before any block is read.
				short blockCount = DataReader.readShort(datainputstream);
				short zoneWidth = DataReader.readShort(datainputstream);
				short zoneHeight = DataReader.readShort(datainputstream);
				zones[zone] = new MapZone();
				zones[zone].blockCount = blockCount;
				zones[zone].width = zoneWidth;
				zones[zone].height = zoneHeight;
				zones[zone].blocks = new ZoneBlock[blockCount];
				for (int block = 0; block < blockCount; block++)
				{
					// In the file the config count comes before the four bounds, though it is
					// assigned last.
					short configCount = DataReader.readShort(datainputstream);
					short left = DataReader.readShort(datainputstream);
					short top = DataReader.readShort(datainputstream);
					short width = DataReader.readShort(datainputstream);
					short height = DataReader.readShort(datainputstream);
					zones[zone].blocks[block] = new ZoneBlock();
					zones[zone].blocks[block].left = left;
					zones[zone].blocks[block].top = top;
					zones[zone].blocks[block].width = width;
					zones[zone].blocks[block].height = height;
					zones[zone].blocks[block].configCount = configCount;
					zones[zone].blocks[block].configs = new BlockConfig[configCount];
					for (int config = 0; config < configCount; config++)
					{
						zones[zone].blocks[block].configs[config] = new BlockConfig();
						zones[zone].blocks[block].configs[config].id = DataReader.readShort(datainputstream);
						zones[zone].blocks[block].configs[config].x = DataReader.readShort(datainputstream);
						zones[zone].blocks[block].configs[config].y = DataReader.readShort(datainputstream);
						// Each entry ends with a boolean flag and a byte phase after its three
						// shorts.
						zones[zone].blocks[block].configs[config].active = DataReader.readBoolean(datainputstream);
						zones[zone].blocks[block].configs[config].phase = DataReader.readByte(datainputstream);
					}

				}

			}
		}
		catch (Exception exception)
		{
			// After a failure, array slots not yet reached stay null.
			System.out.println((new StringBuffer()).append("readMap ").append(exception).toString());
		}
		finally
		{
			if (inputstream != null)
			{
				try
				{
					// Any exception from closing is ignored.
					inputstream.close();
				}
				catch (Exception closeException)
				{
				}
			}
		}
	}
}
