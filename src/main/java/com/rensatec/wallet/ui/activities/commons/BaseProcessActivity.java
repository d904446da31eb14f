/*
 * Activity base that owns a BaseProcess and ties it to the activity lifecycle. setProcess starts
 * the process and onStart attaches it. It is detached in onStop, or in onDestroy when
 * forceDetachProcess is false. Continue and cancel callbacks of the current operation are
 * forwarded to the process. invokeOperation resets the navigator's pending intent, then either
 * opens login or hands the operation to doInvokeOperation.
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

public class BaseProcessActivity<P extends BaseProcess> extends BaseSecurityActivity
{
    public P process;
    //Atributo que indica si el proceso se separa de la actividad en onStop (si no, en onDestroy)
    public boolean forceDetachProcess = true;

    //Atributo que indica si forzar pantalla de login.
    public boolean forceLoginPopup = false;


    /**
     * Unless the base check picks the red path, the current operation is posted to the process
     * under its notification name; the base result is returned as is.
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
     * Returns null when either the operation or the updater is missing, without calling anything.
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
        navigator.startTypeLogin(forceLoginPopup);
    }


    @Override
    public void initializeUI() {

        super.initializeUI();

    }

    /**
     * Returns null when the operation or session is missing, or when login is opened because the
     * operation requires a logged-in session.
     */
    public XmlHttpClient.OperationInformation invokeOperation(BaseJsonOperation operation)
    {
        Session session = getSession();
        XmlHttpClient.OperationInformation retOperationInfo = null;

        if((null != operation) && (null != session))
        {

            // Runs before the login check, so the pending intent is cleared on both branches.
            navigator.resetPendingIntent();

            if(operation.mustBeLoggedIn() && !session.isLogged()) {
                navigateToLogin();

            } else {
                retOperationInfo = doInvokeOperation(operation);
            }
        }


        return retOperationInfo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState, int layoutId, String title, Enums.HEADER_BAR_CONFIG_TYPE headerBarConfigType) {
        super.onCreate(savedInstanceState, layoutId, title, headerBarConfigType);

    }

    /**
     * The process hears about the cancel before the current operation is reset.
     */
    @Override
    public void onCurrentOperationCanceled() {
        Tools.logLine("BaseProcessActivity", "onCurrentOperationCanceled");
        if(null != process) {
            process.onCurrentOperationCanceled();
        }
        resetCurrentOperation();
    }

    @Override
    public void onCurrentOperationContinue() {
        Tools.logLine("BaseProcessActivity", "onCurrentOperationContinue");
        if(null != process) {
            process.onCurrentOperationContinue();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Covers subclasses that set forceDetachProcess to false, so the process stays attached
        // across onStop until the activity is destroyed.
        if(!forceDetachProcess && process != null) {
            process.detachFromActivity(this);
        }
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

        // Attaches again on every start, matching the detach in onStop.
        if(process != null) {
            process.attachToActivity(this);
        }
    }

    @Override
    public void onStop() {
        // Detaches before the base stop only when forceDetachProcess is true, its default value.
        if(process != null && forceDetachProcess) {
            process.detachFromActivity(this);
        }
        super.onStop();
    }

    @Override
    public void resetCurrentOperation() {
        super.resetCurrentOperation();
    }

    /**
     * A null argument is ignored and the current process is kept. wasAlreadyAttached tells start
     * whether a process had been set before: it is true when one process replaces another and
     * false on the first call.
     */
    public void setProcess(P process) {
        if(process != null) {
            boolean wasAlreadyAttached = (this.process != null);
            this.process = process;
            process.start(this, wasAlreadyAttached);
        }
    }

    /**
     * Has no effect in this class.
     */
    public void traceUserInteraction(String onInteraction) {

    }
}
