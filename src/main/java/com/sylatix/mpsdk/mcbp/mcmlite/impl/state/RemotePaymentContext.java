/*
 * Holds the four managers a remote payment needs and turns them into narrow queries: credentials,
 * on-device verification, consent and an optional advice override. RemoteCryptogram reads the
 * credentials manager when it is constructed and passes this context to the remote payment rules.
 * It then sends the rules' advice through getWalletAdvice before building the output.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.state;

import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.AdviceManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.ConsentManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.terminal.TerminalInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;

/**
 * The managers a remote payment consults, as {@link ContactlessContext} holds them for a
 * contactless one.
 */
public final class RemotePaymentContext {

    public final TransactionCredentialsManager transactionCredentialsManager;
    public final CdCvmValidatorInformation cdCvmValidatorInformation;
    public final ConsentManager consentManager;
    /**
     * May be null: getWalletAdvice then keeps the rules' advice unchanged.
     */
    public final AdviceManager adviceManager;

    /**
     * No argument is checked here; only adviceManager has a null case, while the other queries
     * call straight through their manager.
     */
    public RemotePaymentContext(final TransactionCredentialsManager transactionCredentialsManager,
                                final CdCvmValidatorInformation cdCvmValidatorInformation,
                                final ConsentManager consentManager,
                                final AdviceManager adviceManager) {
        this.transactionCredentialsManager = transactionCredentialsManager;
        this.cdCvmValidatorInformation = cdCvmValidatorInformation;
        this.consentManager = consentManager;
        this.adviceManager = adviceManager;
    }

    public TransactionCredentialsManager getTransactionCredentialsManager() {
        return transactionCredentialsManager;
    }

    /**
     * Each verification query asks its manager on every call, so nothing is cached in this
     * context.
     */
    public CdCvmValidatorInformation.UmdValidity getUmdValidity() {
        return cdCvmValidatorInformation.getUmdValidity();
    }

    public boolean isCdCvmEnabled() {
        return cdCvmValidatorInformation.isOnDeviceCvmEnabled();
    }

    public boolean isCdCvmEntered() {
        return cdCvmValidatorInformation.isAuthenticated();
    }

    public boolean isConsentGiven() {
        return consentManager.isConsentGiven();
    }

    /**
     * The advice manager's advice, or the given advice when there is no advice manager.
     */
    public Advice getWalletAdvice(final Advice advice, final TransactionInformation transaction,
                                  final TerminalInformation terminal) {
        // RemoteCryptogram passes a null terminal here. Whatever advice the manager returns is
        // used in place of the given advice.
        return adviceManager == null ? advice : adviceManager.adviseTransactionOutcome(advice, transaction, terminal);
    }
}
