/*
 * Circular curves made from quarter-circle arcs sqrt(1 - t²) of normalized time t. easeInOut runs
 * an easeIn arc over the first half and an easeOut arc over the second.
 */
package anim;

public class CircEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        time = time / duration - 1.0f;
        // At half time t is -0.5, giving sqrt(0.75) ≈ 0.866 of change; time beyond duration makes
        // the square root NaN.
        return change * (float) Math.sqrt(1.0f - time * time) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        time = (float) (time / (duration * 0.5));
        if (time < 1.0f) {
            return -change * 0.5f * ((float) Math.sqrt(1.0f - time * time) - 1.0f) + begin;
        } else {
            time -= 2.0f;
            return (change * 0.5f * ((float) Math.sqrt(1.0f - time * time) + 1.0f)) + begin;
        }
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        time /= duration;
        return -change * ((float) Math.sqrt(1.0f - time * time) - 1.0f) + begin;
    }
}
