/*
 * Lists the commands a contactless reader can send in a session, one method each, plus
 * cancelPayment. ActiveApduHandler, ProcessingOptionsApduHandler and InactiveApduHandler each
 * answer a different subset (the inactive one none) and refuse the rest with
 * conditions-of-use-not-satisfied.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GetProcessingOptionsCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ReadRecordCommandApdu;

public interface ApduHandler {

    byte[] getProcessingOptions(final GetProcessingOptionsCommandApdu commandApdu);

    byte[] readRecord(final ReadRecordCommandApdu commandApdu);

    byte[] generateAc(final GenerateAcCommandApdu commandApdu);

    void cancelPayment();

    byte[] computeChecksum(ComputeCcCommandApdu commandApdu);

}
