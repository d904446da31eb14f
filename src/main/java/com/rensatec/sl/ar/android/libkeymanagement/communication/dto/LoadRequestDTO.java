package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Load request: the library's parameters and the public communication key the answer is
 * encrypted to.
 */
public final class LoadRequestDTO extends JsonDTO {

    @JsonProperty("data")
    public final Map<String, String> data;

    @JsonProperty("publicKey")
    public final PublicRSAKeyManJWK publicKey;

    public LoadRequestDTO(Map<String, String> data, PublicRSAKeyManJWK publicKey) {
        this.data = data;
        this.publicKey = publicKey;
    }
}
