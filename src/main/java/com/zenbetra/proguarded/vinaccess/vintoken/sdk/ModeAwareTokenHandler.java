/*
 * Validates an enroll request and dispatches it by the enrollment mode that the auth code selects.
 * REST and SOAP go to the token enrollment client, R2 and R3 go through the security context
 * manager, and any other mode is rejected. Both enrollers are built once from the same provider in
 * the constructor and reused for each call. Sync is not supported and always throws.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModeAwareTokenHandler implements TokenHandler
{
    public static final String PARAM_AUTHCODE = "authcode";
    public static final String PARAM_PIN = "pin";
    public static final String PARAM_APP_DATA = "appdata";

    public static final String PARAM_DEVICE_ID = "deviceid";
    public static final String PARAM_SERIAL = "serial";

    private static final Logger LOGGER =
            LoggerFactory.getLogger(ModeAwareTokenHandler.class);

    private DeviceInfoProvider config;
    private TokenEnrollmentClient restEnroller;
    private SecurityContextManager rxEnroller;

    public ModeAwareTokenHandler(final DeviceInfoProvider config)
    {
        this.config = config;
        this.restEnroller = new TokenEnrollmentClient(config);
        this.rxEnroller = new SecurityContextManager(config);
    }

    @Override
    public OtpResponse enroll(final OtpRequest request)
            throws DeviceInfoWrapperException
    {
        final OtpResponse response = new OtpResponse();

        final String authcode = request.getProperty(PARAM_AUTHCODE);

        // Whitespace-only values count as empty. The authcode and pin checks run before the mode
        // lookup, so they apply to every mode.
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

        // Application data is optional. When it is absent, null passes through unencoded to either
        // enroller.
        final String encodedData = (data != null) ? EncodingUtil.encode(data) : data;

        final EnrollmentMode mode = EnrollmentMode.fromAuthCode(config, authcode);

        final Token token;

        if (mode == EnrollmentMode.REST || mode == EnrollmentMode.SOAP)
        {
            LOGGER.debug("Calling STS enroller V1...");
            token = this.restEnroller.enroll(authcode, pin, encodedData);
        }
        else if (mode == EnrollmentMode.R2 || mode == EnrollmentMode.R3)
        {
            // Device id and serial are required only for R2 and R3; a REST or SOAP enroll is never
            // checked for them.
            final String deviceId = request.getProperty(PARAM_DEVICE_ID);

            if (deviceId == null || deviceId.trim().length() <= 0)
            {
                throw new DeviceInfoWrapperException(3112, 6,
                        "deviceid can not be null or empty");
            }

            final String serial = request.getProperty(PARAM_SERIAL);

            if (serial == null || serial.trim().length() <= 0)
            {
                throw new DeviceInfoWrapperException(3112, 7,
                        "serial can not be null or empty");
            }

            // The raw request parameters travel along so the R2/R3 path can hand them through
            // EnrollmentProcessor to the transport.
            final EnrollmentRequest rxental = new EnrollmentRequest(authcode, pin, encodedData,
                    deviceId, serial, request.getParams());
            LOGGER.debug("Calling STS enroller RX [" + mode + "]...");
            token = this.rxEnroller.initSecurityContext(rxental, mode).getToken();
        }
        else
        {
            throw new DeviceInfoWrapperException(3114,
                    "The mode ["+mode+"] has not been implemented");
        }

        response.setToken(token);

        return response;
    }

    @Override
    public OtpResponse sync(final OtpRequest request)
            throws DeviceInfoWrapperException
    {
        // Always fails with 3003, whatever the request holds.
        throw new DeviceInfoWrapperException(3003);
    }
}
