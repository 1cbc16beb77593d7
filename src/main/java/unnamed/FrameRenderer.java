/*
 * Positions and draws sprite entries through one shared SpriteData model. World coordinates become
 * screen coordinates by subtracting a camera scroll that is never negative. Part sizes come from
 * model.cells indexed by frame, then from parts indexed by part index.
 */
package unnamed;

public class FrameRenderer {

    public SpriteData model;

    /**
     * Frames and cells are cleared before the model is dropped; a second call does nothing because
     * model is then null.
     */
    public final void release() {


        if (model != null) {
            model.releaseFrames();
            model.clearCells();

            model = null;
        }

    }

    public static void clearRefs(SpriteEntry e) {
        if (e.bounds != null) {
            e.bounds = null;
        }
        if (e.velocity != null) {
            e.velocity = null;
        }
    }

    public static int getScreenX(SpriteEntry s) {
        // The scroll is the negated cameraX, floored at 0: cameraX -30 with x 100 gives 70, while
        // cameraX 20 gives scroll 0 and leaves x at 100.
        int scrollX = -GameScreen.cameraX;
        scrollX = scrollX < 0 ? 0 : scrollX;
        int x = s.x - scrollX;
        return x;
    }

    public static int getScreenY(SpriteEntry s) {
        int scrollY = -GameScreen.cameraY;
        scrollY = scrollY < 0 ? 0 : scrollY;
        int y = s.y - scrollY;
        return y;
    }

    public final int getPartWidth(byte sequence, int currentPart) {

        return model.cells[sequence].parts[currentPart].width;
    }

    public final int getPartHeight(byte sequence, int currentPart) {
        return model.cells[sequence].parts[currentPart].height;
    }

    /**
     * Runs at most once per entry, guarded by the positioned flag; bounds and velocity must be
     * non-null here.
     */
    public final void updatePosition(SpriteEntry actor) {

        if (!actor.positioned) {
            actor.positioned = true;

            if (actor.mirrored) {
                // Mirrored entries move left by the width growth minus velocity.x: part width 20,
                // bounds width 16 and velocity.x 3 give left -= 1.
                int diff = model.cells[actor.frame].parts[actor.partIndex].width - actor.bounds.width;
                actor.bounds.left -= diff - actor.velocity.x;
            } else {
                actor.bounds.left += actor.velocity.x;
            }

            actor.bounds.top += actor.velocity.y;
            // Width and height are overwritten only after diff has used the old bounds width.
            actor.bounds.width = model.cells[actor.frame].parts[actor.partIndex].width;
            actor.bounds.height = model.cells[actor.frame].parts[actor.partIndex].height;
        }

    }

    public final void drawFrame(Painter g, int sequence, SpriteEntry entry) {

        // This is the same floored scroll as getScreenX and getScreenY, written as a condition on
        // the sign of the camera value.
        int scrollX = GameScreen.cameraX > 0 ? 0 : -GameScreen.cameraX;
        int scrollY = GameScreen.cameraY > 0 ? 0 : -GameScreen.cameraY;
        int x = entry.x - scrollX;
        int y = entry.y - scrollY;
        model.draw(g, entry.mirrored, entry.frame, entry.partIndex, x, y, sequence);
    }

    public final void drawAt(Painter g, int sequence, SpriteEntry entry) {

        // Raw entry coordinates are used here, with no camera scroll.
        int x = entry.x;
        int y = entry.y;
        model.draw(g, entry.mirrored, entry.frame, entry.partIndex, x, y, sequence);
    }
}
