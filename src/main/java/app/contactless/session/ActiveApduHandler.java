/*
 * Answers the read, cryptogram and checksum commands of a contactless session. Each parsed command
 * goes, with the shared ContactlessContext and, for the cryptogram and checksum steps, the crypto
 * engine, to the matching contactless logic class, and that class's response bytes are returned. A
 * GET PROCESSING OPTIONS command is refused.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GetProcessingOptionsCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ReadRecordCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.ComputeCryptographicChecksum;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.GenerateApplicationCryptogram;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.ReadRecord;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;

public final class ActiveApduHandler implements ApduHandler {

    /**
     * Crypto engine handed to the cryptogram and checksum logic; ReadRecord is not given it.
     */
    public final McmLiteCrypto crypto;
    public final ContactlessContext context;

    public ActiveApduHandler(final McmLiteCrypto crypto, final ContactlessContext context) {
        this.crypto = crypto;
        this.context = context;
    }

    @Override
    public byte[] getProcessingOptions(final GetProcessingOptionsCommandApdu commandApdu) {
        // Here GET PROCESSING OPTIONS gets a conditions-of-use-not-satisfied status, unlike
        // ProcessingOptionsApduHandler, which builds a real response.
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public byte[] readRecord(final ReadRecordCommandApdu commandApdu) {
        return ReadRecord.of(commandApdu, context).getResponse();
    }

    @Override
    public byte[] generateAc(final GenerateAcCommandApdu commandApdu) {
        return GenerateApplicationCryptogram.of(crypto, commandApdu, context).response();
    }

    @Override
    public void cancelPayment() {
        // Cancel only wipes the shared context; the handler keeps its fields and returns no
        // status.
        context.wipe();
    }

    @Override
    public byte[] computeChecksum(ComputeCcCommandApdu commandApdu) {
        return ComputeCryptographicChecksum.of(crypto, commandApdu, context).response();
    }

}
