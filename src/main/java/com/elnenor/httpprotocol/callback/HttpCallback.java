/*
 * Unwraps the HttpResponseData envelope. onCheckedSuccess receives only a non-null payload, while
 * a null envelope or null payload goes to onFailure as an HttpNullResponseDataException carrying
 * the envelope, which may be null.
 */
package com.elnenor.httpprotocol.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.httpprotocol.exception.HttpNullResponseDataException;
import com.elnenor.httpprotocol.response.HttpResponseData;

public abstract class HttpCallback<T> extends AbstractHttpCallback<HttpResponseData<T>> {

	@Override
	public void onSuccess(@Nullable HttpResponseData<T> data) {
		T result = null;
		if (null != data) {
			result = data.getData();
		}

		if (null != result) {
			onCheckedSuccess(result);
		} else {
			onFailure(HttpNullResponseDataException.create(data));
		}
	}

	public abstract void onCheckedSuccess(@NonNull T data);

}
