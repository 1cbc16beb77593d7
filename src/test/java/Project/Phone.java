package Project;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts BenMIDlet once per JVM in MicroEmulator's headless host, presses keys on
 * it through the emulator's event queue and waits on the game's own state.
 */
public class Phone {

    public interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet with the packaged JAD's properties and waits for its canvas. */
    public static synchronized BenCanvas start() throws Exception {
        if (BenMIDlet.myMidlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "target/ben.jad",
                                        "Project.BenMIDlet"});
        }
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return BenMIDlet.myMidlet != null && BenMIDlet.myMidlet.iTestCanvas != null;
            }
        });
        return BenMIDlet.myMidlet.iTestCanvas;
    }

    public static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static void waitForState(final BenCanvas canvas, final int state) throws InterruptedException {
        waitFor("state " + state, new Condition() {
            public boolean holds() {
                return canvas.pStateManager.getActiveStateIndex() == state;
            }
        });
    }

    /** Presses and releases a key as the phone's keypad does, then lets two frames pass. */
    public static void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(400);
    }
}
