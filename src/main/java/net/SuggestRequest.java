/*
 * Posts the feedback as multipart form fields on a new thread, parses the JSON reply into
 * ResponseInfo and hands it to the callback through the handler.
 */
package net;

import android.content.Context;
import android.os.Handler;

import com.elnenor.utils.ApiConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import util2.HttpClient;

/**
 * Sends a feedback text to the app server's suggest address and hands the answer
 * ({code, message}) to the callback on the given handler.
 */
public class SuggestRequest {

    public static void send(Context context, String contact, String content, Handler handler, ResponseCallback<ResponseInfo> callback) {
        ApiConfig config = ApiConfig.getInstance(context);
        HashMap<String, String> props = new HashMap<>();
        props.put("content", content);
        props.put("appname", config.getAppId());
        props.put("client_ver", config.getApiVersionForRequest(context));
        // contact is optional and left out when null; content, app id and client version are
        // always in the form.
        if (contact != null) props.put("contact", contact);
        new Thread(() -> {
            ResponseInfo info = null;
            try {
                HttpClient.Response2 response = new HttpClient().postMultipart(config.getSuggestUrl(), props, null);
                // No response or no body leaves info null, which the callback gets as failure. A
                // missing code reads as -1 and a missing message as an empty string.
                if (response != null && response.body != null) {
                    JSONObject json = new JSONObject(new String(response.body, StandardCharsets.UTF_8));
                    info = new ResponseInfo();
                    info.code = json.optInt("code", -1);
                    info.message = json.optString("message");
                }
            } catch (Exception e) {
                // Network and parse errors are only logged; the callback still runs, with null.
                e.printStackTrace();
            }
            // A final copy, so the lambda can capture it.
            ResponseInfo result = info;
            handler.post(() -> callback.onResponse(result));
        }).start();
    }
}
