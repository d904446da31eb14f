/*
 * Sends an enrolment to the enrollV2 path and returns the parsed answer as is, without the
 * http-status entry that StsV1Client adds.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;
import java.util.Properties;

/** SOAP-era client of the STS enrolment: POSTs to "&lt;endpoint&gt;/enrollV2"; the answer carries RETURNCODE. */
public class StsV2Client {

    private final Map<String, String> certificates;
    private final String endpoints;

    public StsV2Client(Map<String, String> certificates, String endpoints) {
        this.certificates = certificates;
        this.endpoints = endpoints;
    }

    public Properties send(Map<String, String> certificates, int certMap, String endpoint, Properties request)
            throws StsException {
        String url = (endpoint != null ? endpoint : endpoints) + "/enrollV2";
        // Certificates given to send take precedence over those from the constructor, and a null
        // endpoint falls back to the configured endpoints.
        return StsClient.parse(StsClient.post(url, request,
                StsClient.ssl(certificates != null ? certificates : this.certificates, certMap), null));
    }
}
