/*
 * Parses a server JSON reply into code, message and the optional ret_code and ret_msg pair,
 * returning null for anything it does not accept.
 */
package net.ellazo;

import org.json.JSONObject;

/**
 * 接口返回数据
 */
public class ApiResult {
    /**
     * -1 marks a value that was not present in the reply.
     */
    public int code = -1;
    public String message;
    public int retCode = -1;
    public String retMsg;

    public static ApiResult parse(String resultStr) {
        try {
            if (resultStr != null) {
                JSONObject jsonObject = new JSONObject(resultStr);
                // Only codes 200 and 205 yield a result. Any other code gives null, as do null
                // input and malformed JSON. A missing code or message throws, is caught, and also
                // gives null.
                if (jsonObject.getInt("code") == 200) {
                    ApiResult apiResult = new ApiResult();
                    apiResult.code = jsonObject.getInt("code");
                    apiResult.message = jsonObject.getString("message");
                    // Example: {"code":200,"message":"ok","data":{"ret_code":0}} gives retCode 0
                    // and leaves retMsg null.
                    if (jsonObject.has("data")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (jsonObject1.has("ret_code")) {
                            apiResult.retCode = jsonObject1.getInt("ret_code");
                        }
                        if (jsonObject1.has("ret_msg")) {
                            apiResult.retMsg = jsonObject1.getString("ret_msg");
                        }
                    }
                    return apiResult;
                } else if (jsonObject.getInt("code") == 205) {
                    ApiResult apiResult = new ApiResult();
                    apiResult.code = jsonObject.getInt("code");
                    apiResult.message = jsonObject.getString("message");
                    return apiResult;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
