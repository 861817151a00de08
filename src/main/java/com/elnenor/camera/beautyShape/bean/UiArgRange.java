/*
 * A slider range for one special-face sub-area that adds a starting slider value, defaultMid, to
 * BaseShapeArea's range. The mid point is read from the inherited value field.
 */
package com.elnenor.camera.beautyShape.bean;

/**
 * 特殊脸型子区域的UI区间：min..max，mid 为对应强度默认值的滑杆位置，defaultMid 为滑杆初始值。
 */
public class UiArgRange extends BaseShapeArea {
    protected float defaultMid;

    public UiArgRange(int type, float min, float max, float mid, float defaultMid) {
        super(type, min, max, mid);
        this.defaultMid = defaultMid;
    }

    public float getMid() {
        return value;
    }

    public float getDefaultMid() {
        return defaultMid;
    }

    @Override
    public UiArgRange copy() {
        UiArgRange range = new UiArgRange(areaId, radius, strength, value, defaultMid);
        range.setName(name);
        return range;
    }
}
