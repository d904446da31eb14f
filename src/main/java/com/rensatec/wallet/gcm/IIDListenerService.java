/*
 * Handles a refreshed Firebase messaging token. An empty token is ignored. Otherwise the token
 * goes to the mobile payment manager while mobile payment is active, and a backend registration is
 * requested only when the token differs from the one held in the session. If the application, its
 * ToolBox or the Session is missing, the call ends with no effect.
 */
package com.rensatec.wallet.gcm;

import android.text.TextUtils;

import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsTracing;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Recibe los nuevos tokens de Firebase y los registra.
 */

public class IIDListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {

        if (!TextUtils.isEmpty(token)) {

            Tools.logLine("FirebaseGetToken", "GCM Registration Token: " + token);

            WalletApplication walletApplication = WalletApplication.getInstance();
            if (walletApplication != null) {

                ToolBox toolBox = walletApplication.getToolBox();
                if (toolBox != null) {

                    Session session = walletApplication.getToolBox().getSession();
                    if (session != null) {

                        // The payment manager gets the token even when it is unchanged, but only
                        // while the session reports mobile payment as activated.
                        if (toolBox.getMobilePaymentManager() != null && session.isMobilePaymentActivated()) {
                            toolBox.getMobilePaymentManager().setPushToken(token);
                        }

                        String pushTokenSession = session.getTokenPush();
                        String messageLog = "";
                        // valido y registro el token
                        if (session.isDeviceRegisteredForNotifications() && (TextUtils.isEmpty(pushTokenSession) || !token.equals(pushTokenSession))) {

                            // Registration runs only if the device is enrolled for notifications
                            // and the session token is empty or different, so a repeated identical
                            // token sends no request.
                            walletApplication.requestRegisterDeviceToken(token);

                            messageLog = "Device registered, registration id=" + token;

                            // A failure while sending the trace is swallowed, so it cannot
                            // interrupt the registration already requested above.
                            try {
                                ToolsTracing.notifyTrace(toolBox, "RegisterTokenGCM");
                            } catch(Exception e) {
                                // empty
                            }

                        }

                        Tools.logLine("FirebaseGetToken", messageLog);
                    }
                }
            }
        }
    }
}
