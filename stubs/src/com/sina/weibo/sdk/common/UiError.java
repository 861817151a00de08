// Stand-in for the Weibo SDK (not served).
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int code, String message) { errorCode = code; errorMessage = message; }
}
