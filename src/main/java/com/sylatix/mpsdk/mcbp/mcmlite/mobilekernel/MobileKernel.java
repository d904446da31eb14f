package com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.McmLiteInvalidInput;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.McmLiteStateContext;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.ConsentManager;

import java.util.ArrayList;

/**
 * The kernel of one card as a host card emulation service drives it: built from the card profile
 * (McmLiteProfileBuilder) and the wallet's credentials, verification and consent, it starts a
 * contactless session, answers the terminal's command APDUs and stops. It owns the state context
 * and hands every call to the current state.
 */
public final class MobileKernel {

    public final McmLiteStateContext stateContext;

    /**
     * Builds and initializes the kernel: it is idle, ready for a session.
     *
     * @throws McmLiteInvalidInput when a parameter is missing or the profile has no contactless
     *                             data
     */
    public MobileKernel(final McmLiteProfile profile, final TransactionCredentialsManager credentialsManager,
                        final CdCvmValidatorInformation cdCvmValidatorInformation,
                        final ConsentManager consentManager) throws McmLiteInvalidInput {
        if (credentialsManager == null || cdCvmValidatorInformation == null || consentManager == null) {
            throw new McmLiteInvalidInput("Invalid Input Data");
        }
        stateContext = new McmLiteStateContext(new McmLiteCrypto(), profile, credentialsManager, cdCvmValidatorInformation,
                consentManager, null, new ArrayList<>(), new ArrayList<>(), false);
        stateContext.getState().initialize(profile);
    }

    /**
     * Starts a contactless session; the listener hears onContactlessReady before this returns.
     *
     * @param businessLogicTransactionInformation the amount the wallet expects, or a negative
     *                                            amount for none
     */
    public void startContactlessPayment(final ContactlessTransactionListener listener,
                                        final BusinessLogicTransactionInformation businessLogicTransactionInformation) throws McmLiteInvalidInput {
        stateContext.getState().startContactLessPayment(listener, businessLogicTransactionInformation);
    }

    /**
     * The response APDU (data and status word) to a terminal's command APDU. Outside a session
     * every command gets 69 85.
     */
    public byte[] processApdu(final byte[] commandApdu) {
        return stateContext.getState().processApdu(commandApdu);
    }

    /**
     * During a session: ends it, wipes the profile and stops the kernel for good. Outside a
     * session the current state refuses it with InvalidState.
     */
    public void stop() {
        stateContext.getState().stop();
    }
}
