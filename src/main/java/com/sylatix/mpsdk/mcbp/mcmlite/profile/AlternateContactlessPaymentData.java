package com.sylatix.mpsdk.mcbp.mcmlite.profile;

/**
 * The M/Chip data served when the terminal selects the alternate AID.
 */
public interface AlternateContactlessPaymentData {

    byte[] getPaymentFci();

    byte[] getGpoResponse();

    byte[] getCvrMaskAnd();

    byte[] getAid();

    byte[] getCiacDecline();

    void wipe();
}
