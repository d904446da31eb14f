/*
 * Carries an HTTP status code and body, set through Response2, together with the authentication
 * objects that KeyManager rebuilds from the response headers.
 */
package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.android.libkeymanagement.management.AuthenticationObject;

import java.util.Map;

public final class AuthResponse2 extends Response2 {
	public Map<String, AuthenticationObject> authObjects;

	public AuthResponse2(int code, String body, Map<String, AuthenticationObject> authObjects) {
		super(code, body);
		this.authObjects = authObjects;
	}

	public final Map<String, AuthenticationObject> getAuthObjects() {
		return authObjects;
	}
}
