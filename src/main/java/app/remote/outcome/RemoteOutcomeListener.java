/*
 * Turns the outcome-builder callbacks for a remote payment into a TransactionOutput built through
 * the given RemoteCryptogram. Only approveOnline uses the credentials it is handed. Abort,
 * authenticate, decline and error all go through buildOutcome, which uses credentials from
 * getRandomCredentials. The reason lists are raw and are inspected only in abort.
 */
package app.remote.outcome;

import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.remotepayment.RemoteCryptogram;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionOutcomeBuilderListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;

import java.util.List;

public class RemoteOutcomeListener implements TransactionOutcomeBuilderListener {

    public final RemoteCryptogram cryptogram;

    public RemoteOutcomeListener(RemoteCryptogram cryptogram) {
        this.cryptogram = cryptogram;
    }

    @Override
    public Object abort(final List reasons) {
        // Either a missing-consent or a missing-CD-CVM reason adds the CVM-required-not-satisfied
        // indication before the decline is built. An abort with neither reason gives a plain
        // decline.
        if (reasons.contains(Reason.MISSING_CONSENT) || reasons.contains(Reason.MISSING_CD_CVM)) {
            cryptogram.f.indicateCvmRequiredNotSatisfied();
        }

        return buildOutcome();
    }

    @Override
    public Object approveOnline(final List reasons, final TransactionCredentials transactionCredentials) {
        // Both indications are set before RemoteCryptogram.a runs, and j.getValue() is read after
        // them.
        cryptogram.j.indicateOnlineDecision();
        cryptogram.f.indicateArqcReturnedInFirstAndAcNotRequestedInSecondGenerateAc();
        return RemoteCryptogram.a(cryptogram, cryptogram.e, cryptogram.j.getValue(), transactionCredentials);
    }

    @Override
    public Object authenticate(final List reasons, final TransactionCredentials transactionCredentials) {
        // The passed credentials are ignored here; the result is the same decline outcome that
        // decline and error produce.
        return buildOutcome();
    }

    @Override
    public Object decline(final List reasons) {
        return buildOutcome();
    }

    @Override
    public Object error(final List reasons) {
        return buildOutcome();
    }

    /** Builds a declined outcome using random credentials. */
    public TransactionOutput buildOutcome() {
        cryptogram.f.indicateAacReturnedInFirstAndAcNotRequestedInSecondGenerateAc();
        cryptogram.j.indicateDecline();
        return RemoteCryptogram.a(cryptogram, cryptogram.e, cryptogram.j.getValue(), cryptogram.d.getRandomCredentials());
    }
}
