/*
 * Unwraps the top-level data field of a server answer; other fields are ignored, and getData is
 * null when data is absent.
 */
package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server's answer envelope: {"data": ...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ResponseWrapperDTO<T> {

    @JsonProperty("data")
    private T data;

    public T getData() {
        return data;
    }
}
