/*
 * Wraps an HttpsURLConnection so the verifiers can read the server certificates, the negotiated
 * cipher suite and the URL through SecureConnection.
 */
package com.rensatec.proguarded.android.keymng;

import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Adapts an HttpsURLConnection to the SecureConnection interface.
 */
public final class HttpsConnectionAdapter implements SecureConnection
{

    /**
     * Public and mutable; every accessor reads from whichever connection is held at call time.
     */
    public HttpsURLConnection connection;

    /**
     * @param connection connection to adapt
     */
    public HttpsConnectionAdapter(HttpsURLConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public final Certificate[] getCertificates() throws PeerUnverifiedException
    {
        try
        {
            return connection.getServerCertificates();
        } catch (SSLPeerUnverifiedException e)
        {
            // Converts the JSSE exception to PeerUnverifiedException, the type that
            // CompositeTrustVerifier.verifyConnection catches and maps to error 355.
            throw new PeerUnverifiedException(e);
        }
    }

    @Override
    public final String getCipherSuite()
    {
        return connection.getCipherSuite();
    }

    @Override
    public final URL getUrl()
    {
        return connection.getURL();
    }

}
