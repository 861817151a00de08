package com.elnenor.utils;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundCornerDrawables {
    /**
     * All four corners are rounded with the same radius.
     */
    public static ShapeDrawable createRoundCornerDrawable(int fillColor, int radius) {
        return createRoundCornerDrawable(true, true, true, true, fillColor, radius);
    }

    public static ShapeDrawable createRoundCornerDrawable(boolean corner_tl, boolean corner_tr, boolean corner_bl, boolean corner_br, int fillColor, int radius) {
        // Eight floats, one x/y radius pair per corner, clockwise from top left as RoundRectShape
        // reads them. Corners whose flag is false keep 0 and are drawn square.
        float[] outerRadii = new float[8];
        if (corner_tl)
            outerRadii[1] = outerRadii[0] = radius;
        if (corner_tr)
            outerRadii[3] = outerRadii[2] = radius;
        if (corner_br)
            outerRadii[5] = outerRadii[4] = radius;
        if (corner_bl)
            outerRadii[7] = outerRadii[6] = radius;
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(fillColor);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }
}
