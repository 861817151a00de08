/*
 * Image button that shows one image normally and another while pressed, built as a
 * StateListDrawable from either two resource ids or two bitmaps, and that can be flipped to an
 * "off" look by swapping that pair. The constructor, setResourceIds or setBitmaps picks the source
 * and sets displayMode, which later tells setSwitchState which pair to swap. A touch dims the
 * image to the stored alpha on press and restores full opacity on release or cancel. onMeasure
 * records a size that onDraw uses as the pivot for the setRotate angle. Bitmaps passed to
 * setBitmaps are recycled when a later pair replaces them, so the view treats them as its own.
 */
package cn.garmevio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.AttrIds;

public class PressedButton extends AppCompatImageView {
	
	public interface CheckedChangeListener {
	}
	
	/**
	 * Size from the latest onMeasure, falling back to the laid-out size when the resolved value is
	 * 0; onDraw uses half of each as the rotation pivot.
	 */
	private int measuredWidth;
	private int measuredHeight;
	
	/**
	 * -1 marks an id as unset, and applyResourceDrawable builds nothing while either id is -1.
	 */
	private int enabledResId = -1;						//默认显示的图片
	private int pressedResId = -1;						//按下时显示的图片
	/**
	 * Held by this view: setBitmapsWithAlpha recycles these before storing a new pair.
	 */
	private Bitmap enabledBitmap = null;				//默认显示的Bitmap
	private Bitmap pressedBitmap = null;				//按下时显示的Bitmap
	private StateListDrawable stateDrawable = null;		//显示的图片资源
	
	/**
	 * Image alpha applied while a press is held, kept within 0..255 by clampAlpha; 255 means no
	 * dimming.
	 */
	private int alpha = 255;
	/**
	 * Degrees passed to Canvas.rotate in onDraw, set through setRotate.
	 */
	private int rotation;

	private boolean checked = false;
	
	/**
	 * Stays 0 until a source is applied, so until then setSwitchState only records the state;
	 * MODE_IDS or MODE_BITMAP then tells it which pair to reorder.
	 */
	private int displayMode;
	private final static int MODE_IDS = 1;
	private final static int MODE_BITMAP = 2;
	/**
	 * True while the bitmap fields hold the pair in off order, so setSwitchState can recover the
	 * original order before reordering again.
	 */
	private boolean swapped;
	/**
	 * Set once both resource ids are valid; from then on applyResources keeps the stored ids, so
	 * the swapped arguments from setSwitchState change only what is drawn.
	 */
	private boolean initialized;
	/**
	 * When false, touches skip the alpha change and go straight to the base class.
	 */
	private boolean uiEnabled = true;
	
	public PressedButton(Context context) {
		this(context, null);
	}

	public PressedButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the normal image id, the pressed image id and the press alpha from the AttrIds
	 * styleable, defaulting to -1 and 255; without attributes nothing is drawn until
	 * setResourceIds or setBitmaps is called.
	 */
	public PressedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setScaleType(ScaleType.CENTER_INSIDE);
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrs, defStyle, 0);
			
			enabledResId = a.getResourceId(AttrIds.indexFirst, -1);
			pressedResId = a.getResourceId(AttrIds.indexThird, -1);
			alpha = a.getInteger(AttrIds.indexSecond, 255);
			
			// The TypedArray is released after the three reads, before the values are used.
			a.recycle();
			applyResources(enabledResId, pressedResId, alpha);
		}
	}
	
	/**
	 * Keeps alpha within the range an image alpha accepts: 300 becomes 255 and -5 becomes 0.
	 */
	private int clampAlpha(int alpha) {
		if (alpha < 0) return 0;
		if (alpha > 255) return 255;
		return alpha;
	}
	
	/**
	 * Only the first call, or calls made before both ids are valid, store the ids and alpha and
	 * mark the button checked. Every call switches to MODE_IDS and rebuilds the drawable from the
	 * ids passed in, not from the stored ones.
	 */
	private void applyResources(int enabledResId, int pressedResId, int alpha) {
		if (!initialized) {
			this.enabledResId = enabledResId;
			this.pressedResId = pressedResId;
			this.alpha = clampAlpha(alpha);
			this.initialized = enabledResId != -1 && pressedResId != -1;
			checked = true;
		}
		displayMode = MODE_IDS;
		applyResourceDrawable(enabledResId, pressedResId);
	}
	
	/**
	 * The pressed state is added first because a StateListDrawable uses the first state set that
	 * matches, so a button that is pressed and enabled shows the pressed image.
	 */
	private void applyResourceDrawable(int enabledResId, int pressedResId) {
		Resources res = getContext().getResources();

		if (enabledResId == -1 || pressedResId == -1)
			return;
		
		stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(pressedResId));
		stateDrawable.addState(new int[] { android.R.attr.state_enabled }, res.getDrawable(enabledResId));

		if (stateDrawable == null && enabledResId != -1) {
			setImageResource(enabledResId);
		} else {
			setImageDrawable(stateDrawable);
		}
	}
	
	/**
	 * Uses the same order as applyResourceDrawable, pressed before enabled, so the pressed entry
	 * wins while both states hold; skips the rebuild when either bitmap is null.
	 */
	private void applyBitmapDrawable(Bitmap enabledBitmap, Bitmap pressedBitmap) {
		if (enabledBitmap == null || pressedBitmap == null)
			return;
		
		Resources res = getContext().getResources();
		
		stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(res, pressedBitmap));
		stateDrawable.addState(new int[] { android.R.attr.state_enabled }, new BitmapDrawable(res, enabledBitmap));
		
		if (stateDrawable == null) {
			setImageBitmap(enabledBitmap);
		} else {
			setImageDrawable(stateDrawable);
		}
	}
	
	/**
	 * Keeps the current alpha; after the first valid pair the stored ids stay fixed and only the
	 * shown images change.
	 */
	public void setResourceIds(int enabledResId, int pressedResId) {
		applyResources(enabledResId, pressedResId, alpha);
	}
	
	public void setBitmaps(Bitmap enabledBitmap, Bitmap pressedBitmap) {
		setBitmapsWithAlpha(enabledBitmap, pressedBitmap, alpha);
	}
	
	/**
	 * Recycles the previously set bitmaps and shows the new pair.
	 */
	public void setBitmapsWithAlpha(Bitmap enabledBitmap, Bitmap pressedBitmap, int alpha) {
		if (this.enabledBitmap != null && !this.enabledBitmap.isRecycled()) {
			this.enabledBitmap.recycle();
			this.enabledBitmap = null;
		}
		if (this.pressedBitmap != null && !this.pressedBitmap.isRecycled()) {
			this.pressedBitmap.recycle();
			this.pressedBitmap = null;
		}
		
		this.enabledBitmap = enabledBitmap;
		this.pressedBitmap = pressedBitmap;
		// A null or already recycled bitmap in the new pair leaves the fields stored but keeps the
		// previous display mode, alpha and drawable.
		if (this.enabledBitmap == null || this.enabledBitmap.isRecycled())
			return;
		if (this.pressedBitmap == null || this.pressedBitmap.isRecycled())
			return;
		
		this.alpha = clampAlpha(alpha);
		this.displayMode = MODE_BITMAP;
		applyBitmapDrawable(enabledBitmap, pressedBitmap);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		// Rotation turns around the centre recorded by onMeasure; save and restore keep it from
		// affecting later drawing on this canvas.
		canvas.save();
		canvas.rotate(rotation, measuredWidth / 2, measuredHeight / 2);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// resolveSize fits the suggested minimum within the spec; a 0 result falls back to
		// getWidth or getHeight, which are themselves 0 before the first layout.
		measuredWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        
        if(measuredWidth == 0) {
        	measuredWidth = getWidth();
        }
        if(measuredHeight == 0) {
        	measuredHeight = getHeight();
        }
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!uiEnabled) {
			return super.onTouchEvent(event);
		}
		// ACTION_DOWN dims the image to the stored alpha, and UP or CANCEL restores 255; the base
		// class still receives every event, so click handling is unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setAlpha(alpha);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setAlpha(255);
        }
		return super.onTouchEvent(event);
	}

	/**
	 * The state is applied through setSwitchState, which already records checked.
	 */
	public void setChecked(boolean checked) {
		setSwitchState(checked);
		this.checked = checked;
	}
	
	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
	}

	public void setRotate(int rotate) {
		rotation = rotate;
		invalidate();
	}
	
	/**
	 * Turning off swaps the normal and pressed images so the button looks held down; turning on
	 * restores the original order.
	 */
	public void setSwitchState(boolean state) {
		// In MODE_IDS the stored ids stay fixed once initialized, so each call reorders the same
		// original pair.
		if (displayMode == MODE_IDS) {
			if (state) {
				// turn on
				setResourceIds(enabledResId, pressedResId);
			} else {
				// turn off
				setResourceIds(pressedResId, enabledResId);
			}
		} else if (displayMode == MODE_BITMAP) {
            // Trace with A as the normal bitmap and B as the pressed one: off stores (B, A) and
            // sets swapped; a later on sees swapped, recovers (A, B) and stores them in order
            // again.
            Bitmap nowEnabledBitmap = enabledBitmap;
            Bitmap nowPressedBitmap = pressedBitmap;
			if (swapped) {
				Bitmap temp = nowEnabledBitmap;
				nowEnabledBitmap = nowPressedBitmap;
				nowPressedBitmap = temp;
			}
            // cleared so that setBitmaps does not recycle the bitmaps being reused
            enabledBitmap = null;
            pressedBitmap = null;
            if (state) {
				// turn on
				swapped = false;
				setBitmaps(nowEnabledBitmap, nowPressedBitmap);
			} else {
				// turn off
				swapped = true;
				setBitmaps(nowPressedBitmap, nowEnabledBitmap);
			}
		}
		this.checked = state;
	}
	
	/**
	 * Switches press dimming on or off; it does not call setEnabled or change clickability.
	 */
	public void setUIEnable(boolean enable) {
		this.uiEnabled = enable;
	}
}
