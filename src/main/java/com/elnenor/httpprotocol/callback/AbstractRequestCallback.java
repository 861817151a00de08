package com.elnenor.httpprotocol.callback;

/**
 * Sends every outcome to onComplete with a single result code.
 */
public abstract class AbstractRequestCallback<T> implements RequestCallbackV2<T> {

	@Override
	public void onSuccess(T data) {
		onComplete(RESULT_SUCCESS, data, 0, null);
	}

	/**
	 * 异常返回
	 * 如果错误码是Network_exception 为data返回错误信息
	 */
	@Override
	public void onFailure(int errorCode, String data) {
		// An errorCode of RESULT_FAILURE (-1) is reported as RESULT_EXCEPTION and any other code
		// as RESULT_FAILURE. The original code goes in eCode.
		if (errorCode == RESULT_FAILURE) {
			onComplete(RESULT_EXCEPTION, null, errorCode, data);
		} else {
			onComplete(RESULT_FAILURE, null, errorCode, data);
		}
	}

	@Override
	public void onBeforeRequest() {

	}

	/**
	 * 网络不可用
	 */
	@Override
	public void onNetworkInvalid() {
		onComplete(RESULT_NET_INVALID, null, 0, null);
	}

	public static boolean isSuccess(final int code) {
		return code == RESULT_SUCCESS;
	}

	/**
	 * 登录过期
	 */
	@Override
	public void onExpire() {
		onComplete(RESULT_EXPIRE, null, 0, null);
	}


	/**
	 * @param code 判断成败
	 * @param data 返回的数据流         code != RESULT_SUCCESS data为null
	 * @param eCode 错误码
	 * @param eMsg  错误信息
	 */
	public abstract void onComplete(final int code, T data, int eCode, String eMsg);

}
