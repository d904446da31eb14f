package com.rensatec.sl.ar.android.libkeymanagement;

import android.content.Context;
import android.provider.Settings;

import com.rensatec.proguarded.android.keymng.KeyManager;
import com.rensatec.proguarded.android.keymng.KeyManager2;
import com.rensatec.proguarded.android.keymng.SslPinningManager;
import com.rensatec.sl.ar.android.libkeymanagement.configuration.ConfigurationLoader;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Security;

import stubs.backend.KeyManagementRoutes;

/**
 * What the phone and the signed configuration give the key-management library in the tests.
 */
public final class KmHost {

    /**
     * A phone has an Android id and the "UBER" key store type of its crypto provider; the
     * library's singletons start afresh.
     */
    public static void phone(Context context) throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        try {
            KeyStore.getInstance("UBER");
        } catch (Exception e) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyManager.instance = null;
        SslPinningManager.instance = null;
        KeyManager2.instance = null;
    }

    /**
     * The configuration as the loader would serve it once KMConfig.json's signature verified: the
     * shipped asset, parsed by the loader itself, without the signature check (whose keys are
     * not available here).
     */
    public static ConfigurationLoader configBehindSignature(Context context, String origin) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        ConfigurationLoader loader = (ConfigurationLoader) unsafeClass.getMethod("allocateInstance", Class.class)
                .invoke(unsafe, ConfigurationLoader.class);
        set(loader, "context", context);
        set(loader, "originKey", origin);
        Method parse = ConfigurationLoader.class.getDeclaredMethod("parseConfig", InputStream.class);
        parse.setAccessible(true);
        try (InputStream in = context.getAssets().open("KMConfig.json")) {
            parse.invoke(loader, in);
        }
        return loader;
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = ConfigurationLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** The key-management server stand-in on 127.0.0.1, the app pointed at it. */
    public static HttpServer server(KeyManagementRoutes routes) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(KeyManagementRoutes.PREFIX, routes);
        http.start();
        System.setProperty("wallet.backend.url", "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }
}
