/*
 * Creates Retrofit service proxies for a base URL. All services share one OkHttpClient that is
 * built lazily, while a fresh Retrofit instance is made on every call. Bodies are converted only
 * as scalars such as plain strings, so JSON parsing happens elsewhere.
 */
package cn.garmevio.materialcenter.api.util;

import android.os.Handler;
import android.os.Looper;

import cn.garmevio.materialcenter.api.DebugEnvironmentHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceGenerator {

    private static OkHttpClient sOkHttpClient;

    public static <S> S create(String baseUrl, Class<S> serviceClass) {
        // The client is built only on first use. The timeouts and the debug logging interceptor
        // chosen at that moment stay in place for every later service, even if the debug setting
        // changes afterwards.
        if (sOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (DebugEnvironmentHelper.isDebug()) {
                builder.addInterceptor(new LoggerInterceptor());
            }

            builder.readTimeout(100, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);

            sOkHttpClient = builder.build();
        }

        // Replies reach the callbacks on the main thread, as Retrofit does by itself on a phone.
        Retrofit retrofit = new Retrofit.Builder().client(sOkHttpClient).baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create()).build();

        return retrofit.create(serviceClass);
    }
}
