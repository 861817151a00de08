/*
 * Fifth-power curves on normalized time; easeOut mirrors easeIn and easeInOut joins half-size
 * copies at mid-duration.
 */
package anim;

public class QuintEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        // Time becomes t-1 inside the expression: at half time (-0.5)^5 + 1 = 0.96875 of change.
        return change * ((time = time / duration - 1.0f) * time * time * time * time + 1.0f) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        if ((time /= (duration * 0.5f)) < 1.0f)
            return change * 0.5f * time * time * time * time * time + begin;
        return change * 0.5f * ((time -= 2.0f) * time * time * time * time + 2.0f) + begin;
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        return change * (time /= duration) * time * time * time * time + begin;
    }
}
