/*
 * An unchecked exception for response data that could not be parsed, with a default message.
 */
package com.elnenor.httpprotocol.exception;

public class ResponseDataParseException extends RuntimeException {
	public ResponseDataParseException() {
		this("response date format error");
	}

	public ResponseDataParseException(String msg) {
		super(msg);
	}

}
