/*
 * Supplies a per-host SSLSocketFactory for HttpClientBasic and applies public-key pinning to hosts
 * listed in pinnedHosts. getSocketFactory first looks in contextCache. Otherwise a host with pins
 * gets a new TLS context whose PinnedKeyManager runs the platform trust check and then a SHA-256
 * pin match on the leaf public key. Any other host gets the shared defaultContext built from the
 * platform trust managers. A platform hostname verifier is available separately through
 * createPlatformHostnameVerifier.
 */
package com.cybenor.blocks.xhclient.io.impl.net;

import com.cybenor.blocks.logging.LoggingSupport;
import com.cybenor.blocks.xhclient.Tools;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Manages digital certificates public keys pins to prevent man in the middle attack.
 * Hosts without pins use the default trust managers.
 */
public class CertificatePinningSocketFactory implements HttpClientBasic.CustomSSLSocketFactory {

    public boolean verbose;
    /**
     * May be null, in which case no host is pinned and every call uses defaultContext.
     */
    public Map<String, String[]> pinnedHosts;
    public LoggingSupport logger;
    /**
     * Built on the first call for an unpinned host and reused by every later one.
     */
    public SSLContext defaultContext;
    public Map<String,SSLContext> contextCache;

    /**
     * @param pinnedHosts list of certificate hosts public keys to allow ssl auth, or null to use the default trust managers
     * @param logger custom logger
     * @param verbose passed on to the pinned trust managers
     */
    public CertificatePinningSocketFactory(Map<String, String[]> pinnedHosts, LoggingSupport logger, boolean verbose) {
        this.pinnedHosts = pinnedHosts;
        contextCache = new HashMap<String,SSLContext>();
        this.logger = logger;
        this.verbose = verbose;
    }

    public static HostnameVerifier createPlatformHostnameVerifier() {
        return new PlatformHostnameVerifier();
    }

    public static class PinnedKeyManager implements X509TrustManager {
        public String[] pins;
        public LoggingSupport logger;

        public PinnedKeyManager(String clientHostName, String[] pins, LoggingSupport logger, boolean verbose) {
            this.pins = pins;
            this.logger = logger;
        }

        @Override
        public void checkClientTrusted(
                X509Certificate[] chain,
                String authType
        ) throws CertificateException {
        }

        /**
         * The chain must first pass every platform default trust manager, with any failure wrapped
         * in CertificateException. Then the leaf public key, digested with Tools.getDigestSHA256
         * and rendered with Tools.toHexString, must equal one of the pins. A null or empty chain
         * throws IllegalArgumentException instead.
         */
        @Override
        public void checkServerTrusted(
                X509Certificate[] chain,
                String authType
        ) throws CertificateException {

            if (chain == null) {
                throw new IllegalArgumentException(
                        "checkServerTrusted: X509Certificate array is null"
                );
            }

            if (!(chain.length > 0)) {
                throw new IllegalArgumentException(
                        "checkServerTrusted: X509Certificate is empty"
                );
            }

            try {
                TrustManagerFactory tmFactory = TrustManagerFactory
                        .getInstance("X509");
                tmFactory.init((KeyStore) null);

                for (TrustManager t : tmFactory.getTrustManagers())
                    ((X509TrustManager) t).checkServerTrusted(chain, authType);
            } catch (Exception e) {
                throw new CertificateException(e);
            }

            boolean allowed = false;
            X509Certificate cert = chain[0];
            if (cert != null) {
                // The pin covers only the leaf certificate, whatever its key type.
                PublicKey pubkey = cert.getPublicKey();
                String encoded = Tools.toHexString(
                        Tools.getDigestSHA256(pubkey.getEncoded())
                );

                if (encoded != null && pins != null) {
                    // Stops at the first equal pin: for pins {"a", "b"} and a computed "b", both
                    // entries are read and allowed ends true. A null pins array or null entries
                    // never match, so the certificate is rejected.
                    for (int i = 0, l = pins.length; !allowed && i < l; i++) {
                        String pin = pins[i];
                        allowed = (pin != null && pin.equals(encoded));
                    }
                }
            }
            if (!allowed) throw new CertificateException("Certificate pinning: invalid certificate");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public boolean isClientTrusted(X509Certificate[] arg0) {
            return true;
        }

        public boolean isServerTrusted(X509Certificate[] arg0) {
            return true;
        }
    }

    public static class PlatformHostnameVerifier implements HostnameVerifier {
        /**
         * Read once when the class is initialized, so a default verifier installed on
         * HttpsURLConnection after that point is not picked up.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return PLATFORM_VERIFIER.verify(s, sslSession);
        }
    }

    /**
     * Exceptions from building a context propagate unchanged to the caller.
     */
    @Override
    public SSLSocketFactory getSocketFactory(String host) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        // A cached context is returned as is, without consulting pinnedHosts.
        SSLContext context = contextCache.get(host);
        String[] pins = null;
        if (context == null) {
            // A host mapped to a null pin array is treated like an unpinned host and gets
            // defaultContext.
            if (pinnedHosts != null) pins = pinnedHosts.get(host);
            if (pins != null) {
                TrustManager[] tm = new TrustManager[]{new PinnedKeyManager(host, pins, logger, verbose)};
                context = SSLContext.getInstance("TLS");
                // Each pinned context gets its own SecureRandom, while the default context passes
                // null, which lets the provider choose its source of randomness.
                context.init(null, tm, new SecureRandom());
            } else {
                if (defaultContext == null) {
                    defaultContext = SSLContext.getInstance("TLS");
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore selects the platform's default trust store.
                    trustManagerFactory.init((KeyStore) null);
                    defaultContext.init(
                            null,
                            trustManagerFactory.getTrustManagers(),
                            null
                    );
                }
                context = defaultContext;
            }
        }
        return context.getSocketFactory();
    }
}
