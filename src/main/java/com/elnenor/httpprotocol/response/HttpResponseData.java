/*
 * Gson model for a response envelope whose fields may arrive under several key names, such as
 * ret_code or code, and ret_data, data or result. It implements IHttpResponseData, reuses its
 * NOT_VALUE sentinel, and carries a cache flag that callers can set.
 */
package com.elnenor.httpprotocol.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HttpResponseData<RET_DATA> implements IHttpResponseData<RET_DATA>, Serializable {
    private static final long serialVersionUID = -8290622494968049476L;
    /**
     * NOT_VALUE comes from IHttpResponseData; it stays when neither ret_code nor code is present.
     */
    @SerializedName(value = "ret_code", alternate = {"code" ,})
    private int code = NOT_VALUE;
    @SerializedName(value = "ret_msg", alternate = {"message", "msg", "error"})
    private String msg;
    @SerializedName(value = "ret_notice")
    private String notice;
    @SerializedName(value = "ret_data", alternate = {"data", "result"})
    private RET_DATA data;
    /**
     * The flag is read from the JSON key cache and can also be set through setCache.
     */
    @SerializedName("cache")
    private boolean cache;

    @Override
    public int getCode() {
        return code;
    }

    public int getCode(int defaultCode) {
        if (code == NOT_VALUE) {
            return defaultCode;
        }
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNotice() {
        return notice;
    }

    @Override
    public RET_DATA getData() {
        return data;
    }

    @Override
    public boolean isCache() {
        return cache;
    }

    /**
     * 返回的数据中既没有code也没有message
     */
    public boolean isNoCodeAndMessage() {
        // True only when the code is the sentinel and msg is null or empty; a code of 0 counts as
        // present.
        return code == NOT_VALUE && TextUtils.isEmpty(msg);
    }

    @Override
    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(RET_DATA data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public String toString() {
        return "HttpResponseData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", notice='" + notice + '\'' +
                ", data=" + data +
                ", cache=" + cache +
                '}';
    }

    /**
     * Null-tolerant accessor: a null wrapper gives null rather than throwing.
     */
    public static <T> T getData(HttpResponseData<T> responseData) {
        return responseData != null ? responseData.getData() : null;
    }
}
