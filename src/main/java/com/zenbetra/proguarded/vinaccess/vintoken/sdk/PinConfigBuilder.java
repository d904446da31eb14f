/*
 * Builds a PinConfig whose PIN length is 32 unless setLength gives another value.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class PinConfigBuilder {

    private int length = 32;

    public PinConfigBuilder setLength(int length) {
        this.length = length;
        return this;
    }

    public PinConfig build() {
        return new PinConfig(length);
    }
}
