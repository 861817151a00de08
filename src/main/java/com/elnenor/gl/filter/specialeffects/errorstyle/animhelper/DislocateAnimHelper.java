/*
 * Animates radius, angle and alpha back and forth in a repeating cycle for a dislocation effect.
 * Each cycle is a "go" phase followed by a "back" phase, and subclasses supply both durations.
 * update() reads the wall clock, fixes the start time on its first call and reduces the elapsed
 * time to a position inside one cycle. updatedValueRadiusAngleAlpha() turns that position into
 * interpolated values, using interpolators chosen by the data's codes and cached per code. Call
 * update() before reading values each frame; it does nothing until a listener is set.
 */
package com.elnenor.gl.filter.specialeffects.errorstyle.animhelper;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.elnenor.gl.filter.data.specialeffects.errorstyle.IDislocateAnimData;

import java.util.HashMap;

/**
 * 分离动画管理类
 */
public abstract class DislocateAnimHelper implements IDislocateAnimHelper {
    /**
     * While this is null, update() returns early, so the cycle time does not advance. destroy()
     * clears it.
     */
    protected IDislocateAnimHelper.DislocateAnimListener mDislocateAnimListener;

    /**
     * -1000 marks "not started yet"; the first update() that runs with a listener replaces it with
     * the current time.
     */
    private long startTime = -1000;
    //最近一次更新时的系统时间   ms
    private long currentTime = 0;
    //动画在一个循环内的当前运行时间   ms
    private float cycleTime = 0;

    /**
     * Keyed by interpolation code and shared by the go and back phases, so a code used in both
     * phases gets a single instance.
     */
    private HashMap<Integer, TimeInterpolator> interpolatorCache = new HashMap<>();

    @Override
    public void destroy() {
        if (interpolatorCache != null) {
            interpolatorCache.clear();
            interpolatorCache = null;
        }
        if (mDislocateAnimListener != null) {
            mDislocateAnimListener = null;
        }
    }

    @Override
    public void setDislocateAnimListener(IDislocateAnimHelper.DislocateAnimListener mAnimListener) {
        mDislocateAnimListener = mAnimListener;
    }

    protected abstract long getAnimGoDuration();

    protected abstract long getAnimBackDuration();

    @Override
    public void update() {
        if (mDislocateAnimListener == null) {
            return;
        }
        // The clock is anchored lazily, so the first frame starts at cycle time 0 rather than at
        // construction time.
        if (startTime == -1000) {
            startTime = System.currentTimeMillis();
        }
        currentTime = System.currentTimeMillis();
        // Example: go 500 ms, back 300 ms, 1000 ms elapsed gives 1000 % 800 = 200, which falls in
        // the go phase at progress 0.4.
        cycleTime = (float) (currentTime - startTime) % (getAnimGoDuration() + getAnimBackDuration());
    }

    /**
     * 获得动态更新的radius,angle,alpha
     */
    protected float[] updatedValueRadiusAngleAlpha(IDislocateAnimData dislocateData) {
        //当不需要分离动画时，直接返回默认值
        if (dislocateData.getNeedAnimator() == 0) {
            // Order matches the normal result: radius, angle, alpha.
            return new float[]{0.0F, 0.0F, 0.0F};
        }

        float updatedRadius, updatedAngle, updatedAlpha;
        // The boundary value cycleTime == go duration stays in the go phase with progress 1, which
        // lands exactly on the end values.
        if (cycleTime <= getAnimGoDuration()) {
            //真实的动画进度,[0.0,1.0]内
            float animProgress = cycleTime / getAnimGoDuration();
            //插值器
            int goInterpolation = dislocateData.getGoInterpolation();
            TimeInterpolator interpolator;
            float realAnimProgress;
            if (interpolatorCache.containsKey(goInterpolation)) {
                interpolator = interpolatorCache.get(goInterpolation);
                realAnimProgress = interpolator.getInterpolation(animProgress);
            } else {
                interpolator = createInterpolator(goInterpolation);
                interpolatorCache.put(goInterpolation, interpolator);
                realAnimProgress = interpolator.getInterpolation(animProgress);
            }
            updatedRadius = lerp(dislocateData.getStartRadius(), dislocateData.getEndRadius(), realAnimProgress);
            // The angle is returned as a fraction of a full turn; for example, an interpolated 90
            // degrees becomes 0.25.
            updatedAngle = lerp(dislocateData.getStartAngle(), dislocateData.getEndAngle(), realAnimProgress) / 360.0F;
            updatedAlpha = lerp(dislocateData.getStartAlpha(), dislocateData.getEndAlpha(), realAnimProgress);
        } else {
            //真实的动画进度,[0.0,1.0]内
            float animProgress = (cycleTime - getAnimGoDuration()) / getAnimBackDuration();
            //插值后的进度，[0.0,1.0]内
            float realAnimProgress;
            TimeInterpolator interpolator;
            if (interpolatorCache.containsKey(dislocateData.getBackInterpolation())) {
                interpolator = interpolatorCache.get(dislocateData.getBackInterpolation());
                realAnimProgress = interpolator.getInterpolation(animProgress);
            } else {
                interpolator = createInterpolator(dislocateData.getBackInterpolation());
                interpolatorCache.put(dislocateData.getBackInterpolation(), interpolator);
                realAnimProgress = interpolator.getInterpolation(animProgress);
            }
            // Feeding 1 - progress runs the same lerp in reverse, from the end values back to the
            // start values. At back progress 0 the values match where the go phase finished.
            updatedRadius = lerp(dislocateData.getStartRadius(), dislocateData.getEndRadius(), 1.0f - realAnimProgress);
            updatedAngle = lerp(dislocateData.getStartAngle(), dislocateData.getEndAngle(), 1.0f - realAnimProgress) / 360.0F;
            updatedAlpha = lerp(dislocateData.getStartAlpha(), dislocateData.getEndAlpha(), 1.0f - realAnimProgress);
        }
        return new float[]{updatedRadius, updatedAngle, updatedAlpha};
    }

    /**
     * Example: start 10, end 30, progress 0.25 gives 10*0.75 + 30*0.25 = 15. Progress outside
     * [0,1] extrapolates past the endpoints.
     */
    private float lerp(float start, float end, float progress) {
        return start * (1.0f - progress) + end * progress;
    }

    /**
     * Codes 0 to 7 select the Android interpolators; any other code falls back to linear.
     * Anticipate and overshoot types produce values below 0 or above 1, so the lerp goes past the
     * start or end values.
     */
    private TimeInterpolator createInterpolator(int interpolationType) {
        TimeInterpolator interpolator;
        switch (interpolationType) {
            case 0:
                interpolator = new LinearInterpolator();
                break;

            case 1:
                interpolator = new AccelerateInterpolator();
                break;

            case 2:
                interpolator = new DecelerateInterpolator();
                break;

            case 3:
                interpolator = new AccelerateDecelerateInterpolator();
                break;

            case 4:
                interpolator = new AnticipateInterpolator();
                break;

            case 5:
                interpolator = new OvershootInterpolator();
                break;

            case 6:
                interpolator = new AnticipateOvershootInterpolator();
                break;

            case 7:
                interpolator = new BounceInterpolator();
                break;

            default:
                interpolator = new LinearInterpolator();
                break;
        }
        return interpolator;
    }
}
