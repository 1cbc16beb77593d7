/*
 * Defines the shared constants and the data record for enemies. It holds animation state numbers
 * for each enemy kind, AI type and behaviour codes, score values, and delay counts and indices,
 * plus struct_Game_Enemy, which holds one enemy's frame rectangles, state, facing and health. The
 * werewolf, ghostfreak and common state sets each restart at 0, so a state byte only has meaning
 * together with the set its enemy uses. Interface fields are implicitly public static final, so
 * implementing classes reach them unqualified.
 */
package Game;

  public interface Interface_Enemy
  {
    // Game Flow Sequence
        
        byte STATE_WEREWOLF_IDLE=0;
        /**
         * Werewolf states run 0 to 16 without gaps: walk transitions, then the jump phases, then
         * attack, hurt, stun and death.
         */
        byte STATE_WEREWOLF_IDLE_TO_STARTWALK=1;
        byte STATE_WEREWOLF_STARTWALK=2;
        byte STATE_WEREWOLF_ENDWALK=3;
        byte STATE_WEREWOLF_STARTWALK_TO_IDLE=4;
        byte STATE_WEREWOLF_ENDWALK_TO_IDLE=5;
        byte STATE_WEREWOLF_JUMPSTART=6;
        byte STATE_WEREWOLF_JUMPUP_SHORT=7;
        byte STATE_WEREWOLF_JUMPUP_LONG=8;
        byte STATE_WEREWOLF_JUMP_END=9;
        byte STATE_WEREWOLF_FALL=10;
        byte STATE_WEREWOLF_JUMPDOWN=11;
        byte STATE_WEREWOLF_ATTACK_PUNCH=12;
        byte STATE_WEREWOLF_PROJECTILE_ATTACK=13;
        byte STATE_WEREWOLF_HURT=14;
        byte STATE_WEREWOLF_STUNNED=15;
        byte STATE_WEREWOLF_DIE=16;
        
        
        /**
         * Ghostfreak states reuse the values 0 to 6 that the werewolf and common sets also use for
         * different meanings.
         */
        byte STATE_GHOSTFREAK_IDLE=0;
        byte STATE_GHOSTFREAK_MOMENT=1;
        byte STATE_GHOSTFREAK_DISAPPEAR=2;
        byte STATE_GHOSTFREAK_APPEAR=3;
        byte STATE_GHOSTFREAK_HURT=4;
        byte STATE_GHOSTFREAK_SWITCH_OFF=5;
        byte STATE_GHOSTFREAK_ATTACK=6;
        
       //_________common for all ___________//
            
        byte STATE_ENEMY_IDLE=0;
        /**
         * Walk states 1 to 5 and run states 6 to 10 follow the same pattern: idle-to-move, start,
         * end, start-to-idle and end-to-idle. Hurt, collide attack, die and shoot follow at 11 to
         * 14.
         */
        byte STATE_ENEMY_IDLE_TO_WALK=1;
        byte STATE_ENEMY_START_WALK=2;
        byte STATE_ENEMY_END_WALK=3;
        byte STATE_ENEMY_START_WALK_TO_IDLE=4;
        byte STATE_ENEMY_END_WALK_TO_IDLE=5;
     
        byte STATE_ENEMY_IDLE_TO_RUN=6;
        byte STATE_ENEMY_START_RUN=7;
        byte STATE_ENEMY_END_RUN=8;
        byte STATE_ENEMY_START_RUN_TO_IDLE=9;
        byte STATE_ENEMY_END_RUN_TO_IDLE=10;
      
    
        byte STATE_ENEMY_HURT=11;
        byte STATE_ENEMY_COLLIDE_ATTACK=12;
        byte STATE_ENEMY_DIE=13;
        byte STATE_ENEMY_SHOOT_ATTACK=14;
    
        
          
    // Game Flow Sequence ends         

    class struct_Game_Enemy
    {
        Rectangle eCurrentFrameRect;                   // Frame Rectangle
        byte bType;
        byte bBehaviour;
        byte state;
        byte nextState;
        boolean bFlipped;                               // true-> flipped
        byte iCharFrameNumber;		                   // which frame is being displayed
        boolean bDied;                                  // true->dead
        byte Health;				        	   // Health
        Rectangle rangeRect;			         	   // Preferred Running Range 
        boolean Active;                                 // true->active
        Rectangle eNextFrameRect;
        long[] DelayTime;
        boolean isdiedbyFriend;
        int attackDelayCounter ; 
        boolean mBlockSentryBehaviour;
        /**
         * Allocates only the three rectangles. DelayTime stays null and every other field starts
         * at the Java default of 0 or false, so state begins at 0, the idle value in all three
         * state sets.
         */
        struct_Game_Enemy()
        {
            eCurrentFrameRect   = new Rectangle();
            rangeRect           = new Rectangle();
            eNextFrameRect      = new Rectangle();
        
        } 
    }
    
    interface AIs
    {
        /**
         * The codes run 0 to 7 without gaps, so MAX_AI_TYPES (8) can size a table indexed by them.
         */
        int AI_MEGAWATT     = 0x00;
        int AI_FLYING_DRONE = 0x01;
        int AI_ROBOT        = 0x02;
        int AI_HUMANOID     = 0x03;
        int AI_BULL         = 0x04;
        int AI_CROW         = 0x05;
        int AI_WEREWOLF     = 0x06;
        int AI_GHOSTFREAK   = 0x07;
        int MAX_AI_TYPES    = 8;
    } 
    
    interface AIBEHAVIOURS
    {
        /**
         * The codes run 0 to 5 without gaps, so MAX_AI_BEHAVIOURS (6) can size a table indexed by
         * them.
         */
        int PATROL              = 0x00;
        int SENTRY              = 0x01;
        int PATROL_SHOOT        = 0x02;
        int SENTRY_SHOOT        = 0x03;
        int PATROL_ATTACK       = 0x04;
        int SENRTY_ATTACK       = 0x05;
        
        int MAX_AI_BEHAVIOURS   = 6;
    }    
    
    interface AI_POINTS
    {
        /**
         * Score values by enemy kind and behaviour; werewolf, ghostfreak and robot sentry-shoot
         * all give 750.
         */
        int MEGAWATT_PONITS_PATROL          = 250;
        int MEGAWATT_PONITS_SENTRY          = 350;
        int MEGAWATT_PONITS_PATROL_SHOOT    = 450;
        int MEGAWATT_PONITS_SENTRY_SHOOT    = 500;
        int ROBOT_PONITS_PATROL             = 400;
        int ROBOT_PONITS_SENTRY             = 550;
        int ROBOT_PONITS_PATROL_SHOOT       = 650;
        int ROBOT_PONITS_SENTRY_SHOOT       = 750;
        int WAREWOLF_POINTS                 = 750;
        int GHOSTFREAK_POINTS       	    = 750;
    } 
    
    
    /**
     * Counts of 1 and 2. ATTACK_DELAY (0) is a valid index into an array of either length, while
     * HURT_DELAY (1) is only valid in one of length 2.
     */
    byte MEGAWATT_DELAY_OBJECTS                 = 1;
    byte WEREWOLF_GHOSTFREAK_DELAY_OBJECTS      = 2;
    
    byte ATTACK_DELAY                           = 0;
    byte HURT_DELAY                             = 1;
  }
