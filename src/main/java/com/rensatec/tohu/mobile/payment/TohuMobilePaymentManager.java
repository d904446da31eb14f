/*
 * Wraps the TohuPlatform and MobilePayment SDK calls behind one object that drives device
 * pre-registration, registration, login and card digitalization, and reports each outcome to a
 * single TohuMobilePaymentProcessListener. The int field state records which step was last
 * started. The manager passes itself as the platform callback, so its onSuccess and onFailure,
 * together with tohuCallback for card operations, read state to choose the next step or
 * notification. The params map is shared across calls and carries tsec, push token and device id
 * between steps until a retry clears it. initialize must run first, because initPlatform and the
 * broadcast registration use its context; most SDK calls answer InitNeededException by re-running
 * initPlatform without retrying themselves.
 */
package com.rensatec.tohu.mobile.payment;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rensatec.tohu.android.core.callbacks.Callback;
import com.rensatec.tohu.android.core.exceptions.DeviceSecurityDisabledException;
import com.rensatec.tohu.android.core.exceptions.InitNeededException;
import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.platform.sdk.export.TohuPlatform;
import com.rensatec.tohu.android.platform.sdk.export.exceptions.RegisterNeededException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.android.product.valkyria.sdk.export.beans.PushMessage;
import com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks.TohuCallback;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions.CardSuspendedException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.exceptions.TemporaryUnavailableException;
import com.rensatec.tohu.android.product.valkyria.sdk.export.requests.Card;
import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentCardStatusListener;
import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentProcessListener;
import com.rensatec.tohu.mobile.payment.model.MobilePaymentCard;
import com.rensatec.tohu.mobile.payment.receiver.TohuMobilePaymentCardStatusBroadcastReceiver;
import com.rensatec.tohu.mobile.payment.receiver.TohuMobilePaymentOperationBroadcastReceiver;
import com.rensatec.tohu.mobile.payment.receiver.TohuMobilePaymentSystemBroadcastReceiver;
import com.rensatec.tohu.mobile.payment.tools.DateUtils;
import com.rensatec.tohu.mobile.payment.tools.MobilePaymentCardUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that exposes the interface with the library that manages the process of digitalizing yours
 * bank cards, in order to make mobile payments.
 *
 * @see com.rensatec.tohu.mobile.payment.model.MobilePaymentCard; Contains information about the cards
 * that will be digitalized.
 */
public class TohuMobilePaymentManager extends Callback implements TohuMobilePaymentCardStatusListener {

    public static final String TOHU_PAYMENT_RESULT_ACTIVITY = "TOHU_PAYMENT_RESULT_ACTIVITY";
    public static final String TOHU_PAYMENT_RESULT_CLOSE_ACTIVITY = "TOHU_PAYMENT_RESULT_CLOSE_ACTIVITY";
    /**
     * These continue the numbering after the private step codes 0 to 3, so they can share the
     * state field without clashing; deleteCard stores TOHU_DELETE_CARD there.
     */
    public static final int TOHU_SET_DEFAULT_METHOD = 4;
    public static final int TOHU_DELETE_CARD = 5;
    /**
     * These are the error keys passed as the second argument of onMobilePaymentError; some paths
     * pass null instead.
     */
    public static final String NETWORK_NOT_PRESENT_ERROR = "networkNotPresent";
    public static final String INTERNAL_ERROR = "internalError";
    public static final String TEMPORARILY_UNAVAILABLE_ERROR = "temporarilyUnavailable";

    /**
     * Each request method stores one of these step codes in state before calling the platform, so
     * onSuccess can tell which step a success belongs to; -1 means no step is pending.
     */
    private final static int REGISTER_NEEDED = 0;
    private final static int LOGIN_NEEDED = 1;
    private final static int OTP_NEEDED = 2;
    private final static int ENABLE_CARD = 3;

    public Context context;
    public TohuMobilePaymentProcessListener processListener;
    public TohuMobilePaymentOperationBroadcastReceiver paymentOperationReceiver;
    public int state;
    /**
     * One request map is reused by every platform call. Keys written by one step, such as tsec,
     * stay for later steps until retryLogin or recallWithWritePermission clears the map.
     */
    public Map<String, String> params;
    public IntentFilter systemFilter;
    public IntentFilter cardStatusFilter;
    public IntentFilter paymentFilter;
    public TohuMobilePaymentSystemBroadcastReceiver systemReceiver;
    public TohuMobilePaymentCardStatusBroadcastReceiver cardStatusReceiver;
    /**
     * Holds the converted cards from the latest enableCards call; onCardStatusUpdated compares
     * against its size.
     */
    public ArrayList<Card> cards;
    /**
     * Maps each card reference to its latest reported status. enableCards and a successful delete
     * empty it.
     */
    public HashMap<String, String> updatedCardList;
    /**
     * These are kept apart from params, which can be cleared; login and onFailure code 8 reuse
     * them when registering again.
     */
    private String registeredPushToken;
    private String registeredDeviceId;

    /**
     * The manager starts with no step pending. Receivers and filters are built here but only
     * attach to LocalBroadcastManager in registerProcessBroadcasts, which needs the context from
     * initialize.
     */
    public TohuMobilePaymentManager() {
        String TAG = this.getClass().getSimpleName();
        state = -1;
        params = new HashMap<>();
        systemFilter = new IntentFilter(BroadcastActions.TOHU_SYSTEM_NOTIFICATIONS);
        cardStatusFilter = new IntentFilter(BroadcastActions.TOHU_CARD_STATUS_UPDATED_ACTION);
        paymentFilter = new IntentFilter(BroadcastActions.TOHU_PAYMENT_ACTION);
        systemReceiver = new TohuMobilePaymentSystemBroadcastReceiver();
        cardStatusReceiver = new TohuMobilePaymentCardStatusBroadcastReceiver();
        updatedCardList = new HashMap<>();
    }

    /**
     * Initializes Tohu library with given params.
     *
     * @param context a Context
     */
    public void initialize(Context context) {
        // context must be set before initPlatform, which hands it to TohuPlatform.init and
        // MobilePayment.init.
        this.context = context;
        initPlatform();
    }

    public void setMobilePaymentProcessListener(TohuMobilePaymentProcessListener mobilePaymentProcessListener) {
        this.processListener = mobilePaymentProcessListener;
        // The card-status receiver reports back to this manager, so status updates pass through
        // onCardStatusUpdated for counting before reaching the listener, while the system receiver
        // talks to the listener directly.
        cardStatusReceiver.setMobileCardStatusListener(TohuMobilePaymentManager.this);
        systemReceiver.setMobileProcessListener(processListener);

    }

    /**
     * Initialization has two phases: MobilePayment is set up and the device enabled only after
     * TohuPlatform reports success. Exceptions and the failure callback end here without any
     * listener being notified.
     */
    public final void initPlatform() {
        try {
            // A separate Callback is passed here, not this, so init results never reach the
            // manager's state-driven onSuccess and onFailure.
            TohuPlatform.init(context, new Callback() {
                @Override
                public void onSuccess(Bundle bundle) {
                    try {
                        MobilePayment.init(context);
                        MobilePayment.enableDevice();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(int i, Bundle bundle) {
                }
            });
        } catch (Exception exception) {
        }
    }

    /**
     * Pre-register device in Tohu.
     *
     * @param tsec the tsec, which will be later used in the register process
     */
    public void preRegister(String tsec) {
        // Marks the pre-registration step so onSuccess reports onPreRegisterSuccess. tsec stays in
        // params for later steps and for onFailure code 12, which repeats pre-registration with
        // it.
        state = REGISTER_NEEDED;
        params.put("tsec", tsec);
        try {
            TohuPlatform.preRegister(this, params);
        } catch (InitNeededException e) {
            // The platform is initialized, but preRegister is not repeated; the caller has to call
            // it again.
            initPlatform();
        } catch (DeviceSecurityDisabledException e) {
            notifyInsecureDevice();
        }
    }

    /**
     * Register device in Tohu.
     *
     * @param pushToken push token
     */
    public void register(String pushToken, String tsec) {

        // Passes a null device id, which replaces any earlier one in both params and
        // registeredDeviceId.
        registerInternal(pushToken, tsec, null);

    }

    public void register(String pushToken, String tsec, String OcraSuite) {

        registerInternal(pushToken, tsec, OcraSuite);

    }


    /**
     * State and params are updated before the empty checks. With an empty push token or tsec,
     * LOGIN_NEEDED is still set and the values are still recorded, but no platform call is made
     * and no listener is told. When registration succeeds, onSuccess sees LOGIN_NEEDED and moves
     * on to login through retryLogin.
     */
    public final void registerInternal(String pushToken, String tsec, String OcraSuite) {

        state = LOGIN_NEEDED;
        params.put("tokenPush", pushToken);
        params.put("tsec", tsec);
        params.put("vnd.bbva.device-id", OcraSuite);
        registeredPushToken = pushToken;
        registeredDeviceId = OcraSuite;

        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        if (TextUtils.isEmpty(tsec)) {
            return;
        }

        try {
            TohuPlatform.register(this, params);
        } catch (InitNeededException e) {
            initPlatform();
        } catch (TohuSdkException e) {
            notifyInsecureDevice();
        }

    }

    /**
     * Sets OTP_NEEDED so a successful login ends in onMobilePaymentLoginSuccess. The re-register
     * path sets state back to LOGIN_NEEDED, so once that registration succeeds, the flow chains
     * into login again.
     */
    public void login(String tsec) {
        state = OTP_NEEDED;
        params.put("tsec", tsec);
        try {
            TohuPlatform.login(this, params);
        } catch (RegisterNeededException e) {
            // Re-registers with the push token and device id from the last register call.
            register(registeredPushToken, params.get("tsec"), registeredDeviceId);
        } catch (InitNeededException e) {
            initPlatform();
        } catch (TohuSdkException e) {
            notifyInsecureDevice();
        }
    }

    /**
     * Sends the current params and leaves state unchanged, so its success is handled as whichever
     * step was last set.
     */
    public void sendSms() {
        try {
            TohuPlatform.sendSMS(this, params);
        } catch (InitNeededException e) {
            initPlatform();
        } catch (TohuSdkException e) {
            notifyInsecureDevice();
        }
    }

    /**
     * Sends the token only to the platform. params and registeredPushToken keep the old token,
     * which later re-registrations still send.
     */
    public void setPushToken(String pushToken) {
        try {
            TohuPlatform.setPushToken(pushToken);
        } catch (InitNeededException e) {
            initPlatform();
        } catch (TohuSdkException e) {
            notifyInsecureDevice();
        }
    }

    /**
     * Acts only while the registration step is pending; in any other state the OTP is dropped
     * without notice. Its success returns through onSuccess as LOGIN_NEEDED and continues into
     * login.
     */
    public void recallWithOTP(String OTP) {

        if (state == LOGIN_NEEDED) {
            state = -1;
            state = LOGIN_NEEDED;

            try {
                TohuPlatform.registerWithSMS(OTP, this, params);

            } catch (InitNeededException e) {
                initPlatform();
            } catch (TohuSdkException e) {
                notifyInsecureDevice();
            }
        }
    }

    /**
     * Uses the same gating as recallWithOTP, but the value goes through registerWithSofToken
     * instead of an SMS code.
     */
    public void recallWithAuthentication(String value) {

        if (state == LOGIN_NEEDED) {
            state = -1;
            state = LOGIN_NEEDED;

            try {
                TohuPlatform.registerWithSofToken(value, this, params);

            } catch (InitNeededException e) {
                initPlatform();
            } catch (TohuSdkException e) {
                notifyInsecureDevice();
            }
        }
    }

    /**
     * Restarts registration: only tokenPush and tsec survive the clear, and the two-argument
     * register used here sets the stored device id to null.
     */
    public void recallWithWritePermission() {
        if (state == LOGIN_NEEDED) {
            String pushToken = params.get("tokenPush");
            String tsec = params.get("tsec");
            params.clear();
            state = -1;
            register(pushToken, tsec);
        }

    }

    /**
     * Only tsec is kept before logging in again. Push token and device id leave the map but remain
     * in registeredPushToken and registeredDeviceId. This runs after a successful registration
     * step and when tohuCallback reports loginNeeded.
     */
    public final void retryLogin() {
        String tsec = params.get("tsec");
        params.clear();
        state = -1;
        login(tsec);
    }

    /**
     * Each TohuSdkException caught around a TohuPlatform call is reported here as an
     * insecure-device result, whatever its subtype.
     */
    public final void notifyInsecureDevice() {
        if (processListener != null) {
            processListener.onDeviceEligibleResult(false, "TOHU_INSECURE_DEVICE");
        }
    }

    /**
     * Card statuses are cleared and state reset only when the local delete succeeds; an SDK error
     * leaves both untouched and reports nothing.
     */
    public void delete() {
        try {
            MobilePayment.deleteDeviceLocal();
            updatedCardList.clear();
            state = -1;
        } catch (TohuSdkException exception) {
        } catch (InitNeededException e) {
            initPlatform();
        }
    }

    public void deleteCard(String cardUniqueReference) {
        // With this state, tohuCallback's success handler skips the eligibility report and just
        // resets state.
        state = TOHU_DELETE_CARD;
        try {
            MobilePayment.deleteCard(cardUniqueReference, tohuCallback);
        } catch (InitNeededException e) {
            initPlatform();
        }
    }

    /**
     * @param mobilePaymentCardList a list of {@link MobilePaymentCard} which represents the bank
     *                                cards that will be digitalized
     */
    public void enableCards(ArrayList<MobilePaymentCard> mobilePaymentCardList) {

        // The new batch replaces the old one and the status map is emptied, so completion counting
        // in onCardStatusUpdated starts over for these cards.
        cards = MobilePaymentCardUtils.transformMobilePaymentCardListToCardTohuList(mobilePaymentCardList);
        updatedCardList.clear();
        // callbackResultSuccess reports device eligibility only while this step is set.
        state = ENABLE_CARD;

        try {
            MobilePayment.enableCards(cards, tohuCallback);
        } catch (InitNeededException e) {
            initPlatform();
        }
    }

    public void setDefaultWalletPaymentApp(Activity activity, int resultCode) {
        try {
            // No listener is told of the outcome of this call.
            MobilePayment.setNfcPaymentApp(activity, resultCode);
        } catch (InitNeededException e) {
            initPlatform();
        }
    }

    public void setFavouriteCard(String cardUniqueReference) {
        // An empty reference is ignored silently. Success is reported as soon as the SDK call
        // returns. Only TemporaryUnavailableException yields an error key; suspended cards and
        // other SDK errors both reach the listener with a null bundle and a null key.
        if (!TextUtils.isEmpty(cardUniqueReference)) {
            try {
                MobilePayment.setFavouriteCard(cardUniqueReference);
                if (processListener != null) {
                    processListener.onSetFavouriteSuccess();
                }
            } catch (TemporaryUnavailableException e) {
                if (processListener != null) {
                    processListener.onMobilePaymentError(null, TEMPORARILY_UNAVAILABLE_ERROR);
                }
            } catch (CardSuspendedException e) {
                if (processListener != null) {
                    processListener.onMobilePaymentError(null, null);
                }
            } catch (TohuSdkException e) {
                if (processListener != null) {
                    processListener.onMobilePaymentError(null, null);
                }
            } catch (InitNeededException e) {
                initPlatform();
            }
        }
    }

    public MobilePaymentCard getCard(String cardId, String cardNumber, Date cardExpiryDate) {
        MobilePaymentCard mobilePaymentCard = null;
        // Returns null unless all three inputs are present; DateUtils splits the expiry date into
        // month and year strings.
        if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(cardNumber) && cardExpiryDate != null) {
            String expiryMonth = DateUtils.getMonthFromDate(cardExpiryDate);
            String expiryYear = DateUtils.getYearFromDate(cardExpiryDate);
            mobilePaymentCard = new MobilePaymentCard(cardId, cardNumber, expiryMonth, expiryYear);
        }
        return mobilePaymentCard;
    }

    /**
     * Get the favourite card id previously setted in the library. Returns null if no favourite.
     */
    public String getFavouriteCardId() {
        String cartId = null;
        try {
            // An uninitialized SDK gives null here without starting initialization, unlike most
            // other methods.
            cartId = MobilePayment.getFavouriteCard();
        } catch (InitNeededException e) {
        }
        return cartId;
    }

    /**
     * Return true if the card id is favourite.
     */
    public boolean isFavouriteCard(String cardId) {
        boolean isFavouriteCard = false;
        // Looks up the favourite again on each call; calling equals on cardId copes with a null
        // favourite.
        if (!TextUtils.isEmpty(cardId) && (cardId.equals(getFavouriteCardId()))) {
            isFavouriteCard = true;
        }

        return isFavouriteCard;
    }

    /**
     * Get the status of the mobile payment card.
     */
    public String getCardStatus(String cardId) {

        try {
            // Returns null when the SDK is not initialized, without starting initialization.
            return MobilePayment.getCardStatus(cardId);
        } catch (InitNeededException e) {
            return null;
        }
    }

    /**
     * Handles results of the MobilePayment card operations enableCards and deleteCard, apart from
     * the manager's own onSuccess and onFailure used by TohuPlatform. Success reports eligibility
     * only for ENABLE_CARD and then always resets state; internalError, networkNotPresent and
     * temporarilyUnavailable leave state as it was.
     */
    public TohuCallback tohuCallback = new TohuCallback() {

        @Override
        public void callbackResultSuccess(Bundle bundle) {
            if (state == ENABLE_CARD) {
                String result = bundle.getString("result");
                // Any result other than deviceNotEligibleResult, including a missing one, counts
                // as eligible; the result string is passed along either way.
                if ("deviceNotEligibleResult".equals(result)) {
                    if (processListener != null) {
                        processListener.onDeviceEligibleResult(false, result);
                    }
                } else {
                    if (processListener != null) {
                        processListener.onDeviceEligibleResult(true, result);
                    }
                }
            }
            state = -1;
        }

        @Override
        public void internalError(Bundle bundle) {
            if (processListener != null) {
                processListener.onMobilePaymentError(bundle, INTERNAL_ERROR);
            }
        }

        @Override
        public void networkNotPresent(Bundle bundle) {
            if (processListener != null) {
                processListener.onMobilePaymentError(bundle, NETWORK_NOT_PRESENT_ERROR);
            }
        }

        @Override
        public void loginNeeded(Bundle bundle) {
            // After a session loss during a card operation, login restarts with the stored tsec
            // and state moves to OTP_NEEDED; the card operation itself is not repeated.
            retryLogin();
        }

        @Override
        public void temporarilyUnavailable(Bundle bundle) {
            if (processListener != null) {
                processListener.onMobilePaymentError(bundle, TEMPORARILY_UNAVAILABLE_ERROR);
            }
        }
    };

    /**
     * Return true if the app is registered as default NFC payment app.
     */
    public boolean isDefaultServiceHCETohu() {
        try {
            // Reports false while the SDK is uninitialized, after starting initialization.
            return MobilePayment.isNfcPaymentApp();
        } catch (InitNeededException exception) {
            initPlatform();
        }
        return false;
    }

    public void registerProcessBroadcasts() {
        // Needs the context from initialize; unRegisterProcessBroadcasts undoes it.
        LocalBroadcastManager.getInstance(context).registerReceiver(cardStatusReceiver, cardStatusFilter);
        LocalBroadcastManager.getInstance(context).registerReceiver(systemReceiver, systemFilter);
    }

    public void registerPaymentOperationBroadcast(TohuMobilePaymentOperationBroadcastReceiver paymentOperationBroadcastReceiver) {
        // Only the first receiver is kept; later calls are ignored until
        // unRegisterPaymentOperationBroadcast clears the field.
        if (paymentOperationReceiver == null) {
            paymentOperationReceiver = paymentOperationBroadcastReceiver;
            LocalBroadcastManager.getInstance(context).registerReceiver(paymentOperationBroadcastReceiver, paymentFilter);
        }
    }

    public void unRegisterProcessBroadcasts() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cardStatusReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(systemReceiver);
    }

    public void unRegisterPaymentOperationBroadcast() {
        if (paymentOperationReceiver != null) {
            // paymentOperationReceiver is cleared after unregistering.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(paymentOperationReceiver);
            paymentOperationReceiver = null;
        }
    }


    public boolean checkAndManageToHuNotification(Map<String, String> remoteMessageData) {
        // Returns true for any message flagged for forwarding, even when processing could not run
        // because the SDK needed initialization; false means the message was left untouched.
        PushMessage pushMessage = new PushMessage(remoteMessageData);
        if (pushMessage.isToHUFoward()) {
            try {
                MobilePayment.processMessage(pushMessage);
            } catch (InitNeededException e) {
                initPlatform();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onCardStatusUpdated(String cardReference, String status) {
        // The two branches differ only in order: for NOT_ELIGIBLE the map is updated before the
        // listener hears of it, otherwise after. processListener is called without a null check,
        // so a listener must be set before updates arrive.
        if ("NOT_ELIGIBLE".equals(status)) {
            updatedCardList.put(cardReference, status);
            processListener.onCardStatusUpdated(cardReference, status);
        } else {
            processListener.onCardStatusUpdated(cardReference, status);
            updatedCardList.put(cardReference, status);
        }

        // Completion fires when the map holds as many entries as the last batch has cards and none
        // is ENABLED. For example, with 3 cards, NOT_ELIGIBLE three times fires on the third
        // update, while one ENABLED among them never fires. A repeat report for the same card does
        // not raise the size, but references outside the batch do.
        if (((updatedCardList != null) && (cards != null) && (updatedCardList.size() == cards.size())) &&
                processListener != null && !haveAnyCardEnabledInList()) {
            processListener.onFinishDigitalizationCardProcess();
        }

    }

    public boolean haveAnyCardEnabledInList() {
        // Scans the current status map; an empty map yields false.
        for (String value : getUpdatedCardListHashMap().values()) {
            if (("ENABLED").equals(value)) {
                return true;
            }
        }
        return false;
    }

    public HashMap<String, String> getUpdatedCardListHashMap() {
        return updatedCardList;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        bundle.toString();
        // Platform steps chain through here. Pre-registration ends its flow, registration
        // (LOGIN_NEEDED) goes on into login, and login (OTP_NEEDED) ends with a success report.
        // Any other state, including -1, is ignored and left as is.
        switch (state) {
            case REGISTER_NEEDED:
                state = -1;
                if (processListener != null) {
                    processListener.onPreRegisterSuccess();
                }
                break;
            case LOGIN_NEEDED:
                retryLogin();
                break;
            case OTP_NEEDED:
                state = -1;
                if (processListener != null) {
                    processListener.onMobilePaymentLoginSuccess();
                }
                break;
        }

    }

    // Error codes reported by the Tohu platform
    @Override
    public void onFailure(int error, Bundle bundle) {
        // Maps platform error codes to listener calls. Unlike onSuccess, it neither reads nor
        // resets state, and it calls processListener without a null check. Codes with no case,
        // such as 4, 5 and 13, fall to the generic error with a null key.
        bundle.toString();
        switch (error) {
            case 0:
                processListener.onLoginNeeded();
                break;
            case 1:
                processListener.onMobilePaymentError(bundle, NETWORK_NOT_PRESENT_ERROR);
                break;
            case 2:
                processListener.onMobilePaymentError(bundle, TEMPORARILY_UNAVAILABLE_ERROR);
                break;
            case 3:
                processListener.onMobilePaymentError(bundle, INTERNAL_ERROR);
                break;
            case 10:
                processListener.onMobilePaymentOTPRequired();
                break;
            case 6:
                processListener.onWritePermissionNeeded();
                break;
            case 7:
                processListener.onWrongFingerprint();
                break;
            case 8:
                try {
                    // Registers again with the params stored from the earlier steps, and the push
                    // token and device id from the last register call, without changing state.
                    params.put("tokenPush", registeredPushToken);
                    params.put("vnd.bbva.device-id", registeredDeviceId);
                    TohuPlatform.register(this, params);
                } catch (InitNeededException e) {
                    initPlatform();
                } catch (TohuSdkException e) {
                    notifyInsecureDevice();
                }
                break;
            case 11:
                String internal_error = "TOHU_DEVICE_NOT_ELEGIBLE";
                processListener.onDeviceEligibleResult(false, internal_error);
                break;
            case 12:
                // Restarts at pre-registration with the stored tsec, which sets state to
                // REGISTER_NEEDED.
                preRegister(params.get("tsec"));
                break;
            case 15:
                internal_error = "TOHU_INSECURE_DEVICE";
                processListener.onDeviceEligibleResult(false, internal_error);
                break;
            case 14:
                processListener.onMobilePaymentOTPInvalid();
                break;
            case 9:
                // A missing authenticationType list reaches the listener as null.
                ArrayList<String> strings = bundle.getStringArrayList("authenticationType");
                processListener.onMobilePaymentAuthenticationValueRequired(strings);
                break;

            default:
                processListener.onMobilePaymentError(bundle, null);
                break;
        }

    }


}
