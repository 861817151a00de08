// Stand-in for the Weibo SDK (not served): Weibo is never installed here, so sign-in and share report that.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private boolean tried;
            public void registerApp(Context c, AuthInfo info) { }
            public void authorizeClient(Activity a, WbAuthListener l) { if (l != null) l.onError(new UiError(-1, "Weibo is not installed")); }
            public void authorizeCallback(Activity a, int req, int res, Intent data) { }
            public void shareMessage(Activity a, WeiboMultiMessage m, boolean clientOnly) { tried = true; }
            public void doResultIntent(Intent intent, WbShareCallback cb) {
                if (tried && cb != null) { tried = false; cb.onError(new UiError(-1, "Weibo is not installed")); }
            }
        };
    }
}
