/*
 * Shows a bitmap (CanvasItem) on a SurfaceView, lets the user drag and pinch-zoom it, and does all
 * drawing on a background HandlerThread through RenderHandler. Touch input is handled only in mode
 * 16. Each gesture step changes the image fields on the UI thread, then requestRedraw queues a
 * copy of the image, which the render thread pops and draws. When a one-finger release leaves the
 * scale or position outside the allowed limits, a Tween samples frames into animationFrames, and a
 * TickTimer applies them one per tick. Message 32 draws the Movie and reposts itself, while
 * fitImage, driven by surfaceChanged, sizes the image once and makes the handler visible.
 */
package cn.garmevio.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.CanvasItem;

import app.render.ShaderHandler;

import java.util.ArrayList;

import util2.BoundedQueue;
import util2.GeometryUtil;
import util2.TickTimer;

import anim.Tween;

@Deprecated
public class SimplePreview extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Gap in pixels kept between the image and each view edge; margin << 1 covers both sides, so
	 * the default 5 leaves 10 pixels less room.
	 */
	public int margin = 5;

	protected SurfaceHolder surfaceHolder;
	protected HandlerThread thread;
	protected RenderHandler handler;
	/**
	 * Message code passed to the handler: 16 draws the queued image, 32 the movie, and any other
	 * value only the background.
	 */
	protected int mode = 0;
	/**
	 * Set after the first fit, so later surface size changes keep the user's zoom and pan.
	 */
	protected boolean fitted = false;
	protected CanvasItem image;

	protected TickTimer animator;
	protected ArrayList<Shape> animationFrames = new ArrayList<Shape>();

	protected float lastX;
	protected float lastY;
	protected boolean touching;
	/**
	 * Touch point, or two-finger midpoint, at gesture start; together with startImageX/Y it turns
	 * finger movement into an image offset.
	 */
	protected float anchorX;
	protected float anchorY;

	protected float startImageX;
	protected float startImageY;

	protected float touch0X;
	protected float touch0Y;
	protected float touch1X;
	protected float touch1Y;
	/**
	 * Finger distance when the second pointer went down; the current distance divided by this
	 * gives the zoom factor.
	 */
	protected float startDistance;
	protected float startScaleX;
	protected float startScaleY;

	/**
	 * Runs when pointer index 0 lifts; re-anchoring on the remaining finger keeps the image from
	 * jumping when one-finger dragging resumes.
	 */
	protected void rebaseOnPointer1(MotionEvent ev)
	{
		lastX = ev.getX(1);
		lastY = ev.getY(1);
		saveAnchor(lastX, lastY);
	}

	protected void rebaseOnPointer0(MotionEvent ev)
	{
		lastX = ev.getX(0);
		lastY = ev.getY(0);
		saveAnchor(lastX, lastY);
	}

	protected void startFrameAnimation()
	{
		stopAnimator();
		int count = animationFrames.size();
		if(count > 0)
		{
			animator = new TickTimer(30, count, new TickTimer.TickListener() {
				@Override
				public void onTick(int ms)
				{
					// The animator check makes a tick that arrives after stopAnimator do nothing;
					// remove(0) consumes frames in order until the list is empty.
					if(image != null && animator != null && animationFrames.size() > 0)
					{
						Shape sh = animationFrames.remove(0);
						image.x = sh.x;
						image.y = sh.y;
						image.scaleX = sh.scaleX;
						image.scaleY = sh.scaleY;
						requestRedraw();
					}
				}
			});
			animator.start2();
		}
	}

	protected void stopAnimator()
	{
		if(animator != null)
		{
			animator.stop();
			animator = null;
		}
	}

	/**
	 *用于修正图片位置和尺寸
	 */
	protected void fitImage(int w, int h)
	{
		if(handler != null && w > 0 && h > 0)
		{
			if(!fitted)
			{
				if(image != null)
				{
					// Puts the image's center point at the view center, so that x + centerX equals
					// w / 2.
					image.x = (float)w / 2f - image.centerX;
					image.y = (float)h / 2f - image.centerY;
					// Example: view 1000x800, margin 5, image 2000x1000 gives s = 990/2000 = 0.495
					// and s2 = 790/1000 = 0.79; the smaller value wins, and the cap at 1 keeps
					// small images from being enlarged.
					float s = (float)(w - (margin << 1)) / (float)image.width;
					float s2 = (float)(h - (margin << 1)) / (float)image.height;
					if(s > s2)
					{
						s = s2;
					}
					if(s > 1f)
					{
						s = 1f;
					}
					image.scaleX = image.scaleY = s;
					image.minScale = s;
					image.defaultScale = s;
					// Max scale lets the image reach twice the view size on its larger ratio, but
					// never below 1; for the example above, max(1, 1.6) = 1.6.
					s = (float)(w << 1) / (float)image.width;
					s2 = (float)(h << 1) / (float)image.height;
					if(s < s2)
					{
						s = s2;
					}
					if(s < 1f)
					{
						s = 1f;
					}
					image.maxScale = s;
				}
				fitted = true;
			}
			// Runs on every call, even after fitting, so the handler always gets the current
			// surface size.
			handler.setSize(w, h);
			handler.setVisible(true);
			requestRedraw();
		}
	}

	/**
	 *记录触屏坐标
	 */
	protected void saveAnchor(float x, float y)
	{
		this.anchorX = x;
		this.anchorY = y;
		startImageX = image.x;
		startImageY = image.y;
	}

	protected void saveGestureState(float x0, float y0, float x1, float y1)
	{
		saveAnchor((x0 + x1) / 2, (y0 + y1) / 2);
		startDistance = GeometryUtil.distance(x0 - x1, y0 - y1);
		startScaleX = image.scaleX;
		startScaleY = image.scaleY;
	}

	/**
	 *通知handler重绘
	 */
	protected void requestRedraw()
	{
		// In mode 16 a copy is queued, so the render thread draws a fixed snapshot while touch
		// events keep changing the live image.
		if(mode == 16)
		{
			if(image != null && handler != null)
			{
				handler.enqueueImage(16, (CanvasItem)image.copy());
			}
		}
		else
		{
			handler.postWhat(mode);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Returns true in every case, so the view consumes all touch events even when not in mode
		// 16.
		if(mode == 16 && image != null)
		{
			int count = ev.getPointerCount();
			switch(count)
			{
			case 1:
				switch(ev.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					lastX = ev.getX();
					lastY = ev.getY();
					onSinglePointerDown(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					onSinglePointerMove(ev);
					break;
				case MotionEvent.ACTION_UP:
					onSinglePointerUp(ev);
					break;
				default:
					// Any other single-pointer action, including cancel, is treated as a release
					// so the snap-back still runs.
					onSinglePointerCancel(ev);
					break;
				}
				break;
			case 2:
				switch(ev.getAction())
				{
				case MotionEvent.ACTION_POINTER_1_DOWN:
				case MotionEvent.ACTION_POINTER_2_DOWN:
					// Both fingers are recorded no matter which one went down, because the gesture
					// uses their midpoint and distance.
					touch0X = ev.getX(0);
					touch0Y = ev.getY(0);
					touch1X = ev.getX(1);
					touch1Y = ev.getY(1);
					onSecondPointerDown(ev);
					break;
				case MotionEvent.ACTION_POINTER_1_UP:
					rebaseOnPointer1(ev);
					break;
				// Pointer index 1 lifted, so dragging continues from pointer 0.
				case MotionEvent.ACTION_POINTER_2_UP:
					rebaseOnPointer0(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					onTwoPointerMove(ev);
					break;
				}
				break;
			}
		}
		return true;
	}

	protected void onSinglePointerDown(MotionEvent ev)
	{
		touching = true;
		stopAnimator();
		saveAnchor(lastX, lastY);
		requestRedraw();
	}

	protected void onSinglePointerMove(MotionEvent ev)
	{
		dragImage(ev.getX(), ev.getY());
		requestRedraw();
	}

	protected void onSinglePointerCancel(MotionEvent ev)
	{
		onSinglePointerUp(ev);
	}

	protected void onSinglePointerUp(MotionEvent ev)
	{
		touching = false;

		//缩放
		float s = image.scaleX;
		// A scale above max is clamped to max; a scale at or below min resets to defaultScale,
		// which fitImage sets equal to minScale.
		if(s > image.maxScale)
		{
			s = image.maxScale;
		}
		else if(s <= image.minScale)
		{
			s = image.defaultScale;
		}

		//平移
		float w = image.width * s;
		float left;
		float top;
		// Example: view width 1000, margin 5, scaled width 1600 gives min 195 and max 805; the
		// image center stays within that range, so its edges never pull inside the margins.
		// Narrower images are simply centered.
		if(w > getWidth() - (margin << 1))
		{
			float min = getWidth() - margin - w / 2f;
			float max = margin + w / 2f;
			left = image.x;
			if(left + image.centerX < min)
			{
				left = min - image.centerX;
			}
			else if(left + image.centerX > max)
			{
				left = max - image.centerX;
			}
		}
		else
		{
			left = (float)getWidth() / 2f - image.centerX;
		}

		float h = image.height * s;
		if(h > getHeight() - (margin << 1))
		{
			float min = getHeight() - margin - h / 2f;
			float max = margin + h / 2f;
			top = image.y;
			if(top + image.centerY < min)
			{
				top = min - image.centerY;
			}
			else if(top + image.centerY > max)
			{
				top = max - image.centerY;
			}
		}
		else
		{
			top = (float)getHeight() / 2f - image.centerY;
		}

		//设置图片形态，是否启动复位动画
		if((Math.abs(image.scaleX - s) > 0.1) || (Math.abs(image.x - left) > 5) || (Math.abs(image.y - top) > 5))
		{
			//启动复位动画
			Tween tween = new Tween();
			// All three tweens use the same duration and sampling arguments, so the arrays line up
			// by index; the scale array sets the frame count.
			tween.start(image.scaleX, s, 500);
			float[] scaleFrames = tween.sampleFrames(258, 30);
			tween.start(image.x, left, 500);
			float[] xFrames = tween.sampleFrames(258, 30);
			tween.start(image.y, top, 500);
			float[] yFrames = tween.sampleFrames(258, 30);

			int count = scaleFrames.length;
			animationFrames.clear();
			for(int i = 0; i < count; i++)
			{
				Shape sh = new Shape();
				sh.x = xFrames[i];
				sh.y = yFrames[i];
				sh.scaleX = sh.scaleY = scaleFrames[i];
				animationFrames.add(sh);
			}
			startFrameAnimation();
		}
		else
		{
			//设置图片位置
			image.x = left;
			image.y = top;
			image.scaleX = s;
			image.scaleY = s;
		}
		requestRedraw();
	}

	protected void onSecondPointerDown(MotionEvent ev)
	{
		touching = true;
		stopAnimator();
		saveGestureState(touch0X, touch0Y, touch1X, touch1Y);
		requestRedraw();
	}

	protected void onTwoPointerMove(MotionEvent ev)
	{
		applyPinchZoom(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
		requestRedraw();
	}

	/**
	 *应用双指操作的平移和缩放
	 */
	protected void applyPinchZoom(float x1, float y1, float x2, float y2)
	{
		float ox = 0f;
		float oy = 0f;
		float distance = GeometryUtil.distance(x1 - x2, y1 - y2);
		if(distance > 10)
		{
			// Example: startDistance 100 and current distance 200 give s = 2; an image center 50
			// pixels right of the anchor moves to 100 pixels right, so the content under the
			// fingers stays in place.
			float s = distance / startDistance;
			ox = (startImageX + image.centerX - anchorX) * (s - 1);
			oy = (startImageY + image.centerY - anchorY) * (s - 1);
			image.scaleX = image.scaleY = startScaleX * s;
		}
		// Pan follows the midpoint. When the fingers are within 10 pixels, the scale keeps its
		// last value and only this pan is applied.
		image.x = (x1 + x2) / 2f - anchorX + startImageX + ox;
		image.y = (y1 + y2) / 2f - anchorY + startImageY + oy;
	}

	/**
	 *平移
	 */
	protected void dragImage(float x, float y)
	{
		// The image keeps the offset it had from the anchor when the drag started.
		image.x = x - anchorX + startImageX;
		image.y = y - anchorY + startImageY;
	}

	/**
	 *保存用于配合surfaceview完成生命周期
	 */
	public synchronized SurfaceHolder getSurfaceHolder()
	{
		return this.surfaceHolder;
	}

	public synchronized void setSurfaceHolder(SurfaceHolder holder)
	{
		this.surfaceHolder = holder;
	}

	/**
	 *启动专门负责渲染的线程
	 */
	protected void startHandlerThread()
	{
		thread = new HandlerThread("preview");
		thread.start();
		// Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed.
		getHolder().addCallback(this);
		handler = new RenderHandler(thread.getLooper());
	}

	public void setBackgroundBitmap(Bitmap bmp)
	{
		if(handler != null)
		{
			handler.setBitmap(bmp);
		}
	}

	@Override
	public void setBackgroundColor(int color)
	{
		if(handler != null)
		{
			handler.setColor(color);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		fitImage(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		setSurfaceHolder(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if(handler != null)
		{
			handler.setVisible(false);
		}
		setSurfaceHolder(null);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// After onDetachedFromWindow quits the thread, reattaching starts a new thread and
		// handler.
		if(thread == null || !thread.isAlive())
		{
			thread = new HandlerThread("preview");
			thread.start();
			handler = new RenderHandler(thread.getLooper());
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(thread != null)
		{
			// Quitting the looper drops any redraw messages still pending.
			thread.quit();
			thread = null;
		}
	}

	public SimplePreview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		startHandlerThread();
	}

	public SimplePreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		startHandlerThread();
	}

	public SimplePreview(Context context)
	{
		super(context);
		startHandlerThread();
	}

	protected class RenderHandler extends ShaderHandler
	{
		/**
		 * Holds image snapshots from enqueueImage; each message 16 pops one.
		 */
		protected BoundedQueue queue = new BoundedQueue();
		protected Movie movie;
		protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		protected Paint paint = new Paint();
		protected Matrix matrix = new Matrix();
		/**
		 * Uptime of the first movie frame; zero means not yet set.
		 */
		protected long startTime;

		public void enqueueImage(int mode, CanvasItem image)
		{
			this.queue.push(image);
			sendEmptyMessageDelayed(mode, 1);
		}

		public void postWhat(int mode)
		{
			sendEmptyMessageDelayed(mode, 1);
		}

		public RenderHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Drawing runs under the inherited lock and only while visible; throwables are printed
			// instead of leaving handleMessage.
			synchronized(lock)
			{
				if(visible)
				{
					try
					{
						SurfaceHolder holder = getSurfaceHolder();
						if(holder != null)
						{
							switch(msg.what)
							{
							case 32: //动图
								drawMovieFrame(holder);
								break;
							case 16: //图片
								drawImageFrame(holder);
								break;
							default:
								drawIdleFrame(holder);
								break;
							}
						}
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		protected void drawImageFrame(SurfaceHolder holder)
		{
			// If the pop returns null, or the bitmap is missing or recycled, no frame is drawn.
			CanvasItem item = (CanvasItem)queue.pop();
			if(item != null && item.bitmap != null && !item.bitmap.isRecycled())
			{
				Canvas canvas = holder.lockCanvas();
				if(canvas != null)
				{
					drawBackground(canvas);
					canvas.save();
					canvas.setDrawFilter(drawFilter);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					matrix.reset();
					// The image is translated first, then scaled and rotated about its moved
					// center point, so zoom grows around the center.
					matrix.postTranslate(item.x, item.y);
					matrix.postScale(item.scaleX, item.scaleY, item.x + item.centerX, item.y + item.centerY);
		            matrix.postRotate(item.rotation, item.x + item.centerX, item.y + item.centerY);
					canvas.drawBitmap(item.bitmap, matrix, paint);
					canvas.restore();
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		protected void drawIdleFrame(SurfaceHolder holder)
		{
			Canvas canvas = holder.lockCanvas();
			if(canvas != null)
			{
				drawBackground(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}

		protected void drawBackground(Canvas canvas)
		{
			//绘制底帧
			canvas.save();
			// Clears to transparent before painting the shader across the view, or the solid color
			// when there is no shader.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			if(shader != null)
			{
				canvas.setDrawFilter(drawFilter);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setShader(shader);
				canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
			}
			else
			{
				canvas.drawColor(solidColor);
			}
			canvas.restore();
		}

		protected void drawMovieFrame(SurfaceHolder holder)
		{
			if(movie != null)
			{
				Canvas canvas = holder.lockCanvas();
				if(canvas != null)
				{
					long now = SystemClock.uptimeMillis();
					drawBackground(canvas);
					canvas.save();
					canvas.setDrawFilter(drawFilter);
					if(startTime == 0)
					{
						startTime = now;
					}
					int duration = movie.duration();
					// A zero duration falls back to 1000 so the modulo below never divides by
					// zero.
					if(duration == 0)
					{
						duration = 1000;
					}
					// Example: 2500 ms elapsed with duration 1000 gives time 500.
					int time = (int)((now - startTime) % duration);
					movie.setTime(time);
					// The movie is shrunk only when it is larger than the view, using the smaller
					// ratio about the view center; a 1000x400 movie in a 500x400 view gives 0.5.
					if(viewWidth < movie.width() || viewHeight < movie.height())
					{
						float x_scale = (float)viewWidth / (float)movie.width();
						float y_scale = (float)viewHeight / (float)movie.height();
						if(x_scale < y_scale)
						{
							y_scale = x_scale;
						}
						canvas.scale(y_scale, y_scale, (float)viewWidth / 2f, (float)viewHeight / 2f);
					}
					movie.draw(canvas, (viewWidth - movie.width()) / 2, (viewHeight - movie.height()) / 2);
					canvas.restore();
					// The next frame is scheduled 34 ms minus draw time, never less than 1 ms; a
					// 10 ms draw schedules the next one after 24 ms.
					long diff = SystemClock.uptimeMillis() - now;
					if(diff > 33)
					{
						diff = 33;
					}
					sendEmptyMessageDelayed(32, 34 - diff);
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
