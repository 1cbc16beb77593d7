package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Project.Phone;

import org.junit.Test;

/**
 * Level 1: 4 and 6 turn, walk and run; 2 jumps straight up, 1 and 3 jump diagonally; a ceiling
 * cuts a jump short, a wall stops a run, and 8 drops through a soft platform.
 */
public class MovingTest {

    /** The smallest y the hero's top reaches within the time, polled while it moves. */
    static int topDuring(BenGame game, long millis) throws InterruptedException {
        int top = Integer.MAX_VALUE;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            top = Math.min(top, Level.hero(game).CurrentAnimFrameRect.y);
        }
        return top;
    }

    @Test
    public void walkRunTurnJumpAndDrop() throws Exception {
        BenGame game = Level.play(1);
        Character.Struct_Character hero = Level.hero(game);
        Rectangle r = hero.CurrentAnimFrameRect;
        assertEquals(48, r.x);

        Phone.press(-1);                                // straight up and down again
        assertEquals(432 - 48, topDuring(game, 1500));
        Level.idle(game);
        assertEquals(48, r.x);
        assertEquals(432, r.y);

        Phone.press(51);                                // 3: forward jump to the right
        assertTrue(topDuring(game, 1500) < 432);
        Level.idle(game);
        assertEquals(48 + 48, r.x);
        assertEquals(432, r.y);
        Phone.press(49);                                // 1: turns and jumps to the left
        Level.idle(game);
        assertTrue(hero.mIsCharacterFlipped);
        assertEquals(48, r.x);
        assertEquals(432, r.y);

        Phone.press(-4);                                // facing left: 6 only turns
        Level.idle(game);
        assertFalse(hero.mIsCharacterFlipped);
        assertEquals(48, r.x);
        Phone.press(-3);
        Level.idle(game);
        assertTrue(hero.mIsCharacterFlipped);
        Phone.press(-3);                                // walks a step left, and another
        Level.idle(game);
        assertEquals(36, r.x);
        Phone.press(-3);
        Level.idle(game);
        assertEquals(24, r.x);
        Phone.press(-1);                                // under the ceiling of columns 1 and 2
        assertEquals(420, topDuring(game, 1500));       // the head stops at its underside
        Level.idle(game);
        assertEquals(432, r.y);

        Phone.press(-4);
        Phone.hold(-4, 2500);                           // runs, and the breakable wall stops it
        assertTrue(hero.state == Player.STATE_BEN_RUN_SWING1 || hero.state == Player.STATE_BEN_RUN_SWING2
                   || hero.state == Player.STATE_BEN_RUN_END_SWING1 || hero.state == Player.STATE_BEN_RUN_END_SWING2
                   || hero.state == Player.STATE_BEN_IDLE);
        Level.idle(game);
        assertEquals(168 - 24, r.x);

        Level.place(game, 408, 39);                     // under the soft platform of columns 34 to 37
        Phone.press(-1);                                // jumps up onto it
        Level.idle(game);
        assertEquals(35 * 12, r.y + r.dy);
        Phone.press(-2);                                // 8 drops through it
        Phone.frames(10);
        Level.idle(game);
        assertEquals(39 * 12, r.y + r.dy);
    }
}
