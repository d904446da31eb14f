/*
 * Command handler that answers every reader command with conditions-of-use-not-satisfied, whatever
 * the command holds. A cancel can still wipe the contactless context it was given.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GetProcessingOptionsCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ReadRecordCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;

public final class InactiveApduHandler implements ApduHandler {

    public final ContactlessContext context;

    /**
     * The context may be null. Only cancelPayment reads it, so the handler works without one.
     */
    public InactiveApduHandler(final ContactlessContext context) {
        this.context = context;
    }

    @Override
    public byte[] getProcessingOptions(final GetProcessingOptionsCommandApdu commandApdu) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public byte[] readRecord(final ReadRecordCommandApdu commandApdu) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public byte[] generateAc(final GenerateAcCommandApdu commandApdu) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public void cancelPayment() {
        // With no context, cancel does nothing instead of failing.
        if (context != null) {
            context.wipe();
        }
    }

    @Override
    public byte[] computeChecksum(ComputeCcCommandApdu commandApdu) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

}
