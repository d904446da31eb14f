package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Arrays;

/** A PIN held as characters, so that clear() can wipe it once used. */
public class PinInfo {

    private final char[] pin;

    public PinInfo(char[] pin) {
        this.pin = pin;
    }

    public String getPin() {
        return new String(pin);
    }

    public void clear() {
        Arrays.fill(pin, '\0');
    }
}
