package Game;

import Project.Phone;

/** Test helper: the running level's hero and the closing of its opening messages. */
public class Level {

    public static Character.Struct_Character hero(BenGame game) {
        return game.mBen.struct_Player;
    }

    static boolean startMessagesPending() {
        for (int i = 0; i < DeviceConstants.gameMsgsDecisionArray.length; i++) {
            byte[] row = DeviceConstants.gameMsgsDecisionArray[i];
            if (row[0] == BenGame.mCurrentLevel && row[2] == 0 && row[4] == 1) {
                return true;
            }
        }
        return false;
    }

    /** Starts the level from the menu and closes its cutscene and popups with select. */
    public static BenGame play(int level) throws Exception {
        final BenGame game = Phone.playLevel(level);
        long end = System.currentTimeMillis() + 30000;
        while (!(BenGame.gameState == 0 && !game.mIsPopupOn && hero(game).state != 0 && !startMessagesPending())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out closing the level's messages");
            }
            if (BenGame.gameState == 3 || game.mIsPopupOn) {
                Phone.press(-5);
            } else {
                Thread.sleep(50);
            }
        }
        return game;
    }
}
