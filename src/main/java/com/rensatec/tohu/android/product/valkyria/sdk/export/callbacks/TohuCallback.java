package com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks;

import android.os.Bundle;

/**
 * Callback of two levels to handle the result of an operation and retrieve the variance of
 * errors. It does not return ASO codes.
 */
public abstract class TohuCallback extends TohuCallbackErrors {

    /**
     * Key of the result payload in the result Bundle.
     **/
    public static final String RESULT_KEY = "result";

    /**
     * Key for the OK result.
     **/
    public static final String OK_RESULT = "ok";

    /**
     * Key for the card not eligible result.
     **/
    public static final String CARD_NOT_ELIGIBLE_RESULT = "cardNotEligibleResult";

    /**
     * Key for the device not eligible result.
     **/
    public static final String DEVICE_NOT_ELIGIBLE_RESULT = "deviceNotEligibleResult";

    /**
     * Method that triggers when the asynchronous operation has ended without errors returning a
     * Bundle with the response.
     *
     * @param data Callback response encapsulated in a {@link Bundle}
     */
    public abstract void callbackResultSuccess(Bundle data);

    /**
     * {@inheritDoc}
     * Result code 4 triggers {@link #callbackResultSuccess(Bundle)}.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 4 is handled at this level and never reaches TohuCallbackErrors. A subclass that
        // wants its own codes must check them before calling this method, as
        // TohuCallbackWithAsoAuthentication does.
        if (resultCode == 4) {
            callbackResultSuccess(resultData);
        } else {
            // Every other code, including unknown ones, goes on to the error dispatch of the base
            // class.
            super.onReceiveResult(resultCode, resultData);
        }
    }
}
