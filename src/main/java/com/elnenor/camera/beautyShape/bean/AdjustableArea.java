/*
 * Converts between slider values and strengths for one special-face sub-area and stores the
 * strength, using the strength range (area) and slider range (uiArea) held by AbsShapeArgs. The
 * mapping is piecewise: slider min..mid goes to strength min..default and mid..max to
 * default..max, and toUiValue runs the same two segments the other way. toRadius and toStrength
 * route the base class's generic calls to these two methods.
 */
package com.elnenor.camera.beautyShape.bean;

/**
 * 特殊脸型的一个子区域：滑杆值经过中点分段映射到强度区间，强度保存在 strength。
 */
public class AdjustableArea extends AbsShapeArgs<StrengthArea, UiArgRange> {

    public AdjustableArea(int shapeType) {
        super(shapeType);
    }

    /** Slider value to strength; the slider's mid meets the strength area's default. */
    public float toStrengthValue(float uiValue) {
        // Without both ranges there is nothing to map, so 0 is returned.
        if (area == null || uiArea == null) {
            return 0f;
        }
        return adjust(interpolateRange(area.getMin(), area.getDefault(), area.getMax(), uiArea.getMin(), uiArea.getMid(), uiArea.getMax(), uiValue));
    }

    public float toUiValue(float strengthValue) {
        if (area == null || uiArea == null) {
            return 0f;
        }
        if (strengthValue == area.getDefault()) {
            return uiArea.getMid();
        }
        // The strength range may run downward (50 to 20), so the side is taken from its direction.
        boolean lower = (strengthValue - area.getDefault()) * (area.getMax() - area.getDefault()) < 0;
        return adjust(lower ? interpolate(uiArea.getMin(), uiArea.getMid(), area.getMin(), area.getDefault(), strengthValue)
                : interpolate(uiArea.getMid(), uiArea.getMax(), area.getDefault(), area.getMax(), strengthValue));
    }

    public void setStrengthValue(float value) {
        strength = value;
    }

    public float getValue() {
        return strength;
    }

    @Override
    public float toRadius(float value) {
        return toUiValue(value);
    }

    @Override
    public float toStrength(float value) {
        return toStrengthValue(value);
    }

    @Override
    public AdjustableArea Clone() {
        // The clone is a new AdjustableArea of the same type.
        AdjustableArea copy = new AdjustableArea(shapeType);
        copy.setRadius(radius);
        copy.setStrength(strength);
        copyAreaTo(copy);
        copyUiAreaTo(copy);
        return copy;
    }
}
