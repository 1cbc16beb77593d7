/*
 * MIDlet lifecycle: the constructor publishes the instance statically and fetches its Display, the
 * first start builds the canvas, later starts show it again, and pause hides it.
 */
package Project;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BenMIDlet extends MIDlet {
  public BenCanvas iTestCanvas;
  public Display display = null;
  public static BenMIDlet myMidlet = null;

  public static String toString(char[] str) {
    String s;
    s = new String(str);
    return s;
  }

  public BenMIDlet() {
    // Set first so get_myMidlet returns this instance once construction has begun.
    myMidlet = this;
    display = Display.getDisplay(this);
  }

  public static BenMIDlet get_myMidlet() {
    return myMidlet;
  }

  public void destroyApp(boolean unconditional) {
    try {
      System.gc();
    } catch (Exception e) {
      System.out.println("Exception in saving Records.." + e);
    }
  }

  public void pauseApp() {
    iTestCanvas.hideNotify();
  }

  public void startApp() {
    if (iTestCanvas == null) {
      iTestCanvas = new BenCanvas(this);
    } else {
      iTestCanvas.showNotify();
    }
  }
}
