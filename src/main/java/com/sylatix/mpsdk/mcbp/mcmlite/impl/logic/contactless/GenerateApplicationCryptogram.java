/*
 * Answers an M/Chip GENERATE AC. It checks the M/Chip data of the AID chosen at selection, then
 * P1/P2, then that the CDOL data is at least CDOL1 long. It records the CDOL values in the shared
 * transaction context and builds a CVR with the condition of use already marked. The card risk
 * rules, then the wallet, produce the advice, and a requested AAC turns an AGREE into a DECLINE.
 * TransactionOutcomeBuilderListener.build dispatches to the anonymous listener. Its methods set
 * the CID and CVR bits before respond computes the cryptogram over the masked CVR, stores the
 * summary, notifies the listener and ends the transaction.
 */
package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless;

import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.DolValues;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.GenerateAcCommandApdu;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.CardRiskManager;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.CardVerificationResults;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.RulesBuilder;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionOutcomeBuilderListener;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.ContactlessContext;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.AlternateContactlessPaymentData;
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

import java.util.ArrayList;
import java.util.List;

/**
 * GENERATE AC of an M/Chip transaction: runs the card risk rules on the terminal's CDOL1 data and
 * answers an ARQC computed with the transaction credentials, or an AAC computed with random ones.
 * The answer is format 2: 77 { 9F27 CID, 9F36 ATC, 9F26 AC, 9F10 IAD }.
 */
public final class GenerateApplicationCryptogram {

    public final McmLiteCrypto crypto;
    public final GenerateAcCommandApdu command;
    public final ContactlessContext context;

    public GenerateApplicationCryptogram(final McmLiteCrypto crypto, final GenerateAcCommandApdu command,
                                         final ContactlessContext context) {
        this.crypto = crypto;
        this.command = command;
        this.context = context;
    }

    public static GenerateApplicationCryptogram of(final McmLiteCrypto crypto, final GenerateAcCommandApdu command,
                                                   final ContactlessContext context) {
        return new GenerateApplicationCryptogram(crypto, command, context);
    }

    public byte[] response() {
        final ContactlessTransactionContext transaction = context.getTransactionContext();
        final McmLiteProfile profile = context.getCardProfile();
        final ContactlessPaymentData paymentData = profile.getContactlessPaymentData();
        final AlternateContactlessPaymentData alternate = paymentData.getAlternateContactlessPaymentData();
        final boolean alternateAid = transaction.isAlternateAid();
        // The alternate AID and the primary AID each have their own validity flag. The one checked
        // is the AID the selection chose.
        if (alternateAid ? !paymentData.isAlternateAidMchipDataValid() : !paymentData.isPrimaryAidMchipDataValid()) {
            return ResponseApduFactory.conditionsOfUseNotSatisfied();
        }
        if (!command.isP1P2Valid()) {
            return ResponseApduFactory.incorrectP1P2();
        }
        // Only too-short data is refused. CDOL data longer than the CDOL1 related data length is
        // accepted.
        if (command.getCdolData().length < paymentData.getCdol1RelatedDataLength()) {
            return ResponseApduFactory.wrongLength();
        }

        final DolValues cdol = command.getCdolValues();
        transaction.setCdolData(command.getCdolData());
        transaction.setAmount(cdol.getValue(0x9F02));
        transaction.setCurrencyCode(cdol.getValue(0x5F2A));
        transaction.setTrxDate(cdol.getValue(0x9A));
        transaction.setTrxType(cdol.getValue(0x9C));
        transaction.setUnpredictableNumber(cdol.getValue(0x9F37));

        final TerminalInformation terminal = TerminalInformation.of(cdol, transaction.getPdolValues());
        final TransactionInformation information = TransactionInformation.of(terminal,
                profile.getCardRiskManagementData() == null ? null : profile.getCardRiskManagementData().getCrmCountryCode());
        // The CVR starts at six zero bytes. The domestic or international bit in byte 4 is set
        // before the rules run, and the rules receive this same object.
        final CardVerificationResults cvr = new CardVerificationResults();
        cvr.indicateConditionOfUse(information.getConditionOfUse());
        // The alternate AID takes its CIAC decline and CVR mask from the alternate data, so the
        // decline check and the masked CVR follow the selected AID.
        final byte[] ciacDecline = alternateAid ? alternate.getCiacDecline() : paymentData.getCiacDecline();
        final byte[] cvrMaskAnd = alternateAid ? alternate.getCvrMaskAnd() : paymentData.getCvrMaskAnd();
        final TransactionCredentialsManager credentialsManager = context.getTransactionCredentialsManager();

        Advice advice = CardRiskManager.getMasterCardAdvice(RulesBuilder.forMchip(command, context, information, cvr,
                ciacDecline, credentialsManager.hasValidCredentials()));
        advice = context.getWalletAdvice(advice, information, terminal);
        // A terminal that asks for an AAC has declined: the card cannot answer more.
        if (advice.getAssessment() == Assessment.AGREE && command.getRequestedCryptogramType() == GenerateAcCommandApdu.AAC) {
            // The reasons are copied into a new list, so POI_DECISION is added without changing
            // the list held by the previous advice.
            final List<Reason> reasons = new ArrayList<>(advice.getReasons());
            reasons.add(Reason.POI_DECISION);
            advice = new Advice(Assessment.DECLINE, reasons);
        }

        // Amount authorised, amount other, country, TVR, currency, date, type, unpredictable number.
        final byte[] transactionData = McmLiteUtils.concat(cdol.getValueOrZeros(0x9F02, 6), cdol.getValueOrZeros(0x9F03, 6),
                cdol.getValueOrZeros(0x9F1A, 2), cdol.getValueOrZeros(0x95, 5), cdol.getValueOrZeros(0x5F2A, 2),
                cdol.getValueOrZeros(0x9A, 3), cdol.getValueOrZeros(0x9C, 1), cdol.getValueOrZeros(0x9F37, 4));
        // A single CID instance is shared by the listener methods and read in respond.
        final CryptogramInformationData cid = new CryptogramInformationData();

        final TransactionOutcomeBuilderListener outcome = new TransactionOutcomeBuilderListener() {
            @Override
            public Object abort(final List<Reason> reasons) {
                // An abort for missing consent or a missing CDCVM sets bit 0x01 of CVR byte 4.
                // This happens before declined runs, so the AAC covers that bit.
                if (reasons.contains(Reason.MISSING_CONSENT) || reasons.contains(Reason.MISSING_CD_CVM)) {
                    cvr.indicateCvmRequiredNotSatisfied();
                }
                return declined(Assessment.ABORT, reasons);
            }

            @Override
            public Object approveOnline(final List<Reason> reasons, final TransactionCredentials transactionCredentials) {
                cid.indicateOnlineDecision();
                // This sets the top nibble of CVR byte 1 to A0: ARQC in the first GENERATE AC,
                // none requested in the second. The lower nibble is kept.
                cvr.indicateArqcReturnedInFirstAndAcNotRequestedInSecondGenerateAc();
                return respond(Assessment.AGREE, reasons, transactionCredentials);
            }

            @Override
            public Object authenticate(final List<Reason> reasons, final TransactionCredentials transactionCredentials) {
                // The terminal verifies the cardholder (online PIN or signature) and goes online.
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
                // This sets the top nibble of CVR byte 1 to 80: AAC in the first GENERATE AC, none
                // requested in the second.
                cvr.indicateAacReturnedInFirstAndAcNotRequestedInSecondGenerateAc();
                return respond(assessment, reasons, credentialsManager.getRandomCredentials());
            }

            private byte[] respond(final Assessment assessment, final List<Reason> reasons, final TransactionCredentials credentials) {
                // The masked CVR goes both into the cryptogram input and into IAD bytes 2 to 7, so
                // the issuer reads the same CVR the AC covers. For example, a mask byte of 00
                // clears that CVR byte in both places.
                final byte[] maskedCvr = cvr.getValue(cvrMaskAnd);
                final byte[] ac = crypto.computeApplicationCryptogram(credentials, transactionData, transaction.getAip(), maskedCvr);
                final byte[] iad = CardVerificationResults.issuerApplicationData(paymentData.getIssuerApplicationData(), maskedCvr);
                transaction.setAtc(credentials.getAtc());
                transaction.setCryptogram(ac);
                // The key is wiped only after computeApplicationCryptogram has used it. The ATC
                // stored just before is not cleared.
                credentials.wipe();

                final boolean verifiedOnDevice = context.isCdCvmEntered() && information.hasTerminalDelegatedCdCvm();
                // Unlike the magstripe summary, this one carries the transaction date and the 9C
                // transaction type from the CDOL data.
                transaction.setResult(new TransactionSummary(assessment, reasons, cid.getValue(), transaction.getAtc(),
                        transaction.getAmount(), transaction.getCurrencyCode(), transaction.getTrxDate(),
                        cdol.getValue(0x9C), transaction.getUnpredictableNumber(), terminal.getTerminalType(),
                        assessment == Assessment.AGREE && !verifiedOnDevice ? information.getExpectedUserActionOnPoi()
                                : ExpectedUserActionOnPoi.NONE));
                context.requestListenerNotification();
                // The transaction is over: only a new selection is served.
                context.setContactlessNotSelectedState();

                // The reply is format 2, 77 { 9F27 CID, 9F36 ATC, 9F26 AC, 9F10 IAD }, followed by
                // 90 00.
                return ResponseApduFactory.success(McmLiteUtils.tlv(0x77, McmLiteUtils.concat(
                        McmLiteUtils.tlv(0x9F27, new byte[]{cid.getValue()}),
                        McmLiteUtils.tlv(0x9F36, transaction.getAtc()),
                        McmLiteUtils.tlv(0x9F26, ac),
                        McmLiteUtils.tlv(0x9F10, iad))));
            }
        };

        // The flag is true for a transaction above low value without a CDCVM entered. build
        // receives it together with the advice and the credentials manager.
        final boolean authenticationOnPoi = information.getTransactionRange() != TransactionRange.LOW_VALUE && !context.isCdCvmEntered();
        return (byte[]) TransactionOutcomeBuilderListener.build(outcome, advice, authenticationOnPoi, credentialsManager);
    }
}
