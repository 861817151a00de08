// Stand-in for the TikTok/Douyin open SDK (not served).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {
    public static class Request extends BaseReq {
        public String mHashTag;
        public String callerLocalEntry;
        public TikTokMediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        public int errorCode;

        @Override
        public int getType() { return 4; }
    }
}
