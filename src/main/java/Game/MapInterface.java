/*
 * Shared map constants: side bound flags, the character-type codes passed to Map.CheckCollision,
 * and struct_cmapstruct holding the grid size in tiles plus the [row][column] tile and bound
 * grids.
 */
package Game;

public interface MapInterface 
{
   //__________TileBound Definitions__________//
	int NO_COLLISION                = 0x00;
	int BOTTOM_COLLID               = 0x01;
	int RIGHT_COLLID                = 0x02;
	int TOP_COLLID                  = 0x04;
	int LEFT_COLLID                 = 0x08;
	/**
	 * All four side bits together: 1 + 2 + 4 + 8.
	 */
	int DIAGONAL_COLLIDE            = 0x0F;

	byte HERO_INDEX                 = 0x00;
	byte ENEMY_INDEX                = 0x01;
	byte WEAPON_INDEX               = 0x02;
   
     
    //___________________________________________//
    
    
    
    class struct_cmapstruct
    {
        BenGame mCanvas;
        int Width;
        int Height;
        short[][] MapArray;
        short[][] MapBoundArray;

        public struct_cmapstruct(BenGame aCanvas) 
       {
            mCanvas = aCanvas;
       }
    };		
    
}
