/*
 * An OkHttp interceptor that writes two debug log lines per call, one before sending and one with
 * the reply code.
 */
package cn.garmevio.materialcenter.api.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's URL and the reply's status (debug builds only).
 */
public class LoggerInterceptor implements Interceptor {
    private static final String TAG = "MaterialCenterApi";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Not reached when proceed throws, so a failed call logs only its request line.
        Log.d(TAG, response.code() + " " + request.url());
        return response;
    }
}
