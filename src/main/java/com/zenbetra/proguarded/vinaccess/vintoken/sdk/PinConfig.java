package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** How the PINs the SDK makes for itself look. */
public class PinConfig {

    private final int length;

    PinConfig(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
