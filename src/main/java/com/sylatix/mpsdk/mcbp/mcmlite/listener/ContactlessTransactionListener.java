package com.sylatix.mpsdk.mcbp.mcmlite.listener;

import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;

/**
 * The wallet's side of a contactless session.
 */
public interface ContactlessTransactionListener {

    /**
     * The kernel is ready for the terminal's commands.
     */
    void onContactlessReady();

    /**
     * The terminal received the cryptogram (GENERATE AC) or checksum (COMPUTE CRYPTOGRAPHIC
     * CHECKSUM) of a transaction: how it ended and what it was.
     */
    void onContactlessTransactionCompleted(TransactionSummary summary);
}
