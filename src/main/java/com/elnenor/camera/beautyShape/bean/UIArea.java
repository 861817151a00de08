/*
 * Holds the UI range for one area key. When no value is given, the midpoint is recomputed on every
 * read and never stored, so value stays -1, including in copies.
 */
package com.elnenor.camera.beautyShape.bean;

/**
 * UI区域：未指定中间值时取最小值与最大值的中点（不写回）。
 */
public class UIArea extends BaseShapeArea {

    public UIArea(int shapeType, float min, float max) {
        super(shapeType, min, max, -1);
    }

    public UIArea(int shapeType, float min, float max, float value) {
        super(shapeType, min, max, value);
    }

    @Override
    public float getValue() {
        // With min 0 and max 100 and no value, this reads as 50; passing -1 explicitly is treated
        // the same as passing no value.
        return value == -1 ? radius + (strength - radius) / 2 : value;
    }

    @Override
    public UIArea copy() {
        UIArea uiArea = new UIArea(areaId, radius, strength, value);
        uiArea.setName(name);
        return uiArea;
    }

    @Override
    public String toString() {
        return "UIArea{" +
                "min=" + radius +
                ", max=" + strength +
                ", mid=" + value +
                ", shapeType=" + areaId +
                ", title='" + name + '\'' +
                '}';
    }
}
