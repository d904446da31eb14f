/*
 * Holds an HTTP exchange's status code and body plus its response headers, each mapped to its
 * comma-joined values.
 */
package com.rensatec.proguarded.android.keymng;

import java.util.Map;

public final class HeaderResponse extends Response2 {
	public Map<String, String> headers;

	public HeaderResponse(int code, String body, Map<String, String> headers) {
		super(code, body);
		this.headers = headers;
	}

	public final Map<String, String> getHeaders() {
		return headers;
	}
}
