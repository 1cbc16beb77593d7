/*
 * Reads a binary animation description from a class-path resource into nested tables and draws one
 * frame by drawing each of its layers as a clipped piece of an image. The bitmap slot tables come
 * first in the file, then the animations, frames and layers. Images are loaded separately, and
 * Play picks mAnimImg by each layer's BitmapIndex, so the image list must line up with the bitmap
 * tables. GetNextFrame and GetLayer both write into one shared mFrameRect and return it.
 */
package Game;

import Project.JDisplay;
import Project.JImage;

import java.io.DataInputStream;
import java.io.InputStream;

public class Animation implements AniInterface{
	
/**
 * Count of bitmap slot tables, read as the file's first byte; it sets the outer length of
 * mBitmapLayers.
 */
byte						       mNOFBitmaps;	

/**
 * Number of loaded animations; the getters' range checks use it, and it returns to 0 on release or
 * a failed load.
 */
int								   mObjAnimationsArraySize;
JImage[]			               mAnimImg;
/**
 * Source rectangles as [bitmap][slot]; a layer's BitmapIndex picks the row and IndexOfSpriteArray
 * the slot.
 */
struct_LayerInfo[][]		       mBitmapLayers;
public struct_cAnimation[]			   mObjAnimationsArray;

JavaReader                     mJavaReader = new JavaReader();
/**
 * Shared result buffer of GetNextFrame and GetLayer; each call overwrites it and returns the same
 * object.
 */
Rectangle			               mFrameRect = new Rectangle(0,0,0,0);
Rectangle			               mLayerRect = new Rectangle(0,0,0,0);


/**
 * Loads one image into slot 0, so only layers with BitmapIndex 0 have an image to draw from.
 */
public void loadAnimImages(String aImageName)
{
    mAnimImg = new JImage[1];
    
    for (int i = 0; i < mAnimImg.length; i++) {
        mAnimImg[i] = new JImage();
    }

	mAnimImg[0].load(aImageName, null);	
}

public void loadAnimImages(String[] aImageName)
{

	mAnimImg = new JImage[aImageName.length];

	for (int i = 0; i < aImageName.length; i++)
    {
		mAnimImg[i] = new JImage();
        mAnimImg[i].load(aImageName[i], null);
	}

}

public void releaseAnimationImages()
{
	// The null test in the loop condition makes this do nothing when no images are loaded.
	for (byte i = 0; mAnimImg != null && i < mAnimImg.length; i++)
	{
		if (mAnimImg[i] != null){
            mAnimImg[i].destroy();
            mAnimImg[i] = null;			
        }
	}

	if (mAnimImg != null)
    {
		mAnimImg = null;        
    }
}


/**
 * Drops layers, frames and both tables and sets the count to 0, so the getters return 0 and Play
 * returns early.
 */
public void releaseAnimationData()
{

	int vArraySize = mObjAnimationsArraySize;
	int vNOFFrames = 0;

	if (mObjAnimationsArray != null)
	{
		for (int i = 0; i < vArraySize; i++)
		{
			vNOFFrames = mObjAnimationsArray[i].NOFFrames;

			for (int j = 0; j < vNOFFrames; j++)
			{
				if (mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers != null)
				{
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers = null;
				}
			}

			mObjAnimationsArray[i].NOFFrames = 0;

			if (mObjAnimationsArray[i].AnimationFrames != null)
				mObjAnimationsArray[i].AnimationFrames = null;
		}

		mObjAnimationsArray = null;
	}

	if (mBitmapLayers != null)
	{
		for (int k = 0; k < mBitmapLayers.length; k++)
		{
			if (mBitmapLayers[k] != null)
			{
				mBitmapLayers[k] = null;
			}
		}

		mBitmapLayers = null;
	}

	mObjAnimationsArraySize = 0;
}


public int GetAnimationHeight(int  aAnimationIndex)
{
	int  vValue = 0;

	int  i = (int ) aAnimationIndex;

	if (i < mObjAnimationsArraySize && i >= 0)
		vValue = mObjAnimationsArray[i].AnimationHeight;

	return vValue;
}


public int GetAnimationWidth(int  aAnimationIndex)
{
	int vValue = 0;

	// Indexes outside 0..mObjAnimationsArraySize-1 return 0.
	int i = aAnimationIndex;

	if (i < mObjAnimationsArraySize && i >= 0)
		vValue = mObjAnimationsArray[i].AnimationWidth;

	return vValue;
}


/**
 * Reads the file in one fixed order; each count read decides how many records follow, and a read
 * failure clears the tables.
 */
public void LoadAnimation(String aAniFile)
{
	InputStream in = null;
	try
	{		
		in = getClass().getResourceAsStream(aAniFile);
		DataInputStream dis = new DataInputStream(in);		
		
		//Here i am trying to read animation data from an opened animation file one by one

		//first get the no. of bitmaps used for this character

		mNOFBitmaps = mJavaReader.readByte(dis);
		// Outer array sized by the byte count just read; each row is filled in the loop below.
		mBitmapLayers = new struct_LayerInfo[mNOFBitmaps][];

		for (int i = 0; i < mNOFBitmaps; i++)
		{
			short vFileSize = mJavaReader.readShort(dis);
			mBitmapLayers[i] = new struct_LayerInfo[vFileSize];

			//now size of each bitmap has been set above...in accordance with it we have to read data 
			//simply dividing this "FileSize" by 8, to find out the number of elemnts present there...

			short[] shArray = new short[4];

			// Each entry is four shorts, 8 bytes, so a 40-byte block gives 40>>3 = 5 entries,
			// filled into slots 0 to 4.
			for (int j = 0; j < (vFileSize>>3); j++)    // writing '>>3' in place of 'vFileSize/8'
			{
				for (int k = 0; k < 4; k++)
				{
					// The shorts arrive as x, y, dx, dy, matching the constructor's argument
					// order.
					shArray[k] = mJavaReader.readShort(dis);
				}

				mBitmapLayers[i][j] = new struct_LayerInfo(shArray[0],
						                                   shArray[1],
														   shArray[2],
														   shArray[3]);
			}
		}

		// After the bitmap tables comes the animation count, then each animation's frame count,
		// width and height.
		short vNofAnimations = mJavaReader.readShort(dis);
		mObjAnimationsArraySize = vNofAnimations;
		mObjAnimationsArray = new struct_cAnimation[vNofAnimations];

		for (int i = 0; i < vNofAnimations; i++)
		{
			short vNofFrames = mJavaReader.readShort(dis);
			short vAnimationWidth = mJavaReader.readShort(dis);
			short vAnimationHeight = mJavaReader.readShort(dis);

			mObjAnimationsArray[i] = new struct_cAnimation();

			mObjAnimationsArray[i].NOFFrames = vNofFrames;
			mObjAnimationsArray[i].AnimationWidth = vAnimationWidth;
			mObjAnimationsArray[i].AnimationHeight = vAnimationHeight;

			mObjAnimationsArray[i].AnimationFrames = new struct_AnimationFrame[vNofFrames];

			for (int j = 0; j < vNofFrames; j++)
			{
				// Each frame starts with five shorts: layer count, width, height, x and y, then
				// its layer records.
				short vNofLayers = mJavaReader.readShort(dis);
				short vFrameWidth = mJavaReader.readShort(dis);
				short vFrameHeight = mJavaReader.readShort(dis);
				short vFramex = mJavaReader.readShort(dis);
				short vFramey = mJavaReader.readShort(dis);

				mObjAnimationsArray[i].AnimationFrames[j] = new struct_AnimationFrame();

				mObjAnimationsArray[i].AnimationFrames[j].NOFLayers = vNofLayers;
				mObjAnimationsArray[i].AnimationFrames[j].FrameWidth = vFrameWidth;
				mObjAnimationsArray[i].AnimationFrames[j].FrameHeight = vFrameHeight;
				mObjAnimationsArray[i].AnimationFrames[j].FrameX = vFramex;
				mObjAnimationsArray[i].AnimationFrames[j].FrameY = vFramey;

				mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers = new struct_AnimationLayer[vNofLayers];

				for (int k = 0; k < vNofLayers; k++)
				{
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k] = new struct_AnimationLayer();

					// A layer record is x, y and slot index as shorts, then the flip flag and
					// bitmap index.
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].LayerX = mJavaReader.readShort(dis);
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].LayerY = mJavaReader.readShort(dis);
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].IndexOfSpriteArray = mJavaReader.readShort(dis);
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].IsFlipped = mJavaReader.readBoolean(dis);
					mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].BitmapIndex = mJavaReader.readByte(dis);
				}
			}
		}
	}
   
	catch(Exception e)
	{
		// A read error is printed and the tables are dropped, so no partly filled table stays in use.
		System.out.println("ERROR in LOADING.." + e);
		mObjAnimationsArraySize = 0;
		mObjAnimationsArray = null;
		mBitmapLayers = null;
	}
	finally
	{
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
 * Draws every layer of one frame, each at the character position plus its layer offset, cut from
 * its bitmap by the slot's rectangle.
 */
public void Play(JDisplay aGraphics, boolean aFlipped, int aAnimationIndex, int aFrameNumber, int aCharacterX, int aCharacterY, int aTransperancy)
{
	int vImgeIndex = 0;
	int i = 0;
	int j = 0;
	int k = 0;

	int vWhereX = 0;
	int vWhereY = 0;
	int vClipX = 0;
	int vClipY = 0;
	int vWidth = 0;
	int vHeight = 0;

	int vNofLayers = 0;
	
	boolean bLayerFlipped = false;

	i = aAnimationIndex;
	j = aFrameNumber;

	if (mObjAnimationsArray == null)
		return;

	// A frame number at or past the animation's frame count draws nothing.
	if(i >= 0 && j < mObjAnimationsArray[i].NOFFrames)
	{
		vNofLayers = mObjAnimationsArray[i].AnimationFrames[j].NOFLayers;

		for (k = 0; k < vNofLayers; k++)
		{
			vWhereX = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].LayerX;
			vWhereY = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].LayerY;

			int vLayerIndexToBitmap = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].IndexOfSpriteArray;
			int vBitmapIndex = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].BitmapIndex;

			int vFrameWid = mObjAnimationsArray[i].AnimationFrames[j].FrameWidth;			
			vWidth = mBitmapLayers[vBitmapIndex][vLayerIndexToBitmap].dx;
			vHeight = mBitmapLayers[vBitmapIndex][vLayerIndexToBitmap].dy;

			vClipY = mBitmapLayers[vBitmapIndex][vLayerIndexToBitmap].y;

			vWhereY = vWhereY + aCharacterY;

			bLayerFlipped = aFlipped;

			// Mirroring example: frame width 60, layer x 10 and width 20 give offset 60 - 10 - 20
			// = 30, keeping a 10-pixel gap from the right edge.
			if (aFlipped)
			{
				// mirror the layer position inside the frame
				vWhereX =  aCharacterX + (vFrameWid - vWhereX - vWidth);
				vClipX = mBitmapLayers[vBitmapIndex][vLayerIndexToBitmap].x;
			}
			
			else
			{
				vWhereX = vWhereX + aCharacterX;
				vClipX = mBitmapLayers[vBitmapIndex][vLayerIndexToBitmap].x;
			}

			// A layer stored as flipped inverts the direction, so it draws mirrored when exactly
			// one of aFlipped and IsFlipped is true.
			if (mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[k].IsFlipped)
			{
				bLayerFlipped = !aFlipped;
			}

			// The image is chosen by BitmapIndex, so mAnimImg needs an entry for every bitmap
			// index the layers use.
			vImgeIndex = (0 + vBitmapIndex);

			DrawImage(aGraphics,
			          mAnimImg[vImgeIndex],
					  bLayerFlipped,
					  vWhereX,
					  vWhereY,
					  vClipX,
					  vClipY,
					  vWidth,
					  vHeight,
					  aTransperancy);
			
		}
	}
}



/**
 * Passes everything through to JDisplay.drawImage, choosing draw option 0 for unflipped and 2 for
 * flipped.
 */
public void DrawImage(JDisplay aGraphics,
		              JImage aAniImage,
					 boolean aFlipped,
					 int aWhereX,
					 int aWhereY,
					 int aClipX,
					 int aClipY,
					 int aWidth,
					 int aHeight,
					 int aTransperancy)
{
	if (!aFlipped)
	{
		aGraphics.drawImage(aAniImage,
				            aWhereX,
							aWhereY,
							aClipX,
							aClipY,
							aWidth,
							aHeight,
							0,
							aTransperancy);
	}

	else if (aFlipped)
	{
		aGraphics.drawImage(aAniImage,
				            aWhereX,
							aWhereY,
							aClipX,
							aClipY,
							aWidth,
							aHeight,
							2, // draw option for the flipped image
							aTransperancy);
	}
}


/**
 * Gives how far layer lr moves from frame j-1 to frame j; for frame 0 or failed checks, mLayerRect
 * keeps its last values.
 */
Rectangle GetLayerDisp(int  aAnimationIndex, int aFrameNumber, int aLayerNumber)
{
	int i = aAnimationIndex;
	int j = aFrameNumber;
	int lr = aLayerNumber;

	if (i < mObjAnimationsArraySize && j < mObjAnimationsArray[i].NOFFrames && lr < mObjAnimationsArray[i].AnimationFrames[j].NOFLayers)
	{
		if (j != 0)
		{
			// GetNextFrame and GetLayer both fill and return the same mFrameRect, so vPrevLayer and
			// vCurrFrame are copied before the next call overwrites it.
			Rectangle vPrevLayer = copyRect(GetLayer(i, j - 1, lr));
			Rectangle vCurrFrame = copyRect(GetNextFrame(i, j));
			Rectangle vCurrLayer = GetLayer(i, j, lr);

			// Example: previous layer x 10 width 20, current x 12 width 18, frame x 3 give 12 - 10
			// + 3 - (20 - 18) = 3; previous y 5 height 30, current y 4 height 28, frame y 2 give 5
			// - 4 - 2 - 2 = -3.
			mLayerRect.x = vCurrLayer.x - vPrevLayer.x + vCurrFrame.x
					- (vPrevLayer.dx - vCurrLayer.dx);
			mLayerRect.y = vPrevLayer.y - vCurrLayer.y - vCurrFrame.y
					- (vPrevLayer.dy - vCurrLayer.dy);			
		}
	}
	return mLayerRect;
}

/**
 * Fills mFrameRect with frame j's offset and size; out-of-range indexes leave its previous
 * contents.
 */
public Rectangle GetNextFrame(int aAnimationIndex, int aFrameNumber)
{
	int i = aAnimationIndex;
	int j = aFrameNumber;

	if (i >= 0 && j >= 0 && i < mObjAnimationsArraySize && j < mObjAnimationsArray[i].NOFFrames)
	{
		mFrameRect.x = mObjAnimationsArray[i].AnimationFrames[j].FrameX;
		mFrameRect.y = mObjAnimationsArray[i].AnimationFrames[j].FrameY;
		mFrameRect.dx = mObjAnimationsArray[i].AnimationFrames[j].FrameWidth;
		mFrameRect.dy = mObjAnimationsArray[i].AnimationFrames[j].FrameHeight;
	}

	return mFrameRect;
}

/**
 * Fills mFrameRect with the layer's offset and its slot's width and height, overwriting any
 * GetNextFrame result held in it.
 */
public Rectangle GetLayer(int  aAnimationIndex, int aFrameNumber, int aLayerNumber)
{
	int i = aAnimationIndex;
	int j = aFrameNumber;
	int lr = aLayerNumber;

	if (i < mObjAnimationsArraySize && j < mObjAnimationsArray[i].NOFFrames
			&& lr < mObjAnimationsArray[i].AnimationFrames[j].NOFLayers)
	{
		int aLayerIndexToBitmap = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[lr].IndexOfSpriteArray;
		int aBitmapIndex = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[lr].BitmapIndex;
		mFrameRect.x = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[lr].LayerX;
		mFrameRect.y = mObjAnimationsArray[i].AnimationFrames[j].AnimationLayers[lr].LayerY;
		mFrameRect.dx = mBitmapLayers[aBitmapIndex][aLayerIndexToBitmap].dx;
		mFrameRect.dy = mBitmapLayers[aBitmapIndex][aLayerIndexToBitmap].dy;
	}

	return mFrameRect;
}

private Rectangle copyRect(Rectangle aRect)
{
	return new Rectangle(aRect.x, aRect.y, aRect.dx, aRect.dy);
}




}
