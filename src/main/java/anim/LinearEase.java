/*
 * Straight-line motion: easeIn computes change * time / duration + begin and both other directions
 * delegate to it, so 250 of 1000 ms from 0 by 100 gives 25.
 */
package anim;

public class LinearEase implements Easing {
    @Override
    public float easeOut(float time, float begin, float change, float duration) {
        return easeIn(time, begin, change, duration);
    }

    @Override
    public float easeInOut(float time, float begin, float change, float duration) {
        return easeIn(time, begin, change, duration);
    }

    @Override
    public float easeIn(float time, float begin, float change, float duration) {
        return change * time / duration + begin;
    }
}
