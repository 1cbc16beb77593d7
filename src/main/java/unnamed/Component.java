/*
 * Abstract base that starts each instance enabled, at priority 0, with its own Listener, and
 * supplies empty input and display hooks for subclasses to override.
 */
package unnamed;

public abstract class Component {

    public Listener state;
    public boolean enabled;
    public int priority;

    public Component() {
        enabled = true;
        priority = 0;
        state = new Listener();
    }

    public void onRelease(int keyCode) {
    }

    public void onPress(int keyCode) {
    }

    public void reset() {
    }

    public void setFocus(boolean focused) {
    }

    public void setVisible(boolean visible) {
    }

    public void show() {
    }

    public void hide() {
    }

    /**
     * Does nothing until the shared static manager is set; otherwise it passes both arguments to
     * it unchanged.
     */
    public static void sendEvent(int eventId, boolean requiresAck) {
        if (manager != null) {
            manager.requestPendingNow(eventId, requiresAck);
        }
    }

    public static Object getUserData() {
        return userData;
    }

    public static StateManager manager;
    public static Object userData;
}
