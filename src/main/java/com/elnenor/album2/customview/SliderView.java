/*
 * Moves the content only through its translationY: every position, dragged or animated, passes
 * through setOffset, which clamps it to 0..header height, signs it by sliderInTop and reports the
 * fraction. A drag is claimed in onInterceptTouchEvent once the finger passes the touch slop. It
 * then follows in onTouchEvent from the offset saved at the down event, and on release snaps to
 * the nearer end by animation.
 */
package com.elnenor.album2.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose content view (the slider view) slides aside to show a header panel: with the
 * slider in top position the panel sits at the top and the content slides down, otherwise the panel
 * sits at the bottom and the content slides up. The slide runs by a vertical drag (when allowed)
 * or by setSliderOpenOrNot / setOpenWithDuration; the listener gets the open fraction 0..1. An
 * inflated SliderView takes its first child as the slider view and its second as the header.
 */
public class SliderView extends FrameLayout
{
	public interface SlideListener
	{
		void onSlide(float percent);
	}

	private View sliderView, headerView;
	/**
	 * open holds the target of the last animation, not the live position; it is set before the
	 * slide starts.
	 */
	private boolean sliderInTop = true, canSlide = true, uiEnable = true, open;
	private SlideListener listener;
	private float downY, startOffset;
	private boolean dragging;
	private ValueAnimator animator;
	private final int touchSlop;

	public SliderView(Context context)
	{
		this(context, null);
	}

	public SliderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		if(sliderView == null && getChildCount() >= 2)
		{
			sliderView = getChildAt(0);
			headerView = getChildAt(1);
		}
	}

	public void setSliderView(View view)
	{
		sliderView = view;
	}

	public void addHeaderView(View view, LayoutParams params, int index)
	{
		// Gravity is taken from sliderInTop at this call, so setIsSliderInTop must come first.
		params.gravity = sliderInTop ? Gravity.TOP : Gravity.BOTTOM;
		addView(view, index, params);
		headerView = view;
	}

	public void setIsSliderInTop(boolean inTop)
	{
		sliderInTop = inTop;
	}

	public void setIsCanSlide(boolean can)
	{
		canSlide = can;
	}

	public void setUIEnable(boolean enable)
	{
		uiEnable = enable;
	}

	public void setSliderListener(SlideListener listener)
	{
		this.listener = listener;
	}

	public boolean getSliderStatus()
	{
		return open;
	}

	public void setSliderOpenOrNot(boolean open)
	{
		setOpenWithDuration(open, 300);
	}

	public void setOpenWithDuration(boolean open, int duration)
	{
		this.open = open;
		// The running slide is cancelled so two animators never write the offset at once; the new
		// one starts from wherever the content is now.
		if(animator != null) animator.cancel();
		animator = ValueAnimator.ofFloat(offset(), open ? range() : 0);
		animator.setDuration(duration);
		animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
		animator.start();
	}

	private float range()
	{
		// Before the header is laid out its height is 0, so opening animates from 0 to 0.
		return headerView == null ? 0 : headerView.getHeight();
	}

	/** How far the content has moved aside, 0..range. */
	private float offset()
	{
		return sliderView == null ? 0 : Math.abs(sliderView.getTranslationY());
	}

	private void setOffset(float value)
	{
		if(sliderView == null) return;
		float r = range();
		value = Math.max(0, Math.min(value, r));
		sliderView.setTranslationY(sliderInTop ? value : -value);
		// With a 400 px header an offset of 100 reports 0.25; with no height the fraction falls
		// back to the open flag.
		if(listener != null) listener.onSlide(r > 0 ? value / r : (open ? 1 : 0));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(!canSlide || !uiEnable || sliderView == null) return false;
		if(ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			downY = ev.getY();
			startOffset = offset();
			dragging = false;
		}
		else if(ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop)
		{
			dragging = true;
		}
		// Once dragging is true the rest of the gesture goes to onTouchEvent instead of the
		// children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(!canSlide || !uiEnable || sliderView == null) return false;
		// With the slider at the bottom the content moves up, so an upward drag must grow the
		// offset.
		float dy = (ev.getY() - downY) * (sliderInTop ? 1 : -1);
		switch(ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				startOffset = offset();
				return true;
			case MotionEvent.ACTION_MOVE:
				setOffset(startOffset + dy);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release snaps to the nearer end: with a 400 px header, letting go at 250
				// animates to 400 and open, and letting go at 150 animates back to 0.
				setSliderOpenOrNot(offset() > range() / 2);
				return true;
		}
		return false;
	}
}
