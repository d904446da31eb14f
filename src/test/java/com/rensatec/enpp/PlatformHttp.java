package com.rensatec.enpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * The host's part under Robolectric: Android's HttpURLConnection (OkHttp-based) accepts PATCH, the
 * JVM's refuses it. install() makes every later URL connection OkHttp's, once per JVM. As on Android,
 * those connections use the default SSL socket factory that HttpsURLConnection has when they connect.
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
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            OkHttpClient client = new OkHttpClient.Builder()
                    .sslSocketFactory(new DefaultSslSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                    .build();
            URL.setURLStreamHandlerFactory(new OkUrlFactory(client));
        } catch (Error alreadyDefined) {
            // Set by an earlier Robolectric sandbox of this JVM (each has its own copy of this class).
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        installed = true;
    }

    /** Hands every call to HttpsURLConnection's default SSL socket factory of the moment. */
    private static final class DefaultSslSocketFactory extends SSLSocketFactory {

        private static SSLSocketFactory current() {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }

        @Override public String[] getDefaultCipherSuites() { return current().getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return current().getSupportedCipherSuites(); }
        @Override public Socket createSocket() throws IOException { return current().createSocket(); }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return current().createSocket(s, host, port, autoClose);
        }
        @Override public Socket createSocket(String host, int port) throws IOException { return current().createSocket(host, port); }
        @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return current().createSocket(host, port, localHost, localPort);
        }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return current().createSocket(host, port); }
        @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return current().createSocket(address, port, localAddress, localPort);
        }
    }
}
