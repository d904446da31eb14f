package com.sylatix.mpsdk.mcbp.mcmlite.profile;

import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import app.payment.profile.ContactlessPaymentDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable builder: each with* call replaces its field, except withRecord, which appends. Arrays
 * are kept as the caller's references, not copied, so later changes by the caller show through.
 * Every with* call returns this for chaining.
 */
public class McmLiteProfileBuilder {

    /**
     * The Remote payment data object.
     */
    public RemotePaymentData remotePaymentData;
    /**
     * The Card risk management data object.
     */
    public CardRiskManagementData cardRiskManagementData;
    /**
     * The Icc private key crt components object.
     */
    public IccPrivateKeyCrtComponents iccPrivateKeyComponents;
    /**
     * The Alternate contactless payment data object.
     */
    public AlternateContactlessPaymentData alternateContactlessPaymentData;
    /**
     * The Contactless payment values object.
     */
    public ContactlessPaymentValues contactlessPaymentValues;
    /**
     * The List of records.
     */
    public final List<Record> recordList = new ArrayList<>();

    /**
     * Build mcm lite profile.
     *
     * @return the mcm lite profile
     */
    public McmLiteProfile build() {
        // Takes a snapshot of the record list in insertion order. Records added after build()
        // never reach this profile's array, but the Record objects themselves are shared.
        int recordNumber = recordList.size();
        Record[] records = new Record[recordNumber];
        for (int i = 0; i < recordNumber; i++) {
            records[i] = recordList.get(i);
        }

        // A new adapter is created on every build() call and receives this builder itself together
        // with the record snapshot.
        final ContactlessPaymentData contactlessPaymentData = new ContactlessPaymentDataAdapter(this, records);
        // These getters read the builder's fields when they are called, not when the profile is
        // built. A later withRemotePaymentData or withCardRiskManagementData call therefore
        // changes what an already built profile returns.
        return new McmLiteProfile() {


            @Override
            public CardRiskManagementData getCardRiskManagementData() {
                return cardRiskManagementData;
            }

            @Override
            public RemotePaymentData getRemotePaymentData() {
                return remotePaymentData;
            }

            @Override
            public void wipe() {
                // Contactless data is wiped first. If remote payment or card risk data was never
                // set, the following lines throw NullPointerException after that first wipe has
                // already run.
                contactlessPaymentData.wipe();
                remotePaymentData.wipe();
                cardRiskManagementData.wipe();
            }

            @Override
            public ContactlessPaymentData getContactlessPaymentData() {
                return contactlessPaymentData;
            }
        };
    }

    /**
     * With alternate contactless payment data mcm lite profile builder.
     *
     * @param paymentFci     the payment fci
     * @param gpoResponse    the gpo response
     * @param cvmMaskAnd     the cvr mask and
     * @param aid            the aid
     * @param ciacDeclineOff the ciac decline off
     * @return the mcm lite profile builder
     */
    public McmLiteProfileBuilder withAlternateContactlessPaymentData(byte[] paymentFci, byte[] gpoResponse, byte[] cvmMaskAnd, byte[] aid, byte[] ciacDeclineOff) {
        // Each getter returns the exact array passed in. The cvmMaskAnd parameter is what
        // getCvrMaskAnd returns.
        alternateContactlessPaymentData = new AlternateContactlessPaymentData() {
            @Override
            public byte[] getPaymentFci() {
                return paymentFci;
            }

            @Override
            public byte[] getGpoResponse() {
                return gpoResponse;
            }

            @Override
            public byte[] getCvrMaskAnd() {
                return cvmMaskAnd;
            }

            @Override
            public byte[] getAid() {
                return aid;
            }

            @Override
            public byte[] getCiacDecline() {
                return ciacDeclineOff;
            }

            @Override
            public void wipe() {

            }
        };
        return this;
    }

    /**
     * With card risk management data mcm lite profile builder.
     *
     * @param additionalCheckTable the additional check table
     * @param crmCountryCode       the crm country code
     * @return the mcm lite profile builder
     */
    public McmLiteProfileBuilder withCardRiskManagementData(byte[] additionalCheckTable, byte[] crmCountryCode) {
        // Replaces any earlier card risk data. A profile that is already built sees the new
        // object, because its getter reads this field on every call.
        cardRiskManagementData = new CardRiskManagementData() {
            @Override
            public byte[] getAdditionalCheckTable() {
                return additionalCheckTable;
            }

            @Override
            public byte[] getCrmCountryCode() {
                return crmCountryCode;
            }

            @Override
            public void wipe() {

            }
        };
        return this;
    }

    /**
     * With contactless payment data mcm lite profile builder.
     *
     * @param encipheredPinDataAutomatic      the enciphered pin data automatic
     * @param aid                             the aid
     * @param countersMaxLowerOffsetDom       the counters max lower offset dom
     * @param countersMaxLowerOffsetInt       the counters max lower offset int
     * @param countersMaxUpperOffsetDom       the counters max upper offset dom
     * @param countersMaxUpperOffsetInt       the counters max upper offset int
     * @param encipheredPinDataNewValue       the enciphered pin data new value
     * @param encipheredPinDataSelectedIssuer the enciphered pin data selected issuer
     * @param encipheredPinDataThresholdValue the enciphered pin data threshold value
     * @param ptaTable                        the pta table
     * @return mcm lite profile builder
     */
    public McmLiteProfileBuilder withContactlessPaymentData(byte[] encipheredPinDataAutomatic,
                                                            byte[] aid,
                                                            int countersMaxLowerOffsetDom,
                                                            byte[] countersMaxLowerOffsetInt,
                                                            byte[] countersMaxUpperOffsetDom,
                                                            byte[] countersMaxUpperOffsetInt,
                                                            byte[] encipheredPinDataNewValue,
                                                            byte[] encipheredPinDataSelectedIssuer,
                                                            byte[] encipheredPinDataThresholdValue,
                                                            byte[] ptaTable) {
        // ContactlessPaymentValues is an inner class, so each instance holds a reference to this
        // builder. countersMaxLowerOffsetDom is kept as an int; every other value is a byte array.
        contactlessPaymentValues = new ContactlessPaymentValues(encipheredPinDataAutomatic,
                aid,
                countersMaxLowerOffsetDom,
                countersMaxLowerOffsetInt,
                countersMaxUpperOffsetDom,
                countersMaxUpperOffsetInt,
                encipheredPinDataNewValue,
                encipheredPinDataSelectedIssuer,
                encipheredPinDataThresholdValue,
                ptaTable);
        return this;
    }

    /**
     * With icc private key components mcm lite profile builder.
     *
     * @param p  CRT parameter P
     * @param q  CRT parameter Q
     * @param dp CRT parameter Dp
     * @param dq CRT parameter Dq
     * @param u  CRT parameter U
     * @return the mcm lite profile builder
     */
    public McmLiteProfileBuilder withIccPrivateKeyComponents(byte[] p, byte[] q, byte[] dp, byte[] dq, byte[] u) {
        // wipe passes these same caller arrays to McmLiteUtils.clearByteArray, so its effect lands
        // on arrays the caller may still hold. The getters keep returning those same arrays after
        // wipe.
        iccPrivateKeyComponents = new IccPrivateKeyCrtComponents() {
            @Override
            public byte[] getP() {
                return p;
            }

            @Override
            public byte[] getQ() {
                return q;
            }

            @Override
            public byte[] getDp() {
                return dp;
            }

            @Override
            public byte[] getDq() {
                return dq;
            }

            @Override
            public byte[] getU() {
                return u;
            }

            @Override
            public void wipe() {
                McmLiteUtils.clearByteArray(p);
                McmLiteUtils.clearByteArray(q);
                McmLiteUtils.clearByteArray(dp);
                McmLiteUtils.clearByteArray(dq);
                McmLiteUtils.clearByteArray(u);
            }
        };
        return this;
    }

    /**
     * With record mcm lite profile builder.
     *
     * @param recordNumber the record number
     * @param sfi          the sfi
     * @param recordValue  the record value
     * @return the mcm lite profile builder
     */
    public McmLiteProfileBuilder withRecord(byte recordNumber, byte sfi, byte[] recordValue) {
        // Appends without checking for a repeated record number and SFI pair. Duplicates are kept
        // and reach build() in call order.
        recordList.add(new Record() {
            @Override
            public byte getRecordNumber() {
                return recordNumber;
            }

            @Override
            public byte getSfi() {
                return sfi;
            }

            @Override
            public byte[] getRecordValue() {
                return recordValue;
            }

            @Override
            public void wipe() {
            }
        });
        return this;
    }

    /**
     * With remote payment data mcm lite profile builder.
     *
     * @param pan                    the pan
     * @param idd                    the idd
     * @param cvrMaskAnd             the cvr mask and
     * @param cardDataExpiryDate     the card data expiry date
     * @param track2EquivalentData   the track 2 equivalent data
     * @param cardSequenceNumber     the pan sequence number
     * @param ciacDeclineProperties1 the ciac decline properties 1
     * @param aipProperties          the aip properties
     * @return the mcm lite profile builder
     */
    public McmLiteProfileBuilder withRemotePaymentData(byte[] pan,
                                                       byte[] idd,
                                                       byte[] cvrMaskAnd,
                                                       byte[] cardDataExpiryDate,
                                                       byte[] track2EquivalentData,
                                                       byte[] cardSequenceNumber,
                                                       byte[] ciacDeclineProperties1, byte[] aipProperties) {
        // idd is returned as the issuer application data, cardDataExpiryDate as the application
        // expiry date, cardSequenceNumber as the PAN sequence number, and ciacDeclineProperties1
        // by getCiacDecline.
        remotePaymentData = new RemotePaymentData() {
            @Override
            public byte[] getPan() {
                return pan;
            }

            @Override
            public byte[] getIssuerApplicationData() {
                return idd;
            }

            @Override
            public byte[] getCvrMaskAnd() {
                return cvrMaskAnd;
            }

            @Override
            public byte[] getApplicationExpiryDate() {
                return cardDataExpiryDate;
            }

            @Override
            public byte[] getTrack2EquivalentData() {
                return track2EquivalentData;
            }

            @Override
            public byte[] getPanSequenceNumber() {
                return cardSequenceNumber;
            }

            @Override
            public byte[] getCiacDecline() {
                return ciacDeclineProperties1;
            }

            @Override
            public byte[] getAip() {
                return aipProperties;
            }

            @Override
            public void wipe() {
            }
        };
        return this;
    }

    /**
     * Inner class used
     * for storing contactless payments values.
     */
    public class ContactlessPaymentValues {
        /**
         * The Enciphered pin data automatic.
         */
        public final byte[] encipheredPinDataAutomatic;
        /**
         * The Aid.
         */
        public final byte[] aid;
        /**
         * The Counters max lower offset dom.
         */
        public final int countersMaxLowerOffsetDom;
        /**
         * The Counters max lower offset int.
         */
        public final byte[] countersMaxLowerOffsetInt;
        /**
         * The Counters max upper offset dom.
         */
        public final byte[] countersMaxUpperOffsetDom;
        /**
         * The Counters max upper offset int.
         */
        public final byte[] countersMaxUpperOffsetInt;
        /**
         * The Enciphered pin data new value.
         */
        public final byte[] encipheredPinDataNewValue;
        /**
         * The Enciphered pin data selected issuer.
         */
        public final byte[] encipheredPinDataSelectedIssuer;
        /**
         * The Enciphered pin data threshold value.
         */
        public final byte[] encipheredPinDataThresholdValue;
        /**
         * The Pta table.
         */
        public final byte[] ptaTable;

        /**
         * Inner class constructor.
         *
         * @param encipheredPinDataAutomatic      the enciphered pin data automatic
         * @param aid                             the aid
         * @param countersMaxLowerOffsetDom       the counters max lower offset dom
         * @param countersMaxLowerOffsetInt       the counters max lower offset int
         * @param countersMaxUpperOffsetDom       the counters max upper offset dom
         * @param countersMaxUpperOffsetInt       the counters max upper offset int
         * @param encipheredPinDataNewValue       the enciphered pin data new value
         * @param encipheredPinDataSelectedIssuer the enciphered pin data selected issuer
         * @param encipheredPinDataThresholdValue the enciphered pin data threshold value
         * @param ptaTable                        the pta table
         */
        public ContactlessPaymentValues(byte[] encipheredPinDataAutomatic, byte[] aid, int countersMaxLowerOffsetDom, byte[] countersMaxLowerOffsetInt, byte[] countersMaxUpperOffsetDom, byte[] countersMaxUpperOffsetInt, byte[] encipheredPinDataNewValue, byte[] encipheredPinDataSelectedIssuer, byte[] encipheredPinDataThresholdValue, byte[] ptaTable) {
            // The fields are final, but the arrays are stored by reference, so their contents can
            // still change through the caller.
            this.encipheredPinDataAutomatic = encipheredPinDataAutomatic;
            this.aid = aid;
            this.countersMaxLowerOffsetDom = countersMaxLowerOffsetDom;
            this.countersMaxLowerOffsetInt = countersMaxLowerOffsetInt;
            this.countersMaxUpperOffsetDom = countersMaxUpperOffsetDom;
            this.countersMaxUpperOffsetInt = countersMaxUpperOffsetInt;
            this.encipheredPinDataNewValue = encipheredPinDataNewValue;
            this.encipheredPinDataSelectedIssuer = encipheredPinDataSelectedIssuer;
            this.encipheredPinDataThresholdValue = encipheredPinDataThresholdValue;
            this.ptaTable = ptaTable;
        }
    }

}
