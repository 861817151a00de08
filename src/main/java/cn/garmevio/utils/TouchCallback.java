/*
 * Tracks one pressed view at a time: down records it and posts a long-press runnable; move
 * outside, cancel or up clear it, and onTouch always returns true so the view keeps receiving the
 * gesture.
 */
package cn.garmevio.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that turns a view's touches into callbacks: onTouchStart and onTap on the
 * press (shrinking the view to the set scale), onPress once the finger is held for the long-press delay, onClick when the finger lifts
 * inside the view without a long press, and onTouchEnd or onTouchCancel at the end.
 */
public abstract class TouchCallback implements View.OnTouchListener {
	protected int longPressDelay = 500;
	private float scale = 1f;
	private View pressed;
	/**
	 * Set by the long-press runnable; it stops the click that would otherwise follow on lift.
	 */
	private boolean longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			// Skips a long press whose touch already ended or was cancelled.
			if (pressed != null) {
				longPressed = true;
				onLongPressed(pressed);
			}
		}
	};

	public void setLongPressDelay(int delay) { longPressDelay = delay; }

	/** The scale a pressed view shrinks to until the touch ends. */
	public void setScale(float scale) { this.scale = scale; }

	private static void scaleTo(View v, float s) {
		v.setScaleX(s);
		v.setScaleY(s);
	}

	public void onTouchStart(View v) { }
	public void onTouchEnd(View v) { }
	public void onTouchCancel(View v) { }
	public void onClick(View v) { }
	public void onTap(View v) { }
	public void onPress(View v) { }

	protected void onLongPressed(View v) { onPress(v); }

	/** Stops the touch under way: no long press or click follows. */
	public void cancelTouch() {
		if (pressed != null) {
			pressed.removeCallbacks(longPress);
			View v = pressed;
			pressed = null;
			scaleTo(v, 1f);
			onTouchCancel(v);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A later down on another view sharing this listener replaces the tracked one.
				pressed = v;
				longPressed = false;
				scaleTo(v, scale);
				onTouchStart(v);
				onTap(v);
				v.postDelayed(longPress, longPressDelay);
				break;
			case MotionEvent.ACTION_MOVE:
				if (pressed == v && !inside(v, event)) cancelTouch();
				break;
			case MotionEvent.ACTION_UP:
				if (pressed == v) {
					v.removeCallbacks(longPress);
					pressed = null;
					// The view is restored and onTouchEnd runs before onClick, so click handlers
					// see it at full size.
					scaleTo(v, 1f);
					onTouchEnd(v);
					if (!longPressed && inside(v, event)) onClick(v);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (pressed == v) cancelTouch();
				break;
		}
		return true;
	}

	private static boolean inside(View v, MotionEvent e) {
		// Local coordinates, right and bottom edges exclusive: with width 100, x = 100 is outside.
		return e.getX() >= 0 && e.getY() >= 0 && e.getX() < v.getWidth() && e.getY() < v.getHeight();
	}
}
