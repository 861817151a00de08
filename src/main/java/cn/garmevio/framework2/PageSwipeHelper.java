/*
 * Implements a swipe-right gesture that drags the top page away to reveal the page beneath it.
 * onInterceptTouchEvent records the down point. Through handleMove it decides, once per gesture,
 * whether a rightward drag starts a swipe; it first checks that no horizontally scrollable view
 * under the finger wants the drag, then asks the framework to prepare the back page. onTouchEvent
 * moves both pages with the finger. On release or cancel, settlePages animates them to a committed
 * or restored position and reports the outcome to the framework. Interception never happens unless
 * the context is a BaseFrameworkActivity.
 */
package cn.garmevio.framework2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.garmevio.framework.IPage;

import util2.ScreenUtils;

public class PageSwipeHelper
{
	/**
	 * Fixed at class load in whole pixels; e.g. a 1080 px wide screen gives 540, the translation
	 * past which a release commits.
	 */
	private static final long halfScreenWidth = ScreenUtils.getScreenWidth() / 2;
	private final int touchSlop;

	private Context context;
	private VelocityTracker velocityTracker;
	private float downX, downY;
	private boolean directionChecked = false;
	private boolean swiping = false;
	private boolean multiTouch = false;
	private int minFlingVelocity;
	private IPage currentPage;
	private IPage previousPage;
	private Framework2 frameworkCore;

	public PageSwipeHelper(Context context) {
		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if(this.context instanceof BaseFrameworkActivity)
		{
			frameworkCore = ((BaseFrameworkActivity)this.context).getFrameworkCore();
		}
		minFlingVelocity = ViewConfiguration.get(this.context).getScaledMinimumFlingVelocity();
	}

	/**
	 * leftToRight is the commit flag. Committing slides the current page to screen width and the
	 * previous page to 0; otherwise the current page returns to 0 and the previous page to minus
	 * half the screen. Both start from their present translations, so the motion continues from
	 * where the finger left them.
	 */
	private void animatePages(boolean leftToRight, boolean fast, AnimatorListenerAdapter listener) {
		float currentX = currentPage.getTranslationX(), lastX = previousPage != null ? previousPage.getTranslationX() : 0;
		float rightX = leftToRight ? ScreenUtils.getScreenWidth() : 0,
				leftX = leftToRight ? 0 : -ScreenUtils.getScreenWidth() / 2.0F;
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
		animator.addUpdateListener(valueAnimator -> applyAnimationFrame(currentX, rightX, lastX, leftX, valueAnimator));
		if (fast)
			animator.setInterpolator(new DecelerateInterpolator());
		// Added before the caller's listener, which clears the page fields; it resets both
		// translations to 0 once the pages have settled.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if (currentPage != null) {
					currentPage.setTranslationX(0);
				}
				if (previousPage != null) {
					previousPage.setTranslationX(0);
				}
			}
		});
		if (listener != null)
			animator.addListener(listener);
		animator.start();
	}

	private void applyAnimationFrame(float startX, float endX, float lastStartX, float lastEndX, ValueAnimator animator) {
		float value = (float) animator.getAnimatedValue();
		// Linear interpolation; e.g. current at 540 heading for 1080 with an animated value of 0.5
		// gives 810.
		float tx = startX + (endX - startX) * value, lastTx = lastStartX + (lastEndX - lastStartX) * value;
		if (currentPage != null) {
			currentPage.setTranslationX(tx);
		}
		if (previousPage != null) {
			previousPage.setTranslationX(lastTx);
		}
	}

	private void handleMove(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float distY = event.getRawY() - downY, distX = event.getRawX() - downX;
			// Decided once per gesture: a single finger moving right more than the touch slop and
			// more horizontally than vertically. Leftward or mostly vertical moves leave
			// directionChecked false, so later moves are checked again.
			if (!this.multiTouch && distX > touchSlop && distX > Math.abs(distY) && !directionChecked) {
				directionChecked = true;
				currentPage = frameworkCore.getTopPage();
				if (currentPage != null) {
					// A scrollable view under the finger keeps the drag, so no back page is
					// prepared.
					if (!hitsHorizontalScroll(currentPage, (int) event.getX(), (int) event.getY())) {
						previousPage = frameworkCore.prepareBackPage(context);
						if ((previousPage != null) && (currentPage != null)) {
							swiping = true;
						}
					}
				}
				// If any check failed, the pages are dropped; since directionChecked stays true,
				// this gesture can no longer start a swipe.
				if (!swiping) {
					clearPages();
				}
			}
		}
	}

	/** Animates the swipe to its end (back when commit) and then hands the result to the framework. */
	private void settlePages(final boolean commit, boolean fast) {
		frameworkCore.notifyBusy();
		animatePages(commit, fast, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// previousPage is captured before clearPages nulls it, so the framework receives
				// the page that was revealed.
				IPage removedPage = previousPage;
				clearPages();
				frameworkCore.finishBackPage(removedPage, commit);
			}
		});
	}

	private void clearPages() {
		currentPage = null;
		previousPage = null;
	}

	/**
	 * E.g. screen width 1080 and progress 0.25: the current page moves to 270 and the previous one
	 * to 540 × -0.75 = -405, following at half speed.
	 */
	private void applyProgress(float progress) {
		if (currentPage != null)
			currentPage.setTranslationX(ScreenUtils.getScreenWidth() * progress);
		if (previousPage != null)
			previousPage.setTranslationX(ScreenUtils.getScreenWidth() / 2.0F * (progress - 1));
	}

	// True if the view or a visible child under the point can still scroll to the left.
	public boolean hitsHorizontalScroll(View theView, int xm, int ym)
	{
		if (theView.getVisibility() != View.VISIBLE) return false;
		if (theView instanceof ViewGroup) {
			ViewGroup theParent = (ViewGroup) theView;
			int childCount = theParent.getChildCount();
			int offsetX = theView.getScrollX(),
					offsetY = theView.getScrollY();
			// Children are tested from last to first, the ones drawn on top; the point is shifted
			// by the parent's scroll and into the child's coordinates before recursing.
			for (int i = childCount - 1; i >= 0; i--) {
				View theChild = theParent.getChildAt(i);
				if ((xm + offsetX >= theChild.getLeft()) && (xm + offsetX < theChild.getRight()) && (ym + offsetY >= theChild.getTop()) && (ym + offsetY < theChild.getBottom())) {
					if (hitsHorizontalScroll(theChild, xm + offsetX - theChild.getLeft(), ym + offsetY - theChild.getTop())) {
						return true;
					}
				}
			}
		}
		// canScrollHorizontally(-1) is true when the content can still move toward its start,
		// which a rightward drag would do.
		return theView.canScrollHorizontally(-1);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (frameworkCore == null)
			return false;

		// Runs before the switch but acts only on moves, so the DOWN reset below always comes
		// before any direction check.
		handleMove(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				directionChecked = false;
				swiping = false;
				multiTouch = false;
				velocityTracker = VelocityTracker.obtain();
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
		}
		// Once swiping, returning true lets the parent take the rest of the gesture into
		// onTouchEvent.
		return swiping;
	}

	public boolean onTouchEvent(MotionEvent event) {
		handleMove(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				float distX;
				distX = event.getRawX() - downX;
				if (swiping) {
					// Leftward positions clamp to 0, so the page never moves left of its origin.
					applyProgress((distX < 0 ? 0 : distX) / ScreenUtils.getScreenWidth());
				}
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (swiping) {
					boolean commit = false;
					boolean flingAsBack = false;
					boolean flingAsCancel = false;
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
						velocityTracker.computeCurrentVelocity(1000);
						float fingerXVelocity = velocityTracker.getXVelocity(),
								fingerYVelocity = velocityTracker.getYVelocity();
						// Velocities are in px per second. Committing needs a rightward fling of
						// at least the minimum, while a strong horizontal fling in either
						// direction only selects the decelerating animation.
						flingAsBack = fingerXVelocity >= minFlingVelocity && fingerXVelocity > Math.abs(fingerYVelocity);
						flingAsCancel = Math.abs(fingerXVelocity) > minFlingVelocity && Math.abs(fingerXVelocity) > Math.abs(fingerYVelocity);
					}
					if (currentPage != null) {
						// E.g. on a 1080 px screen, a page dragged to 600 commits without a fling;
						// at 300 it commits only with a rightward fling.
						commit = (currentPage.getTranslationX() > halfScreenWidth) || flingAsBack;
						settlePages(commit, flingAsCancel);
					}
				}
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled swipe always animates back without committing.
				if (swiping && currentPage != null) {
					settlePages(false, false);
				} else {
					clearPages();
				}
				break;
		}
		return swiping;
	}
}
