/*
 * Keeps one AdjustableArea per sub-area of a special face, plus which special face is chosen, and
 * exposes the sub-area strengths through FaceShapeParams. setStrengthArea creates the areas, and
 * only after that can setUIArea attach a slider range, so the two must be called in that order.
 * setStrength(float) drives every area from one slider value, HasDiff4Data compares strengths with
 * another table, and UpdateAllDataTo copies them out.
 */
package com.elnenor.camera.beautyShape.bean;

import android.util.SparseArray;

/**
 * 特殊脸型（30-35）：子区域 29 整脸、3 瘦脸、9 颧骨、10 下巴、8 额头、22 下颌骨、5 削脸。
 */
public class SpecialFaceArgsImpl extends ShapeDataBase<AdjustableArea> implements FaceShapeParams {
    /**
     * -1 means no special face is chosen; setShapeType and setSpecialFaceType both write this
     * field.
     */
    private int specialFaceType = -1;

    public void setShapeType(int type) {
        specialFaceType = type;
    }

    public void setSpecialFaceType(int type) {
        specialFaceType = type;
    }

    public int getSpecialFaceType() {
        return specialFaceType;
    }

    public void setArgs(int type, AdjustableArea args) {
        mData.put(type, args);
    }

    public void setStrengthArea(int type, StrengthArea area) {
        AdjustableArea args = getArgs(type);
        // A missing area is created and stored first, so this method is how new sub-area ids enter
        // the table.
        if (args == null) {
            args = new AdjustableArea(type);
            setArgs(type, args);
        }
        args.setArea(area);
    }

    /** Also sets the area's strength to the one the range's initial slider value stands for. */
    public void setUIArea(int type, UiArgRange range) {
        AdjustableArea args = getArgs(type);
        // Ignored when setStrengthArea has not yet created the area. The initial strength is
        // computed after the range is set, because toStrengthValue returns 0 without one.
        if (args != null) {
            args.setUiArea(range);
            args.setStrengthValue(args.toStrengthValue(range.getDefaultMid()));
        }
    }

    /** One slider value for the whole face: every area takes the strength it stands for. */
    public void setStrength(float uiValue) {
        SparseArray<AdjustableArea> list = getData();
        for (int i = 0; i < list.size(); i++) {
            AdjustableArea a = list.valueAt(i);
            if (a != null) {
                // Each area maps the same slider value through its own two ranges, so the areas
                // can end at different strengths.
                a.setStrengthValue(a.toStrengthValue(uiValue));
            }
        }
    }

    @Override
    public float getLowJaw() {
        // A sub-area that is not in the table reads as 0 through getStrength.
        return getStrength(22);
    }

    @Override
    public float getThinFace() {
        return getStrength(3);
    }

    @Override
    public float getCheekBones() {
        return getStrength(9);
    }

    @Override
    public float getShaveFace() {
        return getStrength(5);
    }

    @Override
    public float getForehead() {
        return getStrength(8);
    }

    @Override
    public float getChin() {
        return getStrength(10);
    }

    @Override
    public float getWholeFace() {
        return getStrength(29);
    }

    @Override
    public float getFaceRadius() {
        return getRadius(29);
    }

    @Override
    public float getShapeValue() {
        // The slider value of the whole-face area 29, or 0 when that area is absent.
        return getArgs_UI_Value(29, 0);
    }

    @Override
    public int getShapeType() {
        return specialFaceType;
    }

    @Override
    public int getFaceType() {
        return specialFaceType;
    }

    @Override
    public boolean HasDiff4Data(ShapeDataBase src) {
        SparseArray<AdjustableArea> list = getData();
        for (int i = 0; i < list.size(); i++) {
            AdjustableArea a = list.valueAt(i);
            // Only this table's types are checked, and a type that src lacks reads as 0 there.
            // Both strengths pass through formatFloat before the comparison.
            if (a != null && formatFloat(a.getStrength()) != formatFloat(src.getStrength(a.getShapeType()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ShapeDataBase UpdateAllDataTo(ShapeDataBase dst) {
        SparseArray<AdjustableArea> list = getData();
        for (int i = 0; i < list.size(); i++) {
            AdjustableArea a = list.valueAt(i);
            if (a != null) {
                // dst ignores types it does not hold; dst itself is returned.
                dst.setStrength(a.getShapeType(), a.getStrength());
            }
        }
        return dst;
    }

    @Override
    public SpecialFaceArgsImpl Clone() {
        SpecialFaceArgsImpl copy = new SpecialFaceArgsImpl();
        copy.specialFaceType = specialFaceType;
        // cloneData clones each area, so the copy gets new AdjustableArea objects rather than
        // sharing this one's.
        copy.setData(cloneData());
        return copy;
    }
}
