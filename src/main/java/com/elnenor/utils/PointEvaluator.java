package com.elnenor.utils;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * A simple evaluator that sets the property value directly with point.
 */
public class PointEvaluator implements TypeEvaluator<Point> {

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        // Each axis interpolates linearly and truncates toward zero, e.g. 0 to 10 at 0.55 gives 5.
        int x = startValue.x + (int) ((endValue.x - startValue.x) * fraction);
        int y = startValue.y + (int) ((endValue.y - startValue.y) * fraction);
        return new Point(x, y);
    }

}
