/*
 * Aborts only when the threshold flag and uncategorizedOrOther are both true and no CVM was
 * performed; every other combination agrees, and check() reports that outcome.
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
 * Check if credentials can be accessed without having performed a Cardholder
 * Verification Method (CVM)
 */
public class CredentialsAccessRule implements Rule {

  public final Assessment assessment;
  /**
   * Empty for AGREE and holding one reason for ABORT.
   */
  public final List<Reason> reasons = new ArrayList<>();

  public CredentialsAccessRule(
      final boolean cvmPerformed,
      final boolean atcThresholdReached,
      final boolean uncategorizedOrOther) {
    // All three conditions must hold; for example, a performed CVM alone yields AGREE even once
    // the threshold is reached.
    if (atcThresholdReached && uncategorizedOrOther && !cvmPerformed) {
      this.assessment = Assessment.ABORT;
      this.reasons.add(Reason.CREDENTIALS_NOT_ACCESSIBLE_WITHOUT_CVM);
    } else {
      this.assessment = Assessment.AGREE;
    }
  }

  @Override
  public Advice check() {
    return new Advice(this.assessment, this.reasons);
  }

}
