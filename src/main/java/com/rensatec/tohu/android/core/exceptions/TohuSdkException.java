/*
 * Base unchecked exception for the SDK that adds two values to the usual message and cause: a
 * string broadcast code and an integer callback code. Both are fixed at construction and read back
 * through the getters. Constructors that take neither code fill in defaults, so a bare or wrapping
 * throw reports TOHU_INTERNAL_ERROR and 3. Constructors that take the codes store them as given,
 * with no null check on the string.
 */
package com.rensatec.tohu.android.core.exceptions;

public class TohuSdkException extends RuntimeException {

    private static final String DEFAULT_BROADCAST_CODE = "TOHU_INTERNAL_ERROR";
    private final String        broadcastCode;
    private static final int    DEFAULT_CALLBACK_CODE = 3;
    private final int           callbackCode;


    /**
     * BROADCAST_CODE = DEFAULT_BROADCAST_CODE;
     * CALLBACK_CODE = DEFAULT_CALLBACK_CODE;
     */
    public TohuSdkException() {
        broadcastCode = DEFAULT_BROADCAST_CODE;
        callbackCode = DEFAULT_CALLBACK_CODE;
    }

    /**
     * BROADCAST_CODE = DEFAULT_BROADCAST_CODE;
     * CALLBACK_CODE = DEFAULT_CALLBACK_CODE;
     */
    public TohuSdkException(Exception e) {
        super(e);
        broadcastCode = DEFAULT_BROADCAST_CODE;
        callbackCode = DEFAULT_CALLBACK_CODE;
    }

    /**
     * BROADCAST_CODE = DEFAULT_BROADCAST_CODE;
     * CALLBACK_CODE = DEFAULT_CALLBACK_CODE;
     */
    public TohuSdkException(String message) {
        super(message);
        broadcastCode = DEFAULT_BROADCAST_CODE;
        callbackCode = DEFAULT_CALLBACK_CODE;
    }

    /**
     * No message or cause is set here, so getMessage returns null and only the two codes describe
     * the failure.
     */
    public TohuSdkException(String broadcastCode, int callbackCode) {
        this.broadcastCode = broadcastCode;
        this.callbackCode = callbackCode;
    }

    /**
     * CALLBACK_CODE = DEFAULT_CALLBACK_CODE;
     */
    public TohuSdkException(String broadcastCode, Exception e) {
        // Throwable takes the cause's toString as the message, so getMessage is not null when a
        // cause is given.
        super(e);
        this.broadcastCode = broadcastCode;
        this.callbackCode = DEFAULT_CALLBACK_CODE;
    }

    public TohuSdkException(String broadcastCode, int callbackCode, Exception e) {
        super(e);
        this.broadcastCode = broadcastCode;
        this.callbackCode = callbackCode;
    }

    public TohuSdkException(String broadcastCode, int callbackCode, String message) {
        super(message);
        this.broadcastCode = broadcastCode;
        this.callbackCode = callbackCode;
    }

    public TohuSdkException(String broadcastCode, int callbackCode, String message, Exception e) {
        super(message, e);
        this.broadcastCode = broadcastCode;
        this.callbackCode = callbackCode;
    }

    public String getBroadcastCode() {
        return broadcastCode;
    }

    public int getCallbackCode() {
        return callbackCode;
    }

}
