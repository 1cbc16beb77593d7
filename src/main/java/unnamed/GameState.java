/*
 * Holds progress and settings fields, and its three rectangles start non-null.
 */
package unnamed;

public class GameState 
{
    public byte stage;
    public byte world;
    public byte currentLevel;
    public byte startLevel;
    public boolean musicOn;
    public byte difficulty;

    public boolean tutorialDone;
    public byte lastSlot;
    public Rect cursor;
    public boolean enabled;
    public int h;
    public Rect bestScore;
    public long[] stars;
    public boolean unlockedAll;
    public boolean completed;
    

    /**
     * Only bounds, cursor and bestScore are created here; the stars array stays null until it is
     * assigned.
     */
    public GameState() {
      this.bounds = new Rect();
      this.cursor = new Rect();
      this.bestScore = new Rect();
    }
    
    
    public Rect bounds;
}
