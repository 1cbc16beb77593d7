/*
 * Holds an animation's frames with their count, loop count and position.
 */
package unnamed;

public class AnimationSequence {
    public int totalFrames;       
    public int loopCount;         
    public int currentFrame;      

    public FrameData[] frames;      
}
