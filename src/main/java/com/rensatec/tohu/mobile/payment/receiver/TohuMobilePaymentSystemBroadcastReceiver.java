/*
 * Receives TOHU system broadcasts and passes device eligibility failures and login requests to the
 * registered process listener. Three result codes mean an ineligible device; each is passed on
 * with success set to false, together with the code itself. TOHU_LOGIN_NEEDED triggers the
 * system-broadcast login callback. Other results, missing extras, a null response and an unset
 * listener all produce no call.
 */
package com.rensatec.tohu.mobile.payment.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensatec.tohu.android.core.response.ActionResponse;
import com.rensatec.tohu.android.platform.sdk.export.constants.BroadcastActions;
import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentProcessListener;

/**
 * Broadcast receiver in charge to listen the update operations after the update o a boot completed system event.
 */
public class TohuMobilePaymentSystemBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only this listener receives results; when it is null, results are dropped.
     */
    public TohuMobilePaymentProcessListener processListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle d = intent.getExtras();
        if (d != null && d.containsKey(BroadcastActions.TOHU_ACTION_RESPONSE)) {
            final ActionResponse actionResponse = d.getParcelable(BroadcastActions.TOHU_ACTION_RESPONSE);

            if (actionResponse != null) {
                String result = actionResponse.getResult();
                if ("TOHU_DEVICE_NOT_ELEGIBLE".equals(result)
                        || "TOHU_DETECTED_ROOTED_DEVICE".equals(result)
                        || "TOHU_INSECURE_DEVICE".equals(result)) {
                    if (processListener != null) {
                        // success is always false here, because this receiver only forwards the
                        // three failure codes.
                        processListener.onDeviceEligibleResult(false, result);
                    }
                } else if ("TOHU_LOGIN_NEEDED".equals(result)) {
                    if (processListener != null) {
                        // This callback is separate from onLoginNeeded, so the host can tell a
                        // system-triggered login request from one raised inside the app.
                        processListener.onLoginNeededSystemBroadcast();
                    }
                }
            }
        }
    }

    public void setMobileProcessListener(TohuMobilePaymentProcessListener mobileProcessListener) {
        this.processListener = mobileProcessListener;
    }
}
