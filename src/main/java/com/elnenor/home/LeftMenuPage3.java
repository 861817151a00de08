/*
 * Slide-in side menu for the home screen: it inflates the menu layout, parks itself one screen
 * width to the left, and slides in and out by animating translationX. One touch listener routes
 * taps by view id to hiding, opening settings, opening CamHomme, or building a feedback URL from
 * device data and opening it in a web page. show also paints a tinted screenshot as the
 * background. uiEnabled gates every tap, and a single slideAnimator field is shared so a new slide
 * cancels any running one.
 */
package com.elnenor.home;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.router.CamHommeHelper;
import app.site2.HomeSite;
import app.settings.SettingSite;
import app.beauty3.ImageFilters;
import app.config.AppInfo;
import album2.ImageUtils2;
import album3.SimpleWebViewSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.statisticlibs.StatInitializer;
import cn.garmevio.utils.SimpleTouchListener;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ApiConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util2.ScreenUtils;

/**
 * 首页左侧边栏
 */
@SuppressLint("ViewConstructor")
public class LeftMenuPage3 extends BaseStatusPage {
    private final HomeSite site;
    private final Context context;
    private View settingView;
    private View suggestView;
    private SimpleTouchListener clickListener;

    // 状态管理
    private boolean uiEnabled = true; // UI可用标志
    private ValueAnimator slideAnimator;
    private Drawable blurredBackground;
    private View camHommeView;

    public LeftMenuPage3(final Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (HomeSite) site;
        // initClickListener must run before initViews, because initViews attaches clickListener to
        // the menu views and would otherwise attach null.
        initClickListener();
        initViews();
        initData();
    }

    private void initData() {
    }

    /**
     * 初始化点击监听器
     */
    private void initClickListener() {
        clickListener = new SimpleTouchListener() {
            @Override
            public void onTouch(View v) {
                // Taps are dropped entirely once setUIEnable(false) has been called.
                if (!uiEnabled) return;

                int id = v.getId();
                if (id == R.id.left_menu_right) { // 右边空白区域点击
                    hide();
                } else if (id == R.id.left_menu_setting) { // 设置按钮
                    site.openSecondPage(context);
                    StatInitializer.onEventRes(context, R.string.附属功能_侧边栏_侧边栏_打开设置);
                } else if (id == R.id.left_menu_to_camhomme) { // 跳转到 CamHomme
                    CamHommeHelper.openCamHomme(context);
                } else if (id == R.id.left_menu_suggest) { // 意见反馈按钮
                    ApiConfig appConfig = ApiConfig.getInstance(context);
                    String osversion = Build.VERSION.RELEASE;
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    manager.getMemoryInfo(info);
                    long availableMem = info.availMem;
                    // Integer division by the fixed divisor truncates; the result goes into the
                    // memory field.
                    long memorySize = availableMem / 1232896L;
                    JSONObject jsonObject = new JSONObject();
                    // A JSONException only logs; the query string is still built from whatever
                    // keys were put before it.
                    try {
                        jsonObject.put("client_ver", appConfig.getApiVersionForRequest(context));
                        jsonObject.put("os_ver", osversion);
                        jsonObject.put("os_type", "android");
                        jsonObject.put("phone_type", Build.FINGERPRINT);
                        jsonObject.put("memory", memorySize);
                        jsonObject.put("appname", AppInfo.getInstance(null).getChannel(context));
                        jsonObject.put("user_id", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    // The JSON fields are appended to the report URL through
                    // SettingSite.toQueryString, and the web page receives the result under
                    // key_show_url.
                    String url = appConfig.getReportUrl() + SettingSite.toQueryString(jsonObject);
                    map.put("key_show_url", url);
                    PageRouter.openPage(context, SimpleWebViewSite.class, map, 0);
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 初始化View
        View rootView = LayoutInflater.from(context).inflate(R.layout.left_menu_layout, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = ScreenUtils.statusBarHeight + ScreenUtils.dp(55.0F);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, params2);
        settingView = rootView.findViewById(R.id.left_menu_setting);
        camHommeView = rootView.findViewById(R.id.left_menu_to_camhomme);
        suggestView = rootView.findViewById(R.id.left_menu_suggest);
        // All four views share one listener, which tells them apart by id.
        rootView.findViewById(R.id.left_menu_right).setOnTouchListener(clickListener);
        settingView.setOnTouchListener(clickListener);
        camHommeView.setOnTouchListener(clickListener);
        suggestView.setOnTouchListener(clickListener);
        // 默认隐藏
        setTranslationX(-ScreenUtils.getScreenWidth());
        // The CamHomme entry is removed from layout when CamHommeHelper reports it unavailable.
        if (!CamHommeHelper.isAvailable(getContext())) {
            camHommeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyStatusBar() {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPageData(HashMap<String, Object> hashMap) {

    }

    public void hide() {
        // Cancelling the running slide and starting from the current translation lets hide reverse
        // a half-finished show without a jump; for example at -200 px it animates from -200 to
        // minus the screen width over 300 ms.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        float startX = getTranslationX();
        slideAnimator = ValueAnimator.ofFloat(startX, -ScreenUtils.getScreenWidth());
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTranslationX(value);
            }
        });
        slideAnimator.start();
    }

    @Override
    public void onBack() {

    }

    public boolean isShowing() {
        // Exact comparison: true only when translationX sits at 0, so the menu does not count as
        // showing while a show animation is still running.
        return getTranslationX() == 0;
    }

    public void show() {
        // The context is cast to Activity, so this page must be created with an Activity context
        // or the cast throws.
        Bitmap blurredBitmap = ImageUtils2.captureScreen((Activity) getContext());
        // If the capture returns null the background stays unchanged; if only the glass filter
        // fails, the ic_mohu drawable is used instead.
        if (blurredBitmap != null) {
            blurredBitmap = ImageFilters.applyFakeGlass(blurredBitmap, getResources().getColor(R.color.black_50));
            if (blurredBitmap != null) {
                blurredBackground = new BitmapDrawable(blurredBitmap);
            } else {
                blurredBackground = getResources().getDrawable(R.drawable.ic_mohu);
            }
            this.setBackground(blurredBackground);
        }
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        // Same slide as hide, but towards 0.
        float startX = getTranslationX();
        slideAnimator = ValueAnimator.ofFloat(startX, 0);
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setTranslationX(value);
            }
        });
        slideAnimator.start();
    }

    public void setUIEnable(boolean b) {
        // Setting false makes the touch listener ignore every tap; in this class only onTouch
        // reads the flag.
        this.uiEnabled = b;
    }
}
