package com.rensatec.sl.ar.android.libkeymanagement.crypto;

import java.util.Map;

/**
 * A JWE with the derivation complement (coord) of its key and the library's metadata.
 */
public final class EncryptedData {

    private final Map<String, String> metadata;
    private final String coord;
    private final String value;

    public EncryptedData(Map<String, String> metadata, String coord, String value) {
        this.metadata = metadata;
        this.coord = coord;
        this.value = value;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getCoord() {
        return coord;
    }

    public String getValue() {
        return value;
    }
}
