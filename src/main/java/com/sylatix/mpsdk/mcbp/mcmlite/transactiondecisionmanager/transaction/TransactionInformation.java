package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.input.TerminalCapabilities;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.terminal.TerminalInformation;

import java.util.Arrays;

/**
 * The transaction as the risk rules see it: its range, where it happens, what the terminal will
 * ask of the cardholder and whether the terminal leaves the verification to the device.
 */
public final class TransactionInformation {

    public final TransactionRange transactionRange;
    public final ConditionOfUse conditionOfUse;
    public final ExpectedUserActionOnPoi expectedUserActionOnPoi;
    public final boolean terminalDelegatedCdCvm;

    public TransactionInformation(final TransactionRange transactionRange, final ConditionOfUse conditionOfUse,
                                  final ExpectedUserActionOnPoi expectedUserActionOnPoi, final boolean terminalDelegatedCdCvm) {
        this.transactionRange = transactionRange;
        this.conditionOfUse = conditionOfUse;
        this.expectedUserActionOnPoi = expectedUserActionOnPoi;
        this.terminalDelegatedCdCvm = terminalDelegatedCdCvm;
    }

    /**
     * Derives the transaction from the terminal data. A contactless terminal announces "no CVM
     * required" as its only CVM capability under its CVM limit, so that capability makes the
     * transaction low value; any other capability makes it high value, and the CVMs it offers are
     * what the cardholder will do at the terminal.
     *
     * @param terminal       the terminal data
     * @param crmCountryCode the issuer's country code from the card risk management data
     */
    public static TransactionInformation of(final TerminalInformation terminal, final byte[] crmCountryCode) {
        final TerminalCapabilities capabilities = terminal.getCapabilities();
        final TransactionRange range;
        final ExpectedUserActionOnPoi action;
        if (capabilities == null) {
            range = TransactionRange.UNKNOWN;
            action = ExpectedUserActionOnPoi.UNKNOWN;
        } else if (capabilities.isNoCvmOnlySupported() || !capabilities.isSupportedByTheTerminal()) {
            range = TransactionRange.LOW_VALUE;
            action = ExpectedUserActionOnPoi.NONE;
        } else {
            range = TransactionRange.HIGH_VALUE;
            if (capabilities.isOnlinePinOnly() || capabilities.isOnlinePinAndSignature()) {
                action = ExpectedUserActionOnPoi.ONLINE_PIN;
            } else if (capabilities.isSignatureOnly()) {
                action = ExpectedUserActionOnPoi.SIGNATURE;
            } else {
                action = ExpectedUserActionOnPoi.NONE;
            }
        }
        return new TransactionInformation(range, conditionOfUse(terminal.getCountryCode(), crmCountryCode), action,
                terminal.isCdCvmSupported());
    }

    /**
     * DOMESTIC when both country codes are known and equal, INTERNATIONAL when they differ.
     */
    public static ConditionOfUse conditionOfUse(final byte[] terminalCountryCode, final byte[] crmCountryCode) {
        if (terminalCountryCode == null || crmCountryCode == null) {
            return ConditionOfUse.UNKNOWN;
        }
        return Arrays.equals(terminalCountryCode, crmCountryCode) ? ConditionOfUse.DOMESTIC : ConditionOfUse.INTERNATIONAL;
    }

    public TransactionRange getTransactionRange() {
        return transactionRange;
    }

    public ConditionOfUse getConditionOfUse() {
        return conditionOfUse;
    }

    public ExpectedUserActionOnPoi getExpectedUserActionOnPoi() {
        return expectedUserActionOnPoi;
    }

    public boolean hasTerminalDelegatedCdCvm() {
        return terminalDelegatedCdCvm;
    }
}
