package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * The server's certificate chain failed the hostname verifier's checks (dates, peer identity,
 * names). Unchecked, since HostnameVerifier.verify declares nothing.
 */
public class CertificateVerificationException extends RuntimeException {

    public CertificateVerificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
