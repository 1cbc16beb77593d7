/*
 * Drives a frame animation whose current sequence and frame live in a State object, stepping
 * through an Animation model built by loadFrames or loadFrameIndices, which must run before any
 * tick because every tick reads model.cells. Callers choose one of three tick methods: advanceLoop
 * repeats the current sequence, advanceIdle alternates sequences 0 and 1, and advanceSequence runs
 * a small state machine steered by the held and queued flags. Each tick ends by fetching the
 * frame's bounds from the model into frameRect, negating its left edge when mirrored is set.
 * flushPending copies position data out of sourceRect while pending is raised, and update clears
 * State references before releasing the renderer.
 */
package unnamed;

public final class Dialog extends FrameRenderer
{
    public State state;
    /**
     * Selects the wrap rule in advanceLoop: modes 2 and 3 consult GameScreen.lastItem when a
     * sequence ends, while any other mode restarts at frame 1.
     */
    public byte mode;
    /**
     * Consumed by advanceSequence when sequence 3 ends: if set, sequence 4 starts from frame 0 and
     * this flag is cleared.
     */
    public boolean queued;
    /**
     * Read by advanceSequence at the end of sequences 0, 1 and 4 to divert into sequence 3, and
     * cleared there once sequence 3 finishes.
     */
    public boolean held;

    public Dialog(byte mode)
    {
        this.mode = mode;
        state = new State();
        // Modes 0 to 3 reset to sequence 0, frame 0; other modes skip the call, and a new State
        // already holds zero in both fields.
        switch(mode)
        {
        default:
            return;

        case 0: // '\0'
            setFrame((byte)0);
            return;

        case 1: // '\001'
            setFrame((byte)0);
            return;

        case 2: // '\002'
            setFrame((byte)0);
            return;

        case 3: // '\003'
            setFrame((byte)0);
            break;
        }
    }
    /**
     * Position, geometry and playback flags shared by all tick methods; frameRect is replaced on
     * every tick, while x, y, width and height change only in flushPending.
     */
    public static class State
    {
        public Rect frameRect;
        public Rect sourceRect;
        public int x;
        public int y;
        public int width;
        public int height;
        public boolean reversed;
        /**
         * Index into model.cells; each tick compares frame against that cell's frameCount to
         * detect the end of the sequence.
         */
        public byte sequence;
        /**
         * Sequence that advanceSequence resumes after sequence 3 when nothing is queued; set to 2
         * whenever sequence 0 or 1 is diverted into 3.
         */
        public byte returnSequence;
        public byte phase;
        /**
         * Position within the current sequence, narrowed to short when passed to getBounds.
         */
        public int frame;
        public boolean dirty;
        public boolean looping;
        /**
         * Cleared by advanceIdle when sequence 1 completes, and gates flushPending.
         */
        public boolean pending;
        public boolean needsUpdate;
        public boolean mirrored;
        State()
        {
            sourceRect = new Rect();
            frameRect = new Rect();
        }}

    private void setFrame(byte sequence)
    {
        state.sequence = sequence;
        state.frame = 0;
    }

    /**
     * Replaces the model with a fresh Animation limited to one frame; the frame choice is set
     * before load reads the resource.
     */
    public final void loadFrames(int frame, int resource)
    {
        model = new Animation();
        model.setSingleFrame(frame);
        model.load(resource);
    }

    /**
     * Same as loadFrames, but the fresh Animation is limited to the listed frame indices.
     */
    public final void loadFrameIndices(int[] frames, int resource)
    {
        model = new Animation();
        model.setFrames(frames);
        model.load(resource);
    }

    private void releaseState()
    {
        clearRefs(state);
    }

    private void prepare()
    {
        release();
    }

    /**
     * Order matters: references held by state are cleared first, then release runs on the
     * renderer.
     */
    public final void update()
    {
        releaseState();
        prepare();
    }

    /**
     * Example: with frameCount 5 and frame 4, the increment gives 5, so modes 0 and 1 go to frame
     * 1, while mode 2 or 3 stays on frame 4 when lastItem is 0 and goes to frame 1 when it is 1.
     * Frame 0 plays only on the first pass.
     */
    public final void advanceLoop()
    {
        switch(state.sequence)
        {
        default:
            break;

        case 0: // '\0'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                // Reassigns the same sequence, so this method never changes sequence; the four
                // cases differ only in their index.
                state.sequence = 0;
                if(mode == 2 || mode == 3)
                {
                    // lastItem 0 pins the last frame so the sequence plays once and holds, while 1
                    // loops it without frame 0.
                    if(GameScreen.lastItem == 0)
                        state.frame = model.cells[state.sequence].frameCount - 1;
                    else
                    if(GameScreen.lastItem == 1)
                        state.frame = 1;
                } else
                {
                    state.frame = 1;
                }
            }
            break;

        case 1: // '\001'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                state.sequence = 1;
                if(mode == 2 || mode == 3)
                {
                    if(GameScreen.lastItem == 0)
                        state.frame = model.cells[state.sequence].frameCount - 1;
                    else
                    if(GameScreen.lastItem == 1)
                        state.frame = 1;
                } else
                {
                    state.frame = 1;
                }
            }
            break;

        case 2: // '\002'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                state.sequence = 2;
                if(mode == 2 || mode == 3)
                {
                    if(GameScreen.lastItem == 0)
                        state.frame = model.cells[state.sequence].frameCount - 1;
                    else
                    if(GameScreen.lastItem == 1)
                        state.frame = 1;
                } else
                {
                    state.frame = 1;
                }
            }
            break;

        case 3: // '\003'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                state.sequence = 3;
                if(mode == 2 || mode == 3)
                {
                    if(GameScreen.lastItem == 0)
                        state.frame = model.cells[state.sequence].frameCount - 1;
                    else
                    if(GameScreen.lastItem == 1)
                        state.frame = 1;
                } else
                {
                    state.frame = 1;
                }
            }
            break;
        }
        // Bounds are refetched on every call, even for a sequence outside 0 to 3 whose frame did
        // not move.
        state.frameRect = model.getBounds(state.sequence, (short)state.frame);
        if(state.mirrored)
            state.frameRect.left = -state.frameRect.left;
    }

    /**
     * Ping-pongs between sequences 0 and 1, entering each at frame 1; completing sequence 1 also
     * clears pending. Any other sequence keeps its frame and only its bounds are refreshed.
     */
    public final void advanceIdle()
    {
        switch(state.sequence)
        {
        default:
            break;

        case 0: // '\0'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                state.sequence = 1;
                state.frame = 1;
            }
            break;

        case 1: // '\001'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                state.sequence = 0;
                state.frame = 1;
                state.pending = false;
            }
            break;
        }
        state.frameRect = model.getBounds(state.sequence, (short)state.frame);
        if(state.mirrored)
            state.frameRect.left = -state.frameRect.left;
    }

    /**
     * The normal cycle is 0, 1, 2 and back to 0, each entered at frame 1. If held is set when 0 or
     * 1 ends, sequence 3 plays from frame 0 and afterwards goes to 4 when queued, otherwise to
     * returnSequence.
     */
    public final void advanceSequence()
    {
        switch(state.sequence)
        {
        default:
            break;

        case 0: // '\0'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                if(held)
                {
                    state.sequence = 3;
                    state.returnSequence = 2;
                    state.frame = 0;
                } else
                {
                    state.sequence = 1;
                    state.frame = 1;
                }
            }
            break;

        case 1: // '\001'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                if(held)
                {
                    state.sequence = 3;
                    state.returnSequence = 2;
                    state.frame = 0;
                } else
                {
                    state.sequence = 2;
                    state.frame = 1;
                }
            }
            break;

        case 2: // '\002'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                state.sequence = 0;
                state.frame = 1;
            }
            break;

        case 3: // '\003'
            state.frame++;
            if(state.frame >= model.cells[state.sequence].frameCount)
            {
                held = false;
                if(queued)
                {
                    state.frame = 0;
                    state.sequence = 4;
                    queued = false;
                } else
                {
                    // returnSequence is 2 when 3 was entered from 0 or 1; entering from 4 leaves
                    // its earlier value in place.
                    state.sequence = state.returnSequence;
                    state.frame = 1;
                }
            }
            break;

        case 4: // '\004'
            state.frame++;
            // Sequence 4 restarts from frame 0 until held is set, then jumps to 3 without touching
            // returnSequence.
            if(state.frame >= model.cells[state.sequence].frameCount)
                if(held)
                {
                    state.sequence = 3;
                    state.frame = 0;
                } else
                {
                    state.sequence = 4;
                    state.frame = 0;
                }
            break;
        }
        state.frameRect = model.getBounds(state.sequence, (short)state.frame);
        if(state.mirrored)
            state.frameRect.left = -state.frameRect.left;
    }

    /**
     * Runs only while pending is set; updatePosition(state) is called before sourceRect is read,
     * so the copy sees whatever that call writes.
     */
    public final void flushPending()
    {
        if(state.pending)
        {
            updatePosition(state);
            state.x = state.sourceRect.left;
            state.y = state.sourceRect.top;
            state.width = state.sourceRect.width;
            state.height = state.sourceRect.height;
            // Only needsUpdate is cleared here; pending stays set until advanceIdle clears it.
            state.needsUpdate = false;
        }
    }
}
