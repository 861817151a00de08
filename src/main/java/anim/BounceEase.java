/*
 * Bounce curves built from easeOut, which splits normalized time into four parabolic arcs. easeIn
 * mirrors easeOut in time and value, and easeInOut joins a half-scale easeIn and easeOut.
 */
package anim;

public class BounceEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        time /= duration;
        float b;

        // 7.5625 is 2.75 squared, so the first arc reaches 1 exactly at time 1/2.75. The later
        // arcs bottom out at 0.75, 0.9375 and 0.984375.
        if (time < (1 / 2.75f)) {
            b = 7.5625f * time * time + 0.0f;
        } else if (time < (2 / 2.75f)) {
            time -= (1.5f / 2.75f);
            b = 7.5625f * time * time + 0.75f;
        } else if (time < (2.5 / 2.75)) {
            time -= (2.25f / 2.75f);
            b = 7.5625f * time * time + 0.9375f;
        } else {
            time -= (2.625f / 2.75f);
            b = 7.5625f * time * time + 0.984375f;
        }

        return change * b + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        if (time < duration * 0.5) {
            return easeIn(time * 2, 0.0f, change, duration) * 0.5f + begin;
        } else {
            return easeOut(time * 2 - duration, 0.0f, change, duration) * 0.5f + change * 0.5f + begin;
        }
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        // Begin 0 is passed so that begin is added once, outside the mirrored result.
        return change - easeOut(duration - time, 0.0f, change, duration) + begin;
    }
}
