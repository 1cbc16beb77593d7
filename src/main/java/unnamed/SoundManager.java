/*
 * Plays game sounds through a single SoundDriver built from the app canvas and the value 8.
 * checkChannels creates the driver if it is missing and loads each of channels 0 to 7 that is not
 * yet loaded, using configureChannel to map a channel to its resource and arguments. playSound
 * passes the requested type straight to the driver's play after stopping all sound, so each call
 * replaces whatever was playing. It does nothing while channel 4 or 5 is playing, and it only
 * stops sound once soundCooldown is zero or below. The static soundEnabled flag is read and
 * changed from outside, as GameMenuScreen.paintScreen does.
 */
package unnamed;

import Project.BenMIDlet;

public final class SoundManager {
	
	public SoundDriver player;
	public static boolean soundEnabled = false; 
	public static byte currentSound;
	/**
	 * Nothing in this class changes it; playSound only compares it against zero.
	 */
	public static int soundCooldown = 60;
	
	public SoundManager()
	{
		player = 
			new SoundDriver(BenMIDlet.getInstance().canvas, 8);
	}
	
	// Loads every sound channel that is not loaded yet.
	public final synchronized void checkChannels()
	{	
		if(player == null)
			player = 
				new SoundDriver(BenMIDlet.getInstance().canvas, 8);
		// Channels are checked in the order 0, 3, 7, 1, 5, 6, 4, 2, so the ResourcePack.reset
		// after loading channel 7 falls between the loads of channels 3 and 1.
		if(!player.isLoaded(0))
			configureChannel(0);
		if(!player.isLoaded(3))
			configureChannel(3);
		if(!player.isLoaded(7))
			configureChannel(7);
		if(!player.isLoaded(1))
			configureChannel(1);
		if(!player.isLoaded(5))
			configureChannel(5);
		if(!player.isLoaded(6))
			configureChannel(6);
		if(!player.isLoaded(4))
			configureChannel(4);
		if(!player.isLoaded(2))
			configureChannel(2);
	}
	
	private synchronized void configureChannel(int channel)
	{
		switch (channel)
		{
			// Only channel 0 passes -1 as the third argument; every other channel passes 1.
			case 0:
				player.load(
					channel, 38914, -1, 0);
				break;
				
			// Channels 1 and 2 load the same resource.
			case 1:
				player.load(
					channel, 38913, 1, 0);
				break;
				
			case 2:
				player.load(
					channel, 38913, 1, 0);
				break;
				
			case 3:
				player.load(
					channel, 11264, 1, 0);
				break;
				
			case 4:
				player.load(
					channel, 38915, 1, 0);
				break;
				
			case 5:
				player.load(
					channel, 11266, 1, 0);
				break;
				
			case 6:
				player.load(
					channel, 11265, 1, 0);
				break;
				
			case 7:
				player.load(
					channel, 37890, 1, 0);
				ResourcePack.reset();
				break;
		}
	}
	
	public final void playSound(byte type)
	{
		// Prints currentSound before it is updated, so it shows the previous type.
		System.out.println("Sound Type : " + currentSound);
		// Returns early without recording the type.
		if(player.isPlaying(5) || 
		   player.isPlaying(4))
			return;
		if(soundCooldown <= 0)
		{
			stopSound();
			return;
		}
		// Recorded even for a type outside 0 to 7, which then neither stops nor plays anything.
		currentSound = type;
		switch (type)
		{
			case 0:
				stopSound();
				player.play(type);
				break;
				
			case 1:
				stopSound();
				player.play(type);
				break;

			case 2:
				stopSound();
				player.play(type);
				break;
				
			case 3:
				stopSound();
				player.play(type);
				break;
				
			case 4:
				stopSound();
				player.play(type);
				break;
				
			case 5:
				stopSound();
				player.play(type);
				break;

			case 6:
				stopSound();
				player.play(type);
				break;
				
			case 7:
				stopSound();
				player.play(type);
				break;
		}
	}

	public final void stopSound()
	{
		// The null check lets stopSound run before any driver exists.
		if(player != null)
			player.stopAll();
	}
}
