/*
 * Plays level 1 and drives its pause menu with key presses, each followed by three frames through
 * Phone.press, checking the game's static flags and state indices after every step. All steps
 * share one game and one menu cursor, so each step depends on where the previous one left the
 * highlight. Adding or reordering presses changes which row -5 selects.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Project.Phone;
import StateManager.StateCommonData;

import org.junit.Test;

/** -6 pauses: Resume, Restart with its confirmation, Sound, Instructions, Main menu with its confirmation. */
public class PauseMenuTest {

    @Test
    public void resumeRestartSoundInstructionsAndMainMenu() throws Exception {
        final BenGame game = Level.play(1);
        Character.Struct_Character hero = Level.hero(game);
        Phone.press(-6);
        assertTrue(BenGame.mIsShowSubMenu);
        assertTrue(BenGame.mPause);
        Phone.press(-5);                                // Resume
        assertFalse(BenGame.mIsShowSubMenu);
        assertFalse(BenGame.mPause);

        // Walking right for 2.5 seconds picks up two coins and a big coin, 50 + 50 + 1000 = 1100.
        Phone.hold(-4, 2500);
        Level.idle(game);
        assertEquals(1100, MapObject.levelScore);
        Phone.press(-6);
        Phone.press(-2);                                // Restart
        Phone.press(-5);
        assertEquals(5, BenGame.gameState);
        assertEquals(64, StateCommonData.mTextIndex);
        Phone.press(-7);                                // No: back to the pause menu
        assertEquals(0, BenGame.gameState);
        assertTrue(BenGame.mIsShowSubMenu);
        // Select on the still highlighted Restart row asks again, and -6 answers Yes.
        Phone.press(-5);
        Phone.press(-6);                                // Yes
        Level.closeMessages(game);
        assertEquals(48, hero.CurrentAnimFrameRect.x);
        assertEquals(0, MapObject.levelScore);
        assertFalse(BenGame.mIsShowSubMenu);

        // The sound flag is read first, so the test holds whichever way it started: one select
        // flips it, the next flips it back.
        boolean sound = SoundPlayer.mIsSoundActive;
        Phone.press(-6);
        Phone.press(-2);
        Phone.press(-2);                                // Sound
        Phone.press(-5);
        assertEquals(!sound, SoundPlayer.mIsSoundActive);
        Phone.press(-5);
        assertEquals(sound, SoundPlayer.mIsSoundActive);

        // The highlight stays on Sound after toggling, so one more down reaches Instructions.
        Phone.press(-2);                                // Instructions
        Phone.press(-5);
        assertEquals(1, BenGame.gameState);
        assertEquals(23, StateCommonData.mTitleIndex);
        Phone.press(-7);
        assertEquals(0, BenGame.gameState);

        Phone.press(-2);                                // Main menu
        Phone.press(-5);
        assertEquals(5, BenGame.gameState);
        assertEquals(16, StateCommonData.mTextIndex);
        Phone.press(-6);
        // Phone.start() only returns the running canvas here, and state 6 is awaited after Yes
        // leaves the level.
        Phone.waitForState(Phone.start(), 6);
    }
}
