package com.sylatix.mpsdk.mcbp.mcmlite.profile;

public interface CardRiskManagementData {

    byte[] getAdditionalCheckTable();

    /**
     * Issuer country code (2 bytes BCD, as tag 9F1A): a terminal in this country makes the
     * transaction domestic.
     */
    byte[] getCrmCountryCode();

    void wipe();
}
