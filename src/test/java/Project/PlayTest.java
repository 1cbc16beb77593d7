package Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Game.BenGame;
import Game.SoundPlayer;
import StateManager.StateCommonData;

import org.junit.Test;

/**
 * With sound left off at the prompt, Play leads through the attack modes and the level select into
 * the game on the chosen level.
 */
public class PlayTest {

    @Test
    public void soundNoThenPlayStartsTheChosenLevel() throws Exception {
        BenCanvas canvas = Phone.toMenu(-7);
        assertFalse(SoundPlayer.mIsSoundActive);

        canvas.pCommonData.mPrefs.Max_LevelUnLocked = 3;    // as two completed levels leave it
        Phone.press(-5);                        // Play
        Phone.press(-6);                        // Point Attack
        Phone.press(-3);                        // from level 3 to level 2
        Phone.press(53);
        Phone.waitForState(canvas, 7);          // (the levels' own data is the gameplay issue's)
        assertEquals(1, StateCommonData.mGameMode);
        assertEquals(2, BenGame.mCurrentLevel);
        assertEquals(2, canvas.pCommonData.mPrefs.currentLevel);
    }
}
