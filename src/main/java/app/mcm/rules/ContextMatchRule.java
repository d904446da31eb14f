/*
 * Decides at construction whether the current PDOL values match the first ones, storing AGREE or
 * ERROR with CONTEXT_NOT_MATCHING for check() to wrap in an Advice.
 */
package app.mcm.rules;

import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.Rule;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ContextMatchRule implements Rule {

  public final Assessment assessment;
  public final List<Reason> reasons = new ArrayList<>();

  public ContextMatchRule(final byte[] currentPdolAtc, final byte[] firstPdolAtc, final byte[] currentPdolUn,
      final byte[] firstPdolUn, final boolean isUnpredictableNumberInOrder) {
    boolean contextMatch = true;
    // Runs only when a current UN exists and the order flag is set; otherwise contextMatch stays
    // true and the rule agrees.
    if (currentPdolUn != null && isUnpredictableNumberInOrder) {
      boolean isUnSame = false;
      if (firstPdolUn != null && firstPdolAtc != null) {
        // isUnSame is true only when both first-PDOL arrays are non-null and equal in content.
        if (Arrays.equals(firstPdolAtc, firstPdolUn)) {
          isUnSame = true;
        }
      }
      boolean isUnInOrder = false;
      if (isUnSame) {
        if (currentPdolAtc != null) {
          // Each array's utility string is parsed as a base-10 Long, so any non-digit character
          // throws NumberFormatException.
          Long minUn = Long.valueOf(McmLiteUtils.byteArrayToHexString(currentPdolAtc), 10);
          Long currentUn = Long.valueOf(McmLiteUtils.byteArrayToHexString(currentPdolUn), 10);
          // The flag is true inside this block, so only equal values count: 123 and 123 give true,
          // 124 and 123 false.
          isUnInOrder = ((!isUnpredictableNumberInOrder && currentUn.compareTo(minUn) >= 1) || (currentUn.compareTo(minUn)) == 0);
        }
      }
      contextMatch=isUnInOrder;
    }

    if (contextMatch) {
      assessment = Assessment.AGREE;
    } else {
      assessment = Assessment.ERROR;
      reasons.add(Reason.CONTEXT_NOT_MATCHING);
    }
  }

  @Override
  public Advice check() {
    return new Advice(assessment, reasons);
  }

}
