/*
 * Cubic curves: easeIn is the cube of normalized time, easeOut its reflection, and easeInOut a
 * half-size copy of each joined at mid-duration.
 */
package anim;

public class CubicEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        time = time / duration - 1.0f;
        return change * (time * time * time + 1.0f) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        // Time becomes half-durations. A quarter of the way in, 0.5 gives 0.0625 of change, and at
        // mid-duration the second branch gives exactly 0.5.
        if ((time /= (duration * 0.5f)) < 1.0f) {
            return change * 0.5f * time * time * time + begin;
        } else {
            return change * 0.5f * ((time -= 2.0f) * time * time + 2.0f) + begin;
        }
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        time /= duration;
        return change * time * time * time + begin;
    }
}
