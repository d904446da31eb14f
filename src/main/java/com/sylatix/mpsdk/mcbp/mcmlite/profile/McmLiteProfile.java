package com.sylatix.mpsdk.mcbp.mcmlite.profile;

/**
 * The card profile the kernel pays with, built by {@link McmLiteProfileBuilder}.
 */
public interface McmLiteProfile {

    CardRiskManagementData getCardRiskManagementData();

    /**
     * Null when the card cannot make remote (DSRP) payments.
     */
    RemotePaymentData getRemotePaymentData();

    ContactlessPaymentData getContactlessPaymentData();

    void wipe();
}
