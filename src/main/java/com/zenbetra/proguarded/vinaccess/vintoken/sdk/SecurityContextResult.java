package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

/** The token an R2/R3 enrolment made, and the headers of the server's answer. */
public class SecurityContextResult {

    private final Token token;
    private final Map<String, String> headers;

    public SecurityContextResult(Token token, Map<String, String> headers) {
        this.token = token;
        this.headers = headers;
    }

    public Token getToken() {
        return token;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
