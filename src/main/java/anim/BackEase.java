/*
 * Back easing curves that swing past the start or end before settling. Each method normalizes time
 * by duration and shapes it with the overshoot amount, giving begin at time 0 and begin plus
 * change at duration.
 */
package anim;

public class BackEase implements Easing {
    public BackEase() {
        overshoot = 1.70158f;
    }

    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        time = (time / duration) - 1.0f;
        return change * (time * time * ((overshoot + 1.0f) * time + overshoot) + 1.0f) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        float overshoot = this.overshoot * 1.525f;

        time = (float) (time / (duration * 0.5));
        if (time < 1.0f) {
            return change * 0.5f * (time * time * ((1.0f + overshoot) * time - overshoot)) + begin;
        } else {
            time -= 2.0f;
            return change / 2.0f * (time * time * ((1.0f + overshoot) * time + overshoot) + 2.0f) + begin;
        }
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        time /= duration;
        // At half time the inner term is 0.25*(2.70158*0.5 - 1.70158) ≈ -0.088, so the value dips
        // below begin.
        return change * time * time * ((1.0f + overshoot) * time - overshoot) + begin;
    }

    /**
     * Public and read on every call; easeInOut multiplies it by 1.525.
     */
    public float overshoot;
}
