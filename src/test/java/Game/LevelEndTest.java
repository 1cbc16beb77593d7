/*
 * Runs levels to their end through the Level, DeathTest and Phone helpers: walk onto the exit,
 * wait for alert 59, close it, wait for the score board, then press on to the level select, the
 * menu or the final alerts. Several tests set Prefs fields first, so the unlock and best-score
 * results they check follow from known starting values. One test builds a new Prefs on the event
 * thread to read back what was saved. Game state such as MapObject.levelScore is static, so each
 * test starts its level afresh through Level.play.
 */
package Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Project.Phone;
import Project.Prefs;
import StateManager.StateCommonData;

import org.junit.Test;

/**
 * The end of a level: the exit, the "Level complete" alert and the score board; the progress saved
 * and the high-score alert; the level select that follows; and the end of level 7, which wins.
 */
public class LevelEndTest {

    static void waitForScoreBoard() throws InterruptedException {
        Phone.waitFor("the score board", new Phone.Condition() {
            public boolean holds() {
                return BenGame.mIsScoreBoardDisplayed;
            }
        });
    }

    static void waitForLevelSelect() throws InterruptedException {
        Phone.waitFor("the level select", new Phone.Condition() {
            public boolean holds() {
                return BenGame.gameState == 6;
            }
        });
    }

    /** Walks to the exit, closes "Level complete" and the score board, and waits for the level select. */
    static void finishToLevelSelect(BenGame game) throws InterruptedException {
        // The steps must run in this order: the score board appears only after the "Level
        // complete" alert is closed, and select on the board leads to the level select.
        Level.walkToExit(game);
        DeathTest.waitForAlert(59);
        DeathTest.closeAlert();
        waitForScoreBoard();
        Phone.press(-5);
        waitForLevelSelect();
    }

    @Test
    public void exitCompletesTheLevelWithItsScoreBoard() throws Exception {
        final BenGame game = Level.play(1);
        Level.place(game, 180, 39);                     // past the breakable wall
        Level.walkToHighLedge(game);                    // health and big health at full health, the 1-up at full lives

        Level.shootFirstPatrol(game);
        Level.place(game, 548, 39);                     // under the big coin at jump height
        Phone.press(-1);
        Level.idle(game);
        // Worked total: the three pickups add 500 + 1000 + 1000, the patrol adds 250 and the big
        // coin adds 1000, giving 3750.
        assertEquals(500 + 1000 + 1000 + 250 + 1000, MapObject.levelScore);

        Level.walkToExit(game);
        DeathTest.waitForAlert(59);                     // Level complete
        // The level status is checked while alert 59 is still showing.
        assertEquals(2, BenGame.mStatusOfLevel);
        DeathTest.closeAlert();
        waitForScoreBoard();
        // The board groups the same 3750 into three entries: 2500 for the pickups, 1000 for the
        // big coin and 250 for the patrol.
        assertArrayEquals(new short[] {500 + 1000 + 1000, 1000, 250}, game.mScoreTableScoreArray);
        assertEquals(3750, MapObject.levelScore);      // the total
        Phone.press(-5);
        assertFalse(BenGame.mIsScoreBoardDisplayed);
    }

    @Test
    public void progressIsSavedAndABeatenBestShowsTheHighScoreAlert() throws Exception {
        final BenGame game = Level.play(1);
        final Prefs prefs = game.pCommonData.mPrefs;
        prefs.reset();                                  // a new player on the first level
        Phone.hold(-4, 2500);                           // two coins and a big coin
        Level.idle(game);
        Level.walkToExit(game);
        DeathTest.waitForAlert(59);
        // Finishing level 1 has already raised the unlocked and current level to 2 and stored 1100
        // in index 0, the first level's entry, while the alert is up.
        assertEquals(2, prefs.Max_LevelUnLocked);
        assertEquals(2, prefs.currentLevel);
        assertEquals(1100, prefs.levelScores[0]);

        // A one-element array lets the lambda pass the new Prefs back, since a lambda can capture
        // only effectively final locals.
        final Prefs[] stored = new Prefs[1];            // what the record store now holds
        Phone.onEventThread(() -> {
            try {
                // Building a Prefs here reads the record store again, so matching values show that
                // the progress was saved before the alert closed.
                stored[0] = new Prefs(null);
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so a failed read is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        assertEquals(2, stored[0].Max_LevelUnLocked);
        assertEquals(2, stored[0].currentLevel);
        assertEquals(1100, stored[0].levelScores[0]);

        DeathTest.closeAlert();
        waitForScoreBoard();
        Phone.press(-5);
        // Alert 52 appears only after the score board has been closed and before the level select.
        DeathTest.waitForAlert(52);                     // High score achieved
        DeathTest.closeAlert();
        waitForLevelSelect();
        // The menu index is zero-based, so index 1 is level 2.
        assertEquals(1, game.pCommonData.mSelectedMeuIndex);   // level 2 is offered
    }

    @Test
    public void levelSelectLoadsTheChosenLevelOrGoesToTheMenu() throws Exception {
        BenGame game = Level.play(2);
        // With the limit raised to 4, the select offers levels 1 to 4 as indexes 0 to 3.
        game.pCommonData.mPrefs.Max_LevelUnLocked = 4;
        finishToLevelSelect(game);
        // After level 2 the select starts on index 2, which is level 3.
        assertEquals(2, game.pCommonData.mSelectedMeuIndex);   // the next level
        for (int i = 0; i < 3; i++) {
            // Three presses from index 2 would go past the end, but the index stops at 3.
            Phone.press(-4);
        }
        assertEquals(3, game.pCommonData.mSelectedMeuIndex);   // up to the last unlocked one
        for (int i = 0; i < 4; i++) {
            // Four presses from index 3 would pass below 0, and the index stops at 0.
            Phone.press(-3);
        }
        assertEquals(0, game.pCommonData.mSelectedMeuIndex);
        Phone.press(-5);                                // level 1
        Phone.waitFor("level 1", new Phone.Condition() {
            public boolean holds() {
                // Loading a level starts on the cutscene screen, which is game state 3.
                return BenGame.mCurrentLevel == 1 && BenGame.gameState == 3;
            }
        });
        Level.closeMessages(game);
        assertEquals(48, Level.hero(game).CurrentAnimFrameRect.x);
        // The new level starts from the level's start position with a score of 0.
        assertEquals(0, MapObject.levelScore);

        finishToLevelSelect(game);
        Phone.press(-7);                                // Menu
        Phone.waitForState(Phone.start(), 6);
        // Going through Menu leaves the menu on its first screen.
        assertEquals(0, game.pCommonData.mMenuState);
    }

    @Test
    public void aBestNotBeatenIsKeptWithoutTheAlert() throws Exception {
        BenGame game = Level.play(2);
        Prefs prefs = game.pCommonData.mPrefs;
        // Every limit is already above what finishing level 2 would set, and levelScores[1], level
        // 2's entry, holds a best that the run does not beat, so all of them must stay as they
        // are.
        prefs.Max_LevelUnLocked = 5;
        prefs.levelScores[1] = 5000;
        prefs.AttackmodeUnLocked = true;
        prefs.Max_AttackLevelUnLocked = 5;
        Level.walkToExit(game);
        DeathTest.waitForAlert(59);
        assertFalse(game.mIsTimerModeUnlockAlertOn);    // time attack had this level already
        assertEquals(5, prefs.Max_AttackLevelUnLocked);
        assertEquals(5, prefs.Max_LevelUnLocked);
        assertEquals(5000, prefs.levelScores[1]);
        DeathTest.closeAlert();
        waitForScoreBoard();
        Phone.press(-5);
        // Without a new best, no alert comes between the score board and the level select.
        assertFalse(BenGame.mIsAlertOn);
        waitForLevelSelect();
    }

    @Test
    public void lastLevelEndsWithItsCutsceneYouWinAndTheHighScores() throws Exception {
        final BenGame game = Level.play(7);
        final Prefs prefs = game.pCommonData.mPrefs;
        // A best of 0 means any positive run beats it, and an attack limit of 1 means a rise to 7
        // can only come from finishing this level.
        prefs.levelScores[6] = 0;
        prefs.Max_AttackLevelUnLocked = 1;
        Level.place(game, 128, 8);
        Phone.hold(-4, 1000);                           // coins and the health at full health
        Level.idle(game);
        int score = MapObject.levelScore;
        assertTrue(score > 0);

        Level.walkToExit(game);
        for (final int text : new int[] {111, 112, 113}) {
            Phone.waitFor("popup " + text, new Phone.Condition() {
                public boolean holds() {
                    return game.mIsPopupOn && StateCommonData.mTextIndex == text;
                }
            });
            // The right soft key shows 6 while more popups follow, and 10 on the last one.
            assertEquals(text == 113 ? 10 : 6, StateCommonData.mRightSoftKey); // Skip while more follow
            Phone.press(-5);
        }
        Phone.waitFor("the last cutscene", new Phone.Condition() {
            public boolean holds() {
                return BenGame.gameState == 3 && StateCommonData.mTextIndex == 93;
            }
        });
        Phone.press(-5);
        waitForScoreBoard();
        assertEquals(7, prefs.Max_AttackLevelUnLocked);
        assertEquals(score, prefs.levelScores[6]);
        Phone.press(-5);
        DeathTest.waitForAlert(52);
        // closeAlert presses until no alert is on at all, which would also close the next alert,
        // so this loop stops as soon as the text leaves 52.
        for (long end = System.currentTimeMillis() + 10000; StateCommonData.mTextIndex == 52; Phone.press(-5)) {
            assertTrue("the alert stays", System.currentTimeMillis() < end);
        }
        DeathTest.waitForAlert(51);                     // You win
        DeathTest.closeAlert();
        Phone.waitForState(Phone.start(), 6);
        // The win leads to menu state 1, and -7 returns the menu to state 0.
        assertEquals(1, game.pCommonData.mMenuState);  // the high scores
        Phone.press(-7);
        assertEquals(0, game.pCommonData.mMenuState);
    }
}
