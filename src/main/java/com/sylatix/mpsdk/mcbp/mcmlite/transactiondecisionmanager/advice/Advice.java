package com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice;

import java.util.List;

/**
 * An assessment of a transaction with the reasons that led to it.
 */
public final class Advice {

    public final Assessment assessment;
    public final List<Reason> reasons;

    public Advice(final Assessment assessment, final List<Reason> reasons) {
        this.assessment = assessment;
        this.reasons = reasons;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public List<Reason> getReasons() {
        return reasons;
    }
}
