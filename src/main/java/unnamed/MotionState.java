/*
 * Plain holder for animation timing: frame count, duration, repeats, looping flag and easing code.
 */
package unnamed;

public final class MotionState {

    int frameCount;
    int durationTicks;
    int repeatCount;
    boolean looping;
    byte easing;
}
