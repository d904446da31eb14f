/*
 * Process activity base for BaseNotificationProcess. It adds a header button that opens the
 * notification list and a notificationsRequested flag. JSON operations go to the updater with a
 * null location.
 */
package com.rensatec.wallet.ui.activities.commons;

import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.wallet.io.process.BaseNotificationProcess;
import com.cybenor.blocks.xhclient.XmlHttpClient;

import javax.annotation.CheckForNull;

public class BaseNotificationsActivity extends BaseProcessActivity<BaseNotificationProcess> {

    public boolean notificationsRequested;

    /**
     * Returns null when either the operation or the updater is missing.
     */
    @Override
    public XmlHttpClient.OperationInformation doInvokeOperation(final BaseJsonOperation operation) {
        EnppClient updater = getUpdater();


        XmlHttpClient.OperationInformation ret;

        if((operation != null) && (updater != null))
        {
            ret = updater.invokeOperation(operation, this, getLocation());

        }
        else
        {
            ret = null;
        }

        return ret;
    }

    public void errorListNotifications(boolean noLoged) {
        // Clearing the flag lets a later requestListNotifications set it again.
        notificationsRequested = false;
    }

    @Override
    public void finishAccessLogin() {
        super.finishAccessLogin();
    }


    @Override
    @CheckForNull
    public String getLocation() {
        return null;
    }

    @Override
    public void onHeaderBarNotificationButtonClick() {
        navigator.startListNotifications();
    }


    /**
     * Sets notificationsRequested on the first call; later calls leave it true until
     * errorListNotifications or the catch clears it.
     */
    public void requestListNotifications(String notificationCenter) {

        try {
            if(!notificationsRequested) {
                notificationsRequested = true;
            }

        } catch (Exception e) {
            notificationsRequested = false;
        }
    }
}
