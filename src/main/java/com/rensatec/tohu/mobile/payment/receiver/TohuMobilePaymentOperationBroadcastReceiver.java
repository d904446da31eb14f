/*
 * Abstract receiver that turns TOHU payment broadcasts into calls on its own
 * TohuMobilePaymentOperationListener methods, which a subclass must implement. onReceive reads the
 * ActionResponse from the intent and branches on its result code. An OK result with a complete
 * PaymentResponse becomes a PaymentData and is routed by the expected user action on the POI. Each
 * known error code maps to one callback, and any other code falls back to onInternalError.
 */
package com.rensatec.tohu.mobile.payment.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rensatec.tohu.android.core.response.ActionResponse;
import com.rensatec.tohu.android.platform.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.PaymentStatus;
import com.rensatec.tohu.android.product.valkyria.sdk.export.constants.ResponseCodes;
import com.rensatec.tohu.android.product.valkyria.sdk.export.responses.PaymentResponse;
import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentOperationListener;
import com.rensatec.tohu.mobile.payment.model.PaymentData;
import com.sylatix.mpsdk.mcbp.mcmlite.transactiondecisionmanager.transaction.ExpectedUserActionOnPoi;

/**
 * A receiver to listen TOHU events about the payment operation.
 */
public abstract class TohuMobilePaymentOperationBroadcastReceiver extends BroadcastReceiver implements TohuMobilePaymentOperationListener {

    /**
     * The tag is built from this class literal, so subclasses share the same value.
     */
    public static final String TAG = TohuMobilePaymentOperationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        final ActionResponse actionResponse = intent.getParcelableExtra(BroadcastActions.TOHU_ACTION_RESPONSE);

        String result = actionResponse.getResult();

        /** Start TOHU payment*/
        if (ResponseCodes.TOHU_ACTION_RESULT_OK.equals(result)) {

            PaymentResponse paymentResponse = (PaymentResponse) actionResponse.getData();

            // An OK result with no payment data, or with an incomplete payment, produces no
            // callback at all.
            if (paymentResponse != null) {
                if (paymentResponse.isComplete()) {

                    PaymentData paymentData = new PaymentData(
                            paymentResponse.getOperationType(),
                            paymentResponse.getCardUniqueReference(),
                            paymentResponse.getOperationDate(),
                            paymentResponse.getAmount(),
                            paymentResponse.getCurrency(),
                            paymentResponse.getTerminalType());

                    // Routing example: ONLINE_PIN goes to onPaymentWithPin, SIGNATURE to no
                    // callback, and any other value, including null, to onPaymentSuccess.
                    String expectedAction = paymentResponse.getExpectedUserActionOnPoi();

                    if (ExpectedUserActionOnPoi.ONLINE_PIN.toString().equals(expectedAction)) {
                        onPaymentWithPin(paymentData);
                    } else if (ExpectedUserActionOnPoi.SIGNATURE.toString().equals(expectedAction)) {
                        // No callback is sent for a signature payment.
                    } else {
                        onPaymentSuccess(paymentData);
                    }

                }


            }


        } else if (ResponseCodes.TOHU_PAYMENT_STARTED.equals(result)) {
            /** TOHU payment is launched; nothing to notify. */

        } else if (ResponseCodes.TOHU_SET_FAVORITE_NEEDED.equals(result)) {

            // Sent when the payment was launched with no card selected.
            onFavoriteCardNeeded();

        } else {
            // TEMP_DISABLED comes from PaymentStatus rather than ResponseCodes but is matched
            // against the same result string.
            if (PaymentStatus.TEMP_DISABLED.equals(result)) {

                onEmptyBullets();

            } else if ("TOHU_INTERNAL_ERROR".equals(result)) {

                // The internal error is matched by a string literal, not a ResponseCodes constant.
                onInternalError();

            } else if (ResponseCodes.TOHU_PAYMENT_NOT_ACTIVE_IN_DEVICE.equals(result)
                    || "TOHU_NOT_REGISTERED".equals(result)) {

                // Both "not active in device" and "not registered" lead to this one callback, so
                // the host cannot tell them apart.
                onTohuPaymentNoActive();

            } else if (ResponseCodes.TOHU_PAYMENT_NOT_SCREEN_ON.equals(result)) {

                onScreenNotActive();

            } else {

                // Any result not matched above, including a null result, is reported as an
                // internal error.
                onInternalError();
            }

        }

    }
}
