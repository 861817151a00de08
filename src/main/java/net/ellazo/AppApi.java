/*
 * Static calls to the app's server endpoints, with address, API version and app id taken from
 * ApiConfig. submitFeedback and fetchAdConfig block on the calling thread. submitFeedbackAsync and
 * checkAppUpdate run their request on the ThreadPoolManager pool and post the outcome to the
 * supplied Handler. updateChecked records that an update check has decoded successfully.
 */
package net.ellazo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.config.ChannelConfig;
import app.theme.UnlockResponse;

import com.elnenor.home.resource.UpdateAppInfo;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApi {
    public static boolean updateChecked = false;

    public static ApiResult submitFeedback(Context context, String email, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            // contact is only added when an email is given; content is always added, even when
            // empty.
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("contact", email);
            }
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiConfig apiConfig = ApiConfig.getInstance(context);
        // Synchronous; the return is null whenever ApiResult.parse rejects the reply.
        String resultStr = ServerJsonUtil.post(apiConfig.getSuggestUrl(), apiConfig.getApiVersion(),
                apiConfig.getAppId(), jsonObject);
        return ApiResult.parse(resultStr);
    }

    public static void submitFeedbackAsync(Context context, String email, String content, Handler handler, ApiCallback<ApiResult> callback) {
        // With a null context or handler nothing runs and the callback is never called; with a
        // null callback the feedback is still sent but the result is dropped.
        if (context != null && handler != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; the result, possibly null, is delivered on the
                    // handler's thread.
                    final ApiResult result = AppApi.submitFeedback(context, email, content);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });
                }
            };
            ThreadPoolManager.getInstance().execute(runnable);
        }
    }

    public static UnlockResponse fetchAdConfig(Context context) {
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        String resultStr = ServerJsonUtil.get(apiConfig.getAppConfigUrl(), apiConfig.getApiVersion(), apiConfig.getAppId(), null);
        return UnlockResponse.parse(context, resultStr);
    }

    public static void checkAppUpdate(Context context, Handler handler, ApiCallback<UpdateAppInfo> callback) {
        if (handler != null && callback != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ApiConfig apiConfig = ApiConfig.getInstance(context);
                    String updateStr = ServerJsonUtil.get(apiConfig.getUpdateAppUrl(), apiConfig.getApiVersion(), apiConfig.getAppId(), null);
                    // The callback fires only when the reply is non-empty and decodes, so an empty
                    // or undecodable reply produces no callback at all.
                    if (!TextUtils.isEmpty(updateStr)) {
                        final UpdateAppInfo info = UpdateAppInfo.decodeUpdateAppInfo(updateStr);
                        if (info != null) {
                            // Set on the pool thread before the result is posted.
                            updateChecked = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(info);
                                }
                            });
                        }
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(runnable);
        }
    }

    public static void reportChannel(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(ChannelConfig.getChannelLogoUrl())) {
                String channelLogoUrl = ChannelConfig.getChannelLogoUrl();
                // Keeps the text after the first underscore: "a_b_c" gives "b_c". With no
                // underscore, indexOf returns -1, so the whole string is kept.
                jsonObject.put("channel", channelLogoUrl.substring(channelLogoUrl.indexOf("_") + 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
