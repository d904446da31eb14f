/*
 * Handles GET PROCESSING OPTIONS and READ RECORD from the shared ContactlessContext and refuses
 * GENERATE AC and COMPUTE CRYPTOGRAPHIC CHECKSUM with conditions-of-use-not-satisfied. It holds no
 * crypto engine, and neither answered command is passed one.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GetProcessingOptionsCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ReadRecordCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.GetProcessingOptions;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.ReadRecord;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;

public final class ProcessingOptionsApduHandler implements ApduHandler {

    /**
     * Unlike the context fields of the other handlers, this one is not final and can be replaced
     * after construction. It may also be null, which cancelPayment tolerates.
     */
    public ContactlessContext context;

    public ProcessingOptionsApduHandler(ContactlessContext context) {
        this.context = context;
    }

    @Override
    public byte[] getProcessingOptions(final GetProcessingOptionsCommandApdu commandApdu) {
        return GetProcessingOptions.response(commandApdu, context);
    }

    @Override
    public byte[] readRecord(final ReadRecordCommandApdu commandApdu) {
        // READ RECORD uses the same ReadRecord logic and context as ActiveApduHandler, so records
        // read the same in either handler.
        return ReadRecord.of(commandApdu, context).getResponse();
    }

    @Override
    public byte[] generateAc(final GenerateAcCommandApdu commandApdu) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public void cancelPayment() {
        if (context != null) {
            context.wipe();
        }
    }

    @Override
    public byte[] computeChecksum(ComputeCcCommandApdu commandApdu) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

}
