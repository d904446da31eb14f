/*
 * Checks a negotiated cipher suite and a server certificate's public key against the UrlRule
 * returned by the site's getMatcher, and collects the findings in one CheckResult. Every finding
 * is a WARNING. merge only replaces a result with a strictly worse level, so the first warning
 * raised is the one reported and later ones are dropped. With no rule, every check is skipped and
 * success is returned.
 */
package com.rensatec.proguarded.android.keymng;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;

/**
 * Class that implements a logical agent to check key and cipher strength.
 *
 */
public class CipherStrengthChecker {

    /** Common Java logger */
    public static final Logger LOG = Logger.getLogger(CipherStrengthChecker.class.getName());

    /** Reference to site */
    public PinningSiteConfig site;

    /** Reference to policy */
    public UrlRule policy;

    /**
     * Constructor
     *
     * @param site site involved
     */
    public CipherStrengthChecker(PinningSiteConfig site) {
        this.site = site;
        // Read once here; a null rule makes checkStrength return a plain success.
        this.policy = site.getMatcher();
    }

    /**
     * Checks the cipher suite and public key strength
     * regarding to current strength policy.
     *
     * @param key server certificate
     * @param cipherSuite negotiated cipher suite
     * @return result of the check
     */
    public final CheckResult checkStrength(Certificate key, String cipherSuite) {

        CheckResult result = CheckResult.success();
        if (this.policy != null) {
            LOG.finer("Checking strength params [" + cipherSuite + "] against site [" + site.getName() + "].");

            // A null suite skips both list checks but not the key length check.
            if (cipherSuite != null) {
                // BlackList verification
                if (cipherSuite.matches(policy.getLabel())) {
                    // The text from getLabel is used as a whole-string regular expression. If both
                    // this check and the next one fire, the result keeps code 702, because a
                    // second WARNING is not worse than the first.
                    result.merge(new CheckResult(ResultLevel.WARNING, 702,
                            "Cipher suite [" + cipherSuite + "] matches the defined black list [" + policy.getLabel() + "]."));
                }
                // WhiteList verification
                if (!cipherSuite.matches(policy.getPattern())) {
                    // The getPattern text must match the whole suite name, otherwise warning 703
                    // is added.
                    result.merge(new CheckResult(ResultLevel.WARNING, 703,
                            "Cipher suite [" + cipherSuite + "] does not match the defined white list [" + policy.getPattern() + "]."));

                }
            }
            // Key length is checked only when the rule is active, and getAction supplies the
            // minimum bit length.
            if (this.policy.isActive()) {
                LOG.finer("Checking key length...");
                final PublicKey publickey = key.getPublicKey();
                if (publickey instanceof RSAPublicKey) {
                    // RSA
                    final int length = ((RSAPublicKey) publickey).getModulus().bitLength();
                    if (length < policy.getAction()) {
                        result.merge(new CheckResult(ResultLevel.WARNING, 701,
                                "Server certificate public key [" + length + "] does not meet length requirements [" + policy.getAction() + "]."));
                    }
                } else if (publickey instanceof DSAPublicKey) {
                    // DSA
                    final int length = ((DSAPublicKey) publickey).getParams().getP().bitLength();
                    if (length < policy.getAction()) {
                        result.merge(new CheckResult(ResultLevel.WARNING, 701,
                                "Server certificate public key [" + length + "] does not meet length requirements [" + policy.getAction() + "]."));
                    }
                } else if (publickey instanceof ECPublicKey) {
                    // EC
                    final int length = ((ECPublicKey) publickey).getParams().getOrder().bitLength();
                    if (length < policy.getAction()) {
                        result.merge(new CheckResult(ResultLevel.WARNING, 701,
                                "Server certificate public key [" + length + "] does not meet length requirements [" + policy.getAction() + "]."));
                    }
                } else if (publickey instanceof DHPublicKey) {
                    // DH
                    final int length = ((DHPublicKey) publickey).getParams().getP().bitLength();
                    if (length < policy.getAction()) {
                        result.merge(new CheckResult(ResultLevel.WARNING, 701,
                                "Server certificate public key [" + length + "] does not meet length requirements [" + policy.getAction() + "]."));
                    }
                } else {
                    // Any other key type gets the same 701 warning, so an unknown key kind never
                    // comes back as a plain success.
                    result.merge(new CheckResult(ResultLevel.WARNING, 701,
                            "Public key type not defined for strength requirements check."));
                }
            }
        }
        return result;
    }

}
