/*
 * Public facade over the ShareImpl singleton. Each method forwards to ShareImpl.getInstance(), and
 * the chainable methods return this facade's static instance. The register methods supply the
 * platform info that ShareImpl later uses to build a platform when send runs. destroy tears down
 * ShareImpl and drops the facade, so the next getInstance builds fresh instances of both.
 */
package com.elnenor.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.IPlatform;

public class Share {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile Share sInstance;

    private Share() {
        // Creating the facade also creates the ShareImpl singleton.
        ShareImpl.getInstance();
    }

    public static Share getInstance() {
        if (sInstance == null) {
            synchronized (Share.class) {
                if (sInstance == null) {
                    sInstance = new Share();
                }
            }
        }
        return sInstance;
    }

    public final synchronized Share addShareListener(ShareListener shareListener) {
        ShareImpl.getInstance().addShareListener(shareListener);
        // Returns the static instance rather than this, so the result is null once destroy has
        // run.
        return sInstance;
    }

    public final synchronized void destroy() {
        ShareImpl.getInstance().destroy();
        sInstance = null;
    }

    /**
     * Unwraps only one ContextWrapper level. A context wrapped twice, or one not tied to an
     * activity, yields null.
     */
    public final Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    public final synchronized IPlatform getPlatform(Channel channel) {
        return ShareImpl.getInstance().getPlatform(channel);
    }

    public final synchronized Share register(Context context) {
        ShareImpl.getInstance().register(context);
        return sInstance;
    }

    public final synchronized Share register(PlatformInfo platformInfo) {
        ShareImpl.getInstance().register(platformInfo);
        return sInstance;
    }

    public final synchronized void send(Activity activity, Channel channel, MediaObj mediaObj) {
        ShareImpl.getInstance().send(activity, channel, mediaObj);
    }

    public final synchronized void send(Context context, Channel channel, MediaObj mediaObj) {
        // If the context resolves to no activity, ShareImpl.send throws NullPointerException.
        send(getActivity(context), channel, mediaObj);
    }

    public final synchronized Share setDebugEnable(boolean debug) {
        ShareImpl.getInstance().setDebugEnable(debug);
        return sInstance;
    }

}
