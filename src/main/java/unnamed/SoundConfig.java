/*
 * Two constant tables of seven entries each, holding sample rates and channel counts.
 */
package unnamed;

public interface SoundConfig {

	public static final short[] sampleRates = { 8000, 14500, 16000, 13500,
			14000, 20000, 10500 };

	public static final byte[] channelCounts = { 2, 2, 2, 2, 2, 0, 2 };

}
