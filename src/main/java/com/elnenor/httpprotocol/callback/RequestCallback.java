/*
 * A two-outcome callback: success with data, or failure with a code and a message.
 */
package com.elnenor.httpprotocol.callback;

public interface RequestCallback<T> {
	/**
	 * 判断业务响应
	 */
	void onSuccess(T data);
	/**
	 * 异常返回
	 */
	void onFailure(int errorCode, String errorMsg);
}
