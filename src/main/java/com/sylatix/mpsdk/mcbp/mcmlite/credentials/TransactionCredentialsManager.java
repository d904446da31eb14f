package com.sylatix.mpsdk.mcbp.mcmlite.credentials;

import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;

import java.security.SecureRandom;

/**
 * The wallet's store of single-use transaction credentials.
 */
public interface TransactionCredentialsManager {

    /**
     * Where the credentials are used.
     */
    enum Scope {
        CONTACTLESS,
        REMOTE_PAYMENT
    }

    /**
     * True when the credentials may only be used after the cardholder verified on the device,
     * for transactions of this range and scope.
     */
    boolean areUmdCredentialsSubjectToCvmFor(TransactionRange transactionRange, Scope scope);

    /**
     * True when credentials are left for one more transaction.
     */
    boolean hasValidCredentials();

    /**
     * The credentials for an approved transaction. Each are handed out once; null when none are
     * left.
     */
    TransactionCredentials getValidCredentials();

    /**
     * Credentials of a random counter and key, for declined transactions: their cryptogram is one
     * the issuer cannot verify, and no stored credentials are spent.
     */
    default TransactionCredentials getRandomCredentials() {
        final SecureRandom random = new SecureRandom();
        final byte[] atc = new byte[2];
        final byte[] key = new byte[16];
        random.nextBytes(atc);
        random.nextBytes(key);
        return new TransactionCredentials(atc, key);
    }
}
