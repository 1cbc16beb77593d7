/*
 * Holds one frame: an array of Sprite cells plus five short bounds.
 */
package unnamed;

public class Frame {
	public Frame(){
		super();
	}
    public Sprite[] cells;    
    public short boundLeft, boundTop, boundRight, boundBottom, boundDepth;     
}
