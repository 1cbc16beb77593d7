/*
 * Holds a stage's version, frame count, tile size and list of actions.
 */
package unnamed;

public class StageData {

	public int version;
	public int frameCount;
	public int tileSize;
	public ActionData[] entries;

}
