package com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.remotepayment;

import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.crypto.McmLiteCrypto;
import com.sylatix.mpsdk.mcbp.mcmlite.exceptions.contactlesslogic.ContactlessLogicException;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.CardRiskManager;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.CardVerificationResults;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.cardriskmanagement.rule.RulesBuilder;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.logic.contactless.CryptogramInformationData;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionOutcomeBuilderListener;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.DateUtils;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.state.RemotePaymentContext;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.CryptogramInput;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.TransactionOutput;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.McmLiteProfile;
import com.sylatix.mpsdk.mcbp.mcmlite.profile.RemotePaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Advice;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ExpectedUserActionOnPoi;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;
import com.sylatix.mpsdk.mcbp.mcmlite.utils.McmLiteUtils;

import app.remote.outcome.RemoteOutcomeListener;

/**
 * Makes the cryptogram of one remote (DSRP) payment from the merchant's input and the profile's
 * remote payment data, as the contactless M/Chip cryptogram is made: the same transaction data
 * layout, CVR and issuer application data.
 */
public final class RemoteCryptogram {

    private static final long MAX_AMOUNT = 999999999999L;

    public final McmLiteCrypto crypto;
    public final McmLiteProfile profile;
    public final RemotePaymentContext remoteContext;
    /**
     * The credentials manager.
     */
    public final TransactionCredentialsManager d;
    /**
     * The merchant's input, handed back to {@link #a}.
     */
    public final CryptogramInput e;
    /**
     * The card verification results.
     */
    public final CardVerificationResults f;
    /**
     * The cryptogram information data.
     */
    public final CryptogramInformationData j;

    public RemoteCryptogram(final McmLiteCrypto crypto, final McmLiteProfile profile, final CryptogramInput input,
                            final RemotePaymentContext remoteContext) {
        this.crypto = crypto;
        this.profile = profile;
        this.remoteContext = remoteContext;
        this.d = remoteContext.getTransactionCredentialsManager();
        this.e = input;
        this.f = new CardVerificationResults();
        this.j = new CryptogramInformationData();
    }

    /**
     * Runs the remote payment rules and builds the output their advice leads to: an ARQC with
     * valid credentials, otherwise an AAC with random ones.
     */
    public TransactionOutput build() throws ContactlessLogicException {
        final RemotePaymentData data = profile.getRemotePaymentData();
        if (data == null) {
            throw new ContactlessLogicException("The profile holds no remote payment data");
        }
        if (e.getUnpredictableNumber() == null || e.getUnpredictableNumber().length != 4
                || (e.getTransactionDate() != null && e.getTransactionDate().length != 3)
                || e.getAmountAuthorized() < 0 || e.getAmountAuthorized() > MAX_AMOUNT
                || e.getAmountOther() < 0 || e.getAmountOther() > MAX_AMOUNT
                || e.getCurrencyCode() < 0 || e.getCurrencyCode() > 9999
                || e.getCountryCode() < 0 || e.getCountryCode() > 9999) {
            throw new ContactlessLogicException("Invalid cryptogram input");
        }

        // No terminal tells the range of a remote payment, so it always needs a verification.
        final byte[] crmCountryCode = profile.getCardRiskManagementData() == null ? null
                : profile.getCardRiskManagementData().getCrmCountryCode();
        final TransactionInformation information = new TransactionInformation(TransactionRange.UNKNOWN,
                TransactionInformation.conditionOfUse(McmLiteUtils.longToBcd(e.getCountryCode(), 2), crmCountryCode),
                ExpectedUserActionOnPoi.NONE, false);
        f.indicateConditionOfUse(information.getConditionOfUse());

        Advice advice = CardRiskManager.getMasterCardAdvice(RulesBuilder.forRemotePayment(remoteContext, information, f,
                data.getCiacDecline(), d.hasValidCredentials()));
        advice = remoteContext.getWalletAdvice(advice, information, null);
        return (TransactionOutput) TransactionOutcomeBuilderListener.build(new RemoteOutcomeListener(this), advice, false, d);
    }

    /**
     * Computes the cryptogram with the credentials and builds the output.
     *
     * @param cryptogram  the remote cryptogram whose CVR is used
     * @param input       the merchant's input
     * @param cid         the cryptogram information data
     * @param credentials the credentials the cryptogram is computed with; wiped afterwards
     */
    public static TransactionOutput a(final RemoteCryptogram cryptogram, final CryptogramInput input, final byte cid,
                                      final TransactionCredentials credentials) {
        final RemotePaymentData data = cryptogram.profile.getRemotePaymentData();
        final byte[] date = input.getTransactionDate() != null ? input.getTransactionDate() : DateUtils.getTodayTransactionDate();
        // Amount authorised, amount other, country, TVR (none), currency, date, type, unpredictable number.
        final byte[] transactionData = McmLiteUtils.concat(McmLiteUtils.longToBcd(input.getAmountAuthorized(), 6),
                McmLiteUtils.longToBcd(input.getAmountOther(), 6),
                McmLiteUtils.longToBcd(input.getCountryCode(), 2),
                new byte[5],
                McmLiteUtils.longToBcd(input.getCurrencyCode(), 2),
                date,
                new byte[]{input.getTransactionType()},
                input.getUnpredictableNumber());
        final byte[] cvr = cryptogram.f.getValue(data.getCvrMaskAnd());
        final byte[] ac = cryptogram.crypto.computeApplicationCryptogram(credentials, transactionData, data.getAip(), cvr);
        final byte[] atc = credentials.getAtc().clone();
        credentials.wipe();
        return new TransactionOutput(data.getPan(), data.getPanSequenceNumber(), data.getApplicationExpiryDate(),
                data.getTrack2EquivalentData(), data.getAip(), atc, ac, cid,
                CardVerificationResults.issuerApplicationData(data.getIssuerApplicationData(), cvr),
                input.getUnpredictableNumber(), date);
    }
}
