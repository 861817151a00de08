/*
 * Animates two float values side by side over a fixed 500 ms, one tween each. start sends the
 * first from/to pair to the first tween and the second pair to the second, and getLeftValue and
 * getTopValue read them back. isFinished is true only when both tweens are done.
 */
package com.elnenor.edit.customView;

import anim.Tween;

public class RectAnimator {
    private final int duration = 500;
    private int holdTime = 0x802;
    private final Tween leftTopScroller = new Tween();
    private final Tween rightBottomScroller = new Tween();

    public RectAnimator() {

    }

    public void reset() {
        leftTopScroller.finish();
        rightBottomScroller.finish();
    }

    public float getLeftValue() {
        return leftTopScroller.getValue();
    }

    public float getTopValue() {
        return rightBottomScroller.getValue();
    }

    public boolean isFinished() {
        return leftTopScroller.isFinished() && rightBottomScroller.isFinished();
    }

    public void step() {
        // Both tweens get the same holdTime value as their type; startAnimation calls this right
        // after start.
        leftTopScroller.setType(holdTime);
        rightBottomScroller.setType(holdTime);
    }

    public void start(float from1, float to1, float from2, float to2) {
        leftTopScroller.start(from1, to1, duration);
        rightBottomScroller.start(from2, to2, duration);
    }
}
