/*
 * Makes each PIN by drawing every character independently and uniformly from the 62 letters and
 * digits, using one SecureRandom per factory. The length is read from the PinConfig on each create
 * call.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.SecureRandom;

/** Makes random PINs of the configured length, from letters and digits. */
public class PinInfoFactory {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private final PinConfig config;
    private final SecureRandom random = new SecureRandom();

    public PinInfoFactory(PinConfig config) {
        this.config = config;
    }

    public PinInfo create() {
        // A length of 0 gives an empty PIN, and a negative length makes the array allocation
        // throw.
        char[] pin = new char[config.getLength()];
        for (int i = 0; i < pin.length; i++) {
            pin[i] = ALPHABET[random.nextInt(ALPHABET.length)];
        }
        return new PinInfo(pin);
    }
}
