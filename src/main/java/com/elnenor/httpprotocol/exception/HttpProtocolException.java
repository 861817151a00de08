/*
 * A checked exception that carries a numeric code and the raw response text alongside its message.
 */
package com.elnenor.httpprotocol.exception;

public class HttpProtocolException extends Exception {

	private final int mCode;
	private final String mOrigResp;

	public HttpProtocolException(int theCode, String theMsg, String orig) {
		super(theMsg);
		this.mCode = theCode;
		this.mOrigResp = orig;
	}

	public int getCode() {
		return mCode;
	}

	public String getOrigResp() {
		return mOrigResp;
	}
}
