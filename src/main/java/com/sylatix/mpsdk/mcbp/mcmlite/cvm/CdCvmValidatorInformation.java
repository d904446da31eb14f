package com.sylatix.mpsdk.mcbp.mcmlite.cvm;

/**
 * The state of the on-device cardholder verification (CDCVM), as the wallet knows it.
 */
public interface CdCvmValidatorInformation {

    /**
     * When the credentials may be used.
     */
    enum UmdValidity {
        /**
         * Whether or not the cardholder verified on the device.
         */
        ALWAYS,
        /**
         * Only after the cardholder verified on the device.
         */
        ONLY_WHEN_AUTHENTICATED
    }

    /**
     * Time of the last successful verification (System.currentTimeMillis()), or 0 when none.
     */
    long getLastSuccessfulAuthenticationTimeInMilliseconds();

    UmdValidity getUmdValidity();

    /**
     * True when the device verifies the cardholder itself.
     */
    boolean isOnDeviceCvmEnabled();

    /**
     * True when the cardholder has verified on the device for the coming transaction.
     */
    boolean isAuthenticated();
}
