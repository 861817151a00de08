// Stand-in for the TikTok/Douyin open SDK (not served).
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    boolean isAppSupportShare();
    boolean share(Share.Request request);
    boolean handleIntent(Intent intent, TikTokApiEventHandler handler);
}
