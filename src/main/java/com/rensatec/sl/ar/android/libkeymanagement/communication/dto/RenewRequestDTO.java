package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Renew request: the library's parameters and the derivation complement of the renew key.
 */
public final class RenewRequestDTO extends JsonDTO {

    @JsonProperty("data")
    public final Map<String, String> data;

    @JsonProperty("derivationComplement")
    public final String derivationComplement;

    public RenewRequestDTO(Map<String, String> data, String derivationComplement) {
        this.data = data;
        this.derivationComplement = derivationComplement;
    }
}
