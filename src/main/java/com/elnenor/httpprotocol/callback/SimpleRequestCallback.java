/*
 * A RequestCallbackV2 with every method left empty, so callers override only the events they need.
 */
package com.elnenor.httpprotocol.callback;

public class SimpleRequestCallback<T> implements RequestCallbackV2<T> {
	@Override
	public void onBeforeRequest() {

	}

	@Override
	public void onSuccess(T data) {

	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {

	}

	@Override
	public void onNetworkInvalid() {

	}

	@Override
	public void onExpire() {

	}
}
