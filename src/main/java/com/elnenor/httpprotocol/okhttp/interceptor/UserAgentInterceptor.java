/*
 * Replaces the User-Agent header of every request with a configured value, and leaves requests
 * untouched while that value is null or empty.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private String mUserAgent;

    public UserAgentInterceptor(String userAgent) {
        this.mUserAgent = userAgent;
    }

    public UserAgentInterceptor(){

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Calling removeHeader before addHeader keeps exactly one User-Agent instead of appending
        // a second.
        if (!TextUtils.isEmpty(mUserAgent)) {
                request = chain.request()
                            .newBuilder()
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", mUserAgent)
                            .build();
        }
        return chain.proceed(request);
    }

    /**
     * The new value applies to requests intercepted after this call.
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }
}
