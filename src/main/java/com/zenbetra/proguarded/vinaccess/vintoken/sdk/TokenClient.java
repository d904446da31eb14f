/*
 * Abstract template for token operations. enroll, generateOtp and sync each build a request
 * through a subclass hook, hand it to the token or OTP handler, and then save the returned token
 * in the token store. enroll and sync check network connectivity first and throw NetworkException
 * when it is down, while generateOtp makes no such check. The handler and store fields serve all
 * three flows and are never assigned in this class, so a subclass must set them before any of
 * these calls.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TokenClient
{
    public static final int AUTHCODE_LENGTH = 10;
    public static final int DEFAULT_VERSION = 1;

    public static final Logger LOGGER = LoggerFactory.getLogger(TokenClient.class);

    public TokenHandler tokenHandler;
    public PasswordGenerator otpHandler;
    public TokenStore tokenStore;
    public DeviceInfoProvider config;

    public abstract OtpRequest buildEnrollRequest(final String authcode, final String pin)
            throws OtpException;

    public abstract OtpRequest buildEnrollRequest(Object... args)
            throws OtpException;

    /**
     * Stores the newly enrolled token and returns only its public view.
     */
    public TokenPub processEnrollResponse(final OtpResponse otpResponse)
            throws RepositoryException2
    {
        final Token token = otpResponse.getToken();

        tokenStore.addToken(token);

        return token.toPublic();
    }

    public abstract void init(DeviceInfoProvider config)
            throws InitializationException;

    public abstract boolean checkConnectivity()
            throws NetworkException;

    public abstract boolean checkConnectivityFor(String operatorCode)
            throws NetworkException;

    public abstract OtpRequest buildSyncRequest(Object... args)
            throws OtpException;

    public abstract TokenPub activate(final String token, final String pin)
            throws OtpException, RepositoryException2;

    /**
     * Resets the token's valid-from mark before saving it, then returns the OTP carried by the
     * response.
     */
    public String processOtpResponse(final OtpResponse otpResponse)
            throws RepositoryException2
    {
        String result = null;

        final Token token = otpResponse.getToken();

        token.resetValidFrom();

        tokenStore.updateToken(token);

        result = otpResponse.getOtp();

        return result;
    }

    /**
     * Resets the token's valid-until mark, saves the token and returns the state the handler set
     * on it.
     */
    public TokenState processSyncResponse(final OtpResponse otpResponse)
            throws OtpException, RepositoryException2
    {
        final Token token = otpResponse.getToken();

        token.resetValidUntil();

        tokenStore.updateToken(token);

        return token.getState();
    }

    public abstract OtpRequest buildOtpRequest(Object... args)
            throws OtpException;

    public TokenPub enroll(final Object... args)
            throws OtpException, NetworkException, RepositoryException2
    {
        LOGGER.info("Checking network connectivity...");
        final long initTime = System.currentTimeMillis();

        // The checks run in order: a missing or empty argument list gives sub-code 1, a non-String
        // first argument gives sub-code 2, and a blank auth code gives sub-code 3. A null first
        // argument fails the instanceof test and so gets sub-code 2.
        if (args == null || args.length == 0)
        {
            throw new OtpException(3112, 1,
                    "Invalid parameters");
        }

        if (!(args[0] instanceof String))
        {
            throw new OtpException(3112, 2,
                    "Invalid authcode. Must be String object.");
        }

        final String authcode = (String) args[0];

        if (authcode == null || authcode.trim().length() <= 0)
        {
            throw new OtpException(3112, 3,
                    "Invalid authcode. Could not be null or empty.");
        }

        // Ten-character authcodes carry a two-character prefix used for the connectivity check
        boolean isNetworkUp = false;
        // Exactly 10 characters, the value of AUTHCODE_LENGTH. For example, "AB12345678" checks
        // connectivity for "AB", while a 12-character code uses the general check.
        if (authcode.length() == 10)
        {
            final String bankId = authcode.substring(0, 2);
            isNetworkUp = checkConnectivityFor(bankId);
        }
        else
        {
            isNetworkUp = checkConnectivity();
        }

        LOGGER.debug("Time checking inet connection: " +
                (System.currentTimeMillis() - initTime) + " milisecond/s");

        if (!isNetworkUp)
        {
            final String detailMessage = "Network connection check error: " +
                    "The device has not active WIFI/Data connection.";

            LOGGER.error(detailMessage);

            throw new NetworkException(3111, detailMessage);
        }
        LOGGER.info("Connectivity check passed.");

        OtpResponse otpResponse = null;

        LOGGER.debug("Building enroll request...");
        // The whole argument array goes to the varargs overload, so the subclass sees the auth
        // code as args[0]. The request is built only after connectivity passes.
        final OtpRequest otpRequest = buildEnrollRequest(args);

        otpResponse = tokenHandler.enroll(otpRequest);

        LOGGER.debug("Processing enroll response...");

        return this.processEnrollResponse(otpResponse);
    }

    public String generateOtp(final Object... args)
            throws OtpException, RepositoryException2
    {
        final OtpResponse otpResponse;

        LOGGER.debug("Building OTP request...");
        // No connectivity check precedes OTP generation here.
        final OtpRequest otpRequest = buildOtpRequest(args);

        otpResponse = otpHandler.generate(otpRequest);

        LOGGER.debug("Processing OTP response...");

        return this.processOtpResponse(otpResponse);
    }

    public TokenState sync(final Object... args)
            throws OtpException, NetworkException, RepositoryException2
    {
        LOGGER.info("Checking network connectivity...");

        // Sync always uses the general connectivity check, with no auth code prefix, and fails
        // with 3204.
        boolean isNetworkUp = checkConnectivity();

        if (!isNetworkUp)
        {
            final String detailMessage = "Network connection check error: ";

            LOGGER.error(detailMessage);

            throw new NetworkException(3204, "Network connection check error.");
        }
        LOGGER.info("Connectivity check passed.");

        OtpResponse otpResponse = null;

        LOGGER.debug("Building sync request...");
        OtpRequest otpRequest = buildSyncRequest(args);

        otpResponse = tokenHandler.sync(otpRequest);

        LOGGER.debug("Processing sync response...");

        return this.processSyncResponse(otpResponse);
    }
}
