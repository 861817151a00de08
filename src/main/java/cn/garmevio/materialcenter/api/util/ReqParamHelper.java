/*
 * Turns a request's parameters into the single "req" value sent to the server. The value is a JSON
 * envelope of common header fields, a signature and the parameters, optionally preceded by a
 * come_from object. build assembles the envelope and Base64-encodes it for GET. buildGetUrl
 * appends that result to a URL as a query argument, and md5 supplies the hex digest behind
 * sign_code.
 */
package cn.garmevio.materialcenter.api.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.garmevio.materialcenter.api.DebugEnvironmentHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqParamHelper {
    public static Map<String, String> build(HttpMethod httpMethod, String appName, String version, int isEnc, Map<String, String> params) {
        return build(httpMethod, appName, version, isEnc, params, null, null, null);
    }

    public static Map<String, String> build(HttpMethod httpMethod, String appName, String version, int isEnc, Map<String, String> params, String comeFromAppName, String comeFromAppVersion, String comeFromProjectName) {
        Map<String, String> map = new HashMap<>();

        // The parameters are serialized only once, and that same text is both signed and embedded.
        // Key order from a HashMap is not fixed, so re-serializing instead would let the signature
        // and the sent text disagree.
        JSONObject paramObject = new JSONObject(params);
        String paramObjJsonStr = paramObject.toString();

        map.put("version", version);
        map.put("os_type", "android");
        map.put("ctime", System.currentTimeMillis() + "");
        map.put("app_name", appName);
        // MD5 of "poco_" + params + "_app" gives 32 hex characters. substring(5, 24) then keeps
        // the 19 characters at indexes 5 through 23.
        String signCode = md5("poco_" + paramObjJsonStr + "_app");
        signCode = signCode.substring(5, signCode.length() - 8);
        map.put("sign_code", signCode);
        map.put("is_enc", isEnc + "");

        JSONObject headerObject = new JSONObject(map);
        String headerJsonStr = headerObject.toString();

        // Cuts the closing brace off the header JSON so "param" can be appended as raw text; for
        // example {"a":"1"} becomes {"a":"1", "param":{...}}. This depends on toString ending with
        // "}".
        headerJsonStr = headerJsonStr.substring(0, headerJsonStr.length() - 1);
        headerJsonStr += ", \"param\":" + paramObjJsonStr + "}";

        // come_from is added only when all three values are non-empty. It is spliced in as the
        // first key by replacing the leading brace.
        if (!TextUtils.isEmpty(comeFromAppName) && !TextUtils.isEmpty(comeFromAppVersion) && !TextUtils.isEmpty(comeFromProjectName)) {
            JSONObject comeFromObject = new JSONObject();
            try {
                comeFromObject.put("app_name", comeFromAppName);
                comeFromObject.put("version", comeFromAppVersion);
                comeFromObject.put("project_name", comeFromProjectName);
                headerJsonStr = "{\"come_from\":" + comeFromObject.toString() + "," + headerJsonStr.substring(1, headerJsonStr.length());
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        if (DebugEnvironmentHelper.isDebug()) {
            Log.d("ReqParamHelper", headerJsonStr);
        }
        String req = null;
        // Only GET is Base64-encoded, and NO_WRAP keeps it on one line for the URL. POST sends the
        // JSON text as it is. getBytes uses the default charset.
        if (HttpMethod.GET == httpMethod) {
            req = new String(Base64.encode(headerJsonStr.getBytes(), Base64.NO_WRAP));//base64编码
        } else {
            req = headerJsonStr;
        }

        // The header map is reused for the result, so it is cleared and ends up holding only
        // "req".
        map.clear();;
        map.put("req", req);
        return map;
    }

    public static String buildGetUrl(String url, String appName, String version, int isEnc, Map<String, String> params) {
        return buildGetUrl(url, appName, version, isEnc, params, null, null, null);
    }

    public static String buildGetUrl(String url, String appName, String version, int isEnc, Map<String, String> params, String comeFromAppName, String comeFromAppVersion, String comeFromProjectName) {
        Map<String, String> map = build(HttpMethod.GET, appName, version, isEnc, params, comeFromAppName, comeFromAppVersion, comeFromProjectName);

        // Adds "?" when the URL has no query yet, otherwise "&" unless it already ends with one;
        // for example "a/b?x=1" becomes "a/b?x=1&req=...". Uri.encode escapes the '+', '/' and '='
        // that Base64 produces.
        if (!url.contains("?")) {
            url += "?";
        } else {
            if (!url.endsWith("&")) {
                url += "&";
            }
        }
        return url + "req=" + Uri.encode(map.get("req"));
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for( int i=0; i<messageDigest.length; i++ ) {
                // Pads single-digit bytes with a leading zero so every byte yields exactly two
                // characters; for example 0x0a gives "0a", not "a".
                if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
                    hexString.append("0");
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
        }
        return "";
    }

    public enum HttpMethod {GET, POST}
}
