/*
 * Holds lip settings as public fields. The colour starts as opaque white, 0xFFFFFFFF, and opacity
 * and blend type both start at 1. The getter picks one of two resources by type.
 */
package com.elnenor.gl.filter.data.makeup.sub;

import com.elnenor.gl.filter.data.makeup.IMakeUpLip;

public class MakeUpLip implements IMakeUpLip {
    private static final long serialVersionUID = 7459527721048522016L;
    /**
     * 唇彩资源
     */
    public Object mLipRes;
    /**
     * 唇彩资源2
     */
    public Object mLipRes2;
    public int mLipResType;
    /**
     * 唇彩色彩
     */
    public int mLipColor = 0xFFFFFFFF;
    /**
     * 唇彩资源透明度
     */
    public float mLipAlpha = 1.f;
    /**
     * 唇彩资源混合模式
     */
    public int mLipBlendType = 1;

    @Override
    public Object getLipRes() {
        // Any non-zero mLipResType, for example 1, returns mLipRes2; 0 returns mLipRes.
        if (mLipResType != 0) {
            return mLipRes2;
        }
        return mLipRes;
    }

    @Override
    public float getLipAlpha() {
        return mLipAlpha;
    }

    @Override
    public int getLipColor() {
        return mLipColor;
    }

    @Override
    public int getLipBlendType() {
        return mLipBlendType;
    }

    @Override
    public int getLipResType() {
        return mLipResType;
    }
}
