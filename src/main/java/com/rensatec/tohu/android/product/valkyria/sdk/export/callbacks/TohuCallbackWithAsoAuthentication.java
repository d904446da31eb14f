package com.rensatec.tohu.android.product.valkyria.sdk.export.callbacks;

import android.os.Bundle;

/**
 * Callback of three levels to handle the result of an operation and retrieve the variance of
 * errors. It returns ASO codes.
 */
public abstract class TohuCallbackWithAsoAuthentication extends TohuCallback {

    /**
     * Method that triggers when the method call requests ASO authentication.
     *
     * @param data Extras with additional info
     */
    public abstract void asoAuthenticationNeeded(Bundle data);

    /**
     * Method that triggers when the method call requests ASO authentication value.
     *
     * @param data Extras with additional info
     */
    public abstract void asoAuthenticationValueNeeded(Bundle data);

    /**
     * {@inheritDoc}
     * In addition to the actions indicated in {@link TohuCallback} will trigger:
     * 9: asoAuthenticationNeeded <br>
     * 10: asoAuthenticationValueNeeded
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Codes 9 and 10 are handled first. Everything else goes to TohuCallback, which takes 4
        // and passes the rest to TohuCallbackErrors. Codes 5 to 8, and any above 10, reach no
        // listener.
        switch (resultCode) {
            case 9:
                asoAuthenticationNeeded(resultData);
                break;
            case 10:
                asoAuthenticationValueNeeded(resultData);
                break;
            default:
                super.onReceiveResult(resultCode, resultData);
                break;
        }
    }
}
