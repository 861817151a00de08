/*
 * Wraps a request JSON in an envelope of version, platform, time, app name, signature, device id
 * and the request as param, then sends it. For GET, the envelope is Base64- and URL-encoded into a
 * req query parameter. For POST, it is URL-encoded into a req multipart field. Both senders return
 * the response body as a String, or null when there is no body.
 */
package com.elnenor.utils;

import android.util.Base64;
import android.util.Pair;

import com.elnenor.exception.MyApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import util2.FileUtil;
import util2.HttpClient;

/**
 * 构造json数据进行与服务器的交互
 */
public class ServerJsonUtil {

    public enum HttpMethod  {
        GET,
        POST
    }

    /**
     * buildRequest returns the full URL for GET, and it is passed straight to the client.
     */
    public static String get(String url, String version, String appName, JSONObject requestJson) {
        String json = buildRequest(HttpMethod.GET, url, version, appName, requestJson);

        HttpClient http = new HttpClient();
        HttpClient.Response2 res = http.get(json);
        if(res != null && res.body != null) return new String(res.body);
        return null;
    }

    public static String buildRequest(HttpMethod method, String url, String version, String appName, JSONObject param) {
        JSONObject json = new JSONObject();
        String strJson = null;

        try {
            JSONObject requestJson =  param != null ?  param : new JSONObject();
            // The signature key wraps the parameter JSON between a fixed prefix and suffix. A null
            // param is signed as the empty object {}.
            String keyStr = "poco" + "_" + requestJson.toString() + "_" + "app";
            String sign_code = "";

            String md5_16 = FileUtil.digest("MD5", keyStr);
            // Drops the first 5 and last 8 characters of the digest.
            sign_code = md5_16.substring(5, md5_16.length() - 8);

            String imei = MediaUtils2.getDeviceId(MyApplication.getInstance());

            json.put("version", version);
            json.put("os_type", "android");
            json.put("ctime", System.currentTimeMillis());
            json.put("app_name", appName);
            json.put("is_enc", 0);
            json.put("sign_code", sign_code);
            json.put("imei", imei);
            json.put("param", requestJson);//包体
            strJson = json.toString();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        if(HttpMethod.POST == method) {
            return strJson;
        }else {
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            list.add(new Pair<String,String>("req",strJson));
            return appendParams(url, list, true);
        }
    }

    /**
     * Adds "?" when the URL has no query, or "&" when it has one not ending in "&", then joins
     * pairs with "&". For example, "h/api" gives "h/api?req=…" and "h/api?x=1" gives
     * "h/api?x=1&req=…". When b is true, each value is Base64-encoded without line breaks and then
     * URL-encoded, so "+", "/" and "=" are escaped. An exception stops the loop and returns the
     * URL built so far.
     */
    private static String appendParams(String dest, ArrayList<Pair<String, String>> param, boolean b) {
        String url = dest;
        if (param != null) {
            Pair<String, String> pair;

            if (!dest.contains("?")) {
                url += "?";
            } else if (!dest.endsWith("&")) {
                url += "&";
            }

            try {
                for (int i = 0; i < param.size(); i++) {
                    pair = param.get(i);
                    if(i != 0) {
                        url += "&";
                    }
                    if (b) {
                        url += pair.first + "=" + URLEncoder.encode(new String(Base64.encode(pair.second.getBytes(), Base64.NO_WRAP)));
                    } else {
                        url += pair.first + "=" + pair.second;
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return url;//GET
    }

    /**
     * The envelope is URL-encoded but not Base64-encoded, and is posted as multipart to the plain
     * URL.
     */
    public static String post(String url, String version, String appName, JSONObject requestJson) {
        String strJson = buildRequest(HttpMethod.POST, url, version, appName, requestJson);

        HashMap<String, String> req = new HashMap<>();
        req.put("req", URLEncoder.encode(strJson));

        HttpClient http = new HttpClient();
        HttpClient.Response2 res = http.postMultipart(url, req, null);
        if(res != null && res.body != null) return new String(res.body);
        return null;
    }
}
