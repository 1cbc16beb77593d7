/*
 * Holds grid dimensions and two short arrays of per-cell flags and types.
 */
package unnamed;

public final class Grid {  
  public Grid(Config config) {}
  
  public int width, height;
  public short[][] cellFlags, cellTypes;
}
