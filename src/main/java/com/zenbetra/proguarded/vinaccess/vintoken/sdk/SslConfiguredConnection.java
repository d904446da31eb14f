package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * hostnameVerifier and socketFactoryProvider come from BaseConnection.
 */
public class SslConfiguredConnection extends BaseConnection {

    /**
     * An instance of Logger for SslConfiguredConnection class
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(SslConfiguredConnection.class);

    public SslConfiguredConnection(ConnectionConfig config, Map<String, String> meta) throws SdkException {
        super(config, meta);
    }

    /**
     * Sets the hostname verifier and SSL socket factory on the given HttpsURLConnection.
     *
     * @throws SdkException If an error occurs while configuring the connection context
     */
    public void configureSsl(HttpsURLConnection conn) throws SdkException {
        // getURL must be non-null. The trace message is built even when trace logging is off.
        final URL url = conn.getURL();
        LOGGER.trace(new StringBuilder("Setting SSL Context for Connection [")
                                    .append(url.toString())
                                          .append("]").toString());
        // Both settings only affect sockets opened after this call, so it must run before the
        // connection connects.
        conn.setHostnameVerifier(hostnameVerifier);
        conn.setSSLSocketFactory(socketFactoryProvider.get());
    }
}
