/*
 * Abstract base for an STS enroll exchange. Callers set the five request fields through the
 * setters, then parseResponse sends them and fills the result fields that the getters read. The
 * fields are public, so subclasses assign them directly.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

public abstract class StsResponse
{
    public String applicationCode;
    public String activationCode;
    public String authenticationCode;
    public String salt;
    public String appData;

    public String activationData;
    public String seed;
    public String configuration;

    public int returnCode;
    public String returnDescription;
    public int returnCodeFreja;
    public String returnCodeFrejaDescription;

    /**
     * StsV1Response and StsV2Response send a request built from the current request fields and
     * return true only after a success reply with non-blank activation data and seed. A known
     * error yields false, with returnCode and returnDescription set for the caller.
     */
    public abstract boolean parseResponse(final Map<String, String> headersMap,
            final int timeout, final String endpointConfig)
            throws StsException, SdkException2;

    public void setApplicationCode(final String applicationCode)
    {
        this.applicationCode = applicationCode;
    }

    public void setActivationCode(final String activationCode)
    {
        this.activationCode = activationCode;
    }

    public void setAuthenticationCode(final String authenticationCode)
    {
        this.authenticationCode = authenticationCode;
    }

    public void setSalt(final String salt)
    {
        this.salt = salt;
    }

    public void setAppData(final String appData)
    {
        this.appData = appData;
    }

    public String getSeed()
    {
        return seed;
    }

    public String getActivationData()
    {
        return activationData;
    }

    public String getConfiguration()
    {
        return configuration;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public String getReturnDescription()
    {
        return returnDescription;
    }

    public int getReturnCodeFreja()
    {
        return returnCodeFreja;
    }

    public String getReturnCodeFrejaDescription()
    {
        return returnCodeFrejaDescription;
    }
}
