/*
 * Holds one tile's id, flags, position, rotation and visibility.
 */
package unnamed;

public class TileInfo {
    public short tileId;      
    public byte tileFlags;    
    public int tileX;         
    public int tileY;         
    public int rotation;   
    public boolean visible;   
}
