/*
 * Holds the long-lived resources of the payment engine together with its current McmLiteState.
 * These resources are the crypto provider, card profile, credentials, CDCVM, consent and advice
 * managers, extra PDOL and UDOL items and the AIP masking flag. State objects are built around
 * this context, and the setters swap in a new current state. A new context starts in the stopped
 * state, setInitializedState moves it to idle, and wipe clears the profile.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.state;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolRequestList;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.AdviceManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.ConsentManager;

import app.contactless.session.IdleState;
import app.contactless.session.McmLiteStoppedState;

import java.util.List;

public final class McmLiteStateContext {

    public final McmLiteCrypto crypto;
    /**
     * The constructor never leaves this null, though setState accepts any value, including null.
     */
    public McmLiteState state = null;
    public final McmLiteProfile profile;
    public final TransactionCredentialsManager transactionCredentialsManager;
    public final CdCvmValidatorInformation cdCvmValidatorInformation;
    public final ConsentManager consentManager;
    public final AdviceManager adviceManager;
    public final List<DolRequestList.DolItem> additionalPdolList;
    public final List<DolRequestList.DolItem> additionalUdolList;
    public final boolean maskMchipInAipForUsTransactions;

    public McmLiteStateContext(final McmLiteCrypto crypto,
                               final McmLiteProfile profile,
                               TransactionCredentialsManager transactionCredentialsManager,
                               CdCvmValidatorInformation cdCvmValidatorInformation,
                               ConsentManager consentManager,
                               AdviceManager adviceManager,
                               List<DolRequestList.DolItem> additionalPdolList,
                               List<DolRequestList.DolItem> additionalUdolList,
                               boolean maskMchipInAipForUsTransactions) {
        this.crypto = crypto;
        // The stopped state is created before the remaining fields are assigned. Its constructor
        // therefore sees crypto already set, but profile, managers and lists still null.
        this.state = new McmLiteStoppedState(this);
        this.profile = profile;
        this.transactionCredentialsManager = transactionCredentialsManager;
        this.cdCvmValidatorInformation = cdCvmValidatorInformation;
        this.consentManager = consentManager;
        this.adviceManager = adviceManager;
        this.additionalPdolList = additionalPdolList;
        this.additionalUdolList = additionalUdolList;
        this.maskMchipInAipForUsTransactions = maskMchipInAipForUsTransactions;
    }

    public final List<DolRequestList.DolItem> getAdditionalPdolList() {
        return additionalPdolList;
    }

    public final List<DolRequestList.DolItem> getAdditionalUdolList() {
        return additionalUdolList;
    }

    public final AdviceManager getAdviceManager() {
        return adviceManager;
    }

    public final CdCvmValidatorInformation getCdCvmValidatorInformation() {
        return cdCvmValidatorInformation;
    }

    public final ConsentManager getConsentManager() {
        return consentManager;
    }

    public final McmLiteProfile getProfile() {
        return profile;
    }

    public final McmLiteState getState() {
        return state;
    }

    public final TransactionCredentialsManager getTransactionCredentialsManager() {
        return transactionCredentialsManager;
    }

    public boolean isMaskMchipInAipForUsTransactions() {
        return maskMchipInAipForUsTransactions;
    }

    /**
     * Set the state to initialized
     */
    public final void setInitializedState() {
        // The idle state gets the crypto provider directly as well as the context. A fresh
        // instance is built on each call, dropping whatever state was current.
        state = new IdleState(crypto, this);
    }

    /**
     * Set the state
     *
     * @param state the state
     */
    public final void setState(McmLiteState state) {
        // Replaces the current state without any check; the previous state is simply dropped.
        this.state = state;
    }

    public final void setStoppedState() {
        // Builds a new stopped state rather than reusing an earlier one, as the constructor does.
        state = new McmLiteStoppedState(this);
    }

    /**
     * Wipe the card profile, if any
     */
    public final void wipe() {
        // The profile may be null, so it is checked first. Only the profile is cleared, while the
        // state, lists and managers stay as they are.
        if (profile != null)
            profile.wipe();
    }
}
