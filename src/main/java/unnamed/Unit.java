/*
 * Plain record of an id, kind, value, position and active flag, with no behaviour.
 */
package unnamed;

public final class Unit {
    public short id;
    public byte kind;
    public int value;
    public int x;
    public int y;
    public boolean active;
}
