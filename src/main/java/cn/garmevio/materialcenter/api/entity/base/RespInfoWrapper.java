/*
 * Parses a server reply in JSON into a holder for the shared fields code, clientCode, message,
 * data and ver. Callers can then check the common status before decoding the endpoint-specific
 * payload kept in data. Setters let other code build or adjust a wrapper by hand.
 */
package cn.garmevio.materialcenter.api.entity.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应信息包装器
 * 主要是为了统一公用信息
 */
public class RespInfoWrapper {
    private int code;
    private int clientCode;
    private String message;
    private String data;
    private String ver;

    /**
     * Returns null for null or empty text, or when the text is not a JSON object. A key that is
     * absent leaves its field at the default, 0 or null. If a key is present but has the wrong
     * type, for example "code":"abc", the exception is swallowed after the wrapper was created, so
     * a partly filled wrapper comes back instead of null.
     */
    public static RespInfoWrapper convert(String jsonStr) {
        RespInfoWrapper respInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                respInfo = new RespInfoWrapper();
                if (root.has("code")) {
                    respInfo.code = root.getInt("code");
                }
                if (root.has("message")) {
                    respInfo.message = root.getString("message");
                }
                if (root.has("data")) {
                    // With Android's org.json, getString coerces a nested object or array to its
                    // JSON text, so the payload survives as a string that can be parsed later into
                    // the specific entity.
                    respInfo.data = root.getString("data");
                }
                if (root.has("clientCode")) {
                    respInfo.clientCode = root.getInt("clientCode");
                }
                if (root.has("ver")) {
                    respInfo.ver = root.getString("ver");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return respInfo;
    }

    public int getClientCode() {
        return clientCode;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getVer() {
        return ver;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
