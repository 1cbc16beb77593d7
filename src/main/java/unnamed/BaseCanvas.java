/*
 * Abstract base for canvases. Each instance builds its own ViewConfig, while the owner and context
 * are static and shared by every canvas. Subclasses override only the empty hooks they need, and
 * events reach the owner through dispatchEvent.
 */
package unnamed;

public abstract class BaseCanvas {

    protected ViewConfig view;

    static CanvasManager owner;

    boolean active = true;
    int ticks = 0;
    /**
     * Shared by all canvases and read back through getContext.
     */
    static Object context;

    public BaseCanvas() {
        view = new ViewConfig();
    }

    protected void onPaint() {
    }

    protected void onFocusChanged(boolean focused) {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    protected void onShow() {
    }

    protected void onKey(int keyCode) {
    }

    protected void onStart() {
    }

    /**
     * Forwards an event to the owner, if one is set.
     */
    protected static void dispatchEvent(int eventId, boolean tick) {
        if (BaseCanvas.owner != null) {
            owner.handleEvent(eventId, tick);
        }
    }

    protected static Object getContext() {
        return context;
    }

    protected void onKeyReleased(int keyCode) {
    }
}
