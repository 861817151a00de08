package geometry;

public class GeometryUtils
{
	/**
	 * Crossing point of the two lines through {x1, y1, x2, y2} each; null when they are parallel.
	 */
	public static float[] intersect(float[] a, float[] b)
	{
		float d1x = a[2] - a[0], d1y = a[3] - a[1];
		float d2x = b[2] - b[0], d2y = b[3] - b[1];
		float den = d1x * d2y - d1y * d2x;
		if(den == 0) return null;
		float t = ((b[0] - a[0]) * d2y - (b[1] - a[1]) * d2x) / den;
		return new float[]{a[0] + t * d1x, a[1] + t * d1y};
	}
}
