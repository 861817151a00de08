// Stand-in for the QQ open SDK's error (not served).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) { errorCode = code; errorMessage = message; errorDetail = detail; }
}
