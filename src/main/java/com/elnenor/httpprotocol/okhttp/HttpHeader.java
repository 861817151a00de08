/*
 * Names of the custom request headers that the cache interceptors use to pass a cache duration and
 * a backup URL.
 */
package com.elnenor.httpprotocol.okhttp;

public class HttpHeader {

    /**
     * 网络请求缓存有效时间
     */
    public static final String CACHE_DURATION = "CacheDuration";

    /**
     * 网络请求缓存 强制读取缓存
     */
    public static final String CACHE_FORCE_READ_CACHE = "CacheForceReadCache";

    /**
     * 备用url
     */
    public static final String CACHE_URL_BACKUP = "CacheUrlBackup";
}
