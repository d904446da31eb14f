/*
 * Sends properties to the STS server over HTTP(S) and reads the reply back as properties. send
 * runs ssl, post and parse in that order. post builds the URL through resolve, applies the SSL
 * settings only to HTTPS connections, writes the body, and collects status, headers and body into
 * a TransportResponse. The static helpers are also used by the enrolment clients, and each kind of
 * failure becomes an StsException with its own code.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP client of the STS server. Requests and answers are properties text (UTF-8) sent by POST.
 * This one sends synchronisations to "&lt;endpoints&gt;/sync". When the system property
 * wallet.backend.url is set, it replaces the scheme, host and port of every STS URL.
 */
public class StsClient {

    /**
     * The property is read on each resolve call, so changing it affects the next request.
     */
    private static final String BACKEND_URL_PROPERTY = "wallet.backend.url";
    /**
     * DEFAULT_TIMEOUT is taken as seconds and turned into milliseconds, and the result is used for
     * both the connect and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = SdkUtil.DEFAULT_TIMEOUT * 1000;

    private final Map<String, String> certificates;
    private final String endpoints;

    public StsClient(Map<String, String> certificates, String endpoints) {
        this.certificates = certificates;
        this.endpoints = endpoints;
    }

    public Properties send(Properties request) throws StsException {
        // Synchronisation always uses certificate map 7 and sends no extra headers.
        TransportResponse response = post(endpoints + "/sync", request, ssl(certificates, 7), null);
        return parse(response);
    }

    /** The URL, with scheme, host and port taken from wallet.backend.url when it is set. */
    static String resolve(String url) throws StsException {
        String base = System.getProperty(BACKEND_URL_PROPERTY);
        // An unset or empty property leaves the URL exactly as given.
        if (base == null || base.isEmpty()) {
            return url;
        }
        try {
            // Trailing slashes are cut from the base, then the URL's path and query (getFile) are
            // appended. For a path of /sts/sync?a=1 the result is the base followed by
            // /sts/sync?a=1, and any fragment is dropped. A malformed URL gives 3139.
            return base.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (IOException e) {
            throw new StsException(3139, "Invalid STS endpoint [" + url + "]", e);
        }
    }

    /** The SSL settings for the certificate map and the configured certificates. */
    static SslConfiguredConnection ssl(Map<String, String> certificates, int certMap) throws StsException {
        try {
            // A null certificate map becomes an empty one, and an SdkException from the SSL setup
            // becomes 3136.
            return new SslConfiguredConnection(new CertificateMapping(certMap),
                    certificates != null ? certificates : new HashMap<String, String>());
        } catch (SdkException e) {
            throw new StsException(3136, "Could not set up the SSL connection: " + e.getMessage(), e);
        }
    }

    static Properties parse(TransportResponse response) throws StsException {
        Properties properties = new Properties();
        try {
            // A response without a body yields empty properties rather than an error. A body that
            // Properties.load rejects, such as one with a malformed Unicode escape, gives 3134.
            if (response.hasBody()) {
                properties.load(new StringReader(response.getBody()));
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new StsException(3134, "Unreadable STS response: " + e.getMessage(), e);
        }
        return properties;
    }

    /** POSTs the properties to the URL, with the extra headers given, and reads the answer. */
    static TransportResponse post(String url, Properties body, SslConfiguredConnection ssl, Map<String, String> headers)
            throws StsException {
        HttpURLConnection connection = null;
        try {
            // resolve runs here, so the backend override also applies to URLs passed in by the
            // enrolment clients. The error messages below still show the URL as passed in.
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            if (connection instanceof HttpsURLConnection) {
                // Plain HTTP connections skip the SSL settings entirely.
                ssl.configureSsl((HttpsURLConnection) connection);
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            StringWriter text = new StringWriter();
            // Properties.store writes a date comment line before the key=value lines. The text is
            // then sent as UTF-8, matching the declared charset.
            body.store(text, null);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream on error statuses, so a status of 400
            // or above reads the error stream instead. That stream can be null, and the body is
            // then null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line appears under a null key and is skipped. For repeated headers
                // only the first value is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new TransportResponse(new TransportResponse.Status(code, connection.getResponseMessage()),
                    responseHeaders, in != null ? read(in) : null);
        } catch (SdkException e) {
            // This SdkException comes from configureSsl and maps to 3136, as in ssl. Transport and
            // certificate failures below map to 3133.
            throw new StsException(3136, "Could not set up the SSL connection: " + e.getMessage(), e);
        } catch (IOException | CertificateVerificationException e) {
            throw new StsException(3133, "STS request to [" + url + "] failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                // Disconnect runs on success and failure alike; by then the body has already been
                // read into a string.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until its end, then decodes everything at once
            // as UTF-8, so a multibyte character split across chunks stays whole. The try closes
            // the stream.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
