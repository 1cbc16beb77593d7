/*
 * Plays one of three MIDI themes through MMAPI and keeps at most one Player alive at a time. play
 * records the theme in currentTheme, tears down the previous player with stop, and passes a
 * resource path to playSound, which guesses the content type and builds a new player. Theme 0
 * loops without end, while themes 1 and 2 play once. playerUpdate stops the one-shot themes at end
 * of media, and stops any theme on an error or a lost device.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class Settings
  implements PlayerListener
{
  public static boolean enabled = false;
  public static byte currentTheme;
  private Player player;
  private InputStream stream = null;

  /**
   * Picks the MIME type from the file extension; an unknown extension leaves it null and only
   * logs. Any failure is printed and swallowed, so the caller never sees an exception.
   */
  private void playSound(String paramString, int paramInt)
  {
    try {
      if (this.stream != null) {
        try {
          this.stream.close();
        } catch (Exception localCloseException) {
        }
        this.stream = null;
      }
      this.stream = getClass().getResourceAsStream(paramString);
      String str = null;
      if (paramString.endsWith("wav"))
        str = "audio/x-wav";
      else if (paramString.endsWith("jts"))
        str = "audio/x-tone-seq";
      else if (paramString.endsWith("mid"))
        str = "audio/midi";
      else if (paramString.endsWith("amr"))
        str = "audio/amr";
      else {
        System.out.println(new StringBuffer().append("Cannot guess content type from URL: ").append(paramString).toString());
      }
      // Mode values other than 0, 1 and 2 create no player at all.
      switch (paramInt)
      {
      case 1:
      case 2:
        this.player = Manager.createPlayer(this.stream, str);
        this.player.realize();
        this.player.prefetch();
        this.player.setLoopCount(1);
        this.player.addPlayerListener(this);
        this.player.start();
        break;
      case 0:
        this.player = Manager.createPlayer(this.stream, str);
        this.player.realize();
        this.player.prefetch();
        // A loop count of -1 repeats until the player is stopped.
        this.player.setLoopCount(-1);
        this.player.addPlayerListener(this);
        this.player.start();
      }
    }
    catch (Exception localException)
    {
      System.out.println(new StringBuffer().append("Exception in SoundManager ").append(localException.toString()).toString());
    }
  }

  public final synchronized void play(int paramInt) {
    currentTheme = (byte)paramInt;
    stop();
    switch (paramInt) {
    case 0:
      playSound("/menuTheme.mid", paramInt);
      break;
    case 1:
      playSound("/confirm.mid", paramInt);
      break;
    case 2:
      playSound("/attack.mid", paramInt);
    }
  }

  public final void stop()
  {
    try {
      // Player.CLOSED is 0, so a player that is already closed is left alone.
      if ((this.player != null) && (this.player.getState() != 0)) {
        this.player.deallocate();
        this.player.stop();
        this.player.close();
        this.player = null;
      }
    }
    catch (Exception localException)
    {
      System.out.println(new StringBuffer().append("Exception in the stop sound").append(localException).toString());
    }
  }

  public final void playerUpdate(Player paramPlayer, String paramString, Object paramObject) {
    // Theme 0 is left out here because it loops.
    if ((paramString.equals("endOfMedia")) && (currentTheme != 0))
      stop();
    if ((paramString.equals("error")) || (paramString.equals("deviceUnavailable")))
      stop();
    // In debug mode any event stops playback.
    if (Game.debugMode)
      stop();
  }
}
