package com.zenbetra.vinaccess.vintoken.sdk.token;

/** OTP kinds: time based (RFC 6238), event based (RFC 4226) and challenge-response (OCRA, RFC 6287). */
public enum TokenType {
    TOTP,
    HOTP,
    CHROTP;

    /** Trims and ignores case; an unknown name throws IllegalArgumentException. */
    public static TokenType fromString(String name) {
        return valueOf(name.trim().toUpperCase(java.util.Locale.ROOT));
    }
}
