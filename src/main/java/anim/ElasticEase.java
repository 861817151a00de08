/*
 * Elastic curves: a sine wave with amplitude change that fades or grows as a power of two, so the
 * value oscillates past the end or before the start. The exact endpoints are returned early.
 */
package anim;

public class ElasticEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        float damping = 0.3f;
        // The period is in duration units because the sine argument rescales normalized time by
        // duration: duration 1000 gives a cycle of 300 units.
        float period = duration * damping;

        if (time == 0.0f) {
            return begin;
        }

        if ((time /= duration) == 1.0f) {
            return begin + change;
        }

        return change + change * (float) Math.pow(2.0f, -10.0f * time) * (float) Math.sin((time * duration - period / 4.0f) * (2.0f * (float) Math.PI) / period) + begin;
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        float damping = 0.45000002f;
        float period = duration * damping;

        if (time == 0.0f) {
            return begin;
        }

        // Time becomes half-durations, so 2 means the end; easeInOut uses the longer period of
        // 0.45 of duration.
        if ((time /= (duration * 0.5f)) == 2.0f) {
            return begin + change;
        }

        if (time < 1.0) {
            return -0.5f * (change * (float) Math.pow(2.0f, 10.0f * (time -= 1.0f)) * (float) Math.sin((time * duration - period / 4.0f) * (2.0f * (float) Math.PI) / period)) + begin;
        }

        return change + 0.5f * (change * (float) Math.pow(2.0f, -10.0f * (time -= 1.0f)) * (float) Math.sin((time * duration - period / 4.0f) * (2.0f * (float) Math.PI) / period)) + begin;
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        float damping = 0.3f;
        float period = duration * damping;

        if (time == 0.0f) {
            return begin;
        }

        if ((time /= duration) == 1.0f) {
            return begin + change;
        }

        // Shifting time by -1 makes 2^(10t) grow from about 1/1024 to 1 as the end nears.
        return -(change * (float) Math.pow(2.0f, 10.0f * (time -= 1.0f)) * (float) Math.sin((time * duration - period / 4.0f) * (2.0f * (float) Math.PI) / period)) + begin;
    }
}
