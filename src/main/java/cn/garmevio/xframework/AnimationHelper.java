/*
 * Builds view animations and runs enter and exit transitions that fire a completion runnable once.
 * animateEnter and animateExit wrap the runnable in a once-only TransitionCallback, then either
 * hand it to an AnimatorHolder or pick a slide or fade from a single-bit code and run it through
 * startAnimationPair. The factory methods read bits 1 and 4 of a direction value to choose start
 * and end offsets: enter passes 9 and animates the content view, while exit passes 6 and animates
 * the parent. Each returned TransitionHandle lets the caller finish early, which still fires the
 * runnable, or cancel so it does not fire if it has not yet run.
 */
package cn.garmevio.xframework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.garmevio.framework.AnimatorHolder;

public class AnimationHelper {

    /**
     * Callback used by both startAnimationPair and an AnimatorHolder; cancel is added so a handle
     * can stop the completion work.
     */
    public interface TransitionCallback extends AnimatorHolder.AnimatorCallback {
        @Override
        void onStart();

        @Override
        void onEnd();

        void cancel();
    }

    /**
     * Returned to callers so they can end a transition early or abandon it.
     */
    public interface TransitionHandle {
        void complete();

        void cancel();
    }

	/**
	 * Starts up to two animations together and reports through callback. Only one animation is
	 * watched: the second when it and its view are both present, otherwise the first. With
	 * neither, the end path runs at once, before this method returns.
	 */
	public static TransitionHandle startAnimationPair(
			final View firstView, Animation firstAnim,
			final View secondView, Animation secondAnim,
			final TransitionCallback callback
                                        )
	{
		// The start of the watched animation maps to callback.onEnd and its end maps to
		// callback.onStart, which is the hook createOnceCallback uses to run the completion
		// runnable.
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
                callback.onEnd();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
                callback.onStart();
			}
		};

		if(secondAnim != null && secondView != null) {
			secondAnim.setAnimationListener(listener);
		}
		else if(firstAnim != null && firstView != null) {
			firstAnim.setAnimationListener(listener);
		}
		else {
			listener.onAnimationEnd(null);
		}

		// The listener is set before startAnimation so the start event is not missed.
		if(firstAnim != null && firstView != null) {
			firstView.startAnimation(firstAnim);
		}
		if(secondAnim != null && secondView != null) {
			secondView.startAnimation(secondAnim);
		}

        // complete() cancels whatever animation is still attached to each view and then calls
        // onStart directly, so completion does not wait for the end event; with the once callback,
        // repeated onStart calls run the runnable only one time.
        return new TransitionHandle() {
            @Override
            public void complete() {
                if(firstAnim != null && firstView != null) {
                    Animation anim = firstView.getAnimation();
                    if(anim != null)
                    {
                        anim.cancel();
                    }
                }
                if(secondAnim != null && secondView != null) {
                    Animation anim = secondView.getAnimation();
                    if(anim != null)
                    {
                        anim.cancel();
                    }
                }
                callback.onStart();
            }

            @Override
            public void cancel() {
                callback.cancel();
            }
        };
	}

	/**
	 * Fade lasting 600 ms.
	 */
	public static AlphaAnimation createDefaultAlphaAnimation(int dir)
	{
		return createAlphaAnimation(dir, 600);
	}

	/**
	 * Returns null for combinations with no fade. dir 9 has bit 1 set and bit 4 clear, so it fades
	 * from 1 to 0; dir 6 has bit 1 clear and bit 4 set, so it fades from 0 to 1; dir 0 or 5 gives
	 * null, and startAnimationPair then treats that view as not animated.
	 */
	public static AlphaAnimation createAlphaAnimation(int dir, long duration)
	{
		AlphaAnimation ret = null;
		if((dir & 1) != 0) // fade out, only when bit 4 is clear
		{
			if((dir & 4) == 0)
			{
				ret = new AlphaAnimation(1f, 0f);
			}
		}
		else // fade in, only when bit 4 is set
		{
			if((dir & 4) != 0)
			{
				ret = new AlphaAnimation(0f, 1f);

			}
		}
		if(ret != null) {
			ret.setDuration(duration);
		}
		return ret;
	}

	/**
	 * Vertical slide lasting 350 ms.
	 */
	public static TranslateAnimation createSlideInDefault(int dir)
	{
		return createSlideIn(dir, 350);
	}

	// Slides: with bit 1 the view ends off-screen, otherwise it starts off-screen; bit 4 flips the side.
	public static TranslateAnimation createSlideIn(int dir, long duration)
	{
		// Offsets are fractions of the view's own height: dir 9 moves from 0 to -1 (up and out),
		// and dir 6 moves from -1 to 0 (in from above).
		float fromYDelta = 0f;
		float toYDelta = 0f;

		if((dir & 1) != 0)
		{
            if((dir & 4) != 0)
				toYDelta = 1f;
            else
                toYDelta = -1f;
		}
		else
		{
            if((dir & 4) != 0)
				fromYDelta = -1f;
            else
                fromYDelta = 1f;
		}
		TranslateAnimation ret = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromYDelta,
				Animation.RELATIVE_TO_SELF, toYDelta
		);
		ret.setDuration(duration);
		return ret;
	}

	public static TranslateAnimation createSlideOutDefault(int dir)
	{
		return createSlideOut(dir, 350);
	}

	/**
	 * Horizontal slide by the view's own width: dir 9 moves from 0 to 1 (out to the right), and
	 * dir 6 moves from 1 to 0 (in from the right).
	 */
	public static TranslateAnimation createSlideOut(int dir, long duration)
	{
		float fromXDelta = 0f;
		float toXDelta = 0f;
		if((dir & 1) != 0)
		{
			if((dir & 4) != 0)
				toXDelta = -1f;
            else
                toXDelta = 1f;
		}
		else
		{
            if((dir & 4) != 0)
				fromXDelta = 1f;
            else
                fromXDelta = -1f;
		}
		TranslateAnimation ret = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, toXDelta,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f
		);
		ret.setDuration(duration);
		return ret;
	}

	public static TranslateAnimation createSlideBackDefault(int dir)
	{
		return createSlideBack(dir, 350);
	}

	/**
	 * Mirror of createSlideOut: dir 9 moves from 0 to -1 (out to the left), and dir 6 moves from
	 * -1 to 0 (in from the left).
	 */
	public static TranslateAnimation createSlideBack(int dir, long duration)
	{
		float fromXDelta = 0f;
		float toXDelta = 0f;
		if((dir & 1) != 0)
		{
			if((dir & 4) != 0)
				toXDelta = 1f;
            else
                toXDelta = -1f;
		}
		else
		{
			if((dir & 4) != 0)
				fromXDelta = -1f;
            else
                fromXDelta = 1f;
		}
		TranslateAnimation ret = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, toXDelta,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f
		);
		ret.setDuration(duration);
		return ret;
	}

	public static TranslateAnimation createSlideForwardDefault(int dir)
	{
		return createSlideForward(dir, 350);
	}

	/**
	 * Mirror of createSlideIn: dir 9 moves from 0 to 1 of the height (down and out), and dir 6
	 * moves from 1 to 0 (in from below).
	 */
	public static TranslateAnimation createSlideForward(int dir, long duration)
	{
		float fromYDelta = 0f;
		float toYDelta = 0f;

		if((dir & 1) != 0)
		{
            if((dir & 4) != 0)
				toYDelta = -1f;
            else
                toYDelta = 1f;
		}
		else
		{
            if((dir & 4) != 0)
				fromYDelta = 1f;
            else
                fromYDelta = -1f;
		}
		TranslateAnimation ret = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromYDelta,
				Animation.RELATIVE_TO_SELF, toYDelta
		);
		ret.setDuration(duration);
		return ret;
	}

    // Runs the runnable at most once; cancel() prevents it from running.
    private static TransitionCallback createOnceCallback(final Runnable callback) {
        return new TransitionCallback() {
            // Per-instance flag shared by onStart and cancel; whichever runs first sets it, so a
            // cancel blocks the runnable and a second onStart does nothing.
            boolean isComplete = false;

            @Override
            public void onStart() {
                if(!isComplete) {
                    isComplete = true;
                    if (callback != null)
                        callback.run();
                }
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void cancel() {
                if(!isComplete) {
                    isComplete = true;
                }
            }
        };
    }

    /**
     * Enter transition: the content view animates with direction 9 and contentParent stays still.
     * enterAnim is a single flag: 1 uses createSlideOut, 2 createSlideIn, 4 createSlideForward, 8
     * the fade and 16 createSlideBack; any other value runs the runnable immediately. A null
     * runnable is allowed.
     */
    public static TransitionHandle animateEnter(final View content, View contentParent, int enterAnim, AnimatorHolder holder, final Runnable callback) {
        final TransitionCallback onceCallback = createOnceCallback(callback);

        // An AnimatorHolder takes precedence over enterAnim and receives the once callback; the
        // returned handle drives that same callback, so early completion and holder completion run
        // the runnable only once between them.
        if(holder != null) {
            TransitionHandle handle = new TransitionHandle() {
                @Override
                public void complete() {
                    onceCallback.onStart();
                }

                @Override
                public void cancel() {
                    onceCallback.cancel();
                }
            };
            holder.doAnimation(content, contentParent, onceCallback);
            return handle;
        }

        switch(enterAnim) {
            case 1:
            {
                return startAnimationPair(content, createSlideOutDefault(9), contentParent, null, onceCallback);
            }
            case 2:
            {
                return startAnimationPair(content, createSlideInDefault(9), contentParent, null, onceCallback);
            }
            case 4:
            {
                return startAnimationPair(content, createSlideForwardDefault(9), contentParent, null, onceCallback);
            }
            case 8:
            {
                // Direction 9 makes this a fade from 1 to 0 on content.
                return startAnimationPair(content, createDefaultAlphaAnimation(9), contentParent, null, onceCallback);
            }
            case 16:
            {
                return startAnimationPair(content, createSlideBackDefault(9), contentParent, null, onceCallback);
            }
            default:
            {
                TransitionHandle handle = new TransitionHandle() {
                    @Override
                    public void complete() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                // No animation runs, so the runnable runs before this returns and the no-op handle
                // has nothing left to do.
                onceCallback.onStart();
                return handle;
            }
        }

    }

    /**
     * Mirror of animateEnter for leaving: without a holder, only contentParent animates, with
     * direction 6, so each choice ends with it at its own place (offset 0 or alpha 1); content is
     * not animated unless a holder uses it.
     */
    public static TransitionHandle animateExit(final View content, View contentParent, int exitAnim, AnimatorHolder holder, final Runnable callback) {
        final TransitionCallback onceCallback = createOnceCallback(callback);

        if(holder != null) {
            TransitionHandle handle = new TransitionHandle() {
                @Override
                public void complete() {
                    onceCallback.onStart();
                }

                @Override
                public void cancel() {
                    onceCallback.cancel();
                }
            };
            holder.doAnimation(content, contentParent, onceCallback);
            return handle;
        }

        switch(exitAnim) {
            case 1:
            {
                return startAnimationPair(content, null, contentParent, createSlideOutDefault(6), onceCallback);
            }
            case 2:
            {
                return startAnimationPair(content, null, contentParent, createSlideInDefault(6), onceCallback);
            }
            case 4:
            {
                return startAnimationPair(content, null, contentParent, createSlideForwardDefault(6), onceCallback);
            }
            case 8:
            {
                // Direction 6 makes this a fade from 0 to 1, so the parent fades in.
                return startAnimationPair(content, null, contentParent, createDefaultAlphaAnimation(6), onceCallback);
            }
            case 16:
            {
                return startAnimationPair(content, null, contentParent, createSlideBackDefault(6), onceCallback);
            }
            default:
            {
                TransitionHandle handle = new TransitionHandle() {
                    @Override
                    public void complete() {

                    }

                    @Override
                    public void cancel() {

                    }
                };
                onceCallback.onStart();
                return handle;
            }
        }

    }
}
