package com.rensatec.proguarded.android.keymng;

import java.net.URL;
import java.security.cert.Certificate;

/**
 * An established TLS connection as the pinning checks see it.
 */
public interface SecureConnection {

    URL getUrl();

    Certificate[] getCertificates() throws PeerUnverifiedException;

    String getCipherSuite();
}
