/*
 * Per-screen flags and a timeout with defaults; copyFrom copies all six fields from another state.
 */
package unnamed;

public final class ScreenState {
    public final void copyFrom(final ScreenState p) {
        this.timeout = p.timeout;
        this.paused = p.paused;
        this.keepAlive = p.keepAlive;
        this.visible = p.visible;
        this.dirty = p.dirty;
        this.enabled = p.enabled;
    }

    public long timeout = 10L;

    public boolean paused = false;

    public boolean keepAlive = true;

    public boolean visible = true;

    public boolean dirty = false;

    public boolean enabled = true;
}
