package com.elnenor.edit.widget.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The scrawl brush. Strokes are drawn with the finger inside the draw area (where the photo is
 * shown) and painted into the image bitmap at the photo's scale; historyList keeps them for undo.
 */
public class MosaicViewEx extends View
{
	public interface OnControlCallback
	{
		void onDrawResult(Bitmap bmp);

		void onDrawStart();

		void onDrawMove(Bitmap bmp, int x, int y);

		void onDrawEnd();
	}

	/** One finished stroke in bitmap coordinates. */
	public static class Stroke
	{
		public final Path path = new Path();
		public int color;
		public float size;
	}

	public ArrayList<Stroke> historyList = new ArrayList<>();
	private Bitmap image;
	private RectF drawArea = new RectF();
	private float paintSize = 1;
	private int paintColor = Color.WHITE;
	private boolean uiEnabled = true;
	private OnControlCallback callback;
	private Stroke current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MosaicViewEx(Context context)
	{
		super(context);
	}

	public void setOnControlCallback(OnControlCallback callback)
	{
		this.callback = callback;
	}

	public void setUiEnabled(boolean enabled)
	{
		uiEnabled = enabled;
	}

	public void setPaintSize(float size)
	{
		paintSize = size;
	}

	public void setPaintColor(int color)
	{
		paintColor = color;
	}

	public void setImage(Bitmap bmp)
	{
		image = bmp;
		historyList.clear();
		invalidate();
	}

	public void setDrawArea(RectF rect)
	{
		drawArea = new RectF(rect);
	}

	public RectF getDrawArea()
	{
		return drawArea;
	}

	public RectF getDrawRect()
	{
		return new RectF(drawArea);
	}

	public Bitmap getOutBmp()
	{
		return image;
	}

	/** Bitmap pixels per view pixel. */
	private float scale()
	{
		return image == null || drawArea.width() <= 0 ? 1 : image.getWidth() / drawArea.width();
	}

	public void undo()
	{
		if(!historyList.isEmpty())
		{
			historyList.remove(historyList.size() - 1);
			redraw();
			if(callback != null) callback.onDrawResult(image);
		}
	}

	private void redraw()
	{
		if(image == null) return;
		image.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(image);
		for(Stroke s : historyList)
		{
			drawStroke(canvas, s);
		}
		invalidate();
	}

	private void drawStroke(Canvas canvas, Stroke s)
	{
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(s.color);
		paint.setStrokeWidth(s.size);
		canvas.drawPath(s.path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!uiEnabled || image == null)
		{
			return false;
		}
		float s = scale();
		float bx = (event.getX() - drawArea.left) * s, by = (event.getY() - drawArea.top) * s;
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				current = new Stroke();
				current.color = paintColor;
				current.size = paintSize * s;
				current.path.moveTo(bx, by);
				if(callback != null) callback.onDrawStart();
				break;
			case MotionEvent.ACTION_MOVE:
				if(current != null)
				{
					current.path.lineTo(bx, by);
					redraw();
					drawStroke(new Canvas(image), current);
					if(callback != null) callback.onDrawMove(image, (int) bx, (int) by);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(current != null)
				{
					current.path.lineTo(bx + 0.1f, by);
					historyList.add(current);
					current = null;
					redraw();
					if(callback != null)
					{
						callback.onDrawEnd();
						callback.onDrawResult(image);
					}
				}
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(image != null)
		{
			canvas.drawBitmap(image, null, drawArea, null);
		}
	}
}
