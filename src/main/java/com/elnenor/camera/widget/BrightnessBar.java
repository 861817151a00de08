/*
 * A vertical brightness slider drawn on its own canvas as a line, an icon that moves along it, and
 * a signed value label. Touch moves and setDy go through setProgress, which clamps the position
 * and maps its distance from the vertical centre to an integer from -max to max. It then recolours
 * the bar, refreshes the label, notifies the listener and redraws. Lifting the finger fades the
 * view out and sets it GONE when the fade ends, and a new touch cancels a running fade. The size
 * is fixed by the constructor, and onMeasure reports it unchanged.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.imagecore.Utils;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;

import util2.BitmapScaler;
import util2.FileUtil;

public class BrightnessBar extends View {
	public Context context;
	private Bitmap bitmap;
	// 左侧不响应触摸的区域宽度
	private final int barAreaWidth = ScreenAdapter.scaleH1080(200);
	/**
	 * Id of the pointer that started the drag, or -1 when no drag is active; set on ACTION_DOWN
	 * and reset on ACTION_UP.
	 */
	private int activePointerId = -1;
	public int viewWidth, viewHeight;
	public float bitmapX;
	public float thumbY;
	public boolean isDragging = false;
	/**
	 * Signed step count; positive when the icon is above the vertical centre and negative below
	 * it.
	 */
	public int progress;
	public String valueText;
	private Paint linePaint, bitmapPaint, textPaint;
	private int lineWidth, max = 12, min = -12, bottomY;
	private float lineStartX, lineStartY, lineEndX, lineEndY, textX, textY;
	private OnProgressListener progressListener;

	public BrightnessBar(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		init();
	}

	public interface OnProgressListener {
		void onProgressChanged(int progress, int touchAll);
	}

	private void init() {
		FileUtil.configureView(this);
		bitmap = Utils.DecodeImage(context, R.drawable.ic_brightness, 0, -1f, -1, -1);
		bitmap = BitmapScaler.scale(bitmap, ScreenAdapter.scaleH1080(83), ScreenAdapter.scaleH1920(83), -1f, 0, Bitmap.Config.ARGB_8888);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// Centres the icon horizontally in the area right of the strip, e.g. width 300, strip 200,
		// icon 83 gives 200 + 50 - 41.5 = 208.5.
		bitmapX = barAreaWidth + (viewWidth - barAreaWidth) / 2f - bitmap.getWidth() / 2f;
		thumbY = viewHeight / 2f - bitmap.getHeight() / 2f;
		lineWidth = ScreenAdapter.scaleH1080(3);
		// Top of the icon at its lowest position, so the line ends at viewHeight minus half the
		// icon height, the same range of icon centres setProgress clamps to.
		bottomY = viewHeight - bitmap.getHeight();

		lineStartX = barAreaWidth + (viewWidth - barAreaWidth) / 2f;
		lineStartY = bitmap.getHeight() / 2f;
		lineEndX = lineStartX;
		lineEndY = lineStartY + bottomY;

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFilterBitmap(true);
		linePaint.setColor(0xFFFFFFFF);
		linePaint.setShadowLayer(lineWidth, 0, 0, getResources().getColor(R.color.black_20));
		linePaint.setStrokeWidth(lineWidth);

		textPaint = new Paint();
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(size);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setShadowLayer(lineWidth, 0, 0, getResources().getColor(R.color.black_20));
		updateValueText();
	}

	/**
	 * Positive values get a leading "+", while zero and negatives use the plain number; textX is
	 * set so the label's right edge sits at a fixed x inside the left strip, whatever its width.
	 */
	private String updateValueText() {
		if (progress > 0) {
			valueText = "+" + progress;
		} else {
			valueText = progress + "";
		}
		float valueTextWidth = textPaint.measureText(valueText);
		float textMarginRight = ScreenAdapter.scaleH1080(200) - ScreenAdapter.scaleH1080(94);
		textX = textMarginRight - valueTextWidth;
		return valueText;
	}

	private void setProgress(float y) {
		isDragging = true;
		// y is taken as the icon's centre and kept within half an icon of the top and bottom, so
		// the icon never leaves the view.
		if (y < bitmap.getHeight() / 2f) {
			y = bitmap.getHeight() / 2f;
		} else if (y > viewHeight - bitmap.getHeight() / 2f) {
			y = viewHeight - bitmap.getHeight() / 2f;
		}
		thumbY = y - bitmap.getHeight() / 2f;

		// Half of the icon's vertical travel, which maps to a full max steps.
		float minY = viewHeight / 2f - bitmap.getHeight() / 2f;
		float offsetCenterY = viewHeight / 2f - y;
		float rate = offsetCenterY / minY * max;
		// Rounds the magnitude and reapplies the sign, e.g. height 600, icon 80, y 100 gives 200 /
		// 260 * 12 = 9.23, so 9. At the exact centre the division is 0/0, and the NaN casts to 0.
		progress = (int) (Math.round(Math.abs(rate)) * Math.abs(offsetCenterY) / offsetCenterY);
		// At zero the line, label and icon turn yellow; any other value keeps them white.
		setHighlight(progress);
		updateValueText();
		if (progressListener != null) {
			progressListener.onProgressChanged(progress, 0);
		}
		invalidate();
	}

	public void setBarVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// Resets the colours to white before the bar is shown again.
			setHighlight(1);
			invalidate();
		}
		setVisibility(visibility);
	}

	public void fadeOut() {
		isDragging = false;
		ViewAnimations.fadeAlpha(this, 400L, 1000L, 1f, 0f, false, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the bar only once the fade has run to its end.
				setBarVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public void setHighlight(int state) {
		if (state == 0) {
			linePaint.setColor(0xFFFFE500);
			textPaint.setColor(0xFFFFE500);
			bitmapPaint.setColorFilter(new PorterDuffColorFilter(0xFFFFE500, PorterDuff.Mode.SRC_IN));
		} else {
			linePaint.setColor(0xFFFFFFFF);
			textPaint.setColor(0xFFFFFFFF);
			bitmapPaint.setColorFilter(null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At zero the icon is drawn at the vertical centre, whatever thumbY holds.
		float bitmapY = progress != 0 ? thumbY : (viewHeight - bitmap.getHeight()) / 2f;
		// 拖动线和线条
		canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);
		// 画亮度图标
		canvas.drawBitmap(bitmap, bitmapX, bitmapY, bitmapPaint);
		// 画文字
		if (isDragging) {
			// Places the label's baseline roughly level with the icon's middle.
			textY = bitmapY + bitmap.getHeight() / 2f + textPaint.getTextSize() / 2f;
			canvas.drawText(valueText, textX, textY, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always uses the constructor size.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// A touch that goes down in the left strip returns false, so it reaches the views underneath.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < barAreaWidth) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// The listener is removed before the fade is cleared, so the fade's end callback
				// cannot hide the bar that is now being touched.
				if (getAnimation() != null) {
					getAnimation().setAnimationListener(null);
				}
				clearAnimation();
				isDragging = true;
				activePointerId = event.getPointerId(0);
				setProgress(y);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Follows only the pointer at index 0, and only while it is the one that went
				// down.
				final int activePointerId = event.getPointerId(0);
				if (activePointerId == this.activePointerId) {
					setProgress(y);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				activePointerId = -1;
				isDragging = false;
				invalidate();
				fadeOut();
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE: {
				isDragging = false;
				invalidate();
				break;
			}
		}
		// Consumes every event outside the left strip so the rest of the gesture keeps arriving
		// here.
		return true;
	}

	public void setDy(float y) {
		// Moves the icon centre by y from where it is now; through setProgress this clamps,
		// notifies the listener and turns the label on until the next up or fade.
		setProgress(thumbY + bitmap.getHeight() / 2f + y);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setOnProgressListener(OnProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
