/*
 * Overrides addWarps without calling super, so only the two smile pushes are drawn and the
 * parent's thin-face pushes are dropped.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;

/**
 * Smile: the mouth corners (landmarks 84 and 90) lift towards the outer eye corners (52, 61) by
 * the smile strength (0..100).
 */
public class CrazyEyeSmileFilter extends CrazyFaceRoundRebuildFilter {
    public CrazyEyeSmileFilter(Context context) {
        super(context);
    }

    @Override
    protected void addWarps(float[] p, float faceSize) {
        // Strength 100 gives 0.12 of the distance; 0 adds nothing, because addWarp skips zero
        // amounts.
        float smile = mShapeData.getSmile() / 100f * 0.12f;
        addWarp(p, 84, 52, smile, faceSize * 0.12f);
        addWarp(p, 90, 61, smile, faceSize * 0.12f);
    }
}
