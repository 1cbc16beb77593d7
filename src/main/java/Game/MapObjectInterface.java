/*
 * Collects game-wide constants and plain data records in one interface: point and health amounts,
 * numeric IDs for each kind of map object, score-table slot indices, and mutable records for map
 * animations, clipping areas, map layer tiles and lasers. Fields declared in an interface are
 * implicitly public, static and final, so any class can read these constants by qualified name or
 * by implementing the interface. The record classes have no methods, so code that builds them
 * fills their fields directly.
 */
package Game;

public interface MapObjectInterface
{
    /**
     * The small-health amount is declared as a byte while the others are short, so it widens
     * automatically wherever it is combined with them.
     */
    public interface SCOREPOINTS {
    

         final  short POINTS_DIAMOND_ID								= 50;
         final  short POINTS_BIG_DIAMOND_ID							= 1000;

         final  byte  POINTS_SMALL_HEALTH_ID								= 20;
         final short POINTS_BONUS_SMALL_HEALTH_FULL_ID				= 500;
         final  short POINTS_BONUS_BIG_HEALTH_FULL_ID				= 1000;

         final  short  HAZARD_HEALTH= 20;     

        }

    public interface MAPOBJECTS_IDS
    {
         /**
          * IDs run contiguously from 0 to 42 with no gaps or duplicates, so they can index a
          * 43-entry array. A byte holds values only up to 127, which caps how far new IDs can
          * extend the sequence.
          */
         final  byte MAP_OBJ_GATE_ID								= 0;
         final  byte MAP_OBJ_GATE_COLLISION_EFFECT_ID				= 1;
         final  byte MAP_OBJ_DIAMOND_COLLISION_EFFECT_ID				= 2;
         final  byte MAP_OBJ_F_STOPPER_ID							= 3;
         final  byte MAP_OBJ_STOPPER_ID							    = 4;

         final  byte MAP_OBJ_DIAMOND_ID								= 5;
         final  byte MAP_OBJ_BIG_DIAMOND_ID							= 6;
         final  byte MAP_OBJ_SMALL_HEALTH_ID							= 7;
         final  byte MAP_OBJ_BIG_HEALTH_ID							= 8;
         final  byte MAP_OBJ_HEALTH_EFFECT_ID						= 9;
         final  byte MAP_OBJ_CHECKPOINT_ID							= 10;
         final  byte MAP_OBJ_ONE_UP_ID								= 11;
         final  byte MAP_OBJ_ONE_UP_EFFECT_ID						= 12;
         final  byte MAP_OBJ_SHUTTER_GATE_CLOSED_ID					=13;
         final  byte MAP_OBJ_INVINCIBILITY_ID						=14;
         final  byte MAP_OBJ_INVINCIBILITY_EFFECT_ID					=15;
         final  byte MAP_OBJ_LEVER_01_ID							    = 16;
         final  byte MAP_OBJ_LEVER_01_OFF_ID							= 17;
         final  byte MAP_OBJ_LEVER_01_ON_ID							= 18;

         final  byte MAP_OBJ_LEVER_02_ID							= 19;
         final  byte MAP_OBJ_LEVER_02_OFF_ID							= 20;
         final  byte MAP_OBJ_LEVER_02_ON_ID							= 21;
         final  byte MAP_OBJ_LEVER_RED_ID							= 22;
         final  byte MAP_OBJ_LEVER_GREEN_ID							= 23;

         final  byte MAP_OBJ_TRAMPOLINE_UP_ID						= 24;
         final  byte MAP_OBJ_TRAMPOLINE_UP_EFFECT_ID					= 25;
         final  byte MAP_OBJ_STATIONARY_GUN_ID						= 26;
         final  byte MAP_OBJ_SHUTTER_GATE_OPEN_ID					= 27;
         final  byte MAP_OBJ_HORIZONTAL_SHUTTER_CLOSED_ID			= 28;
         final  byte MAP_OBJ_HORIZONTAL_SHUTTER_OPEN_ID				= 29;
         final  byte MAP_OBJ_HAZARD_ID							    = 30;
         final  byte MAP_OBJ_HORIZONTAL_STATIONARY_GUN_ID			= 31;

         final  byte MAP_OBJ_BOX_ID								    = 32;
         final  byte MAP_OBJ_BOX_EFFECT_ID							= 33;
         final  byte MAP_OBJ_TRAMPOLINE_DOWN_ID						= 34;
         final  byte MAP_OBJ_TRAMPOLINE_DOWN_EFFECT_ID				= 35;
         final  byte MAP_OBJ_TRAMPOLINE_LEFT_ID					    = 36;
         final  byte MAP_OBJ_TRAMPOLINE_LEFT_EFFECT_ID				= 37;
         final  byte MAP_OBJ_TRAMPOLINE_RIGHT_ID					    = 38;
         final  byte MAP_OBJ_TRAMPOLINE_RIGHT_EFFECT_ID				= 39;

         final  byte MAP_OBJ_CONTROL_PANEL_ID						= 40;
         final  byte MAP_OBJ_CONTROL_PANEL_SFX_ID					= 41;
        final   byte MAP_OBJ_CHECKPOINT_SFX_ID = 42;
    }
    
    //Score table IDs
    public interface SCORETABLE_OBJECTS_IDS  {

         /**
          * Slots are 0 to 3, and MAX_SCORE_TABLE_OBJECTS equals their count, so it can serve as an
          * array length or an exclusive loop bound. Adding a slot means raising that count as
          * well.
          */
         final   byte SCORE_TABLE_SMALL_HEALTH	= 0;
         final   byte SCORE_TABLE_LARGE_HEALTH	= 1;
         final   byte SCORE_TABLE_SMALL_POINT = 2;
         final   byte SCORE_TABLE_LARGE_POINT = 3;
         final   byte MAX_SCORE_TABLE_OBJECTS = 4;
        }
    
    

    
    /**
     * Fields without a public modifier have package access, so only code in package Game can set
     * them. The semicolons after the class bodies are empty declarations and have no effect.
     */
    public static class struct_MapAnimationLayer 
    { 
         short LayerX; // Location of Image.
         short LayerY; // Location of Image.
         short IndexOfSpriteArray; // The POSITION of Image.
         boolean IsFlipped;
         byte BitmapIndex;
        
    };

	public static class struct_MapAnimationFrame
	{
         short NOFLayers; // Number of Layer in the Frame.
         short FrameWidth; // Width of Frame.
         short FrameHeight; // height of fram
         struct_MapAnimationLayer [] pMapAnimationLayer; // Pointer for Array of layers
         short FrameX;
         short FrameY;
        
    };

	public static class struct_MapAnimation
	{
         int    NOFFrames; // Number of frames in the animation.
         int    AnimationWidth; // Animation Width.
         int    AnimationHeight; // Animation height.
         struct_MapAnimationFrame[] pMapAnimationFrame; // pointer for the number of frames.
        
    };
    public static class struct_ClippingInfo
    {
         short x;
         short y;
         short dx;
         short dy;        
    };
    
 /**
  * Only current_frame and isActive are public, so code outside package Game can step or toggle a
  * layer entry but cannot touch its tile, animation or bitmap fields.
  */
 public static class struct_MapLayerInfo
    {
        short tile_Id;
        byte animId;
        int tileX;
        int tileY;
        byte bitMapIndex;
        public int current_frame;
        public boolean isActive;
        
    };
 
public static class struct_CGame_Laser
{
   int m_PosX;
        int m_PosY;        
        boolean Active;
        byte AnimationFrameNo;
        byte Facing;
        short Max_length;
        short delayCounter;
};
}
