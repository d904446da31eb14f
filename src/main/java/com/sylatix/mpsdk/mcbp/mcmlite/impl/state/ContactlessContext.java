package com.sylatix.mpsdk.mcbp.mcmlite.impl.state;

import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolRequestList;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.ContactlessTransactionContext;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.AdviceManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.ConsentManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.terminal.TerminalInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import app.contactless.session.ActiveApduHandler;
import app.contactless.session.ApduHandler;
import app.contactless.session.InactiveApduHandler;
import app.contactless.session.ProcessingOptionsApduHandler;

import java.util.List;

/**
 * Class containing all resources required to handle a given contactless transaction.
 * <p>
 * The responsibility of this class are:
 * - Hold the state of the given contactless session
 * - Hold the transaction context
 * - Hold all internal mobile components required to process the contactless transaction: CDCVM manager, credential manager, etc.
 * - Proxy internal data to all classes which have interaction with the current contactless session
 * <p>
 */
public final class ContactlessContext {

    public final boolean blExactAmount;
    public final byte[] blAmount;
    public final byte[] blCurrency;
    public final boolean maskMchipInAipForUsTransactions;
    public final McmLiteCrypto crypto;
    /**
     * Starts false and is only ever set to true in this class. Nothing here resets it.
     */
    public boolean notificationRequested = false;
    /**
     * Null until one of the set...State methods runs, because the constructor never assigns it. It
     * is null again after wipe.
     */
    public ApduHandler state;
    public final McmLiteProfile cardProfile;
    public final ContactlessTransactionContext transactionContext;

    // Current contactless session manager
    public final CdCvmValidatorInformation cdCvmValidatorInformation;
    public final ConsentManager consentManager;
    public final AdviceManager adviceManager;

    public final TransactionCredentialsManager transactionCredentialsManager;

    // Listener for the contactless transaction
    public final ContactlessTransactionListener transactionListener;

    // Additional data object lists to request from the terminal
    public List<DolRequestList.DolItem> additionalPdolList;
    public List<DolRequestList.DolItem> additionalUdolList;

    /**
     * Creates the context of a contactless transaction, the state is set via dedicated methods
     *
     * @param crypto          the crypto provider
     * @param cardProfile     the card profile
     * @param credentialsManager  the Transaction Credentials Manager
     * @param cdCvmValidatorInformation the CDCVM validator
     * @param transactionListener the transaction listener
     */
    public ContactlessContext(final McmLiteCrypto crypto,
                       final McmLiteProfile cardProfile,
                       TransactionCredentialsManager credentialsManager,
                       CdCvmValidatorInformation cdCvmValidatorInformation,
                       ConsentManager consentManager,
                       AdviceManager adviceManager,
                       List<DolRequestList.DolItem> additionalPdolList,
                       List<DolRequestList.DolItem> additionalUdolList,
                       boolean maskMchipInAipForUsTransactions,
                       final ContactlessTransactionListener transactionListener,
                       BusinessLogicTransactionInformation blTransaction) {
        this.crypto = crypto;
        // Each context owns a fresh transaction context, which wipe clears.
        this.transactionContext = new ContactlessTransactionContext();
        this.cdCvmValidatorInformation = cdCvmValidatorInformation;
        this.consentManager = consentManager;
        this.transactionCredentialsManager = credentialsManager;
        this.adviceManager = adviceManager;
        this.additionalPdolList = additionalPdolList;
        this.additionalUdolList = additionalUdolList;
        this.maskMchipInAipForUsTransactions = maskMchipInAipForUsTransactions;

        // Check if we can build an amount bcd and a currency bcd
        // If not, leave them null
        final long amount = blTransaction.getAmount();
        // A negative amount means no business-logic amount was supplied. Amount and currency then
        // both stay null, so callers of getBlAmount and getBlCurrency must handle null. The
        // currency is only encoded when an amount is present.
        if (amount >= 0) {
            // Six BCD bytes hold 12 decimal digits, for example 1234 becomes 00 00 00 00 12 34.
            this.blAmount = McmLiteUtils.longToBcd(amount, 6);
            // Two BCD bytes hold a four-digit currency code.
            this.blCurrency = McmLiteUtils.longToBcd(blTransaction.getCurrencyCode(), 2);
        } else {
            this.blAmount = null;
            this.blCurrency = null;
        }

        // Exactness is read even when the amount is negative and the amount fields are null.
        this.blExactAmount = blTransaction.isExactAmount();

        this.cardProfile = cardProfile;
        this.transactionListener = transactionListener;
    }

    public final List<DolRequestList.DolItem> getAdditionalPdolList() {
        return additionalPdolList;
    }

    public final List<DolRequestList.DolItem> getAdditionalUdolList() {
        return additionalUdolList;
    }

    public final byte[] getBlAmount() {
        return blAmount;
    }

    public final byte[] getBlCurrency() {
        return blCurrency;
    }

    public final McmLiteProfile getCardProfile() {
        return cardProfile;
    }


    /**
     * Delegates without a null check, so a validator must always be supplied.
     */
    public final long getLastSuccessfulAuthenticationTimeInMilliseconds() {
        return cdCvmValidatorInformation.getLastSuccessfulAuthenticationTimeInMilliseconds();
    }

    /**
     * Get the contactless state
     *
     * @return contactless state
     */
    public final ApduHandler getState() {
        return state;
    }

    /**
     * Get the transaction context
     *
     * @return the transaction context
     */
    public final ContactlessTransactionContext getTransactionContext() {
        return this.transactionContext;
    }

    public final TransactionCredentialsManager getTransactionCredentialsManager() {
        return transactionCredentialsManager;
    }

    /**
     * Get the registered transaction listener
     *
     * @return registered transaction listener
     */
    public final ContactlessTransactionListener getTransactionListener() {
        return this.transactionListener;
    }

    public final CdCvmValidatorInformation.UmdValidity getUmdValidity() {
        return cdCvmValidatorInformation.getUmdValidity();
    }

    /**
     * Get the wallet advice.
     *
     * @param ucaf             The advice to submit to the advice manager.
     * @param transaction      The transaction information.
     * @param terminalCountry  The terminal information.
     * @return The advice of the advice manager, or the given advice if there is no advice manager.
     */
    public final Advice getWalletAdvice(Advice ucaf, TransactionInformation transaction, TerminalInformation terminalCountry) {
        // With no advice manager, the caller's advice is returned unchanged.
        return adviceManager == null ? ucaf : adviceManager.adviseTransactionOutcome(ucaf, transaction, terminalCountry);
    }

    public final boolean isBlExactAmount() {
        return blExactAmount;
    }

    /**
     * Return the CD CVM enabled status.
     *
     * @return The CD CVM enabled status.
     */
    public final boolean isCdCvmEnabled() {
        return cdCvmValidatorInformation.isOnDeviceCvmEnabled();
    }

    /**
     * Return if a CD CVM has been entered.
     *
     * @return The CDCVM entered status.
     */
    public final boolean isCdCvmEntered() {
        return cdCvmValidatorInformation.isAuthenticated();
    }

    public final boolean isConsentGiven() {
        // Unlike the advice manager, the consent manager is not null-checked, so it must be
        // supplied.
        return this.consentManager.isConsentGiven();
    }

    public boolean isMaskMchipInAipForUsTransactions() {
        return maskMchipInAipForUsTransactions;
    }

    public final boolean isNotificationRequested() {
        return this.notificationRequested;
    }

    /**
     * Request that the listener be notified
     */
    public final void requestListenerNotification() {
        // This only sets the flag. Whoever reads isNotificationRequested decides when to notify.
        this.notificationRequested = true;
    }

    /***************************************************************
     * State handling methods
     **************************************************************/

    /**
     * Set the state to contactless initiated
     */
    public final void setContactlessInitiatedState() {
        // Each transition builds a new handler and drops the previous one. Only the active handler
        // receives the crypto provider.
        state = new ActiveApduHandler(crypto, this);
    }

    /**
     * Set the state to contactless not selected
     */
    public final void setContactlessNotSelectedState() {
        state = new InactiveApduHandler(this);
    }

    /**
     * Set the state to contactless selected
     */
    public final void setContactlessSelectedState() {
        state = new ProcessingOptionsApduHandler(this);
    }

    public void wipe() {
        // Clears the encoded amount and currency arrays in place. The final fields still reference
        // those arrays afterwards.
        McmLiteUtils.clearByteArray(blAmount);
        McmLiteUtils.clearByteArray(blCurrency);
        transactionContext.wipe();
        // After wipe, getState returns null until a state is set again.
        state = null;
    }
}
