/*
 * Turns a one-letter key into a point in unit coordinates, reading the grid row by row from the
 * top left.
 */
package location;

import android.graphics.PointF;

public class InterpolatorPresets {

    // Relative center of a cell in a 3x3 grid; any other key gives the top-left cell.
    public static PointF getControlPoints(String presetFlag) {
        PointF point = new PointF();
        float x;
        float y;

        if ("c".equals(presetFlag)) {
            // 0.8333333 is 5/6, the middle of the third column: (2 + 0.5) / 3.
            x = .8333333f;
            y = .16666667f;
        } else if ("b".equals(presetFlag)) {
            x = .5f;
            y = .16666667f;
        } else if ("d".equals(presetFlag)) {
            x = .16666667f;
            y = .5f;
        } else if ("e".equals(presetFlag)) {
            x = .5f;
            y = x;
        } else if ("f".equals(presetFlag)) {
            x = .8333333f;
            y = .5f;
        } else if ("g".equals(presetFlag)) {
            x = .16666667f;
            y = .8333333f;
        } else if ("h".equals(presetFlag)) {
            x = .5f;
            y = .8333333f;
        } else if ("i".equals(presetFlag)) {
            x = .8333333f;
            y = x;
        } else {
            // 0.16666667 is 1/6, the middle of the first column or row.
            x = .16666667f;
            y = x;
        }

        point.x = x;
        point.y = y;

        return point;
    }
}
