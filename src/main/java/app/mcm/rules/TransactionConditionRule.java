/*
 * Maps whether transaction conditions are allowed to AGREE, or to DECLINE with
 * TRANSACTION_CONDITIONS_NOT_ALLOWED, reported through check().
 */
package app.mcm.rules;

import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.Rule;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Check if the transaction conditions are allowed.
 */
public final class TransactionConditionRule implements Rule {

  public final Assessment assessment;
  /**
   * Empty on AGREE; on DECLINE it carries the single reason.
   */
  public final List<Reason> reasons = new ArrayList<>();

  public TransactionConditionRule(final boolean transactionConditionsAllowed) {
    if (transactionConditionsAllowed) {
      assessment = Assessment.AGREE;
    } else {
      // A disallowed condition declines the transaction, unlike the consent and credential rules,
      // which abort.
      assessment = Assessment.DECLINE;
      reasons.add(Reason.TRANSACTION_CONDITIONS_NOT_ALLOWED);
    }
  }

  @Override
  public Advice check() {
    return new Advice(assessment, reasons);
  }
}
