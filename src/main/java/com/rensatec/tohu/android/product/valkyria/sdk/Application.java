package com.rensatec.tohu.android.product.valkyria.sdk;

/**
 * The payment product's string decoder. The strings it decoded are blank in this code, so it
 * decodes nothing: it hands back what it is given.
 */
final class Application {

    private Application() {
    }

    static String decodeString(String value) {
        return value;
    }
}
