/*
 * Game-wide codes: script ids for map triggers, screen ids, per-level time-mode tables, colors,
 * and the column indices and cell codes of DeviceConstants.gameMsgsDecisionArray. The values are
 * plain numbers compared by equality, so groups reuse the same number; for example, 0 is NONE,
 * DEFAULT_VAL, DISPLAYED and MSG_CUTSCENE. A value only has meaning within its own group.
 */
package Game;

public interface GameConstants {

    public interface SCRIPT_INDEX {

        /**
         * Script ids run from 1 to 0x12. DPSInfo.updateHealth compares the player's script index
         * with EXIT_SCRIPT and applies no damage when they match.
         */
        static final byte FALL_DOWN_SCRIPT = 0x01;
        static final byte RIGHT_STOPPER_SCRIPT = 0x02;
        static final byte CLIMB_RIGHT_SCRIPT = 0x03;
        static final byte CLIMB_LEFT_SCRIPT = 0x04;
        static final byte CLING_CLIMB_RIGHT_SCRIPT = 0x05;
        static final byte CLING_CLIMB_LEFT_SCRIPT = 0x06;
        static final byte LEFT_STOPPER_SCRIPT = 0x07;
        static final byte CHECK_POINT_SCRIPT = 0x08;
        static final byte EXIT_SCRIPT = 0x09;
        static final byte TRAMPOLINE_CLIMB_RIGHT_SCRIPT = 0x0A;
        static final byte TRAMPOLINE_CLIMB_LEFT_SCRIPT = 0x0B;
        static final byte WWOLFSCRIPT_LEFT_JUMPUP_SHORT = 0x0C;
        static final byte WWOLFSCRIPT_RIGHT_JUMPUP_SHORT = 0x0D;
        static final byte WWOLFSCRIPT_LEFT_JUMPUP_LONG = 0x0E;
        static final byte WWOLFSCRIPT_RIGHT_JUMPUP_LONG = 0x0F;
        static final byte WWOLFSCRIPT_LEFT_JUMPDOWN = 0x10;
        static final byte WWOLFSCRIPT_RIGHT_JUMPDOWN = 0x11;
        static final byte WWOLF_DECISION_SCRIPT = 0x12;
        
    }

    public interface GameIndex {

        static final byte INGAME_SCREEN = 0x00;
        static final byte INSTRUCTIONS_SCREEN = 0x01;
        static final byte TRANSITION_SCREEN = 0x02;
        static final byte CUTSCENE_SCREEN = 0x03;
        static final byte WINGAME_SCREEN = 0x04;
        static final byte GAME_CONFIRM_SCREENS = 0x05;
        static final byte LEVEL_SELECTION_SCREEN = 0x06;
    }
    static final byte MAX_PLAYER_LIFE = 2;

    //Time mode Scores
    static final short LEVEL1_TIME_ATTACK_INTERVAL = 85;
    static final short LEVEL2_TIME_ATTACK_INTERVAL = 160;
    static final short LEVEL3_TIME_ATTACK_INTERVAL = 170;
    static final short LEVEL4_TIME_ATTACK_INTERVAL = 130;
    static final short LEVEL5_TIME_ATTACK_INTERVAL = 180;
    static final short LEVEL6_TIME_ATTACK_INTERVAL = 200;
    static final short LEVEL7_TIME_ATTACK_INTERVAL = 200;

    /**
     * Indexed by level minus one: level 4 reads TimeModeScores[3] = 13500 and
     * TimeModeLevelLifes[3] = 2.
     */
    static final short TimeModeScores[] = {
        8000, 14500, 16000, 13500, 14000, 20000, 10500
    };

    /**
     * Level 6, index 5, is the only entry with 0 lives.
     */
    static final byte TimeModeLevelLifes[] = {2, 2, 2, 2, 2, 0, 2};

    //COLORS
    static final int BLACK_COLOR = 0x000000;
    static final int SUBMENU_OUTER_RECT_COLOR = 0xACCC00;
    static final int CUTSCENE_GREEN_FLASH_EFFECT_COLOR = 0x4ADE21;
    static final int CUTSCENE_GRAY_COLORED_RECT_COLOR = 0x3B3B43;
    static final int GREEN_COLOR = 0x00FF00;
    static final int POPUP_OUTER_RECT_COLOR = 0x73C904;
    static final int SCOREBOARD_OUTER_RECT_COLOR = 0x24A72D;
    static final int SCOREBOARD_MIDDLE_RECT_COLOR = 0x49F904;
    static final int ALERT_MESSAGE_RECT_COLOR = 0x009900;
    static final int HUD_HEALTH_BAR_UPPER_RECT_COLOR = 0xFF5555;
    static final int HUD_HEALTH_BAR_MIDDLE_RECT_COLOR = 0xFF0000;
    static final int HUD_HEALTH_BAR_LOWER_RECT_COLOR = 0xEE0909;
    static final int HURT_EFFECT_RED_COLOR = 0xFF0000;

    /**
     * Same value as GREEN_COLOR.
     */
    static final int TILE_BOUND_DATA = 0x00FF00;

    static final byte mAlertIncOffset = 24;

    static final byte FRAME_TO_START_FIRST_FIREBALL = 3;
    static final byte FRAME_TO_START_SECOND_FIREBALL = 1;
    static final byte FRAME_TO_START_THIRD_FIREBALL = 2;

    static final byte FRAME_TO_CHECK_SMALL_MELEE_ATTACK = 3;
    static final byte FRAME_TO_CHECK_COMBO_MELEE_ATTACK = 1;

    //pop/cutscene
    static final byte MSG_CUTSCENE = 0x00;
    /**
     * Codes for the MESSAGE_TYPE column. In gameMsgsDecisionArray, the rows with 0 carry text
     * indices 89 to 93 and the rows with 1 carry 94 to 113.
     */
    static final byte MSG_POPUP = 0x01;

    /**
     * Codes for the STATUS_OF_LEVEL column; the table itself uses only 0, 1 and 2.
     */
    static final byte BEGINNING_OF_LEVEL = 0x00;
    static final byte END_OF_LEVEL = 0x01;
    static final byte PRE_END_OF_LEVEL = 0x02;
    static final byte ENEMY_STUNNED_STATUS = 0x03;
    static final byte LEVER_ALERT_STATUS = 0x04;

    //bonus index
    static final byte HEALTH_BONUS_INDEX = 0x00;
    static final byte POINT_BONUS_INDEX = 0x01;
    static final byte ENEMY_BONUS_INDEX = 0x02;

    //animation
    static final byte PLAY_ONCE = 0x00;
    static final byte PLAY_INFINITY = 0x01;

    static final byte NONE = 0x00;

    //message display status
    static final byte DISPLAYED = 0x00;
    /**
     * Codes for the STATUS_OF_MESSAGE column; every row of the table holds 1, NOT_DISPLAYED.
     */
    static final byte NOT_DISPLAYED = 0x01;

    /**
     * Narrator codes 0 to 3.
     */
    static final byte NAR_BEN = 0x00;
    static final byte NAR_MAX = 0x01;
    static final byte NAR_GWEN = 0x02;
    static final byte NAR_GHOST = 0x03;

    /**
     * Column positions 0 to 6 in each seven-byte row of gameMsgsDecisionArray. For example, row
     * {4,1,2,101,1,0,0} reads as level 4, popup, PRE_END_OF_LEVEL, text 101, NOT_DISPLAYED,
     * animation resource 0, decision 0.
     */
    static final byte LEVEL_INDEX = 0x00;
    static final byte MESSAGE_TYPE = 0x01;
    static final byte STATUS_OF_LEVEL = 0x02;
    static final byte TEXT_INDEX = 0x03;
    static final byte STATUS_OF_MESSAGE = 0x04;
    static final byte ANI_RESOURCE_INDEX = 0x05;
    static final byte ANIMATION_DECISION_INDEX = 0x06;

    /**
     * These match the LEVEL_INDEX column values 1 to 7. TimeModeScores, TimeModeLevelLifes and
     * CutsceneImages start at 0, so indexing them needs the level minus one.
     */
    static final byte LEVEL_ONE = 0x01;
    static final byte LEVEL_TWO = 0x02;
    static final byte LEVEL_THREE = 0x03;
    static final byte LEVEL_FOUR = 0x04;
    static final byte LEVEL_FIVE = 0x05;
    static final byte LEVEL_SIX = 0x06;
    static final byte LEVEL_SEVEN = 0x07;

    static final byte NO_OF_FIREBALLS = 3;

    static final byte DEFAULT_VAL = 0x00;

    /**
     * Start cell per level. Levels 2 and 6 define only a row with no column, and a level 8 pair is
     * also present.
     */
    static final byte LEVEL1_START_COL = 4;
    static final byte LEVEL1_START_ROW = 39;

    static final byte LEVEL2_START_ROW = 29;

    static final byte LEVEL3_START_ROW = 18;
    static final byte LEVEL3_START_COL = 2;

    static final byte LEVEL4_START_ROW = 39;
    static final byte LEVEL4_START_COL = 2;

    static final byte LEVEL5_START_ROW = 19;
    static final byte LEVEL5_START_COL = 3;
 
    static final byte LEVEL6_START_ROW = 59;

    static final byte LEVEL7_START_ROW = 8;
    static final byte LEVEL7_START_COL = 5;
    
    static final byte LEVEL8_START_ROW = 10;
    static final byte LEVEL8_START_COL = 19;

   
    static final byte DEBUG_RECTANGLE_SIZE = 60;

    //for decision making of particular attack status
    static final byte FOURANDSIX = 0x00;
    static final byte FIVE_WALL = 0x01;
    static final byte TWOANDTHREE = 0x02;
    static final byte FIVE_ENEMY = 0x03;
    static final byte ONE_CLING = 0x04;
    

}
