/*
 * Base of the shape-parameter tables: a SparseArray keyed by deformation type holds one
 * AbsShapeArgs per type. Reads and writes look up the type and delegate to its args. The UI
 * helpers convert between slider values and strengths through the args' toRadius and toStrength.
 * Subclasses fill the table in initData, compare tables in HasDiff4Data and copy strengths out in
 * UpdateAllDataTo.
 */
package com.elnenor.camera.beautyShape.bean;

import android.util.SparseArray;

import java.io.Serializable;

import app.beauty2.FloatRounding;

/**
 * 按形变类型保存参数（力度、半径、强度区间与UI区间）；类型不在表中时读为0，写入被忽略。
 */
public abstract class ShapeDataBase<T extends AbsShapeArgs> implements Serializable, Cloneable {
    /**
     * Raw type, so getArgs and cloneData cast values to T unchecked; setData swaps in the given
     * array itself.
     */
    protected SparseArray mData = new SparseArray<>();

    public ShapeDataBase() {
        // Runs before any subclass field initializers, so an initData override cannot rely on the
        // subclass's own fields yet.
        initData();
    }

    /** Subclasses put their types into mData here; called once from the constructor. */
    public void initData() {
    }

    public SparseArray<T> getData() {
        return mData;
    }

    public void setData(SparseArray<T> data) {
        mData = data;
    }

    public SparseArray<T> cloneData() {
        SparseArray<T> copy = new SparseArray<>();
        for (int i = 0; i < mData.size(); i++) {
            // Null values are skipped, so the copy can hold fewer keys than the source.
            T args = (T) mData.valueAt(i);
            if (args != null) {
                copy.put(mData.keyAt(i), (T) args.Clone());
            }
        }
        return copy;
    }

    public T getArgs(int type) {
        return (T) mData.get(type);
    }

    public float getStrength(int type) {
        T args = getArgs(type);
        return args != null ? args.getStrength() : 0f;
    }

    public void setStrength(int type, float strength) {
        T args = getArgs(type);
        if (args != null) {
            args.setStrength(strength);
        }
    }

    public float getRadius(int type) {
        T args = getArgs(type);
        return args != null ? args.getRadius() : 0f;
    }

    public void setRadius(int type, float radius) {
        T args = getArgs(type);
        if (args != null) {
            args.setRadius(radius);
        }
    }

    public BaseShapeArea getUIArea(int type) {
        T args = getArgs(type);
        return args != null ? args.getUiArea() : null;
    }

    /** The stored strength as a slider value, or def when the type is not held. */
    public float getArgs_UI_Value(int type, int def) {
        T args = getArgs(type);
        // toRadius turns a strength into a slider value; for AdjustableArea that is toUiValue.
        return args != null ? args.toRadius(args.getStrength()) : def;
    }

    /** Stores the strength that the slider value uiValue stands for. */
    public void setArgs_Strength_Value_4_UI(int type, float uiValue) {
        T args = getArgs(type);
        if (args != null) {
            args.setStrength(args.toStrength(uiValue));
        }
    }

    public static float formatFloat(float value) {
        return FloatRounding.roundFloat(value, 1);
    }

    public abstract boolean HasDiff4Data(ShapeDataBase src);

    public abstract ShapeDataBase UpdateAllDataTo(ShapeDataBase dst);
}
