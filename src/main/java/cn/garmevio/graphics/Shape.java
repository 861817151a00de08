/*
 * Plain mutable geometry for a drawn item, with no methods beyond setting scale and copying every
 * field.
 */
package cn.garmevio.graphics;

/**
 * Position, size and transform values of an item drawn on a canvas view. x and y are the top-left
 * corner in view coordinates; centerX and centerY are the centre relative to that corner (half of
 * width and height), so the centre on screen is x + centerX, y + centerY.
 */
public class Shape
{
	public enum Flip { NONE, HORIZONTAL, VERTICAL }

	public float x, y;
	public float left, top;
	public int width, height;
	public float centerX, centerY;
	public float pivotX, pivotY;
	public float scaleX = 1, scaleY = 1;
	public float degree;
	public float rotation;
	// A pendant scales between a tenth and ten times its size unless its maker sets other limits.
	public float minScale = 0.1f, maxScale = 10f;
	public float defScale = 1, defaultScale = 1;
	public Flip flip = Flip.NONE;

	/**
	 * Stores both values as given; minScale and maxScale are not applied here.
	 */
	public void setScale(float sx, float sy)
	{
		scaleX = sx;
		scaleY = sy;
	}

	public Object copy()
	{
		Shape out = new Shape();
		out.copyFrom(this);
		return out;
	}

	/**
	 * Copies every field, including the enum flip. This is an overload, not something CanvasItem
	 * overrides: a call whose argument has the static type Shape copies only these fields, even on
	 * a CanvasItem.
	 */
	public void copyFrom(Shape src)
	{
		x = src.x; y = src.y; left = src.left; top = src.top;
		width = src.width; height = src.height;
		centerX = src.centerX; centerY = src.centerY;
		pivotX = src.pivotX; pivotY = src.pivotY;
		scaleX = src.scaleX; scaleY = src.scaleY;
		degree = src.degree; rotation = src.rotation;
		minScale = src.minScale; maxScale = src.maxScale;
		defScale = src.defScale; defaultScale = src.defaultScale;
		flip = src.flip;
	}
}
