package com.sylatix.mpsdk.mcbp.mcmlite.impl.output;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ExpectedUserActionOnPoi;

import java.util.List;

/**
 * How a contactless transaction ended and what the terminal said it was. The byte arrays are
 * copies, so they outlive the wiped transaction context.
 */
public final class TransactionSummary {

    public final Assessment assessment;
    public final List<Reason> reasons;
    /**
     * Cryptogram information data: 0x80 for an ARQC (approved online), 0x00 for an AAC.
     */
    public final byte cid;
    public final byte[] atc;
    /**
     * Amount authorised, 6 bytes BCD, or null when the terminal was not asked for it.
     */
    public final byte[] amount;
    public final byte[] currencyCode;
    public final byte[] transactionDate;
    public final byte[] transactionType;
    public final byte[] unpredictableNumber;
    public final byte[] terminalType;
    public final ExpectedUserActionOnPoi expectedUserActionOnPoi;

    public TransactionSummary(final Assessment assessment, final List<Reason> reasons, final byte cid, final byte[] atc,
                              final byte[] amount, final byte[] currencyCode, final byte[] transactionDate,
                              final byte[] transactionType, final byte[] unpredictableNumber, final byte[] terminalType,
                              final ExpectedUserActionOnPoi expectedUserActionOnPoi) {
        this.assessment = assessment;
        this.reasons = reasons;
        this.cid = cid;
        this.atc = copy(atc);
        this.amount = copy(amount);
        this.currencyCode = copy(currencyCode);
        this.transactionDate = copy(transactionDate);
        this.transactionType = copy(transactionType);
        this.unpredictableNumber = copy(unpredictableNumber);
        this.terminalType = copy(terminalType);
        this.expectedUserActionOnPoi = expectedUserActionOnPoi;
    }

    private static byte[] copy(final byte[] value) {
        return value == null ? null : value.clone();
    }

    /**
     * AGREE when the terminal got an approval to send online; ABORT, DECLINE or ERROR when it
     * got an AAC.
     */
    public Assessment getAssessment() {
        return assessment;
    }

    public List<Reason> getReasons() {
        return reasons;
    }

    public byte getCid() {
        return cid;
    }

    public byte[] getAtc() {
        return atc;
    }

    public byte[] getAmount() {
        return amount;
    }

    public byte[] getCurrencyCode() {
        return currencyCode;
    }

    public byte[] getTransactionDate() {
        return transactionDate;
    }

    public byte[] getTransactionType() {
        return transactionType;
    }

    public byte[] getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public byte[] getTerminalType() {
        return terminalType;
    }

    public ExpectedUserActionOnPoi getExpectedUserActionOnPoi() {
        return expectedUserActionOnPoi;
    }
}
