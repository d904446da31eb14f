package com.rensatec.tohu.android.product.valkyria.sdk.managers;

import com.rensatec.tohu.android.core.utils.LogTohu;
import com.rensatec.tohu.android.product.valkyria.sdk.export.beans.PushMessage;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ManagerFactory;

/**
 * The backend's push messages for the payment product. A message of type CARD_STATUS_UPDATED
 * names in its text the card whose status changed: the status is read again from the backend.
 */
public class MessagesManager {

    public static final String CARD_STATUS_UPDATED = "CARD_STATUS_UPDATED";
    private static final String TAG = "MessagesManager";

    public void processMessage(PushMessage pushMessage) {
        if (CARD_STATUS_UPDATED.equals(pushMessage.getType()) && pushMessage.getMessage() != null) {
            ManagerFactory.getIntentManager().refreshCardStatus(pushMessage.getMessage());
        } else {
            LogTohu.w(TAG, "Push message not handled: %s", pushMessage);
        }
    }
}
