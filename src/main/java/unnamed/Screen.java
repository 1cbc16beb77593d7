/*
 * Base class for scenes: each hook is empty for subclasses to override, and every instance gets
 * its own ScreenState. The static screenManager and data are shared by all scenes; SW forwards a
 * delayed switch request and is ignored while no manager is set.
 */
package unnamed;

public abstract class Screen {
    public static void SW(final int screen, final boolean flag) {
        if (Screen.screenManager != null) {
            Screen.screenManager.requestSwitchDelayed(screen, flag);
        }
    }

    /**
     * Returns the shared data object, whatever was last stored there.
     */
    public static Object getActiveIndex() {
        return Screen.data;
    }

    public void activate() {
    }

    public void pressKey(final int n) {
    }

    public void tick() {
    }

    public void onFocus(final boolean b) {
    }

    public void onPause(final boolean b) {
    }

    public void update() {
    }
    
    public void releaseKey(final int n) {
    }

    public static SceneManager screenManager;
    
    public static Object data;

    public Screen() {
        this.state = new ScreenState();
    }

    public ScreenState state;

    public boolean enabled = true;
    
    public int counter = 0;
}
