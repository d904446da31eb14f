package com.rensatec.sl.ar.android.libkeymanagement.crypto;

import java.util.Map;

/**
 * A host MAC (hex) with the derivation complement (coord) of its key and the library's metadata.
 */
public final class MacData {

    private final Map<String, String> metadata;
    private final String coord;
    private final String mac;

    public MacData(Map<String, String> metadata, String coord, String mac) {
        this.metadata = metadata;
        this.coord = coord;
        this.mac = mac;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public String getCoord() {
        return coord;
    }

    public String getMac() {
        return mac;
    }
}
