/*
 * Checks server and client chains against the platform's default trust store and matches host
 * names with HostnameVerification in non-strict wildcard mode. Each trust call builds a fresh
 * default trust manager, so no state is kept between calls. A rejected chain surfaces as a
 * TrustVerificationException carrying a FAILED result with code 355, while a host name mismatch
 * simply returns false.
 */
package com.rensatec.proguarded.android.keymng;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Verifier without site specific rules, relying on the platform's default
 * trust store for servers and on the standard host name rules for hosts.
 *
 */
public final class TrustAllManager implements HostnameVerifier, X509TrustManager {

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        try {
            final Certificate[] peers = session.getPeerCertificates();
            // No certificates, an empty list or a first certificate that is not X.509 all count as
            // a failed match.
            if (peers == null || peers.length == 0 || !(peers[0] instanceof X509Certificate)) {
                return false;
            }
            final X509Certificate cert = (X509Certificate) peers[0];
            // Passing false lets a wildcard cover more than one label; for example,
            // "*.example.com" matches "a.b.example.com".
            return HostnameVerification.verifyHostname(hostname,
                    HostnameVerification.getCommonNames(cert),
                    HostnameVerification.getSubjectAltNames(cert, hostname), false).isSuccess();
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            defaultTrustManager().checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // The CertificateException is kept as the result's cause, and its message is appended
            // to the description.
            throw new TrustVerificationException(new CheckResult(ResultLevel.FAILED, 355,
                    "Certificate chain not trusted: " + e.getMessage(), e, (byte) 0));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            defaultTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new TrustVerificationException(new CheckResult(ResultLevel.FAILED, 355,
                    "Certificate chain not trusted: " + e.getMessage(), e, (byte) 0));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // A missing default trust manager yields an empty issuer list instead of an exception.
            return new X509Certificate[0];
        }
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    // The first X509TrustManager found is used; any others are ignored.
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Factory errors are rewrapped as CertificateException, so the callers need only one
            // catch.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager implementations available.");
    }

}
