package com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;

/**
 * Interface representing a rule to check
 */
public interface Rule {

    /**
     * Performs a rule check
     * @return A {@link Advice} instance holding the decision and all failed reasons
     */
    Advice check();
}
