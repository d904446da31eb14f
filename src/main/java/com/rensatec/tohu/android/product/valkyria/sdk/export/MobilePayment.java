package com.rensatec.tohu.android.product.valkyria.sdk.export;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import com.rensatec.tohu.android.core.exceptions.CryptoException;
import com.rensatec.tohu.android.core.exceptions.InitNeededException;
import com.rensatec.tohu.android.core.exceptions.InternalErrorException;
import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.product.valkyria.config.ValkyriaConfig;
import com.rensatec.tohu.android.product.valkyria.sdk.export.beans.PushMessage;
import com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks.TohuCallback;
import com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks.TohuCallbackErrors;
import com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions.NfcNeededException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.requests.Card;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.TransactionHistoryResponse;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.product.valkyria.sdk.services.FavouriteService;
import com.rensatec.tohu.android.product.valkyria.sdk.services.IAmNotService;
import com.rensatec.tohu.android.product.valkyria.sdk.services.impl.ServiceFactory;
import com.rensatec.valkyria.sdk.services.AndroidHceService;

import java.util.List;

import lombok.SneakyThrows;

public class MobilePayment {
    public static final String TAG = "MobilePayment";

    public static final String ORIGEN = ValkyriaConfig.kmconfig;

    public static final String PRODUCT_ID = "TOHU_MOBILE_PAYMENT";

    private static Context context;

    private MobilePayment() {

    }

    private static void checkInitCalled() {
        if ((context == null) || (!ManagerFactory.getSdkPreferencesManager().isInitCalled())) {
            final InitNeededException cause = new InitNeededException();
            LogTohu.e(TAG, "Throw new exception:", cause);
            throw cause;
        }
    }

    private static void checkReplenishNeeded() {
        final List<String> cardUniqueIds = ManagerFactory.getUserPreferencesManager()
                .getReplenishNeededCardUniqueReferences();
        if (!cardUniqueIds.isEmpty()) {
            ManagerFactory.getUserPreferencesManager().deleteEntry("REPLENISH_NEEDED_CARDS");
            for (final String cardUniqueId : cardUniqueIds) {
                ManagerFactory.getIntentManager().replenish(cardUniqueId, false);
            }
        }
    }

    /**
     * Delete card.
     * @param cardUniqueReference Card's unique reference.
     * @param callback Callback to handle the results.
     */
    public static void deleteCard(final String cardUniqueReference,
            final TohuCallbackErrors callback) {
        LogTohu.d(TAG, "Delete card");
        checkInitCalled();
        ManagerFactory.getIntentManager().deleteCard(cardUniqueReference, callback);
    }

    /**
     * Delete the device.
     * @param callback Callback to handle the results.
     */
    public static void deleteDevice(final TohuCallback callback) {
        LogTohu.d(TAG, "Delete device");
        checkInitCalled();
        ManagerFactory.getIntentManager().deleteDevice(callback);
    }

    /**
     * Delete the device locally.
     */
    @SneakyThrows
    public static void deleteDeviceLocal() {
        LogTohu.d(TAG, "Delete device local");
        checkInitCalled();
        final IAmNotService iAmNotService = ServiceFactory.getIAmNotService();
        try {
            iAmNotService.doIAmNot();
        } catch (final TohuSdkException ex) {
            LogTohu.e(TAG, ex.getMessage(), ex);
            throw ex;
        } catch (CryptoException e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * Disable card.
     * @param cardUniqueReference The unique reference of card to suspend.
     * @param callback Callback to handle the results.
     */
    public static void disableCard(final String cardUniqueReference,
            final TohuCallbackErrors callback) {
        LogTohu.d(TAG, "Suspend token");
        checkInitCalled();
        ManagerFactory.getIntentManager().suspendToken(cardUniqueReference, callback);
    }

    /**
     * Disable the device for payment.
     */
    public static void disableDevice() {
        LogTohu.d(TAG, "Disable device for payment");
        checkInitCalled();
        ServiceFactory.getActivePaymentService().active(false);
    }

    /**
     * Enable the cards for payment.
     * @param cards List of {@link Card} to be enabled.
     * @param callback Callback to handle the results.
     */
    public static void enableCards(final List<Card> cards, final TohuCallback callback) {
        LogTohu.d(TAG, "Enable Payment");
        checkInitCalled();
        ManagerFactory.getIntentManager().enablePayment(cards, callback);
    }

    /**
     * Enable the device for payment.
     */
    public static void enableDevice() {
        LogTohu.d(TAG, "Enable device for payment");
        checkInitCalled();
        ServiceFactory.getActivePaymentService().active(true);
    }

    /**
     * Current status of the Payment Card.
     * @param cardUniqueReference The unique ID associated to the card.
     * @return The payment status of the card.
     */
    public static String getCardStatus(final String cardUniqueReference) {
        LogTohu.d(TAG, "Get Payment Status");
        checkInitCalled();
        return ServiceFactory.getPaymentStatusService().getPaymentStatus(cardUniqueReference);
    }

    /**
     * Get context
     * @return context associated
     */
    public static Context getContext() {
        return context;
    }

    public static boolean getDeviceStatus() {
        LogTohu.d(TAG, "Get device status");
        try {
            checkInitCalled();
        } catch (final InitNeededException e) {
            LogTohu.w(TAG, "");
            return false;
        }
        return ServiceFactory.getActivePaymentService().getState();
    }

    /**
     * Get favourite Card
     * @return The unique reference of the Card marked as favourite.
     */
    public static String getFavouriteCard() {
        LogTohu.d(TAG, "Get Favourite ");
        checkInitCalled();
        return ServiceFactory.getFavoriteService().getFavourite();
    }

    /** Get the history of transactions.
     * @param cardUniqueReference The unique reference of Payment Card to get the history.
     * @return The {@link TransactionHistoryResponse}.
     */
    public static TransactionHistoryResponse getTransactionHistory(final String cardUniqueReference) {
        LogTohu.d(TAG, "Get Transaction History");
        checkInitCalled();
        return ServiceFactory.getTransactionHistoryService().getTransactionHistory(cardUniqueReference);
    }

    public static void init(final Context applicationContext) {
        LogTohu.d(TAG, "Do init");
        setContext(applicationContext);
        isNfcCapable();
        ManagerFactory.getSdkPreferencesManager().setInitIsCalled(true);
        checkReplenishNeeded();
    }

    public static boolean isCdcvmForLvt() {
        checkInitCalled();
        return ManagerFactory.getUserPreferencesManager().isCdcvmForLvt();
    }

    private static boolean isNfcCapable() {
        if (!ServiceFactory.getDeviceInfo().isNfcCapable()) {
            throw new NfcNeededException();
        }
        return true;
    }

    /** Checks if TOHU is the default payment application.
     * @return true if HCE default service is TOHU, false otherwise.
     */
    public static boolean isNfcPaymentApp() {
        checkInitCalled();
        return CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(getContext()))
                .isDefaultServiceForCategory(
                        new ComponentName(getContext(), AndroidHceService.class.getCanonicalName()),
                        CardEmulation.CATEGORY_PAYMENT);
    }

    public static void paymentAuthenticated() {
        ManagerFactory.getAuthenticationManager().userAuthenticated();
    }

    /**
     * Process a push message.
     * @param pushMessage The message.
     */
    public static void processMessage(final PushMessage pushMessage) {
        LogTohu.d(TAG, "processMessages");
        checkInitCalled();
        ManagerFactory.getMessagesManager().processMessage(pushMessage);
    }

    /** Set if cardholder verification will be required when making transactions with a LVT card.
     * @param cdcvmRequired {@code true} if cardholder verification will be required, {@code false}
     * otherwise.
     */
    public static void setCdcvmForLvt(final boolean cdcvmRequired) {
        checkInitCalled();
        ManagerFactory.getUserPreferencesManager().setCdcvmForLvt(cdcvmRequired);
        LogTohu.d(TAG, String.valueOf(cdcvmRequired));
    }

    public static void setContext(final Context hceContext) {
        context = hceContext;
    }

    /** Establecer la tarjeta como favorita.
     * @param cardUniqueReference Identificador de la tarjeta
     */
    @SneakyThrows
    public static void setFavouriteCard(final String cardUniqueReference) {
        LogTohu.d(TAG, "Set Favourite the cardUniqueReference: %s", cardUniqueReference);
        checkInitCalled();
        final FavouriteService service = ServiceFactory.getFavoriteService();
        try {
            service.setFavourite(cardUniqueReference);
        }catch (final TohuSdkException ex) {
            LogTohu.e(TAG, ex.getMessage(), ex);
            throw ex;
        }
    }

    /** Request Tohu to be the default payment application (HCE).
     * @param activity The {@link Activity} which controls the Tohu callback.
     * @param requestCode The request code.
     */
    public static void setNfcPaymentApp(final Activity activity, final int requestCode) {
        if (!isNfcPaymentApp()) {
            ManagerFactory.getIntentManager().tohuPaymentApp(activity, requestCode);
        }
    }

}
