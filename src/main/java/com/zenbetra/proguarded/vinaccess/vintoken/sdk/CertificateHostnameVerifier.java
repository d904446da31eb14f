package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verification of the hostname in which the certificate sent by the server matches the requested domain.
 *
 */
public class CertificateHostnameVerifier implements HostnameVerifier {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateHostnameVerifier.class);

    private boolean checkCertificateDates;
    private boolean verifyHostname;
    private static boolean debug = false;

    /**
     * Constructs and init verifier.
     *
     * @param checkCertificateDates if this flag is enabled, the certificate's dates are checked.
     * @param verifyHostname        if is true the hostname is verified, else verification disabled.
     *                              Never disable hostname verification. Always verify hostname.
     */
    public CertificateHostnameVerifier(final boolean checkCertificateDates, final boolean verifyHostname) {
        this.checkCertificateDates = checkCertificateDates;
        this.verifyHostname = verifyHostname;
    }

    /**
     * Enable or disable debugging messages
     *
     * @param debugLevel a boolean. True enable debug, else disable debug.
     */
    public static void setDebug(final boolean debugLevel) {
        debug = debugLevel;
    }

    /**
     * Verify certification date.
     *
     * @param chain the certificate chain to verify
     * @throws CertificateVerificationException if the certificate is expired or not yet valid
     */
    private void checkCertificateValidity(final X509Certificate[] chain) {
        for (int i = 0; i < chain.length; i++) {
            X509Certificate vinCertificate = chain[i];
            try {
                vinCertificate.checkValidity();
            } catch (CertificateExpiredException exCE) {
                if (debug) {
                    LOG.error("The server certificate " + (i + 1) + " is expired: " + exCE.getMessage());
                }
                throw new CertificateVerificationException(
                    "The server certificate " + (++i) + " is expired. " + exCE.getMessage(), exCE);
            } catch (CertificateNotYetValidException exCNYV) {
                if (debug) {
                    LOG.error("The server certificate " + (i + 1) + " is not valid yet.: " + exCNYV.getMessage());
                }
                throw new CertificateVerificationException(
                    "The server certificate " + (++i) + " is not valid yet: " + exCNYV.getMessage(), exCNYV);
            }
            if (debug) {
                LOG.debug("The certificate " + (i + 1) + " has valid date");
            }
        }
    }

    /**
     * Returns if the debug level is enable.
     *
     * @return a boolean. True if is debug enable, else false
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Checks whether the given host can identify the given certificate
     *
     * @param host        the host
     * @param certificate the certificate
     * @return a boolean. If verification is ok (true) or does not match (false)
     * @throws CertificateVerificationException if an error occurs
     */
    private boolean matchesCertificate(final String host, final X509Certificate certificate) {
        if (debug) {
            LOG.trace(CertificateUtils.describe(certificate));
        }
        final CertificateMatcher certMatcher = new CertificateMatcher(host);
        try {
            return certMatcher.matches(certificate);
        } catch (ParseException exP) {
            if (debug) {
                LOG.error("Invalid certificate distiguished name: " + exP.getMessage());
            }
            throw new CertificateVerificationException("Invalid certificate distiguished name: " + exP.getMessage(),
                exP);
        } catch (CertificateParsingException exCPE) {
            if (debug) {
                LOG.error("Error parsing certificate: " + exCPE.getMessage());
            }
            throw new CertificateVerificationException("Error parsing certificate: " + exCPE.getMessage(), exCPE);
        }
    }

    /**
     * Overridden method. Specifies which side of the hostname
     * is verified and check certification chain.
     */
    @Override
    public boolean verify(final String host, final SSLSession sess) {
        X509Certificate[] chain;
        try {
            // check all certificates
            chain = (X509Certificate[]) sess.getPeerCertificates();
        } catch (SSLPeerUnverifiedException exSSLPU) {
            if (debug) {
                LOG.error("The peer identity has not been verified " + exSSLPU.getMessage());
            }
            throw new CertificateVerificationException("The peer identity has not been verified: "
                + exSSLPU.getMessage(), exSSLPU);
        }
        if (checkCertificateDates) {
            checkCertificateValidity(chain);// Checks 'Valid from' and 'Valid to' dates
        }
        if (verifyHostname) {
            if (chain != null && chain.length > 0) {
                // only verify the first certificate
                return matchesCertificate(host, chain[0]);
            } else {
                if (debug) {
                    LOG.warn("Any server certificates founded.");
                }
                return false;
            }
        }
        if (debug) {
            LOG.debug("The hostname was not verified");
        }
        return true;
    }

}
