// Stand-in for the TikTok/Douyin open SDK (not served).
package com.bytedance.sdk.open.aweme;

public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) { this.clientKey = clientKey; }
}
