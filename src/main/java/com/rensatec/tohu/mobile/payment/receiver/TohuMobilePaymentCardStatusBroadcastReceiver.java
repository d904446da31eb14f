/*
 * Listens for TOHU action-response broadcasts and passes card status changes to one registered
 * listener. onReceive unwraps the ActionResponse from the intent extras and reacts only when its
 * result is TOHU_STATUS_UPDATED. In that case it passes on the card reference and state from the
 * UpdateCardResponse. It drops every other result, and any broadcast that arrives before a
 * listener is set, without signalling.
 */
package com.rensatec.tohu.mobile.payment.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensatec.tohu.android.core.response.ActionResponse;
import com.rensatec.tohu.android.platform.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.UpdateCardResponse;
import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentCardStatusListener;

/**
 * A receiver to listen TOHU events about the card status.
 */
public class TohuMobilePaymentCardStatusBroadcastReceiver extends BroadcastReceiver {

    /**
     * Single listener slot; setting a new listener replaces the old one, and null turns forwarding
     * off.
     */
    public TohuMobilePaymentCardStatusListener cardStatusListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle d = intent.getExtras();
        // Each nested check ends handling quietly: no extras, no response key, or a null
        // parcelable all produce no callback.
        if (d != null) {
            if (d.containsKey(BroadcastActions.TOHU_ACTION_RESPONSE)) {
                final ActionResponse actionResponse = d.getParcelable(BroadcastActions.TOHU_ACTION_RESPONSE);

                if (actionResponse != null) {
                    String result = actionResponse.getResult();

                    if (ResponseCodes.TOHU_STATUS_UPDATED.equals(result)) {
                        // The cast is reached only for TOHU_STATUS_UPDATED results, and the card
                        // state is passed on as a raw string without mapping to CardStatus
                        // constants.
                        final UpdateCardResponse updateCardResponse = (UpdateCardResponse) actionResponse.getData();
                        if (cardStatusListener != null) {
                            cardStatusListener.onCardStatusUpdated(updateCardResponse.getCardUniqueReference(), updateCardResponse.getState());
                        }
                    }
                }
            }
        }
    }

    public void setMobileCardStatusListener(TohuMobilePaymentCardStatusListener mobileCardStatusListener) {
        this.cardStatusListener = mobileCardStatusListener;
    }
}
