/*
 * T is the parsed answer type, e.g. ResponseInfo.
 */
package net;

/** Receives a server answer on the caller's handler; null when the request failed. */
public interface ResponseCallback<T> {
    void onResponse(T data);
}
