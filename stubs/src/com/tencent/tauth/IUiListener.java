// Stand-in for the QQ open SDK's result listener (not served).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);
    void onError(UiError e);
    void onCancel();
    void onWarning(int code);
}
