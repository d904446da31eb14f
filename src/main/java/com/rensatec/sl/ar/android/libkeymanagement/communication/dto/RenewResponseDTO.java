package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Renew answer: the key list as a JWE encrypted with the renew key.
 */
public final class RenewResponseDTO {

    @JsonProperty("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
