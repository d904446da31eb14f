/*
 * Supplies SSLSocketFactory instances for HttpClientBasic that rely on the platform's default
 * trust store. The trust managers are looked up once in the constructor and reused. Each
 * getSocketFactory call builds a fresh TLS context around them, whatever host is passed. A
 * separate hostname verifier delegates to the platform default.
 */
package com.cybenor.blocks.xhclient.io.impl.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustSocketFactory implements HttpClientBasic.CustomSSLSocketFactory {

    /**
     * Null when the default TrustManagerFactory could not be set up; SSLContext.init then falls
     * back to the trust managers of the installed providers.
     */
    public TrustManager[] trustManagers;

    public PlatformTrustSocketFactory() {
        // TrustManager is a strategy how the server should trust the host and its certificate
        this.trustManagers = defaultTrustManagers();
    }

    private static TrustManager[] defaultTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's default trust store.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static HostnameVerifier createPlatformHostnameVerifier() {
        return new PlatformHostnameVerifier();
    }

    /**
     * Just trust. Actually not very secure.
     */
    public static class TrustAllTrustManager implements X509TrustManager {


        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

    /**
     * Checks the host with the platform's default verifier
     */
    public static class PlatformHostnameVerifier implements HostnameVerifier {

        /**
         * Captured at class initialization, so a default verifier set on HttpsURLConnection after
         * that is not seen.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String host, SSLSession session) {
            // the hostname is checked by the platform's default verifier
            return PLATFORM_VERIFIER.verify(host, session);
        }
    }

    @Override
    public SSLSocketFactory getSocketFactory(String host) throws KeyManagementException, NoSuchAlgorithmException {
        // Creates a new context and factory on every call, all sharing the trust managers fixed in
        // the constructor.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, this.trustManagers, new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
