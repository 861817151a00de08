/*
 * Rewrites the host of outgoing requests, either from a fixed old-to-new host map or from a
 * per-request replaceHost header of the form old#new. The map is checked first, and when it has an
 * entry for the request's host, the header is not examined and is sent on unchanged. Otherwise the
 * header, if present, is stripped and its second part becomes the host.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHostReplaceInterceptor implements Interceptor {

    private static final String TAG = "BaseUrlInterceptor";

    /**
     * Exact-match host lookup table; add and clear change it and return this for chaining.
     */
    private HashMap<String, String> mHostMap = new HashMap<>();

    public HttpHostReplaceInterceptor() {
        this(null);
    }

    public HttpHostReplaceInterceptor(HashMap<String, String> hostMap) {
        if (null != hostMap) {
            mHostMap.putAll(hostMap);
        }
    }

    public HttpHostReplaceInterceptor add(String oldHost, String newHost) {
        // Empty keys or values are logged and dropped, so the map never maps to an empty host.
        if (TextUtils.isEmpty(oldHost) || TextUtils.isEmpty(newHost)) {
            Log.w(TAG, "add: oldHost or newHost error.");
        } else {
            mHostMap.put(oldHost, newHost);
        }
        return this;
    }

    public HttpHostReplaceInterceptor clear() {
        mHostMap.clear();
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (null != mHostMap && !mHostMap.isEmpty()) {
            Request request = chain.request();
            HttpUrl httpUrl = request.url();
            String oldHost = httpUrl.host();
            // Lookup uses the exact host string, without scheme or port.
            String newHost = mHostMap.get(oldHost);
            if (!TextUtils.isEmpty(newHost)) {

                // 重建新的HttpUrl，需要重新设置的url部分
                HttpUrl newUrl = httpUrl.newBuilder().host(newHost).build();

                Request newRequest = request
                        .newBuilder()
                        .url(newUrl)
                        .build();

                return chain.proceed(newRequest);
            }
        }

        Request request = chain.request();
        List<String> replaceHost = request.headers("replaceHost");
        if (null != replaceHost && !replaceHost.isEmpty()) {
            Request.Builder builder = request.newBuilder();
            // The header is removed before any validation, so even a malformed value never reaches
            // the server.
            builder.removeHeader("replaceHost");

            HttpUrl url;
            // Only the first header value is used, and the first part is checked only for being
            // non-empty, not matched against the current host; "a#b" sets the host to b, while
            // "a", "a#" or "a#b#c" leave the URL unchanged.
            String[] host = replaceHost.get(0).split("#");
            if (null != host && host.length == 2
                    && !TextUtils.isEmpty(host[0])
                    && !TextUtils.isEmpty(host[1])) {
                // 重建新的HttpUrl，需要重新设置的url部分
                url = request.url().newBuilder().host(host[1]).build();
            } else {
                url = request.url();
            }
            Request newRequest = builder
                    .url(url)
                    .build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(chain.request());
    }
}
