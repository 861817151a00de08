package com.elnenor.edit.widget.text.androidsvg;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;

/**
 * Drop shadow under a rendered SVG picture (AndroidSVG draws none): the picture's alpha, blurred
 * by radius, filled with color and moved by dx, dy, then the picture itself on top.
 */
public class SvgShadow
{
	public static Picture render(Picture picture, float dx, float dy, float radius, int color)
	{
		int w = picture.getWidth(), h = picture.getHeight();
		if(Color.alpha(color) == 0 || w <= 0 || h <= 0)
		{
			return picture;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		picture.draw(new Canvas(bmp));
		Bitmap alpha = bmp.extractAlpha();
		bmp.recycle();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		if(radius > 0)
		{
			paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		}
		Picture out = new Picture();
		Canvas canvas = out.beginRecording(w, h);
		canvas.drawBitmap(alpha, dx, dy, paint);
		canvas.drawPicture(picture);
		out.endRecording();
		return out;
	}
}
