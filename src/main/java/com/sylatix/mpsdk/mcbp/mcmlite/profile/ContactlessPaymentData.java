package com.sylatix.mpsdk.mcbp.mcmlite.profile;

/**
 * The contactless (M/Chip and magstripe) part of a card profile.
 */
public interface ContactlessPaymentData {

    /**
     * Minimum length of the CDOL1 related data a GENERATE AC must carry.
     */
    int getCdol1RelatedDataLength();

    IccPrivateKeyCrtComponents getIccPrivateKeyCrtComponents();

    /**
     * Issuer application data template (18 bytes): key index, cryptogram version, the 6-byte CVR
     * (bytes 2 to 7), then issuer data.
     */
    byte[] getIssuerApplicationData();

    /**
     * GET PROCESSING OPTIONS answer without status word (template 77 with AIP and AFL, or 80).
     */
    byte[] getGpoResponse();

    /**
     * Card issuer action code - decline (3 bytes), checked against CVR bytes 4 to 6.
     */
    byte[] getCiacDecline();

    /**
     * Card issuer action code - decline for magstripe (2 bytes).
     */
    byte[] getCiacDeclineOnPpms();

    byte[] getPaymentFci();

    byte[] getPpseFci();

    /**
     * Mask ANDed with the CVR before it is placed in the issuer application data (6 bytes).
     */
    byte[] getCvrMaskAnd();

    byte[] getAid();

    /**
     * Initial vector of the track 2 CVC3 (2 bytes).
     */
    byte[] getPinIvCvc3Track2();

    Record[] getRecords();

    AlternateContactlessPaymentData getAlternateContactlessPaymentData();

    boolean isPrimaryAidMchipDataValid();

    boolean isAlternateAidMchipDataValid();

    boolean isMagstripeDataValid();

    void wipe();
}
