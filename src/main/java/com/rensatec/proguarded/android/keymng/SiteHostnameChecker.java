package com.rensatec.proguarded.android.keymng;

import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Class that implements a logical agent to check Certificate domain data
 *
 */
public class SiteHostnameChecker {

    /** Common Java logger */
    public static final Logger LOG = Logger.getLogger(SiteHostnameChecker.class.getName());

    /** Reference to site */
    public PinningSiteConfig site;

    /**
     * Constructor
     *
     * @param site site involved
     */
    public SiteHostnameChecker(PinningSiteConfig site) {
        this.site = site;
    }

    /**
     * Checks a host name against the names of the server certificate.
     *
     * @param host host to verify
     * @param servercert server certificate
     * @return result of the check
     */
    public final CheckResult verifyHostname(String host, X509Certificate servercert) {
        // The hostname check runs only when site.isCheckExpiry() is true. Otherwise the result is
        // success without any check.
        if (site.isCheckExpiry()) {
            LOG.fine("Checking hostname [" + host + "] against site [" + site.getName() + "].");
            final String[] CNs = HostnameVerification.getCommonNames(servercert);
            final String[] subjectAlts = HostnameVerification.getSubjectAltNames(servercert, host);
            // The isCheckRevocation flag becomes the strict flag: each wildcard must stand for
            // exactly one label.
            final boolean strictSubDomains = site.isCheckRevocation();

            LOG.finer("Check data: CNs: [" + ImplementationLoader.arrayToString(CNs) + "], SubjectAlts: ["
                    + ImplementationLoader.arrayToString(subjectAlts) + "], StrictSubDomains: [" + strictSubDomains + "].");

            return HostnameVerification.verifyHostname(host, CNs, subjectAlts, strictSubDomains);
        }
        return CheckResult.success();
    }

    /**
     * Checks a host name against the first peer certificate of the session.
     *
     * @param host host to verify
     * @param session established SSL session
     * @return result of the check
     */
    public final CheckResult verifySession(String host, SSLSession session) {
        if (site.isCheckExpiry()) {
            try {
                // This assumes the session holds at least one peer certificate and that the first
                // one is X.509.
                return verifyHostname(host, (X509Certificate) session.getPeerCertificates()[0]);
            } catch (SSLPeerUnverifiedException e1) {
                // Code 355 is the same code CompositeTrustVerifier uses for unverified
                // connections.
                return new CheckResult(ResultLevel.FAILED, 355,
                        "Error retrieving certificates. Connection unverified.", e1, (byte) 0);
            }
        }
        return CheckResult.success();
    }
}
