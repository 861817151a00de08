/*
 * A Shape with bitmap, matrix, visibility and alpha; every copy path gives the result its own
 * matrix while sharing the bitmap.
 */
package cn.garmevio.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A Shape with its bitmap and drawing matrix. transform is the same Matrix object as matrix: the
 * layer-group code names it transform, the canvas views name it matrix.
 */
public class CanvasItem extends Shape implements Cloneable
{
	public Matrix matrix = new Matrix();
	public Matrix transform = matrix;
	public Bitmap bitmap;
	public boolean visible = true;
	public int alpha = 255;

	public float getScaledSize()
	{
		return scaleX;
	}

	@Override
	public Object copy()
	{
		CanvasItem out = new CanvasItem();
		out.copyFrom(this);
		return out;
	}

	public void copyFrom(CanvasItem src)
	{
		super.copyFrom(src);
		// Copies values into this item's own Matrix, keeping transform aliased to it.
		matrix.set(src.matrix);
		bitmap = src.bitmap;
		visible = src.visible;
		alpha = src.alpha;
	}

	@Override
	protected CanvasItem clone() throws CloneNotSupportedException
	{
		CanvasItem out = (CanvasItem) super.clone();
		// super.clone copies references, so a fresh Matrix stops both items sharing one; transform
		// follows it.
		out.matrix = new Matrix(matrix);
		out.transform = out.matrix;
		return out;
	}
}
