/*
 * Holds one decision byte: it starts at zero, indicateDecline resets it to zero, and
 * indicateOnlineDecision sets it to -128, bit pattern 0x80.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless;

public class CryptogramInformationData
{
    public byte decision;

    public CryptogramInformationData()
    {
        decision = 0;
    }

    public void indicateDecline()
    {
        decision = 0;
    }

    public void indicateOnlineDecision()
    {
        decision = -128;
    }

    public byte getValue()
    {
        return decision;
    }
}
