/*
 * Holds blush settings as public fields: left and right resources, an opacity that starts at 1,
 * and two colours. getBlusherColor reports one of the two colours based on the type flag, so the
 * raw colour fields are never exposed together.
 */
package com.elnenor.gl.filter.data.makeup.sub;

import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;

/**
 * 腮红
 */
public class MakeUpBlusher implements IMakeUpBlusher {
    private static final long serialVersionUID = -1535235666592159050L;
    /**
     * 腮红资源
     */
    public Object mBlusherRightRes;
    public Object mBlusherLeftRes;
    /**
     * 腮红资源透明度
     */
    public float mBlusherAlpha = 1.f;
    /**
     * 腮红色彩
     */
    public int mBlusherColor;
    public int mBlusherColor2;
    /**
     * 非 0 时使用 mBlusherColor2
     */
    public int mBlusherColorType;

    @Override
    public Object getBlusherRightRes() {
        return mBlusherRightRes;
    }

    @Override
    public Object getBlusherLeftRes() {
        return mBlusherLeftRes;
    }

    @Override
    public float getBlusherAlpha() {
        return mBlusherAlpha;
    }

    @Override
    public int getBlusherColor() {
        if (mBlusherColorType != 0) {
            return mBlusherColor2;
        }
        return mBlusherColor;
    }
}
