package com.rensatec.sl.ar.android.libkeymanagement.management;

/**
 * A header sent to the key-management server. confirmRequest marks the headers sent with the
 * requests; override lets the server's answer replace the value for the next request (the
 * confirmation).
 */
public final class AuthenticationObject {

    private final String value;
    private final boolean mainRequest;
    private final boolean confirmRequest;
    private final boolean override;

    public AuthenticationObject(String value, boolean mainRequest, boolean confirmRequest, boolean override) {
        this.value = value;
        this.mainRequest = mainRequest;
        this.confirmRequest = confirmRequest;
        this.override = override;
    }

    public String getValue() {
        return value;
    }

    public boolean isMainRequest() {
        return mainRequest;
    }

    public boolean isConfirmRequest() {
        return confirmRequest;
    }

    public boolean isOverride() {
        return override;
    }
}
