/*
 * Generic one-method callback; T is whatever result type the caller declares.
 */
package app.callback;

/**
 * 广告请求结果回调
 */
public interface AdResultListener<T> {
    void onResult(T result);
}
