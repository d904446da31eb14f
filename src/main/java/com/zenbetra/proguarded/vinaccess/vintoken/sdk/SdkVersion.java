package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** The SDK version stamped on the tokens it stores. */
public class SdkVersion {

    private static final String CURRENT = "3.0.0";

    private SdkVersion() {
    }

    public static String current() {
        return CURRENT;
    }
}
