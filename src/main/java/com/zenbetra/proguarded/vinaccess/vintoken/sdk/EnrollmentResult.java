package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

/** An STS enroll answer: its parsed body, HTTP status and headers. */
public class EnrollmentResult {

    private final ParsedStsResponse parsed;
    private final int status;
    private final Map<String, String> headers;

    public EnrollmentResult(ParsedStsResponse parsed, int status, Map<String, String> headers) {
        this.parsed = parsed;
        this.status = status;
        this.headers = headers;
    }

    /** An answer that is not 200, or that carries an error code, is an error. */
    public boolean hasError() {
        return status != 200 || parsed.get(SdkUtil.ERROR_CODE_KEY) != null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ParsedStsResponse getParsed() {
        return parsed;
    }

    public int getStatus() {
        return status;
    }
}
