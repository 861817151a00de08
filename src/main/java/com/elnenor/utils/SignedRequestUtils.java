/*
 * Sends a request whose JSON payload, built by `buildSignedPayload`, is Base64-encoded into a
 * `req` query parameter appended to the URL. The resulting URL is fetched through `HttpClient`
 * with the optional headers. The response body is returned, or null when there is no response.
 */
package com.elnenor.utils;

import android.util.Base64;

import java.util.HashMap;

import org.json.JSONObject;

import util2.FileUtil;
import util2.HttpClient;

/**
 * Signed request utils
 */
public class SignedRequestUtils {

    public static byte[] requestBytes(String url, String version, String name, boolean isEncrypt, String imeil, JSONObject jParam, HashMap<String, String> headerKV) {
        // A timeout of 0 leaves the client's own timeouts untouched.
        return requestBytesWithTimeout(url, version, name, isEncrypt, imeil, jParam, headerKV, 0);
    }

    public static byte[] requestBytesWithTimeout(String url, String version, String name, boolean isEncrypt, String imeil, JSONObject jParam, HashMap<String, String> headerKV, int timeoutMillis) {
        StringBuilder sb = new StringBuilder(256);

        sb.append(url);
        // Picks the separator from the URL: "u?a=1" becomes "u?a=1&req=…" and "u" becomes
        // "u?req=…".
        if (url.contains("?")) {
            sb.append('&');
        } else {
            sb.append('?');
        }
        sb.append("req=");

        String jDataStr = buildSignedPayload(version, name, isEncrypt, imeil, jParam);
        // The URL-safe alphabet avoids '+' and '/' in the query, and `NO_WRAP` keeps the text on
        // one line.
        String jDataBase64Str = new String(Base64.encode(jDataStr.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        sb.append(jDataBase64Str);
        // timeout
        HttpClient client = new HttpClient();
        if (timeoutMillis > 0) {
            client.connectTimeout = timeoutMillis;
            client.readTimeout = timeoutMillis;
        }
        HttpClient.Response2 response = client.fetch(sb.toString(), headerKV);
        return (response != null) ? response.body : null;
    }

    /**
     * The sign code is a digest of the parameter JSON wrapped in a fixed prefix and suffix,
     * keeping the characters from index 5 up to 8 before the end. For a 32-character digest that
     * is indices 5 to 23, which is 19 characters. Only the param object feeds the sign code. A
     * null `jParam` is replaced by an empty object before hashing. If anything throws, the fields
     * added so far are still returned.
     */
    public static String buildSignedPayload(String appVersionName, String appId, boolean isEncrypt,String imei,JSONObject jParam) {
        JSONObject jData = new JSONObject();
        try {
            if (jParam == null) {
                jParam = new JSONObject();
            }
            String md5 = FileUtil.digest("MD5", "poco_" + jParam.toString() + "_app");
            String code = md5.substring(5, md5.length() - 8);
            jData.put("version", appVersionName);
            jData.put("os_type", "android");
            jData.put("ctime", System.currentTimeMillis());
            jData.put("app_name", appId);
            if (isEncrypt) {
                jData.put("is_enc", 1);
            } else {
                jData.put("is_enc", 0);
            }
            if(imei != null){
                jData.put("imei", imei);
            }
            if (FileUtil.getOaid() != null) {
                jData.put("oaid", FileUtil.getOaid());
            }
            jData.put("sign_code", code);
            jData.put("param", jParam);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jData.toString();
    }


}
