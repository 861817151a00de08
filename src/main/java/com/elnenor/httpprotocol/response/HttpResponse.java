/*
 * Generic outer wrapper for server JSON responses, holding a business code, message, client action
 * code, version and a typed data payload. getDataFromJson parses a JSON string into it for a
 * payload type known only at runtime. The defaulting getters let callers tell fields missing from
 * the JSON apart from real values.
 */
package com.elnenor.httpprotocol.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * http 响应全局数据模型 (外层)
 *
 * @param <DATA> 内层数据模型
 */
public class HttpResponse<DATA> implements Serializable {

    private static final long serialVersionUID = -6359759776685658894L;

    /**
     * Sentinel for a code missing from the JSON; Gson keeps the initializer's value when "code" is
     * absent.
     */
    private final int NOT_VALUE = -10000;
    
    /**
     * 服务端返回的业务响应码
     */
    @SerializedName("code")
    private int code = NOT_VALUE;

    /**
     * 服务端返回的数据说明，可在app端提示用户
     */
    @SerializedName("message")
    private String message;

    /**
     * 服务端要求客户端执行操作的响应码
     */
    @SerializedName(value = "clientCode", alternate = {"client_code",})
    private int clientCode;

    /**
     * 服务器返回的json数据版本号
     */
    @SerializedName("ver")
    private String version;

    /**
     * 实际数据模型
     */
    @SerializedName("data")
    private DATA data;

    public static <T> HttpResponse<T> getDataFromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Builds the full generic type, so a type of User.class gives HttpResponse<User> and
            // the payload is parsed into that class rather than a map.
            TypeToken myType = TypeToken.getParameterized(HttpResponse.class, type);
            // A plain Gson instance is used, so no Exclude strategy or custom adapters apply here.
            Gson gson = new Gson();
            return gson.fromJson(json, myType.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getClientCode() {
        return clientCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * With no "code" in the JSON, getCode(200) returns 200, while getCode() returns -10000.
     */
    public int getCode(int defaultCode) {
        if (code == NOT_VALUE) {
            return defaultCode;
        }
        return code;
    }

    public DATA getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only null triggers the default; an empty message is returned as it is.
     */
    public String getMsg(String defaultMsg) {
        if (message == null) {
            return defaultMsg;
        }
        return message;
    }

    public String getVersion() {
        return version;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DATA data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("HttpResponse{").append("code=")
                .append(code).append(", message='")
                .append(message).append('\'').append(", clientCode=")
                .append(clientCode).append(", ver='")
                .append(version).append('\'').append(", data=")
                .append(data == null ? null : data.toString()).append('}')
                .toString();
    }
}
