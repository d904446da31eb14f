/*
 * Collects the user's password and, if it passes the login checks, runs a token sync request on a
 * background task through SyncSoftokenProcess. The done action on the password field or the
 * continue button calls activateSoftoken, which checks the credentials and starts SyncTokenTask.
 * The task fills the process with the session's user id, token seed and serial number, validates
 * it and sends the JSON operation. The reply arrives in notificationPosted, which passes
 * processResponse a runnable that calls processSyncTokenResponse, and that ends the screen with
 * RESULT_OK. setup must run before any task starts so that getProcess has a process to return.
 */
package com.rensatec.wallet.ui.activities.security;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations_glomo.security.softoken.SyncTokenJsonOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.process.SyncSoftokenProcess;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.activities.commons.BaseProcessActivity;
import com.rensatec.wallet.ui.components.PasswordTextComponent;
import com.rensatec.wallet.ui.utils.LoginUtils;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;

public class SyncSoftokenActivity extends BaseProcessActivity<SyncSoftokenProcess>
        implements PasswordTextComponent.OnPasswordTextActionDoneListener {

    @BindView(R.id.passwordTextComponent)
    public PasswordTextComponent passwordTextComponent;

    public final static int INITIAL_STATE = 0;
    /**
     * Holds the binding made in onCreate; unbinding it clears passwordTextComponent and both
     * button listeners.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because setup and the binding below both need the views.
        super.onCreate(savedInstanceState, R.layout.activity_sync_softoken,
                getString(R.string.application_name), Enums.HEADER_BAR_CONFIG_TYPE.TITLE);
        // Creates the SyncSoftokenProcess that SyncTokenTask later reads through getProcess.
        setup();
        // Fills passwordTextComponent; the hint, filter and listener calls below would fail on a
        // null field without this.
        unbinder = ButterKnife.bind(this);
        passwordTextComponent.setHint(getString(R.string.password_text));
        final InputFilter[] FilterArray = new InputFilter[1];
        // Caps the typed password at 8 characters.
        FilterArray[0] = new InputFilter.LengthFilter(8);
        passwordTextComponent.setFilters(FilterArray);
        // Makes the keyboard done action run the same path as the continue button.
        passwordTextComponent.setOnPasswordTextActionDoneListener(this);
        initializeUI();
    }

    /**
     * Finish setting softoken configuration with success result.
     */
    public void finishWithSuccess() {
        // The intent has no extras, so the caller learns only that the sync succeeded.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Activate softoken.
     */
    public final void activateSoftoken() {

        ToolsTracing.notifyTrace(toolbox, "GOOANALYTICS_TRACE_ACTIVATESOFTOKEN_ActivateButton");

        // These three values go to LoginUtils twice: once for the suitability check and, on
        // failure, to pick the error message.
        String user = toolbox.getCurrentConfigurationUser().getUserName();
        String password = passwordTextComponent.getText();
        String documentId = toolbox.getSession().getIdDocumentType();

        if (LoginUtils.isLoginSuitable(user, password, documentId, toolbox)) {
            final SyncTokenTask task = new SyncTokenTask();
            // The password is the only param; doInBackground checks only that a param exists and
            // reads the rest from the session.
            task.execute(password);
        } else {
            String errorResource = LoginUtils.getLoginErrorMessage(user, password, documentId, toolbox);
            showInfoMessage(errorResource, -1);
        }
    }

    public final boolean checkSession() {
        toolbox.getSession();
        return false;
    }

    /**
     * Runs validation and the sync request off the UI thread. It returns the validation result
     * when the request is sent and null when none is; the outcome of a request arrives later
     * through notificationPosted, not onPostExecute.
     */
    public class SyncTokenTask extends AsyncTask<String, Integer, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public String doInBackground(String... params) {
            // An empty params array, no session, an empty user id, no process or a failed
            // validation all end in null, and nothing is sent.
            if (params.length > 0) {
                final Session session = getSession();
                if (session != null) {
                    final String userId = session.getUserId();
                    final SyncSoftokenProcess process = getProcess();
                    if (!TextUtils.isEmpty(userId) && (process != null)) {
                        process.setUserId(userId);
                        process.setTokenSeed(session.getTokenSeed());
                        process.setTokenSerialNumber(session.getTokenSerialNumber());
                        final SyncSoftokenProcess.ValidationResult res = process.validate();
                        // Only an OK result sends the request; every other ValidationResult
                        // returns null without calling the server.
                        if (res.equals(SyncSoftokenProcess.ValidationResult.OK)) {
                            showProgressDialog();
                            process.invokeSyncTokenJsonOperation();
                            // Returns "OK", the enum name, so onPostExecute knows a notification
                            // will come and leaves the dialog open.
                            return res.name();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Without a request no notification comes to hide the dialog
            if (result == null) {
                hideProgressDialog();
            }
        }
    }

    @Override
    public void notificationPosted(String notification, Object result) {
        // Notifications for other operations are ignored here.
        if (SyncTokenJsonOperation.OPERATION_ID.equals(notification)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(result);
            // Handling goes on only when the parsed result is a SyncTokenJsonOperation; any other
            // result leaves the dialog untouched.
            if (jsonParser instanceof SyncTokenJsonOperation) {
                final SyncTokenJsonOperation operation = (SyncTokenJsonOperation) jsonParser;

                final Runnable nextStatusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        SyncSoftokenActivity.this.processSyncTokenResponse(operation);
                    }
                };

                // processResponse is given the runnable to run on success; false means it did not
                // process the reply, so the dialog must be hidden here.
                if (!processResponse(operation, nextStatusRunnable, null)) {
                    // Hide dialog when the response was not processed.
                    hideProgressDialog();
                }

                // Check infoTracing from analytics and notificate
                if (result != null) {
                    // Turns the operation result into a state text; an empty text skips storing
                    // the trace, but the session's current info trace is still sent.
                    final String siStateInfo = ToolsTracing.getOperationStateTextGA(((operation != null) ? operation.getResult() : null));
                    if (!TextUtils.isEmpty(siStateInfo)) {
                        toolbox.getSession().setInfoTraceGA(
                                "GOOANALYTICS_TRACE_SYNCSOFTOKEN_SyncTokenJsonOperation",
                                siStateInfo, 0L);
                    }
                    ToolsTracing.notifyTraceOperation(toolbox, toolbox.getSession().getInfoTrace());
                } // End analytics
            }
        }
    }

    @Override
    public void onPasswordTextActionDone() {
        activateSoftoken();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Notify screen view
        ToolsTracing.notifyView(this, getString(R.string.GOOANALYTICS_SCREEN_SYNC_TOKEN));
    }

    /**
     * Runs as the success continuation from processResponse. With both a session and an operation,
     * it deletes the current operation's security data if there is an operation, then finishes
     * with RESULT_OK. Otherwise it does nothing and the screen stays open.
     */
    public void processSyncTokenResponse(SyncTokenJsonOperation operation) {
        if ((toolbox.getSession() != null) && (operation != null)) {
            showProgressDialog();
            operation.getTokenSeed();
            checkSession();
            final BaseJsonOperation opSync = getCurrentOperation();
            if (opSync != null) {
                opSync.deleteSecurity();
            }
            finishWithSuccess();
        }
    }

    @Override
    public void setup() {
        super.setup();
        setProcess(SyncSoftokenProcess.newInstance(this));
    }
}
