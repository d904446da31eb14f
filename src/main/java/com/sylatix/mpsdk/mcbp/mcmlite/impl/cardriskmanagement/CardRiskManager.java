package com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement;

import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.Rule;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;

import java.util.ArrayList;
import java.util.List;

/**
 * Class dedicated to responsibilities of card risk management. Used to verify Mobile device specific rules
 */
public final class CardRiskManager {


    /**
     * Checks the given rules
     *
     *
     * @param rules the rules to be checked
     * @return the check result
     */
    public static Advice getMasterCardAdvice(List<Rule> rules) {
        // Starting from AGREE means an empty rule list yields AGREE with no reasons; otherwise the
        // result is the most severe assessment any rule returned.
        Assessment assessment = Assessment.AGREE;
        List<Reason> reasons = new ArrayList<>();
        for (Rule rule : rules) {
            Advice adviceRule = rule.check();
            Assessment currentAssessment = adviceRule.getAssessment();
            // Strictly greater, so on equal severity the assessment met first is kept.
            if (currentAssessment.getSeverityLevel() > assessment.getSeverityLevel()) {
                assessment = currentAssessment;
            }

            for (Reason reason : adviceRule.getReasons()) {
                // Reasons are de-duplicated by equals, keeping the order in which each first
                // appears.
                if (!reasons.contains(reason)) {
                    reasons.add(reason);
                }
            }
        }
        return new Advice(assessment, reasons);
    }
}
