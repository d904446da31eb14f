package com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ConditionOfUse;

/**
 * The card verification results (CVR, 6 bytes) of a transaction, carried to the issuer in the
 * issuer application data and covered by the cryptogram.
 * <p>
 * Byte 1, bits 8-7: cryptogram of the second GENERATE AC (10 = not requested); bits 6-5:
 * cryptogram of the first (00 AAC, 10 ARQC). Byte 4: 0x04 international transaction, 0x02
 * domestic transaction, 0x01 CVM required but not satisfied. The card issuer action code -
 * decline is compared with bytes 4 to 6.
 */
public final class CardVerificationResults {

    public final byte[] value = new byte[6];

    public void indicateAacReturnedInFirstAndAcNotRequestedInSecondGenerateAc() {
        value[0] = (byte) ((value[0] & 0x0F) | 0x80);
    }

    public void indicateArqcReturnedInFirstAndAcNotRequestedInSecondGenerateAc() {
        value[0] = (byte) ((value[0] & 0x0F) | 0xA0);
    }

    public void indicateCvmRequiredNotSatisfied() {
        value[3] |= 0x01;
    }

    public void indicateDomesticTransaction() {
        value[3] |= 0x02;
    }

    public void indicateInternationalTransaction() {
        value[3] |= 0x04;
    }

    /**
     * Marks the transaction domestic or international; an unknown condition marks neither.
     */
    public void indicateConditionOfUse(final ConditionOfUse conditionOfUse) {
        if (conditionOfUse == ConditionOfUse.DOMESTIC) {
            indicateDomesticTransaction();
        } else if (conditionOfUse == ConditionOfUse.INTERNATIONAL) {
            indicateInternationalTransaction();
        }
    }

    /**
     * True when a bit set in the card issuer action code - decline (3 bytes) is set in CVR bytes
     * 4 to 6.
     */
    public boolean isCiacDeclineMatchFound(final byte[] iacDecline) {
        for (int i = 0; i < 3 && i < iacDecline.length; i++) {
            if ((value[3 + i] & iacDecline[i]) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The CVR ANDed with the issuer's mask, as it goes into the issuer application data.
     */
    public byte[] getValue(final byte[] cvrMaskAnd) {
        final byte[] masked = value.clone();
        for (int i = 0; i < masked.length && i < cvrMaskAnd.length; i++) {
            masked[i] &= cvrMaskAnd[i];
        }
        return masked;
    }

    /**
     * The issuer application data: the profile's template with the CVR in bytes 2 to 7.
     */
    public static byte[] issuerApplicationData(final byte[] template, final byte[] cvr) {
        final byte[] iad = template.clone();
        System.arraycopy(cvr, 0, iad, 2, cvr.length);
        return iad;
    }
}
