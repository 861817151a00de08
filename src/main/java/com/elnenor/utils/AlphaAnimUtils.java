/*
 * Runs a one-shot alpha fade on a view and notifies an optional listener when it ends. Fill-after
 * is off, so once the fade stops the view shows its own alpha again.
 */
package com.elnenor.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimUtils {
	public static void animateAlpha(final View view, float fromAlpha, float toAlpha, long durationMillis, final AnimationFinishedListener listener) {
		Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(durationMillis);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The finished animation is detached before the listener runs, so a listener that
				// starts another animation on this view finds none still attached.
				view.clearAnimation();
				if (listener != null) {
					listener.onFinished(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(alphaAnimation);
	}

	public interface AnimationFinishedListener {
		void onFinished(Animation animation);
	}
}
