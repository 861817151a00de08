/*
 * An HttpCallback whose success and failure handlers do nothing, so subclasses override only the
 * handlers they need.
 */
package com.elnenor.httpprotocol.callback;

import androidx.annotation.NonNull;

public class SimpleHttpCallback<T> extends HttpCallback<T> {
	@Override
	public void onCheckedSuccess(@NonNull T data) {

	}

	@Override
	public void onFailure(@NonNull Throwable t) {

	}
}
