package com.sylatix.mpsdk.mcbp.mcmlite.impl.output;

import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the output of a transaction for each possible decision.
 */
public interface TransactionOutcomeBuilderListener {

    Object abort(List<Reason> reasons);

    Object approveOnline(List<Reason> reasons, TransactionCredentials transactionCredentials);

    /**
     * Approved, but the cardholder still has to verify at the terminal.
     */
    Object authenticate(List<Reason> reasons, TransactionCredentials transactionCredentials);

    Object decline(List<Reason> reasons);

    Object error(List<Reason> reasons);

    /**
     * Hands the advice to the listener's method for its assessment. An agreement takes the next
     * valid credentials; with none left it becomes an abort for CREDENTIALS_NOT_AVAILABLE.
     *
     * @param authenticationOnPoi true when an agreed transaction still needs the cardholder's
     *                            verification at the terminal
     */
    static Object build(final TransactionOutcomeBuilderListener listener, final Advice advice,
                        final boolean authenticationOnPoi, final TransactionCredentialsManager credentialsManager) {
        final List<Reason> reasons = advice.getReasons();
        switch (advice.getAssessment()) {
            case AGREE:
                final TransactionCredentials credentials = credentialsManager.getValidCredentials();
                if (credentials == null) {
                    final List<Reason> missing = new ArrayList<>(reasons);
                    missing.add(Reason.CREDENTIALS_NOT_AVAILABLE);
                    return listener.abort(missing);
                }
                return authenticationOnPoi ? listener.authenticate(reasons, credentials)
                        : listener.approveOnline(reasons, credentials);
            case ABORT:
                return listener.abort(reasons);
            case DECLINE:
                return listener.decline(reasons);
            default:
                return listener.error(reasons);
        }
    }
}
