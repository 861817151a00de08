/*
 * Single method; T is whatever the call produces.
 */
package net.ellazo;

/**
 * Receives the result of an app server call on the caller's handler.
 */
public interface ApiCallback<T> {
    void onResult(T result);
}
