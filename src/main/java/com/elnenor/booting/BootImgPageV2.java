/*
 * Runs the boot splash: it picks an ad resource, shows it or a logo, and starts the app when time
 * runs out or the user skips. onPageData takes the resource from params, an async loader or a sync
 * loader, then calls showCalleLia. showCalleLia either adds a BootView for the ad content, with an
 * overlay of logo, skip button and channel icon, or shows a fallback logo. It then posts onTimeout
 * on the main handler. finishBoot launches the site only while needsSkip is set. clickedAd,
 * clickedProtocol and skipAllowed record that an ad click took the user elsewhere. They stop the
 * timeout from finishing and make onRestart or onPageSwitchOut launch the site instead.
 */
package com.elnenor.booting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.utils.TouchCallback;

import com.elnenor.admasterlibs.BootView;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsCalleLiaRes;
import com.elnenor.booting.customview.SkipBtn;
import com.elnenor.booting.site.BootImgSite;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.SchemeRouter;

import java.util.HashMap;

import ad2.AdClickHandler;
import app.config.ChannelConfig;
import app.welcome.WelcomeLogo;
import callelia.CalleLiaLoader;
import util2.FileUtil;
import util2.ScreenUtils;

/**
 * 开机页面
 */

@SuppressLint("ViewConstructor")
public class BootImgPageV2 extends BaseStatusPage {
    /**
     * Set only by onInnerWeb. It blocks onTimeout and makes onRestart and onPageSwitchOut launch
     * the site.
     */
    protected boolean clickedAd = false;
    /**
     * Set only by onOuterWeb, with the same effect on onTimeout, onRestart and onPageSwitchOut as
     * clickedAd.
     */
    protected boolean clickedProtocol = false;
    protected BootView bootView;
    private FrameLayout fallbackContainer;
    protected SkipBtn skipButton;
    protected FrameLayout overlayLayout;
    /**
     * Bound to the main looper, so the posted timeout runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected ImageView logoView;
    protected ImageView adIconView;
    /**
     * Zero means no channel icon. It is filled in onPageData only when
     * ChannelConfig.showChannelLogo is set.
     */
    protected int iconRes;
    @Nullable
    protected AbsCalleLiaRes adRes;
    /**
     * Set in initWindow and cleared by the first finishBoot. After that, finishBoot does nothing
     * and ad clicks no longer route.
     */
    protected boolean needsSkip;
    private final boolean alwaysTrue = true;
    /**
     * Cleared when an ad click opens an in-app page or inner web page. Once cleared, no timeout is
     * posted, no skip button is built, BootView visibility changes are ignored and switch-out
     * launches the site.
     */
    private boolean skipAllowed = true;
    private boolean noAnimation;
    /**
     * 点击广告回调
     */
    private final SchemeRouter.RouteCallback adCallback = new SchemeRouter.RouteCallback() {

        @Override
        public void onWxProgram(HashMap<String, Object> params) {
            SchemeRouter.launchMiniProgram(context, params);
        }

        @Override
        public void onOutsideApp(String scheme, HashMap<String, Object> params) {
            SchemeRouter.openWithFallback(context, params);
        }

        @Override
        public void onInnerApp(int pageId, HashMap<String, Object> params) {
            Class<? extends BaseSite> targetClass = SchemeRouter.getTargetClass(pageId, params);
            // The flag is added before openPage so the target page receives it in its params.
            params.put("key_is_from_protocol", Boolean.TRUE);
            site.openPage(targetClass, params);
            // Clearing this makes any pending onTimeout do nothing, so the opened page is not
            // replaced by finishBoot.
            skipAllowed = false;
        }

        @Override
        public void onInnerWeb(String url, HashMap<String, Object> params) {
            clickedAd = true;
            // Macros in the URL are replaced before the result is passed on as "key_show_url".
            String realUrl = MediaUtils2.replaceMacros(getContext(), url);
            params.put("key_show_url", realUrl);
            site.openMainPage(params);
            skipAllowed = false;
        }

        @Override
        public void onUnlockMaterial(HashMap<String, Object> params) {
        }

        @Override
        public void onOuterWeb(String url, HashMap<String, Object> params) {
            // Unlike onInnerWeb, this leaves skipAllowed set. onTimeout is still blocked through
            // clickedProtocol, and returning relaunches through onRestart.
            clickedProtocol = true;
            String realUrl = MediaUtils2.replaceMacros(getContext(), url);
            FileUtil.openUrl(getContext(), realUrl);
        }
    };
    protected BootImgSite site;
    private final Context context;

    public BootImgPageV2(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (BootImgSite) site;
        initWindow();
        initBackground();
    }

    /**
     * 呈现广告内容
     */
    private void showCalleLia() {
        // 显示时间
        int displayDuration = 800;

        // The 800 ms set above stays in effect only when there is no ad resource.
        if (BootImgPageV2.this.adRes != null) {
            // 上传展示事件
            SchemeRouter.sendReports(this.getContext(), this.adRes.mShowTjs);
            String adContent = null;
            // 广告内容
            boolean isDspMode = "dsp_mode".equals(this.adRes.mContentMode);
            if (isDspMode) {
                // DSP 投流字段
                if (this.adRes.url_adm != null && this.adRes.url_adm.length > 0) {
                    adContent = this.adRes.url_adm[0];
                }
            } else {
                // 普通字段
                if (this.adRes.mAdm != null && this.adRes.mAdm.length > 0) {
                    adContent = this.adRes.mAdm[0];
                }
            }
            if (adContent != null) {
                // 加载内容
                this.bootView = new BootView(this.getContext());
                FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Index 0 puts the ad view beneath any children added to this page later.
                this.addView(this.bootView, 0, adLayoutParams);
                // The BootView gets the content, the DSP mode, and whether to show its icon, which
                // is the inverse of mIsHideIcon.
                this.bootView.loadContent(adContent, true, isDspMode, !BootImgPageV2.this.adRes.mIsHideIcon, new BootView.BootViewListener() {
                    @Override
                    public View createOverlayView(Context context) {
                        // buildOverlay creates the overlay only once, so repeated calls return the
                        // same layout.
                        BootImgPageV2.this.buildOverlay();
                        return BootImgPageV2.this.overlayLayout;
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // The page follows the BootView's visibility only while no click has
                        // routed inside the app.
                        if (BootImgPageV2.this.skipAllowed) {
                            BootImgPageV2.this.setVisibility(visibility);
                        }

                    }

                    @Override
                    public void onAdClick() {
                        // Routing needs the boot to be unfinished and a non-empty mClick. The
                        // touch area is copied into adRes first so it travels with the click.
                        if (BootImgPageV2.this.needsSkip && BootImgPageV2.this.adRes != null && BootImgPageV2.this.adRes.mClick != null && BootImgPageV2.this.adRes.mClick.length() > 0) {
                            BootImgPageV2.this.adRes.setTouchArea(BootImgPageV2.this.bootView.getTouchArea());
                            SchemeRouter.register("where_boot_ad_page", BootImgPageV2.this.adCallback);
                            SchemeRouter.route("where_boot_ad_page", BootImgPageV2.this.adRes.mClick);
                        }


                        // The click report is sent whether or not routing happened, using the
                        // touch area stored on adRes.
                        if (BootImgPageV2.this.adRes != null && BootImgPageV2.this.adRes.mClickTjs != null) {
                            AdClickHandler.reportClick(BootImgPageV2.this.getContext(), BootImgPageV2.this.adRes.mClickTjs, BootImgPageV2.this.adRes.touchArea);
                        }
                    }
                });
            } else {
                this.showFallbackLogo();
            }

            // With an ad resource, its mShowTime replaces 800 even on the logo path. For example,
            // an mShowTime of 3000 delays onTimeout by 3000 ms.
            displayDuration = BootImgPageV2.this.adRes.mShowTime;
        } else {
            this.showFallbackLogo();
        }

        if (this.skipAllowed) {
            // If an ad click has already routed inside the app, no timeout is posted at all.
            this.handler.postDelayed(this::onTimeout, displayDuration);
        }
    }

    /**
     * 创建覆盖层（Logo、跳过按钮、底部图标）
     */
    private void buildOverlay() {
        // The null check keeps a single overlay, with one logo and at most one skip button.
        if (this.overlayLayout == null) {
            this.overlayLayout = new FrameLayout(this.getContext());
            this.overlayLayout.setBackgroundColor(Color.BLACK);
            this.logoView = new ImageView(this.getContext());

            this.logoView.setImageResource(R.drawable.boot_logo);
            this.logoView.setScaleType(ImageView.ScaleType.CENTER);
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            logoParams.gravity = Gravity.CENTER;

            this.overlayLayout.addView(this.logoView, logoParams);
            // 跳过按钮
            if (this.skipAllowed) {
                this.skipButton = new SkipBtn(this.getContext());
                FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                skipParams.gravity = 8388629;
                skipParams.rightMargin = ScreenAdapter.scaleH720(28);

                this.overlayLayout.addView(this.skipButton, skipParams);
                this.skipButton.setOnTouchListener(new TouchCallback() {
                    @Override
                    public void onTouchStart(View v) {
                    }

                    @Override
                    public void onTouchEnd(View v) {
                        // Ending a touch on the skip button finishes the boot. finishBoot's
                        // needsSkip check keeps this from launching twice.
                        BootImgPageV2.this.finishBoot();
                    }

                    @Override
                    public void onTouchCancel(View v) {
                    }
                });
                SkipBtn skipBtn = this.skipButton;
                AbsCalleLiaRes calleLiaRes = this.adRes;
                // The countdown uses the same mShowTime as the timeout, or 500 when there is no ad
                // resource.
                skipBtn.startCountdown(calleLiaRes == null ? 500 : calleLiaRes.mShowTime);
            }

            // The channel icon sits at the bottom of the overlay at a fixed ScreenUtils.toPx(342)
            // by toPx(134) size.
            if (this.iconRes != 0) {
                this.adIconView = new ImageView(this.getContext());
                this.adIconView.setImageResource(this.iconRes);
                this.adIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ScreenUtils.toPx(342.0F), ScreenUtils.toPx(134.0F));
                iconParams.gravity = 81;
                this.overlayLayout.addView(this.adIconView, iconParams);
            }
        }
    }

    /**
     * 显示Logo
     */
    private void showFallbackLogo() {
        // Each call adds a new full-size container above the existing children.
        this.fallbackContainer = new FrameLayout(this.getContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(this.fallbackContainer, containerParams);
        this.logoView = new ImageView(this.getContext());
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.CENTER;
        this.logoView.setImageResource(R.drawable.ic_booting_icon);
        this.fallbackContainer.addView(this.logoView, logoParams);
        // noAnimation is false after onPageData, so the logo fades in over 600 ms.
        if (!this.noAnimation) {
            Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(600L);
            this.logoView.startAnimation(fadeIn);
        }

        if (this.iconRes != 0) {
            this.adIconView = new ImageView(this.getContext());
            this.adIconView.setImageResource(this.iconRes);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = 81;
            // The icon's bottom margin is scaled with ScreenAdapter.scaleH1280 rather than being a
            // fixed pixel value.
            iconParams.bottomMargin = ScreenAdapter.scaleH1280(30);
            this.fallbackContainer.addView(this.adIconView, iconParams);
        }
    }

    /**
     * 开机时间到处理逻辑
     */
    private void onTimeout() {
        // The timeout finishes the boot only when no click sent the user elsewhere.
        if (!this.clickedAd && !this.clickedProtocol && this.skipAllowed) {
            this.finishBoot();
        }
    }

    @Override
    public void onStop() {
        if (this.bootView != null) {
            this.bootView.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning after a click that left this page starts the app instead of resuming the ad.
        if (this.clickedAd || this.clickedProtocol) {
            this.site.launch(null);
        } else if (this.bootView != null) {
            this.bootView.resume();
        }
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        Object val = null;
        if (params != null) {
            val = params.get("boot_img");
        }

        // Only an AbsCalleLiaRes is accepted. A missing key or any other type leaves adRes
        // unchanged.
        if (val instanceof AbsCalleLiaRes) {
            this.adRes = (AbsCalleLiaRes) val;
        }

        if (ChannelConfig.showChannelLogo) {
            this.iconRes = WelcomeLogo.getLogoResId(this.getContext());
        }

        // With hideBusiness set, no loader runs and showCalleLia uses only what params supplied,
        // which may be null and so give the logo.
        if (!ChannelConfig.hideBusiness) {
            this.noAnimation = false;
            // With the flag set, the ad loads asynchronously and showCalleLia runs from the
            // callback. The return prevents a second showCalleLia. A result that is not a boot ad
            // finishes the boot without showing the logo.
            if (CalleLiaLoader.readBootFlag(this.getContext())) {
                CalleLiaLoader loader = new CalleLiaLoader(this.getContext(), this.noAnimation);
                loader.loadAsync(new AdClickHandler.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(AbsAdRes result) {
                        if (result instanceof AbsCalleLiaRes) {
                            BootImgPageV2.this.adRes = (AbsCalleLiaRes) result;
                            BootImgPageV2.this.showCalleLia();
                        } else {
                            BootImgPageV2.this.finishBoot();
                        }
                    }
                });
                return;
            }

            // This may yield null, in which case showCalleLia shows the logo with the 800 ms timer.
            this.adRes = CalleLiaLoader.loadCalleLia(this.getContext(), this.noAnimation);
        }

        this.showCalleLia();
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onPageSwitchOut(int type, HashMap<String, Object> params) {
        super.onPageSwitchOut(type, params);
        // Leaving after a click or in-app route launches the site here, because finishBoot will
        // not run from the timeout.
        if (this.clickedAd || this.clickedProtocol || !this.skipAllowed) {
            this.site.launch(params);
        }
    }

    protected void initWindow() {
        // Arms finishBoot and ad-click routing for the first time.
        this.needsSkip = true;
        ScreenUtils.init(this.getContext());
        this.setWillNotDraw(false);
    }

    protected void initBackground() {
        this.setBackgroundColor(Color.BLACK);
    }

    protected void finishBoot() {
        if (this.needsSkip) {
            this.site.launch(null);
            // Cleared after launch, so the skip button, the timeout and the async non-ad result
            // together start the site at most once.
            this.needsSkip = false;
        }

    }

    @Override
    public void onPageResume() {
        if (this.bootView != null) {
            // The BootView is released and dropped before super runs, so later onStop and
            // onRestart calls find it null and skip it.
            this.bootView.release();
            this.bootView = null;
        }
        super.onPageResume();
    }
}
