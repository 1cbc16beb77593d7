/*
 * Plain data holders for animation tables: an animation holds frames, each frame holds layers, and
 * each layer names a bitmap and a slot whose LayerInfo gives the source rectangle (x, y, dx, dy)
 * that Animation cuts out when drawing.
 */
package Game;

public interface AniInterface
{
    public static final int IMAGE_NORMAL = 0;
    public static final int IMAGE_FLIP  = 1;

	class struct_AnimationLayer
	{
		int LayerX;
		int LayerY;
		int IndexOfSpriteArray;
		boolean IsFlipped;
		byte BitmapIndex;    //Bitmap index to be used
	};

	class struct_AnimationFrame
	{
		int  NOFLayers;
	    int  FrameWidth;
		int  FrameHeight;
	    int  FrameX;
		int  FrameY;
		struct_AnimationLayer []AnimationLayers;
	};

	class struct_cAnimation
	{
		public int  NOFFrames;
		public int  AnimationWidth;
		public int  AnimationHeight;
		struct_AnimationFrame []AnimationFrames;
	};

	class struct_LayerInfo
	{
		short x;
		short y;
		short dx;
		short dy;

		public struct_LayerInfo(short tx,short ty,short tdx,short tdy)
		{
			x = tx;
			y = ty;
			dx = tdx;
			dy = tdy;
		}
	};
}
