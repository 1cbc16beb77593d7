/*
 * Full-screen canvas that drives the game loop: the constructor builds the game state, registers
 * the scenes and queues run() with display.callSerially, and run() re-queues itself each tick
 * until exit clears running. Each tick advances the scenes, repaints, and sleeps so a frame lasts
 * about 100 ms. paint shows a loading image on its first call and afterwards has the current scene
 * draw, copying its cells and frameTime back. The static paused flag, shared with GameCanvas2,
 * ties hideNotify, showNotify and the key handlers together: while it is set, key input is ignored
 * and only a release of key 5 or -5 resumes.
 */
package unnamed;

import Project.BenMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
    public SceneManager screens;

    public GameCanvas2 game;

    // true until the loading image has been drawn once
    public boolean canvasWidth;

    /**
     * Copied from the active Playfield on each scene paint; run uses it to size the sleep that
     * pads a frame to 100 ms.
     */
    public int frameTime;

    /**
     * Set when key 5 or -5 is pressed on scene 5 or 6 and cleared at the end of the next scene
     * paint, so at most one such press is forwarded per frame.
     */
    public static boolean keyLocked = false;

    public static Display display = null;

    /**
     * Cleared by exit; once false, run stops re-queuing itself and hideNotify does nothing.
     */
    public static boolean running;

    public BenMIDlet midlet;

    /**
     * Resumes by itself only when scene 7 is active and Config.mode is not 6; otherwise paused
     * stays as hideNotify left it until a 5 or -5 release in keyReleased.
     */
    public final void showNotify() {
        if (Debug.enabled) {
            this.game.debugLog.flush();
        }

        if (this.screens.getActiveIndex() == 7 && Config.mode != 6) {
            this.screens.resume();
            GameCanvas2.paused = false;
        }
    }

    public final void hideNotify() {
        if (running) {
            if (Debug.enabled) {
                this.game.debugLog.flush();
            }

            // The pause screen is shown for any scene but 7, and for scene 7 only when Config.mode
            // is 6, which is exactly the case showNotify will not resume by itself.
            if (this.screens.getActiveIndex() != 7
                    || (Config.mode == 6 && this.screens.getActiveIndex() == 7)) {
                String text = new String();
                text = GameCanvas2.strings[13];

                // The clip is reset to the full Painter area first, so the black fill is not
                // limited by a clip a scene left on the shared Graphics.
                Painter.graphics.setClip(0, 0, Painter.clipWidth, Painter.clipHeight);
                Painter.graphics.setColor(0);
                Painter.graphics.fillRect(0, 0, Painter.clipWidth, Painter.clipHeight);
                this.game.textRenderer.draw(text, 0, 0, 0, 12, this.game.textRenderer.color, this.game.textY, (byte) 0);
                GameCanvas2.paused = true;
            }

            // Runs whether or not the pause screen was drawn.
            this.screens.activate();
        }
    }

    public static int sleepTime = 0;

    public GameCanvas(BenMIDlet midlet) {
        Font.getFont(0, 0, 8);
        this.canvasWidth = true;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        display = Display.getDisplay(midlet);
        GameCanvas2.screenWidth = this.getWidth();
        GameCanvas2.screenHeight = this.getHeight();
        this.game = new GameCanvas2();
        this.screens = new SceneManager();
        this.game.init();
        this.game.appName = midlet.getAppProperty("MIDlet-Name");
        this.game.vendor = midlet.getAppProperty("MIDlet-Vendor");
        this.game.version = midlet.getAppProperty("MIDlet-Version");

        // If the store cannot be opened, saveData stays null and exit skips saving.
        try {
            this.game.saveData = SaveData.getInstance();
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        }
        this.screens.init(10, this.game);
        this.screens.setScene(0, new SplashScreen(), (Object) null);
        this.screens.setScene(1, new MainMenuScreen(), (Object) null);
        this.screens.setScene(2, new LanguageScreen(), (Object) null);
        this.screens.setScene(3, new StartScreen(), (Object) null);
        this.screens.setScene(7, new Config(), (Object) null);
        this.screens.setScene(5, new PlayScene(), (Object) null);
        this.screens.setScene(6, new GameMenu(), (Object) null);
        // The game starts on scene 1, the main menu, not on the splash scene registered at 0.
        this.screens.requestSwitch(1, true);
        display.setCurrent(this);
        GameCanvas2.paused = false;

        running = true;
        // Starts the loop: run executes on the UI thread and keeps itself queued.
        display.callSerially(this);
    }

    public static int keyTime = 0;

    public static int keyLimit = 0;

    public final void paint(Graphics g) {
        // Drawn through Painter.graphics, which holds the Graphics stored by an earlier scene
        // paint rather than g; when running, the scene is still drawn over it below.
        if (this.screens.getActiveIndex() != 7 && GameCanvas2.paused) {
            String text = new String();
            text = GameCanvas2.strings[13];

            Painter.graphics.setClip(0, 0, Painter.clipWidth, Painter.clipHeight);
            Painter.graphics.setColor(0);
            Painter.graphics.fillRect(0, 0, Painter.clipWidth, Painter.clipHeight);
            this.game.textRenderer.draw(text, 0, 0, 0, 12, this.game.textRenderer.color, this.game.textY, (byte) 0);
        }

        // Width and height are read again here and become the Painter clip size used by every fill
        // and rectangle helper.
        if (this.canvasWidth) {
            GameCanvas2.screenWidth = this.getWidth();
            GameCanvas2.screenHeight = this.getHeight();
            Painter.clipWidth = GameCanvas2.screenWidth;
            Painter.clipHeight = GameCanvas2.screenHeight;
            this.canvasWidth = false;
            try {
                Image p = Image.createImage("/2.png");
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                g.drawImage(p, GameCanvas2.screenWidth / 2, GameCanvas2.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            } catch (Exception e) {
                return;
            }
        } else {
            // Stored so Painter helpers and the pause screen can draw outside paint's own
            // parameter.
            Painter.graphics = g;

            if (running) {
                this.game.scene.draw();
                // The active scene must be a Playfield here, or these casts throw
                // ClassCastException.
                this.game.cells = ((Playfield) this.game.scene).cells;
                this.frameTime = ((Playfield) this.game.scene).frameTime;
            }

            keyLocked = false;
        }
    }

    /**
     * running is cleared before saving so the already queued run call returns without queuing
     * another.
     */
    public final void exit() {
        if (running) {
            running = false;
        }

        try {
            if (this.game.saveData != null) {
                this.game.saveData.save();
            }
            if (Debug.enabled) {
                this.game.debugLog.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        this.midlet.destroyApp(false);
        this.midlet.notifyDestroyed();

        // With the clip size at 0, later fillScreen and drawRect calls cover no pixels.
        Painter.resetClip();
    }

    public final void run() {
        if (running) {

            if (this.canvasWidth) {
                this.repaint();
            }

            this.screens.tick();

            this.repaint();
            // For example a frameTime of 30 gives a 70 ms sleep; 0, negative or 100 and above add
            // no sleep.
            if (this.frameTime > 0 && this.frameTime < 100) {
                sleepTime = 100 - this.frameTime;

                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stage 6 adds a further 500 ms to every tick.
            if (this.game.stage == 6) {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            display.callSerially(this);
        }
    }

    public final void keyPressed(int keyCode) {
        // Input is taken only while keyTime does not exceed keyLimit.
        if (keyTime <= keyLimit) {
            if (!GameCanvas2.paused) {
                if (keyLocked) {
                    return;
                }

                // 53 is Canvas.KEY_NUM5.
                if (keyCode == 53 || keyCode == -5) {
                    if (this.screens.getActiveIndex() == 6
                            || this.screens.getActiveIndex() == 5) {
                        keyLocked = true;
                    }
                }

                // Presses are forwarded to releaseKey, repeats to pressKey and releases to
                // unpressKey.
                this.screens.releaseKey(keyCode);
            }
        }
    }

    public final void keyRepeated(int keyCode) {
        if (!GameCanvas2.paused) {
            this.screens.pressKey(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if (!GameCanvas2.paused) {
            this.screens.unpressKey(keyCode);

        } else if (keyCode == 53 || keyCode == -5) {
            this.screens.resume();
            GameCanvas2.paused = false;
        }
    }
}
