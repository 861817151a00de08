package com.elnenor.sharelib.http;

import android.content.Context;

import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.utils.NetworkUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ShareApiServiceImpl {

    private static ShareApiService sApiService;

    /**
     * 获取 OauthInfo 对象
     *
     * @param call Call 对象
     * @return {@link OAuthInfo}
     */
    private static OAuthInfo executeGetData(Call<OAuthInfo> call) {
        if (call == null) {
            return null;
        }
        Response<OAuthInfo> response = null;
        try {
            // 执行同步网络请求
            response = call.execute();
        } catch (Exception e) {
            // Any failure leaves response null, so the caller receives null.
            e.printStackTrace();
        }

        return getResponseData(response);
    }

    /**
     * 获取网络请求接口协议对象
     *
     * @return ShareApiService 实例对象
     */
    private static ShareApiService getApiService() {
        if (sApiService == null) {
            synchronized (ShareApiServiceImpl.class) {
                if (sApiService == null) {
                    // Cached after the first call; RetrofitFactory builds the service once.
                    sApiService = RetrofitFactory.getInstance().getApiService();
                }
            }
        }
        return sApiService;
    }

    /**
     * 获取 OauthInfo
     *
     * @param response Response 对象
     * @return {@link OAuthInfo}
     */
    private static OAuthInfo getResponseData(Response<OAuthInfo> response) {
        // Non-2xx responses give null and their error body is dropped; a 2xx body may itself be
        // null.
        if (response != null && response.isSuccessful()) {
            return response.body();
        }
        return null;
    }

    /**
     * 获取新浪用户基本信息
     *
     * @param context 应用上下文对象
     * @param params  参数
     * @return OAuthInfo 对象（成功）或者 null（失败）
     */
    public static OAuthInfo getSinaOAuthInfo(Context context, Map<String, String> params) {
        // With no connection, null is returned and no request is made.
        if (NetworkUtils.isNetworkConnected(context)) {
            Call<OAuthInfo> call = getApiService().getSinaOAuthInfo(params);
            return executeGetData(call);
        }
        return null;
    }

    /**
     * 获取微信授权信息（openid 和 token）
     *
     * @param context 应用上下文对象
     * @param params  参数
     * @return OAuthInfo 对象（成功）或者 null（失败）
     */
    public static OAuthInfo getWechatOAuthInfo(Context context, Map<String, String> params) {
        if (NetworkUtils.isNetworkConnected(context)) {
            Call<OAuthInfo> call = getApiService().getWechatOAuthInfo(params);
            return executeGetData(call);
        }
        return null;
    }

    /**
     * 获取微信用户基本信息（含 UnionId）
     *
     * @param context 应用上下文对象
     * @param params  参数
     * @return OAuthInfo 对象（成功）或者 null（失败）
     */
    public static OAuthInfo getWechatUnionId(Context context, Map<String, String> params) {
        if (NetworkUtils.isNetworkConnected(context)) {
            Call<OAuthInfo> call = getApiService().getWechatUnionId(params);
            return executeGetData(call);
        }
        return null;
    }
}
