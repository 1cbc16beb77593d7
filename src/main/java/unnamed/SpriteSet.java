/*
 * Plain data holder: an index, a start, a length and animation parts.
 */
package unnamed;

public final class SpriteSet {

    public int index;
    public int start;
    public int length;
    public AnimationData parts[];
}
