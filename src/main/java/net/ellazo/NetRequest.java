/*
 * Runs a GET request on the ThreadPoolManager pool, parses the reply into NetData, and delivers
 * the outcome to a NetCallback on the thread that started the request. request is requestWithMode
 * for a single-object reply.
 */
package net.ellazo;

import android.os.Handler;

import com.elnenor.exception.MyApplication;
import com.elnenor.net.bean.NetData;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.ServerJsonUtil;
import com.elnenor.utils.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description:  请求
 */
public class NetRequest {

    public static void request(String url, HashMap<String, Object> map, Class clazz, NetCallback<NetData> callback) {
        requestWithMode(url, map, clazz, callback, false);
    }

    public static void requestWithMode(String url, HashMap<String, Object> map, Class clazz, NetCallback<NetData> callback, boolean isArray) {
        // new Handler() binds to the calling thread's Looper, so requestWithMode must be called on
        // a thread that has one; every callback is posted there.
        Handler handler = new Handler();
        Runnable runnable = () -> doRequest(handler, callback, map, url, isArray, clazz);
        ThreadPoolManager.getInstance().execute(runnable);
    }

    private static void doRequest(Handler handler, NetCallback callback, HashMap map, String url, boolean isArray, Class clazz) {
        // When access is not allowed, no request is made and only networkInvalid is delivered.
        if (!AccessChecker.isAllowed(MyApplication.getInstance())) {
            handler.post(callback::networkInvalid);
            return;
        }
        // The map's entries become the JSON object passed to ServerJsonUtil.get.
        JSONObject jsonObject = new JSONObject(map);
        String jsonData = ServerJsonUtil.get(url,
                ApiConfig.getInstance(MyApplication.getInstance()).getApiVersion(),
                ApiConfig.getInstance(MyApplication.getInstance()).getAppId(), jsonObject);
        NetData netData;
        try {
            // isArray chooses whether clazz describes the elements of an array or a single object.
            if (isArray) {
                netData = NetData.fromJsonArray(jsonData, clazz, NetData.class);
            } else {
                netData = NetData.fromJsonObject(jsonData, clazz, NetData.class);
            }
            NetResponseHelper.dispatchData(netData, callback, handler);
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(callback::onNoData);
        }
    }


}
