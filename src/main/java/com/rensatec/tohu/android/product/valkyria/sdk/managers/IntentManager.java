/*
 * Runs the payment product's card flows against its backend and mirrors their results on the
 * device. Each public flow hands a job to AsyncOperation through operation(). The job reads the
 * backend token with authorization(), sends a request built by api() through call(), and passes
 * the answer's state to updateCardStatus, which stores it and then broadcasts it. Profiles and
 * payment keys go to the CardStore and statuses to the user preferences, both reached through
 * ManagerFactory. In every flow the backend call comes first, so local state changes only after
 * that call has returned without throwing.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.managers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.CardEmulation;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.rensatec.tohu.android.core.crypto.PlatformCryptography;
import com.rensatec.tohu.android.core.crypto.ProductSecureStorage;
import com.rensatec.tohu.android.core.exceptions.CryptoException;
import com.rensatec.tohu.android.core.exceptions.CryptoInitException;
import com.rensatec.tohu.android.core.exceptions.TohuSdkException;
import com.rensatec.tohu.android.core.impl.AsyncOperation;
import com.rensatec.tohu.android.core.impl.HttpClientRetrofitImpl;
import com.rensatec.tohu.android.core.response.ActionResponse;
import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks.TohuCallback;
import com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks.TohuCallbackErrors;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;
import com.rensatec.tohu.android.product.valkyria.sdk.export.requests.Card;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.UpdateCardResponse;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ValkyriaApi;
import com.rensatec.tohu.android.product.valkyria.sdk.services.impl.ServiceFactory;
import com.rensatec.valkyria.sdk.services.AndroidHceService;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment product's flows with its backend: digitizing cards (their profiles and payment
 * keys), payment keys for a card that ran out, card status, suspension and deletion. Each runs
 * off the caller's thread; a card's new status goes to the app as a local broadcast
 * (TOHU_CARD_STATUS_UPDATED) and the operation ends in its callback with code 4 (success) or an
 * error code (0 login needed, 1 network, 2 temporarily unavailable, 3 internal).
 */
public class IntentManager {

    private static final String TAG = "IntentManager";
    private static final int SUCCESS = 4;

    /**
     * Used only to reach the LocalBroadcastManager; ManagerFactory passes the application context.
     */
    private final Context context;

    public IntentManager(Context context) {
        this.context = context;
    }

    private HttpClientRetrofitImpl http() {
        return ManagerFactory.getHttpClient();
    }

    /**
     * Builds a fresh Retrofit proxy from the shared client on each call, so a job uses whatever
     * client ManagerFactory holds at that moment.
     */
    private ValkyriaApi api() {
        return http().getRetrofit().create(ValkyriaApi.class);
    }

    private static PlatformCryptography cryptography() {
        return com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory.getPlatformCryptography();
    }

    /** The platform's backend token as the authorization header; login is needed without one. */
    private static String authorization() throws CryptoException {
        final byte[] token = com.rensatec.tohu.android.platform.sdk.managers.impl.ManagerFactory.getSecureStorage()
                .getGlobalEntry(ProductSecureStorage.JWT_STORAGE_KEY);
        // No stored token means no backend session: the job fails with TOHU_LOGIN_NEEDED before
        // any request is sent.
        if (token == null) {
            throw new TohuSdkException(ResponseCodes.TOHU_LOGIN_NEEDED, 0);
        }
        // The header value is JWT_HEADER followed by the stored token bytes read as UTF-8 text.
        return PlatformCryptography.JWT_HEADER + new String(token, StandardCharsets.UTF_8);
    }

    /** A backend call; a refusal for want of keys makes the next login load them. */
    private JsonObject call(retrofit2.Call<JsonObject> call) throws Exception {
        try {
            // Only CryptoInitException is intercepted here; any other failure from callBackend
            // reaches the job unchanged.
            return http().callBackend(call).body();
        } catch (CryptoInitException e) {
            // The flag is set before rethrowing, so the job still fails and its callback still
            // reports the error.
            cryptography().setForceLoadKeys(true);
            throw e;
        }
    }

    /**
     * replenish and refreshCardStatus pass null here; their results reach the app only through the
     * status broadcast.
     */
    private void operation(final TohuCallbackErrors callback, final AsyncOperation.Job job) {
        AsyncOperation.execute(callback, job);
    }

    /**
     * Keeps the card's status and tells the app. An enabled card without payment keys is
     * temporarily disabled until new keys arrive.
     */
    public void updateCardStatus(String cardUniqueReference, String status) throws CryptoException {
        // Example: the backend answers ENABLED but countKeys gives 0, so TEMP_DISABLED is stored
        // and broadcast instead. Any other status passes through unchanged.
        if (PaymentStatus.ENABLED.equals(status) && ManagerFactory.getCardStore().countKeys(cardUniqueReference) == 0) {
            status = PaymentStatus.TEMP_DISABLED;
        }
        // The status is stored before the broadcast, so a receiver that reads getCardStatus sees
        // the new value.
        ManagerFactory.getUserPreferencesManager().setCardStatus(cardUniqueReference, status);
        final Intent intent = new Intent(BroadcastActions.TOHU_CARD_STATUS_UPDATED_ACTION);
        intent.putExtra(BroadcastActions.TOHU_ACTION_RESPONSE, new ActionResponse(ResponseCodes.TOHU_STATUS_UPDATED,
                new UpdateCardResponse(cardUniqueReference, status)));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void enablePayment(final List<Card> cards, final TohuCallback callback) {
        operation(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // The token is read once for all cards. Without one the job fails even for an
                // empty list, before any request is made.
                final String authorization = authorization();
                // Cards are sent one at a time. If one throws, the earlier cards keep what was
                // saved and broadcast for them, and the later ones are never sent.
                for (Card card : cards) {
                    // A new transport key pair is made for each card: its public key goes in the
                    // request, and its private key is handed to addKeys with the keys the backend
                    // returns.
                    final KeyPair transport = CardStore.newTransportKeyPair();
                    final Map<String, String> body = new HashMap<>();
                    body.put("cardUniqueReference", card.getCardUniqueReference());
                    body.put("pan", card.getPan());
                    body.put("expiryMonth", card.getExpiryMonth());
                    body.put("expiryYear", card.getExpiryYear());
                    body.put("publicKey", CardStore.encodePublicKey(transport));
                    final JsonObject answer = call(api().enableCard(authorization, body));
                    final String status = answer.get("state").getAsString();
                    // Profile and keys are saved only for ENABLED. Any other state is still stored
                    // and broadcast, with nothing put in the CardStore.
                    if (PaymentStatus.ENABLED.equals(status)) {
                        ManagerFactory.getCardStore().saveProfile(card.getCardUniqueReference(),
                                answer.getAsJsonObject("profile"));
                        ManagerFactory.getCardStore().addKeys(card.getCardUniqueReference(),
                                answer.getAsJsonArray("keys"), transport.getPrivate());
                    }
                    // This runs after addKeys, so the key count it checks already includes the new
                    // keys.
                    updateCardStatus(card.getCardUniqueReference(), status);
                }
                data.putString(TohuCallback.RESULT_KEY, TohuCallback.OK_RESULT);
                return SUCCESS;
            }
        });
    }

    /**
     * Asks the backend for new payment keys for the card; when that fails the card waits for the
     * next init. With notify the app hears the card's status even when it did not change.
     */
    public void replenish(final String cardUniqueReference, final boolean notify) {
        operation(null, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                try {
                    // These steps are inside the try, so a missing token or a failed key pair also
                    // puts the card on the replenish list.
                    final KeyPair transport = CardStore.newTransportKeyPair();
                    final Map<String, String> body = new HashMap<>();
                    body.put("publicKey", CardStore.encodePublicKey(transport));
                    final JsonObject answer = call(api().replenish(authorization(), cardUniqueReference, body));
                    // This is read before addKeys and updateCardStatus, so it holds the status
                    // stored before this answer arrived.
                    final String before = ManagerFactory.getUserPreferencesManager().getCardStatus(cardUniqueReference);
                    // Keys are added before the status is applied, so an ENABLED answer is not
                    // turned into TEMP_DISABLED for want of keys.
                    ManagerFactory.getCardStore().addKeys(cardUniqueReference, answer.getAsJsonArray("keys"),
                            transport.getPrivate());
                    final String status = answer.get("state").getAsString();
                    // Example: if before is TEMP_DISABLED and the answer is ENABLED, the status is
                    // broadcast; if both are ENABLED, it is broadcast only with notify. A card
                    // with no stored status (before is null) is always broadcast.
                    if (notify || !status.equals(before)) {
                        updateCardStatus(cardUniqueReference, status);
                    }
                } catch (Exception e) {
                    // The card is recorded only once however often this fails, since
                    // addReplenishNeededCard skips duplicates. The exception is rethrown so the
                    // job still ends in error.
                    ManagerFactory.getUserPreferencesManager().addReplenishNeededCard(cardUniqueReference);
                    throw e;
                }
                return SUCCESS;
            }
        });
    }

    /** Reads the card's status from the backend (a push message said it changed). */
    public void refreshCardStatus(final String cardUniqueReference) {
        operation(null, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // The backend's state replaces the stored one as it is, apart from the
                // TEMP_DISABLED rule in updateCardStatus.
                final JsonObject answer = call(api().getCard(authorization(), cardUniqueReference));
                updateCardStatus(cardUniqueReference, answer.get("state").getAsString());
                return SUCCESS;
            }
        });
    }

    public void suspendToken(final String cardUniqueReference, final TohuCallbackErrors callback) {
        operation(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // The request body is an empty map. The stored status is whatever state the
                // backend returns, not a fixed SUSPENDED.
                final JsonObject answer = call(api().suspendCard(authorization(), cardUniqueReference,
                        new HashMap<String, String>()));
                updateCardStatus(cardUniqueReference, answer.get("state").getAsString());
                // The result names the card under CARD_UNIQUE_REFERENCE_KEY in the callback's
                // data.
                data.putString(TohuCallbackErrors.CARD_UNIQUE_REFERENCE_KEY, cardUniqueReference);
                return SUCCESS;
            }
        });
    }

    public void deleteCard(final String cardUniqueReference, final TohuCallbackErrors callback) {
        operation(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // Local removal happens only after a call that returned. If the call throws, the
                // card's keys, profile and status stay on the device.
                call(api().deleteCard(authorization(), cardUniqueReference));
                ManagerFactory.getCardStore().remove(cardUniqueReference);
                ManagerFactory.getUserPreferencesManager().removeCard(cardUniqueReference);
                // This writes NOT_ENABLED as the card's status again after removeCard cleared it,
                // so getCardStatus then gives NOT_ENABLED for this reference rather than null.
                updateCardStatus(cardUniqueReference, PaymentStatus.NOT_ENABLED);
                data.putString(TohuCallbackErrors.CARD_UNIQUE_REFERENCE_KEY, cardUniqueReference);
                return SUCCESS;
            }
        });
    }

    /** Removes the device at the backend, then everything the SDK keeps here. */
    public void deleteDevice(final TohuCallback callback) {
        operation(callback, new AsyncOperation.Job() {
            @Override
            public int run(Bundle data) throws Exception {
                // The local wipe runs only after the backend has removed the device; a failed call
                // leaves everything on the device.
                call(api().deleteDevice(authorization()));
                ServiceFactory.getIAmNotService().doIAmNot();
                data.putString(TohuCallback.RESULT_KEY, TohuCallback.OK_RESULT);
                return SUCCESS;
            }
        });
    }

    /** Asks the user to make this app's HCE service the default for contactless payments. */
    public void tohuPaymentApp(Activity activity, int requestCode) {
        // The system shows its choice for the payment category, naming AndroidHceService. The
        // user's answer comes back to the activity's onActivityResult under requestCode.
        final Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, new ComponentName(activity, AndroidHceService.class));
        LogTohu.d(TAG, "Ask to be the default payment service");
        activity.startActivityForResult(intent, requestCode);
    }
}
