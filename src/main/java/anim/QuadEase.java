/*
 * Quadratic curves on normalized time: easeIn squares it, easeOut takes the mirrored parabola, and
 * easeInOut joins half-size copies at mid-duration.
 */
package anim;

public class QuadEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        float easeInterval = time / duration;
        float da = -change * easeInterval * (easeInterval - 2f);
        return da + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        float easeInterval = time / (duration * 0.5f);
        if (easeInterval < 1.0f)
            return change * 0.5f * easeInterval * easeInterval + begin;
        // The pre-decrement shifts the second half to 0..1. At three quarters, 0.5*(0.5-2)-1 =
        // -1.75, which gives 0.875 of change.
        return -change * 0.5f * ((--easeInterval) * (easeInterval - 2) - 1) + begin;
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        float easeInterval = time / duration;
        return (change * easeInterval * easeInterval + begin);
    }
}
