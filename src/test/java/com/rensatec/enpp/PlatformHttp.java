package com.rensatec.enpp;

import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * The host's part under Robolectric: Android's HttpURLConnection (OkHttp-based) accepts PATCH, the
 * JVM's refuses it. install() makes every later URL connection OkHttp's, once per JVM.
 */
public final class PlatformHttp {

    private static boolean installed;

    private PlatformHttp() {
    }

    @SuppressWarnings("deprecation")
    public static synchronized void install() {
        if (installed) {
            return;
        }
        try {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadyDefined) {
            // Set by an earlier Robolectric sandbox of this JVM (each has its own copy of this class).
        }
        installed = true;
    }
}
