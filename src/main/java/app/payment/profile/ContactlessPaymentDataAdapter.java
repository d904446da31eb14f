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

    public final McmLiteProfileBuilder profileBuilder;
    public final Record[] records;

    /**
     * The records array is stored as given, not copied, so later changes by the caller show
     * through getRecords. A null builder makes every getter except getRecords throw
     * NullPointerException.
     */
    public ContactlessPaymentDataAdapter(McmLiteProfileBuilder builder, Record[] records) {
        this.profileBuilder = builder;
        this.records = records;
    }

    @Override
    public int getCdol1RelatedDataLength() {
        return profileBuilder.e.c;
    }

    @Override
    public IccPrivateKeyCrtComponents getIccPrivateKeyCrtComponents() {
        return profileBuilder.b;
    }

    /**
     * The byte-array getters return the arrays held by the builder without copying, so callers
     * share them.
     */
    @Override
    public byte[] getIssuerApplicationData() {
        return profileBuilder.e.a;
    }

    @Override
    public byte[] getGpoResponse() {
        return profileBuilder.e.b;
    }

    @Override
    public byte[] getCiacDecline() {
        return profileBuilder.e.d;
    }

    @Override
    public byte[] getCiacDeclineOnPpms() {
        return profileBuilder.e.e;
    }

    @Override
    public byte[] getPaymentFci() {
        return profileBuilder.e.f;
    }

    @Override
    public byte[] getPpseFci() {
        return profileBuilder.e.g;
    }

    @Override
    public byte[] getCvrMaskAnd() {
        return profileBuilder.e.h;
    }

    @Override
    public byte[] getAid() {
        return profileBuilder.e.i;
    }

    @Override
    public byte[] getPinIvCvc3Track2() {
        return profileBuilder.e.j;
    }

    @Override
    public Record[] getRecords() {
        return records;
    }

    @Override
    public AlternateContactlessPaymentData getAlternateContactlessPaymentData() {
        return profileBuilder.d;
    }

    // Checks the expected lengths of the M/Chip fields and that every CRT key component is present.
    @Override
    public boolean isPrimaryAidMchipDataValid() {
        // Each null test comes before its length test, so && stops before any dereference. A
        // missing or wrongly sized field gives false rather than throwing.
        return profileBuilder.e.d != null && profileBuilder.e.d.length == 3
                && profileBuilder.e.h != null && profileBuilder.e.h.length == 6
                && profileBuilder.e.c >= 45
                && profileBuilder.e.a != null && profileBuilder.e.a.length == 18
                && profileBuilder.b != null
                    && profileBuilder.b.getP() != null && profileBuilder.b.getP().length != 0
                    && profileBuilder.b.getQ() != null && profileBuilder.b.getQ().length != 0
                    && profileBuilder.b.getDp() != null && profileBuilder.b.getDp().length != 0
                    && profileBuilder.b.getDq() != null && profileBuilder.b.getDq().length != 0
                    && profileBuilder.b.getU() != null && profileBuilder.b.getU().length != 0;
    }

    @Override
    public boolean isAlternateAidMchipDataValid() {
        // Alternate data is valid only when the primary data is also valid. A null alternate gives
        // false.
        return profileBuilder.d != null
                && profileBuilder.d.getCiacDecline() != null && profileBuilder.d.getCiacDecline().length == 3
                && profileBuilder.d.getCvrMaskAnd() != null && profileBuilder.d.getCvrMaskAnd().length == 6
                && isPrimaryAidMchipDataValid();
    }

    @Override
    public boolean isMagstripeDataValid() {
        // Both magstripe fields must be exactly two bytes long. Null gives false.
        return profileBuilder.e.j != null && profileBuilder.e.j.length == 2
                && profileBuilder.e.e != null && profileBuilder.e.e.length == 2;
    }

    @Override
    public void wipe() {
    }
}
