/*
 * Declares getters for the PAN, expiry date, track 2 equivalent data, issuer application data and
 * other remote-payment card fields, plus wipe.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.profile;

/**
 * The card data of remote (DSRP) payments.
 */
public interface RemotePaymentData {

    byte[] getPan();

    byte[] getIssuerApplicationData();

    byte[] getCvrMaskAnd();

    byte[] getApplicationExpiryDate();

    byte[] getTrack2EquivalentData();

    byte[] getPanSequenceNumber();

    byte[] getCiacDecline();

    byte[] getAip();

    void wipe();
}
