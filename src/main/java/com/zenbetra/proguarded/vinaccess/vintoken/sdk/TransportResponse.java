/*
 * Holds one HTTP reply as read from the server: a Status, a header map and the body text, all
 * fixed at construction. Callers check hasBody before parsing the body.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

/** An HTTP answer of an STS server: status, headers (first value of each) and body text. */
public class TransportResponse {

    /** HTTP status code and reason phrase. */
    public static class Status {
        private final int code;
        private final String reason;

        public Status(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        @Override
        public String toString() {
            // Only the numeric code is printed; the reason phrase is left out, so a 404 with any
            // reason prints as "404".
            return Integer.toString(code);
        }
    }

    private final Status status;
    private final Map<String, String> headers;
    private final String body;

    /**
     * The header map is kept as passed and handed back by getHeaders, so later changes to it by
     * the caller show through.
     */
    public TransportResponse(Status status, Map<String, String> headers, String body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public Status getStatus() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    /**
     * A body of only whitespace counts as none: " \n" trims to length 0, so this returns false.
     */
    public boolean hasBody() {
        return body != null && body.trim().length() > 0;
    }
}
