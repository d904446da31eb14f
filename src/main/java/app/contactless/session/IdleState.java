/*
 * Starting state of the MCM Lite state machine, from which a contactless or a remote payment can
 * be begun. Each payment state is installed into the shared McmLiteStateContext and gets the same
 * crypto engine. APDUs get a conditions-of-use-not-satisfied reply, and initialize,
 * createRemoteCryptogram, stop and cancelPayment throw InvalidState. A remote payment is refused
 * unless the profile carries remote payment data.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.cardprofile.DsrpIncompatibleProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.state.InvalidState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteStateContext;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.CryptogramInput;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;

public final class IdleState implements McmLiteState {

    public final McmLiteCrypto crypto;

    public final McmLiteStateContext stateContext;

    public IdleState(McmLiteCrypto crypto, final McmLiteStateContext stateContext) {
        this.crypto = crypto;
        this.stateContext = stateContext;
    }

    @Override
    public byte[] processApdu(byte[] command) {
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    @Override
    public void initialize(McmLiteProfile profile) {
        throw new InvalidState("Invalid state to initialize the MCM Lite");
    }

    @Override
    public TransactionOutput createRemoteCryptogram(CryptogramInput cryptogramInput) {
        throw new InvalidState("Invalid state for createRemoteCryptogram");
    }

    @Override
    public void stop() {
        stateContext.getProfile();
        throw new InvalidState("Invalid state for cancelPayment");
    }

    @Override
    public void startContactLessPayment(ContactlessTransactionListener listener, final BusinessLogicTransactionInformation businessLogicTransactionInformation) throws McmLiteInvalidInput {
        // The contactless state is built before it is installed, so if its constructor throws
        // McmLiteInvalidInput this state stays current and the listener is not called.
        final ContactlessState state = new ContactlessState(crypto, stateContext, listener, businessLogicTransactionInformation);
        stateContext.setState(state);
        // The listener hears onContactlessReady only after the new state is current, so anything
        // it triggers at once already reaches the contactless state.
        listener.onContactlessReady();
    }

    @Override
    public void startRemotePayment() throws DsrpIncompatibleProfile {
        // Null remote payment data marks a profile without DSRP support. The check runs before any
        // state change, so a refusal leaves this state in place.
        if (stateContext.getProfile().getRemotePaymentData() == null) {
            throw new DsrpIncompatibleProfile("The profile does not support DSRP");
        }

        final RemotePaymentState remotePaymentState = new RemotePaymentState(crypto, stateContext);
        stateContext.setState(remotePaymentState);
    }

    @Override
    public void cancelPayment() {
        throw new InvalidState("Invalid state for cancelPayment");
    }
}
