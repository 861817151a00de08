/*
 * Singleton engine behind Share: it maps a channel to a cached platform object, wires that
 * platform back to itself, and relays the platform's results to a single caller listener on the
 * handler's thread. register(Context) reads a key, secret and callback entry for each platform
 * from the app's manifest meta-data and stores them as PlatformInfo. send then gets a platform
 * built from that info through PlatformFactory, runs its checks, and hands the media over. The
 * platform last chosen by send or getPlatform is kept in platform, and the activity-result,
 * intent, share and account-status hooks forward to it.
 */
package com.elnenor.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.IPlatform;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.platform.PlatformFactory;
import com.elnenor.sharelib.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ShareImpl implements HelperCallback {
    private static final String TAG = "ShareImpl";
    private static volatile ShareImpl sInstance;
    private Context applicationContext;
    /**
     * This flag only controls the Log.i output in the listeners and tip methods.
     */
    private boolean debugEnable;
    private ExecutorService executorService;
    /**
     * Tied to the looper of the thread that constructs this singleton. Listener deliveries and
     * runOnUIThread post to it.
     */
    private Handler handler;
    /**
     * Set once manifest meta-data has been read, after which register(Context) does nothing.
     */
    private boolean init;
    private OAuthListener internalOAuthListener;
    private ShareListener internalShareListener;
    /**
     * The single caller listener. It is cleared after it receives one result, so it must be set
     * again before each send.
     */
    private ShareListener outerShareListener;
    /**
     * The platform most recently chosen by send or getPlatform, used by the forwarding hooks
     * below.
     */
    private IPlatform platform;
    /**
     * Initial capacity for both maps.
     */
    private int platformCount;
    private HashMap<Integer, PlatformInfo> platformInfoList;
    private HashMap<Integer, IPlatform> platformList;
    /**
     * Channel of the share in progress, reset to UNKNOWN as soon as a result arrives.
     */
    private Channel shareChannel = Channel.UNKNOWN;

    private ShareImpl() {
        // For example, three Platform values give 2, while a single value gives 0, which is raised
        // to 1.
        int length = Platform.values().length - 1;
        this.platformCount = length;
        if (length == 0) {
            length = 1;
        }
        this.platformCount = length;
        this.handler = new Handler(Looper.myLooper());
        // A fixed pool of two threads with an unbounded queue; execute submits into it.
        this.executorService = new ThreadPoolExecutor(2, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        // OAuth results are only logged and are never passed on to the caller.
        this.internalOAuthListener = new OAuthListener() {
            public void onFail(Channel channel, ErrorInfo errorInfo) {
                if (ShareImpl.this.debugEnable) {
                    Log.i(ShareImpl.TAG, "not implement onFail: channel=" + channel.getName());
                }
            }

            public void onSuccess(Channel channel, OAuthInfo oAuthInfo) {
                if (ShareImpl.this.debugEnable) {
                    Log.i(ShareImpl.TAG, "not implement onSuccess: channel=" + channel.getName());
                }
            }
        };
        this.internalShareListener = new ShareListener() {
            public void onFail(final Channel channel, final ErrorInfo errorInfo) {
                if (ShareImpl.this.debugEnable) {
                    Log.i(ShareImpl.TAG, "onFail: channel=" + channel.getName() + ", error=" + errorInfo.toString());
                }
                // Delivery is posted, so the caller's listener runs on the handler's thread and is
                // dropped after that one call.
                ShareImpl.this.handler.post(new Runnable() {
                    public void run() {
                        if (ShareImpl.this.outerShareListener != null) {
                            ShareImpl.this.outerShareListener.onFail(channel, errorInfo);
                            ShareImpl.this.outerShareListener = null;
                        }
                    }
                });
                // This reset runs at once, before the posted delivery does.
                ShareImpl.this.shareChannel = Channel.UNKNOWN;
            }

            public void onSuccess(final Channel channel, final ResultInfo resultInfo) {
                if (ShareImpl.this.debugEnable) {
                    Log.i(ShareImpl.TAG, "onSuccess: channel=" + channel.getName() + ", result=" + resultInfo.toString());
                }
                ShareImpl.this.handler.post(new Runnable() {
                    public void run() {
                        if (ShareImpl.this.outerShareListener != null) {
                            ShareImpl.this.outerShareListener.onSuccess(channel, resultInfo);
                            ShareImpl.this.outerShareListener = null;
                        }
                    }
                });
                ShareImpl.this.shareChannel = Channel.UNKNOWN;
            }
        };
        sInstance = this;
    }

    public static ShareImpl getInstance() {
        if (sInstance == null) {
            synchronized (ShareImpl.class) {
                if (sInstance == null) {
                    sInstance = new ShareImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public synchronized ShareImpl addShareListener(ShareListener shareListener) {
        this.outerShareListener = shareListener;
        return sInstance;
    }

    /**
     * Does nothing until a platform has been chosen.
     */
    public void checkAccountStatus(Activity activity, Runnable enable, Runnable disable) {
        IPlatform iPlatform = this.platform;
        if (iPlatform != null) {
            iPlatform.checkAccountStatus(activity, enable, disable);
        }
    }

    /**
     * shutdownNow attempts to stop running tasks and drops the queued ones, and execute is a no-op
     * afterwards. Clearing sInstance makes the next getInstance build a new engine.
     */
    public synchronized void destroy() {
        if (this.executorService != null) {
            this.executorService.shutdownNow();
            this.executorService = null;
        }
        if (this.platformList != null) {
            for (Map.Entry<Integer, IPlatform> entry : this.platformList.entrySet()) {
                IPlatform iPlatform = entry.getValue();
                // platform is overwritten on each pass of this loop and is cleared after it.
                this.platform = iPlatform;
                if (iPlatform != null) {
                    iPlatform.destroy();
                }
            }
            this.platformList = null;
        }
        this.platform = null;
        this.applicationContext = null;
        sInstance = null;
    }

    public void execute(Runnable runnable) {
        if (this.executorService != null && runnable != null) {
            this.executorService.submit(runnable);
        }
    }

    public Context getAppContext() {
        return this.applicationContext;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Unlike getPlatformInInternal, this also makes the result the current platform used by the
     * forwarding hooks.
     */
    public synchronized IPlatform getPlatform(Channel channel) {
        IPlatform platformInInternal;
        platformInInternal = getPlatformInInternal(channel);
        this.platform = platformInInternal;
        return platformInInternal;
    }

    /**
     * Returns the cached platform for the channel's Platform id, or builds one with
     * PlatformFactory.create2 from the registered info and caches it. Returns null for channels
     * that map to UNKNOWN or when create2 yields null, and nothing is cached in those cases.
     */
    public synchronized IPlatform getPlatformInInternal(Channel channel) {
        Platform platform = PlatformFactory.getPlatform(channel);
        if (platform == Platform.UNKNOWN) {
            return null;
        }
        IPlatform iPlatform = null;
        if (this.platformList != null) {
            iPlatform = this.platformList.get(Integer.valueOf(platform.getId()));
        }
        if (iPlatform == null) {
            iPlatform = PlatformFactory.create2(platform, this.platformInfoList);
        }
        if (iPlatform != null) {
            if (this.platformList == null) {
                this.platformList = new HashMap<>(this.platformCount);
            }
            // Keeps the first instance cached for an id.
            if (!this.platformList.containsKey(Integer.valueOf(platform.getId()))) {
                this.platformList.put(Integer.valueOf(platform.getId()), iPlatform);
            }
        }
        return iPlatform;
    }

    public void handleIntent(Intent intent, Object obj) {
        IPlatform iPlatform = this.platform;
        if (iPlatform != null) {
            iPlatform.handleIntent(intent, obj);
        }
    }

    /**
     * Uses shareChannel, which holds the channel of the last send that passed its checks, until a
     * result resets it.
     */
    public Object handleShare(Activity activity, MediaObj mediaObj) {
        IPlatform iPlatform = this.platform;
        if (iPlatform != null) {
            return iPlatform.handleShare(activity, this.shareChannel, mediaObj);
        }
        return null;
    }

    public void hideMsgTip(Channel channel) {
        if (this.debugEnable) {
            Log.i(TAG, "hideMsgTip: channel=" + channel.getName());
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        IPlatform iPlatform = this.platform;
        if (iPlatform != null) {
            iPlatform.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Routes a platform result by its type: a ResultInfo succeeds and an ErrorInfo fails. Any
     * other object, or a null argument, is ignored. Both branches report shareChannel, which the
     * listener then resets.
     */
    public void onRequestResponse(Platform platform, Object obj) {
        if (platform != null && obj != null) {
            if (obj instanceof ResultInfo) {
                this.internalShareListener.onSuccess(this.shareChannel, (ResultInfo) obj);
            } else if (obj instanceof ErrorInfo) {
                if (this.debugEnable) {
                    Log.i(TAG, "onRequestResponse: info.hashCode=" + obj.hashCode());
                }
                this.internalShareListener.onFail(this.shareChannel, (ErrorInfo) obj);
            }
        }
    }

    /**
     * init is set only when meta-data is found, so a context whose meta-data cannot be read can be
     * tried again later.
     */
    public synchronized ShareImpl register(Context context) {
        if (!this.init) {
            if (context != null) {
                Context appContext = context.getApplicationContext();
                // Registers the network callback on every call that gets this far, including calls
                // that then find no meta-data.
                NetworkUtils.registerNetworkCallback(appContext);
                ApplicationInfo applicationInfo = null;
                try {
                    // Without GET_META_DATA, metaData is null.
                    applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                    BaseBundle baseBundle = applicationInfo.metaData;
                    for (Platform platform : Platform.values()) {
                        if (!(platform == null || platform == Platform.UNKNOWN)) {
                            PlatformInfo platformInfo = null;
                            try {
                                // Entry names are the platform's prefix followed by _APP_KEY,
                                // _APP_SECRET and _CALLBACK_URL.
                                StringBuilder appKeyName = new StringBuilder().append(platform.getPrefix());
                                appKeyName.append("_APP_KEY");
                                String appKey = baseBundle.getString(appKeyName.toString(), null);
                                StringBuilder appSecretName = new StringBuilder().append(platform.getPrefix());
                                appSecretName.append("_APP_SECRET");
                                String appSecret = baseBundle.getString(appSecretName.toString(), null);
                                StringBuilder callbackUrlName = new StringBuilder().append(platform.getPrefix());
                                callbackUrlName.append("_CALLBACK_URL");
                                String callbackUrl = baseBundle.getString(callbackUrlName.toString(), null);
                                // The key and secret have their first three characters dropped. A
                                // stored value shorter than three characters throws here, the
                                // exception is caught, and that platform is skipped.
                                if (appKey != null) {
                                    appKey = appKey.substring(3);
                                }
                                if (appSecret != null) {
                                    appSecret = appSecret.substring(3);
                                }
                                platformInfo = new PlatformInfo(platform, appKey, appSecret, callbackUrl);
                            } catch (Exception exception2) {
                                exception2.printStackTrace();
                            }
                            // Only info that passes checkInfo is registered.
                            if (platformInfo != null && platformInfo.checkInfo()) {
                                if (this.debugEnable) {
                                    Log.i(TAG, "register: " + platformInfo);
                                }
                                register(platformInfo);
                            }
                        }
                    }
                    this.init = true;
                }
            }
        }
        return sInstance;
    }

    /**
     * Posts with zero delay, so the runnable runs later on the handler's thread even when called
     * from that thread.
     */
    public void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public void runOnUIThread(Runnable runnable, long delayMillis) {
        if (this.handler != null && runnable != null) {
            this.handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Stores the info keyed by platform id, replacing any earlier entry. Returns null for null or
     * UNKNOWN info, and this instance otherwise.
     */
    public synchronized ShareImpl register(PlatformInfo platformInfo) {
        if (platformInfo == null) {
            return null;
        }
        if (platformInfo.getPlatformId() == Platform.UNKNOWN.getId()) {
            return null;
        }
        if (this.platformInfoList == null) {
            this.platformInfoList = new HashMap<>(this.platformCount);
        }
        if (this.platformInfoList.containsKey(Integer.valueOf(platformInfo.getPlatformId()))) {
            this.platformInfoList.remove(Integer.valueOf(platformInfo.getPlatformId()));
        }
        this.platformInfoList.put(Integer.valueOf(platformInfo.getPlatformId()), platformInfo);
        return sInstance;
    }

    /**
     * Checks run in order: the channel is supported, the media is non-null, a platform can be
     * built, its client is installed, and the media is valid. The first failure goes to the
     * caller's listener through internalShareListener, and nothing is sent.
     */
    public synchronized void send(Activity activity, Channel channel, MediaObj mediaObj) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        // The application context is taken once, from the first activity passed in, and every
        // platform is initialised with it.
        if (this.applicationContext == null) {
            this.applicationContext = activity.getApplicationContext();
            if (this.applicationContext == null) {
                throw new NullPointerException("context is null");
            }
        }
        if (PlatformFactory.getPlatform(channel) == Platform.UNKNOWN) {
            this.internalShareListener.onFail(channel, new ErrorInfo(ErrorCode.UNKNOWN_CHANNEL, "不支持的渠道"));
        } else if (mediaObj == null) {
            this.internalShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_MEDIA_OBJ_IS_NULL, "分享数据为空"));
        } else {
            this.platform = getPlatformInInternal(channel);
            if (this.platform == null) {
                this.internalShareListener.onFail(channel, new ErrorInfo(ErrorCode.PLATFORM_INFO_ERROR, "AppKey或AppSecret错误"));
            } else {
                // The callbacks are wired before init and before send, so the platform's results
                // reach this engine.
                this.platform.setHelperCallback(this);
                this.platform.init(this.applicationContext);
                this.platform.setOAuthListener(this.internalOAuthListener);
                this.platform.setShareListener(this.internalShareListener);
                if (!this.platform.isAppInstalled()) {
                    this.internalShareListener.onFail(channel, new ErrorInfo(ErrorCode.PLATFORM_CLIENT_NOT_INSTALLED, "未安装客户端"));
                } else {
                    ErrorInfo checkMediaObj = this.platform.checkMediaObj(channel, mediaObj);
                    if (checkMediaObj == null) {
                        // shareChannel is set only just before sending, so failures found earlier
                        // report the passed channel directly.
                        this.shareChannel = channel;
                        this.platform.send(activity, channel, mediaObj);
                    } else {
                        this.internalShareListener.onFail(channel, checkMediaObj);
                    }
                }
            }
        }
    }

    public synchronized ShareImpl setDebugEnable(boolean enable) {
        this.debugEnable = enable;
        return sInstance;
    }

    public void showMsgTip(Channel channel, String msg) {
        if (this.debugEnable) {
            Log.i(TAG, "showMsgTip: channel=" + channel.getName() + ", msg=" + msg);
        }
    }
}
