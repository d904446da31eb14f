package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Which checks an STS connection makes on the server's certificate. */
public abstract class ConnectionConfig {

    public abstract boolean isCheckCertificateDates();

    public abstract boolean isVerifyHostname();

    /** True: only the configured certificates are trusted; false: any certificate is. */
    public abstract boolean isUseTrustStore();

    public String getDescription() {
        return "SSL config [checkDates=" + isCheckCertificateDates() + ", verifyHostname=" + isVerifyHostname()
                + ", trustStore=" + isUseTrustStore() + "]";
    }
}
