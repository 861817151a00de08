/*
 * Holds eyebrow settings as public fields: a resource, two colour objects, opacity and blend type
 * (both starting at 1), and key points. The getters return each value unchanged, except for the
 * colour.
 */
package com.elnenor.gl.filter.data.makeup.sub;

import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;

/**
 * 眉毛
 */
public class MakeUpEyeBrow implements IMakeUpEyeBrow {

    private static final long serialVersionUID = -7799689690755885917L;
    /**
     * 眉毛资源
     */
    public Object mEyeBrowRes;
    /**
     * 眉毛色彩
     */
    public Object mEyeBrowColor;
    public Object mEyeBrowColor2;
    public int mEyeBrowColorIndex;
    public int mEyeBrowColorType;
    /**
     * 眉毛资源透明度
     */
    public float mEyeBrowAlpha = 1;
    /**
     * 眉毛混合模式
     */
    public int mEyeBrowBlendType = 1;

    /**
     * Returned as the same array, so a caller's changes to it show up here.
     */
    public float[] mEyeBrowKeyPoints;

    @Override
    public Object getEyeBrowRes() {
        return mEyeBrowRes;
    }

    @Override
    public Object getEyeBrowColor() {
        // The choice depends on mEyeBrowColorIndex, not on mEyeBrowColorType: any non-zero index
        // gives mEyeBrowColor2, and 0 gives mEyeBrowColor.
        if (mEyeBrowColorIndex != 0) {
            return mEyeBrowColor2;
        }
        return mEyeBrowColor;
    }

    @Override
    public float getEyeBrowAlpha() {
        return mEyeBrowAlpha;
    }

    public int getEyeBrowBlendType() {
        return mEyeBrowBlendType;
    }

    @Override
    public float[] getEyeBrowKeyPoints() {
        return mEyeBrowKeyPoints;
    }

    @Override
    public int getEyeBrowColorType() {
        return mEyeBrowColorType;
    }
}
