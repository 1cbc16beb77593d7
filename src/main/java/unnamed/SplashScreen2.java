/*
 * Splash screen that shows one logo image centered on the screen. GameConfig2 sets it up as timed,
 * non-skippable and closing on its own. show clears the drawer, resets input and loads the logo;
 * paint draws the logo while it is loaded; dismiss frees it and moves to the next state.
 */
package unnamed;

import Project.BenMIDlet;

import javax.microedition.midlet.MIDlet;

public class SplashScreen2 extends GameScreen {

    private GameImage logo;
    private final short delay = 3000;
    public GameCanvas canvas;

    public SplashScreen2() {       
        canvas = (GameCanvas) getCanvas();
       GameConfig2.splashSkippable = false;
       GameConfig2.splashTimed = true;
       GameConfig2.splashDuration = 3000L;
       GameConfig2.splashAutoClose = true;
    }

    public void paint() {
        
        GameCanvas canvas = (GameCanvas) getCanvas();
        if (logo != null) {
            int logoX = (GameCanvas.screenWidth - logo.getWidth()) >> 1;
            int logoY = (GameCanvas.screenHeight - logo.getHeight()) >> 1;
            canvas.drawer.setColor(0xffffff);
            canvas.drawer.drawRegion(logo, logoX, logoY, 0, 0, logo.getWidth(),
                logo.getHeight(), 0, 1);
        }

    }

    /**
     * Frees the logo, then picks the next state from the app property Language. The value "all"
     * leads to state 2. Any other value, or a missing property (which defaults to "en"), leads to
     * state 3.
     */
    public void dismiss() {

        logo.destroy();
        logo = null;
        String lang = "en";
        if (((MIDlet) BenMIDlet.getInstance()).getAppProperty("Language") != null) {
            lang = ((MIDlet) BenMIDlet.getInstance()).getAppProperty("Language");
        }
        if (lang.equals("all")) {
            changeState(2, true);
        } else {
            changeState(3, true);
        }
    }

    public void show(boolean loaded) {
        this.canvas.drawer.clear();
        this.canvas.controller.reset();
       logo = new GameImage();
       logo.load(8194, null);
      
    }

    public void hide(boolean loaded) {

        
    }
    
    
}
