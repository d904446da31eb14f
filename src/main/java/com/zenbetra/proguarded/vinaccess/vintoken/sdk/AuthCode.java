package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Locale;

/**
 * An activation code as issued by the bank: TokenClient.AUTHCODE_LENGTH letters and digits, the
 * first two naming the service that issued it. Case does not matter.
 */
public class AuthCode implements AuthcodeDto {

    private final String code;

    public AuthCode(String code) {
        this.code = code != null ? code.trim().toUpperCase(Locale.ROOT) : "";
    }

    public boolean hasApplicationCode() {
        return code.length() == TokenClient.AUTHCODE_LENGTH;
    }

    @Override
    public String getServiceName() {
        return hasApplicationCode() ? code.substring(0, 2) : null;
    }

    /** Throws SdkException2 3112 detail 5 when the code is not of the issued form. */
    public void validate() {
        if (!code.matches("[A-Z0-9]{" + TokenClient.AUTHCODE_LENGTH + "}")) {
            throw new SdkException2(3112, 5, "Invalid authcode format");
        }
    }

    public String getActivationCode() {
        return code;
    }
}
