/*
 * Drives game audio through a single MidiPlayer. initChannels loads any unloaded slot from 0 to 7
 * via configureChannel. playSound stops slot 0 and plays it again with the requested sound.
 * setVolume applies a shared level to slot 3. Volume and the last requested sound are static, so
 * all instances share them, and playSound reads volume to choose between playing and stopping.
 */
package unnamed;

import Project.BenMIDlet;

public class GameFlags {
   /**
    * Player holding the eight sound slots; it is created in the constructor and created again by
    * initChannels if it is null.
    */
   public SoundPlayer channel;
   public byte[] buf = new byte[49152];
   /**
    * Shared by all instances; a value of 0 or less makes playSound stop slot 0 instead of playing.
    */
   public static int volume = 60;
   public static boolean paused = false;
   public static byte currentSound;

   public GameFlags() {
      this.channel = new MidiPlayer(BenMIDlet.getInstance().gameCanvas, 8);
   }

   public void setVolume(int var1) {
      // Values outside 0..99 are ignored and the old level stays, and only slot 3 receives the new
      // level.
      if(var1 >= 0 && var1 <= 99) {
         volume = var1;
         this.channel.setChannelVolume(3, var1);
      }

   }

   /**
    * Synchronized together with configureChannel, so two threads cannot load slots on this object
    * at the same time.
    */
   public synchronized void initChannels() {
      if(this.channel == null) {
         this.channel = new MidiPlayer(BenMIDlet.getInstance().gameCanvas, 8);
      }

      if(!this.channel.isLoaded(0)) {
         this.configureChannel(0);
      }

      if(!this.channel.isLoaded(3)) {
         this.configureChannel(3);
      }

      if(!this.channel.isLoaded(7)) {
         this.configureChannel(7);
      }

      if(!this.channel.isLoaded(1)) {
         this.configureChannel(1);
      }

      if(!this.channel.isLoaded(5)) {
         this.configureChannel(5);
      }

      if(!this.channel.isLoaded(6)) {
         this.configureChannel(6);
      }

      if(!this.channel.isLoaded(4)) {
         this.configureChannel(4);
      }

      if(!this.channel.isLoaded(2)) {
         this.configureChannel(2);
      }

      // Runs only after every slot check, so all loads finish before the bank is unloaded.
      ResourceBank.unloadBank();
   }

   // Loads the sound for a slot from its resource id; slot 0 loops forever (-1).
   public synchronized void configureChannel(int var1) {
      switch(var1) {
      case 0:
         this.channel.load(var1, '\u9002', -1, 0);
         return;
      case 1:
         this.channel.load(var1, '\u9001', 1, 0);
         return;
      // Slots 1 and 2 load the same resource id.
      case 2:
         this.channel.load(var1, '\u9001', 1, 0);
         return;
      case 3:
         this.channel.load(var1, '\u2c01', 1, 0);
         return;
      case 4:
         this.channel.load(var1, '\u9402', 1, 0);
         return;
      case 5:
         this.channel.load(var1, '\u8c01', 1, 0);
         return;
      case 6:
         this.channel.load(var1, '\u2c02', 1, 0);
         return;
      case 7:
         // Slot 7 falls through to the default return, which has the same effect.
         this.channel.load(var1, '\u2c00', 1, 0);
      default:
         return;
      }
   }

   public void playSound(byte type) {
      // While slot 5 is playing, requests are dropped and currentSound stays unchanged.
      if(!this.channel.isPlaying(5)) {
         if(volume <= 0) {
            this.stopPlayback();
            return;
         }
         // Set before the switch, so a type outside 0..7 is recorded, yet nothing is played and
         // slot 0 is not stopped.
         currentSound = type;
         switch(type) {
         case 0:
            // Each case stops slot 0 first and then replays it with the type as argument; for
            // example, type 3 calls play(0, 3).
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 1:
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 2:
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 3:
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 4:
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 5:
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 6:
            this.stopPlayback();
            this.channel.play(0, type);
            return;
         case 7:
            this.stopPlayback();
            this.channel.play(0, type);
         default:
            return;
         }
      }
   }

   public void stopPlayback() {
      // Checks for the null channel that initChannels also handles.
      if(this.channel != null) {
         this.channel.stop(0);
      }

   }
}
