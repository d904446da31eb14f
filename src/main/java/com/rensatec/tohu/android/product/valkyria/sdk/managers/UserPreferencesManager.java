/*
 * Stores the payment product's per-user state in a private preferences file, read and written
 * through the SharedPreferencesManager helpers. Per-card values each use one key, made of the card
 * reference behind a prefix (STATUS# or HISTORY#). The replenish list is a single comma-joined
 * string. IntentManager writes statuses and the replenish list, and FavouriteService reads
 * statuses before saving a favourite.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rensatec.tohu.android.core.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The payment product's user state: each card's payment status, the favourite card, whether the
 * device may pay, the cards waiting for payment keys, the CDCVM choice for low-value payments and
 * each card's payment history (JSON).
 */
public class UserPreferencesManager extends SharedPreferencesManager {

    private static final String PREFERENCES = "TOHU_MOBILE_PAYMENT_USER";
    private static final String REPLENISH_NEEDED_CARDS = "REPLENISH_NEEDED_CARDS";
    private static final String CDCVM_FOR_LVT = "CDCVM_FOR_LVT";
    private static final String FAVOURITE_CARD = "FAVOURITE_CARD";
    private static final String PAYMENT_ACTIVE = "PAYMENT_ACTIVE";
    /**
     * Example: card abc has its status under STATUS#abc and its history under HISTORY#abc.
     */
    private static final String STATUS = "STATUS#";
    private static final String HISTORY = "HISTORY#";

    public UserPreferencesManager(Context context) {
        super(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public List<String> getReplenishNeededCardUniqueReferences() {
        final String value = retrieveString(REPLENISH_NEEDED_CARDS);
        // A missing or empty value gives an empty list, and a,b gives [a, b]. The result is a new
        // ArrayList, so callers can add to it without changing the stored value.
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public void addReplenishNeededCard(String cardUniqueReference) {
        final List<String> cards = getReplenishNeededCardUniqueReferences();
        // A reference already in the list is skipped and nothing is written, so the list holds
        // each card once.
        if (!cards.contains(cardUniqueReference)) {
            cards.add(cardUniqueReference);
            storeString(REPLENISH_NEEDED_CARDS, TextUtils.join(",", cards));
        }
    }

    public void deleteEntry(String key) {
        removeEntryByKey(key);
    }

    public boolean isCdcvmForLvt() {
        return retrieveBoolean(CDCVM_FOR_LVT);
    }

    public void setCdcvmForLvt(boolean cdcvmForLvt) {
        store(buildTuple(CDCVM_FOR_LVT, cdcvmForLvt));
    }

    public String getFavouriteCard() {
        return retrieveString(FAVOURITE_CARD);
    }

    public void setFavouriteCard(String cardUniqueReference) {
        storeString(FAVOURITE_CARD, cardUniqueReference);
    }

    public boolean isPaymentActive() {
        return retrieveBoolean(PAYMENT_ACTIVE);
    }

    public void setPaymentActive(boolean active) {
        store(buildTuple(PAYMENT_ACTIVE, active));
    }

    public String getCardStatus(String cardUniqueReference) {
        return retrieveString(STATUS + cardUniqueReference);
    }

    public void setCardStatus(String cardUniqueReference, String status) {
        storeString(STATUS + cardUniqueReference, status);
    }

    public String getHistory(String cardUniqueReference) {
        return retrieveString(HISTORY + cardUniqueReference);
    }

    public void setHistory(String cardUniqueReference, String historyJson) {
        storeString(HISTORY + cardUniqueReference, historyJson);
    }

    /**
     * Forgets a card: its status and history, and the favourite when it was this card.
     */
    public void removeCard(String cardUniqueReference) {
        removeEntryByKey(STATUS + cardUniqueReference);
        removeEntryByKey(HISTORY + cardUniqueReference);
        // Calling equals on the reference lets a missing favourite (null) simply not match,
        // leaving the favourite key untouched.
        if (cardUniqueReference.equals(getFavouriteCard())) {
            removeEntryByKey(FAVOURITE_CARD);
        }
    }
}
