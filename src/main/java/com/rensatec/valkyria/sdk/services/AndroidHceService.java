/*
 * Emulates a card for each contactless session. The first command of a session runs the readiness
 * checks and, when all pass, builds a MobileKernel on the favourite card's profile with three
 * collaborators: payment keys, on-device verification and consent. Each command is then handed to
 * that kernel. The kernel calls back onContactlessReady and onContactlessTransactionCompleted,
 * which turn its summary into a PaymentResponse, append approved payments to the card's history
 * and request new keys when none are left. onDeactivated stops the kernel and clears the session
 * state, so the next tap starts over.
 */
package com.rensatec.valkyria.sdk.services;

import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rensatec.tohu.android.core.response.ActionResponse;
import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.tohu.android.product.valkyria.config.ValkyriaConfig;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.PaymentResponse;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.TransactionDetailsResponse;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.AuthenticationManager;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.CardStore;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.product.valkyria.sdk.services.impl.ServiceFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.BusinessLogicTransactionInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.apdu.emv.ResponseApduFactory;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentials;
import com.sylatix.mpsdk.mcbp.mcmlite.credentials.TransactionCredentialsManager;
import com.sylatix.mpsdk.mcbp.mcmlite.cvm.CdCvmValidatorInformation;
import com.sylatix.mpsdk.mcbp.mcmlite.impl.output.TransactionSummary;
import com.sylatix.mpsdk.mcbp.mcmlite.listener.ContactlessTransactionListener;
import com.sylatix.mpsdk.mcbp.mcmlite.mobilekernel.MobileKernel;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.ConsentManager;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.advice.Assessment;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.TransactionRange;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * The contactless card that a terminal talks to (host card emulation). At the terminal's first
 * command it checks that the device may pay (payment active, registered, screen on), takes the favourite card
 * and, when that card is enabled, starts a session of the payment kernel on its profile and
 * payment keys; every command then goes to the kernel. The app hears of the payment by local
 * broadcasts (TOHU_PAYMENT): its start, then its result with the payment's data, or why there was
 * none.
 */
public class AndroidHceService extends HostApduService implements ContactlessTransactionListener {

    private static final String TAG = "AndroidHceService";

    /**
     * The kernel of the current session. It is null before the first command, after deactivation,
     * and for the whole session when startSession refused or failed.
     */
    private MobileKernel kernel;
    /**
     * Reference of the favourite card the session started on. The completion callback uses it, and
     * it is set before the kernel starts.
     */
    private String cardUniqueReference;
    /**
     * Records that the first command of this session already ran startSession, so a refused start
     * is not retried on every later command.
     */
    private boolean sessionStarted;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        // The flag is set before starting, so the start is attempted once per session. Until
        // onDeactivated resets it, every command gets the conditions-of-use-not-satisfied answer
        // when there is no kernel.
        if (!sessionStarted) {
            sessionStarted = true;
            kernel = startSession();
        }
        return kernel == null ? ResponseApduFactory.conditionsOfUseNotSatisfied() : kernel.processApdu(commandApdu);
    }

    @Override
    public void onDeactivated(int reason) {
        if (kernel != null) {
            try {
                // A RuntimeException from stop is only logged, so the state below is cleared
                // either way.
                kernel.stop();
            } catch (RuntimeException e) {
                LogTohu.d(TAG, "Kernel already stopped");
            }
        }
        kernel = null;
        sessionStarted = false;
    }

    private void broadcast(String result, Object data) {
        final Intent intent = new Intent(BroadcastActions.TOHU_PAYMENT_ACTION);
        // Every outcome goes out on the same action, with an ActionResponse holding the result
        // code and the data. LocalBroadcastManager delivers it only inside this app's process.
        intent.putExtra(BroadcastActions.TOHU_ACTION_RESPONSE, new ActionResponse(result, data));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private MobileKernel startSession() {
        // Woken by a terminal, the process may not have started the SDK: it works on the state
        // the SDK keeps.
        final Context application = getApplicationContext();
        if (MobilePayment.getContext() == null) {
            MobilePayment.setContext(application);
        }
        if (TohuPlatform.getContext() == null) {
            TohuPlatform.setContext(application);
        }
        // The checks run in this order, and the first one that fails decides the single result
        // code broadcast. Each refusal returns null, so processCommandApdu answers with
        // conditions-of-use-not-satisfied.
        if (!ManagerFactory.getSdkPreferencesManager().isInitCalled()
                || !ServiceFactory.getActivePaymentService().getState()) {
            broadcast(ResponseCodes.TOHU_PAYMENT_NOT_ACTIVE_IN_DEVICE, null);
            return null;
        }
        // A device no longer registered (mobile payment deactivated) has no payment here either
        if (!com.rensatec.tohu.android.platform.sdk.services.impl.ServiceFactory.getRegisterService().isRegistered()) {
            broadcast("TOHU_NOT_REGISTERED", null);
            return null;
        }
        if (!ServiceFactory.getDeviceInfo().isScreenOn()) {
            broadcast(ResponseCodes.TOHU_PAYMENT_NOT_SCREEN_ON, null);
            return null;
        }
        cardUniqueReference = ServiceFactory.getFavoriteService().getFavourite();
        if (cardUniqueReference == null) {
            broadcast(ResponseCodes.TOHU_SET_FAVORITE_NEEDED, null);
            return null;
        }
        final String status = ServiceFactory.getPaymentStatusService().getPaymentStatus(cardUniqueReference);
        if (!PaymentStatus.ENABLED.equals(status)) {
            // TEMP_DISABLED is passed on as its own code. Any other status becomes
            // TOHU_PAYMENT_NOT_ENABLED, including the NOT_ENABLED that PaymentStatusService
            // returns for a card with no stored status.
            broadcast(PaymentStatus.TEMP_DISABLED.equals(status) ? status : ResponseCodes.TOHU_PAYMENT_NOT_ENABLED, null);
            return null;
        }
        try {
            // Any exception from loading the profile or starting the kernel is logged and reported
            // as an internal error, which leaves the session without a kernel.
            final MobileKernel started = new MobileKernel(ManagerFactory.getCardStore().getProfile(cardUniqueReference),
                    new Credentials(cardUniqueReference), new CdCvm(), new Consent());
            // This service is the listener, so onContactlessReady and
            // onContactlessTransactionCompleted arrive here.
            started.startContactlessPayment(this, new BusinessLogicTransactionInformation(-1, 0, false));
            return started;
        } catch (Exception e) {
            LogTohu.e(TAG, "Payment not started", e);
            broadcast("TOHU_INTERNAL_ERROR", null);
            return null;
        }
    }

    @Override
    public void onContactlessReady() {
        broadcast(ResponseCodes.TOHU_PAYMENT_STARTED, null);
    }

    @Override
    public void onContactlessTransactionCompleted(TransactionSummary summary) {
        // Only an AGREE assessment counts as approved. The payment data is broadcast either way,
        // with OK or abort as the result.
        final boolean approved = summary.getAssessment() == Assessment.AGREE;
        final PaymentResponse payment = new PaymentResponse();
        payment.setCardUniqueReference(cardUniqueReference);
        payment.setOperationDate(new Date());
        payment.setOperationType(hex(summary.getTransactionType()));
        payment.setTerminalType(hex(summary.getTerminalType()));
        payment.setAtc(summary.getAtc());
        payment.setCardUnpredicableNumber(summary.getUnpredictableNumber());
        payment.setOdaTransaction(PaymentResponse.ODA_NOT_APPLIED);
        payment.setExpectedUserActionOnPoi(String.valueOf(summary.getExpectedUserActionOnPoi()));
        final Currency currency = currency(summary.getCurrencyCode());
        payment.setCurrency(currency);
        if (summary.getAmount() != null) {
            // The amount is BCD, so its hex text is its decimal digits: bytes 00 00 00 00 12 34
            // give "000000001234", and moving two places left gives 12.34. The shift is the
            // currency's default fraction digits, or 2 when the currency code is absent or
            // unmatched. A null amount leaves the amount unset.
            payment.setAmount(new BigDecimal(hex(summary.getAmount()))
                    .movePointLeft(currency == null ? 2 : currency.getDefaultFractionDigits()).doubleValue());
        }
        payment.setComplete(true);

        if (approved) {
            final TransactionDetailsResponse details = new TransactionDetailsResponse();
            details.setTokenId(cardUniqueReference);
            // The history date is the same operation date in local time, with no zone or
            // milliseconds.
            details.setTransactionDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(payment.getOperationDate()));
            details.setTransactionType(payment.getOperationType());
            details.setAmount(String.valueOf(payment.getAmount()));
            details.setCurrencyCode(currency == null ? null : currency.getCurrencyCode());
            details.setTransactionStatus(summary.getAssessment().name());
            // Only approved payments enter the history, appended after the card's earlier ones.
            ServiceFactory.getTransactionHistoryService().addTransaction(cardUniqueReference, details);
        }
        broadcast(approved ? ResponseCodes.TOHU_ACTION_RESULT_OK : ResponseCodes.TOHU_PAYMENT_ABORT, payment);

        try {
            // This runs after the broadcast, so a key-store failure cannot hold back the result.
            // When the payment used the last key, the card's status is written as ENABLED and a
            // replenish is requested. Any failure here is only logged.
            if (ManagerFactory.getCardStore().countKeys(cardUniqueReference) == 0) {
                ManagerFactory.getIntentManager().updateCardStatus(cardUniqueReference, PaymentStatus.ENABLED);
                ManagerFactory.getIntentManager().replenish(cardUniqueReference, true);
            }
        } catch (Exception e) {
            LogTohu.e(TAG, "Payment keys not counted", e);
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, so {0x01, 0xAB} gives "01AB". A null input gives
     * null, and an empty array gives an empty string.
     */
    private static String hex(byte[] value) {
        if (value == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** The currency of an ISO 4217 numeric code in BCD (0170 is the Colombian peso). */
    private static Currency currency(byte[] bcd) {
        if (bcd != null) {
            // The BCD digits are read as decimal: bytes 08 40 give "0840", parsed as 840. That
            // number is matched against each available currency's numeric code, and no match
            // returns null.
            final int code = Integer.parseInt(hex(bcd));
            for (Currency currency : Currency.getAvailableCurrencies()) {
                if (currency.getNumericCode() == code) {
                    return currency;
                }
            }
        }
        return null;
    }

    /** The card's single-use payment keys, one per payment. */
    private static final class Credentials implements TransactionCredentialsManager {

        private final String cardUniqueReference;
        /**
         * The card store is taken from ManagerFactory when the session's collaborators are built,
         * once per session.
         */
        private final CardStore cardStore = ManagerFactory.getCardStore();

        Credentials(String cardUniqueReference) {
            this.cardUniqueReference = cardUniqueReference;
        }

        /**
         * Only where the device verifies the cardholder: above the low-value range, and for low
         * values when the user asked for it. Without on-device verification the terminal verifies
         * (online PIN).
         */
        @Override
        public boolean areUmdCredentialsSubjectToCvmFor(TransactionRange transactionRange, Scope scope) {
            // When on-device verification is supported, a low-value range needs it only if
            // isCdcvmForLvt is on, and every other range needs it. When it is unsupported, no
            // range does.
            return ValkyriaConfig.cdcvmSupported && (transactionRange != TransactionRange.LOW_VALUE
                    || ManagerFactory.getUserPreferencesManager().isCdcvmForLvt());
        }

        @Override
        public boolean hasValidCredentials() {
            try {
                // Any store exception is read as no keys, so the kernel sees a card without
                // credentials instead of an exception.
                return cardStore.countKeys(cardUniqueReference) > 0;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public TransactionCredentials getValidCredentials() {
            try {
                // Called once per payment. A store exception yields null instead of propagating
                // into the kernel.
                return cardStore.takeCredentials(cardUniqueReference);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** The cardholder's verification on the device, as the app reported it. */
    private static final class CdCvm implements CdCvmValidatorInformation {

        private final AuthenticationManager authenticationManager = ManagerFactory.getAuthenticationManager();

        @Override
        public long getLastSuccessfulAuthenticationTimeInMilliseconds() {
            return authenticationManager.getLastAuthenticationTime();
        }

        @Override
        public UmdValidity getUmdValidity() {
            return UmdValidity.ONLY_WHEN_AUTHENTICATED;
        }

        @Override
        public boolean isOnDeviceCvmEnabled() {
            return ValkyriaConfig.cdcvmSupported;
        }

        @Override
        public boolean isAuthenticated() {
            return authenticationManager.isAuthenticated();
        }
    }

    /** The user holds the phone, its screen on, to the terminal: that is the consent. */
    private static final class Consent implements ConsentManager {

        @Override
        public boolean isConsentGiven() {
            // This is read on each call, so consent depends on the screen state when the kernel
            // asks, not at session start.
            return ServiceFactory.getDeviceInfo().isScreenOn();
        }
    }
}
