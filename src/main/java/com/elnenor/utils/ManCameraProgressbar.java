/*
 * A rounded, translucent box holding a LoadingView, which adds itself to the parent given at
 * construction. Showing attaches it, fades it in over 500 ms and then spins the LoadingView. hide
 * fades it out, then detaches it and stops and resets the spin. The showing field stays true until
 * the fade-out finishes.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elnenor.widget.LoadingView;

import util2.ScreenUtils;

/**
 * 相机进度条
 */
public class ManCameraProgressbar extends RelativeLayout {
	private ObjectAnimator animator;
	private LoadingView loadingView;
	private final ViewGroup parentView;
	private Boolean showing = false;
	private GradientDrawable background;

	public ManCameraProgressbar(Context context, ViewGroup parentview) {
		super(context);
		parentView = parentview;
		initViews();
	}

	private void initViews() {
		background = new GradientDrawable();
		background.setColor(Color.parseColor("#cc000000"));
		background.setCornerRadius(ScreenUtils.dpToPx(4));
		setBackground(background);
		loadingView = new LoadingView(getContext(), ScreenUtils.dpToPx(40), Color.parseColor("#196eff"), ScreenUtils.dpToPx(5));
		LayoutParams loadingViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingViewLp.addRule(CENTER_IN_PARENT);
		addView(loadingView, loadingViewLp);

	}

	/**
	 * Nothing happens unless cancelable is true and the view is not already attached. The
	 * getParent check prevents adding the same view twice. The params are RelativeLayout ones,
	 * which suit a RelativeLayout parent.
	 */
	public void showCentered(boolean cancelable) {
		if (cancelable && getParent() == null) {
			showing = true;
			LayoutParams lp = new LayoutParams(ScreenUtils.dpToPx(84), ScreenUtils.dpToPx(84));
			lp.addRule(CENTER_IN_PARENT);
			parentView.addView(this, lp);
			fadeTo(showing);
		}

	}


	public void hide() {
		fadeTo(false);
	}

	public Boolean getShowing() {
		return showing;
	}

	/**
	 * The parameter shadows the field. On fade-in end the spin starts; on fade-out end the view is
	 * removed, the spin is cancelled, rotation is reset to 0 and the field is cleared.
	 */
	public void fadeTo(final Boolean showing) {
		AnimatorSet set = new AnimatorSet();
		if (showing) {
			set.play(ObjectAnimator.ofFloat(this, "alpha", 0f, 1f));
		} else {
			set.play(ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
		}
		set.setDuration(500);
		set.start();
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (showing) {//显示 显示的操作
					startRotation();
				} else {//隐藏的操作
					parentView.removeView(ManCameraProgressbar.this);
					loadingView.clearAnimation();
					if (animator != null) {
						animator.cancel();
					}
					loadingView.setRotation(0f);
					animator = null;
					ManCameraProgressbar.this.showing = false;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Uses FrameLayout params, so it suits a FrameLayout parent. It anchors the box at the bottom
	 * centre, 400 dp above the bottom edge.
	 */
	public void showAtBottom() {
		if (getParent() == null) {
			showing = true;
			FrameLayout.LayoutParams rvlp = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(84), ScreenUtils.dpToPx(84));
			rvlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			rvlp.bottomMargin = ScreenUtils.dpToPx(400);
			parentView.addView(this, rvlp);
			fadeTo(showing);
		}

	}
	/**
	 * Rotates from 0 through -45 to -90 degrees every 500 ms and repeats until cancelled by the
	 * hide path of fadeTo.
	 */
	public void startRotation() {
		animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, -45f, -90f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(500);
		animator.start();
	}
}
