/*
 * Holds one adjustment setting as a serializable value: an integer kind taken from the constants
 * below, a float amount, an optional colour, and a selected position that stays -1 until
 * setSelectPos is called. The fields are public, and each setter only assigns its field.
 */
package com.elnenor.edit;

import java.io.Serializable;

public class AdjustItem implements Serializable {
    public static final int DARK_CORNER = 1;
    public static final int WHITE_BALANCE = 2;
    public static final int SATURATION = 3;
    public static final int CONTRAST = 4;
    public static final int HIGHLIGHT = 5;
    public static final int BRIGHTNESS = 6;
    public static final int SHARPEN = 7;
    public static final int COLOR_BALANCE = 8;
    public static final int SHADOW = 9;
    public static final int FAKE = 10;
    public static final int HIGH_LIGHT_COLOR = 11;
    public static final int SHADOW_COLOR = 12;
    public static final int CLEARITY = 13;
    public static final int BLUR = 14;
    public static final int GRAIN = 15;
    public static final int CURVE = 16;

    /**
     * These are shared defaults. The cast applies to 33 before the division, so sDefaultValue is a
     * float division: 33 / 400 = 0.0825.
     */
    public static final int sDefaultSelectedPos = 3;
    public static final float sDefaultValue = (float) 33 / 400;


    public int id;
    public float mRealValue;
    public int mSelectPos = -1;
    public int mColor;

    public AdjustItem(int id, float value) {
        this.id = id;
        mRealValue = value;

    }

    public AdjustItem(int id, float value, int color) {
        this.id = id;
        mRealValue = value;
        this.mColor = color;
    }

    public void setColor(int color) {
        this.mColor = color;
    }


    public void setRealValue(float realValue) {
        this.mRealValue = realValue;
    }

    public void setSelectPos(int pos) {
        mSelectPos = pos;
    }
}
