/*
 * Handles enroll and sync through the STS clients without mode selection. enroll validates the
 * auth code and PIN and always goes to the token enrollment client. sync sends a stored token and
 * an OTP to the sync client and records the returned state on the token. Both clients are built
 * once in the constructor from the same provider.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StsTokenHandler implements TokenHandler
{
    public static final String PARAM_AUTHCODE = "authcode";
    public static final String PARAM_PIN = "pin";
    public static final String PARAM_APP_DATA = "appdata";

    public static final String PARAM_SERIAL = "serial";

    public static final String PARAM_OTP_SYNC = "otpsync";

    public static final String PARAM_STATUS_SYNC = "statussync";

    private static final Logger LOGGER =
            LoggerFactory.getLogger(StsTokenHandler.class);

    private TokenEnrollmentClient stsEnroller;
    private TokenSyncClient stsSyncher;

    public StsTokenHandler(final DeviceInfoProvider config)
            throws InitializationException
    {
        this.stsEnroller = new TokenEnrollmentClient(config);
        this.stsSyncher = new TokenSyncClient(config);
    }

    @Override
    public OtpResponse enroll(final OtpRequest request)
            throws DeviceInfoWrapperException
    {
        final OtpResponse response = new OtpResponse();

        final String authcode = request.getProperty(PARAM_AUTHCODE);

        // Same checks and sub-codes as the mode-aware handler, but no device id or serial is
        // required here.
        if (authcode == null || authcode.trim().length() <= 0)
        {
            throw new DeviceInfoWrapperException(3112, 3,
                    "authcode can not be null or empty");
        }

        final String pin = request.getProperty(PARAM_PIN);

        if (pin == null || pin.trim().length() <= 0)
        {
            throw new DeviceInfoWrapperException(3112, 4,
                    "pin can not be null or empty");
        }

        final String data = request.getProperty(PARAM_APP_DATA);

        // Absent application data stays null and is not encoded.
        final String encodedData = (data != null) ? EncodingUtil.encode(data) : data;

        LOGGER.debug("Calling STS enroller...");
        final Token token = this.stsEnroller.enroll(authcode, pin, encodedData);

        response.setToken(token);

        return response;
    }

    @Override
    public OtpResponse sync(final OtpRequest request)
            throws DeviceInfoWrapperException
    {
        final OtpResponse response = new OtpResponse();

        final Token token = request.getToken();
        if (token == null)
        {
            throw new DeviceInfoWrapperException(3202, "Missing token.");
        }

        final String otpSync = request.getProperty(PARAM_OTP_SYNC);
        // Only a missing value is rejected; an empty OTP string passes on to the syncher.
        if (otpSync == null)
        {
            throw new DeviceInfoWrapperException(1003,
                    "Missing parameter: " + PARAM_OTP_SYNC);
        }

        // The auth code is optional for sync and may be null.
        final String authCode = request.getProperty(PARAM_AUTHCODE);

        LOGGER.debug("Calling STS syncher...");
        final TokenState status = this.stsSyncher.synchronize(token, otpSync, authCode);

        // The state is written onto the request's own token, which goes back in the response. Its
        // enum name is also returned under the statussync property.
        token.setState(status);

        response.setToken(token);
        response.setProperty(PARAM_STATUS_SYNC, status.name());

        return response;
    }

}
