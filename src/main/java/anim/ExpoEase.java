/*
 * Exponential curves built on powers of two of normalized time, with separate handling for the
 * endpoints that the formulas only approach.
 */
package anim;

public class ExpoEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        // The formula gives 1 - 2^-10 of change at the end, so time equal to duration returns
        // begin + change directly.
        return (time == duration) ? begin + change : begin + change * (-(float) Math.pow(2.0f, -10.0f * time / duration) + 1.0f);
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        if (time == 0.0f) {
            return begin;
        }

        if (time == duration) {
            return begin + change;
        }

        time = (float) (time / (duration * 0.5));
        if (time < 1.0f) {
            return change * 0.5f * (float) (Math.pow(2.0f, 10.0f * (time - 1.0f))) + begin;
        } else {
            return change * 0.5f * (-(float) Math.pow(2.0f, -10.0f * (time - 1.0f)) + 2.0f) + begin;
        }
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        // Subtracting 0.001 of change roughly cancels the 2^-10 ≈ 0.000977 that the curve starts
        // at.
        return (time == 0f) ? begin : change * (float) Math.pow(2.0f, 10.0f * (time / duration - 1.0f)) + begin - change * 0.001f;
    }
}
