/*
 * Starts level 1 and checks the shared state after each key press: the cutscene screen with text
 * 89, one step of scrolling down and back, then Next into popups 94 and 95 with their right soft
 * keys. A restart must show popup 94 again, and Skip must close it along with the rest of the
 * chain. The scroll position is private, so it is read by reflection.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Localisation.TextComponent;
import Project.Phone;
import StateManager.StateCommonData;

import org.junit.Test;

/**
 * Level 1 opens with a cutscene and two narrator popups: Next goes on, up and down scroll the text,
 * and Skip closes every popup of the chain.
 */
public class CutsceneTest {

    static int lineScroll(BenGame game) throws Exception {
        // The field is private, so setAccessible is needed before it can be read; getInt reads it
        // from the shared TextComponent.
        java.lang.reflect.Field f = TextComponent.class.getDeclaredField("lineScroll");
        f.setAccessible(true);
        return f.getInt(game.pCommonData.mTextComponent);
    }

    @Test
    public void nextSkipAndScrolling() throws Exception {
        final BenGame game = Phone.playLevel(1);
        assertEquals(3, BenGame.gameState);             // the cutscene screen
        assertEquals(89, StateCommonData.mTextIndex);
        assertEquals(9, StateCommonData.mLeftSoftKey);  // Next
        Phone.press(-2);
        assertEquals(1, lineScroll(game));
        Phone.press(-1);
        assertEquals(0, lineScroll(game));

        Phone.press(-5);                                // Next: back to the level
        Phone.waitFor("the first popup", new Phone.Condition() {
            public boolean holds() {
                return game.mIsPopupOn;
            }
        });
        assertEquals(0, BenGame.gameState);
        assertEquals(94, StateCommonData.mTextIndex);
        assertEquals(6, StateCommonData.mRightSoftKey); // Skip, as another popup follows
        Phone.press(-2);
        assertEquals(1, lineScroll(game));
        Phone.press(-5);                                // Next
        Phone.waitFor("the second popup", new Phone.Condition() {
            public boolean holds() {
                // Testing mIsPopupOn alone could match popup 94 while it is still showing, so the
                // text index must also have moved on to 95.
                return game.mIsPopupOn && StateCommonData.mTextIndex == 95;
            }
        });
        // The last popup of the chain shows 10 instead of the 6 that popup 94 showed.
        assertEquals(10, StateCommonData.mRightSoftKey);
        Phone.press(-5);
        // A few frames run before the check, so the close has been processed.
        Phone.frames(3);
        assertFalse(game.mIsPopupOn);

        Phone.press(-6);                                // Restart shows the popups again
        Phone.press(-2);
        Phone.press(-5);
        Phone.press(-6);
        Phone.waitFor("the first popup again", new Phone.Condition() {
            public boolean holds() {
                return game.mIsPopupOn && StateCommonData.mTextIndex == 94;
            }
        });
        Phone.press(-7);                                // Skip
        Phone.frames(5);
        assertFalse(game.mIsPopupOn);
        // Skip must leave no row of the current level's message table with column 2 equal to 0 and
        // column 4 equal to 1.
        assertTrue(!Level.startMessagesPending());
    }
}
