package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;
import java.util.Properties;

/** REST client of the STS enrolment: POSTs to "&lt;endpoint&gt;/enroll" and adds the HTTP status as http-status. */
public class StsV1Client {

    private final String endpoints;

    public StsV1Client(String endpoints) {
        this.endpoints = endpoints;
    }

    /** endpoint overrides the configured endpoints when given; certMap selects the SSL checks. */
    public Properties send(Map<String, String> certificates, int certMap, String endpoint, Properties request)
            throws StsException {
        String url = (endpoint != null ? endpoint : endpoints) + "/enroll";
        TransportResponse response = StsClient.post(url, request, StsClient.ssl(certificates, certMap), null);
        Properties properties = StsClient.parse(response);
        properties.setProperty(SdkUtil.HTTP_STATUS_KEY, Integer.toString(response.getStatus().getCode()));
        return properties;
    }
}
