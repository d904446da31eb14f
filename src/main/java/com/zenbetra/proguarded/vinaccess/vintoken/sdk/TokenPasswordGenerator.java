/*
 * Produces one-time passwords for a stored token, acting as the PasswordGenerator implementation.
 * generate checks the request for a token and PIN. It then settles the generation type with
 * checkTokenType and confirms that the device id matches the token before decrypting the seed with
 * the PIN and device id. It dispatches to OathOtpGenerator for TOTP, HOTP or OCRA. The token's
 * counter is updated on the way, and the device provider also serves as the configuration source
 * for OathOtpGenerator.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TokenPasswordGenerator implements PasswordGenerator {
    private static final Logger LOG = LoggerFactory.getLogger(TokenPasswordGenerator.class);

    public static final String PIN_PARAM = "pin";
    public static final String CHALLENGE_PARAM = "challenge";
    public static final String TYPE_PARAM = "type";
    public static final String STEPS_FORWARD_PARAM = "stepsfwd";

    private OathOtpGenerator oathGenerator;

    private DeviceInfoProvider deviceInfo;

    public TokenPasswordGenerator(DeviceInfoProvider deviceInfo) {
        this.deviceInfo = deviceInfo;
        // The same provider object supplies configuration values to OathOtpGenerator, so it must
        // also be a ConfigProperties.
        this.oathGenerator = new OathOtpGenerator(deviceInfo);
    }

    /**
     * With a requested type, it must equal the token's type, or be CHROTP on a TOTP token.
     * Otherwise the request fails with code 1003. Without a requested type, a TOTP token plus a
     * challenge becomes CHROTP, so TOTP with challenge "1234" yields CHROTP. Every path that
     * returns CHROTP requires a non-null challenge.
     */
    private static TokenType checkTokenType(TokenType tokenType,String extType , String challenge) throws TokenException{
        TokenType checkType = null;
        if (extType!=null) {
            checkType = TokenType.fromString(extType);
            if (checkType==tokenType) {
                if (tokenType==TokenType.CHROTP) {
                     if (challenge==null){
                         throw new TokenException(1003,"Missing parameter: "+CHALLENGE_PARAM);
                     }
                }
            } else if (checkType==TokenType.CHROTP && tokenType==TokenType.TOTP){
                if (challenge==null){
                    throw new TokenException(1003,"Missing parameter: "+CHALLENGE_PARAM);
                }
            } else {
                throw new TokenException(1003,String.format("Generation or token type not allowed. [Ext: %s. Int: %s.]",checkType.name(),tokenType.name()));
            }

        } else if (tokenType==TokenType.CHROTP){
            checkType = TokenType.CHROTP;
            if (challenge==null){
                throw new TokenException(1003,"Missing parameter: "+CHALLENGE_PARAM);
            }
        } else if (tokenType==TokenType.TOTP && challenge!=null){
            checkType = TokenType.CHROTP;
        } else {
            checkType = tokenType;
        }
        return checkType;
    }

    @Override
    public OtpResponse generate(OtpRequest otp) throws TokenException {
        OtpResponse response = new OtpResponse();
        Token token = otp.getToken();
        if (token == null) {
            throw new TokenException(2002,"Missing token.");
        } else {
            response.setToken(token);
        }
        String keyPassword = otp.getProperty(PIN_PARAM);
        if (keyPassword == null) {
            throw new TokenException(1003,"Missing parameter: "+PIN_PARAM);
        }
        String challenge = otp.getProperty(CHALLENGE_PARAM);

        // The type and steps-forward entries are cast directly, so they must be a String and an
        // Integer when present.
        String extType = (String) otp.get(TYPE_PARAM);
        TokenType tokenType = TokenPasswordGenerator.checkTokenType(token.getType(), extType, challenge);

        // A missing steps-forward value means no shift, i.e. 0.
        Integer sF = (Integer) otp.get(STEPS_FORWARD_PARAM);
        int steps = 0;
        if (sF != null) {
            steps = sF.intValue();
        }

        LOG.info("Calling OTP Generator for type [" + tokenType + "]");
        LOG.trace("Generating OTP for token: " + token.toString());
        String salt;
        try {
            // The device id acts as the salt for seed decryption and must match the token's
            // recorded UUID.
            salt = deviceInfo.getDeviceId();
        } catch (VinTokenException e) {
            LOG.error("Error getting Device Info [{}]",e.getRc());
            throw new TokenException(e);
        }

        if (!TokenMetadata.matchesUuid(token,salt)) {
            throw new TokenException(2013,"The Device Id obtained has different value");
        }
        try {
            // Decryption needs both the PIN and the device id; either being wrong surfaces as an
            // ExtendedTokenException or OathException and is rethrown as TokenException.
            byte[] clearSeed = token.decryptSeedWith(keyPassword,salt);
            switch (tokenType) {
                case TOTP:
                    LOG.info("Generating TOTP password");
                    long now = System.currentTimeMillis();
                    // For TOTP the stored counter becomes the current time in milliseconds, and
                    // the same value is passed on for conversion to seconds.
                    token.setCounter(now);
                    response.setOtp(oathGenerator.generateTotp(clearSeed, now, steps, token.getOathParams()));
                    break;
                case HOTP:
                    LOG.info("Generating HOTP password");
                    // The token stores the incremented counter before the HOTP value is computed,
                    // so the first generation for a counter of 0 uses 1.
                    long ctr = token.getCounter()+1;
                    token.setCounter(ctr);
                    response.setOtp(oathGenerator.generateHotp(clearSeed, ctr, token.getOathParams()));
                    break;
                case CHROTP:
                    LOG.info("Generating OCRA password");
                    long otpCtr = token.getCounter()+1;
                    token.setCounter(otpCtr);
                    // The PIN is passed twice here: once inside the decrypted seed step and again
                    // as the OCRA password input.
                    response.setOtp(oathGenerator.generateOcra(clearSeed, challenge, keyPassword, otpCtr, steps, token.getOathParams()));
                    break;
                default:
                    // Any type other than the three handled cases is rejected with code 3301.
                    throw new TokenException(3301,"Unknown token type: "+token.getType());
            }
            // Clears the decrypted seed once the OTP has been stored in the response.
            Arrays.fill(clearSeed,(byte) 0);
        } catch (ExtendedTokenException e) {
            LOG.error("Problem generating OTP",e.getRc());
            throw new TokenException(e);
        } catch (OathException e) {
            LOG.error("Problem generating OTP",e);
            throw new TokenException(e);
        }

        return response;
    }
}
