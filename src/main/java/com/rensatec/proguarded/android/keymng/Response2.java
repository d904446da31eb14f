package com.rensatec.proguarded.android.keymng;

/**
 * HTTP answer of the key-management server: status code and body.
 */
public abstract class Response2 {
	public int code;
	public String body;

	public Response2(int code, String body) {
		this.code = code;
		this.body = body;
	}

	public final int getCode() {
		return code;
	}

	public final String getBody() {
		return body;
	}

	/**
	 * Any 2xx status.
	 */
	public final boolean isSuccess() {
		return code >= 200 && code < 300;
	}

	public final boolean isNotFound() {
		return code == 404;
	}
}
