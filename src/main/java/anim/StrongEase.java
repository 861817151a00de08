/*
 * Fifth-power curves using the same formulas as QuintEase: easeIn raises normalized time to the
 * fifth, easeOut mirrors it, and easeInOut joins half-size copies.
 */
package anim;

public class StrongEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        return change * ((time = time / duration - 1.0f) * time * time * time * time + 1.0f) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        // At a quarter of the duration time is 0.5, giving 0.5*0.03125 ≈ 0.0156 of change.
        if ((time /= (duration * 0.5f)) < 1)
            return change * 0.5f * time * time * time * time * time + begin;
        return change * 0.5f * ((time -= 2.0f) * time * time * time * time + 2.0f) + begin;
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        return change * (time /= duration) * time * time * time * time + begin;
    }
}
