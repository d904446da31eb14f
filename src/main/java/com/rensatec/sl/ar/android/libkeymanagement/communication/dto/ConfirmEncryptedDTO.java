package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Confirm body: the request encrypted (JWE) with the new renew key, and in clear the derivation
 * complement by which the server finds that key.
 */
public final class ConfirmEncryptedDTO extends JsonDTO {

    @JsonProperty("derivationComplement")
    public final String derivationComplement;

    @JsonProperty("msg")
    public final String msg;

    public ConfirmEncryptedDTO(ConfirmRequestDTO request, String jwe) {
        this.derivationComplement = request.derivationComplement;
        this.msg = jwe;
    }
}
