/*
 * Adds three more push groups after the parent's thin-face pushes, all bounded by MAX_WARPS.
 */
package com.elnenor.gl.filter.shape.V3;

import android.content.Context;

import com.elnenor.gl.filter.shape.V2.CrazyFaceRoundRebuildFilter;

/**
 * The camera's whole face reshape: slim face, plus the whole-face (jaw line towards the nose),
 * little-face (whole contour towards the nose) and chin (50 = unchanged; below shortens, above
 * lengthens) strengths.
 */
public class MyGodCrazyFaceRebuildFilter extends CrazyFaceRoundRebuildFilter {
    public MyGodCrazyFaceRebuildFilter(Context context) {
        super(context);
    }

    @Override
    protected void addWarps(float[] p, float faceSize) {
        // The thin-face pushes come first and take up to 22 slots.
        super.addWarps(p, faceSize);
        float whole = mShapeData.getWholeFace() / 100f * 0.1f;
        // Nine pushes, at landmarks 8, 10 and so on up to 24.
        for (int i = 8; i <= 24; i += 2) addWarp(p, i, 46, whole, faceSize * 0.3f);
        float little = mShapeData.getLittleFace() / 100f * 0.08f;
        // Nine pushes, at landmarks 0, 4 and so on up to 32. With every strength non-zero, 22 + 9
        // + 9 + 1 = 41 exceeds 32, so only one little-face push fits and the chin push is dropped.
        for (int i = 0; i <= 32; i += 4) addWarp(p, i, 46, little, faceSize * 0.4f);
        // Chin 50 gives 0 and adds nothing; 0 gives 0.15 towards the nose; 100 gives -0.15, away
        // from it.
        addWarp(p, 16, 46, (50f - mShapeData.getChin()) / 50f * 0.15f, faceSize * 0.25f);
    }
}
