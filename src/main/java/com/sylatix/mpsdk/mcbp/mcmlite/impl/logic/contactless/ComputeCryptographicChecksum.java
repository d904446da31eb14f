/*
 * Answers a magstripe COMPUTE CRYPTOGRAPHIC CHECKSUM. It first checks the profile's magstripe
 * data, then P1/P2, then the UDOL data length. Next it records the UDOL values in the shared
 * transaction context and builds the terminal and transaction information from them and the
 * earlier PDOL values. It gets the card risk advice and lets the wallet revise it.
 * TransactionOutcomeBuilderListener.build then turns that advice into one of the anonymous
 * listener's methods. Every one of those methods ends in respond, which computes the CVC3, stores
 * a TransactionSummary, requests the listener notification and puts the kernel back in the
 * not-selected state.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ComputeCcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolRequestList;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolValues;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.CardRiskManager;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.RulesBuilder;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionOutcomeBuilderListener;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.ContactlessPaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Reason;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.terminal.TerminalInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ExpectedUserActionOnPoi;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import java.util.List;

/**
 * COMPUTE CRYPTOGRAPHIC CHECKSUM of a magstripe transaction: runs the card risk rules on the
 * terminal's UDOL data and answers the track 2 CVC3 computed with the transaction credentials, or
 * with random ones when the transaction is not approved. The answer is
 * 77 { 9F61 CVC3 track 2, 9F36 ATC }.
 */
public final class ComputeCryptographicChecksum {

    public final McmLiteCrypto crypto;
    public final ComputeCcCommandApdu command;
    public final ContactlessContext context;

    public ComputeCryptographicChecksum(final McmLiteCrypto crypto, final ComputeCcCommandApdu command,
                                       final ContactlessContext context) {
        this.crypto = crypto;
        this.command = command;
        this.context = context;
    }

    public static ComputeCryptographicChecksum of(final McmLiteCrypto crypto, final ComputeCcCommandApdu command,
                                                  final ContactlessContext context) {
        return new ComputeCryptographicChecksum(crypto, command, context);
    }

    /**
     * Each early status-word return leaves the transaction context untouched and does not change
     * the kernel state.
     */
    public byte[] response() {
        final ContactlessTransactionContext transaction = context.getTransactionContext();
        final McmLiteProfile profile = context.getCardProfile();
        final ContactlessPaymentData paymentData = profile.getContactlessPaymentData();
        if (!paymentData.isMagstripeDataValid()) {
            return ResponseApduFactory.conditionsOfUseNotSatisfied();
        }
        if (!command.isP1P2Valid()) {
            return ResponseApduFactory.incorrectP1P2();
        }
        final DolRequestList udolList = transaction.getUdolList();
        // The UDOL data must be exactly as long as the UDOL list asked for at selection. When
        // there is no list, only empty data passes; any data at all gives 67 00.
        if (command.getUdolData().length != (udolList == null ? 0 : udolList.getDataLength())) {
            return ResponseApduFactory.wrongLength();
        }

        final DolValues udol = command.getUdolValues();
        // The UDOL values are stored before the risk rules run, so the rules and the summary both
        // see this command's amount, currency and unpredictable number.
        transaction.setUdolData(command.getUdolData());
        transaction.setAmount(udol.getValue(0x9F02));
        transaction.setCurrencyCode(udol.getValue(0x5F2A));
        // A missing 9F6A becomes four zero bytes, so the CVC3 input keeps the 2 + 4 + 2 byte
        // layout that computeCvc3 encrypts as one block.
        transaction.setUnpredictableNumber(udol.getValueOrZeros(0x9F6A, 4));

        final TerminalInformation terminal = TerminalInformation.of(udol, transaction.getPdolValues());
        final TransactionInformation information = TransactionInformation.of(terminal,
                profile.getCardRiskManagementData() == null ? null : profile.getCardRiskManagementData().getCrmCountryCode());
        final TransactionCredentialsManager credentialsManager = context.getTransactionCredentialsManager();

        // The rules are told whether any stored credentials are left, so the advice can account
        // for an empty store before any credentials are taken.
        Advice advice = CardRiskManager.getMasterCardAdvice(RulesBuilder.forMagstripe(command, context, information,
                paymentData.getCiacDeclineOnPpms(), credentialsManager.hasValidCredentials()));
        // The wallet receives the card's advice and its answer replaces it, so the advice passed
        // to build is the wallet's.
        advice = context.getWalletAdvice(advice, information, terminal);
        // A single CID instance is shared by the listener methods. Its value is read in respond
        // after approveOnline or declined has set it.
        final CryptogramInformationData cid = new CryptogramInformationData();

        final TransactionOutcomeBuilderListener outcome = new TransactionOutcomeBuilderListener() {
            @Override
            public Object abort(final List<Reason> reasons) {
                return declined(Assessment.ABORT, reasons);
            }

            @Override
            public Object approveOnline(final List<Reason> reasons, final TransactionCredentials transactionCredentials) {
                cid.indicateOnlineDecision();
                return respond(Assessment.AGREE, reasons, transactionCredentials);
            }

            @Override
            public Object authenticate(final List<Reason> reasons, final TransactionCredentials transactionCredentials) {
                // Verification at the point of interaction gives the same card response as an
                // online approval. Only the expected user action in the summary tells the two
                // apart.
                return approveOnline(reasons, transactionCredentials);
            }

            @Override
            public Object decline(final List<Reason> reasons) {
                return declined(Assessment.DECLINE, reasons);
            }

            @Override
            public Object error(final List<Reason> reasons) {
                return declined(Assessment.ERROR, reasons);
            }

            private byte[] declined(final Assessment assessment, final List<Reason> reasons) {
                cid.indicateDecline();
                // Declined outcomes use random credentials, so no stored credential is spent and
                // the CVC3 cannot be verified by the issuer.
                return respond(assessment, reasons, credentialsManager.getRandomCredentials());
            }

            private byte[] respond(final Assessment assessment, final List<Reason> reasons, final TransactionCredentials credentials) {
                // The CVC3 is computed before wipe clears the session key. wipe touches only the
                // key, so the ATC read on the next line is still intact.
                final byte[] cvc3 = crypto.computeCvc3(credentials, paymentData.getPinIvCvc3Track2(), transaction.getUnpredictableNumber());
                transaction.setAtc(credentials.getAtc());
                transaction.setCryptogram(cvc3);
                credentials.wipe();

                // The expected user action on the POI is reported only for an AGREE whose
                // cardholder was not verified on the device with the terminal's delegation. In
                // every other case it is NONE.
                final boolean verifiedOnDevice = context.isCdCvmEntered() && information.hasTerminalDelegatedCdCvm();
                transaction.setResult(new TransactionSummary(assessment, reasons, cid.getValue(), transaction.getAtc(),
                        transaction.getAmount(), transaction.getCurrencyCode(), null, null,
                        transaction.getUnpredictableNumber(), terminal.getTerminalType(),
                        assessment == Assessment.AGREE && !verifiedOnDevice ? information.getExpectedUserActionOnPoi()
                                : ExpectedUserActionOnPoi.NONE));
                // Once notified, the kernel returns to the not-selected state, so any further
                // command needs a new selection.
                context.requestListenerNotification();
                context.setContactlessNotSelectedState();

                // The reply is 77 { 9F61 CVC3, 9F36 ATC } followed by 90 00.
                return ResponseApduFactory.success(McmLiteUtils.tlv(0x77, McmLiteUtils.concat(
                        McmLiteUtils.tlv(0x9F61, cvc3),
                        McmLiteUtils.tlv(0x9F36, transaction.getAtc()))));
            }
        };

        // A transaction that is not low value and has no CDCVM entered is flagged for
        // authentication on the POI. build receives this flag along with the advice.
        final boolean authenticationOnPoi = information.getTransactionRange() != TransactionRange.LOW_VALUE && !context.isCdCvmEntered();
        return (byte[]) TransactionOutcomeBuilderListener.build(outcome, advice, authenticationOnPoi, credentialsManager);
    }
}
