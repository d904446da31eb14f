package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * The "certmap" setting as bits: 1 checks the certificates' dates, 2 verifies the host name, 4
 * trusts only the configured certificates. 7, the default, does all three.
 */
public class CertificateMapping extends ConnectionConfig {

    private final int map;

    public CertificateMapping(int map) {
        this.map = map;
    }

    @Override
    public boolean isCheckCertificateDates() {
        return (map & 1) != 0;
    }

    @Override
    public boolean isVerifyHostname() {
        return (map & 2) != 0;
    }

    @Override
    public boolean isUseTrustStore() {
        return (map & 4) != 0;
    }
}
