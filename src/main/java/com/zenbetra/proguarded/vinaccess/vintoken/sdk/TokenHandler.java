package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Talks to the token server: enrols a token and synchronises it. */
public interface TokenHandler {

    OtpResponse enroll(OtpRequest request) throws DeviceInfoWrapperException;

    OtpResponse sync(OtpRequest request) throws DeviceInfoWrapperException;
}
