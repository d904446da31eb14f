package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Load answer: the key list as a JWE encrypted to the communication key.
 */
public final class LoadResponseDTO {

    @JsonProperty("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
