package Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Game.SoundPlayer;
import Project.BenCanvas;
import Project.BenMIDlet;
import Project.Phone;
import Project.Prefs;
import StateManager.StateCommonData;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The main menu and its screens, driven with keys from the main menu (sound on): navigation, the
 * information screens, options and erase, the attack modes and level select, and interruption.
 */
public class MenuTest {

    static CMenu menu;
    static StateCommonData data;
    static Prefs prefs;

    @BeforeClass
    public static void toTheMenu() throws Exception {
        Phone.toMenu(-6);
        menu = (CMenu) Phone.activeState();
        data = menu.pCommonData;
        prefs = data.mPrefs;
    }

    /** Each test starts on the main menu with a first run's progress. */
    @Before
    public void backToTheMainMenu() throws Exception {
        prefs.reset();
        for (int i = 0; i < 3 && data.mMenuState != 0; i++) {
            Phone.press(-7);
        }
        assertEquals(0, data.mMenuState);
    }

    /** Moves the highlight down to the given row. */
    static void select(int row) throws Exception {
        for (int i = 0; i < 6 && data.mSelectedMeuIndex != row; i++) {
            Phone.press(-2);
        }
        assertEquals(row, data.mSelectedMeuIndex);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void mainMenuWrapsOpensEachItemAndBackReturns() throws Exception {
        select(0);
        Phone.press(-1);                        // up wraps from Play to Exit
        assertEquals(5, data.mSelectedMeuIndex);
        Phone.press(-2);                        // and down back to Play
        assertEquals(0, data.mSelectedMeuIndex);

        int[] keys = {-6, -5, 53, -6, -5, 53};
        int[] screens = {7, 6, 1, 4, 3, 5};     // attack modes, options, high scores, help, about, exit
        for (int item = 0; item < 6; item++) {
            select(item);
            Phone.press(keys[item]);
            assertEquals(screens[item], data.mMenuState);
            Phone.press(-7);
            assertEquals(0, data.mMenuState);
            assertEquals(item, data.mSelectedMeuIndex);
        }

        select(5);                              // Exit: select is not Yes, No goes back
        Phone.press(-5);
        Phone.press(-5);
        assertEquals(5, data.mMenuState);
        Phone.press(-7);
        assertEquals(0, data.mMenuState);
        assertSame(BenMIDlet.myMidlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void highScoresHelpAndAboutShowTheirTexts() throws Exception {
        select(2);
        Phone.press(-5);
        assertEquals(1, data.mMenuState);
        Phone.press(-2);                        // all seven levels' rows, which fit this screen
        Phone.waitFor("the high score rows", () -> menu.mStartLineNumber == 0 && menu.mEndLineNumber == 7);
        Phone.press(-7);

        select(3);
        Phone.press(-5);
        assertEquals(4, data.mMenuState);
        assertEquals(23, StateCommonData.mTitleIndex);
        assertEquals(30, StateCommonData.mTextIndex);
        Phone.press(-7);

        select(4);
        Phone.press(-5);
        assertEquals(3, data.mMenuState);
        assertEquals(StateCommonData.mHintText[55] + "BenMIDlet" + StateCommonData.mHintText[56] + "1.0.0"
                     + StateCommonData.mHintText[57] + "Unknown vendor" + StateCommonData.mHintText[58],
                     menu.aboutString);
        assertEquals(-1, menu.aboutString.indexOf(StateCommonData.mHintText[21]));  // the title only once
    }

    @Test
    public void optionsToggleSoundAndTheConfirmSoundIsListenedTo() throws Exception {
        select(1);
        Phone.press(-5);
        assertEquals(6, data.mMenuState);
        assertTrue(SoundPlayer.mIsSoundActive);
        Phone.press(-5);                        // Sound On to Off
        assertFalse(SoundPlayer.mIsSoundActive);
        Phone.press(-5);                        // and back On, playing /confirm.mid
        assertTrue(SoundPlayer.mIsSoundActive);
        assertEquals(SoundPlayer.SND_CONFIRM_TICK, SoundPlayer.mActiveSoundType);
        Object player = field(data.mSoundPlayer, "vLocalPlayer");
        Vector<?> listeners = (Vector<?>) field(player, "vListeners");   // MicroEmulator's player
        assertTrue(listeners != null && listeners.contains(data.mSoundPlayer));
    }

    @Test
    public void eraseSaveDataAsksAndYesResetsAndSaves() throws Exception {
        select(1);
        Phone.press(-5);
        Phone.press(-2);                        // with one level unlocked the erase row is out of reach
        assertEquals(0, data.mSelectedMeuIndex);

        prefs.Max_LevelUnLocked = 3;            // as two completed levels leave them, saved
        prefs.AttackmodeUnLocked = true;
        prefs.levelScores[1] = 1234;
        prefs.save(true);
        Phone.press(-2);
        assertEquals(1, data.mSelectedMeuIndex);
        Phone.press(-5);
        assertEquals(9, data.mMenuState);
        Phone.press(-7);                        // No
        assertEquals(6, data.mMenuState);
        assertEquals(3, prefs.Max_LevelUnLocked);

        assertEquals(1, data.mSelectedMeuIndex);
        Phone.press(-5);
        Phone.press(-5);                        // select is not Yes
        assertEquals(9, data.mMenuState);
        Phone.press(-6);                        // Yes
        assertEquals(6, data.mMenuState);
        assertEquals(1, prefs.Max_LevelUnLocked);
        assertEquals(0, prefs.levelScores[1]);
        Prefs stored = new Prefs(null);
        assertEquals(1, stored.Max_LevelUnLocked);
        assertFalse(stored.AttackmodeUnLocked);
        assertEquals(0, stored.levelScores[1]);
    }

    @Test
    public void attackModesAndLevelSelectKeepToWhatIsUnlocked() throws Exception {
        prefs.Max_LevelUnLocked = 3;
        select(0);
        Phone.press(-5);
        assertEquals(7, data.mMenuState);
        Phone.press(-2);                        // Time Attack is out of reach while locked
        assertEquals(0, data.mSelectedMeuIndex);
        Phone.press(-5);                        // Point Attack opens on the highest unlocked level
        assertEquals(8, data.mMenuState);
        assertEquals(1, StateCommonData.mGameMode);
        assertEquals(2, data.mSelectedMeuIndex);
        Phone.press(-4);
        assertEquals(2, data.mSelectedMeuIndex);
        for (int i = 0; i < 3; i++) {
            Phone.press(-3);
        }
        assertEquals(0, data.mSelectedMeuIndex);
        Phone.press(-7);
        assertEquals(7, data.mMenuState);

        prefs.AttackmodeUnLocked = true;
        prefs.Max_AttackLevelUnLocked = 2;
        Phone.press(-2);
        assertEquals(1, data.mSelectedMeuIndex);
        Phone.press(-5);                        // Time Attack keeps to its own unlocked levels
        assertEquals(0, StateCommonData.mGameMode);
        assertEquals(1, data.mSelectedMeuIndex);
        Phone.press(-4);
        assertEquals(1, data.mSelectedMeuIndex);
    }

    @Test
    public void interruptionWaitsForSelectToBeReleased() throws Exception {
        byte row = data.mSelectedMeuIndex;
        // The emulator pauses the MIDlet (as when its window is minimized), here between two frames
        // of the MIDlet's own event thread, and then starts it again.
        BenCanvas.myDisplay.callSerially(() -> MIDletBridge.getMIDletAccess().pauseApp());
        Phone.waitFor("the interruption", () -> StateCommonData.bTapiActive);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.press(-2);
        Phone.press(-6);
        assertTrue(StateCommonData.bTapiActive);
        assertEquals(0, data.mMenuState);
        assertEquals(row, data.mSelectedMeuIndex);
        Phone.press(-5);
        assertFalse(StateCommonData.bTapiActive);
        Phone.press(-2);
        assertEquals((row + 1) % 6, data.mSelectedMeuIndex);
    }
}
