/*
 * A checked exception for a response whose code is not 200. create puts the raw response text into
 * the exception message.
 */
package com.elnenor.httpprotocol.exception;

/**
 * 返回code值不等于200
 */

public class RespondedButNot200Exception extends Exception {
	public RespondedButNot200Exception(String message) {
		super(message);
	}

	public RespondedButNot200Exception(Throwable cause) {
		super(cause);
	}

	public static RespondedButNot200Exception create(String origRespData) {
		return new RespondedButNot200Exception(origRespData);
	}
}
