/*
 * Shrinks a touched view while it is held and reports a click only when the finger lifts inside
 * that view. onTouch routes each event to onPress, onRelease or onCancelTouch. When isPressAllowed
 * returns true, one shared ValueAnimator scales the view from 1 to pressedScale on press and plays
 * back on release, and the click waits for the end of that reverse run. While the reverse runs,
 * releasing turns every touch into a no-op. While one view is pressed, events from other views
 * sharing this listener are ignored.
 */
package com.elnenor.camera.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class PressScaleTouchListener implements View.OnTouchListener {

	private View pressedView;
	private View anchorView;

	protected RectF bounds;
	private boolean pressing;
	private boolean disabled = false;
	private boolean pressAllowed;
	private boolean clicked = false;
	private boolean releasing;

	private ValueAnimator scaleAnimator;

	/**
	 * Read once by initAnimator during construction, so a subclass assigning these in its own
	 * constructor leaves the animation at 0.8 and 80 ms.
	 */
	protected float pressedScale = 0.8f;
	protected int duration = 80;

	public PressScaleTouchListener() {
		initAnimator();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (disabled || releasing) {
			return true;
		}
		if (pressedView != view && pressing) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedView = view;
			onPress(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			onRelease(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			onCancelTouch(event);
			break;
		default:
			break;
		}
		// True is returned for every event, including the ignored ones, so the view's own touch
		// and click handling never receives them.
		return true;
	}

	public abstract void onClick(View view);

	public void onPressCancelled(View pressedView, MotionEvent event) {
	}

	public boolean isPressAllowed(View pressedView, MotionEvent event) {
		return true;
	}

	private void onCancelTouch(MotionEvent event) {
		onPressCancelled(pressedView, event);
		clicked = false;
		pressing = false;
		if (pressedView != null) {
			pressedView.setPressed(false);
		}

		if (pressAllowed) {
			releasing = true;
			scaleAnimator.reverse();
		} else {
			clickIfPending();
		}
	}

	private void onMove(MotionEvent event) {

	}

	private void onPress(MotionEvent event) {
		pressing = true;
		anchorView = null;

		if (pressedView != null) {
			pressedView.setPressed(true);
			// Bounds use the view's own coordinates, as MotionEvent getX and getY do. For a 200 by
			// 100 view, an up at (210, 50) falls outside, so no click.
			bounds.right = pressedView.getWidth();
			bounds.bottom = pressedView.getHeight();
		}
		pressAllowed = isPressAllowed(pressedView, event);
		if (pressAllowed) {
			scaleAnimator.start();
		}
	}

	private void onRelease(MotionEvent event) {
		pressing = false;
		if (pressedView != null) {
			pressedView.setPressed(false);
		} 
		
		if (bounds.contains(event.getX(), event.getY())) {
			clicked = true;
		} else {
			clicked = false;
			onPressCancelled(pressedView, event);
		}

		if (pressAllowed) {
			releasing = true;
			scaleAnimator.reverse();
		} else {
			// Without the press animation the click fires immediately, not after a reverse run.
			clickIfPending();
		}
	}

	private void clickIfPending() {
		if (clicked) {
			onClick(pressedView);
		}
		clicked = false;
	}

	private final ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float scale = (Float) animation.getAnimatedValue();
			if (pressedView == null) {
				return;
			}
			// anchorView is cleared on every press, so the scale is applied to pressedView.
			if (anchorView == null) {
				pressedView.setScaleX(scale);
				pressedView.setScaleY(scale);
			} else {
				anchorView.setScaleX(scale);
				anchorView.setScaleY(scale);
			}
		}
	};

	private final AnimatorListenerAdapter scaleEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			clickIfPending();
			releasing = false;
		}
	};

	private void initAnimator() {
		bounds = new RectF(0, 0, 0, 0);

		scaleAnimator = new ValueAnimator();
		scaleAnimator.setFloatValues(1, pressedScale);
		scaleAnimator.setInterpolator(new LinearInterpolator());
		scaleAnimator.setDuration(duration);

		scaleAnimator.addUpdateListener(scaleUpdateListener);
		scaleAnimator.addListener(scaleEndListener);
	
	}

}
