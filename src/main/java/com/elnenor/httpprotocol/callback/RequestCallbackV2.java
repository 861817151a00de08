/*
 * A request callback with a pre-request hook and events for success, failure, network unavailable
 * and login expiry. It also holds shared result codes: 200 for success and negative codes for the
 * other outcomes.
 */
package com.elnenor.httpprotocol.callback;

public interface RequestCallbackV2<T> {
	int RESULT_SUCCESS = 200;
	int RESULT_FAILURE = -1;
	int RESULT_EXCEPTION = -404;
	//登录过期
	int RESULT_EXPIRE = -403;
	//网络不可用
	int RESULT_NET_INVALID = -405;

	//开始请求之前
	void onBeforeRequest();

	/**
	 * 判断业务响应
	 */
	void onSuccess(T data);

	/**
	 * 异常返回
	 */
	void onFailure(int errorCode, String errorMsg);

	/**
	 * 网络不可用
	 */
	void onNetworkInvalid();

	/**
	 * 登录过期
	 */
	void onExpire();
}
