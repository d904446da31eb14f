package com.zenbetra.vinaccess.vintoken.sdk.token;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Token;

/** The public view of a stored token: what callers may see, never its seed. */
public class TokenPub {

    public final String serial;

    public TokenPub(Token token) {
        this.serial = token.getSerial();
    }
}
