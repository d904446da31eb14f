package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Properties;

/** What a token handler or OTP generator answers: the token, the OTP and named values. */
public class OtpResponse extends Properties {

    private Token token;
    private String otp;

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
