/*
 * Builds one shared Retrofit service for the WeChat and Sina APIs and routes each request to the
 * right host by a request header. The constructor adds an OkHttp interceptor to the client, builds
 * Retrofit with the Sina base URL and a Gson converter, and stores the created ShareApiService in
 * a static field. getInstance creates the factory lazily under a class lock, and getApiService
 * returns that static field, so callers reach the service through getInstance first.
 */
package com.elnenor.sharelib.http;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    // 微信网络请求地址
    private static final String WX_BASE_URL = "https://api.weixin.qq.com/";
    // 新浪网络请求地址
    private static final String SINA_BASE_URL = "https://api.weibo.com/";
    // 单例
    private static RetrofitFactory sRetrofitFactory;
    // 网络请求接口对象
    private static ShareApiService sApiService;

    // 初始化
    private RetrofitFactory() {

        // 自定义拦截器
        Interceptor interceptor = new Interceptor() {
            // With a url_name header of sina or wechat, the URL keeps its path and query but takes
            // the scheme, host and port of that base URL; e.g. sns/userinfo built on the Sina base
            // goes out as the same path on the WeChat host.
            @NotNull
            @Override
            public Response intercept(@NotNull Chain chain) throws IOException {

                // 得到原始请求
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // 获取请求头部参数
                List<String> headerValues = request.headers("url_name");
                // Only the first url_name value counts; requests without the header are sent
                // unchanged.
                if (headerValues.size() > 0) {
                    String urlName = headerValues.get(0);
                    // 得到旧地址
                    HttpUrl oldUrl = request.url();
                    // 定义新地址
                    HttpUrl newUrl;

                    // 判断 url_name
                    if ("sina".equals(urlName)) {
                        newUrl = HttpUrl.parse(SINA_BASE_URL);
                    } else if ("wechat".equals(urlName)) {
                        newUrl = HttpUrl.parse(WX_BASE_URL);
                    } else {
                        // Any other header value falls back to the old URL, so the rebuild below
                        // leaves it as it was.
                        newUrl = oldUrl;
                    }

                    // 通过原先的和 Builder 获取最终的 url
                    HttpUrl finalUrl = oldUrl.newBuilder().scheme(newUrl.scheme()).host(newUrl.host()).port(newUrl.port()).build();
                    // 构建最终的 Request
                    return chain.proceed(builder.url(finalUrl).build());
                }

                return chain.proceed(request);
            }
        };

        // 构建 OkHttpClient 对象
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        // 构建 Retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // 设置 client
        retrofitBuilder.client(client);
        // 设置 url
        retrofitBuilder.baseUrl(SINA_BASE_URL);
        // 添加 Gson converter
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        // The base URL set here is Sina's, so calls tagged wechat reach the WeChat host only
        // through the interceptor's rewrite.
        Retrofit retrofit = retrofitBuilder.build();
        // 创建网络请求接口对象
        sApiService = retrofit.create(ShareApiService.class);
    }

    /**
     * 获取单例（双重校验锁）
     *
     * @return 单例对象
     */
    public static RetrofitFactory getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each building a client.
        if (sRetrofitFactory == null) {
            synchronized (RetrofitFactory.class) {
                if (sRetrofitFactory == null) {
                    sRetrofitFactory = new RetrofitFactory();
                }
            }
        }
        return sRetrofitFactory;
    }

    /**
     * 获取 ShareApiService 对象
     *
     * @return ShareApiService 对象
     */
    public ShareApiService getApiService() {
        // The field is set by the constructor, so it holds the service for any instance obtained
        // from getInstance.
        return sApiService;
    }
}
