/*
 * Declares three void methods and an empty nested listener type, so a listener receives no
 * callbacks defined here.
 */
package com.elnenor.gl.filter.specialeffects.errorstyle.animhelper;

/**
 * Drives the go-and-back animation of an error-style dislocation.
 */
public interface IDislocateAnimHelper {
    void destroy();

    void update();

    void setDislocateAnimListener(DislocateAnimListener listener);

    /**
     * Whoever follows the animation; the helper only runs while one is set.
     */
    interface DislocateAnimListener {
    }
}
