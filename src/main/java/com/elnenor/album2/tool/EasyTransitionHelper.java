/*
 * Plays an enter animation on views under a root view: for each recorded entry it finds the view
 * by id and waits until just before that view draws. It then snaps the view to the recorded screen
 * position and size, and animates scale and translation back to the view's own layout.
 * startTransition forwards only when the options hold at least one entry.
 */
package com.elnenor.album2.tool;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class EasyTransitionHelper {

    public static void startTransition(View rootView, EasyTransitionOptions options, long time, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        ArrayList<EasyTransitionOptions.ViewAttrs> viewAttrs = options.getViewAttrs();
        if (viewAttrs != null && viewAttrs.size() > 0) {
            animateViews(rootView, viewAttrs, time, interpolator, listener);
        }
    }

    private static void animateViews(final View rootView, ArrayList<EasyTransitionOptions.ViewAttrs> viewAttrs, final long time, final TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        if (viewAttrs == null || viewAttrs.size() == 0) {
            return;
        }
        for (final EasyTransitionOptions.ViewAttrs attrs : viewAttrs) {
            View targetView = rootView.findViewById(attrs.viewId);
            if (targetView == null) {
                // Ids that are not found under the root view are skipped, so the remaining views
                // still animate.
                continue;
            }
            final View finalTargetView = targetView;
            // A pre-draw listener is used because width, height and screen location are only valid
            // after layout. The listener removes itself first, so it runs once per view.
            targetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    finalTargetView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] location = new int[2];
                    finalTargetView.getLocationOnScreen(location);
                    // With the pivot at the top-left corner, scaling keeps the left and top edges
                    // in place, so translation alone moves that corner to the recorded position.
                    finalTargetView.setPivotX(0);
                    finalTargetView.setPivotY(0);
                    // Example: a recorded width of 200 and a laid-out width of 400 give a scale of
                    // 0.5, so the view starts at half size.
                    finalTargetView.setScaleX(attrs.width / finalTargetView.getWidth());
                    finalTargetView.setScaleY(attrs.height / finalTargetView.getHeight());
                    // Example: a recorded x of 100 and a current screen x of 300 give a
                    // translation of -200, so the view starts at the recorded place.
                    finalTargetView.setTranslationX(attrs.x - location[0]);
                    finalTargetView.setTranslationY(attrs.y - location[1]);
                    // The same listener is attached to each animated view, so it receives
                    // callbacks once per view.
                    ViewPropertyAnimator animate = finalTargetView.animate();
                    animate
                            .scaleX(1)
                            .scaleY(1)
                            .translationX(0)
                            .translationY(0)
                            .setDuration(time)
                            .setInterpolator(interpolator)
                            .setListener(listener);
                    // Returning true lets this frame draw with the starting transform already
                    // applied.
                    return true;
                }
            });
        }
    }
}
