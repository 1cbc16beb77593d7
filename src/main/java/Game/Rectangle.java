package Game;

/**
 * This simulates a rectangle which is used to check collision between 
 * Rectangles
 */
public class Rectangle
{
	/**
	 * top-left corner's abscissa of the rect
	 */
	public int x;
	
	
	/**
	 * top-left corner's ordinate of the rect
	 */
	public int y;
	
	/**
	 * Rectangle's width
	 */
	public int dx;
	
	/**
	 * Rectangle's height
	 */
	public int dy;
	

         public Rectangle() {};
    
        public Rectangle( int x1, int y1, int dx1, int dy1 )
      {
          x = x1;
          y = y1;
          dx = dx1;
          dy = dy1;
      }
	
	/**
	 * Check for a collision between two rectangles
	 * @param rect The destination rectangle
	 * @return TRUE is a collision occurred
	 *	    FALSE if not
	 */
	boolean checkCollide( Rectangle rect )
	{
            int left1 = x;
            int left2 = rect.x;
               
            int right1 = x + dx;
            int right2 = rect.x + rect.dx;
                
            int top1 = y;
            int top2 = rect.y;
               
            int bottom1 = y + dy;
            int bottom2 = rect.y + rect.dy;

            // Edges count as touching, so rectangles that only meet still collide. Example: one at
            // x=0 with dx=10 and another at x=10 give right1=10 and left2=10, and since 10 < 10 is
            // false, the result is true.
            if ( bottom1 < top2 ||
                     top1 > bottom2 ||
                     right1 < left2 ||
                     left1 > right2 )
            {
                return false;
            }
            
            return true;        
	}
}
