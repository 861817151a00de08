package com.elnenor.sharelib.info;

/** A failed share or sign-in: an ErrorCode, its message and an optional detail. */
public class ErrorInfo {
    private final int code;
    private final String msg;
    private final String detail;

    public ErrorInfo(int code, String msg) {
        this(code, msg, null);
    }

    public ErrorInfo(int code, String msg, String detail) {
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getDetail() { return detail; }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", msg=" + msg + (detail != null ? ", detail=" + detail : "") + "}";
    }
}
