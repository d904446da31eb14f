/*
 * Runs an R2 or R3 enrollment end to end. It parses and validates the auth code, builds the key
 * material, opens an SSL-configured connection with the certificates read from configuration,
 * sends the enroll request through EnrollmentProcessor and turns a successful reply into a Token.
 * The constructor loads the configuration, endpoint settings, certificates and default description
 * once, and initSecurityContext reuses them on every call. Failures from the lower layers are
 * rewrapped into SDK exceptions with their own codes.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityContextManager
{
    private static final String CERT_PATTERN = SdkUtil.CERT_PROPERTY_PATTERN;

    private final static Logger LOGGER =
            LoggerFactory.getLogger(SecurityContextManager.class);

    private Map<String, String> certificates;

    private DeviceInfoProvider config;

    private SdkConfig securityInfo;

    private EndpointConfig cryptoProvider;

    private String description;

    /** Public constructor */
    public SecurityContextManager(final DeviceInfoProvider config)
    {
        this.config = config;

        this.securityInfo = new SdkConfig(config);
        this.cryptoProvider = new EndpointConfig(config);

        this.loadCertificates(config);

        // Falls back to DEFAULT_DESCRIPTION when no default description is configured. Every token
        // built here gets this description.
        this.description = config.getProperty(SdkUtil.PROP_DEFAULT_DESC, SdkUtil.DEFAULT_DESCRIPTION);
    }

    private SecurityContext createContext(final RequestBuilder requestBuilder,
                                          final EnrollmentRequest enrollRequest, final AuthCode authCode,
                                          final EnrollmentMode mode)
    {
        // Only R2 gets a SecurityContextR2 carrying the endpoint's application code. Every other
        // mode gets a SecurityContextR3, so a mode other than R2 or R3 later fails with 3114 in
        // EnrollmentProcessor.createRequest.
        if(mode == EnrollmentMode.R2)
        {
            return new SecurityContextR2(requestBuilder.getPublicKey(), requestBuilder.getEncryptedKey(),
                    this.cryptoProvider.getApplicationCode(), enrollRequest.getDeviceId(),
                    enrollRequest.getSerial(), authCode.getActivationCode(), enrollRequest.getAppData());
        }
        else
        {
            return new SecurityContextR3(requestBuilder.getPublicKey(), requestBuilder.getEncryptedKey(),
                    enrollRequest.getDeviceId(), enrollRequest.getSerial(), authCode.getActivationCode(),
                    enrollRequest.getAppData());
        }
    }

    /**
     * Collects every configuration key that matches CERT_PATTERN into the certificate map, keyed
     * by the full property name. Each key is cast to String, so all of the provider's keys must be
     * strings. If a key turns up twice, the first value stays and a warning is logged.
     */
    private void loadCertificates(final DeviceInfoProvider config)
    {
        this.certificates = new HashMap<String, String>();

        for (Enumeration<Object> propKeys = config.keys(); propKeys.hasMoreElements(); )
        {
            final String key = (String) propKeys.nextElement();

            if (key.matches(CERT_PATTERN))
            {
                if (this.certificates.containsKey(key))
                {
                    LOGGER.warn("Duplicate certificate entry: {}", key);
                }
                else
                {
                    this.certificates.put(key, config.getProperty(key));
                }
            }
        }
    }

    public SecurityContextResult initSecurityContext(final EnrollmentRequest request,
                                                     final EnrollmentMode mode)
            throws DeviceInfoWrapperException
    {
        Token token;
        SecurityContextResult result;

        try
        {
            AuthCode authCode = new AuthCode(request.getAuthCode());
            // The shared endpoint config is reconfigured only when the auth code carries an
            // application code. Otherwise it keeps whatever state it held from construction or
            // earlier calls. This runs before validate and before the request builder and the
            // connection read the endpoint config.
            if (authCode.hasApplicationCode())
            {
                this.cryptoProvider.configure(authCode);
            }

            authCode.validate();

            final RequestBuilder reqBuilder = new RequestBuilder(authCode, this.cryptoProvider, this.securityInfo);

            // build runs before createContext reads the builder's public and encrypted keys, and
            // before the device id is decrypted below with its private key.
            reqBuilder.build();

            LOGGER.trace(this.cryptoProvider.getSslConfig().getDescription());

            SslConfiguredConnection connection = new SslConfiguredConnection(
                    this.cryptoProvider.getSslConfig(), this.certificates);

            final SecurityContext context = createContext(reqBuilder, request, authCode, mode);

            final EnrollmentProcessor enrollmentProcessor = new EnrollmentProcessor(context, request.getParams(), mode);
            final EnrollmentResult enrollResult = enrollmentProcessor.enroll(this.cryptoProvider.getEnrollEndpoint(), connection);

            final ResultWrapper wrapper = new ResultWrapper(enrollResult);

            // The wrapper is built before the error check so that its error code and message can
            // be thrown. Only a reply without an error reaches token creation.
            if (enrollResult.hasError())
            {
                throw new SdkException2(wrapper.getErrorCode(), wrapper.getErrorMessage());
            }

            final SecurityData enrollData = wrapper.getSecurityData();
            final int version = this.config.getVersion();
            final String deviceType = this.config.getDeviceType();
            // The device id is taken from the reply and decrypted with the builder's private key;
            // it is not copied from the request.
            final String deviceId = enrollData.decryptDeviceId(reqBuilder.getPrivateKey());
            final String authCodeHash = enrollData.getTokenInfo().getAuthCodeHash();

            // The token combines the reply's token type, activation data, seed and configuration
            // with the request's PIN, the decrypted device id, the current application code and
            // the current clock time.
            token = new Token(com.zenbetra.vinaccess.vintoken.sdk.token.TokenType.fromString(enrollData.getTokenInfo().getTokenType()), enrollData.getActivationInfo().getActivationData(), description,
                    enrollData.getTokenInfo().getSeed(), request.getPin(), deviceId, this.cryptoProvider.getApplicationCode(),
                    System.currentTimeMillis(), 0L, 0L, true, false,
                    OathParams.fromString(enrollData.getTokenInfo().getConfiguration()), null);

            TokenMetadata.setMetadata(token, version);

            result = new SecurityContextResult(token, enrollResult.getHeaders());
        }
        catch (SdkException sdkException)
        {
            // Each catch maps one lower-level failure to its own outgoing exception. SDK errors
            // become 3121, and extended token errors become 3151 while keeping their extended
            // code. STS errors are wrapped as they are, and device info errors are logged and
            // rethrown as DeviceInfoWrapperException.
            throw new SdkException2(3121,
                    "Error initiating Security Context: " + sdkException.getMessage(),
                    sdkException);
        }
        catch (ExtendedTokenException exception)
        {
            throw new SdkException2(3151, exception.getExtRc(), exception.getMessage(), exception);
        }
        catch (StsException e)
        {
            throw new SdkException2(e);
        }
        catch (DeviceInfoException e)
        {
            LOGGER.error("Error getting Device Info [{}]", e.getRc());

            throw new DeviceInfoWrapperException(e);
        }

        return result;
    }

}
