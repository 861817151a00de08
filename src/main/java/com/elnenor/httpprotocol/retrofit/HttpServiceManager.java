/*
 * Builds Retrofit instances and the service proxies they generate, caches both, and also builds
 * the shared OkHttpClient they run on. Every `create` overload ends in the synchronized
 * `Collection` variant. That variant finds a Retrofit under an MD5 key built from the client, base
 * URL, converter factories and adapter. Unless service caching is switched off, it then finds the
 * proxy under a second MD5 of that key plus the interface name. The default client, HTTP cache and
 * user agent are built lazily into static fields from `HttpApiConfigImpl`, so its context, project
 * name and version should be set before the first client is built.
 */
package com.elnenor.httpprotocol.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.elnenor.httpprotocol.apiconfig.HttpApiConfigImpl;
import com.elnenor.httpprotocol.okhttp.interceptor.ResponseCacheInterceptor;
import com.elnenor.httpprotocol.okhttp.interceptor.ResponseCacheNetworkInterceptor;
import com.elnenor.httpprotocol.okhttp.interceptor.UserAgentInterceptor;
import com.elnenor.httpprotocol.utils.HttpUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 接口管理工具类
 */
public class HttpServiceManager {
    private static final String TAG = "HttpServiceManager";
    private HttpServiceManager() {
    }

    /**
     * Holds Retrofit instances under the key from `getRetrofitCacheKey`; entries are added only
     * inside the synchronized `create`.
     */
    private static volatile HashMap<String, Retrofit> sRetrofitCache = new HashMap<>();
    private static volatile boolean sServiceCacheEnable = true;
    /**
     * Holds service proxies under the MD5 of the Retrofit key plus the interface's canonical name,
     * so two interfaces on one Retrofit get separate entries.
     */
    private static volatile HashMap<String, Object> sServiceCache = new HashMap<>();

    /**
     * These three are filled lazily. `sUserAgent` stays null when `getUserAgent` returns null, so
     * it is worked out again on the next builder call.
     */
    private static OkHttpClient sHttpClient;
    private static Cache sHttpCache;
    private static String sUserAgent;

    /**
     * Later `create` calls then build fresh Retrofit instances and proxies, but the default
     * client, disk cache and user agent are kept.
     */
    public static void clear() {
        sRetrofitCache.clear();
        sServiceCache.clear();
    }

    /**
     * When this is false, `create` still reuses a cached Retrofit but returns a new proxy on each
     * call; proxies already cached are left in place.
     */
    public static void setServiceCacheEnable(boolean enable) {
        sServiceCacheEnable = enable;
    }

    /**
     * Uses the shared default client and adds no call adapter.
     */
    public static <S> S create(Class<S> service, String baseUrl, Converter.Factory factory) {
        return create(service, baseUrl, getInternalClient(), factory, null);
    }

    /**
     * 直接返回原始的Http请求体
     *
     * @param service 接口类的Class对象
     * @param baseUrl 服务器的url
     * @param <S>     接口的数据类型
     * @return 返回与接口类对应的对象
     */
    public static <S> S createResponseString(Class<S> service, String baseUrl) {
        // The scalars converter hands the body back as raw text, for methods declared to return
        // `String` or primitives.
        return create(service, baseUrl, getInternalClient(), ScalarsConverterFactory.create(), null);
    }

    /**
     * 生成接口对象
     *
     * @param service      接口类的Class对象
     * @param baseUrl      服务器的url
     * @param httpClient   OkHttpClient对象
     * @param gsonFactory  Gson数据解析类的Factory对象
     * @param adapter      网络请求适配器的Factory对象(用于对接接口返回类型)
     * @param <S>          接口的数据类型
     * @return 返回与接口类对应的对象
     */
    public static <S> S create(Class<S> service, String baseUrl, OkHttpClient httpClient,
                               Converter.Factory gsonFactory, CallAdapter.Factory adapter) {
        // A null factory gives a null collection, so this class adds no converter for it and the
        // key gets no factory part.
        HashSet<Converter.Factory> factories = null;
        if (gsonFactory != null) {
            factories = new HashSet<>();
            factories.add(gsonFactory);
        }
        return create(service, baseUrl, httpClient, factories, adapter);
    }

    public synchronized static <S> S create(Class<S> service, String baseUrl, OkHttpClient httpClient,
                                            Collection<Converter.Factory> factories, CallAdapter.Factory adapter) {
        // The key covers the client's identity and three timeouts, the base URL, each converter
        // factory's class and toString, and the adapter class. A different client gets its own
        // Retrofit even when its timeouts are equal.
        String cacheKey = getRetrofitCacheKey(httpClient, baseUrl, factories, adapter);
        Retrofit retrofit = sRetrofitCache.get(cacheKey);
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(httpClient);
            // An empty or null URL skips `baseUrl`, and Retrofit's `build` then fails because a
            // base URL is required.
            if (!TextUtils.isEmpty(baseUrl)) {
                builder.baseUrl(baseUrl);
            }

            // Null entries are skipped here just as they are in `getRetrofitCacheKey`, so the key
            // and the built instance agree.
            if (factories != null && factories.size() > 0) {
                for (Converter.Factory factory : factories) {
                    if (factory == null) {
                        continue;
                    }
                    builder.addConverterFactory(factory);
                }
            }

            if (adapter != null) {
                builder.addCallAdapterFactory(adapter);
            }

            retrofit = builder.build();
            sRetrofitCache.put(cacheKey, retrofit);
        }

        if (sServiceCacheEnable) {
            String md5Key = HttpUtils.md5(cacheKey + service.getCanonicalName());
            Object obj = sServiceCache.get(md5Key);
            if (obj == null) {
                obj = retrofit.create(service);
                sServiceCache.put(md5Key, obj);
            }
            return (S) obj;
        } else {
            return retrofit.create(service);
        }
    }

    /**
     * Built on first use with the default timeouts and reused by the overloads that take no
     * client.
     */
    private static OkHttpClient getInternalClient() {
        if (sHttpClient == null) {
            sHttpClient = getHttpClient();
        }
        return sHttpClient;
    }

    /**
     * Points at a 20 MB (1024*1024*20 = 20,971,520 bytes) directory named `httpCache` under the
     * external cache dir. It returns null when there is no context, and the client then runs
     * without a disk cache.
     */
    private static Cache getHttpCache() {
        Context context = HttpApiConfigImpl.getInstance().getContext();
        if (context != null) {
            File cacheFile = new File(context.getExternalCacheDir(), "httpCache");
            return new Cache(cacheFile, 1024 * 1024 * 20);
        }
        return null;
    }

    /**
     * Read 10000 ms, write 10000 ms, connect 15000 ms.
     */
    public static OkHttpClient getHttpClient() {
        return getHttpClient(10000, 10000, 15000);
    }

    /**
     * 获取OkHttpClient对象
     *
     * @param readTimeout   读取消息超时时间
     * @param writeTimeout  发送消息超时时间
     * @param connTimeout   连接超时时间
     * @return          OkHttpClient
     */
    public static OkHttpClient getHttpClient(long readTimeout, long writeTimeout, long connTimeout) {
        // Each call returns a new client, and passing that to `create` gives a separate Retrofit
        // cache entry, since the key includes the client's identity.
        return getHttpClientBuilder(readTimeout, writeTimeout, connTimeout).build();
    }

    /**
     * 获取OkHttpClient的Builder对象
     *
     * @param readTimeout   读取消息超时时间
     * @param writeTimeout  发送消息超时时间
     * @param connTimeout   连接超时时间
     * @return          OkHttpClient的Builder对象
     */
    public static OkHttpClient.Builder getHttpClientBuilder(long readTimeout, long writeTimeout, long connTimeout) {
        // The user agent and `Cache` are computed once and shared by every builder returned here,
        // so all clients write to the same cache directory.
        if (sUserAgent == null) {
            sUserAgent = getUserAgent();
        }
        // 缓存配置
        if (sHttpCache == null) {
            sHttpCache = getHttpCache();
        }
        // Application interceptors run in the order they are added, ahead of OkHttp's cache. The
        // network interceptor sees the network response before the cache stores it.
        return new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor(sUserAgent))
                .addInterceptor(new ResponseCacheInterceptor(HttpApiConfigImpl.getInstance().getContext()))
                .addNetworkInterceptor(new ResponseCacheNetworkInterceptor())
                .cache(sHttpCache)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Example: the default timeouts are appended without separators as "100001000015000", then
     * "#", the base URL, "#" and the client's identity hash. Each non-null factory adds
     * "#class#toString", and the adapter adds "#class". The whole string is MD5-hashed.
     */
    private static String getRetrofitCacheKey(OkHttpClient httpClient, String baseUrl, Collection<Converter.Factory> factories,
                                              CallAdapter.Factory adapter) {
        StringBuilder builder = new StringBuilder();
        builder.append(httpClient.readTimeoutMillis());
        builder.append(httpClient.writeTimeoutMillis());
        builder.append(httpClient.connectTimeoutMillis());

        builder.append("#");
        builder.append(baseUrl);
        builder.append("#");
        builder.append(System.identityHashCode(httpClient));

        if (factories != null && factories.size() > 0) {
            for (Converter.Factory factory : factories) {
                if (factory == null) {
                    continue;
                }
                builder.append("#");
                builder.append(factory.getClass().getCanonicalName());
                builder.append("#");
                // The factory's `toString` lets two instances of one class give different keys;
                // `HttpBodyConverterFactory` puts its Gson into this only when made with
                // `create(Gson)`.
                builder.append(factory);
            }
        }

        if (adapter != null) {
            builder.append("#");
            builder.append(adapter.getClass().getCanonicalName());
        }

        return HttpUtils.md5(builder.toString());
    }

    /**
     * Returns null when the project name or version name is empty, and the client is then built
     * with that null.
     */
    private static String getUserAgent() {
        Context context = HttpApiConfigImpl.getInstance().getContext();
        String projectName = HttpApiConfigImpl.getInstance().getProjectName();
        String versionName = HttpApiConfigImpl.getInstance().getAppVersionName();
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(versionName)) {
            // 判断必传参数是否为空
            return null;
        }
        String mUserAgent;
        try {
            // `getDefaultUserAgent` can throw, for example where no WebView is available; the
            // `http.agent` system property is the fallback.
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            mUserAgent = System.getProperty("http.agent");
        }
        if (!TextUtils.isEmpty(mUserAgent)) {
            // Keeps the first parenthesised part, e.g. "Mozilla/5.0 (Linux; Android 10; X)
            // AppleWebKit" gives "(Linux; Android 10; X)" and then "Proj/1.0 (Linux; Android 10;
            // X)". With no "(" it starts at 0, and with no ")" it runs to the end.
            int splitIndex = mUserAgent.indexOf("(");
            if (splitIndex < 0) {
                splitIndex = 0;
            }
            int endIndex = mUserAgent.indexOf(")");
            if (endIndex < 0) {
                endIndex = mUserAgent.length();
            } else {
                ++endIndex;
                if (endIndex > mUserAgent.length()) {
                    endIndex = mUserAgent.length();
                }
            }
            try {
                String osStr = mUserAgent.substring(splitIndex, endIndex);
                String str = projectName + "/" + versionName + " " + osStr;
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0, length = str.length(); i < length; i++) {
                    char c = str.charAt(i);
                    if (c > 31 && c < 127) {
                        stringBuffer.append(c);
                    }
                    else {
                        String unicodeStr = String.format("\\u%04x", Integer.valueOf(c));
                        stringBuffer.append(unicodeStr);
                    }
                }
                str = stringBuffer.toString();
                mUserAgent = str;
            } catch (Exception e) {
                // Any failure here, such as a ")" found before the "(", leaves the user agent
                // null.
                e.printStackTrace();
                mUserAgent = null;
            }
        }
        return mUserAgent;
    }
}
