package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A w x h view showing a disc of diameter diam in color, with an optional inner disc
 * (innerDiam, innerColor) on top; filled false draws the outer circle as a ring.
 */
public class MyCircleView extends View
{
	private final int w, h;
	private final boolean filled;
	private int diam, color, innerDiam, innerColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyCircleView(Context context, int w, int h, boolean filled, int diam, int color, int innerDiam, int innerColor)
	{
		super(context);
		this.w = w;
		this.h = h;
		this.filled = filled;
		setCircle(diam, color, innerDiam, innerColor);
	}

	public void setCircle(int diam, int color, int innerDiam, int innerColor)
	{
		this.diam = diam;
		this.color = color;
		this.innerDiam = innerDiam;
		this.innerColor = innerColor;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(color);
		paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawCircle(cx, cy, diam / 2f, paint);
		if(innerDiam > 0)
		{
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(innerColor);
			canvas.drawCircle(cx, cy, innerDiam / 2f, paint);
		}
	}
}
