package com.elnenor.sharelib.info;

/** A finished share: a ResultCode, its message and an optional detail. */
public class ResultInfo {
    private final int code;
    private final String msg;
    private final String detail;

    public ResultInfo(int code, String msg) {
        this(code, msg, null);
    }

    public ResultInfo(int code, String msg, String detail) {
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getDetail() { return detail; }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg=" + msg + (detail != null ? ", detail=" + detail : "") + "}";
    }
}
