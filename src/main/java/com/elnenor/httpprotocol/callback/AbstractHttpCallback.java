/*
 * Receives one of two outcomes per call: onSuccess, whose data may be null, or onFailure with a
 * non-null cause.
 */
package com.elnenor.httpprotocol.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result of an HTTP call: the parsed body or the failure.
 */
public abstract class AbstractHttpCallback<T> {

	public abstract void onSuccess(@Nullable T data);

	public abstract void onFailure(@NonNull Throwable t);
}
