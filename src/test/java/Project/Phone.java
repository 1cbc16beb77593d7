package Project;

import StateManager.CState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /**
     * Starts the MIDlet with the packaged JAD's properties, and any further emulator options such
     * as "--rms", "file", and waits for its canvas.
     */
    public static synchronized BenCanvas start(String... options) throws Exception {
        if (BenMIDlet.myMidlet == null) {
            List<String> args = new ArrayList<String>(Arrays.asList(options));
            args.addAll(Arrays.asList("--appclassloader", "system", "--propertiesjad", "target/ben.jad",
                                      "Project.BenMIDlet"));
            Headless.main(args.toArray(new String[0]));
        }
        waitFor("the canvas", new Condition() {
            public boolean holds() {
                return BenMIDlet.myMidlet != null && BenMIDlet.myMidlet.iTestCanvas != null;
            }
        });
        return BenMIDlet.myMidlet.iTestCanvas;
    }

    /** Starts the MIDlet and goes to the main menu: English, the given sound answer, the splash. */
    public static BenCanvas toMenu(int soundKey, String... options) throws Exception {
        BenCanvas canvas = start(options);
        waitForState(canvas, 2);
        press(-5);
        waitForState(canvas, 3);
        press(soundKey);
        waitForState(canvas, 5);
        press(-5);
        waitForState(canvas, 6);
        return canvas;
    }

    public static CState activeState() {
        return BenMIDlet.myMidlet.iTestCanvas.pStateManager.getActiveState();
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

    /**
     * Presses and releases a key as the phone's keypad does, then waits until the emulator's event
     * queue has handled it and the game loop has run three frames since.
     */
    public static void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        frames(3);
    }

    /**
     * Waits for the given number of the game loop's frames. The loop's run() is always queued while
     * another serial call runs, so a call queued from a serial call comes after one more frame.
     */
    public static void frames(final int count) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BenCanvas.myDisplay.callSerially(new Runnable() {
            int left = count;
            public void run() {
                if (left-- > 0) {
                    BenCanvas.myDisplay.callSerially(this);
                } else {
                    done.countDown();
                }
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("timed out waiting for " + count + " frames");
        }
    }

    // ---- Level play ----

    /** Holds a key down for the given time, then releases it. */
    public static void hold(int keyCode, long millis) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        frames(3);
    }

    /**
     * From the MIDlet's start through the language screen (English), the sound prompt (No) and the
     * splash, or from a level's pause menu or its level select, to the main menu.
     */
    public static BenCanvas mainMenu() throws Exception {
        final BenCanvas canvas = start();
        if (canvas.pStateManager.getActiveStateIndex() == 7) {
            if (Game.BenGame.gameState == 6) {
                press(-7);              // the level select's Menu
            } else {
                press(-6);              // pause menu, up to Main menu, and Yes
                press(-1);
                press(-5);
                press(-6);
            }
            waitForState(canvas, 6);
        }
        if (canvas.pStateManager.getActiveStateIndex() != 6) {
            waitForState(canvas, 2);
            press(-5);
            waitForState(canvas, 3);
            press(-7);
            waitForState(canvas, 5);
            press(53);
            waitForState(canvas, 6);
        }
        while (canvas.pCommonData.mMenuState != 0) {
            press(-7);                  // back from a sub-screen
        }
        return canvas;
    }

    /** From wherever mainMenu() starts, through Play, Point Attack and the level select into a level. */
    public static Game.BenGame playLevel(int level) throws Exception {
        final BenCanvas canvas = mainMenu();
        canvas.pCommonData.mPrefs.Max_LevelUnLocked = 7;
        press(-5);
        press(-5);
        for (int i = 7; i > level; i--) {
            press(-3);
        }
        press(-5);
        waitForState(canvas, 7);
        final Game.BenGame game = (Game.BenGame) canvas.pStateManager.getActiveState();
        waitFor("level " + level, new Condition() {
            public boolean holds() {
                return Game.BenGame.mCurrentLevel == level && game.getkeyControl()
                        && (Game.BenGame.gameState == 0 || Game.BenGame.gameState == 3);
            }
        });
        return game;
    }

    /** Runs the code on the event thread, between two frames of the game, and waits for it. */
    public static void onEventThread(final Runnable code) throws InterruptedException {
        final boolean[] done = new boolean[1];
        BenCanvas.myDisplay.callSerially(new Runnable() {
            public void run() {
                code.run();
                done[0] = true;
            }
        });
        waitFor("the event thread", new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
    }

    /** Interrupts the running MIDlet as an incoming call does, and brings it back. */
    public static void interrupt() throws InterruptedException {
        onEventThread(new Runnable() {
            public void run() {
                BenMIDlet.myMidlet.iTestCanvas.hideNotify();
            }
        });
        frames(3);
        onEventThread(new Runnable() {
            public void run() {
                BenMIDlet.myMidlet.iTestCanvas.showNotify();
            }
        });
    }
}
