/*
 * Holds the state of one contactless transaction. Amount, ATC, currency, date, type, unpredictable
 * number, AIP and cryptogram are kept as raw byte arrays, alongside the PDOL, CDOL and UDOL
 * request lists and the data bytes that answer them. Callers fill it through setters or public
 * fields and read it back through getters. The three DolValues getters pair each list with its
 * data at call time. Only setAtc copies its input; the other setters keep the caller's array, so
 * wipe clears those caller-owned arrays too.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolRequestList;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolValues;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

/**
 * Hold all the details of a contactless transaction.
 */
public final class ContactlessTransactionContext
{

    public byte[] amount;

    public byte[] aip;

    public byte[] atc;

    public DolRequestList cdolList;

    public byte[] cdolData;

    public byte[] cryptogram;

    public byte[] currencyCode;

    public DolRequestList pdolList;

    public byte[] pdolData;

    public TransactionSummary result;

    public boolean alternateAid;

    public byte[] trxDate;

    public byte[] trxType;

    public DolRequestList udolList;

    public byte[] udolData;

    public byte[] unpredictableNumber;

    /**
     * Sets these fields to null explicitly; fields not listed here, such as aip, the DOL lists and
     * data, and alternateAid, start at the Java defaults of null and false, so a new context has
     * no values either way.
     */
    public ContactlessTransactionContext()
    {
        atc = null;
        amount = null;
        currencyCode = null;
        trxDate = null;
        trxType = null;
        unpredictableNumber = null;
        cryptogram = null;
        result = null;
    }

    public final byte[] getAip()
    {
        return aip;
    }

    public final byte[] getAmount()
    {
        return amount;
    }

    public final byte[] getAtc()
    {
        return atc;
    }

    /**
     * Builds a new DolValues on every call from the current cdolList and cdolData, so it reflects
     * both only once both setters have run.
     */
    public final DolValues getCdolValues()
    {
        return DolValues.of(cdolList, cdolData);
    }

    public final byte[] getCryptogram()
    {
        return cryptogram;
    }

    public final byte[] getCurrencyCode()
    {
        return currencyCode;
    }

    public final byte[] getPdolData()
    {
        return pdolData;
    }

    public final DolRequestList getPdolList()
    {
        return pdolList;
    }

    public final DolValues getPdolValues()
    {
        return DolValues.of(pdolList, pdolData);
    }

    public final TransactionSummary getResult()
    {
        return result;
    }

    public final byte[] getTrxDate()
    {
        return trxDate;
    }

    public final DolRequestList getUdolList()
    {
        return udolList;
    }

    public final DolValues getUdolValues()
    {
        return DolValues.of(udolList, udolData);
    }

    public final byte[] getUnpredictableNumber()
    {
        return unpredictableNumber;
    }

    public final boolean isAlternateAid()
    {
        return alternateAid;
    }

    public final void setAip(final byte[] aip)
    {
        this.aip = aip;
    }

    public final void setAlternateAid(final boolean alternateAid)
    {
        this.alternateAid = alternateAid;
    }

    public final void setAmount(byte[] amount)
    {
        this.amount = amount;
    }

    /**
     * The null check skips clearing on the first call. Clearing the old array before replacing it
     * leaves no stale counter bytes in memory, and copying means the context owns its ATC array
     * rather than sharing the caller's.
     */
    public final void setAtc(final byte[] inValue)
    {
        if (atc != null)
        {
            McmLiteUtils.clearByteArray(atc);
        }
        atc = McmLiteUtils.copyValue(inValue);
    }

    public final void setCdolData(final byte[] cdolData)
    {
        this.cdolData = cdolData;
    }

    public final void setCdolList(final DolRequestList cdolList)
    {
        this.cdolList = cdolList;
    }

    public final void setCryptogram(byte[] cryptogram)
    {
        this.cryptogram = cryptogram;
    }

    public final void setCurrencyCode(byte[] currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public final void setPdolData(final byte[] pdolData)
    {
        this.pdolData = pdolData;
    }

    public final void setPdolList(final DolRequestList pdolList)
    {
        this.pdolList = pdolList;
    }

    public final void setResult(final TransactionSummary result)
    {
        this.result = result;
    }

    public final void setTrxDate(byte[] trxDate)
    {
        this.trxDate = trxDate;
    }

    public final void setTrxType(byte[] trxType)
    {
        this.trxType = trxType;
    }

    public final void setUdolData(final byte[] udolData)
    {
        this.udolData = udolData;
    }

    public final void setUdolList(final DolRequestList udolList)
    {
        this.udolList = udolList;
    }

    /**
     * Unlike setAtc, this keeps the caller's array without copying, so a later wipe clears the
     * caller's array as well.
     */
    public final void setUnpredictableNumber(final byte[] inValue)
    {
        this.unpredictableNumber = inValue;
    }

    /**
     * Passes nine byte fields to McmLiteUtils.clearByteArray but keeps the references, so getters
     * afterwards return those same arrays. cdolData, udolData, the DOL lists, result and
     * alternateAid are not touched.
     */
    public final void wipe()
    {
        McmLiteUtils.clearByteArray(atc);
        McmLiteUtils.clearByteArray(amount);
        McmLiteUtils.clearByteArray(currencyCode);
        McmLiteUtils.clearByteArray(trxDate);
        McmLiteUtils.clearByteArray(trxType);
        McmLiteUtils.clearByteArray(unpredictableNumber);
        McmLiteUtils.clearByteArray(cryptogram);
        McmLiteUtils.clearByteArray(aip);
        McmLiteUtils.clearByteArray(pdolData);
    }
}
