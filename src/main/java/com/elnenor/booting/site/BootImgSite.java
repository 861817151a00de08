/*
 * Site behind the launch image page that picks the first real page once launch is called.
 * createPage saves the Context that every routing method uses. routeOnLaunch branches on the
 * stored "app_first_install_open" value: empty writes first-run defaults and opens the boot guide,
 * "false" together with shouldShowGuideAgain resets some settings and reopens the guide with a
 * view-only flag, and "false" otherwise opens the home page or the camera depending on
 * "cmr_open_camera_when_enter". Any other non-empty value opens nothing. In every case the current
 * version code is then stored under key "0" and saved.
 */
package com.elnenor.booting.site;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.booting.BootImgPageV2;
import com.elnenor.framework.AppContextHolder;
import com.elnenor.framework.PageRouter;
import com.elnenor.utils.ApiConfig;

import java.util.HashMap;

import app.cache2.PrefCache;

import app.sites.CameraSiteFlagged;

import app.site2.HomeSite;

import album3.WebViewSite;

public class BootImgSite extends BaseSite {
    protected Context context;
    protected Handler handler = new Handler();
    public BootImgSite() {
        super(10);
    }

    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new BootImgPageV2(context, this);
    }

    public void launch(HashMap<String, Object> params) {
        routeOnLaunch(params);
    }

    /**
     * Always shows WebViewSite with the given parameters, whatever the method name suggests.
     */
    public void openMainPage(HashMap<String, Object> params) {
        PageRouter.showSite(context, WebViewSite.class, params, 0);
    }

    public void openPage(Class<? extends BaseSite> page, HashMap<String, Object> param) {
        PageRouter.showSite(context, page, param, 0);
    }

    private void routeOnLaunch(HashMap<String, Object> launchParams) {
        // This stored value alone chooses among the three launch branches below.
        String isFirstInstalledOpen = PrefCache.getString(context, "app_first_install_open");

        String isOpenCameraWhenExited = null;
        //app第一次运行，都去引导页
        if (TextUtils.isEmpty(isFirstInstalledOpen)) {
            //第一次启动app
            saveFirstRunConfig();
          PageRouter.openSite(context, true, BootGuidePageSite.class, launchParams,0);

        } else if (!TextUtils.isEmpty(isFirstInstalledOpen) && isFirstInstalledOpen.equals("false") && AppContextHolder.getInstance().shouldShowGuideAgain()) {
            // Settings are reset before the guide opens; saveDefaultConfig reads key "0" before it
            // is overwritten below, so it sees the version stored by the previous launch.
            saveDefaultConfig();
            openBootGuideOnce();
        } else if (!TextUtils.isEmpty(isFirstInstalledOpen) && isFirstInstalledOpen.equals("false")) {
            //第n次启动
            isOpenCameraWhenExited = PrefCache.getString(context, "cmr_open_camera_when_enter");
            if (TextUtils.isEmpty(isOpenCameraWhenExited) || !isOpenCameraWhenExited.equals("1")) {
                //进入首页
                HashMap<String, Object> params = new HashMap<>();
                params.put("play_boot_anim", true);
                // Same home and camera choice as BootGuidePageSite.enterWithFadeAnimation, but
                // opened without a crossfade.
                PageRouter.openSite(context, true, HomeSite.class, params,0);
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("cmr_open_camera_when_enter", true);
                PageRouter.openSite(context, true, CameraSiteFlagged.class, params,0);
              }
        }


        // Runs after every branch, so key "0" always ends up holding the version code of the
        // current launch.
        PrefCache.putString(context, "0", ApiConfig.getVersionCode(context));
        PrefCache.save(context);

    }

    private void openBootGuideOnce() {
        HashMap<String, Object> params = new HashMap<>();
        // Passed as the string "true", not a Boolean, so whatever reads this parameter must
        // compare strings.
        params.put("is_just_to_see_boot_guide_page", "true");
      PageRouter.openSite(context, true, BootGuidePageSite.class, params,0);
    }

    private void saveFirstRunConfig() {

        // First-run defaults are written and saved before the guide page is opened.
        PrefCache.putString(context, "cmr_watermark", String.valueOf(7));
        PrefCache.putString(context, "cmr_img_quality", String.valueOf(0));
        //set user mode
        PrefCache.putString(context, "app_user_mode", "male");
        PrefCache.putString(context, "is_detected_user", String.valueOf(0));
        PrefCache.putString(context, "protocol_tip_dialog", String.valueOf(0));
        PrefCache.save(context);
    }

    private void saveDefaultConfig() {
        PrefCache.putString(context, "cmr_img_quality", "0");
        // reset the filter when the stored version code is missing or below 26
        if (PrefCache.isAbsent(context, "0") || PrefCache.getInt(context, "0") < 26) {
            // Example: a stored version of 25 resets the filter, while 26 or above keeps whatever
            // filter is already saved.
            PrefCache.putString(context, "camera_filter", "67927");
        }

        PrefCache.save(context);
    }
}
