package com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Callback to handle errors and the result of asynchronous operations.<br>
 * This class is used as base for all callback levels.
 */
public abstract class TohuCallbackErrors extends ResultReceiver {

    /**
     * Key to be found in Bundle result with the CardUniqueReference associated.
     **/
    public static final String CARD_UNIQUE_REFERENCE_KEY = "cardUniqueReference";

    /**
     * Empty constructor to initialize the listener methods
     */
    public TohuCallbackErrors() {
        // new Handler() binds to the Looper of the constructing thread, so results are delivered
        // on that thread. Constructing this on a thread without a Looper throws at runtime.
        super(new Handler());
    }

    /**
     * A result with this code indicates that the operation was not successful because the user
     * was not logged in the app. After executing the operation, this method will be triggered
     * when the result is received.
     *
     * @param data Extras to add additional info
     */
    public abstract void loginNeeded(Bundle data);

    /**
     * Method to inform network media failures during the completion of asynchronous operations.
     */
    public abstract void networkNotPresent(Bundle data);

    /**
     * A result with this code indicates that the server is temporarily unavailable. After
     * executing the operation, this method will be triggered when the result is received.
     *
     * @param data Extras to add additional info
     */
    public abstract void temporarilyUnavailable(Bundle data);

    /**
     * A result with this code indicates that the operation was not successful because of an unknown
     * internal error. After executing the operation, this method will be
     * triggered when the result is received.
     *
     * @param data Extras to add additional info
     */
    public abstract void internalError(Bundle data);

    /**
     * {@inheritDoc}
     * Depending on the result code received will trigger the results listeners: <br>
     * 0: loginNeeded <br>
     * 1: networkNotPresent <br>
     * 2: temporarilyUnavailable <br>
     * 3: internalError
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Codes outside 0 to 3 are dropped silently here, with no listener called and nothing
        // reported. The shown subclasses consume 4, 9 and 10 before delegating, so this switch
        // only sees the codes they pass through.
        switch (resultCode) {
            case 0:
                loginNeeded(resultData);
                break;
            case 1:
                networkNotPresent(resultData);
                break;
            case 2:
                temporarilyUnavailable(resultData);
                break;
            case 3:
                internalError(resultData);
                break;
        }
    }
}
