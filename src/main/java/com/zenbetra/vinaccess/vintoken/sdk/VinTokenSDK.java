package com.zenbetra.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;

/**
 * The soft-token SDK, as VinTokenSDKFactory gives it. Every call reports its outcome in the result
 * (isOk, getRc, getRcDesc) instead of throwing.
 */
public interface VinTokenSDK {

    /**
     * Enrols a token with the STS server. sn is the activation code; name and birthdate carry the
     * device id and the token serial; a null or empty pass makes the SDK keep a PIN of its own.
     */
    VTToken registerToken(String sn, String pass, String name, String birthdate, Map attributes, String base64seed);

    VTToken registerTokenByUri(String uri, String pass);

    /** The OTP of the current step; otp is the challenge of an OCRA token, or null. */
    VTOtp genOtp(String serial, String pin, String otp);

    VTOtp genOtp(String serial, String pin, String otp, TokenType algorithm);

    /** The OTP of the next step. */
    VTOtp genNextOtp(String serial, String pin, String transaction, TokenType algorithm);

    VTRC changePassword(String serial, String oldpass, String newpass);

    VTRC deleteToken(String serial);

    VTArray listTokens(TokenType type);
}
