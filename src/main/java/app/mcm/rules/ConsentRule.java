/*
 * Maps a consent flag to AGREE, or to ABORT with MISSING_CONSENT, and returns that outcome as
 * Advice.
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
 * Check if consent has been provided.
 */
public class ConsentRule implements Rule {

  public final Assessment assessment;
  /**
   * Stays empty when the assessment is AGREE and holds one reason otherwise.
   */
  public final List<Reason> reasons = new ArrayList<>();

  public ConsentRule(final boolean consent) {
    if (consent) {
      assessment = Assessment.AGREE;
    } else {
      assessment = Assessment.ABORT;
      reasons.add(Reason.MISSING_CONSENT);
    }
  }

  @Override
  public Advice check() {
    // Each call builds a new Advice from the same fields fixed in the constructor.
    return new Advice(assessment, reasons);
  }

}
