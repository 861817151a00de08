/*
 * Holds the cropped bitmap, chunk bytes and padding that NinePatchDrawable takes, and builds a
 * drawable from them.
 */
package cn.garmevio.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * A nine-patch image (border removed) with its compiled chunk and padding.
 */
public class NinePatchResult
{
	public final Bitmap bitmap;
	public final byte[] chunk;
	public final Rect padding;

	/**
	 * Keeps the given objects without copying; every createDrawable call passes these same
	 * instances.
	 */
	public NinePatchResult(Bitmap bitmap, byte[] chunk, Rect padding)
	{
		this.bitmap = bitmap;
		this.chunk = chunk;
		this.padding = padding;
	}

	public NinePatchDrawable createDrawable(Resources res, String srcName)
	{
		return new NinePatchDrawable(res, bitmap, chunk, padding, srcName);
	}
}
