/*
 * Shape arguments that convert between a strength and a radius by interpolating across the bounds
 * of a StrengthArea and a UIArea. Shape types 8 and 15 get a sign flip, which toStrength undoes
 * before converting back.
 */
package com.elnenor.camera.beautyShape.bean;

public class ShapeDeltaData extends AbsShapeArgs<StrengthArea, UIArea> {
    /**
     * Type 8 is sign-flipped only while this is exactly 1.
     */
    protected float factor = 1f;

    public ShapeDeltaData(int shapeType) {
        super(shapeType);
    }

    public ShapeDeltaData(int shapeType, float radius, float strength) {
        super(shapeType, radius, strength);
    }

    /**
     * If super.clone fails, falls back to building a new instance from the type, radius and
     * strength, then copies the factor and both cached areas onto the result.
     */
    @Override
    public ShapeDeltaData Clone() {
        ShapeDeltaData result = null;
        try {
            result = (ShapeDeltaData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new ShapeDeltaData(getShapeType(), getRadius(), getStrength());
        }
        result.setFactor(this.getFactor());
        copyAreaTo(result); // 克隆缓存的 area
        copyUiAreaTo(result);// 克隆缓存的 uiArea
        return result;
    }

    public float getFactor() {
        return factor;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Returns 0 when either area is missing. When isUiAreaUnset() is true, the mapping uses the
     * defaults, minimums and maximums of both areas; otherwise it uses only defaults and maximums.
     * Both results go through adjust.
     */
    @Override
    public float toRadius(float strength) {
        float calcValue = 0;
        StrengthArea area = this.getArea();
        UIArea uiArea = this.getUiArea();
        if (isNotNull(area) && isNotNull(uiArea)) {
            float dRadius = area.getDefault();
            float sMax = area.getMax();
            float sMin = area.getMin();
            float dValue = uiArea.getDefault();
            float uiMax = uiArea.getMax();
            float uiMin = uiArea.getMin();
            if (isUiAreaUnset()) {
                calcValue = interpolateRange(dValue, uiMin, uiMax, dRadius, sMin, sMax, strength);
                calcValue = adjust(calcValue);
            } else {
                calcValue = interpolate(dValue, uiMax, dRadius, sMax, strength);
                calcValue = adjust(calcValue);
            }
        }
        // The non-zero checks keep a zero result as positive zero; for type 15, a computed 0.3 is
        // returned as -0.3.
        if (getShapeType() == 8 && getFactor() == 1 && calcValue != 0) {
            calcValue *= -1;
        }
        if (getShapeType() == 15 && calcValue != 0) {
            calcValue *= -1;
        }
        return calcValue;
    }

    @Override
    public float toStrength(float radius) {
        float calcValue = 0;
        // The sign is flipped before interpolating, mirroring toRadius, so for type 15
        // toStrength(-0.3) maps 0.3.
        if (getShapeType() == 8 && getFactor() == 1 && radius != 0) {
            radius *= -1;
        }
        if (getShapeType() == 15 && radius != 0) {
            radius *= -1;
        }
        StrengthArea area = this.getArea();
        UIArea uiArea = this.getUiArea();
        if (isNotNull(area) && isNotNull(uiArea)) {
            float sRadius = area.getDefault();
            float sMax = area.getMax();
            float sMin = area.getMin();
            float uiRadius = uiArea.getDefault();
            float uiMax = uiArea.getMax();
            float uiMin = uiArea.getMin();
            if (isUiAreaUnset()) {
                calcValue = interpolateRangeAlt(sRadius, sMin, sMax, uiRadius, uiMin, uiMax, radius);
                calcValue = adjust(calcValue);
            } else {
                calcValue = interpolateAlt(sRadius, sMax, uiRadius, uiMax, radius);
                calcValue = adjust(calcValue);
            }
        }
        return calcValue;
    }
}
