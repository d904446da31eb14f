package com.rensatec.tohu.android.core.response;

/**
 * Payload of a SafetyNet attestation JWS.
 */
public class AttestationResponse {

    private Boolean basicIntegrity;

    public Boolean getBasicIntegrity() {
        return basicIntegrity;
    }
}
