/*
 * Full-screen MIDP canvas that drives the whole program. The constructor builds the shared data
 * and the state manager, registers the states, starts state 1 and queues run through
 * Display.callSerially. Each run updates the active state, repaints, sleeps and queues itself
 * again while bRunning holds. The first paint shows only a loading image. Later paints pass their
 * Graphics to the shared display and advance the timer, whose frame time run uses to pace the
 * loop. Key events go to the state manager unless the interruption flag set by hideNotify is on.
 * In that case a confirm key release resumes.
 */
package Project;

import Game.BenGame;
import Game.SoundPlayer;

import Menu.CEnableSound;
import Menu.CLanguageSelection;
import Menu.CLogo;
import Menu.CMenu;
import Menu.CNLogo;
import Menu.CSplash;

import StateManager.CStateManager;
import StateManager.StateCommonData;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public class BenCanvas extends Canvas  implements Runnable  {

    /**
     * Static, so other code can reach the display; it is set once in the constructor.
     */
    public static Display	myDisplay = null;
    static boolean		    bRunning;

    StateCommonData		    pCommonData;
    CStateManager		    pStateManager;

    BenMIDlet			    midlet;

    /**
     * Sleep in milliseconds that pads a short frame up to 100 ms.
     */
    public static int INTERVAL  = 0;
    /**
     * Length of the last frame in milliseconds, taken from the timer in paint.
     */
    int elapsedTime             = 0;
    /**
     * Only keyPressed reads these. Keys are dropped whenever the width is greater than the height.
     */
    public static int currentWidth  = 0;
    public static int currentHeight = 0;
    public byte landscapeVolumeType = -1;
    
    
    /**
     * Maps ScreenSizeCounter 0 to 7 onto fixed screen sizes. Any other value leaves the current
     * size unchanged.
     */
    protected void setScreenSize(){    
        if (ScreenSizeCounter == 0) {
            StateCommonData.screen_Width    = 176;
            StateCommonData.screen_Height   = 208;

        }else if (ScreenSizeCounter == 1) {
            StateCommonData.screen_Width        = 176;
            StateCommonData.screen_Height       = 220;
        }else if (ScreenSizeCounter==2) {
            StateCommonData.screen_Width            = 208;
            StateCommonData.screen_Height           = 208;
        }else if (ScreenSizeCounter==3) {
            StateCommonData.screen_Width    = 176;
            StateCommonData.screen_Height   = 200;
        }else if (ScreenSizeCounter ==4){
            StateCommonData.screen_Width        = 220;
            StateCommonData.screen_Height       = 176;
        }else if(ScreenSizeCounter==5){
            StateCommonData.screen_Width        = 220;
            StateCommonData.screen_Height       = 220;
        }else if (ScreenSizeCounter==6) { //128x146
            StateCommonData.screen_Width    = 128;
            StateCommonData.screen_Height   = 146;
        }else if (ScreenSizeCounter==7) { //176x204
            StateCommonData.screen_Width    = 176;
            StateCommonData.screen_Height   = 204;
        }
     }
    
    /**
     * Chooses the setScreenSize preset; 0 means 176x208.
     */
    public int ScreenSizeCounter = 0;
	
    
     public BenCanvas( BenMIDlet Midlet)
    {
      

    	midlet = Midlet;
        
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes below are
        // the full-screen ones.
        setFullScreenMode(true);
        myDisplay = Display.getDisplay(Midlet);
        
        StateCommonData.screen_Width    = getWidth();
        StateCommonData.screen_Height   = getHeight();

        pCommonData     = new StateCommonData();
        pStateManager   = new CStateManager();

        pCommonData.initStateCommonData();
        pCommonData.midletName          = Midlet.getAppProperty("MIDlet-Name");
        pCommonData.midletVender        = Midlet.getAppProperty("MIDlet-Vendor");
        pCommonData.midletVersion       = Midlet.getAppProperty("MIDlet-Version");

        // Preference load failures are ignored and startup continues.
        try {
        	 pCommonData.mPrefs = Prefs.getInstance(); 
	    } catch (IOException e) {

	    } catch (RecordStoreException e) {
		
	    }
	    
        // The manager gets 10 slots; slots 4, 8 and 9 are left empty here.
        pStateManager.initStateManager(10, pCommonData);
        pStateManager.initState(0, new CLogo(), null);
        pStateManager.initState(1, new CNLogo(), null);
        pStateManager.initState(2, new CLanguageSelection(), null);
        pStateManager.initState(3, new CEnableSound(), null);

        
        pStateManager.initState(7, new BenGame(), null);
		pStateManager.initState(5,		        new CSplash(), null);
        pStateManager.initState(6, 			    new CMenu(), null);
        
        
        // Starts at state 1, not state 0.
        pStateManager.setActiveState(1, true);
        
        myDisplay.setCurrent(this);
        
        // The flags must be set before the first callSerially, because run does nothing once
        // bRunning is false.
        StateCommonData.bTapiActive = false;
        bRunning = true;

        myDisplay.callSerially(this);
    }
    
    
      
    Font landscapeFont = Font.getFont(Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    /**
     * True until the first paint, which only draws the loading screen.
     */
    boolean once = true;
    public void paint(Graphics g) {
        // The pause message is redrawn on paint outside state 7, or in state 7 when the game's
        // gameState is 6.
        if (pStateManager.getActiveStateIndex() != 7 || BenGame.gameState == 6) {
            if (StateCommonData.bTapiActive) {
                String pString = new String();
                pString = StateCommonData.mHintText[13];
                pCommonData.mJDisplay.g.setClip(0, 0, pCommonData.mJDisplay.screenWidth, pCommonData.mJDisplay.screenHeight);
                pCommonData.mJDisplay.g.setColor(0x000000);
                pCommonData.mJDisplay.g.fillRect(0, 0, pCommonData.mJDisplay.screenWidth, pCommonData.mJDisplay.screenHeight);
                pCommonData.mTextComponent.DrawString(pString, 0, 0, 0, 12, pCommonData.mTextComponent.Defaultvalue, pCommonData.mJDisplay, (byte) 0);
                pString = null;
            }
        }


        // The first paint records the real canvas size and returns before the display gets a
        // Graphics, so drawing through the display starts from the second paint.
        if (once) {
           
            StateCommonData.screen_Width    = getWidth();
            StateCommonData.screen_Height   = getHeight();

            pCommonData.mJDisplay.screenWidth = StateCommonData.screen_Width;

            pCommonData.mJDisplay.screenHeight = StateCommonData.screen_Height;


            once = false;
            try {
                Image temp = Image.createImage("/2.png");
                g.setColor(0x00ffffff);
                g.fillRect(0, 0,  StateCommonData.screen_Width,  StateCommonData.screen_Height);
                g.drawImage(temp,  StateCommonData.screen_Width / 2,  StateCommonData.screen_Height / 2,Graphics.HCENTER | Graphics.VCENTER);

            } catch (Exception ex) {
            }
            return;
        }
        // Each later paint hands its Graphics to the shared display and updates the timer. This
        // makes elapsedTime the time between paints.
        pCommonData.mJDisplay.g = g;
        if( bRunning ) {
            pCommonData.mTimer.update();
            
            pCommonData.TimeDuration = pCommonData.mTimer.getDtSeconds(); 
            elapsedTime = pCommonData.mTimer.getDtMSeconds();
        }
        
       
         
         // Clearing here allows one confirm key per painted frame in states 5 and 6.
         keyBlock = false;
         
    }


    /**
     * If saving throws, the error is printed and the MIDlet still stops its sound and exits.
     */
    public void destroy() { //destroying all the datas that are used

        // Cleared first so that a run already queued stops queuing itself again.
        bRunning = false;
        try {
                pCommonData.mPrefs.save( true );
        }catch( IOException e ) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        if(SoundPlayer.mIsSoundActive)
        {
            pCommonData.mSoundPlayer.stopSound();
        }
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
        pCommonData.mJDisplay.destroy();
     }

    /**
     * Runs one frame per call and queues itself again through callSerially while bRunning is true.
     */
    public void run() {
            if (bRunning) {
                if (once) {
                    repaint();
                }

                pStateManager.update();

                repaint();

            // This pads short frames. For example, a 30 ms frame sets INTERVAL to 70. A frame of 0
            // ms, or of 100 ms or more, gets no padding. The fixed 50 ms sleep below still applies
            // either way.
            if (elapsedTime > 0 && elapsedTime < 100) {
                INTERVAL = 100 - elapsedTime;
                try {
                     Thread.sleep(INTERVAL);
                } catch (Exception e) {
                      e.printStackTrace();
                }
            }


        // An extra 500 ms pause is taken while the shared menu state is 6.
        if (pCommonData.mMenuState == 6){
            try {
                  Thread.sleep(500);
            } catch (Exception e) {
                  e.printStackTrace();
            }
        }

        try {
            Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
        }

        myDisplay.callSerially(this);
    }
   }

    /**
     * Set by a confirm key in states 5 or 6 and cleared by paint, so repeated presses before the
     * next frame are dropped.
     */
    public static boolean keyBlock = false; // for handling of the keys .

    long starttime,endtime;
    public void keyPressed(int keyCode) {
        if (currentWidth > currentHeight) {
            return;
        }

        if (!StateCommonData.bTapiActive) {
            if (keyBlock) {
                return;
            }
            // Key code -5 or KEY_NUM5 in state 5 or 6 blocks further presses until the next paint,
            // then is still passed on.
            if ((keyCode == KEY_NUM5 || keyCode == -5) && ((pStateManager.getActiveStateIndex() == 6) || pStateManager.getActiveStateIndex() == 5)) {
                keyBlock = true;
            }
            pStateManager.keyHit(keyCode);
            
        }
    }

    public void keyReleased(int keyCode){

        if( !StateCommonData.bTapiActive )
        {
            pStateManager.keyReleased( keyCode );
        }
        else
        {
            // While interrupted, only releasing -5 or KEY_NUM5 resumes the state manager and
            // clears the flag.
            if( keyCode == KEY_NUM5 || keyCode == -5)
            {
                pStateManager.resume();
                StateCommonData.bTapiActive = false;
            }
        }
    }
    /**
     * Repeats are sent to the manager's keyPressed, while fresh presses go to keyHit.
     */
    public void keyRepeated(int keyCode)
    {
            if(!StateCommonData.bTapiActive)
                        pStateManager.keyPressed( keyCode );
    }
	

    public void showNotify()
    {
       if(SoundPlayer.mIsSoundActive)
       {
           pCommonData.mSoundPlayer.stopSound();
       }
        // Resumes on its own only during play, meaning state 7 with a gameState other than 6.
        // Elsewhere the pause screen waits for a confirm key release.
        if (pStateManager.getActiveStateIndex() == 7 && BenGame.gameState != 6) {
            pStateManager.resume();
           StateCommonData.bTapiActive = false;
        }
    } // showNotify()

    /**
     * Stops sound and suspends the state manager when the canvas is hidden while running. Outside
     * active play, it also paints the pause message and sets the interruption flag.
     */
    public void hideNotify()
    {
       if( bRunning ) 
       {
           if (SoundPlayer.mIsSoundActive) {
            pCommonData.mSoundPlayer.stopSound();
            }

          if (pStateManager.getActiveStateIndex() != 7 || BenGame.gameState == 6) {

             String pString = new String();
             pString = StateCommonData.mHintText[13];
             pCommonData.mJDisplay.g.setClip(0, 0, pCommonData.mJDisplay.screenWidth, pCommonData.mJDisplay.screenHeight);
             pCommonData.mJDisplay.g.setColor(0x000000);
             pCommonData.mJDisplay.g.fillRect(0, 0, pCommonData.mJDisplay.screenWidth, pCommonData.mJDisplay.screenHeight);
             pCommonData.mTextComponent.DrawString(pString, 0, 0, 0, 12, pCommonData.mTextComponent.Defaultvalue, pCommonData.mJDisplay, (byte) 0);
             pString = null;
             StateCommonData.bTapiActive = true;
          }
         pStateManager.suspend();
       }
    } // hideNotify()		

}
