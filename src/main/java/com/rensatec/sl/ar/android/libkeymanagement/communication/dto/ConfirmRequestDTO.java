package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Confirm request: the library's parameters and the derivation complement of the new renew key.
 */
public final class ConfirmRequestDTO extends JsonDTO {

    @JsonProperty("data")
    public final Map<String, String> data;

    @JsonProperty("derivationComplement")
    public final String derivationComplement;

    public ConfirmRequestDTO(Map<String, String> data, String derivationComplement) {
        this.data = data;
        this.derivationComplement = derivationComplement;
    }
}
