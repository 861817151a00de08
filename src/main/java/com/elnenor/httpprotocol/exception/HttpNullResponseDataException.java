/*
 * A checked exception signalling a response without usable data. It keeps the response envelope so
 * callers can inspect it through getResponseData.
 */
package com.elnenor.httpprotocol.exception;

import androidx.annotation.Nullable;

import com.elnenor.httpprotocol.response.IHttpResponseData;

public class HttpNullResponseDataException extends Exception {

	/**
	 * This is null when no response envelope was received at all.
	 */
	private final IHttpResponseData mResponseData;

	public HttpNullResponseDataException(@Nullable IHttpResponseData responseData) {
		super();
		this.mResponseData = responseData;
	}

	public HttpNullResponseDataException(Throwable cause, @Nullable IHttpResponseData responseData) {
		super(cause);
		this.mResponseData = responseData;
	}

	public static HttpNullResponseDataException create(@Nullable IHttpResponseData responseData) {
		return new HttpNullResponseDataException(responseData);
	}

	public IHttpResponseData getResponseData() {
		return mResponseData;
	}
}
