/*
 * Drives the game's main loop on a canvas. Each tick, update shows a loading text for the first
 * few ticks, then runs init once, and after that calls runFrame; render draws the shared
 * GameCanvas frame buffer to the device. runFrame polls keys into the SceneManager, records the
 * canvas size, keeps the background track going on some screens and advances the current screen.
 * Pausing uses two static flags: GameCanvas.paused, set by pause events, and suspended, set when
 * the canvas is not taller than wide, which pauses the screen without setting paused. The static
 * game field is created in init and used by the static destroy, so init must run before destroy.
 */
package unnamed;

import Project.BenMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameScreen2 extends BaseCanvas 
{
	public static Display display = null;
	/**
	 * Set true as the last step of init; render and runFrame do nothing until then, and destroy
	 * sets it back to false.
	 */
	public static boolean initialized;
	
	public SceneManager screenManager;
	/**
	 * The last sleep length, in milliseconds, chosen by the frame pacing in runFrame.
	 */
	public static int INTERVAL = 0;
	/**
	 * Timer reading taken in render; runFrame uses it to decide how long to sleep.
	 */
	public int frameLoad;
	
	public static GameCanvas game;

	public BenMIDlet midlet;
	
	/**
	 * Canvas size copied in each runFrame; both stay 0 until runFrame first runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
		
	public byte lastKeyCode = -1;
	public int keyState = 0;
	
	public Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * True until update has waited a few ticks and called init; while true, update skips runFrame
	 * and render only shows the loading text.
	 */
	public boolean loading = true;
	public int loadFrames = 0;
	
	public static boolean musicOn = false;
	/**
	 * Set when the canvas turns landscape; it blocks key dispatch and marks a pause caused by
	 * orientation rather than by a pause event.
	 */
	public static boolean suspended = false;

	public GameScreen2(BenMIDlet _midlet) 
	{
		super(_midlet);
		this.midlet = _midlet;
	}

	/**
	 * Fixes the logical display at 240 by 320, creates GameCanvas and SceneManager, and copies the
	 * standard MIDlet-Name, MIDlet-Vendor and MIDlet-Version attributes. It then registers the
	 * screens at fixed indices; runFrame tests indices 5, 6 and 7, so those slots must keep
	 * LoadingScreen, PauseScreen and LevelScreen. initialized is set last, so render and runFrame
	 * skip their work until everything else here is done.
	 */
	public void init()
	{
		GameCanvas.displayWidth = 240;
		GameCanvas.displayHeight = 320;

		game = new GameCanvas();
		screenManager = new SceneManager();
		game.initialize();
		game.appName = midlet.getAppProperty("MIDlet-Name");
		game.appVendor = midlet.getAppProperty("MIDlet-Vendor");
		game.appVersion = midlet.getAppProperty("MIDlet-Version");
		game.playerRecord = new PlayerRecord(this);
		
		screenManager.init(10, game);
		screenManager.setScreen(0, new SplashScreen2(), null);
		screenManager.setScreen(1, new SplashScreen(), null);
		screenManager.setScreen(2, new HelpScreen(), null);
		screenManager.setScreen(3, new PlayScreen(), null);
		screenManager.setScreen(7, new LevelScreen(), null);
		screenManager.setScreen(5, new LoadingScreen(), null);
		screenManager.setScreen(6, new PauseScreen(), null);

		// Marks index 1, the SplashScreen, as pending.
		screenManager.setPending(1, true);
		GameCanvas.paused = false;
		initialized = true;
	}
	
	/**
	 * Event 1 pauses and event 2 resumes; every id, including 0, is then passed on to
	 * BaseCanvas.onEvent.
	 */
	public void onEvent(int eventId) 
	{
	    if (eventId != 0) 
	    {
	        if (eventId == 1) 
	        {
	        	pauseGame();
	        } 
	        else if (eventId == 2) 
	        {
	        	resumeGame();
	        }
	    }
	    
	    super.onEvent(eventId);
	}

    /**
     * Checks key codes in a fixed priority order and forwards only the first one pressed. If 27
     * and 1 are both pressed, only 27 reaches the screen this frame. 0 means no key, and nothing
     * is sent while paused or suspended.
     */
    public void pollKeysPressed()
    {
    	if (!GameCanvas.paused)
    	{
	    	int keyCode = 0;
	    	
        	if (super.isPressed((byte) 27))
                keyCode = 27;
        	else if (super.isPressed((byte) 29))
                keyCode = 29;
        	else if (super.isPressed((byte) 8))
                keyCode = 8;
        	else if (super.isPressed((byte) 1))
                keyCode = 1;
        	else if (super.isPressed((byte) 6))
        		keyCode = 6;
        	else if (super.isPressed((byte) 2))
        		keyCode = 2;
        	else if (super.isPressed((byte) 5))
        		keyCode = 5;
        	else if (super.isPressed((byte) 16))
        		keyCode = 16;
        	else if (super.isPressed((byte) 17))
        		keyCode = 17;
        	else if (super.isPressed((byte) 18))
        		keyCode = 18;
        	else if (super.isPressed((byte) 19))
        		keyCode = 19;
        	else if (super.isPressed((byte) 20))
        		keyCode = 20;
        	else if (super.isPressed((byte) 21))
        		keyCode = 21;
        	else if (super.isPressed((byte) 22))
        		keyCode = 22;
        	else if (super.isPressed((byte) 23))
        		keyCode = 23;
        	else if (super.isPressed((byte) 24))
        		keyCode = 24;
        	else if (super.isPressed((byte) 25))
        		keyCode = 25;

        	if (keyCode != 0 && !suspended)
        	{
            	screenManager.keyPressed(keyCode);
        	}
    	}
    }

    /**
     * Same priority scan as pollKeysPressed, but for held keys, forwarded as keyRepeated while
     * isHeld reports the key.
     */
    public void pollKeysHeld()
    {
    	if (!GameCanvas.paused)
    	{
	    	int keyCode = 0;
	    	
        	if (super.isHeld((byte) 27))
                keyCode = 27;
        	else if (super.isHeld((byte) 29))
                keyCode = 29;
        	else if (super.isHeld((byte) 8))
                keyCode = 8;
        	else if (super.isHeld((byte) 1))
                keyCode = 1;
        	else if (super.isHeld((byte) 6))
        		keyCode = 6;
        	else if (super.isHeld((byte) 2))
        		keyCode = 2;
        	else if (super.isHeld((byte) 5))
        		keyCode = 5;
        	else if (super.isHeld((byte) 16))
        		keyCode = 16;
        	else if (super.isHeld((byte) 17))
        		keyCode = 17;
        	else if (super.isHeld((byte) 18))
        		keyCode = 18;
        	else if (super.isHeld((byte) 19))
        		keyCode = 19;
        	else if (super.isHeld((byte) 20))
        		keyCode = 20;
        	else if (super.isHeld((byte) 21))
        		keyCode = 21;
        	else if (super.isHeld((byte) 22))
        		keyCode = 22;
        	else if (super.isHeld((byte) 23))
        		keyCode = 23;
        	else if (super.isHeld((byte) 24))
        		keyCode = 24;
        	else if (super.isHeld((byte) 25))
        		keyCode = 25;

        	if (keyCode != 0 && !suspended)
        	{
            	screenManager.keyRepeated(keyCode);
        	}
    	}
    }
 
    /**
     * Unlike the other two polls, this scan runs even while paused, because releasing key 21 or 8
     * is what ends a pause.
     */
    public void pollKeysReleased()
    {
    	int keyCode = 0;
    	
    	if (super.isReleased((byte) 27))
            keyCode = 27;
    	else if (super.isReleased((byte) 29))
            keyCode = 29;
    	else if (super.isReleased((byte) 8))
            keyCode = 8;
    	else if (super.isReleased((byte) 1))
            keyCode = 1;
    	else if (super.isReleased((byte) 6))
    		keyCode = 6;
    	else if (super.isReleased((byte) 2))
    		keyCode = 2;
    	else if (super.isReleased((byte) 5))
    		keyCode = 5;
    	else if (super.isReleased((byte) 16))
    		keyCode = 16;
    	else if (super.isReleased((byte) 17))
    		keyCode = 17;
    	else if (super.isReleased((byte) 18))
    		keyCode = 18;
    	else if (super.isReleased((byte) 19))
    		keyCode = 19;
    	else if (super.isReleased((byte) 20))
    		keyCode = 20;
    	else if (super.isReleased((byte) 21))
    		keyCode = 21;
    	else if (super.isReleased((byte) 22))
    		keyCode = 22;
    	else if (super.isReleased((byte) 23))
    		keyCode = 23;
    	else if (super.isReleased((byte) 24))
    		keyCode = 24;
    	else if (super.isReleased((byte) 25))
    		keyCode = 25;

    	if (!GameCanvas.paused) 
    	{
        	if (keyCode != 0 && !suspended)
        	{
            	screenManager.keyReleased(keyCode);
        	}
    	}
    	else
    	{
    		// while paused, these keys resume the game
    		if (keyCode == 21 || keyCode == 8)
    		{
    			// Resumes directly instead of through resumeGame, so suspended is left as it is
    			// and sound is not stopped here.
    			screenManager.resume();
    			GameCanvas.paused = false;
    		}
    	}

    	
    }
    
	/**
	 * The old counter value is compared before the increment: it reads 0, 1, 2 and 3 on the first
	 * four calls and 4 on the fifth, so init runs on the fifth update. runFrame is tested before
	 * loading is cleared, so the first runFrame happens on the next tick.
	 */
	public void update()
	{
		super.updateKeys();
		
		if (!loading)
			runFrame();

		if (loading)
		{
			if (loadFrames++ > 3)
			{
				init();
				loading = false;
				loadFrames = 0;
			}
		}
	}

	public void render(Graphics g)
    {
        if (loading)
        {
     		// Fills the whole canvas black and centres the text at half width and half height.
     		g.setColor(0x000000);
        	g.setClip(0, 0, getWidth(), getHeight());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xFFFFFF);
            g.setFont(font);
        	g.drawString("Loading ...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        }

        if (!initialized || loading) 
        {
            return;
        }

		// frameLoad is read straight after start; runFrame later turns it into a sleep.
		game.frameTimer.start();
		frameLoad = game.frameTimer.elapsed();
			
		// landscape orientation: only show the message texts
		if ((screenWidth > screenHeight))
		{
     		// Blacks out the screen and shows two messages, the second one font height plus 3
     		// pixels below the centre line; the frame buffer is not drawn.
     		g.setColor(0x000000);
        	g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(0xFFFFFF);
            g.setFont(font);
        	g.drawString(GameCanvas.texts[73], (screenWidth >> 1), (screenHeight >> 1), Graphics.HCENTER | Graphics.BASELINE);
            g.drawString(GameCanvas.texts[74], (screenWidth >> 1), ((screenHeight >> 1) + font.getHeight() + 3), Graphics.HCENTER | Graphics.BASELINE);
            return;
        }
		
        // Only GameCanvas.paused leads here. A suspend keeps paused false, so the pause text is
        // not drawn then.
        if (GameCanvas.paused) 
        {
        	String pausedMsg = new String();
        	pausedMsg = GameCanvas.texts[13];
        	// Clears the frame buffer to 0 and writes the pause text at its top left, replacing
        	// the scene for this frame.
        	game.frameBuffer.clear(0);
        	game.textRenderer.drawText(pausedMsg, 0, 0, 1, 12, game.textRenderer.style, game.frameBuffer, (byte)0);
        }

        game.frameBuffer.flush(g);
        
        game.frameStamp = game.frameTimer.timestamp();

        // Hands a request set on game to LevelScreen's static redraw flag; clearing it here passes
        // each request on only once.
        if (game.levelRedrawPending)
        {
        	game.levelRedrawPending = false;
        	LevelScreen.redraw = true;
        }
		
    }    
    
    /**
     * Saves the player record, stops sound if it is enabled, then calls destroyApp(false) before
     * notifying the platform that the MIDlet has ended. game is used without a null check, so init
     * must have run first.
     */
    public static void destroy() 
    {
        if (initialized) 
        {
            initialized = false;
        }
        
        game.playerRecord.save(true);

    	if (GameConfig.soundEnabled)
    	{
    		game.sound.stop();
    	}

    	BenMIDlet.getInstance().destroyApp(false);
        ((MIDlet) BenMIDlet.getInstance()).notifyDestroyed();
    }
    
	public void runFrame()
	{
        if (!initialized) 
        {
        	return;
        }
        // While input is locked, no key events are polled, including the release that ends a
        // pause.
        if (!game.inputLocked)
        {
	        pollKeysPressed();
	        pollKeysHeld();
	        pollKeysReleased();
        }
        
        // Stored in the static fields, which render reads for its landscape check.
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        // Only a canvas taller than it is wide runs the game; a square or landscape canvas takes
        // the else branch and suspends.
        if ((screenWidth < screenHeight))
        {
        	// Back in portrait after a suspend. Turning to landscape called suspend, which set
        	// suspended before pauseGame, so paused stayed false. clearPause sees paused false,
        	// resumes the screen and clears suspended.
        	if (suspended)
        		clearPause();
 
        	// If the canvas is not the displayable on show, the music stops. Otherwise, on index
        	// 5, 6 or 7, track 0 restarts when it is not playing.
        	Displayable current = BenMIDlet.display.getCurrent();

        	if (current != null)
            {
            	if (!current.isShown())
            	{ 
            		if (GameConfig.soundEnabled)
            		{
            			game.sound.stop();
            		}
            	}
            	else if (screenManager.getCurrentIndex() == 5 
            		&& !GameCanvas.paused && !game.inputLocked)
            	{
                	// On LoadingScreen (index 5), track 0 starts when there is no player or it is
                	// not playing; stop is called before play in both cases.
                	if (GameConfig.soundEnabled)
                	{
    		        	if (game.sound.player != null)
    		        	{
    						if (!game.sound.player.isPlaying(0))
    						{  
    		        			game.sound.stop();
    		        			game.sound.play((byte) 0); 
    	        			}
    		        	}
    					else 
    					{
    						game.sound.stop();
    		    			game.sound.play((byte) 0); 
    					}
                	}
            	}
            	else if (screenManager.getCurrentIndex() == 6 
                		&& !GameCanvas.paused && !game.dialogShown
                		&& !game.inputLocked)
            	{
                	// On PauseScreen (index 6), the track restarts only when game.state is 8 or 0.
                	if (game.state == 8 || game.state == 0)
                	{
    	            	if (GameConfig.soundEnabled)
    	            	{
    	            		if (game.sound.player != null)
    	            		{
    							if (!game.sound.player.isPlaying(0))
    							{  
    	        					game.sound.stop();
    	        					game.sound.play((byte) 0); 
    	    					}
    	            		}
    						else 
    						{
    							game.sound.stop();
    	    	            	game.sound.play((byte) 0); 
    						}
    	            	}
                	}
            	}
                else if (screenManager.getCurrentIndex() == 7 
                		&& !GameCanvas.paused && !game.dialogShown
                		&& !game.inputLocked)
                {
                	// On LevelScreen (index 7), the track restarts only when its static phase is
                	// 6.
                	if (LevelScreen.phase == 6)
                	{
                    	if (GameConfig.soundEnabled)
                    	{
            				if (game.sound.player != null)
            				{
            					if (!game.sound.player.isPlaying(0))
            					{  
                					game.sound.stop();
                					game.sound.play((byte) 0); 
            					}
            				}
            				else 
            				{
            					game.sound.stop();
                            	game.sound.play((byte) 0); 
            				}
                    	}
                	}
                }
            }
            
            // Reached only in portrait, so screens do not advance while the canvas is landscape.
            screenManager.update();
        }
        else
        {
        	// The suspended check keeps suspend from running on every landscape frame.
        	if (!suspended)
        		suspend();
        }
        
		// Pads each frame toward 100 ms: with frameLoad 30 the sleep is 70 ms. A frameLoad of 0,
		// or 100 and above, means no sleep, and any exception from sleep is ignored.
		if (frameLoad > 0 && frameLoad < 100)
		{
			INTERVAL = 100 - frameLoad;
			try 
			{
				Thread.sleep(INTERVAL);
			}
			catch (Exception ex){}
		}
	}    
	
	   /**
	    * Ignored during loading. Sound is stopped before the input-lock check, so a locked resume
	    * still silences the music but leaves the screen paused.
	    */
	   public void resumeGame() 
	    {
		     if (loading)
		     {
		    	 return;
		     }
		     if (GameConfig.soundEnabled)
		     {
		    	 game.sound.stop();
		     }
		     if (game.inputLocked)
		     {
		    	 return;
		     }
	    	// When resuming from a suspend, suspended is cleared too, and sound is stopped again
	    	// if the canvas is not on show.
	    	if (suspended)
	    	{
				screenManager.resume();
				GameCanvas.paused = false;
				suspended = false;

				Displayable current = BenMIDlet.display.getCurrent();

	        	if (current != null)
	            {
	            	if (!current.isShown())
	            	{ 
	            		if (GameConfig.soundEnabled)
	            		{
	            			game.sound.stop();
	            		}
	            	}
	            }
	    	}
	    	else
	    	{
				screenManager.resume();
				GameCanvas.paused = false;
	    	}
	    }

	    /**
	     * Stops sound and pauses the current screen. paused is set only for a plain pause and
	     * stays false during a suspend, which lets clearPause resume later. With input locked, it
	     * returns after stopping sound and the screen is not paused.
	     */
	    public void pauseGame() 
	    {
	        if (!initialized || loading) 
	        {
	            return;
	        }

	        if (GameConfig.soundEnabled)
	        {
	        	game.sound.stop();
	        }
	        if (game.inputLocked)
	        {
	        	return;
	        }
	        if (!suspended)
	        {
	        	GameCanvas.paused = true;
	        }
        	screenManager.pauseScreen();
	    }


    
   /**
    * suspended is cleared even when resumeGame returned early on an input lock, so the next
    * portrait frame does not call this again.
    */
   public void clearPause()
    {
    	if (!GameCanvas.paused)
    	{
    		resumeGame();
    		suspended = false;
    	}
    }
    
    /**
     * suspended must be set before pauseGame, so that pauseGame leaves paused false.
     */
    public void suspend()
    {
    	if (!GameCanvas.paused)
    	{
    		suspended = true;
    		pauseGame();
    	}
    }

}
