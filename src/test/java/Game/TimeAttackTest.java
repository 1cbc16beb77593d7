package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Project.Phone;
import Project.Prefs;
import StateManager.StateCommonData;

import org.junit.Test;

/**
 * Time attack: finishing a level in point attack unlocks it; each level opens with its intro alert,
 * the HUD counts its time limit down, and the exit fails the mission under the level's target score.
 */
public class TimeAttackTest {

    /** From the main menu through Play and Time Attack into the level the level select opens on. */
    static BenGame timeAttack() throws Exception {
        Phone.press(-5);                                // Play
        Phone.press(-2);
        Phone.press(-5);                                // Time Attack
        assertEquals(0, StateCommonData.mGameMode);
        Phone.press(-5);
        Phone.waitForState(Phone.start(), 7);
        return (BenGame) Phone.activeState();
    }

    @Test
    public void unlockIntroTimeLimitFailAndPass() throws Exception {
        BenGame game = Level.play(2);
        Prefs prefs = game.pCommonData.mPrefs;
        prefs.Max_LevelUnLocked = 2;                    // as finishing level 1 leaves it
        prefs.AttackmodeUnLocked = false;
        prefs.Max_AttackLevelUnLocked = 0;
        Level.walkToExit(game);
        DeathTest.waitForAlert(59);
        assertTrue(game.mIsTimerModeUnlockAlertOn);     // the alert tells of the unlock
        assertTrue(prefs.AttackmodeUnLocked);
        assertEquals(2, prefs.Max_AttackLevelUnLocked);
        DeathTest.closeAlert();
        Phone.waitFor("the score board", () -> BenGame.mIsScoreBoardDisplayed);
        Phone.press(-5);
        Phone.mainMenu();

        game = timeAttack();
        assertEquals(2, BenGame.mCurrentLevel);
        DeathTest.waitForAlert(67);                     // Time Attack Level 2
        DeathTest.closeAlert();
        final StateCommonData data = game.pCommonData;
        Phone.waitFor("the clock", () -> data.TimeElapsed > 0);
        long left = data.TimeElapsed;
        assertTrue(left <= 160 * 1000);
        Phone.frames(10);
        assertTrue(data.TimeElapsed < left);

        Level.walkToExit(game);                         // with no points
        DeathTest.waitForAlert(65);                     // Mission failed
        DeathTest.closeAlert();
        Phone.waitFor("the retry question", () -> BenGame.gameState == 5 && StateCommonData.mTextIndex == 14);
        Phone.press(-6);
        DeathTest.waitForAlert(67);
        DeathTest.closeAlert();

        MapObject.levelScore = GameConstants.TimeModeScores[1];     // as the level's coins leave it
        Level.walkToExit(game);
        DeathTest.waitForAlert(59);
        DeathTest.closeAlert();
        Phone.waitFor("the level select", () -> BenGame.gameState == 6);
        assertFalse(BenGame.mIsScoreBoardDisplayed);
        assertEquals(1, data.mSelectedMeuIndex);       // level 2 is the last one unlocked
        Phone.mainMenu();
    }

    @Test
    public void runningOutOfTimeFailsTheMission() throws Exception {
        Phone.mainMenu();
        Prefs prefs = Prefs.getInstance();
        prefs.AttackmodeUnLocked = true;
        prefs.Max_AttackLevelUnLocked = 1;
        final BenGame game = timeAttack();
        DeathTest.waitForAlert(66);
        DeathTest.closeAlert();
        Phone.onEventThread(() -> game.pCommonData.TimeDuration1 = 85 * 1000 - 300);     // 0:00 on the clock
        DeathTest.waitForAlert(65);
        assertEquals(0, game.pCommonData.TimeElapsed);
        DeathTest.closeAlert();
        Phone.waitFor("the retry question", () -> BenGame.gameState == 5 && StateCommonData.mTextIndex == 14);
        Phone.press(-7);                                // No: the menu
        Phone.waitForState(Phone.start(), 6);
    }
}
