package com.sylatix.mpsdk.mcbp.mcmlite.cvm.riskmanager;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;

/**
 * Decides whether the on-device verification is enough for a transaction.
 */
public final class CvmRiskManagerBuilder {

    /**
     * How long a verification on the device counts for a payment.
     */
    public static final long DEFAULT_AUTHENTICATION_VALIDITY_IN_MILLISECONDS = 5 * 60 * 1000L;

    public final long authenticationValidityInMilliseconds;

    public CvmRiskManagerBuilder(final long authenticationValidityInMilliseconds) {
        this.authenticationValidityInMilliseconds = authenticationValidityInMilliseconds;
    }

    public static CvmRiskManagerBuilder getDefault() {
        return new CvmRiskManagerBuilder(DEFAULT_AUTHENTICATION_VALIDITY_IN_MILLISECONDS);
    }

    /**
     * A low value transaction needs no verification; any other needs one made on the device
     * within the validity time.
     */
    public boolean isUserSufficientlyAuthenticated(final boolean cdCvmEntered, final long lastSuccessfulAuthenticationTime,
                                                   final TransactionInformation transactionInformation) {
        if (transactionInformation.getTransactionRange() == TransactionRange.LOW_VALUE) {
            return true;
        }
        final long age = System.currentTimeMillis() - lastSuccessfulAuthenticationTime;
        return cdCvmEntered && age >= 0 && age <= authenticationValidityInMilliseconds;
    }
}
