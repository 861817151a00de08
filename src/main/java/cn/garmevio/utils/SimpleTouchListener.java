/*
 * Layers a delayed press effect over TouchCallback: the start posts showPress, and end or cancel
 * removes it and restores the view.
 */
package cn.garmevio.utils;

import android.view.View;

/**
 * A TouchCallback for buttons: a press held for pressDelay shrinks the view to pressScale and
 * fades it to pressAlpha until the touch ends; a click calls onTouch(View).
 */
public abstract class SimpleTouchListener extends TouchCallback {
	private int pressDelay;
	/**
	 * With these defaults of 1 the press effect changes nothing until the setters are used.
	 */
	private float pressScale = 1f, pressAlpha = 1f;
	private View shown;
	private final Runnable showPress = new Runnable() {
		@Override
		public void run() {
			if (shown != null) {
				shown.setScaleX(pressScale);
				shown.setScaleY(pressScale);
				shown.setAlpha(pressAlpha);
			}
		}
	};

	public abstract void onTouch(View v);

	public void setPressDelay(int delay) { pressDelay = delay; }
	public void setPressScale(float scale) { pressScale = scale; }
	public void setPressAlpha(float alpha) { pressAlpha = alpha; }

	@Override
	public void onTouchStart(View v) {
		shown = v;
		// A touch shorter than pressDelay never shows the effect, since release removes the
		// callback first.
		v.postDelayed(showPress, pressDelay);
	}

	@Override
	public void onTouchEnd(View v) { release(v); }

	@Override
	public void onTouchCancel(View v) { release(v); }

	@Override
	public void onClick(View v) { onTouch(v); }

	private void release(View v) {
		v.removeCallbacks(showPress);
		// Resets only the view this listener last started on.
		if (shown == v) {
			v.setScaleX(1f);
			v.setScaleY(1f);
			v.setAlpha(1f);
			shown = null;
		}
	}
}
