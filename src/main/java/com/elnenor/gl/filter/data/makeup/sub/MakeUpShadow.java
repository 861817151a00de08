/*
 * Holds contour settings as public fields, each returned unchanged by its getter. The opacity
 * starts at 0, and the id starts at -1 until a caller sets one.
 */
package com.elnenor.gl.filter.data.makeup.sub;

import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;

/**
 * 修容
 */
public class MakeUpShadow implements IMakeUpShadow {
    private static final long serialVersionUID = -5538054023821562898L;
    /**
     * 修容资源
     */
    public Object shadowRes;
    /**
     * 修容资源透明度
     */
    public float shadowAlpha;
    /**
     * 修容 id
     */
    public int shadowId = -1;
    public int shadowType;

    @Override
    public Object getShadowRes() {
        return shadowRes;
    }

    @Override
    public float getShadowAlpha() {
        return shadowAlpha;
    }

    @Override
    public int getShadowType() {
        return shadowType;
    }

    @Override
    public int getShadowId() {
        return shadowId;
    }
}
