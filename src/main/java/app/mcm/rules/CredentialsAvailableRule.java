/*
 * Turns the availability flag into AGREE, or into ABORT with CREDENTIALS_NOT_AVAILABLE, fixed at
 * construction and returned as Advice by check().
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
 * Check if credentials are accessible.
 */
public class CredentialsAvailableRule implements Rule {

  public final Assessment assessment;
  /**
   * Holds no reason when credentials are available and exactly one otherwise.
   */
  public final List<Reason> reasons = new ArrayList<>();

  public CredentialsAvailableRule(final boolean credentialsAvailable) {
    if (credentialsAvailable) {
      assessment = Assessment.AGREE;
    } else {
      assessment = Assessment.ABORT;
      reasons.add(Reason.CREDENTIALS_NOT_AVAILABLE);
    }
  }

  @Override
  public Advice check() {
    // The result depends only on the constructor flag, so repeated calls give the same assessment
    // and reasons.
    return new Advice(assessment, reasons);
  }

}
