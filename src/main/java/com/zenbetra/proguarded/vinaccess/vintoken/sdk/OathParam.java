package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** The OATH parameters a token's OathParams let callers read and change. */
public enum OathParam {
    OCRA_SUITE,
    TOTP_ALGORITHM,
    TOTP_INITIAL_TIME,
    TOTP_LENGTH,
    TOTP_TIME_STEP
}
