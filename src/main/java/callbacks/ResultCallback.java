/*
 * Generic one-method callback, so a lambda can implement it for any result type T.
 */
package callbacks;

/**
 * 接口作用：返回一次查询的结果
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
