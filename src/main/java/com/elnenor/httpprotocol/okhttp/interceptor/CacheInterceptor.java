/*
 * Base for the cache interceptors: it passes requests through unchanged and gives subclasses a
 * parser for the CacheDuration header.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.text.TextUtils;

import com.elnenor.httpprotocol.okhttp.HttpHeader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CacheInterceptor implements Interceptor {

    /**
     * Subclasses fetch the URL with the original ctime first when the duration is at or below 5,
     * and the ctime-0 URL first when it is above 5.
     */
    protected static final int CACHE_MIN_DURATION = 5;

    public CacheInterceptor() {
    }

    /**
     * 仅 GET 请求读取缓存时长；无该请求头返回 -1，解析失败返回 0
     */
    protected int getCacheDuration(Request request) {
        if (request != null) {
            // Non-GET requests get -1, so callers treat them as uncached.
            if (!"GET".equals(request.method())) {
                return -1;
            }
            String duration = request.header(HttpHeader.CACHE_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                try {
                    return Integer.parseInt(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A value such as "abc" yields 0, which callers that test for a value above 0
                    // also treat as no caching.
                    return 0;
                }
            }
        }
        return -1;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
