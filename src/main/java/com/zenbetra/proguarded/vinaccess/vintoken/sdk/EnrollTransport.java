package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends an R2/R3 enroll request: POST "&lt;endpoint&gt;/tokens/&lt;serial&gt;/&lt;r2|r3&gt;" with the request's
 * properties as body, the caller's parameters as headers and the SHA-256 (hex) of the activation
 * code in the authcode-hash header.
 */
public class EnrollTransport {

    private final EnrollmentMode mode;

    public EnrollTransport(EnrollmentMode mode) {
        this.mode = mode;
    }

    public TransportResponse send(String endpoint, SslConfiguredConnection connection, EnrollRequest request,
            Map<String, String> params, String serial, String activationCode) throws StsException {
        Map<String, String> headers = new HashMap<String, String>();
        if (params != null) {
            headers.putAll(params);
        }
        headers.put("authcode-hash", CryptoUtil.computeDigest(activationCode));
        String url = endpoint + "/tokens/" + EncodingUtil.encode(serial) + "/"
                + mode.name().toLowerCase(Locale.ROOT);
        return StsClient.post(url, request.toProperties(), connection, headers);
    }
}
