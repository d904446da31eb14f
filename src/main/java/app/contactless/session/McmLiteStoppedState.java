/*
 * Kernel state while no profile is active. No command is processed in this state, and initialize
 * is its single way forward: once the profile passes the check, it hands the next step to
 * stateContext.setInitializedState. Every payment, stop or cancel call here throws InvalidState,
 * so callers must initialize first.
 */
package app.contactless.session;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.state.InvalidState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteState;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteStateContext;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.CryptogramInput;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;

/**
 * The kernel before initialization and after stop. Only initialize works: it moves to IdleState.
 * APDUs get conditions-of-use-not-satisfied, and every other call throws InvalidState.
 */
public final class McmLiteStoppedState implements McmLiteState {

    /**
     * Built while the context is still being constructed, so only kept here, not read.
     */
    public final McmLiteStateContext stateContext;

    /**
     * The reference is stored without checks; it is first dereferenced in initialize.
     */
    public McmLiteStoppedState(final McmLiteStateContext stateContext) {
        this.stateContext = stateContext;
    }

    @Override
    public byte[] processApdu(byte[] command) {
        // The command is not read at all, so even null or a short command gets this status word.
        return ResponseApduFactory.conditionsOfUseNotSatisfied();
    }

    /**
     * Accepts only the context's own profile, with contactless data.
     */
    @Override
    public void initialize(McmLiteProfile profile) throws McmLiteInvalidInput {
        // Uses identity (!=), not equals, so an equal copy of the context's profile is rejected.
        // The null test comes first and guards the getContactlessPaymentData call.
        if (profile == null || profile != stateContext.getProfile() || profile.getContactlessPaymentData() == null) {
            throw new McmLiteInvalidInput("Invalid card profile");
        }
        // The context chooses the state that follows; nothing else changes here.
        stateContext.setInitializedState();
    }

    @Override
    public TransactionOutput createRemoteCryptogram(CryptogramInput cryptogramInput) {
        throw new InvalidState("Invalid state for createRemoteCryptogram");
    }

    @Override
    public void startContactLessPayment(ContactlessTransactionListener listener, BusinessLogicTransactionInformation businessLogicTransactionInformation) {
        throw new InvalidState("Invalid state for startContactLessPayment");
    }

    @Override
    public void startRemotePayment() {
        throw new InvalidState("Invalid state for startRemotePayment");
    }

    /**
     * Stop is also refused, so a second stop after the kernel stopped throws.
     */
    @Override
    public void stop() {
        throw new InvalidState("Invalid state for stop");
    }

    @Override
    public void cancelPayment() {
        throw new InvalidState("Invalid state for cancelPayment");
    }
}
