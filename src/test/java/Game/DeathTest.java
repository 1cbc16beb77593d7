package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Project.Phone;
import StateManager.StateCommonData;

import org.junit.Test;

/**
 * A hero who dies with lives left starts the level again with the lives alert; without lives the
 * game-over alert leads to the retry question, where Yes restarts the level and No goes to the menu.
 */
public class DeathTest {

    static void waitForAlert(final int text) throws InterruptedException {
        Phone.waitFor("alert " + text, new Phone.Condition() {
            public boolean holds() {
                return BenGame.mIsAlertOn && StateCommonData.mTextIndex == text;
            }
        });
    }

    static void closeAlert() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; BenGame.mIsAlertOn; Phone.press(-5)) {
            assertTrue("the alert stays", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void respawnGameOverRetryAndQuit() throws Exception {
        final BenGame game = Level.play(1);
        final Character.Struct_Character hero = Level.hero(game);
        Level.place(game, 264 - 26, 39);                // just short of the hazard
        Level.setHealth(game, 20);
        Phone.press(-4);                                // steps on it
        waitForAlert(63);                               // lives alert
        assertEquals(1, BenGame.getPlayerLifes());
        assertEquals(48, hero.CurrentAnimFrameRect.x);  // back at the level start
        assertEquals(100, Level.health(game));
        closeAlert();

        BenGame.setPlayerLifes((byte) 0);
        Level.setHealth(game, 0);
        waitForAlert(50);                               // game over
        closeAlert();
        Phone.waitFor("the retry question", new Phone.Condition() {
            public boolean holds() {
                return BenGame.gameState == 5 && StateCommonData.mTextIndex == 14;
            }
        });
        Phone.press(-6);                                // Yes: the level again
        Phone.waitFor("the level again", new Phone.Condition() {
            public boolean holds() {
                return BenGame.gameState == 0 && BenGame.getPlayerLifes() == 2;
            }
        });
        Level.closeMessages(game);
        assertEquals(48, hero.CurrentAnimFrameRect.x);
        assertEquals(100, Level.health(game));

        BenGame.setPlayerLifes((byte) 0);
        Level.setHealth(game, 0);
        waitForAlert(50);
        closeAlert();
        Phone.waitFor("the retry question", new Phone.Condition() {
            public boolean holds() {
                return BenGame.gameState == 5 && StateCommonData.mTextIndex == 14;
            }
        });
        Phone.press(-7);                                // No: the menu
        Phone.waitForState(Phone.start(), 6);
    }
}
