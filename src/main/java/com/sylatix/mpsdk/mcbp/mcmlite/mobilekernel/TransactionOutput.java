/*
 * Holds the result that RemoteCryptogram.a returns for a remote payment. It carries the profile's
 * card data, the ATC and cryptogram made with the credentials used, the CID, the issuer
 * application data with the CVR, and the unpredictable number and date of the transaction. Arrays
 * are stored and returned as given, without the copying TransactionSummary does.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel;

/**
 * A remote (DSRP) cryptogram with the card data the merchant forwards with it.
 */
public final class TransactionOutput {

    public final byte[] pan;
    public final byte[] panSequenceNumber;
    public final byte[] applicationExpiryDate;
    public final byte[] track2EquivalentData;
    public final byte[] aip;
    /**
     * RemoteCryptogram.a clones this from the credentials before wiping them, so it keeps the
     * counter value after the wipe.
     */
    public final byte[] atc;
    /**
     * The application cryptogram, 8 bytes.
     */
    public final byte[] cryptogram;
    /**
     * Cryptogram information data: 0x80 ARQC, 0x00 AAC.
     */
    public final byte cid;
    /**
     * Made by CardVerificationResults.issuerApplicationData from the profile's issuer application
     * data and the transaction's CVR.
     */
    public final byte[] issuerApplicationData;
    /**
     * The merchant's 4 bytes; build rejects any other length before a cryptogram is made.
     */
    public final byte[] unpredictableNumber;
    /**
     * The merchant's date, or today's date when the merchant gave none. It is the same date that
     * went into the cryptogram's transaction data.
     */
    public final byte[] transactionDate;

    public TransactionOutput(final byte[] pan, final byte[] panSequenceNumber, final byte[] applicationExpiryDate,
                             final byte[] track2EquivalentData, final byte[] aip, final byte[] atc,
                             final byte[] cryptogram, final byte cid, final byte[] issuerApplicationData,
                             final byte[] unpredictableNumber, final byte[] transactionDate) {
        this.pan = pan;
        this.panSequenceNumber = panSequenceNumber;
        this.applicationExpiryDate = applicationExpiryDate;
        this.track2EquivalentData = track2EquivalentData;
        this.aip = aip;
        this.atc = atc;
        this.cryptogram = cryptogram;
        this.cid = cid;
        this.issuerApplicationData = issuerApplicationData;
        this.unpredictableNumber = unpredictableNumber;
        this.transactionDate = transactionDate;
    }

    public byte[] getPan() {
        return pan;
    }

    public byte[] getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public byte[] getApplicationExpiryDate() {
        return applicationExpiryDate;
    }

    public byte[] getTrack2EquivalentData() {
        return track2EquivalentData;
    }

    public byte[] getAip() {
        return aip;
    }

    public byte[] getAtc() {
        return atc;
    }

    public byte[] getCryptogram() {
        return cryptogram;
    }

    public byte getCid() {
        return cid;
    }

    public byte[] getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public byte[] getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public byte[] getTransactionDate() {
        return transactionDate;
    }
}
