/*
 * Application-level half of a response cache for GET requests that carry a positive CacheDuration
 * header. It decodes the Base64 JSON in the req query parameter and sets its ctime to 0 to get a
 * stable URL. It then chooses which URL to request first and puts the other one in the
 * CacheUrlBackup header for ResponseCacheNetworkInterceptor. When offline, or after an
 * IOException, it forces a cached response for the ctime-0 URL.
 */
package com.elnenor.httpprotocol.okhttp.interceptor;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.elnenor.httpprotocol.okhttp.HttpHeader;
import com.elnenor.httpprotocol.utils.HttpUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ResponseCacheInterceptor extends CacheInterceptor {

    private static final String TAG = "ResponseCache";
    private final Context mContext;

    public ResponseCacheInterceptor(Context context) {
        mContext = context;
    }

    /**
     * If req cannot be decoded as Base64 JSON, or has no ctime key, the original request is
     * returned; any exception falls back the same way.
     */
    private Request getCacheRequest(@NonNull Request request, boolean isValidCache, int cacheDuration) {
        Request newRequest;
        try {
            HttpUrl oldUrl = request.url();
            String req = oldUrl.queryParameter("req");
            String reqJson = new String(Base64.decode(req, Base64.NO_WRAP));
            JSONObject jsonObject = new JSONObject(reqJson);
            if (jsonObject.has("ctime")) {
                // Zeroing ctime makes repeated calls produce the same URL, so they share one cache
                // entry.
                jsonObject.put("ctime", 0L);
                String cacheRequest = new String(Base64.encode(jsonObject.toString().getBytes(), Base64.NO_WRAP));
                HttpUrl.Builder builder = oldUrl.newBuilder();
                builder.setQueryParameter("req", cacheRequest);
                HttpUrl newUrl = builder.build();
                if (isValidCache) {
                    String oldUrlStr = oldUrl.toString();
                    // With duration 5, the original URL is fetched with FORCE_NETWORK; with
                    // duration 60, the ctime-0 URL is requested first, and the original URL goes
                    // in the backup header.
                    if (cacheDuration <= CACHE_MIN_DURATION) {
                        newRequest = request
                                .newBuilder()
                                .url(oldUrlStr)
                                .addHeader(HttpHeader.CACHE_URL_BACKUP, newUrl.toString()) //网络失败备用网络
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .build();
                    } else {
                        newRequest = request
                                .newBuilder()
                                .url(newUrl)
                                .addHeader(HttpHeader.CACHE_URL_BACKUP, oldUrlStr) //网络失败备用网络
                                .build();
                    }
                } else {
                    // 没网络则强制读取缓存
                    newRequest = request
                            .newBuilder()
                            .url(newUrl)
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
            } else {
                newRequest = request;
            }
        } catch (Exception e) {
            e.printStackTrace();
            newRequest = request;
        }
        return newRequest;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int cacheDuration = getCacheDuration(request);
        // A value of -1 (no header, or not GET) or 0 (unparseable) skips all cache handling.
        if (cacheDuration > 0) {
            // True means the network is reachable; false goes straight to a forced-cache request.
            boolean isValidCache = HttpUtils.isNetworkAvailable(mContext);
            request = getCacheRequest(request, isValidCache, cacheDuration);
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                e.printStackTrace();
                // 请求失败则强制读取缓存
                request = getCacheRequest(chain.request(), false, cacheDuration);
            }
        }
        return chain.proceed(request);
    }
}
