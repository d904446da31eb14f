package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;

/** The hostname verifier and socket factory of an STS connection, set up from its config and certificates. */
public class BaseConnection {

    protected HostnameVerifier hostnameVerifier;
    protected SslSocketFactoryProvider socketFactoryProvider;

    public BaseConnection(ConnectionConfig config, Map<String, String> certificates) throws SdkException {
        this.hostnameVerifier = new CertificateHostnameVerifier(config.isCheckCertificateDates(), config.isVerifyHostname());
        this.socketFactoryProvider = new SslSocketFactoryProvider(config.isUseTrustStore());
        if (certificates != null && !certificates.isEmpty()) {
            socketFactoryProvider.addTrustedCertificates(certificates);
        }
    }
}
