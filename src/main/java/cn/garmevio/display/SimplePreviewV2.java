/*
 * Shows one bitmap item that the user can pan and pinch-zoom, or loops a Movie when no item is
 * set. Touch-start and down handlers record the starting state, and move handlers drag or pinch
 * the item. On release, onTouchUp clamps scale and position to the limits that fitToSize computed,
 * then either snaps to them or starts a Tween that onDraw advances every frame. A touch that never
 * moves beyond touchSlop and never involves a second finger ends in performClick.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import anim.Tween;
import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.tianutils.SimpleHorizontalListView;
import util2.GeometryUtil;
import util2.ScreenUtils;

public class SimplePreviewV2 extends BaseViewV3
{
	/**
	 * Passed to Tween.setType in onTouchUp; it is not used as a time.
	 */
	public int defaultDuration = 18;
	public int animDuration = 400;
	/**
	 * Margin in pixels kept on each side when fitting and when clamping after release.
	 */
	public int padding = 5;

	protected Movie movie;
	protected CanvasItem shape;

	protected int measuredWidth;
	protected int measuredHeight;

	/**
	 * Stays true from the touch start until the finger moves past touchSlop or a multi-pointer
	 * event arrives.
	 */
	protected boolean clicking = false;
	protected int touchSlop;
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Tween animator;
	protected boolean touching;
	protected Matrix matrix4 = new Matrix();
	protected Paint paint = new Paint();
	protected int fitMode;
	/**
	 * Starting values and deltas of the settle animation; onDraw adds delta times the tween value
	 * to each start.
	 */
	protected float startScale, deltaScale, startX2, startY2, deltaX, deltaY;
	/**
	 * Zero means the movie's clock has not started yet.
	 */
	protected long animStartTime = 0;

	///////////////////////////////////////////////////////////

	public SimplePreviewV2(Context context)
	{
		super(context);
		init();
	}

	public SimplePreviewV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SimplePreviewV2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	///////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////

	protected void applyPinchZoom(CanvasItem shape, float x, float y, float x2, float y2)
	{
		// Relies on setPinchState having set startDistance and startScaleX for this pinch.
		float offsetX = 0, offsetY = 0;
		float dist = GeometryUtil.distance(x - x2, y - y2);
		// Below 10 px between the fingers, the scale is left alone and only the midpoint pan
		// applies.
		if(dist > 10)
		{
			float scale = dist / this.startDistance;
			// Offsets keep the pinch point fixed while scaling. With startDistance 100 and dist
			// 150, scale is 1.5, and a centre 40 px right of touchX shifts by a further 20.
			offsetX = ((this.startX + shape.centerX) - this.touchX) * (scale - 1);
			offsetY = ((this.startY + shape.centerY) - this.touchY) * (scale - 1);
			shape.scaleX = shape.scaleY = this.startScaleX * scale;
		}
		shape.x = (x + x2) / 2 - this.touchX + this.startX + offsetX;
		shape.y = (y + y2) / 2 - this.touchY + this.startY + offsetY;
	}

	// 1: never enlarge beyond the original size, 2: always scale to fit the view
	public void setFitMode(int mode)
	{
		// Any other value is ignored and the current mode stays.
		if(mode == 1 || mode == 2)
		{
			this.fitMode = mode;
		}
	}

	@Override
	protected void onTouchDown(MotionEvent ev)
	{
		this.touching = true;
		this.clicking = false;
		if(this.shape != null)
		{
			// Stops any running settle animation so it does not fight the new gesture.
			this.animator.finish();
			this.setPinchState(this.shape, this.pointer0X, this.pointer0Y, this.pointer1X, this.pointer1Y);
			invalidate();
		}
	}

	@Override
	protected void onMultiTouchMove(MotionEvent ev)
	{
		if(this.touching && this.shape != null)
		{
			this.applyPinchZoom(this.shape, ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
			invalidate();
		}
	}

	@Override
	protected void onPointerUp(MotionEvent ev)
	{
		clicking = false;
		if(this.touching && this.shape != null)
		{
			if(ev.getPointerCount() == 2)
			{
				int i = 0;
				// When one of two fingers lifts, the other one becomes the drag origin, so the
				// item does not jump.
				if(ev.getActionIndex() == 0)
					i = 1;
				this.downX = ev.getX(i);
				this.downY = ev.getY(i);
				this.saveStartState(this.shape, this.downX, this.downY);
				invalidate();
			}
			else if(ev.getPointerCount() > 2)
			{
				int i0 = 0, i1 = 1;
				// Picks the first two indices other than the lifted one: lifting 0 gives 1 and 2,
				// lifting 1 gives 0 and 2, otherwise 0 and 1.
				if(ev.getActionIndex() == 0)
				{
					i0 = 1;
					i1 = 2;
				}
				else if(ev.getActionIndex() == 1)
				{
					i1 = 2;
				}
				this.pointer0X = ev.getX(i0);
				this.pointer0Y = ev.getY(i0);
				this.pointer1X = ev.getX(i1);
				this.pointer1Y = ev.getY(i1);
				this.setPinchState(this.shape, this.pointer0X, this.pointer0Y, this.pointer1X, this.pointer1Y);
				invalidate();
			}
		}
	}

	@Override
	protected void init()
	{
		setFitMode(2);
		this.animator = new Tween();
		touchEnabled = true;
		touchSlop = ScreenUtils.toScreenPixels(20);
	}

	@Override
	protected void onTouchStart(MotionEvent ev)
	{
		this.touching = true;
		this.clicking = true;
		if(this.shape != null)
		{
			this.animator.finish();
			this.saveStartState(this.shape, this.downX, this.downY);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(this.shape != null)
		{
			canvas.save();
			canvas.setDrawFilter(drawFilter);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			matrix4.reset();
			// Translates to the item's position, then scales and rotates about its centre in view
			// coordinates.
			matrix4.postTranslate(shape.x, shape.y);
			matrix4.postScale(shape.scaleX, shape.scaleY, shape.x + shape.centerX, shape.y + shape.centerY);
			matrix4.postRotate(shape.degree, shape.x + shape.centerX, shape.y + shape.centerY);
			canvas.drawBitmap(shape.bitmap, matrix4, paint);
			canvas.restore();
			// New values take effect on the next frame. invalidate keeps frames coming until the
			// tween finishes, and it only runs once the finger is up.
			if(!this.touching && !this.animator.isFinished())
			{
				float s = this.animator.getValue();
				this.shape.scaleX = this.shape.scaleY = this.startScale + this.deltaScale * s;
				this.shape.x = this.startX2 + this.deltaX * s;
				this.shape.y = this.startY2 + this.deltaY * s;
				invalidate();
			}
		}
		else if(this.movie != null)
		{
			float w = getWidth();
			float h = getHeight();
			float size = ScreenUtils.toScreenPixels(540);
			if(w > 0 && h > 0)
			{
				canvas.save();
				canvas.setDrawFilter(drawFilter);
				long time = SystemClock.uptimeMillis();
				if(animStartTime == 0)
				{
					animStartTime = time;
				}
				int duration = this.movie.duration();
				// A zero duration becomes 1000 so the modulo below never divides by zero.
				if(duration == 0)
				{
					duration = 1000;
				}
				int relTime = (int)((time - animStartTime) % duration);
				this.movie.setTime(relTime);
				// Fits the movie into a size-by-size box using the smaller ratio. For example,
				// with size 1080, a 540x270 movie gives sw 2 and sh 4, so s is 2. In mode 1, a
				// movie smaller than the box is drawn at its native size.
				if(fitMode == 2 || size < movie.width() || size < movie.height())
				{
					float sw = size / movie.width();
					float sh = size / movie.height();
					float s = sw < sh ? sw : sh;
					canvas.scale(s, s, w / 2, h / 2);
				}
				movie.draw(canvas, (w - movie.width()) / 2, (h - movie.height()) / 2);
				canvas.restore();
				// Redrawing every frame keeps the movie playing.
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		// The preferred size comes from measuredWidth and measuredHeight, combined with the parent
		// specs by the helper.
		widthSpec = SimpleHorizontalListView.resolveMeasureSpec(measuredWidth, widthSpec);
		heightSpec = SimpleHorizontalListView.resolveMeasureSpec(measuredHeight, heightSpec);
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Every size change refits the item, which resets any pan and zoom.
		this.fitToSize(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onTouchMove(MotionEvent ev)
	{
		if(this.touching && this.shape != null)
		{
			this.moveItem(this.shape, ev.getX(), ev.getY());
			invalidate();
		}
		if(clicking && GeometryUtil.distance(downX - ev.getX(), downY - ev.getY()) > touchSlop)
		{
			clicking = false;
		}
	}

	@Override
	protected void onTouchUp(MotionEvent ev)
	{
		if(this.touching && this.shape != null)
		{
			float destX, destY;
			float destScale = this.shape.scaleX;
			// A scale above maxScale is capped, one strictly between minScale and maxScale is
			// kept, and anything at or below minScale falls back to defScale.
			if(destScale > this.shape.maxScale)
			{
				destScale = this.shape.maxScale;
			}
			else if(destScale > this.shape.minScale)
			{
			}
			else
			{
				destScale = this.shape.defScale;
			}
			float w = this.shape.width * destScale;
			// When the scaled item is wider than the view minus padding, its centre is kept in
			// [maxX, minX] so no edge pulls inside the padding. Otherwise it is centred. With view
			// 1000, padding 5 and w 1500, the range is 245..755, so a centre at 900 moves to 755
			// and the left edge sits at 5.
			if(w > getWidth() - (this.padding << 1))
			{
				float minX = getWidth() - this.padding - w / 2;
				float maxX = this.padding + w / 2;
				destX = this.shape.x;
				if(destX + this.shape.centerX < minX)
				{
					destX = minX - this.shape.centerX;
				}
				else if(destX + this.shape.centerX > maxX)
				{
					destX = maxX - this.shape.centerX;
				}
			}
			else
			{
				destX = getWidth() / 2f - this.shape.centerX;
			}
			float h = this.shape.height * destScale;
			if(h > getHeight() - (this.padding << 1))
			{
				float minY = getHeight() - this.padding - h / 2;
				float maxY = this.padding + h / 2;
				destY = this.shape.y;
				if(destY + this.shape.centerY < minY)
				{
					destY = minY - this.shape.centerY;
				}
				else if(destY + this.shape.centerY > maxY)
				{
					destY = maxY - this.shape.centerY;
				}
			}
			else
			{
				destY = getHeight() / 2f - this.shape.centerY;
			}
			// Animates only when scale differs by more than 0.1 or position by more than 5 px;
			// smaller differences snap at once.
			if(Math.abs(this.shape.scaleX - destScale) > 0.1 || Math.abs(this.shape.x - destX) > 5 || Math.abs(this.shape.y - destY) > 5)
			{
				this.startScale = this.shape.scaleX;
				this.startX2 = this.shape.x;
				this.startY2 = this.shape.y;
				this.deltaScale = destScale - this.startScale;
				this.deltaX = destX - this.startX2;
				this.deltaY = destY - this.startY2;
				this.animator.start(0, 1, this.animDuration);
				this.animator.setType(this.defaultDuration);
			}
			else
			{
				this.shape.x = destX;
				this.shape.y = destY;
				this.shape.scaleX = destScale;
				this.shape.scaleY = destScale;
			}
			invalidate();
		}
		// touching is cleared after the animation is set up so that onDraw starts stepping it.
		this.touching = false;
		if(clicking)
		{
			clicking = false;
			performClick();
		}
	}

	///////////////////////////////////////////////////////////

	protected void fitToSize(int measuredWidth, int measuredHeight)
	{
		// Example: a 1000x2000 view, a 500x500 item and padding 5 give s1 1.98 and s2 3.98, so the
		// scale is 1.98.
		if (measuredWidth > 0 && measuredHeight > 0 && shape != null)
		{
			this.shape.x = measuredWidth / 2f - this.shape.centerX;
			this.shape.y = measuredHeight / 2f - this.shape.centerY;
			float s1 = (measuredWidth - (this.padding << 1)) / (float) this.shape.width;
			float s2 = (measuredHeight - (this.padding << 1)) / (float) this.shape.height;
			float s = s1 > s2 ? s2 : s1;
			// Mode 1 never enlarges past the bitmap's own size.
			if (this.fitMode == 1 && s > 1)
			{
				s = 1;
			}
			// minScale and defScale both equal the fit scale, so shrinking below the fit scale
			// springs back to it on release.
			this.shape.minScale = s;
			this.shape.scaleX = s;
			this.shape.scaleY = s;
			this.shape.defScale = s;
			// maxScale is the larger of twice the view-to-item ratios, at least 1. For the example
			// above that is 8.
			s1 = (measuredWidth << 1) / (float) this.shape.width;
			s2 = (measuredHeight << 1) / (float) this.shape.height;
			s = s1 > s2 ? s1 : s2;
			this.shape.maxScale = s;
			if (this.shape.maxScale < 1)
			{
				this.shape.maxScale = 1;
			}
		}
	}

	protected void setPinchState(CanvasItem shape, float x, float y, float x2, float y2)
	{
		this.saveStartState(shape, (x + x2) / 2, (y + y2) / 2);
		// The starting finger distance and scale give applyPinchZoom its reference for the ratio.
		this.startDistance = GeometryUtil.distance(x - x2, y - y2);
		this.startScaleX = shape.scaleX;
		this.startScaleY = shape.scaleY;
	}
}
