/*
 * Fixed numbers for panning, timers, per-level object ids, the score board, cutscenes and the HUD,
 * plus two tables. gameMsgsDecisionArray holds 25 seven-byte rows grouped by level 1 to 7, with
 * columns and codes defined in GameConstants. For example, row {3,0,1,90,1,3,0} reads as level 3,
 * cutscene, END_OF_LEVEL, text 90, NOT_DISPLAYED, animation resource 3, decision 0. CutsceneImages
 * has one absolute resource path per level, at row level minus one. The fields are final, but the
 * cells of both arrays can still be changed at run time. Two values are derived from
 * StateCommonData.screen_Width.
 */
package Game;

import StateManager.StateCommonData;

public interface DeviceConstants 
{
    static final byte Y_OFFSET_FOR_BUTTONS = 0;
	
    /**
     * Tiles are square, 12 by 12.
     */
    static final short TILE_WIDTH = 12;
    static final short TILE_HEIGHT = 12; 
    
   static final int SUBMENU_RECT_OFFSET_ON_BOTH_SIDE = 15;
    
    static final byte PAN_SPEED      = 10;
    static final byte DYNAMIC_PAN_SPEED = 4;
    static final byte MAX_PAN_SPEED = 20;
    static final byte ACTIVE_PANNING_RECT_OFSSET_FROM_SCREEN_BOUNDARIES = 3;
    
     static final boolean d_setAskSoundScreenOnce = false;
    
    static final int PANNING_BUFFER_LIMIT = 5;
    static final int BOTTOM_VIEW_LIMIT = 100;
    static final short  MAP_PAN_SPEED_IN_BUFFER_MODE = 2;
    
    static final byte MAX_PLAYER_HORIZONTAL_MOVEMENT_IN_TRAMOLINE_JUMP = 6;
    /**
     * 8 * 1000 = 8000, the same thousand-scaled form as the level 7 popup timers below.
     */
    static final long MAX_INVINCIBLE_TIME = 8 * 1000;
    
    static final short OBJECT_LEVEL2_DOOR_CLOSED_1_ID = 97;
    static final short OBJECT_LEVEL2_WALL_RELATE_ENEMY_NO = 12;
    static final short OBJECT_LEVEL3_WALL_RELATE_ENEMY_NO = 0;
    static final short OBJECT_LEVEL3_DOOR_CLOSED_2_ID = 1;
    
    //level5
    static final short OBJECT_LEVEL5_WALL_RELATE_ENEMY_NO = 11;
    /**
     * Level 5 and level 6 use the same door ids, 4 and 9.
     */
    static final short OBJECT_LEVEL5_DOOR_CLOSED_1_ID = 4;
    static final short OBJECT_LEVEL5_DOOR_CLOSED_2_ID = 9;
   
    static final short OBJECT_LEVEL_5_LEVER_1_RED_INDICATOR_1_ID = 2;
    static final short OBJECT_LEVEL_5_LEVER_1_RED_INDICATOR_2_ID = 3;
    
    static final short OBJECT_LEVEL_5_LEVER_2_RED_INDICATOR_1_ID = 6;
    static final short OBJECT_LEVEL_5_LEVER_2_RED_INDICATOR_2_ID = 7;
    
    static final short OBJECT_DOOR_HORIZONTAL_DOOR_ID = 14;
    
    //level6
    static final short OBJECT_LEVEL6_DOOR_CLOSED_1_ID = 4;
    static final short OBJECT_LEVEL6_DOOR_CLOSED_2_ID = 9;
    
    static final short OBJECT_LEVEL6_LEVER_1_ROD_OFF_1_ID = 11;
    static final short OBJECT_LEVEL6_LEVER_1_ROD_OFF_2_ID = 1;
    
    static final short OBJECT_LEVEL_6_LEVER_1_RED_INDICATOR_1_ID = 12;
    static final short OBJECT_LEVEL_6_LEVER_1_RED_INDICATOR_2_ID = 13;
    
    static final short OBJECT_LEVEL_6_LEVER_2_RED_INDICATOR_1_ID = 2;
    static final short OBJECT_LEVEL_6_LEVER_2_RED_INDICATOR_2_ID = 3;
    
    static final short OBJECT_LEVEL_6_LEVER_3_RED_INDICATOR_1_ID = 6;
    static final short OBJECT_LEVEL_6_LEVER_3_RED_INDICATOR_2_ID = 7;
    
    //level7
     static final short OBJECT_LEVEL_7_LEVER_1_RED_INDICATOR_1_ID = 1;
    static final short OBJECT_LEVEL_7_LEVER_1_RED_INDICATOR_2_ID = 2;
    
    static final short OBJECT_LEVEL_7_LEVER_2_RED_INDICATOR_1_ID = 5;
    static final short OBJECT_LEVEL_7_LEVER_2_RED_INDICATOR_2_ID = 6;
    
    static final short OBJECT_LEVEL7_LEVER_1_ROD_OFF_1_ID = 3;
    static final short OBJECT_LEVEL7_LEVER_2_ROD_OFF_1_ID = 7;
    
    static final short OBJECT_LEVEL7_LEVER_1_BASE_OFF_1_ID = 0;
    static final short OBJECT_LEVEL7_LEVER_2_BASE_OFF_1_ID = 4;
    
    static final short OBJECT_LEVEL7_DOOR_CLOSED_1_ID = 8;
     static final short OBJECT_LEVEL7_DOOR_CLOSED_2_ID = 9;
    
    //level1
    static final short OBJECT_LEVEL1_FOUR_TUTORIAL = 3;
    static final short OBJECT_LEVEL1_SIX_TUTORIAL = 6;
    static final short OBJECT_LEVEL1_FIVE_WALL_TUTORIAL = 4;
    static final short OBJECT_LEVEL1_FIVE_ENEMY_TUTORIAL = 5;
    static final short OBJECT_LEVEL1_ONE_TUTORIAL = 0;
    static final short OBJECT_LEVEL1_TWO_TUTORIAL = 1;
    static final short OBJECT_LEVEL1_THREE_TUTORIAL = 2;
    static final short OBJECT_LEVEL1_5_RELATE_WALL = 7;
    static final short OBJECT_LEVEL1_5_RELATE_ENEMY_NO = 7;
    
    //---score board
    
    static final byte OBJECT_TYPE_ID_IN_SCORE_BOARD = 0;
    /**
     * With OBJECT_TYPE_ID_IN_SCORE_BOARD these are columns 0 to 2 of one score-board object
     * record. MAX_NO_OF_MAP_OBJECTS_PROPERIES is the count of those three columns.
     */
    static final byte OBJECT_VALUE_ID_IN_SCORE_BOARD = 1;
    static final byte OBJECT_TOTAL_SCORE_ID_IN_SCORE_BOARD = 2;
    static final byte MAX_NO_OF_SCORING_MAP_OBJECTS = 4;
    static final byte MAX_NO_OF_MAP_OBJECTS_PROPERIES = 3;
    
    static final byte LENGTH_OF_SHUUTER_IN_TILES = 6;
    
    /**
     * Bounds of one range of map positions, 22 to 32.
     */
    static final short MAP_POSITION_TO_APPEAR_FIVEANDONE_START = 22;
    static final short MAP_POSITION_TO_APPEAR_FIVEANDONE_END = 32;
    
    /**
     * 24 is also the index of the last row of gameMsgsDecisionArray, the level 7 cutscene row.
     */
    static final byte GHOSTFREAK_DIE_CUTSCENE_INDEX = 24;
    
    static final short MAP_POSITION_TO_DISAPPEAR_4AND6 = 8;
    
    // each row is indexed by the GameConstants message fields (LEVEL_INDEX .. ANIMATION_DECISION_INDEX)
     static byte[][] gameMsgsDecisionArray = {
        {1,0,0,89,1,1,0},
                
        {1,1,0,94,1,0,0},
        {1,1,0,95,1,1,0},
        
        {2,1,0,96,1,0,0},
        {2,1,0,97,1,1,0},
        {2,1,0,98,1,2,0},
        
        {3,1,0,99,1,0,0},
        {3,0,1,90,1,3,0},
        
        {4,1,0,100,1,0,0},
        {4,1,2,101,1,0,0},
        {4,1,2,102,1,1,0},
        {4,0,2,91,1,4,0},
        
        {5,1,0,103,1,1,0},
        {5,1,0,104,1,2,0},
        {5,1,0,105,1,1,0},
        {5,1,0,106,1,0,0},
        
       {6,1,0,107,1,1,0},
       {6,0,1,92,1,6,0},
        
        {7,1,0,108,1,1,0},
        {7,1,0,109,1,0,0},
        {7,1,0,110,1,1,0},
        
        {7,1,1,111,1,1,0},
        {7,1,1,112,1,0,0},
        {7,1,1,113,1,2,0},
        
        {7,0,1,93,1,7,0}
    };
    
        //!!!ABSOLUTE PATHS!!!
   String[][] CutsceneImages = {
       {"/cutscene_level01.png"},   //Level 1
       {""},                        //Level 2
       {""},                        //Level 3
       {"/cutscene_level04.png"},   //Level 4
       {""},                        //Level 5
       {"/cutscene_level06.png"},   //Level 6
        {"/cutscene_level07.png"}   //Level 7
   };
   
    /**
     * Interface fields declared without modifiers, like this one, are still public, static and
     * final.
     */
    long MAX_PLAYER_RELAX_TIME = 200 ;
    
    /**
     * 30 * 1000 and 60 * 1000 give 30000 and 60000; the second popup value is twice the first.
     */
    long SEVEN_LEVEL_POPUP_3_TIMER = 30 * 1000;
    long SEVEN_LEVEL_POPUP_4_TIMER = 60 * 1000;
    
    byte MAX_HURT_EFFECT_COUNTER = 5;
    
    //Cutscenescreen
    static final byte CUTSCENE_Y_OFFSET = 35;
    
    static final byte BORDER_THICKNESS_INDEX = 2;
    
    /**
     * This is nine tenths of the screen width, e.g. 240 - 240 / 10 = 216.
     */
    static final short CUTSCENE_TEXTRECT_WIDTH = (short)(StateCommonData.screen_Width - (StateCommonData.screen_Width/10));
		
    
    //HUD
    
    static final short HUD_W = 213;
    
    //HUD_LIFES_ICON
    static final short HUD_H = 27;
    /**
     * The lives icon starts where the HUD width ends, at 213.
     */
    static final short HUD_LIFES_ICON_X = HUD_W;
    static final short HUD_LIFES_ICON_Y = 6;
    static final short HUD_LIFES_ICON_W = 6;
    static final short HUD_LIFES_ICON_H = 6;
    
    //HUD BAR
    static final short HUD_LIFES_BAR_X = 72;
    static final short HUD_LIFES_BAR_Y = 4;
    static final short HUD_LIFES_BAR_W = 70;
    static final short HUD_LIFES_BAR_H = 3;
    
    static final byte HUD_NO_OF_LAYERS_IN_BAR = 3;
    
    static final short HUD_LIFES_ICON_X_ON_SCREEN = 31;
    static final short HUD_LIFES_ICON_Y_ON_SCREEN = 10;

    static final short HUD_HIGHSCORE_X_ON_SCREEN = 154;
    static final short HUD_HIGHSCORE_Y_ON_SCREEN = 5;
    
    /**
     * Computed once when the interface is initialized: a 240-wide screen puts the bar at 240 - 31
     * = 209, and later changes to screen_Width do not move it.
     */
    static final short HUD_WEREWOLF_BAR_X = (short)(StateCommonData.screen_Width - 31);
     static final short HUD_WEREWOLF_BAR_Y = 18;
    
    static final short HUD_TIME_MODE_PART_X = 51;
    static final short HUD_TIME_MODE_PART_Y = 13;
    
    static final short HUD_TIME_MODE_TIME_STRING_X = 59;
    static final short HUD_TIME_MODE_TIME_STRING_Y = 10;
    
    //---additional frame adding to reduce height cling climb jump
    static final byte CLING_CLIMB_JUMP_HEIGHT_OFFSET_FOR_HEATBLAST = 48;
    static final byte CLING_CLIMB_JUMP_HEIGHT_OFFSET_FOR_WILDMUTT = 60;
    
    /**
     * The general attack delay, 4000, is four times the melee delay of 1000.
     */
    static final long MAXMEELEATTACKELAYINSECONDS = 1000;
    static final long MAXATTACKDELAYINSECONDS = 4000;
    
    static final long MAX_WEREWOLF_STUNNED_TIME = 6000;
    static final long MAX_WEREWOLF_SHIELD_TIME = 1000;
    /**
     * The werewolf distance values rise from 30 for MELEE_ATTACK to 40 for IDLE to 100 for
     * PRO_ATTACK.
     */
    static final byte MAX_DISTANCE_WW_TO_IDLE = 40;
    static final byte MAX_DISTANCE_WW_TO_MELEE_ATTACK = 30;
    static final byte MAX_DISTANCE_WW_TO_PRO_ATTACK = 100;
    
     static final byte FRAME_TO_START_MEGAWATT_SHOOT = 7;
     static final byte FRAME_TO_START_ROBOT_SHOOT = 2;
    
    static final int MAX_SPAWN_TIME = 4000;
    static final byte MAX_MEGAWATT_HEALTH = 10;
    
}
