package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** A token that can be written to the repository as a string. */
public interface SerializableToken {

    String serialize();

    String getSerial();
}
