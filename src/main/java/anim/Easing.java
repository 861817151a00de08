package anim;

/**
 * time uses the unit of duration, and duration must be non-zero. Time from 0 to duration maps
 * begin to begin+change. Curves like Back and Elastic may leave that range in between.
 */
public interface Easing {

    /**
     * 缓出效果
     *
     * @param time     当前时间
     * @param begin    起始值
     * @param change   值的变化范围
     * @param duration 运动持续的时间
     * @return 一次缓动计算的数值
     */
    float easeOut(float time, float begin, float change, float duration);

    /**
     * 先缓入，然后缓出
     *
     * @param time     当前时间
     * @param begin    起始值
     * @param change   值的变化范围
     * @param duration 运动持续的时间
     * @return 一次缓动计算的数值
     */
    float easeInOut(float time, float begin, float change, float duration);

    /**
     * 渐近式缓入
     *
     * @param time     当前时间
     * @param begin    起始值
     * @param change   值的变化范围
     * @param duration 运动持续的时间
     * @return 一次缓动计算的数值
     */
    float easeIn(float time, float begin, float change, float duration);
}
