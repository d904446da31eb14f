/*
 * Carries out the version 1 STS enroll exchange over StsV1Client, configured from the endpoints
 * property. parseResponse turns the request fields into a Properties payload, sends it, and reads
 * the reply by its http-status value. On 200 it stores the activation data, seed and
 * configuration; on any other status it stores the error code and message and returns false. A
 * missing or malformed status or error code raises SdkException2.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StsV1Response extends StsResponse
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StsV1Response.class);

    private String endpoints;

    private StsV1Client endpointClient;

    public StsV1Response(final DeviceInfoProvider config)
            throws InitializationException
    {
        this.endpoints = config.getProperty(SdkUtil.PROP_ENDPOINTS);
        this.endpointClient = new StsV1Client(this.endpoints);
    }

    /**
     * Builds the version 1 payload, with the activation code under the activationData key.
     * Properties rejects null values, so the application code, activation code, salt and
     * authentication code must all be set before parseResponse. App data is added only when it is
     * non-blank.
     */
    private static Properties buildProperties(final String authenticationCode, final String salt,
            final String activationCode, final String applicationCode, final String appData)
    {
        final Properties activationProperties = new Properties();
        activationProperties.setProperty(SdkUtil.APPLICATION_CODE_KEY, applicationCode);
        activationProperties.setProperty(SdkUtil.ACTIVATION_DATA_KEY, activationCode);
        activationProperties.setProperty(SdkUtil.SALT_PROP_KEY, salt);
        activationProperties.setProperty(SdkUtil.AUTHENTICATION_CODE_KEY, authenticationCode);

        if (appData != null && appData.trim().length() > 0)
        {
            activationProperties.setProperty(SdkUtil.APP_DATA_KEY, appData);
        }

        return activationProperties;
    }

    @Override
    public boolean parseResponse(final Map<String, String> headersMap, final int timeout,
            final String endpointConfig)
            throws StsException, SdkException2
    {
        boolean isOk = false;

        final Properties requestProperties = buildProperties(this.authenticationCode, this.salt,
                this.activationCode, this.applicationCode, this.appData);

        LOGGER.debug("Performing STS enroll request.");
        final Properties responseProperties = endpointClient.send(headersMap,
                timeout, endpointConfig, requestProperties);

        LOGGER.debug("Processing STS enroll response.");

        // A missing or non-numeric status parses to the sentinel and fails with 3143, sub-code 1,
        // before any status test.
        final int httpStatus = SdkUtil.getIntProperty(responseProperties, SdkUtil.HTTP_STATUS_KEY);

        if (httpStatus == SdkUtil.PARSE_ERROR_VALUE)
        {
            throw new SdkException2(3143, 1,
                    "Error processing response from STS. Was unable to parse: " +
                            SdkUtil.HTTP_STATUS_KEY);
        }

        // Only exactly 200 counts as success; 201 or any other status goes to the error branch.
        if (httpStatus == 200)
        {
            LOGGER.debug("Received OK response from STS enroll.");

            activationData = SdkUtil.getStringProperty(responseProperties,
                    SdkUtil.ACTIVATION_DATA_PROP);
            seed = SdkUtil.getStringProperty(responseProperties, SdkUtil.SEED_PROP);
            configuration = SdkUtil.getStringProperty(responseProperties,
                    SdkUtil.CONFIGURATION_PROP);

            // Blank activation data fails with sub-code 2 and a blank seed with sub-code 3. The
            // configuration may be missing and then stays null.
            if (activationData == null || activationData.trim().length() == 0)
            {
                throw new SdkException2(3143, 2,
                        "Error processing response from STS: empty " +
                                SdkUtil.ACTIVATION_DATA_PROP);
            }
            else if (seed == null || seed.trim().length() == 0)
            {
                throw new SdkException2(3143, 3,
                        "Error processing response from STS: empty " + SdkUtil.SEED_PROP);
            }
            isOk = true;
        }
        else
        {
            returnCode = SdkUtil.getIntProperty(responseProperties, SdkUtil.ERROR_CODE_KEY);
            returnDescription = SdkUtil.getStringProperty(responseProperties,
                    SdkUtil.ERROR_MESSAGE_KEY);

            LOGGER.debug("STS ERROR [" + httpStatus + "]: RC:["
                    + returnCode + "], Desc:["
                    + returnDescription + "]");

            // A parsed error code means the service reported a known error, so the method returns
            // false and the caller reads returnCode and returnDescription. For example, status 401
            // with error-code 17 returns false with returnCode 17. Without an error code the reply
            // cannot be interpreted, so it fails with 3128, sub-code 4, and the message includes
            // the whole reply.
            if (returnCode != SdkUtil.PARSE_ERROR_VALUE)
            {
                isOk = false;
            }
            else
            {
                throw new SdkException2(3128, 4,
                        "Error [" + httpStatus + "] from service: ["
                                + returnDescription + "]. Details: ["
                                + responseProperties + "]");
            }
        }

        return isOk;
    }
}
