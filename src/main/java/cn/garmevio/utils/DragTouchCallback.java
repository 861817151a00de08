package cn.garmevio.utils;

import android.view.MotionEvent;
import android.view.View;

/** A TouchCallback whose long press may start a drag (startLongPress) that lasts until the touch ends. */
public class DragTouchCallback extends TouchCallback {
	private boolean dragging;

	/** Called on a long press after onPress; true when it was handled. */
	protected boolean onLongPress(View v) { return false; }

	@Override
	protected void onLongPressed(View v) {
		onPress(v);
		onLongPress(v);
	}

	public void startLongPress() { dragging = true; }

	public boolean isDragging() { return dragging; }

	@Override
	public void onTouchEnd(View v) { dragging = false; }

	/** A move past the view's edge cancels the touch, but not a drag under way. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE) return true;
		return super.onTouch(v, event);
	}

	@Override
	public void cancelTouch() {
		dragging = false;
		super.cancelTouch();
	}
}
