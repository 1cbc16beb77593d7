/*
 * Base for interface elements whose input and lifecycle hooks are empty defaults for subclasses to
 * override. The constructor marks nothing selected (-1), sets active and gives each widget its own
 * RenderState.
 */
package unnamed;

public abstract class Widget {
    public int index;
    /**
     * Static, so all widgets share one listener and one tag; notifyListener does nothing while the
     * listener is null.
     */
    public static SceneManager listener; 
    public static Object tag;
    
    public int selected;
    public boolean active;
    public int state;
    public RenderState flags2;

    public Widget() {
        this.index = 0;
        this.selected = -1;
        this.active = true;
        this.state = 0;
        this.flags2 = new RenderState();
    }

    public void setActive(boolean active) {
    }

    public void setVisible(boolean visible) {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onPointerPressed(int x) {
    }


    public void destroy() {
    }

    public void reset() {
    }

    public void hide() {
    }

    public void refresh() {
    }

    public void notifyListener(int id, boolean value1) {
        if (listener != null) {
            listener.setSwitchTarget(id, value1);
        }
    }

    public Object getTag() {
        return tag;
    }

}
