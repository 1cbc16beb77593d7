package Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Game.SoundPlayer;
import Menu.CLanguageSelection;
import StateManager.StateCommonData;

import org.junit.Test;

/**
 * From the MIDlet's start through the logos, the language screen, the sound prompt and the splash
 * to the main menu.
 */
public class StartTest {

    @Test
    public void logosLanguageSoundAndSplashLeadToTheMenu() throws Exception {
        BenCanvas canvas = Phone.start();
        Phone.waitForState(canvas, 1);
        Phone.waitForState(canvas, 0);
        Phone.waitForState(canvas, 2);

        Phone.press(-1);                        // up wraps from English to French
        assertEquals(4, CLanguageSelection.mIndexLanguage);
        Phone.press(-2);                        // and down wraps back
        Phone.press(-2);                        // to Italian
        assertEquals(1, CLanguageSelection.mIndexLanguage);
        Phone.press(-5);
        Phone.waitForState(canvas, 3);
        assertEquals("Gioca", StateCommonData.mHintText[17]);

        Phone.press(-6);                        // Yes: sound on
        Phone.waitForState(canvas, 5);
        assertTrue(SoundPlayer.mIsSoundActive);

        Phone.press(53);
        Phone.waitForState(canvas, 6);
    }
}
