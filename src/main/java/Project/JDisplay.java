/*
 * Thin drawing layer over one MIDP Graphics and screen size, kept in static fields that every
 * instance shares. Fill helpers reset the clip to the whole screen. drawImage trims the source
 * rectangle against the current clip itself and then calls drawRegion.
 */
package Project;

import javax.microedition.lcdui.Graphics;

public class JDisplay {

    public static Graphics g;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * These values match the MIDP Sprite transform constants that drawRegion receives directly.
     */
    public static final int FLIP_NONE = 0;
    public static final int FLIP_HORIZONTAL = 2;
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL_VERTICAL = 3;

    public static final int RO_COPY             = 0;
    public static final int RO_TRANSPARENT      = 1;
    public static final int RO_SEMI_TRANSPARENT = 2;

    /**
     * Writes the static size, so the latest construction or assignment wins for every user.
     */
    public JDisplay( int w, int h ) {
            screenWidth		= w;
            screenHeight	= h;
    }



    /**
     * Zeroes only the size; the Graphics reference is kept.
     */
    public void destroy() {
            screenHeight 	= 0;
            screenWidth		= 0;
    }

    /**
     * Does nothing until a Graphics has been assigned.
     */
    public void clearScreen( int color ) {
        if( g != null ) {
                g.setColor( color );
                g.setClip( 0, 0, screenWidth, screenHeight );
                g.fillRect( 0, 0, screenWidth, screenHeight );
        }
    }
    public void drawRect(int x, int y, int dx, int dy, int color, boolean bFill) {
        if( g != null ) {
            g.setColor( color );
            g.setClip( 0, 0, screenWidth, screenHeight );
            if( bFill )
                g.fillRect(x,y,dx,dy);
            else
                g.drawRect(x,y,dx,dy);
        }
    }

    public void drawImage(JImage img,
                        int x, int y,
                        int sourceX, int sourceY,
                        int sourceWidth, int sourceHeight,
                        int flip, int rop) {
        if(g == null)  return;

        // A negative source offset moves the destination by the same amount and starts the source
        // at 0.
        if(sourceX < 0) {
                x += sourceX;
                sourceX = 0;
        }
        if(sourceY < 0) {
                y += sourceY;
                sourceY = 0;
        }

        // Clamps the width so the region never reads past the image's right edge.
        int size = img.width - sourceX;
        if(sourceWidth > size)  sourceWidth = size;

        boolean mirrorX = flip == FLIP_HORIZONTAL || flip == FLIP_HORIZONTAL_VERTICAL;
        int clip = g.getClipX();
        // Trims on the left clip edge. For example, with clipX 0, x -10 and width 50, the width
        // becomes 40 and sourceX grows by 10. When mirrored, the cut pixels come from the source's
        // right end, so sourceX stays.
        int overflow = clip - x;
        if(overflow > 0) {
                sourceWidth -= overflow;
                if(!mirrorX)  sourceX += overflow;
                x = clip;
        }

        clip += g.getClipWidth();
        // Trims on the right edge. When mirrored, the pixels cut here come from the source's left
        // end, so sourceX moves instead.
        overflow = x + sourceWidth - clip;
        if(overflow > 0) {
                sourceWidth -= overflow;
                if(mirrorX)  sourceX += overflow;
        }

        // Vertical trimming runs only when some width is left, and it ignores flip.
        if(sourceWidth > 0) {
                size = img.height - sourceY;
                if(sourceHeight > size)  sourceHeight = size;

                clip = g.getClipY();
                overflow = clip - y;
                if(overflow > 0) {
                        sourceHeight -= overflow;
                        sourceY += overflow;
                        y = clip;
                }

                clip += g.getClipHeight();
                overflow = y + sourceHeight - clip;
                if(overflow > 0)  sourceHeight -= overflow;

                if(sourceHeight > 0)
                        g.drawRegion(img.image, sourceX, sourceY,
                                     sourceWidth, sourceHeight,
                                     flip, x, y, Graphics.TOP | Graphics.LEFT);

        }
   }
}
