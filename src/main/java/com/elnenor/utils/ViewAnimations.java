/*
 * Wraps common view animations in one-call helpers: fades, scale bounces, spins, translations and
 * combined sets built with the legacy View Animation framework, plus slideAndFade and
 * animateFloatValue built on property animators. The legacy helpers call startAnimation, which
 * changes only how the view is drawn, not its real position, scale or alpha, and replaces any
 * animation already on the view; the property-animator helpers change the actual properties.
 * Listeners passed in are attached only when non-null. The class holds no state, so calls are
 * independent.
 */
package com.elnenor.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View动画操作助手
 */
public class ViewAnimations
{

	public static void fadeAlpha(View v, long duration, long offset, float from, float to, boolean fillAfter, Animation.AnimationListener l)
	{
		// offset delays the start; with fillAfter true the to alpha is kept after the end,
		// otherwise the view returns to its real alpha.
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(duration);
		a.setStartOffset(offset);
		a.setFillAfter(fillAfter);
		if(l != null)
		{
			a.setAnimationListener(l);
		}
		v.startAnimation(a);
	}

	public static void playPressBounce(View view)
	{
		view.clearAnimation();
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new LinearInterpolator());
		// Grows to 1.1 over 170 ms, then a second scale of 1/1.1 (0.9090909) starts at 170 ms and
		// runs 130 ms; scales in a set multiply, so the view ends at 1.1 × 0.909 = 1.0 after 300
		// ms, both pivoting on the centre.
		Animation a = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(170);
		a.setFillAfter(true);
		as.addAnimation(a);
		Animation a1 = new ScaleAnimation(1.0f, 0.9090909f, 1.0f, 0.9090909f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a1.setDuration(130);
		a1.setStartOffset(170);
		a1.setFillAfter(true);
		as.addAnimation(a1);
		view.startAnimation(as);
	}

	public static void slideAndFade(View v, long duration, float startAlpha, float endAlpha, float startTransY, float endTransY, Animator.AnimatorListener l)
	{
		AnimatorSet set = new AnimatorSet();
		set.setDuration(duration);
		// Property animation: translationY and alpha really change and stay at their end values,
		// so the view's touch area moves with it.
		ObjectAnimator aTranslate = ObjectAnimator.ofFloat(v, "translationY", startTransY, endTransY);
		ObjectAnimator aAlpha = ObjectAnimator.ofFloat(v, "alpha", startAlpha, endAlpha);
		set.playTogether(aTranslate, aAlpha);
		if(l != null)
		{
			set.addListener(l);
		}
		set.start();
	}

	//region 转圈圈

	/**
	 * 转圈圈动画
	 */
	public static void spin(View iv_spin, int duration)
	{
		iv_spin.clearAnimation();
		// One full turn about the centre every 1000 ms, repeating forever at constant speed until
		// clearAnimation is called on the view.
		RotateAnimation ra = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setRepeatMode(Animation.RESTART);
		ra.setInterpolator(new LinearInterpolator());
		iv_spin.startAnimation(ra);
	}
	//endregion

	/**
	 * 放大缩小动画操作
	 *
	 * @param view       需要动画的View
	 * @param f_scale    起始放大缩小比例
	 * @param t_scale    结束放大缩小比例
	 * @param duration   动画时间长度
	 * @param fillAfter  是否固定动画最后的状态
	 * @param eventEnd   动画监听器
	 */
	public static void scaleView(View view, float f_scale, float t_scale, long duration, boolean fillAfter, Animation.AnimationListener eventEnd)
	{
		// Pivot at the view's centre, 0.5 of its own width and height, with linear timing.
		ScaleAnimation scaleAnimation = new ScaleAnimation(f_scale, t_scale, f_scale, t_scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setFillAfter(fillAfter);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		if(eventEnd != null)
		{
			scaleAnimation.setAnimationListener(eventEnd);
		}
		view.startAnimation(scaleAnimation);
	}

	/**
	 * 两个动画同时播放
	 *
	 * @param view          播放动画
	 * @param duration      缩放持续时间
	 * @param f_scale       开始的缩放大小
	 * @param t_scale       结束的缩放大小
	 * @param alphaDuration 透明度动画持续时间
	 * @param alphaOffset   透明度动画延迟
	 * @param f_alpha       开始的透明度
	 * @param t_alpha       结束的透明度
	 * @param alphaListener 是播放结束回调
	 */
	public static void scaleAndFadeAnimation(View view, long duration, float f_scale, float t_scale, int alphaDuration, long alphaOffset, float f_alpha, float t_alpha, Animation.AnimationListener alphaListener)
	{
		// false lets each child keep its own timing rather than sharing the set's interpolator;
		// the set's listener covers the whole set, which ends with whichever child finishes later,
		// e.g. a 300 ms scale and a 200 ms alpha at offset 200 ms end at 400 ms.
		AnimationSet set = new AnimationSet(false);

		Animation a = new ScaleAnimation(f_scale, t_scale, f_scale, t_scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(duration);
		set.addAnimation(a);

		Animation a1 = new AlphaAnimation(f_alpha, t_alpha);
		a1.setDuration(alphaDuration);
		a1.setStartOffset(alphaOffset);
		set.addAnimation(a1);

		if(alphaListener != null)
		{
			set.setAnimationListener(alphaListener);
		}
		view.startAnimation(set);
	}

	public static void playCombinedAnimation(View view, long duration, float f_scale, float t_scale, float px, float py, float f_rotate, float t_rotate, float sx, float ex, float sy, float ey, float f_alpha, float t_alpha, boolean fill, Animation.AnimationListener l)
	{
		// Each part is added only when its start and end differ; scale pivots at (px, py) as
		// fractions of the view's size, rotation always pivots at the centre, and translation
		// values are absolute pixel offsets.
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(fill);
		//缩放动画
		if(f_scale != t_scale)
		{
			Animation a = new ScaleAnimation(f_scale, t_scale, f_scale, t_scale, Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py);
			a.setDuration(duration);
			set.addAnimation(a);
		}
		//旋转动画
		if(f_rotate != t_rotate)
		{
			Animation a = new RotateAnimation(f_rotate, t_rotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			a.setDuration(duration);
			set.addAnimation(a);
		}
		//平移动画
		if(sx != ex || sy != ey)
		{
			Animation a = new TranslateAnimation(sx, ex, sy, ey);
			a.setDuration(duration);
			set.addAnimation(a);
		}
		//透明度动画
		if(f_alpha != t_alpha)
		{
			Animation a = new AlphaAnimation(f_alpha, t_alpha);
			a.setDuration(duration);
			set.addAnimation(a);
		}
		if(l != null)
		{
			set.setAnimationListener(l);
		}
		// Setting the set's duration after the children are added applies it to every child.
		set.setDuration(duration);
		view.startAnimation(set);
	}

	/**
	 * teanslate组件实现动画操作，要注意动画结束后view的状态，
	 * translate实际改变的是图像的移动，而view本身的大小还是没变
	 *
	 * @param v        需操作的动画View
	 * @param duration 动画持续时间
	 * @param sx       开始的x坐标
	 * @param ex       结束的x坐标
	 * @param sy       开始的y坐标
	 * @param ey       结束的y坐标
	 * @param fill     是否固定动画状态
	 * @param l        动画播放结束监听器
	 */
	public static void translateView(View v, long duration, float sx, float ex, float sy, float ey, boolean fill, Animation.AnimationListener l)
	{
		// RELATIVE_TO_SELF makes sx..ey fractions of the view's own size: ex = 1 moves it right by
		// one full width, ex = -0.5 left by half.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, sx, Animation.RELATIVE_TO_SELF, ex, Animation.RELATIVE_TO_SELF, sy, Animation.RELATIVE_TO_SELF, ey);
		a.setInterpolator(new LinearInterpolator());
		a.setFillAfter(fill);
		a.setDuration(duration);
		if(l != null)
		{
			a.setAnimationListener(l);
		}
		v.startAnimation(a);
	}

	//region 属性动画助手

	/**
	 * 浮点数值属性动画操作
	 *
	 * @param duration 持续时间
	 * @param from     数值起始数值
	 * @param to       数值结束数值
	 * @param l        动画变化数值的回调监听器
	 */
	public static void animateFloatValue(long duration, float from, float to, ValueAnimator.AnimatorUpdateListener l)
	{
		// Runs from from to to over duration; the listener reads each frame's value with
		// getAnimatedValue(), and the animator is not kept, so it cannot be cancelled from here.
		ValueAnimator a = ValueAnimator.ofFloat(from, to);
		a.addUpdateListener(l);
		a.setDuration(duration);
		a.start();
	}
	//endregion

}
