package com.elnenor.sharelib.http;

import com.elnenor.sharelib.info.OAuthInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * 分享和登陆网络请求接口
 */
public interface ShareApiService {

    /**
     * 获取微信用户 openid 和 token
     *
     * @param params 请求参数
     * @return 网络调用
     */
    @GET("sns/oauth2/access_token")
    @Headers("url_name:wechat")
    Call<OAuthInfo> getWechatOAuthInfo(@QueryMap Map<String, String> params);

    /**
     * 获取微信用户的个人信息
     *
     * @param params 请求参数
     * @return 网络调用
     */
    @GET("sns/userinfo")
    @Headers("url_name:wechat")
    Call<OAuthInfo> getWechatUnionId(@QueryMap Map<String, String> params);

    /**
     * 获取新浪用户的个人信息
     *
     * @param params 请求参数
     * @return 网络调用
     */
    @GET("2/users/show.json")
    @Headers("url_name:sina")
    Call<OAuthInfo> getSinaOAuthInfo(@QueryMap Map<String, String> params);
}
