/*
 * Holds the strength range for one area key. When no default is given, the midpoint is computed on
 * the first read and then stored, so later reads return the stored value directly.
 */
package com.elnenor.camera.beautyShape.bean;

/**
 * 某类区域的强度区间：未指定中间值时取最小值与最大值的中点。
 */
public class StrengthArea extends BaseShapeArea {

    public StrengthArea(int areaId, float minimum, float maximum) {
        super(areaId, minimum, maximum, -1);
    }

    public StrengthArea(int areaId, float minimum, float maximum, float defaultValue) {
        super(areaId, minimum, maximum, defaultValue);
    }

    @Override
    public float getValue() {
        if (value == -1) {
            // With bounds 0 and 40 and no default, this gives 0 + (40 - 0) / 2 = 20 and writes it
            // back into value.
            value = radius + (strength - radius) / 2;
        }
        return super.getValue();
    }

    @Override
    public StrengthArea copy() {
        // Passes the stored value, so a copy made after the first read keeps the computed midpoint
        // instead of -1.
        StrengthArea strengthArea = new StrengthArea(areaId, radius, strength, value);
        strengthArea.setName(name);
        return strengthArea;
    }

    @Override
    public String toString() {
        return "StrengthArea{" +
                "min=" + radius +
                ", max=" + strength +
                ", mid=" + value +
                ", shapeType=" + areaId +
                ", title='" + name + '\'' +
                '}';
    }
}
