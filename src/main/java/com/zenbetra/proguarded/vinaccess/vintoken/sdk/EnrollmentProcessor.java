/*
 * Builds and sends one STS enroll request for an R2 or R3 security context and wraps the parsed
 * reply. The constructor fixes the context, the extra parameters and the mode, and picks the
 * transport from the mode. enroll turns the context into a mode-specific request, sends it with
 * the context's serial and activation code, and parses the body. The mode and the concrete context
 * class must agree, because createRequest casts the context according to the mode.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollmentProcessor
{
    private final static Logger LOGGER = LoggerFactory.getLogger(EnrollmentProcessor.class);

    private SecurityContext context = null;

    private Map<String, String> enrollParams;

    private EnrollmentMode mode = null;

    private EnrollTransport transport = null;

    /**
     * The transport is built once here from the mode, so each processor sends only in the mode it
     * was created with.
     */
    public EnrollmentProcessor(final SecurityContext context,
            final Map<String, String> enrollParams, final EnrollmentMode mode)
    {
        this.context = context;
        this.enrollParams = enrollParams;
        this.mode = mode;
        this.transport = new EnrollTransport(mode);
    }

    private EnrollRequest createRequest()
            throws DeviceInfoWrapperException
    {
        final EnrollRequest request;

        // The cast needs a SecurityContextR2 for R2 and a SecurityContextR3 for R3. The two
        // request versions differ in one value: R2 sends the application code, while R3 sends the
        // activation code.
        if(mode == EnrollmentMode.R2)
        {
            final SecurityContextR2 contextX = (SecurityContextR2)context;
            request = new EnrollRequestV2(contextX.getPublicKey(), contextX.getEncryptedKey(),
                    contextX.getDeviceId(), contextX.getApplicationCode(), contextX.getAppData());
        }
        else if (mode == EnrollmentMode.R3)
        {
            final SecurityContextR3 contextX = (SecurityContextR3)context;
            request = new EnrollRequestV3(contextX.getPublicKey(), contextX.getEncryptedKey(),
                    contextX.getDeviceId(), contextX.getActivationCode(), contextX.getAppData());
        }
        else
        {
            // Any other mode, such as REST or SOAP, fails here with 3114 before anything is sent.
            throw new DeviceInfoWrapperException(3114,
                    "The mode [" + mode + "] cannot be able to do RX enroll");
        }

        return request;
    }

    public EnrollmentResult enroll(final String enrollEndpoint,
                                   final SslConfiguredConnection sslConnection)
            throws DeviceInfoWrapperException, StsException
    {
        // Building the request first makes an unsupported mode fail before any network traffic.
        EnrollRequest enrollRequest = createRequest();

        LOGGER.debug("Performing STS enroll request [" + mode + "]");

        TransportResponse enrollResponse = transport.send(enrollEndpoint, sslConnection,
                enrollRequest, enrollParams, context.getSerial(), context.getActivationCode());

        LOGGER.debug("STS Response with http-status ("
                + enrollResponse.getStatus().getCode() + ", "
                + enrollResponse.getStatus().getReason() + ")");

        // A reply without a body is an error whatever its HTTP status. A reply with a body is
        // parsed even on a non-success status, and the caller checks the result for errors.
        if (!enrollResponse.hasBody())
        {
            throw new SdkException2(3127,
                    "STS Response has no body element. Http-Status: "
                    + enrollResponse.getStatus() + " ("
                    + enrollResponse.getStatus().getReason() + ")");
        }

        LOGGER.debug("Processing STS enroll response.");

        ParsedStsResponse parsed = ParsedStsResponse.parse(enrollResponse.getBody());

        LOGGER.debug(parsed.toString());

        return new EnrollmentResult(parsed, enrollResponse.getStatus().getCode(), enrollResponse.getHeaders());
    }
}
