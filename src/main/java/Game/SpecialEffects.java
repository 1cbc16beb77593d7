/*
 * Steps a single animated effect sprite through one of three frame-by-frame state machines: a
 * looping menu light, a two-phase heat-blast burst, and cutscene playback. The effect's data lives
 * in struct_sEffect, and its state also selects the animation index in the inherited
 * charAnimation, so a resource must be loaded before any step method runs. Each step method
 * advances iCharFrameNumber and switches state once it reaches the frame count of the current
 * animation. It then fetches that frame's rectangle from charAnimation and mirrors its x offset
 * when the sprite is flipped. While the effect is active, update moves the sprite and copies the
 * current frame rectangle into its position and size.
 */
package Game;

public class SpecialEffects extends Character
{

    public boolean mSetStaticAnimation;		// To set the static animation mode of the Menu Light Effect
    public boolean mSetLighingAnimation;		// To set that the animation is changing from static to lighting.
    public Character.Struct_Character struct_sEffect;
    /**
     * Set once in the constructor. The cutscene stepper compares it with the cutscene constants to
     * choose between holding the last frame and looping.
     */
    byte mEffectType;
    public static final byte STATE_EFFECT_MENU_WO_LIGHT_START = 0;		// Menu Effect Without lighting
    public static final byte STATE_EFFECT_MENU_WO_LIGHT_MIDDLE = 1;
    public static final byte STATE_EFFECT_MENU_WO_LIGHT_END = 2;

    public static final byte STATE_EFFECT_MENU_WITH_LIGHT = 3;		// Menu Effect With lighting

    public static final byte STATE_EFFECT_MENU_STATIC_LIGHT = 4;		// Menu Effect in steady mode

    /**
     * State values overlap between modes: 0 is the menu start, the jump-up phase and the first
     * cutscene. A state therefore has meaning only inside the step method that drives it, and it
     * always doubles as the animation index.
     */
    public static final byte STATE_EFFECT_FORWORD_JUMP_UP = 0;
    public static final byte STATE_EFFECT_FORWORD_JUMP_DOWN = 1;
    public static final byte STATE_EFFECT_CUTSCENE1 = 0;
    public static final byte STATE_EFFECT_CUTSCENE2 = 1;
    public static final byte STATE_EFFECT_CUTSCENE3 = 2;
    public static final byte STATE_EFFECT_CUTSCENE4 = 3;

    public SpecialEffects(byte effectType) 
    {
        mEffectType = effectType;
        struct_sEffect = new Character.Struct_Character();


        // Types 0 to 3 all start in state 0 at frame 0. The cutscene constants share these values,
        // so a cutscene type reaches init here too, while any other type leaves the state and
        // frame untouched.
        switch (effectType) 
        {
            case STATE_EFFECT_MENU_WO_LIGHT_START:
            case STATE_EFFECT_MENU_WO_LIGHT_MIDDLE:
            case STATE_EFFECT_MENU_WO_LIGHT_END:
            case STATE_EFFECT_MENU_WITH_LIGHT:
                init(STATE_EFFECT_MENU_WO_LIGHT_START);
                break;
           
        }
    }

    public void init(byte aState) {
        struct_sEffect.state = aState;
        struct_sEffect.iCharFrameNumber = 0;

    }

    /**
     * Each call replaces charAnimation with a new Animation, loading its images before the
     * animation data that the step methods index by state.
     */
    public void loadEffectResource(String aImage, String aAni) {
        charAnimation = new Animation();
        charAnimation.loadAnimImages(aImage);
        charAnimation.LoadAnimation(aAni);

    }

    public void loadCutSceneResource(String[] PngUsedtoBuildAni, String aAni) {
        charAnimation = new Animation();
        charAnimation.loadAnimImages(PngUsedtoBuildAni);
        charAnimation.LoadAnimation(aAni);

    }

    public void releaseEffectsStructure() {
        releaseAniStructure(struct_sEffect);
    }

    public void realeaseEffectsResource() {
        releaseAniReasourse();

    }

    /**
     * Releases the per-effect structure before the animation resources.
     */
    public void unloadEffectsReasource() {
        releaseEffectsStructure();
        realeaseEffectsResource();
    }

    public void StateManager_Cutscene() {
        switch (struct_sEffect.state) {

            case STATE_EFFECT_CUTSCENE1:

                // Every cutscene case repeats this logic with its own state: the state never
                // changes, and only the frame wraps. With 8 frames, frame 7 steps to 8, which
                // reaches the count. For effect types CUTSCENE3 or CUTSCENE4,
                // BenGame.mAnimationType 0 sets the frame back to 7, so the cutscene freezes on
                // its last frame every tick, and mAnimationType 1 restarts it at frame 1. Other
                // effect types also restart at 1, so frame 0 shows only after init.
                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    struct_sEffect.state = STATE_EFFECT_CUTSCENE1;
                    if (mEffectType == STATE_EFFECT_CUTSCENE3 || mEffectType == STATE_EFFECT_CUTSCENE4) {
                        if (BenGame.mAnimationType == 0) {
                            struct_sEffect.iCharFrameNumber = (charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) - 1;
                        } else if (BenGame.mAnimationType == 1) {
                            struct_sEffect.iCharFrameNumber = 1;
                        }
                    } else {
                        struct_sEffect.iCharFrameNumber = 1;
                    }

                }
                break;

            case STATE_EFFECT_CUTSCENE2:

                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    struct_sEffect.state = STATE_EFFECT_CUTSCENE2;
                    if (mEffectType == STATE_EFFECT_CUTSCENE3 || mEffectType == STATE_EFFECT_CUTSCENE4) {
                        if (BenGame.mAnimationType == 0) {
                            struct_sEffect.iCharFrameNumber = (charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) - 1;
                        } else if (BenGame.mAnimationType == 1) {
                            struct_sEffect.iCharFrameNumber = 1;
                        }
                    } else {
                        struct_sEffect.iCharFrameNumber = 1;
                    }
                }
                break;

            case STATE_EFFECT_CUTSCENE3:

                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    struct_sEffect.state = STATE_EFFECT_CUTSCENE3;
                    if (mEffectType == STATE_EFFECT_CUTSCENE3 || mEffectType == STATE_EFFECT_CUTSCENE4) {
                        if (BenGame.mAnimationType == 0) {
                            struct_sEffect.iCharFrameNumber = (charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) - 1;
                        } else if (BenGame.mAnimationType == 1) {
                            struct_sEffect.iCharFrameNumber = 1;
                        }
                    } else {
                        struct_sEffect.iCharFrameNumber = 1;
                    }
                }
                break;

            case STATE_EFFECT_CUTSCENE4:

                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    struct_sEffect.state = STATE_EFFECT_CUTSCENE4;
                    if (mEffectType == STATE_EFFECT_CUTSCENE3 || mEffectType == STATE_EFFECT_CUTSCENE4) {
                        if (BenGame.mAnimationType == 0) {
                            struct_sEffect.iCharFrameNumber = (charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) - 1;
                        } else if (BenGame.mAnimationType == 1) {
                            struct_sEffect.iCharFrameNumber = 1;
                        }
                    } else {
                        struct_sEffect.iCharFrameNumber = 1;
                    }

                }
                break;
        }
        // The frame lookup runs after the state switch, so the rectangle matches the state and
        // frame just chosen. Negating x mirrors the horizontal offset for a flipped sprite.
        struct_sEffect.NextAnimFrameRect = charAnimation.GetNextFrame(struct_sEffect.state, (short) (struct_sEffect.iCharFrameNumber));
        if (struct_sEffect.mIsCharacterFlipped) {
            struct_sEffect.NextAnimFrameRect.x = -struct_sEffect.NextAnimFrameRect.x;
        }

    }

    /**
     * Plays the jump-up animation, then the jump-down animation from frame 1. It then resets to
     * jump-up frame 1 and clears mIsActive, so update stops moving the effect until mIsActive is
     * set again. The frame lookup below still runs on that final call.
     */
    public void StateManager_heatblast_effect() {
        switch (struct_sEffect.state) {
            case STATE_EFFECT_FORWORD_JUMP_UP:
                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    struct_sEffect.state = STATE_EFFECT_FORWORD_JUMP_DOWN;
                    struct_sEffect.iCharFrameNumber = 1;
                }
                break;

            case STATE_EFFECT_FORWORD_JUMP_DOWN:
                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    // Effect finished: reset and deactivate.
                    struct_sEffect.state = STATE_EFFECT_FORWORD_JUMP_UP;
                    struct_sEffect.iCharFrameNumber = 1;
                    struct_sEffect.mIsActive = false;
                }


                break;

        }
        // Get the image rects corresponding to that frame no. and anim state.
        struct_sEffect.NextAnimFrameRect = charAnimation.GetNextFrame(struct_sEffect.state, (short) (struct_sEffect.iCharFrameNumber));
        if (struct_sEffect.mIsCharacterFlipped) {
            struct_sEffect.NextAnimFrameRect.x = -struct_sEffect.NextAnimFrameRect.x;
        }

    }

    /**
     * The idle cycle is START, MIDDLE, END and back to START, each resuming at frame 1. When
     * mSetLighingAnimation is set, the end of START or MIDDLE diverts into WITH_LIGHT at frame 0
     * and stores END as the state to resume afterwards.
     */
    public void StateManager_Menu() {
        switch (struct_sEffect.state) {
            case STATE_EFFECT_MENU_WO_LIGHT_START:

                struct_sEffect.iCharFrameNumber++;

                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {

                    if (mSetLighingAnimation) {
                        struct_sEffect.state = STATE_EFFECT_MENU_WITH_LIGHT;
                        struct_sEffect.nextState = STATE_EFFECT_MENU_WO_LIGHT_END;
                        struct_sEffect.iCharFrameNumber = 0;
                    } else {
                        struct_sEffect.state = STATE_EFFECT_MENU_WO_LIGHT_MIDDLE;
                        struct_sEffect.iCharFrameNumber = 1;
                    }

                }

                break;

            case STATE_EFFECT_MENU_WO_LIGHT_MIDDLE:

                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    if (mSetLighingAnimation) {
                        struct_sEffect.state = STATE_EFFECT_MENU_WITH_LIGHT;
                        struct_sEffect.nextState = STATE_EFFECT_MENU_WO_LIGHT_END;
                        struct_sEffect.iCharFrameNumber = 0;
                    } else {
                        struct_sEffect.state = STATE_EFFECT_MENU_WO_LIGHT_END;
                        struct_sEffect.iCharFrameNumber = 1;
                    }

                }
                break;

            case STATE_EFFECT_MENU_WO_LIGHT_END:
                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    struct_sEffect.state = STATE_EFFECT_MENU_WO_LIGHT_START;
                    struct_sEffect.iCharFrameNumber = 1;
                }
                break;


            // The lighting request is cleared here. If mSetStaticAnimation is also set, it is
            // cleared too and the effect stays in STATIC_LIGHT; otherwise the effect resumes
            // nextState at frame 1.
            case STATE_EFFECT_MENU_WITH_LIGHT:
                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    mSetLighingAnimation = false;
                    if (mSetStaticAnimation) {
                        struct_sEffect.iCharFrameNumber = 0;
                        struct_sEffect.state = STATE_EFFECT_MENU_STATIC_LIGHT;
                        mSetStaticAnimation = false;
                    } else {
                        struct_sEffect.state = struct_sEffect.nextState;
                        struct_sEffect.iCharFrameNumber = 1;
                    }

                }
                break;

            // STATIC_LIGHT wraps to frame 0, so that frame is shown on each loop, until lighting
            // is requested again. WITH_LIGHT then replays from frame 0 without changing nextState,
            // so afterwards it resumes whatever state was last stored there.
            case STATE_EFFECT_MENU_STATIC_LIGHT:
                struct_sEffect.iCharFrameNumber++;
                if (struct_sEffect.iCharFrameNumber >= charAnimation.mObjAnimationsArray[struct_sEffect.state].NOFFrames) {
                    if (mSetLighingAnimation) {
                        struct_sEffect.state = STATE_EFFECT_MENU_WITH_LIGHT;
                        struct_sEffect.iCharFrameNumber = 0;
                    } else {
                        struct_sEffect.state = STATE_EFFECT_MENU_STATIC_LIGHT;
                        struct_sEffect.iCharFrameNumber = 0;
                    }
                }

                break;
        }
        // Get the image rects corresponding to that frame no. and anim state.
        struct_sEffect.NextAnimFrameRect = charAnimation.GetNextFrame(struct_sEffect.state, (short) (struct_sEffect.iCharFrameNumber));
        if (struct_sEffect.mIsCharacterFlipped) {
            struct_sEffect.NextAnimFrameRect.x = -struct_sEffect.NextAnimFrameRect.x;
        }
    }

    /**
     * Runs only while mIsActive is true. updateAnimPosition is called first, then
     * CurrentAnimFrameRect, as it stands after that call, is copied into the sprite's x, y, width
     * and height, and mIsAnimPosUpdated is reset to false after each move.
     */
    public void update() {
        if (struct_sEffect.mIsActive) {
            updateAnimPosition(struct_sEffect);
            // Set the character properties...
            setCharacterXOnCanvas(struct_sEffect.CurrentAnimFrameRect.x, struct_sEffect);
            setCharacterYOnCanvas(struct_sEffect.CurrentAnimFrameRect.y, struct_sEffect);
            setCharacterWidth(struct_sEffect.CurrentAnimFrameRect.dx, struct_sEffect);
            setCharacterHeight(struct_sEffect.CurrentAnimFrameRect.dy, struct_sEffect);

            struct_sEffect.mIsAnimPosUpdated = false;
        }
    }
}
