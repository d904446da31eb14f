/*
 * Shared base for wallet processes. In start, a process fetches the application toolbox and
 * registers with its process manager, and from then on it reaches the session, updater and
 * application only through that toolbox. Operations go through invokeOperation. When an operation
 * needs login and no session is logged, it is handed to a BaseSecurityActivity popup; otherwise
 * doInvokeOperation sends it on the updater, with this process as listener and the current
 * location. Notifications arrive in notificationPosted, which runs the subclass hooks and then
 * forwards to the attached activity, and that activity is swapped under the instance lock.
 */
package com.rensatec.wallet.io.process;

import android.app.Activity;
import android.app.Application;

import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations.BaseMultiOperation;
import com.rensatec.enpp.operations.BaseXmlOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.io.Updater;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.activities.commons.BaseActivity;
import com.rensatec.wallet.ui.activities.commons.BaseSecurityActivity;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

import com.cybenor.blocks.util.MessageUtil;

import javax.annotation.CheckForNull;

public abstract class BaseProcess implements NotificationCenter.NotificationListener {

    /**
     * Built from the creation time in milliseconds, so two processes made within the same
     * millisecond get the same id.
     */
    public String id;
    public BaseProcess parent;

    public Activity activity;
    /**
     * Null until start or stop fetches it; while it is null the session, updater, application and
     * string getters all return null.
     */
    public ToolBox toolBox;
    public String location;

    public BaseProcess() {
        this(null);
    }

    public BaseProcess(BaseProcess parent) {
        this.id = MessageUtil.builderOf("BaseProcess-").append(System.currentTimeMillis()).toString();
        this.parent = parent;
    }

    public final void onActivityAttached() {
    }

    /**
     * Calls detachFromActivity with the new activity first, which clears the field only if that
     * same activity is already attached; any other previous activity is simply overwritten on the
     * next line.
     */
    public synchronized void attachToActivity(Activity activity) {
        detachFromActivity(activity);
        this.activity = activity;
        onActivityAttached();
    }

    public final void onActivityDetached() {
    }

    public final synchronized void onNotificationFallback() {
    }

    /**
     * Clears the field only when the given activity is the attached one, so a detach from another
     * activity leaves the current one in place; the hook runs either way.
     */
    public synchronized void detachFromActivity(Activity activity) {
        if (activity != null && this.activity == activity) {
            this.activity = null;
        }
        onActivityDetached();
    }

    @Override
    public final void notificationPosted(String notificationName, Object source) {
        fillMatPostOperation(notificationName, source);
        onNotificationPosted(notificationName, source);

        if (activity != null) {
            if (activity instanceof BaseActivity)
                ((BaseActivity) activity).notificationPosted(notificationName, source);
            else
                onNotificationFallback();
        }
    }

    public void fillMatPostOperation(String notificationName,  Object source){

    }

    public void onNotificationPosted(String notificationName, Object source) {
    }

    /**
     * Returns null without sending when the operation or session is null, or when the operation
     * needs login and the session is not logged. In that last case an attached
     * BaseSecurityActivity is shown the login popup with the operation.
     */
    public XmlHttpClient.OperationInformation invokeOperation(BaseJsonOperation operation) {
        Session session = getSession();
        XmlHttpClient.OperationInformation operationInformation = null;

        if (operation != null && session != null) {
            if ((operation.mustBeLoggedIn()) && (!session.isLogged())) {
                if (activity != null && activity instanceof BaseSecurityActivity) {
                    ((BaseSecurityActivity) activity).onLoginPopup(operation);
                }
            } else {
                operationInformation = doInvokeOperation(operation);
            }
        }

        return operationInformation;
    }

    /**
     * Skips the login check and sends directly on the updater from getUpdater, passing this
     * process as listener together with getLocation(); returns null without an operation or
     * updater.
     */
    public XmlHttpClient.OperationInformation doInvokeOperation(BaseJsonOperation operation) {
        XmlHttpClient.OperationInformation operationInformation = null;

        EnppClient updater = getUpdater();
        if (operation != null && updater != null) {
            operationInformation = updater.invokeOperation(operation, this, getLocation());
        }

        return operationInformation;
    }

    /**
     * Same path as the JSON overload, for multi-operations.
     */
    public XmlHttpClient.OperationInformation doInvokeOperation(BaseMultiOperation operation) {

        XmlHttpClient.OperationInformation operationInformation = null;
        EnppClient updater = getUpdater();

        if (operation != null && updater != null) {

            operationInformation = updater.invokeOperation(operation, this, getLocation());
        }

        return operationInformation;
    }

    public XmlHttpClient.OperationInformation doInvokeOperation(BaseXmlOperation operation) {
        XmlHttpClient.OperationInformation operationInformation = null;
        Updater updater = getUpdater();

        if (operation != null && updater != null) {
            operationInformation = updater.invokeOperation(operation, this, getLocation());
        }

        return operationInformation;
    }

    /**
     * Reads the operation stored on the session, which onCurrentOperationContinue re-sends and
     * onCurrentOperationCanceled clears.
     */
    public BaseJsonOperation getCurrentOperation() {
        Session session = getSession();
        BaseJsonOperation currentOperation = null;

        if (session != null) {
            currentOperation = session.getCurrentOperation();
        }

        return currentOperation;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public BaseProcess getParent() {
        return parent;
    }

    @CheckForNull
    public Session getSession() {
        Session session = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null) {
            session = toolBox.getSession();
        }

        return session;
    }

    /**
     * Returns null instead of a resource string when no toolbox or application is available.
     */
    public String getString(int resId) {
        String value = null;

        Application application = getWalletApplication();
        if (application != null) {
            value = application.getString(resId);
        }

        return value;
    }

    @CheckForNull
    public ToolBox getToolBox() {
        return toolBox;
    }

    @CheckForNull
    public Updater getUpdater() {
        Updater updater = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null) {
            updater = toolBox.getUpdater();
        }

        return updater;
    }

    @CheckForNull
    public WalletApplication getWalletApplication() {
        WalletApplication application = null;

        ToolBox toolBox = getToolBox();
        if (toolBox != null) {
            application = toolBox.getApplication();
        }

        return application;
    }

    /**
     * Re-sends the stored operation through invokeOperation, so the login check runs again;
     * returns null when nothing is stored.
     */
    public XmlHttpClient.OperationInformation onCurrentOperationContinue() {
        Tools.logLine("BaseProcess", "onCurrentOperationContinue");
        XmlHttpClient.OperationInformation operationInformation = null;

        BaseJsonOperation currentOperation = getCurrentOperation();
        if (currentOperation != null) {
            operationInformation = invokeOperation(currentOperation);
        }

        return operationInformation;
    }

    /**
     * Clears the stored operation, so a later continue has nothing to send.
     */
    public void onCurrentOperationCanceled() {
        Tools.logLine("BaseProcess", "onCurrentOperationCanceled");
        Session session = getSession();
        if (session != null) {
            session.setCurrentOperation(null);
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void start(Activity activity) {
        start(activity, false);
    }

    /**
     * A null activity makes this a no-op; the activity is only a guard and is not stored. Each
     * call fetches the toolbox again, overwriting the field, and passes the attachment flag to the
     * process manager unchanged.
     */
    public void start(Activity activity, boolean attachment) {
        if (activity == null) {
            return;
        }

        toolBox = fetchToolBox();
        if (toolBox != null) {
            toolBox.getProcessManager().registerProcess(this, attachment);
        }
    }

    /**
     * Also fetches the toolbox again, so a process that was never started still gets its toolbox
     * field set here before it is unregistered.
     */
    public void stop(Activity activity) {
        if (activity == null) {
            return;
        }

        toolBox = fetchToolBox();
        if (toolBox != null) {
            toolBox.getProcessManager().unregisterProcess(this);
        }
    }

    /**
     * Takes the toolbox from the WalletApplication singleton, not from any activity.
     */
    public final ToolBox fetchToolBox() {
        WalletApplication application = WalletApplication.getInstance();
        return application.getToolBox();
    }

    /**
     * False for a null operation or a null result. For example, a code in the enum's second
     * position (ordinal 1) gives true, and the first (ordinal 0) gives false.
     */
    public boolean successfulResponse(BaseJsonOperation operation) {
        boolean ok = false;

        if (operation != null) {
            Result result = operation.getResult();
            if (result != null) {
                // result codes with ordinal 1 or 2 count as a successful response
                int ordinal = result.getCode().ordinal();
                if (ordinal == 1 || ordinal == 2) {
                    ok = true;
                }
            }
        }

        return ok;
    }
}
