// Stand-in for the Weibo SDK (not served).
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();
    void onError(UiError e);
    void onCancel();
}
