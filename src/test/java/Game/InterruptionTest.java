package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/** An interruption in a level (hideNotify, then showNotify) brings the game back paused. */
public class InterruptionTest {

    @Test
    public void interruptionPausesTheLevel() throws Exception {
        BenGame game = Level.play(1);
        Character.Struct_Character hero = Level.hero(game);
        Phone.interrupt();
        Phone.frames(2);
        assertTrue(BenGame.mIsShowSubMenu);
        assertTrue(BenGame.mPause);
        Phone.press(-4);                                // paused: the hero stays
        assertEquals(48, hero.CurrentAnimFrameRect.x);
        Phone.press(-5);                                // Resume
        assertFalse(BenGame.mPause);
        Phone.press(-4);
        Level.idle(game);
        assertEquals(60, hero.CurrentAnimFrameRect.x);
    }
}
