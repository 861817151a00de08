/*
 * Sine curves: easeIn and easeOut trace a quarter wave of normalized time and easeInOut half a
 * cosine wave, all computed in double and cast to float.
 */
package anim;

public class SineEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        return (float) (change * Math.sin(time / duration * (Math.PI / 2.0f)) + begin);
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        // At mid-duration cos(π/2) is 0, which gives half of change.
        return (float) (-change * 0.5f * (Math.cos(Math.PI * time / duration) - 1.0f) + begin);
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        return (float) (-change * Math.cos(time / duration * (Math.PI / 2.0f)) + change + begin);
    }
}
