/*
 * Plain mutable record of an object's id, kind, three coordinates and active flag.
 */
package unnamed;

public final class ObjectState {

    public short id;
    public byte kind;
    public int posX;
    public int posY;
    public int posZ;
    public boolean active;
}
