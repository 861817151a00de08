/*
 * Shows a face-shape introduction web page inside a swipe-to-close page and lets the user share
 * it. onPageData reads the face shape and derives the page URL and a share URL, then buildLayout
 * creates the progress bar, error and loading views, the WebView, the top buttons, a blur overlay
 * and a share panel held as a header of a SliderView. When a page load finishes, injected
 * JavaScript sends the document HTML back through SourceBridge, which picks an image URL,
 * downloads the image and writes it to a JPEG file. The share handlers use that bitmap, file path
 * or URL. The slider's progress callback drives the panel's open state, the overlay's alpha and
 * the one-time blur.
 */
package com.elnenor.edit.widget.face;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import net.ellazo.AccessChecker;

import cn.garmevio.framework.BaseSite;

import com.elnenor.album2.customview.SliderView;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.SlideClosePage;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtils;
import com.elnenor.widget.LoadingView;
import com.elnenor.widget.ShareView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import site.FacesShapeIntroducedSite;

import album2.ImageUtils2;

import java.io.File;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import util2.ScreenUtils;

import app.beauty3.ImageFilters;

import app.share2.ShareHelper;

/**
 * 颜值分析 脸型简介 分享页面
 */

public class FacesShapeIntroducedPage extends SlideClosePage {
    /**
     * Context passed to the constructor; used to build views and for the network checks and toasts
     * in the share handlers.
     */
    private final Context pageContext;
    /**
     * Cast in the constructor, so any other BaseSite type throws ClassCastException there; its
     * openDefault call is how the page is left.
     */
    private final FacesShapeIntroducedSite pageSite;
    /**
     * Holds contentLayout as its moving child and the share panel as a header; its animated open
     * and close reveal or hide the panel.
     */
    private SliderView sliderView;
    /**
     * Full-size overlay above the content: it shows the blurred snapshot, its alpha follows slider
     * progress, and a click on it closes the share panel.
     */
    private ImageView interruptView;
    /**
     * Set once a snapshot has been captured, so later progress callbacks reuse the same blurred
     * image instead of capturing again.
     */
    private boolean blurApplied;
    /**
     * Kept so that a blurred bitmap can be recycled when a new one replaces it.
     */
    private Bitmap blurredBitmap;
    /**
     * Open state of the share panel, written both by setShareVisible and by the slider reaching
     * progress 0 or 1; onBack reads it to decide between closing the panel and leaving.
     */
    private boolean shareShown;
    /**
     * Set to null in onPageResume, which is why the WebView callbacks check it before use.
     */
    private WebView webView;
    /**
     * Created lazily when loading is shown; cancelled and cleared when it is hidden, so each show
     * starts a fresh animator.
     */
    private ObjectAnimator rotateAnimator;
    private LoadingView loadingView;
    /**
     * When true, onInterceptTouchEvent claims every touch, so no child view receives any.
     */
    private boolean interceptTouches;
    private FrameLayout contentLayout;
    private TextView reloadText;
    private LinearLayout errorLayout;
    /**
     * Cleared by a main-frame load error so the following progress of 100 leaves the error layout
     * showing; set again when the reload text is tapped.
     */
    private boolean autoLoad = true;
    private ShareView shareView;
    private ImageView returnButton;
    private ImageView shareButton;
    /**
     * Feature URL for the face shape from ApiConfig; loaded first in buildLayout and again on each
     * reload tap.
     */
    private String pageUrl;
    private String shareUrl;//分享的连接
    public String shareImageUrl;//分享的图片连接
    /**
     * Image downloaded by SourceBridge; the two btn_shareWeixin* cases do nothing while it is
     * still null.
     */
    private Bitmap shareBitmap;
    /**
     * File the downloaded image is written to; btn_shareSina does nothing while it is empty.
     */
    private String sharePath;
    private String faceShape;//脸型
    /**
     * Created in buildLayout and released in onPageResume.
     */
    private ShareHelper shareHelper;



    /**
     * Only stores the context and site; the layout is built later in onPageData, because it needs
     * faceShape and pageUrl.
     */
    public FacesShapeIntroducedPage(Context context, BaseSite site) {
        super(context, site);
        this.pageContext = context;
        pageSite = (FacesShapeIntroducedSite) site;
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Precondition: faceShape and pageUrl must be set first, since pageUrl is loaded here and
     * faceShape is dereferenced for the share-button check.
     */
    private void buildLayout() {
        shareHelper = new ShareHelper(pageContext);
        FrameLayout.LayoutParams params;
        ProgressBar webProgressBar;
        int progressBarHeight = ScreenAdapter.scaleH1080(8);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, progressBarHeight);
        webProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        webProgressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.process_bar_states));
        webProgressBar.setMax(100);
        params.gravity = Gravity.TOP;
        // The status bar height is added so the bar sits below the status bar rather than under
        // it.
        params.topMargin = ScreenAdapter.scaleH1080(35) + ScreenUtils.statusBarHeight;
        // Added to the page before the slider, so it lies under the slider in drawing order.
        addView(webProgressBar, params);
        //滑动返回
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        sliderView = new SliderView(pageContext);
        addView(sliderView, params2);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new FrameLayout(pageContext);
        // A clickable view consumes touches, so taps on empty content areas stop here.
        contentLayout.setClickable(true);
        sliderView.addView(contentLayout, params);
        sliderView.setSliderView(contentLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams layoutParams2;


        // Failure screen with an icon, a message and a reload text; it stays GONE until the main
        // frame fails to load.
        errorLayout = new LinearLayout(pageContext);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView loadFailImageView = new ImageView(pageContext);
        layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        loadFailImageView.setImageResource(R.drawable.ic_loadfail);
        errorLayout.addView(loadFailImageView, layoutParams2);
        TextView errorTitle = new TextView(pageContext);
        layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.topMargin = ScreenAdapter.scaleH1080(32 + 26);
        layoutParams2.bottomMargin = ScreenAdapter.scaleH1080(106);
        errorTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errorTitle.setTextColor(Color.parseColor("#8c8c8c"));
        errorTitle.setText(R.string.loading_fail);
        errorLayout.addView(errorTitle, layoutParams2);
        reloadText = new TextView(pageContext);
        layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        reloadText.setTextColor(Color.parseColor("#196eff"));
        reloadText.setText(R.string.loading_again);
        // Taps are handled by the shared touchListener, whose onPressEnded reloads the page for
        // this view.
        reloadText.setOnTouchListener(touchListener);
        errorLayout.addView(reloadText, layoutParams2);
        errorLayout.setVisibility(View.GONE);
        contentLayout.addView(errorLayout, layoutParams);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingView = new LoadingView(getContext(), ScreenUtils.dpToPx(54), Color.parseColor("#196eff"), ScreenUtils.dpToPx(6));
        contentLayout.addView(loadingView, layoutParams);
        loadingView.setVisibility(View.GONE);
        // Must come after loadingView is created, since setLoadingVisible dereferences it; it
        // shows the spinner and starts its rotation.
        setLoadingVisible(Boolean.TRUE);
        webView = new WebView(pageContext);
        // Hidden until the progress callback reveals it, so a partly loaded page is not shown.
        webView.setVisibility(GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The cache mode set here is replaced right away: with a network the default policy is
        // used, without one cached content is preferred.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (AccessChecker.isNetworkAvailable(getContext())) {//有网络
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //JS调用原生
        webView.addJavascriptInterface(new SourceBridge(), "java_obj");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setGeolocationEnabled(true);
        webView.loadUrl(this.pageUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    webProgressBar.setVisibility(GONE);
                    // With autoLoad false after an error, the WebView stays invisible and only the
                    // error layout remains.
                    webView.setVisibility(View.INVISIBLE);
                    if (autoLoad) {
                        setLoadingVisible(Boolean.FALSE);
                        errorLayout.setVisibility(View.GONE);
                        if (webView != null) {
                            // The delayed task checks the field again because onPageResume may
                            // have nulled it during the 500 ms.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView != null) {
                                        webView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 500);
                        }
                    }
                } else {
                    if (webProgressBar.getVisibility() == View.GONE)
                        webProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }


        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, reloads included: the script wraps the html
                // element's inner HTML in '<head>' text and passes it to SourceBridge.getSource.
                view.loadUrl("javascript:window.java_obj.getSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    if (webView != null) {
                        webView.setVisibility(View.GONE);
                    }
                    setLoadingVisible(Boolean.FALSE);
                    errorLayout.setVisibility(View.VISIBLE);
                    // Cleared so the progress-100 callback that may follow does not hide the error
                    // layout again.
                    autoLoad = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // 所有网络请求的资源（图片，视频，css，js文件等）都会经过这个函数
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The superclass default cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the superclass result leaves navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        FrameLayout.LayoutParams webviewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(webView, webviewParams);
        //返回键
        returnButton = new ImageView(getContext());
        returnButton.setImageResource(R.drawable.ic_return);
        returnButton.setOnTouchListener(touchListener);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Same offset as the progress bar plus a further scaled gap, so the button sits just under
        // the bar.
        layoutParams.topMargin = ScreenAdapter.scaleH1080(35) + ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);
        layoutParams.leftMargin = ScreenAdapter.scaleH1080(32);
        returnButton.setLayoutParams(layoutParams);
        contentLayout.addView(returnButton);
        //分享键
        if (!faceShape.equals("增高")) {
            shareButton = new ImageView(getContext());
            shareButton.setImageResource(R.drawable.ic_content_share);
            shareButton.setOnTouchListener(touchListener);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.topMargin = ScreenAdapter.scaleH1080(35) + ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);
            layoutParams.rightMargin = ScreenAdapter.scaleH1080(32);
            shareButton.setLayoutParams(layoutParams);
            contentLayout.addView(shareButton);
        }
        //主页拦截方块
        params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        interruptView = new ImageView(pageContext);
        interruptView.setId(R.id.iv_interrupt);
        interruptView.setScaleType(ImageView.ScaleType.FIT_XY);
        interruptView.setVisibility(View.INVISIBLE);
        interruptView.setOnClickListener(this::onInterruptClick);
        // Added after the buttons, so while visible it lies above them and takes their clicks.
        contentLayout.addView(interruptView, params2);
        //分享板
        shareView = new ShareView(pageContext);
        // Two rows: five buttons in the first, the btn_shareTwitter button in the second, plus a
        // close button; every id is handled in shareListener.
        shareView.addButtonRow(
                new int[]{R.drawable.ic_save_pic_weixinfriend,
                        R.drawable.ic_save_pic_weixin,
                        R.drawable.ic_save_pic_sina,
                        R.drawable.ic_save_pic_qqzone,
                        R.drawable.ic_save_pic_qq
                },
                        new int[]{R.string.Moments,
                        R.string.wechat,
                        R.string.Sina,
                        R.string.QQZone,
                        R.string.QQ},
                        new int[]{R.id.btn_shareWeixinFriend,
                        R.id.btn_shareWeixin,
                        R.id.btn_shareSina,
                        R.id.btn_shareQQzone,
                        R.id.btn_shareQQ})
                .addButtonRow(new int[]{R.drawable.ic_save_pic_twitter},
                        new int[]{R.string.Twitter},
                        new int[]{R.id.btn_shareTwitter})
                .addCloseButton();
        shareView.setVisibility(View.INVISIBLE);
        shareView.setShareViewOnClickListener(shareListener);
        shareView.setAnimatorCallBack(new ShareView.AnimatorCallback() {
        });
        final FrameLayout.LayoutParams headerLParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added at index 0 as the slider's header, so opening the slider reveals the panel.
        sliderView.addHeaderView(shareView, headerLParams, 0);
        // Dragging is disabled, so the panel opens and closes only through setOpenWithDuration.
        sliderView.setIsCanSlide(false);// 禁用滑动
        SliderView.SlideListener slideListener = f -> onSliderProgress(f);
        sliderView.setSliderListener(slideListener);
    }

    /**
     * description ： 打开二次分享
     */
    public void setShareVisible(boolean show) {
        // A call that matches the current state does nothing. Showing makes the panel visible
        // before the 300 ms open animation starts; hiding starts the close animation and then
        // hides the panel.
        if (shareShown != show) {
            if (show) {
                shareView.setVisibility(View.VISIBLE);
                sliderView.setOpenWithDuration(true, 300);
            } else {
                sliderView.setOpenWithDuration(false, 300);
                shareView.setVisibility(View.INVISIBLE);
            }
            shareShown = show;
        }
    }

    /**
     * description ： 点击拦截区域  关闭二次分享
     */
    private void onInterruptClick(View v) {
        // Closing only; the overlay itself is hidden by onSliderProgress when progress reaches 0.
        setShareVisible(false);
    }

    /**
     * description ： 二次分享斗板滑动进度回调
     */
    private void onSliderProgress(float progress) {
        // Progress 0 hides the overlay and marks the panel closed, 1 marks it open, and any value
        // above 0 blurs once, shows the overlay and sets its alpha to the progress; at 0.5 the
        // overlay is half opaque.
        if (progress == 0) {
            if (interruptView != null && interruptView.getVisibility() != View.INVISIBLE) {
                interruptView.setVisibility(View.INVISIBLE);
            }
            shareShown = false;
        }
        if (progress == 1) {
            shareShown = true;
        }
        if (progress > 0 && interruptView != null) {
            // 模糊背景
            blurBackground();
            if (interruptView.getVisibility() != VISIBLE) {
                interruptView.setVisibility(View.VISIBLE);
            }
            interruptView.setAlpha(progress);
        }
    }

    /**
     * description ： 获取页面数据
     */
    @Override
    public void onPageData(HashMap<String, Object> data) {
        // The key is read exactly as spelled; the share URL is the page URL with "&is_share=1"
        // appended.
        if (data.containsKey("key_fasesShape")) {
            faceShape = (String) data.get("key_fasesShape");
            pageUrl = ApiConfig.getInstance(pageContext).getFeatureUrl(faceShape);
            shareUrl = pageUrl + "&is_share=1";
        }
        // Runs after the fields above are set, because buildLayout loads pageUrl and reads
        // faceShape.
        buildLayout();

    }

    @Override
    public void onBack() {
        // Back first closes an open share panel; only when it is closed does it leave through the
        // site.
        if (shareShown) {
            setShareVisible(false);
        } else {
            pageSite.openDefault(pageContext, null);
        }
    }

    /**
     * description ： 滑动返回
     */
    @Override
    protected void onSlideClose() {
        // Swipe-to-close is handled exactly like back, so an open panel is closed first.
        onBack();
    }

    /**
     * 模糊背景
     */
    private void blurBackground() {
        // Captures the whole page, tints it with black_70 through applyFakeGlass and puts the
        // result on the overlay. blurApplied is set only when the capture is non-null, so a failed
        // capture is retried on the next progress callback.
        if (!blurApplied) {
            Bitmap source = ImageUtils2.captureView(FacesShapeIntroducedPage.this);
            if (source != null) {
                Bitmap newBitmap = ImageFilters.applyFakeGlass(source, ColorResolver.getColor(pageContext,R.color.black_70));
                if (newBitmap != null) {
                    interruptView.setImageBitmap(newBitmap);
                    // The previous blurred bitmap is recycled only after the overlay already shows
                    // the new one.
                    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        blurredBitmap.recycle();
                        blurredBitmap = null;
                    }
                    blurredBitmap = newBitmap;
                }
                blurApplied = true;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouches) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * description ：脸型简介加载动画
     */
    public void setLoadingVisible(Boolean setVisible) {
        // The argument is unboxed, so passing null throws. Showing rotates the spinner 0, -45, -90
        // degrees every 500 ms without end; hiding cancels the animator, resets rotation to 0 and
        // drops it.
        if (setVisible) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, -45, -90);
            }
            loadingView.setVisibility(View.VISIBLE);
            // Repeat count and duration are applied on every show, even when the animator already
            // exists.
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        } else {
            loadingView.clearAnimation();
            loadingView.setRotation(0);
            loadingView.setVisibility(View.GONE);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    /**
     * description ： 二次分享板点击监听
     */
    ShareView.OnShareClickListener shareListener = new ShareView.OnShareClickListener() {
        @Override
        public void onClick(View view) {
            // Every share case first checks the network and shows a toast and returns without one;
            // each case then needs its own asset: the btn_shareWeixin* cases the bitmap,
            // btn_shareSina the file path, the others shareImageUrl. Missing assets mean nothing
            // happens.
            switch (view.getId()) {
                case R.id.iv_closeShare:
                    setShareVisible(false);
                    break;
                case R.id.btn_shareWeixin://微信好友
                    if (!AccessChecker.isNetworkAvailable(pageContext)) {
                        ToastUtils.showShort(pageContext, getResources().getString(R.string.net_disconnect));
                        return;
                    }
                    if (shareBitmap != null) {
                        // This case and btn_shareWeixinFriend differ only in the fifth argument,
                        // true here and false there.
                        shareHelper.shareLinkToWeChat(shareBitmap, shareUrl, describeFaceShape(faceShape), "", true, null);
                    }
                    break;
                case R.id.btn_shareWeixinFriend://微信朋友圈
                    if (!AccessChecker.isNetworkAvailable(pageContext)) {
                        ToastUtils.showShort(pageContext, getResources().getString(R.string.net_disconnect));
                        return;
                    }
                    if (shareBitmap != null) {
                        shareHelper.shareLinkToWeChat(shareBitmap, shareUrl, describeFaceShape(faceShape), "", false, null);
                    }
                    break;
                case R.id.btn_shareSina://新浪微博
                    if (!AccessChecker.isNetworkAvailable(pageContext)) {
                        ToastUtils.showShort(pageContext, getResources().getString(R.string.net_disconnect));
                        return;
                    }
                    if (!TextUtils.isEmpty(sharePath)) {
                        // The caption and share URL are joined with no separator.
                        shareHelper.shareToSina(sharePath, describeFaceShape(faceShape)+shareUrl, null);
                    }
                    break;
                case R.id.btn_shareQQzone://QQ空间
                    if (!AccessChecker.isNetworkAvailable(pageContext)) {
                        ToastUtils.showShort(pageContext, getResources().getString(R.string.net_disconnect));
                        return;
                    }
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        // Uses the remote image URL found in the page HTML, not the downloaded
                        // bitmap or file.
                        shareHelper.shareLinkToQZone("", shareImageUrl, describeFaceShape(faceShape), shareUrl, null);
                    }
                    break;
                case R.id.btn_shareQQ://QQ好友
                    if (!AccessChecker.isNetworkAvailable(pageContext)) {
                        ToastUtils.showShort(pageContext, getResources().getString(R.string.net_disconnect));
                        return;
                    }
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        shareHelper.shareLinkToQQ(describeFaceShape(faceShape), "", shareImageUrl, shareUrl, null);
                    }
                    break;
                case R.id.btn_shareTwitter://Twitter
                    if (!AccessChecker.isNetworkAvailable(pageContext)) {
                        ToastUtils.showShort(pageContext, getResources().getString(R.string.net_disconnect));
                        return;
                    }
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        shareHelper.shareToTwitter(shareImageUrl, describeFaceShape(faceShape)+shareUrl);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs, then leaves all handling to the superclass.
        Log.d("FacesShapeIntroducedPag","Sina=onActivityResult ");
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 脸型简介 监听
     */
    private final ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {
        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {
        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {
        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            //返回键
            if (v == returnButton) {
                // The return button leaves directly, even when the share panel is open.
                pageSite.openDefault(pageContext, null);
            }
            //分享键
            if (v == shareButton) {
                setShareVisible(true);
            }
            //重新加载
            if (v == reloadText) {
                // autoLoad is set before reloading so the next progress of 100 hides the error
                // layout; when webView is null the tap does nothing.
                autoLoad = true;
                if (webView != null) {
                    webView.loadUrl(pageUrl);
                    setLoadingVisible(Boolean.TRUE);
                    errorLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onPageResume() {
        // Releases the share helper, then removes the WebView, loads an empty document into it,
        // destroys it and nulls the field; later callbacks check for null.
        super.onPageResume();
        if (shareHelper != null) {
            shareHelper.release();
        }
        contentLayout.removeView(webView);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.destroy();
        webView.setWebChromeClient(null);
        webView = null;
    }

    /**
     * Maps each of seven face-shape labels to a caption for shares; any other value is returned
     * unchanged. ftype must be non-null.
     */
    private String describeFaceShape(String ftype){
        if(ftype.equals("椭圆形脸")){
            return "椭圆形脸型男:360度拍照无死角";
        }else if(ftype.equals("方形脸")){
            return "方形脸型男:男子气概，棱角分明";
        }else if(ftype.equals("长方形脸")){
            return "长方形脸型男:冷静睿智，最佳上镜";
        }else if(ftype.equals("圆形脸")){
            return "圆形脸型男:青春朝气，可爱阳光";
        }else if(ftype.equals("菱形脸")){
            return "菱形脸型男:国际时尚超模范";
        }else if(ftype.equals("心形脸")){
            return "心形脸型男:逆龄童颜，鲜嫩多汁";
        }else if(ftype.equals("角形脸")){
            return "角形脸型男:大气稳重，平易近人";
        }
        return ftype;
    }

    /**
     * 通过JS 监听获取页面图片 的源码
     */
    private class SourceBridge {
        @JavascriptInterface
        public void getSource(final String html) {
            Log.d("html=", html);
            // Null or empty HTML returns at once and leaves shareImageUrl unchanged.
            if (TextUtils.isEmpty(html)) {
                return;
            }
            final org.jsoup.nodes.Document doc = Jsoup.parse(html);
            final Elements m1 = doc.select("img");
            for (int i = 0; i < m1.size(); i++) {
                // The index is Math.min(1, size - 1): with 3 images it is 1, the second image;
                // with 1 image it is 0. With no images the loop does not run and shareImageUrl
                // keeps its old value.
                shareImageUrl = m1.get(Math.min(1, m1.size() - 1)).select("img").attr("src");
                Log.d("FacesShapeIntroducedPag", "getSource: " + shareImageUrl);
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field through getOuterPage when the task runs on the main
                        // thread, not a value captured at post time.
                        ImageLoader.loadIntoTargetSimple(getContext(), getOuterPage().shareImageUrl, imageTarget, 0);
                    }
                });
            }
        }

        /**
         * 下载 图片
         **/
        SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareBitmap = resource;
                sharePath = StoragePaths.getShareFolder() + File.separator + "_facesShapeshare.jpg";
                cn.garmevio.imagecore.ImageUtils.WriteJpg(shareBitmap, 100, sharePath);
            }
        };


        /**
         * Gives the posted task the enclosing page, whose public shareImageUrl field it reads.
         */
        final FacesShapeIntroducedPage getOuterPage() {
            return FacesShapeIntroducedPage.this;
        }
    }

}
