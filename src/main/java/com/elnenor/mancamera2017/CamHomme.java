/*
 * Hosts the site framework as an activity: it chooses the first site at startup, routes back
 * navigation, and ends the process when the user leaves from the main page. Startup work is split
 * across framework hooks: onCheckPermissions runs PreInitData before the ready callback, InitData
 * runs a block that initialises screen, ads, resources and bootstrap services, InitFinal loads
 * stored store versions, and onAppMapGate picks between a camera capture request, a restored site
 * stack and the launch intent. Going back from the last site on MainPage sets mMyQuit, which
 * onDestroy checks before it commits storage and calls System.exit. A separate callback parses
 * store version JSON into PrefCache.
 */
package com.elnenor.mancamera2017;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import net.ellazo.ApiCallback;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.BaseFrameworkActivity;

import com.elnenor.booting.site.BootImgSite;
import com.elnenor.framework.AppContextHolder;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageRouter;
import com.elnenor.home.MainPage;
import com.elnenor.mancamera2017.site.activity.MainActivitySite;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ResLocks;
import com.elnenor.utils.AppInitUtil;
import com.elnenor.utils.MethodNameCache;
import com.elnenor.utils.SchemeRouter;

import album2.AppBootstrap;

import app.cache2.PrefCache;
import app.config.AgreementStorage;
import app.prefs.SharedPrefsStorage;
import app.share.ShareHelper;
import app.sites.CameraSite;
import app.site2.HomeSite;
import app.watermark.WatermarkPrefs;

import ads.AdInitializer;
import ad2.CarouselAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util2.ScreenUtils;

import cn.garmevio.statisticlibs.StatInitializer;

public class CamHomme extends BaseFwActivity<MainActivitySite> {
    /** 程序运行时间 */
    public static long s_run_time = System.currentTimeMillis();
    /**
     * 本页面存活程序状态
     */
    public static boolean sIsActivityAlive = false;
    /**
     * 标记是否为自己的平的主动关闭
     */
    protected boolean mMyQuit = false;
    /**
     * The three old versions are loaded from PrefCache in InitFinal, with 0 when nothing is
     * stored.
     */
    private int oldStoreFilterVersion = 0;// 滤镜商店老版本号
    private int oldStoreLightEffectVersion = 0;// 光效商店老版本号
    private int oldStoreTextVersion = 0;// 文字商店老版本号
    private final Handler handler = new Handler();
    /**
     * Read and cleared in onRestart; when true the boot image site opens again.
     */
    private boolean pendingSiteOpen = false;
    ApiCallback<String> versionCallback = new ApiCallback<String>() {
        @Override
        public void onResult(String result) {
            // Null results are dropped, so only a response body reaches the JSON parser.
            if (result != null) {
                dispatchVersionResult(CamHomme.this, result);
            }
        }
    };

    static void dispatchVersionResult(CamHomme host, String result) {
        host.parseStoreVersions(result);
    }

    private void parseStoreVersions(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // Only a top-level code of 200 together with ret_code 0 leads to storing versions.
            int code = (Integer) jo.get("code");
            JSONObject data = jo.optJSONObject("data");
            int ret_code = data.optInt("ret_code");
            if (code == 200) {
                if (ret_code == 0) {
                    JSONObject jdata = data.optJSONObject("ret_data");
                    String ret_notice = jdata.optString("content_center_max_id");
                    String ret_filter = data.optJSONObject("ret_data").optString("asset_store_filter_version");
                    String ret_shadow = data.optJSONObject("ret_data").optString("asset_store_shadow_version");
                    String ret_text = data.optJSONObject("ret_data").optString("asset_store_manner_version");
                    // The fetched versions are stored as strings under the new_ keys, separate
                    // from the old_ keys read in InitFinal.
                    PrefCache.putString(this, "new_store_filter_version", ret_filter);
                    PrefCache.putString(this, "new_store_light_effect_version", ret_shadow);
                    PrefCache.putString(this, "new_store_text_version", ret_text);
                    PrefCache.save(this);
                    checkStoreVersions(ret_notice, ret_filter, ret_shadow, ret_text);
                } else {
                    String ret_msg = data.optString("ret_msg");
                    String ret_notice = data.optString("ret_notice");
                }
            }
        } catch (JSONException e) {
            // A malformed body is logged and dropped; nothing is stored.
            e.printStackTrace();
        }
    }

    private void handleLaunchIntent(Context context, Intent intent, boolean allowBootingFallback) {
        // A status of 0 together with allowBootingFallback opens the boot image site.
        int deepLinkStatus = SchemeRouter.handleIntent(context, intent);
        if (deepLinkStatus == 0
                && allowBootingFallback) {
            openBootingSite(context);
        }
        // Clears the data after routing, so later reads of getIntent(), such as in onRestart, do
        // not route the same link again.
        intent.setData(null);
    }

    private void initResources() {
        // Called from the background thread started in initResourceMgr.
        ResLocks.initAll(getApplicationContext());
    }

    private void openBootingSite(Context context) {
        SITE_Open(context, true, BootImgSite.class, null, 0);
    }

    private void checkStoreVersions(String ret_notice, String ret_filter, String ret_shadow, String ret_text) {
        // All three version strings must be non-empty; the filter and light-effect versions are
        // compared as integers with the values loaded in InitFinal.
        if (!TextUtils.isEmpty(ret_filter) && !TextUtils.isEmpty(ret_shadow) && !TextUtils.isEmpty(ret_text)
                && Integer.parseInt(ret_filter) == oldStoreFilterVersion
                && Integer.parseInt(ret_shadow) == oldStoreLightEffectVersion) {
            Integer.parseInt(ret_text);
        }
    }

    @Override
    public void AddTopView(View view, FrameLayout.LayoutParams params) {
        // A view that already has a parent is skipped, because Android rejects adding a view that
        // already has a parent.
        if (view != null && params != null) {
            if (view.getParent() == null) {
                mTopFr.addView(view, params);
            }
        }
    }

    @Override
    protected void InitData(@Nullable Bundle bundle) {
        super.InitData(bundle);
        // Makes sure a root site object exists before the framework uses mSite.
        if (CamHomme.this.mSite == null) {
            CamHomme.this.mSite = new MainActivitySite();
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // This block sets up screen metrics, ads and resources, then server, watermark, async work
        // and switches, and marks the activity alive as its last step.
        RunOnce(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.init(CamHomme.this);
                initResourceMgr();

                AppBootstrap.initServer(CamHomme.this);
                AppBootstrap.setupWatermark(CamHomme.this);

                AppBootstrap.initAsync(CamHomme.this);
                AppBootstrap.fetchSwitches(CamHomme.this);
                CamHomme.sIsActivityAlive = true;
            }
        });
    }

    @Override
    protected void InitFinal(@Nullable Bundle bundle) {
        super.InitFinal(bundle);
        // A failure here is logged and does not stop the rest of InitFinal.
        try {
            ScreenUtils.init(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        MethodNameCache.setEnabled(false);
        AppInitUtil.init(this);
        oldStoreFilterVersion = PrefCache.getIntOrDefault(this, "old_store_filter_version", 0);
        oldStoreLightEffectVersion = PrefCache.getIntOrDefault(this, "old_store_light_effect_version", 0);
        oldStoreTextVersion = PrefCache.getIntOrDefault(this, "old_store_text_version", 0);
    }

    @Override
    public void SITE_BackTo(Context context, Object backTo, HashMap<String, Object> params, int anim) {
        int count = mFramework.getTopIndex();
        ArrayList<BaseSite> s = mFramework.getTopStack();
        // Top index 0 with fewer than two sites means this is the last site: on MainPage the
        // activity quits, elsewhere the stack is cleared to HomeSite with animation type 1.
        if (count == 0 && (s == null || s.size() < 2)) {
            if (PageRouter.getCurrentPage(context) instanceof MainPage) {
                CamHomme.this.mMyQuit = true;
                finish();
            } else {
                CamHomme.this.mFramework.openClearingWithAnimType(context, true, HomeSite.class, params, 1);
            }
        } else
            super.SITE_BackTo(context, backTo, params, anim);
    }

    @Override
    public void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> sClass, HashMap<String, Object> params, int anim) {
        // The extra flag passed to the superclass is true exactly when the class is HomeSite or a
        // subclass of it.
        super.SITE_OpenAndClosePopup(context, HomeSite.class.isAssignableFrom(sClass), sClass, params, anim);
    }

    @Override
    public void SITE_Open(Context context, Class<? extends BaseSite> sClass, HashMap<String, Object> params, int anim) {
        // Same HomeSite check as SITE_OpenAndClosePopup, for plain opens.
        super.SITE_Open(context, HomeSite.class.isAssignableFrom(sClass), sClass, params, anim);
    }

    public void initResourceMgr() {
        AdInitializer.getInstance(getApplicationContext()).init(getApplicationContext());
        // The ad singletons start on the calling thread with the application context; only the
        // resource locks move to a new thread.
        CarouselAds.getInstance(getApplicationContext()).reload(getApplicationContext());

        new Thread(() -> CamHomme.this.initResources()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also forwarded to ShareHelper after the framework handles it.
        ShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onAppMapGate(Context context, Bundle bundle, boolean success) {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Capture and still-camera actions open CameraSite with EC_TYPE 2 and, when the
                // caller passed EXTRA_OUTPUT, the target URI; this returns before the normal
                // startup below, while any other action falls through to it.
                switch (action) {
                    case MediaStore.ACTION_IMAGE_CAPTURE:
                    case MediaStore.ACTION_VIDEO_CAPTURE:
                    case MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA: {
                        Uri output = null;
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            output = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                        }
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("EC_TYPE", 2);
                        if (output != null) {
                            params.put("EC_IMG_SAVE_URI", output);
                        }
                        SITE_Open(context, true, CameraSite.class, params, 0);
                    }
                    return;
                }
            }
        }

        if (success) {
            ArrayList<BaseSite> sites = mFramework.getTopStack();
            // A non-empty top stack, such as one restored from the bundle, is rebuilt by the
            // framework; an empty one starts from the launch intent, with the boot image site as
            // fallback.
            if (sites != null && sites.size() > 0) {
                mFramework.onCreate(context, bundle);
            } else {
                // 开启首页
                handleLaunchIntent(context, getIntent(), true);
            }
        } else {
            // On a failed gate the intent is still routed, but the boot image site is never opened
            // as a fallback.
            handleLaunchIntent(context, getIntent(), false);
        }
    }

    @Override
    protected void onCheckPermissions(BaseFrameworkActivity.ReadyCallback callback) {
        String[] needPermissions1 = {};
        String[] needPermissions2 = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
        };

        // PreInitData runs before callback.onReady, so the framework continues only after
        // pre-initialisation.
        Runnable ready = new Runnable() {
            @Override
            public void run() {
                PreInitData();
                callback.onReady();
            }
        };
        CamHomme.this.MyRequestPermissions(needPermissions1, needPermissions2, ready);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.ApplicationTheme);
        // Device models whose upper-cased name contains the checked text are locked to sensor
        // portrait, which allows both portrait and reverse portrait.
        if (Build.MODEL.toUpperCase(Locale.CHINA).contains("MIX")) {
            //必须竖屏以及反向竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sIsActivityAlive = false;
        // Saved state and the exit happen only after a quit from the main page, not when the
        // system destroys the activity for other reasons.
        if (CamHomme.this.mMyQuit) {
            AgreementStorage.getInstance().commit(this);
            WatermarkPrefs.getInstance().commit(this);
            SharedPrefsStorage.getInstance().commit(this);
            AppBootstrap.initLibs(this);

            ShareHelper.release();
            AppContextHolder.getInstance().release();
            StatInitializer.onResume(getApplicationContext());
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        // The intent data is cleared before reopening, so the boot site is not paired with an old
        // link.
        if (pendingSiteOpen) {
            intent.setData(null);
            openBootingSite(this);
        }
        // Reset after every restart, so one pending request reopens the site at most once.
        pendingSiteOpen = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSizeChanged(int l, int t, int oldl, int oldt) {
        super.onSizeChanged(l, t, oldl, oldt);
        // Makes the status bar visible again after every size change.
        ScreenUtils.setStatusBarVisible(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CamHomme.s_run_time = System.currentTimeMillis();
    }


    @Override
    public void SITE_BackTo(Context context, Object backTo, HashMap<String, Object> params, AnimatorHolder holder) {
        int count = mFramework.getTopIndex();
        ArrayList<BaseSite> s = mFramework.getTopStack();
        // Same last-site handling as the other SITE_BackTo overload, but passes an AnimatorHolder
        // instead of an int animation type.
        if (count == 0 && (s == null || s.size() < 2)) {
            if (PageRouter.getCurrentPage(context) instanceof MainPage) {
                CamHomme.this.mMyQuit = true;
                finish();
            } else {
                CamHomme.this.mFramework.openClearingWithAnimType(context, true, HomeSite.class, params, 1);
            }
        } else
            super.SITE_BackTo(context, backTo, params, holder);
    }
}
