/*
 * Builds a TLS SSLSocketFactory whose trust source depends on the constructor flag. With the flag
 * true, get trusts only the certificates passed earlier to addTrustedCertificates, which it places
 * in a fresh in-memory key store. With the flag false, get uses the platform's default trust
 * managers and addTrustedCertificates does nothing. Certificates must therefore be added before
 * get is called, because get reads the map at that moment, and each call to get initializes the
 * one SSLContext created in the constructor again.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a SSLSocketFactory
 *
 */
public class SslSocketFactoryProvider {

    /**
     * Generic protocol name for SSLContext.getInstance; the provider decides which TLS versions it
     * enables.
     */
    private static final String PROTOCOL = "TLS";

    private static final Logger LOG = LoggerFactory.getLogger(SslSocketFactoryProvider.class);

    /**
     * Maps alias to certificate and is filled by addTrustedCertificates; a repeated alias replaces
     * the earlier certificate.
     */
    private Map<String, X509Certificate> trustedCertificates;

    private SSLContext sslContext;
    private TrustManager[] trustManagers;
    private boolean useTrustStore;

    /**
     * The context is created here, so an unsupported protocol fails at construction, but it is
     * only initialized in get.
     */
    public SslSocketFactoryProvider(final boolean verifyHostName) throws SdkException {

        useTrustStore = verifyHostName;
        try {
            sslContext = SSLContext.getInstance(PROTOCOL);
        } catch (NoSuchAlgorithmException nsaExc) {
            throw new SdkException("Unknown Algorithm [" + PROTOCOL + "]", nsaExc);
        }
        this.trustedCertificates = new HashMap<String, X509Certificate>();
    }

    private KeyStore loadTrustStore() throws SdkException {

        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty store, so it holds none of the
            // platform's trusted certificates, only what the loop below adds.
            trustStore.load(null, null);
        } catch (KeyStoreException kse) {
            throw new SdkException(kse);
        } catch (NoSuchAlgorithmException nsaExc) {
            throw new SdkException("Could not create keystore to add the trusted certs", nsaExc);
        } catch (CertificateException cExc) {
            throw new SdkException("Could not add certs into trusted keystore", cExc);
        } catch (IOException ioExc) {
            throw new SdkException("Could not load trusted keystore", ioExc);
        }

        LOG.trace("There are {} trusted SSL certificates from configuration", trustedCertificates.size());
        for (final String alias : trustedCertificates.keySet()) {
            final X509Certificate cert = trustedCertificates.get(alias);

            try {
                trustStore.setEntry(alias, new KeyStore.TrustedCertificateEntry(cert), null);
                LOG.debug("Certificate [{}] added to KeyStore", alias);
            } catch (KeyStoreException ksEx) {
                // A certificate that cannot be stored is logged and skipped, and the remaining
                // ones are still added.
                LOG.warn("Was unable to set the Certificate " + alias + " into Trust KeyStore.", ksEx);
            }
        }
        return trustStore;
    }

    /**
     * Initialize the SSLSocketFactory.
     *
     * @return the SSLSocketFactory.
     * @throws SdkException if any error occurred.
     */
    public SSLSocketFactory get() throws SdkException {
        if (useTrustStore) {
            final KeyStore trustStore = loadTrustStore();

            try {
                final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trustStore);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException nsaExc) {
                throw new SdkException("Could not init TrustManager", nsaExc);
            } catch (KeyStoreException kse) {
                throw new SdkException("Could not add Keystore to TrustManager", kse);
            }
        } else {
            // If not verification host, use the platform default trusted certificates
            try {
                final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException nsaExc) {
                throw new SdkException("Could not init TrustManager", nsaExc);
            } catch (KeyStoreException kse) {
                throw new SdkException("Could not init default TrustManager", kse);
            }
        }

        try {
            // Null key managers leave the key-manager choice to the installed provider, and a new
            // SecureRandom seeds the context; each call re-initializes this shared context with
            // the trust managers just built.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (KeyManagementException kmExc) {
            throw new SdkException("Could not init SSLContext", kmExc);
        }
        return sslContext.getSocketFactory();
    }

    /**
     * Decodes each Base64 value into a certificate stored under its key as alias. When the trust
     * store is off, the whole call is ignored. Otherwise a null or empty map throws SdkException,
     * and a bad entry throws after the entries processed before it, in the given map's iteration
     * order, have already been stored.
     */
    public void addTrustedCertificates(final Map<String, String> certsBase64) {
        if (!useTrustStore) {
            return;
        }
        if (certsBase64 == null || certsBase64.isEmpty()) {
            throw sneakyThrow(new SdkException("Null or invalid (Set of) Certificate(s)"));
        }
        for (final Map.Entry<String, String> encodedCert: certsBase64.entrySet()){
            try {
                final X509Certificate certificate = CertificateUtils.fromBase64(encodedCert.getValue());
                this.trustedCertificates.put(encodedCert.getKey(), certificate);
            } catch (CertificateException certException) {
                LOG.error("The Certificate couldnot be converted from Base64.", certException);
                throw sneakyThrow(new SdkException(
                    "The certificate [" + encodedCert.getKey() + "] couldnot be converted from Base64.", certException));
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        // The cast to T is erased, so a checked SdkException leaves a method that declares no
        // throws; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
