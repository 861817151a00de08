// Stand-in for the TikTok/Douyin open SDK (not served): the app is never installed here, so nothing can be shared.
package com.bytedance.sdk.open.aweme;

import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokOpenApiFactory {
    public static boolean init(TikTokOpenConfig config) { return config != null; }

    public static TiktokOpenApi create(Context context, int type) {
        return new TiktokOpenApi() {
            public boolean isAppSupportShare() { return false; }
            public boolean share(Share.Request request) { return false; }
            public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) { return false; }
        };
    }
}
