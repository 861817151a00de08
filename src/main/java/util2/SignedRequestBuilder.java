/*
 * Wraps request parameters in a signed JSON envelope, Base64-encodes it into a req query parameter
 * and sends it as a GET through HttpClient.fetch. buildSignedRequest drives the flow:
 * buildSignedParams builds the envelope text, then sendRequest forms the URL, applies the timeout
 * and returns the response body or null.
 */
package util2;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名请求参数构造器
 */
public class SignedRequestBuilder {

    /**
     * Returns the envelope as JSON text, or null if a JSONException occurs while filling it. A
     * null params object is replaced by an empty one, so a signature is computed even then.
     */
    public static String buildSignedParams(
        JSONObject params, String appName, String version, String imei, boolean isEnc
    ) {
        JSONObject finalParams = null;
        try {
            if (params == null) {
                params = new JSONObject();
            }
            // 计算签名
            String md5 = FileUtil.digest("MD5", "SIGN_PREFIX_PLACEHOLDER" + params.toString() + "SIGN_SUFFIX_PLACEHOLDER");
            // This drops the first 5 and last 8 characters of the digest, so a 32-character hex
            // digest leaves 19.
            String sign = md5.substring(5, md5.length() - 8);
            // 构造数据
            finalParams = new JSONObject();
            finalParams.put("os_type", "android");
            finalParams.put("app_name", appName);
            finalParams.put("version", version);
            // imei and oaid are added only when non-empty, so the envelope may lack either key.
            if (!TextUtils.isEmpty(imei)) {
                finalParams.put("imei", imei);
            }
            String oaid = FileUtil.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                finalParams.put("oaid", oaid);
            }
            // ctime is the current epoch time in milliseconds.
            finalParams.put("ctime", System.currentTimeMillis());
            finalParams.put("is_enc", isEnc ? 1 : 0);
            finalParams.put("sign_code", sign);
            finalParams.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sign = null;
        if (finalParams != null) {
            sign = finalParams.toString();
        }
        return sign;
    }

    /**
     * 构建签名请求并返回结果具体数据(同步方法)<br>
     * 返回null时认为请求失败
     * 
     * @param host 请求地址
     * @param appVersion 应用版本
     * @param appName APP名称
     * @param encryption is_enc标记
     * @param imei IMEI
     * @param params 请求参数
     * @param headerPropsArr 请求头数据
     * @param timeout 超时(毫秒)
     * @return byte[]
     */
    public static byte[] buildSignedRequest(
        String host, String appVersion, String appName, boolean encryption,
        String imei, JSONObject params, HashMap<String, String> headerPropsArr,
        int timeout
    ) {
        // The call is synchronous, because fetch blocks on the network until the reply or a
        // timeout.
        String bodyContent = buildSignedParams(params, appName, appVersion, imei, encryption);
        return sendRequest(host, bodyContent, headerPropsArr, timeout);
    }

    /**
     * 发送请求并返回数据(同步方法)
     *
     * @param host 请求地址
     * @param content 请求数据
     * @param timeout 链接超时(毫秒)
     * @return byte[]
     */
    private static byte[] sendRequest(
        String host, String content, HashMap<String, String> headerPropsArr,
        int timeout
    ) {
        // base64编码
        StringBuilder url = new StringBuilder(256);
        url.append(host);
        if (host.contains("?")) {
            url.append('&');
        } else {
            url.append('?');
        }
        url.append("req=");
        // URL_SAFE swaps + and / for - and _, and NO_WRAP omits line breaks, so the encoded
        // envelope fits in a single query value.
        url.append(new String(Base64.encode(content.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
        // 创建http请求对象
        HttpClient client = new HttpClient();
        // 自定义timeout
        if (timeout > 0) {
            client.connectTimeout = timeout;
            client.readTimeout = timeout;
        }
        // client请求
        HttpClient.Response2 res = client.fetch(url.toString(), headerPropsArr);
        // The status code is not checked here. The body is null for a failed request or any
        // non-200 reply, but a 200 turned into 500 by a short read still returns its partial
        // bytes.
        byte[] data = null;
        if (res != null) {
            data = res.body;
        }

        return data;
    }
}
