package com.cybenor.blocks.xhclient.io.errors;

import java.io.IOException;

/**
 * Thrown when the server answers with a status code outside the accepted ones.
 */
public class HttpResponseCodeException extends IOException {

	public final int statusCode;

	public HttpResponseCodeException(int statusCode, String message) {
		super(message + " " + statusCode);
		this.statusCode = statusCode;
	}
}
