/*
 * A rectangle that defaults to the full screen size stored in MenuScreen, with border 2 and
 * enabled true, so it must be built after those sizes are set.
 */
package unnamed;

public final class Region {
    public int x = 0;
    public int y = 0;
    public int width;
    public int height;
    public int border;
    public boolean enabled;

    public Region() {
        this.width = MenuScreen.screenWidth;
        this.height = MenuScreen.screenHeight;
        this.border = 2;
        this.enabled = true;
    }
}
