/*
 * Asynchronously fetches the Firebase Cloud Messaging registration token. When the token arrives
 * non-empty, it is stored on the wizard activity as registrationKey and mobile payment
 * pre-registration starts with the session's TSec value. A failed task or an empty token ends the
 * callback with no further action.
 */
package app.ui.flows.wizard;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rensatec.wallet.ui.activities.wizard.WizardActivateMobilePaymentActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class MobilePaymentTokenRunnable implements Runnable {
    public final WizardActivateMobilePaymentActivity activity;

    public MobilePaymentTokenRunnable(WizardActivateMobilePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            // Failed tasks are dropped silently, and no error is reported to the
                            // activity.
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        if (!TextUtils.isEmpty(token)) {
                            if (!TextUtils.isEmpty(token)) {
                                activity.registrationKey = token;
                                activity.mobilePaymentManager.preRegister(activity.toolbox.getSession().getTSec());
                            } else {
                                activity.onMobilePaymentError(null, "");
                            }
                        }
                    }
                });
    }
}
