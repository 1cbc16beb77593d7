/*
 * Runs the game's main loop on a full-screen canvas and sends key and system events to a
 * ScreenManager. The constructor records the screen size, loads saved data, registers the screens
 * by slot, queues screen 1 and starts the loop. run() re-queues itself through
 * Display.callSerially and paces frames with the time that paint() measured. When the canvas is
 * hidden, MenuScreen.debugMode is set, and key handling stays blocked until '5' or -5 is released.
 * shutdown() saves data, stops settings and ends the MIDlet.
 */
package Project;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameScreen;
import unnamed.LanguageSettings;
import unnamed.LevelScreen;
import unnamed.MainCanvas;
import unnamed.MenuScreen;
import unnamed.PromptScreen;
import unnamed.ScreenManager;
import unnamed.Settings;
import unnamed.SplashScreen;
import unnamed.StartScreen;

public final class GameCanvas extends Canvas implements Runnable {
	private static Display display = null;
	private static boolean running;
	private static boolean keyHeld = false;
	private static int lastKey;
	private MenuScreen menu;
	private ScreenManager screens;
	private BenMIDlet midlet;
	private static int sleepMillis = 0;
	private int frameTime;
	private static int spareCount = 0;
	private static int spareValue = 0;

	public GameCanvas(final BenMIDlet midlet) {
		Font.getFont(0, 0, 8);
		this.midlet = midlet;
		this.setFullScreenMode(true);
		display = Display.getDisplay(midlet);
		// The size goes into MenuScreen statics before any screen is built, because constructors
		// such as Region's read these values.
		MenuScreen.screenWidth = this.getWidth();
		MenuScreen.screenHeight = this.getHeight();
		this.menu = new MenuScreen();
		this.screens = new ScreenManager();
		this.menu.initMenu();
		this.menu.playerName = midlet.getAppProperty("MIDlet-Name");
		this.menu.statusText = midlet.getAppProperty("MIDlet-Vendor");
		this.menu.serverUrl = midlet.getAppProperty("MIDlet-Version");
		try {
			if (false) {
				throw new IOException();
			}
			// If loading fails, the exception is swallowed and menuInfo is left unset; shutdown
			// then skips the save.
			this.menu.menuInfo = SaveData.getInstance();
		} catch (final IOException e) {
		} catch (final RecordStoreException e2) {
		}
		// Must run before the screens below are created: it sets the BaseCanvas statics that
		// screen constructors such as PromptScreen's read through getContext().
		this.screens.init(10, this.menu);
		this.screens.register(0, new StartScreen(), null);
		this.screens.register(1, new SplashScreen(), null);
		this.screens.register(2, new LanguageSettings(), null);
		this.screens.register(3, new MainCanvas(), null);
		this.screens.register(7, new LevelScreen(), null);
		this.screens.register(5, new PromptScreen(), null);
		this.screens.register(6, new GameScreen(), null);
		// Only queues the switch; the first screens.update() in run() applies it and paints it at
		// once, because force is true.
		this.screens.switchTo(1, true);
		display.setCurrent(this);
		MenuScreen.debugMode = false;
		running = true;
		// Schedules run() on the event thread, and run() schedules itself again, so the loop lasts
		// until running becomes false.
		display.callSerially(this);
	}
 

	@Override
	public final void paint(final Graphics graphics) {
		if (running) {
			this.menu.screen.update();
			// paint records the elapsed frame time in frameTime, and run() uses it to decide how
			// long to sleep.
			this.menu.startTime = this.menu.screen.currentTime();
			this.frameTime = this.menu.screen.elapsed();
			this.menu.buffer.paint(graphics);
		}
	}

	public final void shutdown() {
		if (running) {
			running = false;
		}
		// A save failure is only printed, so the MIDlet is still destroyed; the save is skipped
		// when loading failed and menuInfo stayed null.
		try {
			if (this.menu.menuInfo != null) {
				this.menu.menuInfo.save();
			}
		} catch (final IOException e) {
			final IOException ex = e;
			ex.printStackTrace();
		} catch (final RecordStoreException e2) {
			final RecordStoreException ex2 = e2;
			ex2.printStackTrace();
		}
		if (Settings.enabled) {
			this.menu.settings.stop();
		}
		this.midlet.destroyApp(false);
		this.midlet.notifyDestroyed();
		this.menu.buffer.release();
	}


	@Override
	public final void run() {
		if (running) {
			// A held key, recorded only in keyPressed, is fed back each frame as a repeat.
			if (keyHeld) {
				this.keyRepeated(lastKey);
			}
			this.screens.update();
			this.repaint();
			// Pads each frame to about 100 ms: if frameTime is 30, the loop sleeps 70 ms; a
			// frameTime of 0 or 100 and above means no sleep.
			if (this.frameTime > 0 && this.frameTime < 100) {
				GameCanvas.sleepMillis = 100 - this.frameTime;
				try {
					Thread.sleep(GameCanvas.sleepMillis);
				} catch (Exception ex) {
				}
			}
			display.callSerially(this);
		}

	}

	@Override
	public final void keyPressed(final int key) {
		// Key repeat is recorded only on screen 7 while LevelScreen.menuOpen is false.
		if (this.screens.currentIndex() == 7 && !LevelScreen.menuOpen) {
			lastKey = key;
			keyHeld = true;
		}
		if (!MenuScreen.debugMode) {
			this.screens.keyPressed(key);
		}
	}

	@Override
	public final void keyReleased(final int key) {
		keyHeld = false;
		if (!MenuScreen.debugMode) {
			this.screens.keyReleased(key);
		} else if (key == 53 || key == -5) {
			this.screens.focusCurrent();
			MenuScreen.debugMode = false;
		}
	}

	@Override
	public final void keyRepeated(final int key) {
		if (!MenuScreen.debugMode) {
			this.screens.repeatKey(key);
		}
	}

	@Override
	public final void showNotify() {
		if (Settings.enabled) {
			this.menu.settings.stop();
		}
	}

	@Override
	public final void hideNotify() {
		if (running) {
			if (Settings.enabled) {
				this.menu.settings.stop();
			}
			final String debugText = new String();
			final String s = MenuScreen.texts[13];
			// Clears the buffer and draws texts[13], then blocks input through debugMode;
			// showCurrent tells the current screen it is visible again.
			this.menu.buffer.fill(0);
			this.menu.textRenderer.drawString(s, 0, 0, 0, 12, this.menu.textRenderer.font, this.menu.buffer, (byte) 0);
			MenuScreen.debugMode = true;
			this.screens.showCurrent();
		}
	}

}
