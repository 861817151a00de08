/*
 * Hit-tests a point against a transformed rectangle.
 */
package cn.garmevio.imagecore;

import android.graphics.Matrix;

public class ProcessorV2
{
	/**
	 * Whether the point (x, y) falls inside the w x h rectangle placed by the 3x3 matrix values.
	 */
	public static boolean IsSelectTarget(float[] values, float w, float h, float x, float y)
	{
		Matrix matrix = new Matrix();
		Matrix inverse = new Matrix();
		matrix.setValues(values);
		// Maps the point back into rectangle space, edges inclusive; a non-invertible matrix, e.g.
		// zero scale, gives false.
		if(!matrix.invert(inverse)) return false;
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p[0] >= 0 && p[0] <= w && p[1] >= 0 && p[1] <= h;
	}
}
