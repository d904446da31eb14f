package com.zenbetra.vinaccess.vintoken.sdk.engine;

import com.zenbetra.proguarded.vinaccess.vintoken.sdk.DeviceInfoProvider;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.ModeAwareTokenHandler;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.NetworkException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OtpException;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.OtpRequest;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.StsTokenHandler;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.Token;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenClient;
import com.zenbetra.proguarded.vinaccess.vintoken.sdk.TokenPasswordGenerator;
import com.zenbetra.vinaccess.vintoken.sdk.config.AndroidConfig;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;

/**
 * The default token client: enrols through ModeAwareTokenHandler (R2/R3 with the device id and
 * serial the caller gives, or REST/SOAP), generates OTPs with TokenPasswordGenerator and keeps
 * tokens in the configuration's repository.
 */
public class BBVACoreRX extends TokenClient {

    @Override
    public void init(DeviceInfoProvider config) throws InitializationException {
        this.config = config;
        this.tokenHandler = new ModeAwareTokenHandler(config);
        this.otpHandler = new TokenPasswordGenerator(config);
        this.tokenStore = config.getRepository();
    }

    @Override
    public boolean checkConnectivity() throws NetworkException {
        return !(config instanceof AndroidConfig) || ((AndroidConfig) config).isOnline();
    }

    /** The service's endpoints are the general ones unless it has its own, so only the network counts. */
    @Override
    public boolean checkConnectivityFor(String operatorCode) throws NetworkException {
        return checkConnectivity();
    }

    @Override
    public OtpRequest buildEnrollRequest(String authcode, String pin) throws OtpException {
        return buildEnrollRequest(new Object[] { authcode, pin });
    }

    /** args: activation code, PIN, device id, token serial, extra parameters (Map), application data. */
    @Override
    @SuppressWarnings("unchecked")
    public OtpRequest buildEnrollRequest(Object... args) throws OtpException {
        OtpRequest request = new OtpRequest(null, args.length > 4 ? (Map<String, String>) args[4] : null);
        put(request, StsTokenHandler.PARAM_AUTHCODE, args, 0);
        put(request, StsTokenHandler.PARAM_PIN, args, 1);
        put(request, ModeAwareTokenHandler.PARAM_DEVICE_ID, args, 2);
        put(request, ModeAwareTokenHandler.PARAM_SERIAL, args, 3);
        put(request, StsTokenHandler.PARAM_APP_DATA, args, 5);
        return request;
    }

    /** args: token, PIN, challenge, requested TokenType (or null), steps forward (Integer). */
    @Override
    public OtpRequest buildOtpRequest(Object... args) throws OtpException {
        if (args.length < 5 || !(args[0] instanceof Token)) {
            throw new OtpException(1003, "Invalid OTP request parameters");
        }
        OtpRequest request = new OtpRequest((Token) args[0], null);
        put(request, TokenPasswordGenerator.PIN_PARAM, args, 1);
        put(request, TokenPasswordGenerator.CHALLENGE_PARAM, args, 2);
        if (args[3] != null) {
            request.put(TokenPasswordGenerator.TYPE_PARAM, ((TokenType) args[3]).name());
        }
        request.put(TokenPasswordGenerator.STEPS_FORWARD_PARAM, args[4]);
        return request;
    }

    /** args: token, OTP of the token, activation code (or null). */
    @Override
    public OtpRequest buildSyncRequest(Object... args) throws OtpException {
        if (args.length < 2 || !(args[0] instanceof Token)) {
            throw new OtpException(1003, "Invalid sync request parameters");
        }
        OtpRequest request = new OtpRequest((Token) args[0], null);
        put(request, StsTokenHandler.PARAM_OTP_SYNC, args, 1);
        put(request, StsTokenHandler.PARAM_AUTHCODE, args, 2);
        return request;
    }

    /** Enrolment from a token URI is not offered by the STS server. */
    @Override
    public TokenPub activate(String token, String pin) throws OtpException {
        throw new OtpException(3003, "Token activation by URI is not supported");
    }

    private static void put(OtpRequest request, String key, Object[] args, int index) {
        if (args.length > index && args[index] != null) {
            request.setProperty(key, args[index].toString());
        }
    }
}
