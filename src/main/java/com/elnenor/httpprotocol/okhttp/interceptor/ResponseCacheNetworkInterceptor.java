/*
 * Network-level half of the response cache. For a GET with a positive CacheDuration and a
 * CacheUrlBackup header, it always sends the network the URL carrying the original ctime. It then
 * labels the response with the ctime-0 URL, so the cache stores it under that stable key. It also
 * replaces the response's caching headers with the requested duration.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.text.TextUtils;

import com.elnenor.httpprotocol.okhttp.HttpHeader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCacheNetworkInterceptor extends CacheInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int cacheDuration = getCacheDuration(request);
        if (cacheDuration > 0) {
            String cacheUrlBackup = request.header(HttpHeader.CACHE_URL_BACKUP);
            if (!TextUtils.isEmpty(cacheUrlBackup)) {
                Response response;
                Request cacheRequest;
                // Small durations arrive with the original URL as the request URL, while larger
                // ones carry it in the backup header, so the two branches swap which URL goes to
                // the network.
                if (cacheDuration <= CACHE_MIN_DURATION) {
                    // Both custom headers are stripped before the network sees them.
                    response = chain.proceed(request.newBuilder()
                            .removeHeader(HttpHeader.CACHE_DURATION)
                            .removeHeader(HttpHeader.CACHE_URL_BACKUP)
                            .build());
                    cacheRequest = request
                            .newBuilder()
                            .url(cacheUrlBackup)
                            .removeHeader(HttpHeader.CACHE_DURATION)
                            .removeHeader(HttpHeader.CACHE_URL_BACKUP)
                            .build();
                } else {
                    response = chain.proceed(request.newBuilder()
                            .url(cacheUrlBackup)
                            .removeHeader(HttpHeader.CACHE_DURATION)
                            .removeHeader(HttpHeader.CACHE_URL_BACKUP)
                            .build());
                    cacheRequest = request
                            .newBuilder()
                            .removeHeader(HttpHeader.CACHE_DURATION)
                            .removeHeader(HttpHeader.CACHE_URL_BACKUP)
                            .build();
                }

                Response.Builder builder = response.newBuilder();
                builder.request(cacheRequest);
                builder.removeHeader("Pragma");
                builder.removeHeader("Cache-Control");
                builder.addHeader("Cache-Control", "public, max-age=" + cacheDuration);
                return builder.build();
            }
        }

        return chain.proceed(request);
    }
}
