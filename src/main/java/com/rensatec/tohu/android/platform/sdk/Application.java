package com.rensatec.tohu.android.platform.sdk;

/**
 * The platform's string decoder. The strings it decoded are blank in this code, so it decodes
 * nothing: it hands back what it is given.
 */
final class Application {

    private Application() {
    }

    static String decryptString(String value) {
        return value;
    }
}
