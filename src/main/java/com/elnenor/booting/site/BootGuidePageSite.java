/*
 * Site for the boot guide page that decides where to go once the guide is finished. createPage
 * saves the Context that both other methods use, so they must run after createPage.
 * enterWithFadeAnimation reads the stored "cmr_open_camera_when_enter" preference: exactly "1"
 * opens CameraSiteFlagged with the flag set to true, while any other value, empty or missing,
 * opens HomeSite with "play_boot_anim" set to true. Both targets are opened with the same
 * one-second crossfade, and openHomePage just asks the router to go back.
 */
package com.elnenor.booting.site;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.BootGuidePage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

import app.cache2.PrefCache;

import app.sites.CameraSiteFlagged;

import app.site2.HomeSite;

public class BootGuidePageSite extends BaseSite {

    /**
     * Set only in createPage; it stays null until the framework has created the page.
     */
    private Context context;

    public BootGuidePageSite() {
        super(106);
    }


    /**
     * Relies on the context saved by createPage; it goes back through the router rather than
     * opening HomeSite directly.
     */
    public void openHomePage() {
        PageRouter.back(context, null, 0);
    }

    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new BootGuidePage(context,this);
    }

    public void enterWithFadeAnimation() {

        String isOpenCameraWhenExited = PrefCache.getString(context, "cmr_open_camera_when_enter");
        // Only the exact string "1" selects the camera branch; a missing, empty or any other
        // stored value falls through to the home page.
        if (TextUtils.isEmpty(isOpenCameraWhenExited) || !isOpenCameraWhenExited.equals("1")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("play_boot_anim", true);
            PageRouter.openSiteAnimated(context, true, HomeSite.class, params, new AnimatorHolder() {
                @Override
                public void doAnimation(final View fromView, final View toView, final AnimatorCallback callback) {
                    // The animated value runs from 0 to 1 over 1000 ms; at a value of 0.25 the old
                    // view has alpha 0.75 and the new view 0.25, so the two alphas always add up
                    // to 1.
                    ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
                    mAnimator.setDuration(1000);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            fromView.setAlpha(1f - fraction);
                            toView.setAlpha(fraction);
                        }
                    });
                    // The router's callback is told when the fade starts and when it ends; cancel
                    // and repeat notifications are ignored here.
                    mAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            callback.onStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            callback.onEnd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    mAnimator.start();
                }
            });
        } else {
            // Same crossfade as the home branch; only the target site and the parameter passed to
            // it differ.
            HashMap<String, Object> params = new HashMap<>();
            params.put("cmr_open_camera_when_enter", true);
            PageRouter.openSiteAnimated(context, true, CameraSiteFlagged.class, params, new AnimatorHolder() {
                @Override
                public void doAnimation(final View fromView, final View toView, final AnimatorCallback callback) {
                    ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
                    mAnimator.setDuration(1000);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            fromView.setAlpha(1f - fraction);
                            toView.setAlpha(fraction);
                        }
                    });
                    mAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            callback.onStart();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            callback.onEnd();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    mAnimator.start();
                }
            });
        }

    }
}
