package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A request to a token handler or OTP generator: named values (text ones through getProperty,
 * others through get), the caller's extra parameters and the token it concerns.
 */
public class OtpRequest extends Properties {

    private final Token token;
    private final Map<String, String> params;

    public OtpRequest(Token token, Map<String, String> params) {
        this.token = token;
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public Token getToken() {
        return token;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
