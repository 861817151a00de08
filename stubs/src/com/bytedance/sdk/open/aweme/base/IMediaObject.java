// Stand-in for the TikTok/Douyin open SDK (not served).
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject { }
