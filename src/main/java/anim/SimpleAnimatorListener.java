/*
 * Adapter base class: subclasses override only the Animator callbacks they need and inherit empty
 * bodies for the others.
 */
package anim;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose callbacks do nothing; override the ones needed.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener
{
	@Override
	public void onAnimationStart(Animator animation)
	{
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
	}
}
