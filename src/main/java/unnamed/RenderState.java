package unnamed;

/**
 * Groups per-widget display and input flags with a timeout value. The constructor sets the
 * defaults (enabled, focusable, transparent, timeout 10), and copyFrom overwrites all six fields
 * from another instance.
 */
public class RenderState {
    public long timeoutMs;
    public boolean dirty;

    public boolean enabled;
    public boolean focusable;
    public boolean locked;
    public boolean transparent;

    public RenderState() {
        this.timeoutMs = 10;
        this.dirty = false;
        this.enabled = true;
        this.focusable = true;
        this.locked = false;
        this.transparent = true;
    }

    public void copyFrom(RenderState other) {
        this.timeoutMs = other.timeoutMs;
        this.dirty = other.dirty;
        this.enabled = other.enabled;
        this.focusable = other.focusable;
        this.locked = other.locked;
        this.transparent = other.transparent;
    }
}
