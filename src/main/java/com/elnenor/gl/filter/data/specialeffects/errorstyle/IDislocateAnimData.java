/*
 * Each start value is paired with an end value, so an animation moves from one to the other; the
 * two interpolation getters return int codes, one for each half of the motion.
 */
package com.elnenor.gl.filter.data.specialeffects.errorstyle;

/**
 * A dislocation's animation: whether it runs (0 = no), the interpolators of the go and back
 * halves, and the radius, angle (degrees) and alpha it moves between.
 */
public interface IDislocateAnimData {
    int getNeedAnimator();

    int getGoInterpolation();

    int getBackInterpolation();

    float getStartRadius();

    float getEndRadius();

    float getStartAngle();

    float getEndAngle();

    float getStartAlpha();

    float getEndAlpha();
}
