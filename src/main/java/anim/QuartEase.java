/*
 * Fourth-power curves on normalized time, with easeOut mirroring easeIn and easeInOut joining
 * half-size copies at mid-duration.
 */
package anim;

public class QuartEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        // The assignment makes time t-1 before the powers are taken: at half time (-0.5)^4 - 1 =
        // -0.9375, so the value is 0.9375 of change.
        return -change * ((time = time / duration - 1.0f) * time * time * time - 1.0f) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        if ((time /= (duration * 0.5f)) < 1.0f)
            return change * 0.5f * time * time * time * time + begin;
        return -change * 0.5f * ((time -= 2.0f) * time * time * time - 2.0f) + begin;
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        return change * (time /= duration) * time * time * time + begin;
    }
}
