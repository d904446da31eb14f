/*
 * Carries out the version 2 STS enroll exchange over StsV2Client. Unlike version 1, success is
 * judged only by the RETURNCODE field of the reply, not by an HTTP status, and the request and
 * reply use different property keys. The return code, the secondary return code and both
 * descriptions are stored from every reply before the outcome is decided, so a false result still
 * leaves them readable.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StsV2Response extends StsResponse
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StsV2Response.class);

    private String endpoints;

    private StsV2Client endpointClient;

    public StsV2Response(final DeviceInfoProvider config)
            throws InitializationException
    {
        this.endpoints = config.getProperty(SdkUtil.PROP_ENDPOINTS);
        this.endpointClient = new StsV2Client(null, this.endpoints);
    }

    /**
     * Takes the same four required fields as version 1 under version 2 keys: the application code
     * goes under ORIGEN and the activation code under ENC256. A null value would make Properties
     * throw, so all four must be set. App data is added only when it is non-blank.
     */
    private static Properties buildProperties(final String authenticationCode, final String salt,
            final String activationCode, final String applicationCode, final String appData)
    {
        final Properties activationProperties = new Properties();
        activationProperties.setProperty(SdkUtil.ORIGIN_KEY, applicationCode);
        activationProperties.setProperty(SdkUtil.ENC256_KEY, activationCode);
        activationProperties.setProperty(SdkUtil.SALT_KEY, salt);
        activationProperties.setProperty(SdkUtil.AUTHCODE_HASH_KEY, authenticationCode);

        if (appData != null && appData.trim().length() > 0)
        {
            activationProperties.setProperty(SdkUtil.REQUEST_APP_DATA_KEY, appData);
        }

        return activationProperties;
    }

    @Override
    public boolean parseResponse(final Map<String, String> headersMap, final int timeout,
            final String endpointConfig)
            throws StsException, SdkException2
    {
        final Properties requestProperties = buildProperties(this.authenticationCode, this.salt,
                this.activationCode, this.applicationCode, this.appData);

        LOGGER.debug("Performing STS enroll request.");
        final Properties responseProperties = endpointClient.send(headersMap,
                timeout, endpointConfig, requestProperties);

        LOGGER.debug("Processing STS enroll response.");

        this.returnCode = SdkUtil.getIntProperty(responseProperties, SdkUtil.RETURN_CODE_KEY);
        // The secondary code holds PARSE_ERROR_VALUE when the reply lacks it, and that alone never
        // fails the call.
        this.returnCodeFreja = SdkUtil.getIntProperty(responseProperties,
                SdkUtil.RETURN_CODE_FREJA_KEY);
        this.returnCodeFrejaDescription = SdkUtil.getStringProperty(responseProperties,
                SdkUtil.RETURN_CODE_FREJA_DESCRIPTION_KEY);
        this.returnDescription = SdkUtil.getStringProperty(responseProperties,
                SdkUtil.RETURN_CODE_DESCRIPTION_KEY);

        LOGGER.debug("STS RC:[" + returnCode
                + "], Desc:[" + returnDescription
                + "]; FREJA RC:[" + returnCodeFreja
                + "], Desc:[" + returnCodeFrejaDescription + "]");

        boolean isOk = false;

        // A missing or malformed RETURNCODE fails with 3143, sub-code 1. Zero is success; any
        // other parsed value, such as 12, returns false without throwing.
        if (returnCode == SdkUtil.PARSE_ERROR_VALUE)
        {
            throw new SdkException2(3143, 1,
                    "Error processing response from STS. Was unable to parse: " +
                            SdkUtil.RETURN_CODE_KEY);
        }
        else if (returnCode == 0)
        {
            LOGGER.debug("Received OK response from STS enroll.");

            activationData = SdkUtil.getStringProperty(responseProperties,
                    SdkUtil.ACT_DATA_KEY);
            seed = SdkUtil.getStringProperty(responseProperties, SdkUtil.SEED_KEY);
            configuration = SdkUtil.getStringProperty(responseProperties,
                    SdkUtil.RETURN_XML_CFG_KEY);

            // Blank activation data fails with sub-code 2 and a blank seed with sub-code 3. The
            // configuration value may be null.
            if (activationData == null || activationData.trim().length() == 0)
            {
                throw new SdkException2(3143, 2,
                        "Error processing response from STS: empty " + SdkUtil.ACT_DATA_KEY);
            }
            else if (seed == null || seed.trim().length() == 0)
            {
                throw new SdkException2(3143, 3,
                        "Error processing response from STS: empty " + SdkUtil.SEED_KEY);
            }
            isOk = true;
        }

        return isOk;
    }
}
