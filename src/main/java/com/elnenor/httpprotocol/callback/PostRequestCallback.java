/*
 * A single-method callback that hands a result of type T to onResult.
 */
package com.elnenor.httpprotocol.callback;

public interface PostRequestCallback<T> {
    void onResult(T data);

}
