/*
 * Base for per-type shape arguments: it holds a type id, a radius, a strength and two
 * BaseShapeArea ranges, area and uiArea, and offers static linear and three-point interpolation
 * helpers, while subclasses supply toRadius and toStrength. Areas are handed to another instance
 * as fresh copies through copyAreaTo and copyUiAreaTo.
 */
package com.elnenor.camera.beautyShape.bean;

import app.beauty2.FloatRounding;

public abstract class AbsShapeArgs<SA extends BaseShapeArea,UA extends BaseShapeArea> implements CloneableShapeData {

    protected float radius;
    protected float strength;
    protected SA area;
    protected UA uiArea;
    protected int shapeType;

    public AbsShapeArgs(int shapeType) {
        this.shapeType = shapeType;
    }

    public AbsShapeArgs(int shapeType, float radius, float strength) {
        this.shapeType = shapeType;
        this.radius = radius;
        this.strength = strength;
    }

    public static boolean isNotNull(ShapeDataTag obj) {
        return obj != null;
    }

    /**
     * Maps value linearly so that min gives source and max gives target; values outside the range
     * are extrapolated, not clamped, and if max equals min the float division yields Infinity or
     * NaN instead of throwing.
     */
    public static float interpolate(float source, float target, float min, float max, float value) {
        return source + (value - min) / (max - min) * (target - source);
    }

    /**
     * Piecewise map through three points, for example interpolateRange(20, 50, 80, -100, 0, 100,
     * -50) takes the lower half and gives 20 + 50/100 * 30 = 35, while value 50 gives 65. The
     * early return yields center even when one half has zero width, where the division would give
     * NaN.
     */
    public static float interpolateRange(float min, float center, float max, float valueMin, float valueCenter, float valueMax, float value) {
        if (value == valueCenter) {
            return center;
        }
        if (value < valueCenter) {
            return interpolate(min, center, valueMin, valueCenter, value);
        } else {
            return interpolate(center, max, valueCenter, valueMax, value);
        }
    }

    /**
     * Same formula as interpolate with the parameters renamed, so both give identical results for
     * the same arguments.
     */
    public static float interpolateAlt(float min, float max, float largeMin, float largeMax, float value) {
        return min + (value - largeMin) / (largeMax - largeMin) * (max - min);
    }

    public static float interpolateRangeAlt(float min, float center, float max, float valueMin, float valueCenter, float valueMax, float value) {
        if (value == valueCenter) {
            return center;
        }
        if (value < valueCenter) {
            return interpolateAlt(min, center, valueMin, valueCenter, value);
        } else {
            return interpolateAlt(center, max, valueCenter, valueMax, value);
        }
    }

    public abstract float toRadius(float value);

    public abstract float toStrength(float value);


    /**
     * The destination gets its own copy of area; a null destination or a null area changes
     * nothing, so the destination keeps any area it already had.
     */
    public void copyAreaTo(AbsShapeArgs destination) {
        if (destination != null) {
            if (area != null) {
                destination.setArea(area.copy());
            }
        }
    }

    public void copyUiAreaTo(AbsShapeArgs destination) {
        if (destination != null) {
            if (uiArea != null) {
                destination.setUiArea(uiArea.copy());
            }
        }
    }

    public float adjust(float value) {
        return FloatRounding.roundFloat(value, 1);
    }

    public SA getArea() {
        return area;
    }

    public float getRadius() {
        return radius;
    }

    public float getStrength() {
        return strength;
    }

    public int getShapeType() {
        return shapeType;
    }

    public UA getUiArea() {
        return uiArea;
    }

    /**
     * With no uiArea this reports false rather than true; otherwise it follows the area's own
     * isDisabled rule.
     */
    public boolean isUiAreaUnset() {
        if (uiArea != null) {
            return uiArea.isDisabled();
        }
        return false;
    }

    public void setArea(SA area) {
        this.area = area;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setUiArea(UA uiArea) {
        this.uiArea = uiArea;
    }

    @Override
    public String toString() {
        return "AbsArgs{" +
                "radius=" + radius +
                ", strength=" + strength +
                ", area=" + (area == null ? "" : area.toString()) +
                ", uiArea=" + (uiArea == null ? "" : uiArea.toString()) +
                ", shapeType=" + shapeType +
                '}';
    }
}
