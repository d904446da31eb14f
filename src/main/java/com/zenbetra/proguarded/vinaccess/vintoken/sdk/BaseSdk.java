/*
 * Implements the SDK operations by handing them to the token client, the token manager and the
 * repository, and reports each outcome as a result code. Each public operation except
 * changeTokenPassword first checks the initialized flag, which no code in this class sets, and
 * returns the not-initialised code when it is false. Successes carry the shared OK code, and any
 * RuntimeException becomes a VTRC built from it. RepositoryException2 and PinException, which
 * findToken declares but no caller here catches by name, must therefore be unchecked. OTP
 * generation and password change both go through findToken, which checks the PIN before the token
 * is used.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.exception.InitializationException;
import com.zenbetra.vinaccess.vintoken.sdk.repository.Repository;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTArray;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTRC;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTToken;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Map;

/**
 * The SDK's operations over the token client (enrolment, OTPs) and the repository. Every error is
 * reported in the result's code.
 */
public abstract class BaseSdk implements VinTokenSDK {

    /**
     * One instance serves as the code of every successful result here, so all successes share the
     * same object.
     */
    private static final VTRC OK = new VTRC(VTRC.RC_OK, "OK");

    protected DeviceInfoProvider deviceConfig;
    protected Repository repository;
    protected TokenClient tokenClient;
    protected TokenManager tokenManager;
    protected boolean initialized;

    /** Throws when the configuration lacks what the SDK needs. */
    public abstract void checkConfig(DeviceInfoProvider deviceConfig) throws InitializationException;

    public abstract void init(DeviceInfoProvider config, TokenClient client) throws InitializationException;

    @Override
    public VTToken registerToken(String sn, String pass, String name, String birthdate, Map attributes, String base64seed) {
        if (!initialized) {
            return new VTToken(VTRC.getRcErrNotInited(), null);
        }
        try {
            return new VTToken(OK, tokenClient.enroll(sn, pass, name, birthdate, attributes, base64seed));
        } catch (RuntimeException e) {
            // Every failed result has a null token, and its code is derived from the exception.
            return new VTToken(new VTRC(e), null);
        }
    }

    @Override
    public VTToken registerTokenByUri(String uri, String pass) {
        if (!initialized) {
            return new VTToken(VTRC.getRcErrNotInited(), null);
        }
        try {
            return new VTToken(OK, tokenClient.activate(uri, pass));
        } catch (RuntimeException e) {
            return new VTToken(new VTRC(e), null);
        }
    }

    @Override
    public VTOtp genOtp(String serial, String pin, String otp) {
        // A null algorithm is passed on to the client unchanged.
        return genOtp(serial, pin, otp, null);
    }

    @Override
    public VTOtp genOtp(String serial, String pin, String otp, TokenType algorithm) {
        // Step 0 asks for the OTP of the current state, and the otp argument travels as the OCRA
        // challenge.
        return generate(serial, pin, otp, algorithm, 0);
    }

    @Override
    public VTOtp genNextOtp(String serial, String pin, String transaction, TokenType algorithm) {
        // Step 1 asks for the OTP one step ahead, and the transaction text is the challenge.
        return generate(serial, pin, transaction, algorithm, 1);
    }

    /** The OTP stepsForward steps ahead; challenge is the OCRA question, or null. */
    private VTOtp generate(String serial, String pin, String challenge, TokenType algorithm, int stepsForward) {
        if (!initialized) {
            return new VTOtp(VTRC.getRcErrNotInited(), null);
        }
        try {
            // A missing token or a wrong PIN throws here, before the client sees the PIN, and the
            // catch below turns it into code 2002 or 2012.
            Token token = findToken(serial, pin);
            return new VTOtp(OK, tokenClient.generateOtp(token, pin, challenge, algorithm, stepsForward));
        } catch (RuntimeException e) {
            return new VTOtp(new VTRC(e), null);
        }
    }

    @Override
    public VTRC changePassword(String serial, String oldpass, String newpass) {
        if (!initialized) {
            return VTRC.getRcErrNotInited();
        }
        try {
            // findToken checks the old PIN first, and true records that the caller chose the new
            // PIN.
            return changeTokenPassword(findToken(serial, oldpass), oldpass, newpass, true);
        } catch (RuntimeException e) {
            return new VTRC(e);
        }
    }

    /**
     * Re-encrypts the token's seed under the new PIN and stores it; clientSupportPin tells whether
     * the caller chose that PIN (so OTPs need it) or the SDK made it.
     */
    public VTRC changeTokenPassword(Token token, String oldpass, String newpass, boolean clientSupportPin) {
        try {
            // The repository is written only after re-encryption and the flag change succeed, so
            // an exception from reencryptSeed leaves the stored token unchanged.
            token.reencryptSeed(oldpass, newpass, deviceConfig.getDeviceId());
            token.setUsePin(clientSupportPin);
            repository.updateToken(token);
            return OK;
        } catch (RuntimeException e) {
            return new VTRC(e);
        }
    }

    @Override
    public VTRC deleteToken(String serial) {
        if (!initialized) {
            return VTRC.getRcErrNotInited();
        }
        try {
            // A false from delete reports the same 2002 code that findToken uses when a lookup
            // misses.
            return tokenManager.delete(serial) ? OK : new VTRC(2002, "Token [" + serial + "] not found.");
        } catch (RuntimeException e) {
            return new VTRC(e);
        }
    }

    @Override
    public VTArray listTokens(TokenType type) {
        if (!initialized) {
            return new VTArray(VTRC.getRcErrNotInited(), null);
        }
        try {
            return new VTArray(OK, tokenManager.list(type));
        } catch (RuntimeException e) {
            return new VTArray(new VTRC(e), null);
        }
    }

    /** The stored token, after checking the PIN against the CRC kept with it. */
    private Token findToken(String serial, String pin) throws RepositoryException2, PinException {
        Token token = repository.getToken(serial);
        if (token == null) {
            throw new RepositoryException2(2002, "Token [" + serial + "] not found.");
        }
        // An empty PIN fails with 2012 without reaching checkPin, because the condition
        // short-circuits.
        if (StringUtil.isEmpty(pin) || !TokenMetadata.checkPin(token, pin)) {
            throw new PinException(2012, "The pin does not match the one of token [" + serial + "].");
        }
        return token;
    }
}
