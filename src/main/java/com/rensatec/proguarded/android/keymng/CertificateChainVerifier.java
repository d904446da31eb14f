package com.rensatec.proguarded.android.keymng;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Class that implements a logical agent to check certificate validity against an Android facilities.
 *
 */
public class CertificateChainVerifier {

    /** Common Java logger */
    public static final Logger LOG = Logger.getLogger(CertificateChainVerifier.class.getName());

    /** Site associated with this verifier */
    public PinningSiteConfig site;

    /** Trust manager payload */
    public ArrayList trustManagers;

    /**
     * Constructor
     *
     * @param config site to be verified
     * @throws SecureException in case of error initializing internal classes
     */
    public CertificateChainVerifier(PinningSiteConfig config) throws SecureException {
        this.site = config;
        try {
            // Prepare an empty in-memory keystore
            KeyStore androidCAStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so only the site's certificates act as anchors.
            // Platform CAs are not included.
            androidCAStore.load(null);
            // Extract certificates and add it to the trust store
            final Hashtable certs = site.getCertificates();
            // Every value must be an X509Certificate. Ids are unique keys, so each alias
            // "Cert-<site>-<id>" is unique within a site.
            final Enumeration keys = certs.keys();
            while (keys.hasMoreElements()) {
                final String id = (String) keys.nextElement();
                final X509Certificate cert = (X509Certificate) certs.get(id);
                final KeyStore.TrustedCertificateEntry entr = new KeyStore.TrustedCertificateEntry(cert);
                androidCAStore.setEntry("Cert-" + site.getName() + "-"  + id, entr, null);
            }
            // Initialize and collect trust managers
            TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers built here validate chains only against the certificates added
            // above.
            trustMgrFactory.init(androidCAStore);
            final TrustManager trustMgrs[] = trustMgrFactory.getTrustManagers();
            this.trustManagers = new ArrayList();
            for (TrustManager trustMgr : trustMgrs) {
                if (trustMgr instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) trustMgr);
                }
            }
            // Having no X509TrustManager is a construction error (511), so verifyChain can rely on
            // a non-empty list.
            if (this.trustManagers.size() == 0) {
                throw new SecureException(511, "Error verifier. No X509TrustManager implementations available.");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new SecureException(511, "Error building KeyStore for verifier.", e);
        } catch (IOException e) {
            throw new SecureException(511, "Error initializing KeyStore for verifier.", e);
        } catch (CertificateException e) {
            throw new SecureException(511, "Error initializing KeyStore for verifier.", e);
        } catch (KeyStoreException e) {
            throw new SecureException(511, "Error accessing to KeyStore for verifier.", e);
        }
    }

    /**
     * Checks the chain conditions against certification conditions
     *
     * @param chain certificate chain of the server
     * @param authType authentication type
     * @return collective result of the checks
     */
    public final CheckResult verifyChain(X509Certificate[] chain, String authType) {
        CheckResult result = CheckResult.success();
        for (int i = 0; i < chain.length; i++) {
            // Every element of the chain must be non-null for this log line to run.
            LOG.finest("Verification target chain element [" + (i + 1) + "/" + chain.length + "]: " + chain[i].getSubjectDN().getName() + " (" + chain[i].getIssuerDN().getName() + ") [" + chain[i].getSerialNumber().toString(16) + "]");
        }
        // Verify against system trust managers
        if (site.isCheckChain()) {
            LOG.fine("Checking certificate dates...");
            // This block is gated by isCheckChain. Every collected manager must accept the chain.
            // The first rejection stops the loop, and its severity is decided by
            // CertificateErrorMapper.
            try {
                // Check the certificate against the defined trust manager
                for (Object trustManager : trustManagers) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            } catch (CertificateException e) {
                CheckResult subResult = new CertificateErrorMapper(this.site).evaluate((Object) e);
                result.merge(subResult);
            }
        }
        // Verification of the dates of the first certificate
        if (site.isCheckHostname()) {
            // This block is gated by isCheckHostname and looks only at chain[0], so the chain must
            // not be empty.
            LOG.fine("Checking certificate dates...");
            X509Certificate cert1st = chain[0];
            Date now = new Date();

            // The certificate is still valid at the exact notAfter instant. Expiry (521) and
            // not-yet-valid (522) are both FAILED, so if both apply merge keeps 521.
            if (now.after(cert1st.getNotAfter())) {
                result.merge(new CheckResult(ResultLevel.FAILED, 521, "Certificate expired on " + cert1st.getNotAfter()));

            }
            if (now.before(cert1st.getNotBefore())) {
                result.merge(new CheckResult(ResultLevel.FAILED, 522, "Certificate not valid until " + cert1st.getNotBefore()));
            }
        }
        // Return the collective result
        return result;
    }

}
