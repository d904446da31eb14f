package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Computes the OTP a request asks for. */
public interface PasswordGenerator {

    OtpResponse generate(OtpRequest request) throws TokenException;
}
