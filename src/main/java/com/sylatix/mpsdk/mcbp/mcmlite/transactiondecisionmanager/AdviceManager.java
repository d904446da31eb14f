package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.terminal.TerminalInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;

/**
 * <p>
 * AdviceManager interface.
 * </p>
 *
 */
public interface AdviceManager {

    /**
     * Base on the current Advice and a transaction information,
     * this method returns an advise which is meant to change the
     * Advice.getAssessment() accordingly
     *
     * @param advice                 current advice
     * @param transactionInformation transaction information
     * @param terminalInformation    terminal information
     * @return the advice to apply on a certain transaction
     */
    Advice adviseTransactionOutcome(Advice advice, TransactionInformation transactionInformation, TerminalInformation terminalInformation);

}
