/*
 * Plays one MIDI sound resource at a time through the Mobile Media API, keeping the current Player
 * and its input stream in instance fields. playSound records the requested type, stops whatever is
 * playing, maps the type to a resource path and passes it to SoundManager. SoundManager builds,
 * prepares and starts a player that loops for the menu theme and plays once for the other sounds.
 * Because the object registers itself as the listener, playerUpdate stops playback at end of media
 * for non-looping sounds, on errors, and while the shared bTapiActive flag is set.
 */
package Game;

import java.io.InputStream;

public class SoundPlayer implements javax.microedition.media.PlayerListener {

    public static final byte SND_MENU_THEME = 0;
    public static final byte SND_CONFIRM_TICK = 1;
    public static final byte SND_ATTACK = 2;
    public static final byte SND_DIE = 4;

    public  static final byte SND_MAX = 5;
    
    public static boolean mIsSoundActive = false;
    public static int volumeLevel = 50;
    
     public static final byte INC_VOLUME_BY = 20;
     /**
      * Static, so it is shared by all instances; playerUpdate reads it to decide whether end of
      * media should stop playback.
      */
     public static byte mActiveSoundType;
    public SoundPlayer() {
    }
    javax.microedition.media.Player vLocalPlayer;
    InputStream is = null;

    /**
     * Chooses the MIME type from the file extension alone. An unrecognised extension logs a
     * message and returns null, which SoundManager passes to createPlayer unchanged.
     */
    private static String guessContentType(String url) 
    {
        String ctype = null;

        if (url.endsWith("wav")) {
            ctype = "audio/x-wav";
        } else if (url.endsWith("jts")) {
            ctype = "audio/x-tone-seq";
        } else if (url.endsWith("mid")) {
            ctype = "audio/midi";

        } else if (url.endsWith("amr")) //else if traps to check sound type
        {
            ctype = "audio/amr";
        } 
        else {
            System.out.println("Cannot guess content type from URL: " + url);
        }
        return ctype;
    }

    /** Plays the given resource; the menu theme loops, other sounds play once. */
    public void SoundManager(String url, int type) {
        try {
            is = getClass().getResourceAsStream(url);
            String ctype = guessContentType(url);
            switch (type) {
                case SND_MENU_THEME:
                {

                    vLocalPlayer = javax.microedition.media.Manager.createPlayer(is, ctype);
                    vLocalPlayer.addPlayerListener(this);
                    // The calls follow the Player lifecycle order of realize, prefetch, then
                    // start, and a loop count of -1 repeats the theme indefinitely.
                    vLocalPlayer.realize();
                    vLocalPlayer.prefetch();
                    vLocalPlayer.setLoopCount(-1);
                    vLocalPlayer.start();
                }

                break;
                case SND_DIE:
                 case SND_CONFIRM_TICK:              
                case SND_ATTACK:
                {

                    vLocalPlayer = javax.microedition.media.Manager.createPlayer(is, ctype);
                    vLocalPlayer.addPlayerListener(this);
                    vLocalPlayer.realize();
                    vLocalPlayer.prefetch();
                    vLocalPlayer.setLoopCount(1);
                    vLocalPlayer.start();
                } 
                default:
                    break;
            }
        } catch (Exception e) {

            System.out.println("Exception in SoundManager " + e.toString());
            stopSound();
        }
    }

    public synchronized void playSound(int type) {
        // The type is stored before stopSound so the listener sees the new sound's type. Stopping
        // first releases the previous player and stream, because each field holds only one of
        // them.
        mActiveSoundType = (byte) type;
        stopSound();          
		switch (type) 
		{
			case SND_MENU_THEME:
			{   
			   
				SoundManager( "/menuTheme.mid", type);
			}
			break;
                               

                        case SND_CONFIRM_TICK:
			{
				 SoundManager("/confirm.mid", type);
			}
			break;
                         case SND_DIE:
			{
				 SoundManager("/die.mid", type);
			}
			break;
			case SND_ATTACK:
			{
				SoundManager("/die.mid", type);
			}
			break;
		}

    }

    public void stopSound() {
        try {
            // A player already in the CLOSED state is skipped, and the field is cleared only after
            // close. The stream is closed separately, even when there was no player.
            if (vLocalPlayer != null && vLocalPlayer.getState() != javax.microedition.media.Player.CLOSED) {
                vLocalPlayer.deallocate();
                vLocalPlayer.stop();
                vLocalPlayer.close();
                vLocalPlayer = null;

            }
            if (is != null) {
                is.close();
                is = null;
            }

        } catch (Exception e) {
            System.out.println("Exception in the stop sound" + e);
        }

    }

    public void releaseSoundData() {
        vLocalPlayer = null;
    }

    /**
    Global player update callback
     * @param player
     * @param event
     * @param eventData
     */
    
    public void playerUpdate(javax.microedition.media.Player player, String event, Object eventData) {
        if (event.equals(javax.microedition.media.PlayerListener.END_OF_MEDIA)) {
            if (mActiveSoundType != SND_MENU_THEME) {
                stopSound();
            }
        }
        if (event.equals(javax.microedition.media.PlayerListener.ERROR) || event.equals(javax.microedition.media.PlayerListener.DEVICE_UNAVAILABLE)) {
            stopSound();
        }
        // Any event that arrives while this shared flag is true stops playback, including the
        // looping theme.
        if (StateManager.StateCommonData.bTapiActive) {
             stopSound();
        } 
    }
       
}
