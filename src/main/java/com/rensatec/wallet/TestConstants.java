package com.rensatec.wallet;

/**
 * Robolectric tests run as API level 21. Changing it changes which framework behaviour the tests
 * exercise.
 */
public class TestConstants {

    /**
     * SDK version used when running Robolectric tests
     */
    public static final int ROBOLECTRIC_SDK_VERSION = 21;
}
