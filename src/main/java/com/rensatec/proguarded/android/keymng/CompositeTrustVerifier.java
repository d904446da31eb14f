/*
 * Combines three per-site checkers: certificate chain trust, host name matching and cipher and key
 * strength. verifyConnection runs them in that order on an established connection and stops
 * calling later ones once a FAILED result is merged; warnings still let the next check run. The
 * same object also serves as the JSSE trust manager and host name verifier. There, any result
 * other than success is thrown as a TrustVerificationException instead of being returned.
 */
package com.rensatec.proguarded.android.keymng;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Class that implements the controller for integrated verification mechanisms.
 *
 */
public class CompositeTrustVerifier implements HostnameVerifier, X509TrustManager {

    /** Common Java logger */
    public static final Logger LOG = Logger.getLogger(CompositeTrustVerifier.class.getName());

    /** Reference to current site */
    public PinningSiteConfig site;

    /** Certificate trust verifier */
    public CertificateChainVerifier trustVerifier;

    /** URL domain verifier */
    public SiteHostnameChecker hostVerifier;

    /** Cipher params verifier */
    public CipherStrengthChecker strengthVerifier;

    /**
     * Controller constructor
     *
     * @param site site to be verified
     */
    public CompositeTrustVerifier(PinningSiteConfig site) throws SecureException {
        this.site = site;
        LOG.fine("Initializing verifiers for site [" + site.getName() + "].");
        // Built first; its constructor can throw SecureException, in which case the other two
        // checkers are never created.
        this.trustVerifier = new CertificateChainVerifier(site);
        this.hostVerifier = new SiteHostnameChecker(site);
        this.strengthVerifier = new CipherStrengthChecker(site);
    }

    /**
     * @param con established connection
     * @return collective result of the checks
     */
    public final CheckResult verifyConnection(SecureConnection con) throws SecureException {

        try {
            LOG.fine("Initiating verification process for established connection.");
            CheckResult result = CheckResult.success();
            final String cipherSuite = con.getCipherSuite();
            final Certificate[] certs = con.getCertificates();
            // Copied into an X509 array because verifyChain and the host and strength checks take
            // X509Certificate arguments.
            X509Certificate[] servercerts = new X509Certificate[certs.length];
            for (int i = 0; i < certs.length; i++) {
                if (certs[i] instanceof X509Certificate) {
                    servercerts[i] = (X509Certificate) certs[i];
                } else {
                    // Returns at once on the first certificate of another type, without running
                    // any checks.
                    return new CheckResult(ResultLevel.FAILED, 306, "Invalid server certificate format");
                }
            }
            // The host name is taken from the connection URL and later matched against the first
            // certificate.
            final String ip = con.getUrl().getHost();
            if (!result.isFailed()) {
                result.merge(trustVerifier.verifyChain(servercerts, cipherSuite));
            }
            if (!result.isFailed()) {
                // Index 0 is the server's own certificate; the host and strength checks look only
                // at it.
                result.merge(hostVerifier.verifyHostname(ip, servercerts[0]));
            }
            if (!result.isFailed()) {
                result.merge(strengthVerifier.checkStrength(servercerts[0], cipherSuite));
            }
            return result;
        } catch (PeerUnverifiedException e) {
            // Certificate retrieval failures from the adapter are rethrown as SecureException 355
            // rather than returned as a result.
            throw new SecureException(355, "Error retrieving certificates. Connection unverified.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Not interesting - this is for client authentication,
        // but we aren't providing a certificate.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        LOG.finer("Calling trust verifier.");
        final CheckResult result = this.trustVerifier.verifyChain(chain, authType);
        // Only SUCCESS passes, so a WARNING merged from the error mapping still makes this throw.
        if (!result.isSuccess()) {
            throw new TrustVerificationException(result);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports the site's configured certificates as the accepted issuers.
        return site.toCertificateArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        LOG.finer("Calling host verifier.");
        final CheckResult result = this.hostVerifier.verifySession(hostname, session);
        if (!result.isSuccess()) {
            // Failure is signalled by throwing, so this method only ever returns true.
            throw new TrustVerificationException(result);
        }
        return true;
    }

}
