/*
 * Holds background replacement settings as public fields, returned unchanged: a resource plus
 * outline colour, width and distance, which start at opaque white, 0.5 and 0.
 */
package com.elnenor.gl.filter.data.segmentfigure;

/**
 * 替换背景数据
 */
public class BgSeparateRes implements IBgSeparate {
    private static final long serialVersionUID = -4556812993386040199L;
    /**
     * 背景资源
     */
    public Object res;
    /**
     * 描边颜色
     */
    public int strokeColor = 0xFFFFFFFF;
    /**
     * 描边宽度
     */
    public float strokeWidth = 0.5f;
    /**
     * 描边距离
     */
    public float strokeDistance = 0;

    @Override
    public Object getRes() {
        return res;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public float getStrokeDistance() {
        return strokeDistance;
    }
}
