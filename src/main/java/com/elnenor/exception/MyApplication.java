/*
 * Application class that records whether the user agreed to the terms, hooks up the event bridge
 * and resource paths, and then runs the full startup chain only in the main process. onCreate sets
 * FileUtil's agreement flag first because initEventBridge, initCrashReport and initDebugSettings
 * all read it. Many steps catch their own failures, and the main-process chain sits inside one
 * more catch, so a failure is printed instead of ending launch.
 */
package com.elnenor.exception;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import ad.BaseDeviceInfo;
import ad.CalleLiaLoader;

import bridge.EventBridge;

import app.cache2.PrefCache;

import cn.garmevio.framework.TempFileManager;
import cn.garmevio.pgles.PGLNativeIpl;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.framework.AppContextHolder;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.mancamera2017.CameraConfig;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.sharelib.Share;
import com.elnenor.tracker.PocoFaceTracker;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.StoragePaths;
import com.tencent.bugly.crashreport.CrashReport;

import app.config.AgreementStorage;
import app.config.AppInfo;
import app.config.ChannelConfig;
import app.config.SpNames;

import app.crash.CrashHandler;
import crash.CrashPathUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import media.MediaPermissions;

import access.PermissionChecker;

import app.prefs.SharedPrefsStorage;

import storage.cache.CacheDirectory;

import util2.BitmapLoader;
import util2.FileUtil;

import app.welcome.WelcomeLogo;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate and null before then, so getContext throws and getInstance returns null
     * if either is called earlier.
     */
    protected static MyApplication instance;

    /**
     * Lets callers run ResPathConfig.init after onCreate, which skips it while media permissions
     * are missing.
     */
    public static void initResources(Context context) {
        ResPathConfig.init(context.getApplicationContext());
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private void enableStrictMode() {
        // The builder sets no detections, so the installed VM policy turns on no checks. Any
        // failure is sent to the crash reporter as a caught exception and printed.
        try {
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
                    .build();
            StrictMode.setVmPolicy(policy);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    private void initThirdPartyLibs() {
        CacheDirectory.setCachePath(StoragePaths.getAppRootPath());
    }

    private void initCrashReport() {
        // The agreement flag is read once here, so nothing is set up for crash reporting unless
        // the user had already agreed when this ran.
        if (FileUtil.isAgreementAccepted()) {
            try {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
                strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                    @Override
                    public synchronized Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                        try {
                            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                            String path = CrashPathUtil.getPath(MyApplication.this);
                            map.put("path", path);
                            return map;
                        } catch (Throwable e) {

                        }
                        return null;
                    }
                });
                String appChannel = WelcomeLogo.getChannelTag();
                if (appChannel != null) {
                    strategy.setAppChannel(appChannel);
                }

                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void initNativeModules() {
        // config stays null if the constructor throws, and every later use checks for that.
        CameraConfig config = null;
        try {
            config = new CameraConfig(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (config != null) {
            try {
                config.init();
                config.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 未记录过最大纹理尺寸时，通过GL查询并保存
        if (config == null || config.getMaxTextureSize() <= 0) {
            try {
                // Copied into a final local because the anonymous Runnable can capture only
                // effectively final variables, and config is reassigned above.
                final CameraConfig finalConfig = config;
                GlUtil.initGLMaxTextureSize(new Runnable() {
                    @Override
                    public void run() {
                        String gl10 = GlUtil.getGlRenderer();
                        int maxTextureSize = GlUtil.getMaxTextureSize();
                        if (finalConfig != null) {
                            finalConfig.saveGlInfo(gl10, maxTextureSize);
                        }
                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Catches only Exception, so an Error thrown here reaches initMainProcess's catch and
        // skips every step after initNativeModules. The face tracker below catches Throwable
        // instead.
        try {
            PGLNativeIpl.PGLNativeInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PocoFaceTracker.getInstance().initTracker(this, 5);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initDebugSettings() {
        if (FileUtil.isAgreementAccepted()) {
            TempFileManager.initRootDir(StoragePaths.tempFolder, true);
        }
    }

    private void initAppConfig() {
        // The anonymous BaseDeviceInfo looks up the secret and the ads list host again on each
        // call.
        boolean isDebug = ApiConfig.isTestServer;
        try {
            new CalleLiaLoader(this, new BaseDeviceInfo(this, isDebug) {
                @Override
                public String getSecret() {
                    return AppInfo.getInstance(null).getSecret();
                }

                @Override
                public String getHost(Context context) {
                    return ApiConfig.getInstance(context).getAdsListUrl();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initMainProcess() {
        String pn = FileUtil.getProcessName(this);
        // 仅在主进程中完成全部初始化
        if (null != pn && pn.equals(this.getPackageName())) {
            try {
                BitmapLoader.scale = 0.1f;

                // Order matters: initServices sets the pref store names before any later step
                // runs. A throw from any step that has no catch of its own ends this block, so
                // every later step is skipped, including the CrashHandler install.
                initServices();

                initCrashReport();

                initThirdPartyLibs();

                initNativeModules();

                enableStrictMode();

                StatInitializer.init(this);

                initAppConfig();

                initDebugSettings();

                Share share = Share.getInstance();
                share.register(this);

                new CrashHandler().install(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            initDebugSettings();
        }
    }

    private static void initEventBridge() {
        if (FileUtil.isAgreementAccepted()) {
            try {
                // Reads the static instance, so onCreate must assign it first. The bridge's key is
                // passed on as the event name.
                EventBridge.init(instance, (key, value, extData) -> onEventCallback(key, value, extData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initServices() {
        ChannelConfig.load(this);
        SharedPrefsStorage.setPrefsName(SpNames.otherConfigSpName);
        PrefCache.setCacheName(SpNames.settingSpName);
    }

    private static void onEventCallback(String name, String id, String value) {
        // Only the first argument is used, and an empty or null name is stored as null.
        FileUtil.setEventName(TextUtils.isEmpty(name) ? null : name);
    }

    /**
     * Runs the bridge setup again, which is the only way EventBridge.init gets called once the
     * agreement flag turns true after onCreate.
     */
    public void initEvents() {
        initEventBridge();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.getInstance().init(this);

        // Both flags come from the same stored agreement, and limited mode is its inverse.
        FileUtil.setAgreementAccepted(AgreementStorage.isAgreed(this));
        FileUtil.setLimitedMode(!AgreementStorage.isAgreed(this));
        initEventBridge();

        if (PermissionChecker.hasPermissions(this, MediaPermissions.getPermissions())) {
            //初始化资源服务器地址
            ResPathConfig.init(this);
        }
        initMainProcess();
    }
}
