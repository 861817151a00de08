// Stand-in for the TikTok/Douyin open SDK (not served).
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq { }
