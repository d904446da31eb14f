/*
 * Presents the values stored in a profile builder as contactless payment data by reading them live
 * through the builder on each getter call. Each getter returns a builder field by reference, and
 * some getters read fields whose names differ from the getter's name. Three checks test the
 * primary M/Chip fields, the alternate M/Chip fields and the magstripe fields against fixed
 * lengths. Only the records array is supplied separately from the builder.
 */
package app.payment.profile;

import com.sylatix.mpsdk.mcbp.mcmlite.profile.AlternateContactlessPaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.ContactlessPaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.IccPrivateKeyCrtComponents;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfileBuilder;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.Record;

/**
 * Contactless payment data backed by the values held in an {@link McmLiteProfileBuilder}.
 */
public class ContactlessPaymentDataAdapter implements ContactlessPaymentData {

    /**
     * Every getter except getRecords reads through this builder, so changes made to the builder
     * after construction show up in later calls.
     */
    public final McmLiteProfileBuilder profileBuilder;
    /**
     * Kept exactly as passed in and returned as is by getRecords; null is not rejected here.
     */
    public final Record[] records;

    public ContactlessPaymentDataAdapter(McmLiteProfileBuilder builder, Record[] records) {
        this.profileBuilder = builder;
        this.records = records;
    }

    @Override
    public int getCdol1RelatedDataLength() {
        // Read from countersMaxLowerOffsetDom, which isPrimaryAidMchipDataValid requires to be at
        // least 45.
        return profileBuilder.contactlessPaymentValues.countersMaxLowerOffsetDom;
    }

    @Override
    public IccPrivateKeyCrtComponents getIccPrivateKeyCrtComponents() {
        return profileBuilder.iccPrivateKeyComponents;
    }

    @Override
    public byte[] getIssuerApplicationData() {
        return profileBuilder.contactlessPaymentValues.encipheredPinDataAutomatic;
    }

    @Override
    public byte[] getGpoResponse() {
        // Returns the builder's aid field, while getAid below returns
        // encipheredPinDataThresholdValue.
        return profileBuilder.contactlessPaymentValues.aid;
    }

    @Override
    public byte[] getCiacDecline() {
        // This array must hold exactly 3 bytes for the primary M/Chip check to pass.
        return profileBuilder.contactlessPaymentValues.countersMaxLowerOffsetInt;
    }

    @Override
    public byte[] getCiacDeclineOnPpms() {
        return profileBuilder.contactlessPaymentValues.countersMaxUpperOffsetDom;
    }

    @Override
    public byte[] getPaymentFci() {
        return profileBuilder.contactlessPaymentValues.countersMaxUpperOffsetInt;
    }

    @Override
    public byte[] getPpseFci() {
        return profileBuilder.contactlessPaymentValues.encipheredPinDataNewValue;
    }

    @Override
    public byte[] getCvrMaskAnd() {
        // Exactly 6 bytes are needed for the primary M/Chip check to pass.
        return profileBuilder.contactlessPaymentValues.encipheredPinDataSelectedIssuer;
    }

    @Override
    public byte[] getAid() {
        return profileBuilder.contactlessPaymentValues.encipheredPinDataThresholdValue;
    }

    @Override
    public byte[] getPinIvCvc3Track2() {
        return profileBuilder.contactlessPaymentValues.ptaTable;
    }

    @Override
    public Record[] getRecords() {
        return records;
    }

    @Override
    public AlternateContactlessPaymentData getAlternateContactlessPaymentData() {
        return profileBuilder.alternateContactlessPaymentData;
    }

    // Checks the expected lengths of the M/Chip fields and that every CRT key component is present.
    @Override
    public boolean isPrimaryAidMchipDataValid() {
        // The && chain stops at the first failing test, so each null test guards the length read
        // after it. For example, a 40 in countersMaxLowerOffsetDom fails the check, since 45 is
        // the minimum. Each of P, Q, Dp, Dq and U must be non-empty, but their lengths are not
        // compared with one another.
        return profileBuilder.contactlessPaymentValues.countersMaxLowerOffsetInt != null && profileBuilder.contactlessPaymentValues.countersMaxLowerOffsetInt.length == 3
                && profileBuilder.contactlessPaymentValues.encipheredPinDataSelectedIssuer != null && profileBuilder.contactlessPaymentValues.encipheredPinDataSelectedIssuer.length == 6
                && profileBuilder.contactlessPaymentValues.countersMaxLowerOffsetDom >= 45
                && profileBuilder.contactlessPaymentValues.encipheredPinDataAutomatic != null && profileBuilder.contactlessPaymentValues.encipheredPinDataAutomatic.length == 18
                && profileBuilder.iccPrivateKeyComponents != null
                    && profileBuilder.iccPrivateKeyComponents.getP() != null && profileBuilder.iccPrivateKeyComponents.getP().length != 0
                    && profileBuilder.iccPrivateKeyComponents.getQ() != null && profileBuilder.iccPrivateKeyComponents.getQ().length != 0
                    && profileBuilder.iccPrivateKeyComponents.getDp() != null && profileBuilder.iccPrivateKeyComponents.getDp().length != 0
                    && profileBuilder.iccPrivateKeyComponents.getDq() != null && profileBuilder.iccPrivateKeyComponents.getDq().length != 0
                    && profileBuilder.iccPrivateKeyComponents.getU() != null && profileBuilder.iccPrivateKeyComponents.getU().length != 0;
    }

    @Override
    public boolean isAlternateAidMchipDataValid() {
        // The alternate data is checked first, so a null alternate returns false without running
        // the primary check. Both the alternate fields and all primary fields must pass.
        return profileBuilder.alternateContactlessPaymentData != null
                && profileBuilder.alternateContactlessPaymentData.getCiacDecline() != null && profileBuilder.alternateContactlessPaymentData.getCiacDecline().length == 3
                && profileBuilder.alternateContactlessPaymentData.getCvrMaskAnd() != null && profileBuilder.alternateContactlessPaymentData.getCvrMaskAnd().length == 6
                && isPrimaryAidMchipDataValid();
    }

    @Override
    public boolean isMagstripeDataValid() {
        // Requires exactly 2 bytes each in ptaTable and countersMaxUpperOffsetDom, the fields
        // returned by getPinIvCvc3Track2 and getCiacDeclineOnPpms.
        return profileBuilder.contactlessPaymentValues.ptaTable != null && profileBuilder.contactlessPaymentValues.ptaTable.length == 2
                && profileBuilder.contactlessPaymentValues.countersMaxUpperOffsetDom != null && profileBuilder.contactlessPaymentValues.countersMaxUpperOffsetDom.length == 2;
    }

    /**
     * Has an empty body, so no builder value or record is changed by this call.
     */
    @Override
    public void wipe() {
    }
}
