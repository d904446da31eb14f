package app.mcm.rules;

import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.Rule;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ExpectedUserActionOnPoi;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Check POI authentication. When CDCVM/TDCVM has been performed, abort if a
 * required CVM is missing or insufficient. Otherwise decline unless the
 * transaction is low value or a user action on the POI is expected.
 */
public class PoiAuthenticationRule implements Rule {

  public final Assessment assessment;
  public final List<Reason> reasons = new ArrayList<>();

  public PoiAuthenticationRule(final boolean tdCdcvmPerformed, final boolean cvmPerformed,
      final boolean cvmRequired, final boolean cvmSuccessful, final TransactionInformation transactionInformation) {
    if (tdCdcvmPerformed) {
      // This is checked first, so a required CVM that was not performed reports MISSING_CD_CVM
      // even when cvmSuccessful is false.
      if (cvmRequired && !cvmPerformed) {
        assessment = Assessment.ABORT;
        reasons.add(Reason.MISSING_CD_CVM);
      } else if (!cvmSuccessful) {
        assessment = Assessment.ABORT;
        reasons.add(Reason.INSUFFICIENT_CD_CVM);
      } else {
        assessment = Assessment.AGREE;
      }
    } else {
      // transactionInformation is only read on this branch, so it may be null when
      // tdCdcvmPerformed is true. The rule agrees for low value, or when the expected POI action
      // is neither NONE nor UNKNOWN.
      if ((transactionInformation.getTransactionRange() == TransactionRange.LOW_VALUE)
          || !(transactionInformation.getExpectedUserActionOnPoi() == ExpectedUserActionOnPoi.NONE
              || transactionInformation.getExpectedUserActionOnPoi() == ExpectedUserActionOnPoi.UNKNOWN)) {
        assessment = Assessment.AGREE;
      } else {
        assessment = Assessment.DECLINE;
        reasons.add(Reason.INSUFFICIENT_POI_AUTHENTICATION);
      }
    }
  }

  /**
   * True when the transaction range is not LOW_VALUE and the terminal has
   * delegated CDCVM.
   */
  public static boolean requiresCdCvm(final TransactionInformation transactionInformation) {
    // For example, a LOW_VALUE range gives false even when the terminal delegated CDCVM.
    return transactionInformation.getTransactionRange() != TransactionRange.LOW_VALUE
        && transactionInformation.hasTerminalDelegatedCdCvm();
  }

  @Override
  public Advice check() {
    return new Advice(assessment, reasons);
  }

}
