package Project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

/**
 * Exit and the record store "ben10" across two runs of the MIDlet. Each run is its own JVM, as on
 * a phone: this test is the first run, on MicroEmulator's file record store under a new
 * user.home; main() below is the second run on the same store, in a child JVM.
 */
public class SaveTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void exitYesSavesAndTheNextRunReadsIt() throws Exception {
        System.setProperty("user.home", home.getRoot().getPath());
        BenCanvas canvas = Phone.toMenu(-7, "--rms", "file");
        Prefs prefs = canvas.pCommonData.mPrefs;
        assertEquals(1, prefs.currentLevel);    // an empty store gives the defaults
        assertEquals(1, prefs.Max_LevelUnLocked);
        assertFalse(prefs.AttackmodeUnLocked);
        assertEquals(0, prefs.Max_AttackLevelUnLocked);
        assertArrayEquals(new int[7], prefs.levelScores);

        prefs.Max_LevelUnLocked = 4;            // as completed levels leave them
        prefs.levelScores[2] = 5678;
        Phone.press(-1);                        // Exit
        Phone.press(-5);
        assertEquals(5, canvas.pCommonData.mMenuState);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-6);     // Yes
        Phone.waitFor("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != BenMIDlet.myMidlet);
        assertFalse(BenCanvas.bRunning);

        File out = home.newFile("next-run.txt");
        Process next = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "-Duser.home=" + home.getRoot().getPath(), "-Djava.awt.headless=true", SaveTest.class.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        assertTrue("the next run ended", next.waitFor(60, TimeUnit.SECONDS));
        String printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(printed, printed.contains("prefs 4 5678"));
    }

    /** The next run: starts the MIDlet on the store under user.home and prints what Prefs read. */
    public static void main(String[] args) throws Exception {
        Prefs prefs = Phone.start("--rms", "file").pCommonData.mPrefs;
        System.out.println("prefs " + prefs.Max_LevelUnLocked + " " + prefs.levelScores[2]);
        System.exit(0);
    }
}
