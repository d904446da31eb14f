/*
 * Location-aware activity base that owns a BaseProcess and sends server operations through the
 * updater. setProcess starts the process, onStart attaches it and onStop detaches it. Continue
 * callbacks for the current operation are forwarded to the process. invokeOperation opens login
 * instead when an operation needs a logged-in session and there is none. Every operation call
 * passes getLocation, which returns null here.
 */
package com.rensatec.wallet.ui.activities.commons;

import android.os.Bundle;

import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations.BaseMultiOperation;
import com.rensatec.enpp.operations.BaseXmlOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.Updater;
import com.rensatec.wallet.io.process.BaseProcess;
import com.rensatec.wallet.tools.Tools;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

import javax.annotation.CheckForNull;

public class BaseLocationProcessActivity<P extends BaseProcess> extends BaseLocationActivity
{
    /**
     * Set through setProcess and read through getProcess; may be null.
     */
    public P process;

    //Atributo que indica si forzar pantalla de login.
    public boolean forceLoginPopup = false;

    /**
     * When the base check does not choose the red path, the current operation is posted to the
     * process under its own notification name, so the process handles it as a fresh result. The
     * base result is returned unchanged.
     */
    @Override
    public boolean checkOnCurrentOperationContinue(boolean greenPath) {
        boolean goInRedPath = super.checkOnCurrentOperationContinue(greenPath);

        if(!goInRedPath && (process != null)) {
            JSONParser operation = getCurrentOperation();
            if (null != operation) {
                process.notificationPosted(operation.getNotificationToPost(), operation);
            }
        }

        return goInRedPath;
    }


    /**
     * Returns null when either the operation or the updater is missing; otherwise it returns the
     * updater's operation information.
     */
    @Override
    public XmlHttpClient.OperationInformation doInvokeOperation(final BaseJsonOperation operation)
    {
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

    /**
     * Same path as the JSON variant, for multi-operations.
     */
    public XmlHttpClient.OperationInformation doInvokeOperation(final BaseMultiOperation operation)
    {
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

    @Override
    public XmlHttpClient.OperationInformation doInvokeOperation(BaseXmlOperation operation) {
        Updater updater = getUpdater();

        if ((operation != null) && (updater != null)) {
            return updater.invokeOperation(operation, this, getLocation());
        }
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @CheckForNull
    public P getProcess()
    {
        return process;
    }

    public final void navigateToLogin() {
        // Passes forceLoginPopup to the navigator, which chooses the login type.
        navigator.startTypeLogin(forceLoginPopup);
    }


    @Override
    public void initializeUI() {

        super.initializeUI();

    }

    /**
     * Returns null when the operation or session is missing, and also when login is opened instead
     * of running the operation.
     */
    public XmlHttpClient.OperationInformation invokeOperation(BaseJsonOperation operation)
    {
        Session session = getSession();
        XmlHttpClient.OperationInformation retOperationInfo = null;

        if((null != operation) && (null != session))
        {
            if(operation.mustBeLoggedIn() && !session.isLogged()) {
                navigateToLogin();

            } else {
                retOperationInfo = doInvokeOperation(operation);
            }
        }


        return retOperationInfo;
    }

    @Override
    public void notificationPosted(String notificationPosted, Object extraData) {
        super.notificationPosted(notificationPosted, extraData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutId, String title, Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigType) {
        super.onCreate(savedInstanceState, layoutId, title, headerBarConfigType);

    }

    /**
     * Only resets the current operation; the process is not notified on this path.
     */
    @Override
    public void onCurrentOperationCanceled() {
        Tools.logLine("BaseLocationProcessActivity", "onCurrentOperationCanceled");
        resetCurrentOperation();
    }

    /**
     * Has no effect when no process is set.
     */
    @Override
    public void onCurrentOperationContinue() {
        Tools.logLine("BaseLocationProcessActivity", "onCurrentOperationContinue");
        if(null != process) {
            process.onCurrentOperationContinue();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onNotificationPosted(String s, Object o) {

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

        if(process != null) {
            process.attachToActivity(this);
        }
    }

    @Override
    public void onStop() {
        // The process is detached before the base stop runs.
        if(process != null) {
            process.detachFromActivity(this);
        }
        super.onStop();
    }

    @Override
    public void resetCurrentOperation() {
        super.resetCurrentOperation();
    }

    /**
     * Replaces the reference and starts the new process with this activity; passing null only
     * clears the field.
     */
    public void setProcess(P process) {
        this.process = process;
        if(process != null)
            process.start(this);
    }

}
