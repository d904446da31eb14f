/*
 * Remote-payment state of the MCM Lite state machine: entered from IdleState, it creates a remote
 * cryptogram and then hands control back to a fresh IdleState. The constructor builds a
 * RemotePaymentContext from the managers held by McmLiteStateContext. createRemoteCryptogram
 * passes that context, the crypto engine, the profile and the caller's input to RemoteCryptogram.
 * APDUs are refused, the other start and initialize calls throw InvalidState, and stop wipes the
 * profile and moves the context to its stopped state.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.contactlesslogic.ContactlessLogicException;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.state.InvalidState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.remotepayment.RemoteCryptogram;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteStateContext;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.RemotePaymentContext;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.CryptogramInput;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;

public final class RemotePaymentState implements McmLiteState {

    public final McmLiteCrypto crypto;

    public final McmLiteStateContext stateContext;

    public final RemotePaymentContext remoteContext;

    public RemotePaymentState(McmLiteCrypto crypto, final McmLiteStateContext stateContext) {
        this.crypto = crypto;
        this.stateContext = stateContext;
        // One remote context per state object, so each remote payment started from IdleState gets
        // a new one.
        this.remoteContext = new RemotePaymentContext(stateContext.getTransactionCredentialsManager(),
                stateContext.getCdCvmValidatorInformation(),
                stateContext.getConsentManager(),
                stateContext.getAdviceManager());
    }

    @Override
    public byte[] processApdu(byte[] command) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public void initialize(McmLiteProfile profile) {
        throw new InvalidState("Invalid State for initialize");
    }

    @Override
    public void startContactLessPayment(ContactlessTransactionListener listener, final BusinessLogicTransactionInformation businessLogicTransactionInformation) {
        throw new InvalidState("Invalid State for startContactLessPayment");
    }

    @Override
    public void startRemotePayment() {
        throw new InvalidState("Invalid State for startRemotePayment");
    }

    @Override
    public TransactionOutput createRemoteCryptogram(CryptogramInput cryptogramInput) throws McmLiteInvalidInput {
        // A null input still ends the remote session. The state returns to idle before
        // McmLiteInvalidInput is thrown, so a retry needs a new startRemotePayment.
        if (cryptogramInput == null) {
            this.cancelPayment();
            throw new McmLiteInvalidInput("Invalid Input Data");
        }

        final McmLiteProfile profile = stateContext.getProfile();

        // The finally block puts the state machine back to idle after every attempt, success
        // included.
        try {
            final RemoteCryptogram remoteCryptogram = new RemoteCryptogram(crypto, profile, cryptogramInput, remoteContext);
            return remoteCryptogram.build();
        } catch (ContactlessLogicException e) {
            e.printStackTrace();
        } finally {
            this.cancelPayment();
        }

        return null;
    }

    @Override
    public void stop() {
        // Cancel runs first, so a new IdleState is set before setStoppedState replaces it. The
        // profile wipe falls in between and is skipped when no profile is loaded.
        this.cancelPayment();

        final McmLiteProfile profile = stateContext.getProfile();
        if (profile != null) {
            profile.wipe();
        }

        stateContext.setStoppedState();
    }

    @Override
    public void cancelPayment() {
        // Cancel installs a new IdleState with the same crypto and context; this state and its
        // remoteContext are dropped from the context.
        stateContext.setState(new IdleState(crypto, stateContext));
    }
}
