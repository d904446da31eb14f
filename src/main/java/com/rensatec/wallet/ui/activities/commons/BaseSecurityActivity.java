/*
 * Base Android activity that runs the secured request cycle: it sends JSON and XML operations
 * through the updater, receives each response in notificationPosted, and passes it to
 * processResponse. processResponse records a performance and analytics trace, then branches on the
 * result code ordinal to success or error callbacks, the login screen, software-token OTP
 * generation or the OTP activity. An operation that needs another step is parked in the Session as
 * the current operation, then re-sent or dropped when onActivityResult reports how the login popup
 * or OTP screen ended. Login runs as a chain: granting ticket, then user data, then product
 * catalogue, then paged card-list requests until no more cards remain, and only then is the
 * application marked logged in. It also registers the device and its Firebase messaging token for
 * notifications, and relays runtime permission results to a PermissionPresenter.
 */
package com.rensatec.wallet.ui.activities.commons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rensatec.bbvawalletco.R;
import com.rensatec.enpp.io.EnppClient;
import com.rensatec.enpp.model.CardWallet;
import com.rensatec.enpp.model.CatalogueProduct;
import com.rensatec.enpp.model.CatalogueProductsList;
import com.rensatec.enpp.model.EnaxError;
import com.rensatec.enpp.model.Result;
import com.rensatec.enpp.operations.BaseJsonOperation;
import com.rensatec.enpp.operations.BaseXmlOperation;
import com.rensatec.enpp.operations_glomo.cards.RetrieveGlomoProductsJsonOperation;
import com.rensatec.enpp.operations_glomo.cards.UpdateGlomoCardIsBlockedJsonOperation;
import com.rensatec.enpp.operations_glomo.catalogue.ListProductsCatalogueJsonOperation;
import com.rensatec.enpp.operations_glomo.offers.RetrieveGlomoOffersJsonOperation;
import com.rensatec.enpp.operations_glomo.push.RegisterDeviceJsonOperation;
import com.rensatec.enpp.operations_glomo.push.UpdateDeviceJsonOperation;
import com.rensatec.enpp.operations_glomo.security.GrantingTicketJsonOperation;
import com.rensatec.enpp.operations_glomo.security.RetrieveUserDataJsonOperation;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.io.Updater;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.app.InfoTrace;
import com.rensatec.wallet.model.persistent.CardPersistent;
import com.rensatec.wallet.model.utils.CardListUtils;
import com.rensatec.wallet.model.utils.CardPersistentUtils;
import com.rensatec.wallet.model.utils.CatalogueUtils;
import com.rensatec.wallet.model.utils.ConfigurationUtils;
import com.rensatec.wallet.permissions.PermissionPresenter;
import com.rensatec.wallet.permissions.action.PermissionAction;
import com.rensatec.wallet.permissions.action.PermissionActionFactory;
import com.rensatec.wallet.tools.StringUtils;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.tools.ToolsDevice;
import com.rensatec.wallet.tools.ToolsSoftToken;
import com.rensatec.wallet.tools.ToolsTracing;
import com.rensatec.wallet.ui.LoginPopupActivity;
import com.rensatec.wallet.ui.activities.alerts.YesOrNotInformationActivity;
import com.rensatec.wallet.ui.activities.security.OTPOperationActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cybenor.blocks.xhclient.XmlHttpClient;
import com.cybenor.blocks.xhclient.io.responses.HttpResponse;
import com.cybenor.blocks.xhclient.io.responses.JSONParserResponse;
import com.cybenor.blocks.xhclient.parsing.JSONParser;
import com.zenbetra.vinaccess.vintoken.sdk.VinTokenSDK;
import com.zenbetra.vinaccess.vintoken.sdk.result.VTOtp;
import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.net.ConnectException;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Subclasses call the request methods and override the empty hooks such as clearPassword,
 * getLocation, finishLoginPopup and the needShow methods. Permission results come back here
 * through the PermissionPresenter.PermissionCallbacks methods implemented at the end of the class.
 */
public class BaseSecurityActivity extends BaseActivity implements PermissionPresenter.PermissionCallbacks {

    /**
     * Request codes for startActivityForResult. onActivityResult in this class reacts only to the
     * login popup, OTP and softoken OTP codes; any other code falls through the switch without
     * action.
     */
    public static final int SECURITY_ACTIVITY_OTP_KEY_REQUEST_CODE = 55553;
    public static final int SECURITY_ACTIVITY_LOGIN_POPUP_KEY_REQUEST_CODE = 55554;
    public static final int SECURITY_ACTIVITY_SOFTOKEN_OTP_KEY_REQUEST_CODE = 55555;
    public static final int SECURITY_ACTIVITY_OTP_TOHU_KEY_REQUEST_CODE = 55556;
    public static final int PENDIND_MOBILE_PAYMENT_REQUEST_CODE = 55557;
    public static final int PENDIND_MOBILE_PAYMENT_FAVORITE_REQUEST_CODE = 55558;

    /**
     * Set while an access-token login is in progress. finishAccessLogin does its work only when
     * this is true, and processResponse does not reset the current operation while it is true.
     * requestLogin, finishAccessLogin and errorLogin all set it back to false.
     */
    public boolean loginAccessToken = false;
    /**
     * Set by requestLogin(String, String, String). processCardsResponse reads it after the last
     * card page to decide whether to call finishAccessLogin, then clears it.
     */
    public boolean requestLogin = false;
    public boolean onlyLogin = false;
    public boolean fromRedeem = false;

    /**
     * Created by callPermisssions. Every permission callback checks it for null, so a result that
     * arrives before it exists is treated as denied and no rationale re-request is made.
     */
    public PermissionPresenter permissionApp;
    /**
     * Set by startSoftokenCheck when it sends a card request. The no-argument requestCards sends
     * one more first-page request only while this is true, then clears it.
     */
    public boolean pendingRequestCards = false;

    @Override
    public void onCreate(Bundle savedInstanceState, int layoutId, String title, Enums.HEADER_BAR_CONFIG_TYPE type) {
        super.onCreate(savedInstanceState, layoutId, title, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void initializeUI() {
        super.initializeUI();
    }

    /**
     * The current operation lives in the Session rather than in this activity, so the login popup
     * and OTP activities can reach the same parked operation. Returns null when there is no
     * session.
     */
    public BaseJsonOperation getCurrentOperation() {
        Session session = getSession();
        return (session != null) ? session.getCurrentOperation() : null;
    }

    /**
     * Does nothing without a session, so the operation is then not parked and cannot be resumed
     * later.
     */
    public void setCurrentOperation(BaseJsonOperation operation) {
        Session session = getSession();
        if (session != null) {
            session.setCurrentOperation(operation);
        }
    }

    /**
     * Clears the session's info trace together with the operation. processResponse traces only
     * when a session trace with a method is present, so after this call the next response is not
     * timed against the dropped operation's trace.
     */
    public void resetCurrentOperation() {
        Session session = getSession();
        if (session != null) {
            setCurrentOperation(null);
            session.setInfoTrace(null);
        }
    }

    /**
     * Clears only when the given operation is the very object parked in the session (identity
     * comparison). A finished response for some other operation therefore leaves a parked
     * operation that is still waiting for login or OTP untouched.
     */
    public void resetCurrentOperation(BaseJsonOperation operation) {
        Session session = getSession();
        if (session != null && operation != null) {
            if (getCurrentOperation() == operation) {
                setCurrentOperation(null);
                session.setInfoTrace(null);
            }
        }
    }

    public void clearPassword() {

    }

    /**
     * Passed with every invocation in doInvokeOperation. It is null here, and subclasses may
     * override it to supply a location.
     */
    @CheckForNull
    public String getLocation() {
        return null;
    }

    /**
     * Returns null without sending anything when either the operation or the updater is null.
     * Otherwise the call only starts the request; its response comes back later through
     * notificationPosted.
     */
    public XmlHttpClient.OperationInformation doInvokeOperation(BaseJsonOperation operation) {
        XmlHttpClient.OperationInformation opi = null;
        EnppClient updater = getUpdater();
        if ((operation != null) && (updater != null)) {
            opi = updater.invokeOperation(operation, this, getLocation());
        }
        return opi;
    }

    /**
     * XML counterpart of the JSON overload, sent through the same updater with this activity and
     * getLocation.
     */
    public XmlHttpClient.OperationInformation doInvokeOperation(BaseXmlOperation operation) {
        XmlHttpClient.OperationInformation opi = null;
        Updater updater = getUpdater();
        if ((operation != null) && (updater != null)) {
            opi = updater.invokeOperation(operation, this, getLocation());
        }
        return opi;
    }

    /**
     * Next step of the login chain after user data. With no toolbox a null operation is passed,
     * which doInvokeOperation ignores and answers with null.
     */
    public XmlHttpClient.OperationInformation invokeRetrieveListProducts() {
        ToolBox toolbox = getToolBox();
        return doInvokeOperation(toolbox != null ? new ListProductsCatalogueJsonOperation(toolbox) : null);
    }

    /**
     * With loggedOnly true it re-sends the parked operation, clears it and returns false. With
     * loggedOnly false it sends nothing and returns true only when the parked result's ordinal is
     * 4, reopening login. The method therefore returns true only in the second mode, so callers
     * that pass true always go on to their own follow-up.
     */
    public boolean checkOnCurrentOperationContinue(boolean loggedOnly) {
        Tools.logLine("BaseSecurityActivity", "checkOnCurrentOperationContinue");
        boolean ontinueSolicited = false;
        BaseJsonOperation operation = getCurrentOperation();
        if (operation != null) {
            if (loggedOnly) {
                doInvokeOperation(operation);
                resetCurrentOperation();
            } else {
                Result result = operation.getResult();
                if (result != null) {
                    // Login credentials required
                    if (result.getCode().ordinal() == 4) {
                        ontinueSolicited = true;
                        onLoginCredentials(operation, result.isSessionExpiration());
                    }
                }
            }
        }
        return ontinueSolicited;
    }

    /**
     * Called by processResponse after a transport error that produced no result. It drops the
     * parked operation and its trace so that a later continue has nothing to re-send.
     */
    public void onCurrentOperationError() {
        Tools.logLine("BaseSecurityActivity", "onCurrentOperationCanceled");
        resetCurrentOperation();
    }

    public void onCurrentOperationCanceled() {
        Tools.logLine("BaseSecurityActivity", "onCurrentOperationCanceled");
        resetCurrentOperation();
    }

    /**
     * Keeps the parked operation when its result still asks for another step (ordinals 4 to 6), so
     * the pending login or OTP screen can re-send it. It also keeps it when the operation has no
     * result yet; for any other result it clears the operation.
     */
    public void onCurrentOperationContinue() {
        Tools.logLine("BaseSecurityActivity", "onCurrentOperationContinue");
        BaseJsonOperation operation = getCurrentOperation();
        if (operation != null) {
            boolean needsReset = true;
            Result result = operation.getResult();
            if (result != null) {
                // Login, softoken OTP or OTP still pending
                switch (result.getCode().ordinal()) {
                    case 4:
                    case 5:
                    case 6:
                        needsReset = false;
                        break;
                    default:
                        break;
                }
            }
            if (needsReset) {
                resetCurrentOperation();
            }
        }
    }

    /**
     * Dispatches each response by operation id. Every branch first checks that the parsed object
     * has the expected operation type and returns quietly if it does not. Only the granting-ticket
     * and user-data branches can fall through to the final hideProgressDialog, and they do so only
     * when processResponse returns false; every other branch returns on its own.
     */
    @Override
    public void notificationPosted(final String operationId, Object parameter) {
        super.notificationPosted(operationId, parameter);

        if (GrantingTicketJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof GrantingTicketJsonOperation)) {
                return;
            }
            final GrantingTicketJsonOperation grantingTicket = ((GrantingTicketJsonOperation) jsonParser);
            // Logout request
            if (grantingTicket.getMethod() == 4) {
                // A logout response skips processResponse entirely, so its result code is never
                // checked and no trace is written for it.
                hideProgressDialog();
                continueAfterLogout();
                return;
            }

            // A successful ticket continues the login chain with a user-data request. On success
            // the branch returns and leaves the progress dialog visible for the next step.
            if (processResponse(grantingTicket, new Runnable() {
                @Override
                public void run() {
                    processGenerateSessionResponse(grantingTicket);
                }
            }, null)) {
                return;
            }

        } else if (RetrieveUserDataJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof RetrieveUserDataJsonOperation)) {
                return;
            }
            final RetrieveUserDataJsonOperation userDataOperation = ((RetrieveUserDataJsonOperation) jsonParser);
            if (processResponse(userDataOperation, new Runnable() {
                @Override
                public void run() {
                    processRetrieveUserDataResponse(userDataOperation);
                }
            }, null)) {
                return;
            }

        } else if (RetrieveGlomoOffersJsonOperation.OPERATION_ID.equals(operationId)) {
            // Parsing and the type check for offers happen in processGlomoOffersResponse, so this
            // branch only delegates.
            processGlomoOffersResponse(parameter);
            return;
        } else if (RetrieveGlomoProductsJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof RetrieveGlomoProductsJsonOperation)) {
                return;
            }
            final RetrieveGlomoProductsJsonOperation productsOperation = ((RetrieveGlomoProductsJsonOperation) jsonParser);
            // A failed card page runs errorLogin, which clears the login flags, the parked
            // operation and the pending intent. A successful page goes to processCardsResponse,
            // which may request the next page.
            boolean result = processResponse(productsOperation, new Runnable() {
                @Override
                public void run() {
                    processCardsResponse(productsOperation);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    errorLogin();
                }
            });

            // Only an OperationInformation parameter carries start and end times. For example,
            // start 1000 and end 1350 record 350 under the login card-list trace, with OK when
            // processResponse returned true and KO otherwise. The analytics state label is added
            // only when it is non-empty.
            if (parameter != null) {
                if (parameter instanceof XmlHttpClient.OperationInformation) {
                    XmlHttpClient.OperationInformation opi = ((XmlHttpClient.OperationInformation) parameter);
                    long timeInvocation = opi.getInvocationEndTime() - opi.getInvocationStartTime();
                    toolbox.getSession().setInfoTraceTime("GOOANALYTICS_TRACE_LOGIN_CardListOperation",
                            timeInvocation, (result ? Enums.MAT_OPERATION_RESULT_CODE.OK : Enums.MAT_OPERATION_RESULT_CODE.KO).getCode(),
                            null);
                    String stateGA = ToolsTracing.getOperationStateTextGA(productsOperation != null ? productsOperation.getResult() : null);
                    if (!TextUtils.isEmpty(stateGA)) {
                        toolbox.getSession().setInfoTraceGA("GOOANALYTICS_TRACE_LOGIN_CardListOperation",
                                stateGA, 0L);
                    }
                    ToolsTracing.notifyTraceOperation(toolbox, toolbox.getSession().getInfoTrace());
                }
            }
            return;

        } else if (ListProductsCatalogueJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof ListProductsCatalogueJsonOperation)) {
                return;
            }
            final ListProductsCatalogueJsonOperation productsOperation = ((ListProductsCatalogueJsonOperation) jsonParser);
            // No callbacks are passed. The catalogue is applied on the next line whatever
            // processResponse returned, and processCatalogueProductsList itself ignores an empty
            // or missing list.
            boolean result = processResponse(productsOperation, null, null);
            processCatalogueProductsList(productsOperation);
            if (parameter != null) {
                if (parameter instanceof XmlHttpClient.OperationInformation) {
                    XmlHttpClient.OperationInformation opi = ((XmlHttpClient.OperationInformation) parameter);
                    long timeInvocation = opi.getInvocationEndTime() - opi.getInvocationStartTime();
                    String ids = "";
                    if (productsOperation != null) {
                        CatalogueProductsList catalogue = productsOperation.getCatalogueProductList();
                        if (catalogue != null) {
                            int size = catalogue.getCount();
                            StringBuffer idsProducts = new StringBuffer();
                            CatalogueProduct product ;
                            // Builds a ';'-terminated list of product codes. For example, entries
                            // with codes X and Y give "X;Y;", and null entries are skipped without
                            // leaving a gap.
                            for (int i = 0; i < size; i++) {
                                product = catalogue.elementAt(i);
                                if (product != null) {
                                    idsProducts.append(CatalogueUtils.getProductCodeMAT(product)).append(';');
                                }
                            }
                            ids = idsProducts.toString();
                        }
                    }
                    // The analytics label is the operation state text and the id list joined with
                    // ';'. The id list is also stored as its own trace field next to the
                    // invocation time.
                    String gaLabel = StringUtils.joinStringsWithSeparator(';',
                            ToolsTracing.getOperationStateTextGA(productsOperation != null ? productsOperation.getResult() : null), ids);
                    toolbox.getSession().setInfoTraceMATGA("ContractibleProductListOperation",
                            String.valueOf(timeInvocation), (result ? Enums.MAT_OPERATION_RESULT_CODE.OK : Enums.MAT_OPERATION_RESULT_CODE.KO).getCode(), ids, gaLabel, 0L);
                    ToolsTracing.notifyTraceOperation(toolbox, toolbox.getSession().getInfoTrace());
                }
            }
            return;
        }else if (UpdateGlomoCardIsBlockedJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof UpdateGlomoCardIsBlockedJsonOperation)) {
                return;
            }
            final UpdateGlomoCardIsBlockedJsonOperation updateGlomoCardIsBlockedJsonOperation = ((UpdateGlomoCardIsBlockedJsonOperation) jsonParser);
            // Success and error share one runnable: both reload the card list from page 1 and open
            // the mobile-payment veiling screen with true. Because error is false and
            // forceDescription is false, no error dialog or description is shown on either path.
            processResponse(updateGlomoCardIsBlockedJsonOperation, new Runnable() {
                @Override
                public void run() {
                    requestCards(null);
                    goToActivateMobilePaymentVeiling(true);
                }
            }, null, new Runnable() {
                @Override
                public void run() {
                    requestCards(null);
                    goToActivateMobilePaymentVeiling(true);
                }
            }, false, false, -1);
            return;
        }else if (RegisterDeviceJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof RegisterDeviceJsonOperation)) {
                return;
            }
            final RegisterDeviceJsonOperation registerDeviceJsonOperation = ((RegisterDeviceJsonOperation) jsonParser);
            // Only the success and KO callbacks are given. With error false, a failed registration
            // updates the session flags in processRegisterDeviceKOResponse without showing a
            // dialog.
            processResponse(registerDeviceJsonOperation, new Runnable() {
                @Override
                public void run() {
                    processRegisterDeviceResponse();
                }
            }, null, new Runnable() {
                @Override
                public void run() {
                    processRegisterDeviceKOResponse();
                }
            }, false, false);
            return;
        }else if (UpdateDeviceJsonOperation.OPERATION_ID.equals(operationId)) {
            final JSONParser jsonParser = JSONParserResponse.getJSONParser(parameter);
            if (!(jsonParser instanceof UpdateDeviceJsonOperation)) {
                return;
            }
            final UpdateDeviceJsonOperation updateDeviceJsonOperation = ((UpdateDeviceJsonOperation) jsonParser);
            // This response bypasses processResponse, so no result code is checked and no trace is
            // written. The application receives the operation only when it reports no error.
            if(!updateDeviceJsonOperation.hasError()){
                application.processRegisterDeviceTokenResponse(updateDeviceJsonOperation);
            }
            return;
        } else {
            return;
        }

        // Reached only by the granting-ticket and user-data branches after processResponse
        // returned false.
        hideProgressDialog();
    }

    /**
     * Shows error dialogs with the given title but never forces the description; there is no
     * cancel callback.
     */
    public boolean processResponse(BaseJsonOperation operation, Runnable onSuccess, Runnable onError, int titleId) {
        return processResponse(operation, onSuccess, null, onError, false, true, titleId);
    }

    /**
     * Errors are shown with the default title -1, and the caller decides whether a success
     * description is displayed.
     */
    public boolean processResponse(BaseJsonOperation operation, Runnable onSuccess, Runnable onError, boolean forceDescription) {
        return processResponse(operation, onSuccess, null, onError, forceDescription, true);
    }

    /**
     * Most common form: it forces the description, shows errors and uses title -1.
     */
    public boolean processResponse(BaseJsonOperation operation, Runnable onSuccess, Runnable onError) {
        return processResponse(operation, onSuccess, null, onError, true, true);
    }

    public void processResponse(BaseXmlOperation operation) {
        if ((operation != null) && (operation.getErrorCode() != null)) {
            if (TextUtils.isEmpty(operation.getErrorCodeMessage())) {
                return;
            }
        }
    }

    public boolean processResponse(BaseJsonOperation operation, Runnable onSuccess, Runnable onCancel, Runnable onError, boolean forceDescription, boolean error) {
        return processResponse(operation, onSuccess, onCancel, onError, forceDescription, error, -1);
    }

    /**
     * Tracing and handling are two separate passes over the same result. The method returns true
     * only for result ordinals 1 and 2, or when there is no result and no error. A null or
     * cancelled operation does nothing and returns false.
     */
    public boolean processResponse(BaseJsonOperation operation, Runnable onSuccess, Runnable onCancel, Runnable onError, boolean forceDescription, boolean error, int titleId) {
        boolean processed = false;

        if ((operation != null) && (!(operation.isCancelled()))) {
            Enums.MAT_OPERATION_RESULT_CODE code = Enums.MAT_OPERATION_RESULT_CODE.OK;
            String stateTextGA = null;
            boolean trace = true;
            // needsClean starts as true, the same value as trace, and is cleared together with it
            // for results that need another step.
            boolean needsClean = trace;

            // Traza report
            Result result = operation.getResult();
            if (result != null) {
                // Ordinals 4 to 6 are not traced here because the operation stays parked and is
                // sent again after login or OTP, which produces a fresh response to trace. Ordinal
                // 3 is traced as KO; other ordinals keep the OK default.
                switch (result.getCode().ordinal()) {
                    case 4:
                    case 5:
                    case 6:
                        trace = false;
                        needsClean = false;
                        break;
                    case 3:
                        code = Enums.MAT_OPERATION_RESULT_CODE.KO;
                        break;
                    default:
                        break;
                }
                if (trace) {
                    stateTextGA = ToolsTracing.getOperationStateTextGA(result);
                }
            } else {
                // A missing result counts as KO, and the enum constant's own name becomes the
                // analytics state text.
                code = Enums.MAT_OPERATION_RESULT_CODE.KO;
                stateTextGA = code.getNameCode();
            }

            // Set info perf trace
            InfoTrace infoTrace = toolbox.getSession().getInfoTrace();
            // The performance trace is written only when the session already holds a trace with a
            // method set. The time is end minus start: for example, 2000 and 2600 store "600" in
            // extra1 beside the OK or KO code.
            if (trace && infoTrace != null && !TextUtils.isEmpty(infoTrace.getMethod())) {
                HttpResponse httpResponse = operation.getResponse();
                if (httpResponse != null) {
                    long timeInvocation = httpResponse.getInvocationEndTime()
                            - httpResponse.getInvocationStartTime();
                    infoTrace.setExtra1(String.valueOf(timeInvocation));

                }
                infoTrace.setExtra2(code.getCode());
                infoTrace.setNeededCleaning(needsClean);

                // The state text is put in front of any existing label. For example, state S and
                // existing label L become "S;L"; with no existing label the label is just S.
                if (!TextUtils.isEmpty(stateTextGA)) {
                    StringBuffer sb = new StringBuffer(stateTextGA);
                    String extraGA = infoTrace.getLabelGA();
                    if (!TextUtils.isEmpty(extraGA)) {
                        sb.append(';');
                        sb.append(extraGA);
                    }
                    infoTrace.setLabelGA(sb.toString());
                }
                ToolsTracing.notifyTrace(toolbox, infoTrace);
            }

            // Processing response...
            result = operation.getResult();
            if (result != null) {
                String description = result.getDescription();
                // The description is shown only when the caller forces it and the description is
                // non-empty.
                boolean showDescription = forceDescription && !TextUtils.isEmpty(description);
                switch (result.getCode().ordinal()) {
                    // processResultMessage reacts only to ordinals 2 and 3, so for ordinal 0
                    // nothing is shown, no callback runs and the result is not counted as
                    // processed.
                    case 0:
                        processResultMessage(result);
                        break;
                    case 1:
                    case 2:
                        // For ordinal 1 this call displays nothing even when forced, because
                        // processResultMessage ignores that ordinal.
                        if (showDescription) {
                            processResultMessage(result);
                        }
                        runSafely(onSuccess);
                        processed = true;
                        break;
                    case 3:
                        // The error dialog needs the error flag plus both an HTTP response and a
                        // parsed error. onError runs even when no dialog was shown.
                        if (error) {
                            HttpResponse response = operation.getResponse();
                            EnaxError enaxError = operation.getEnaxError();
                            if ((response != null) && (enaxError != null)) {
                                showErrorMessage(enaxError.getErrorMessage(), titleId, true);
                            }
                        }
                        runSafely(onError);
                        break;
                    case 4:
                        // Ordinals 4 to 6 hand the operation to login, softoken OTP or the OTP
                        // screen. processed stays false, so the operation is not reset at the end
                        // of this method.
                        onLoginCredentials(operation, result.isSessionExpiration());
                        break;
                    case 5:
                        invokeSecurityActivityForSoftokenOTP(operation);
                        break;
                    case 6:
                        onOTP(operation);
                        break;
                    case 7:
                        // For ordinals 7 to 10 the message and onError run only when error is
                        // true, because showErrorMessageThenRun skips both otherwise. Ordinals 8,
                        // 9 and 10 also delete the stored soft token.
                        showErrorMessageThenRun(getString(R.string.incorrect_key_secret), titleId, error, onError);
                        break;
                    case 8:
                        showErrorMessageThenRun(getString(R.string.activate_softoken_popup_error_message), titleId, error, onError);
                        ToolsSoftToken.deleteToken();
                        break;
                    case 9:
                        showErrorMessageThenRun(getText(R.string.invalid_datetime_softoken_error_message), titleId, error, onError);
                        ToolsSoftToken.deleteToken();
                        break;
                    case 10: {
                        EnaxError enaxError = operation.getEnaxError();
                        if (enaxError != null) {
                            showErrorMessageThenRun(getResources().getString(R.string.technical_error_message, enaxError.getErrorCode()), titleId, error, onError);
                            ToolsSoftToken.deleteToken();
                        } else {
                            ToolsSoftToken.deleteToken();
                        }
                        break;
                    }
                    case 11:
                        // The session-expired message is shown with title argument 3 whatever the
                        // error flag is, and no callback runs.
                        showErrorMessage(getResources().getString(R.string.sesion_expired_timet_out_ticket), 3, true);
                        break;
                    default:
                        break;
                }
            } else {
                // Without a result, an error with no HTTP response does nothing and returns false.
                // A connection failure while the network is down shows the network message even
                // when error is false.
                if (operation.hasError()) {
                    HttpResponse response = operation.getResponse();
                    if (response != null) {
                        if (response.getError() != null && response.getError() instanceof ConnectException) {
                            if (!WalletApplication.getInstance().isNetworkAvailable()) {
                                showErrorMessage(getText(R.string.error_enabled_network), true);
                            } else {
                                if (error) {
                                    showErrorMessage(getString(R.string.general_error), titleId, true);
                                }
                            }
                        } else {
                            if (error) {
                                showErrorMessage(getString(R.string.general_error), titleId, true);
                            }

                        }
                        // After any transport error the parked operation is dropped, so it cannot
                        // be resumed later.
                        runSafely(onError);
                        onCurrentOperationError();
                    }
                } else {
                    // No result and no error count as success.
                    if (onSuccess != null) {
                        runSafely(onSuccess);
                    }
                    processed = true;
                }
            }
        }

        // The operation is cleared only after success, only outside an access-token login, and
        // never while this activity is the OTP or login popup screen. Because
        // resetCurrentOperation compares identity, a different parked operation survives.
        if (processed && !loginAccessToken && !(this instanceof OTPOperationActivity) && !(this instanceof LoginPopupActivity)) {
            resetCurrentOperation(operation);
        }
        return processed;
    }

    /**
     * When showError is false neither the message nor the callback runs, so callers that pass
     * error false get no onError for these codes.
     */
    public final void showErrorMessageThenRun(CharSequence charSequence, int titleId, boolean showError, Runnable onCancel){
        if(showError){
            showErrorMessage(charSequence, titleId ,true);
            runSafely(onCancel);
        }
    }

    /**
     * Exceptions thrown by callbacks are logged and swallowed, so a failing callback does not stop
     * processResponse from reaching its reset step.
     */
    public final void runSafely(Runnable runnable){
        if(runnable != null){
            try {
                runnable.run();
            } catch (Exception e) {
                Tools.logThrowable("BaseSecurityActivity", e);
            }
        }
    }


    public void processGlomoOffersResponse(Object response) {
        final JSONParser jsonParser = JSONParserResponse.getJSONParser(response);
        if(jsonParser instanceof RetrieveGlomoOffersJsonOperation){
            final RetrieveGlomoOffersJsonOperation offersOperation = ((RetrieveGlomoOffersJsonOperation)jsonParser);
            processResponse(offersOperation, new Runnable() {
                @Override
                public void run() {
                    processRetrieveGlomoOffersResponse(offersOperation);
                }
            }, null);
        }
    }

    /**
     * Page 1 replaces the session card list and later pages append to it. While more cards remain,
     * the next page is requested and its response returns here through notificationPosted. Only
     * after the last page is the application marked logged in and its activity timer reset.
     */
    public void processCardsResponse(RetrieveGlomoProductsJsonOperation operation) {
        if(operation.getNumberPage() == 1) {
            toolbox.getSession().updateFromCardListOperation(operation, this);
        } else {
            toolbox.getSession().addFromCardListOperation(operation, this);
        }
        if(operation.areThereMoreCards()) {
            requestCards(null, operation.getNumberNextPage());
        }else{
            application.setLogged(true);
            application.resetActivityTime();
            ConfigurationUser user = toolbox.getCurrentConfigurationUser();
            if (user != null) {
                // Offline mode is changed only when it is currently off, and is then set to
                // whether the lock screen is secure; once on, it is never turned off here. The
                // configuration is saved even when there is no current user.
                if(!user.isOfflineMode()) {
                    if (ToolsDevice.isLockScreenSecure()) {
                        user.setOfflineMode(true);
                    } else {
                        user.setOfflineMode(false);
                    }
                }
            }
            toolbox.getConfigurationUserManager().save();

            toolbox.getSession().setAccessToApplication(true);
            if(requestLogin) {
                finishAccessLogin();
            }
            requestLogin = false;
        }
    }

    /**
     * Needs loginAccessToken. The continue check re-sends any parked operation and returns false,
     * so the rest runs: refresh the drawer menu, hide the automatic-access progress, reselect the
     * card that matches the persisted selection in the fresh list, and start the pending intent.
     * Both flags are cleared whether or not it ran.
     */
    public void finishAccessLogin() {
        if (loginAccessToken && !checkOnCurrentOperationContinue(true)) {
            if (drawerLayout != null) {
                menu.updateMenuComponent(getToolBox().getCurrentConfigurationUser());
            }
            hideProgressAccessAutomatic();
            CardPersistent persistentCard = toolbox.getSession().getSelectedPersistentCard();
            if (persistentCard != null) {
                CardWallet matchingCard = CardPersistentUtils.matchingCardPersistentWithWallet(persistentCard, toolbox.getSession().getCardList());
                toolbox.getSession().setSelectedCard(matchingCard);
            }
            navigator.startPendingIntent();
        }
        requestLogin = false;
        loginAccessToken = false;
    }

    public void invokeSecurityActivityForLoginCredentials(BaseJsonOperation operation) {
        // Acts only while the application counts as logged in, and clears that flag first. A
        // second call while the login screen is open is therefore ignored.
        if (application != null && application.isLogged()) {
            application.setLogged(false);
            application.startLoginActivity(this, true, false, true, false);
        }
    }

    /**
     * Needs both a token seed and a serial number in the session, plus a loaded token. It returns
     * true only if generating an OTP with that token succeeds, so each check also generates an
     * OTP.
     */
    public boolean checkActivatedSoftoken() {
        Session session = getSession();
        if (!TextUtils.isEmpty(session.getTokenSeed()) && !TextUtils.isEmpty(session.getTokenSerialNumber())) {
            VinTokenSDK tokenCore = ToolsSoftToken.getVinTokenCore();
            TokenPub vinToken = ToolsSoftToken.getLoadedVinToken(tokenCore);
            if (vinToken != null) {
                return tokenCore.genOtp(vinToken.serial, null, null).isOk();
            }
        }
        return false;
    }

    /**
     * Parks the operation, generates an OTP and re-sends the operation with it. The 15000 ms
     * windows keep calls apart: with a gen call at 100000, a request at 105000 uses genNextOtp
     * (lastGen 0, lastNext 105000). A request at 110000 is then refused because it is not past
     * 120000. One at 121000 generates normally again and clears lastNext.
     */
    public void invokeSecurityActivityForSoftokenOTP(BaseJsonOperation operation) {
        Session session = getSession();
        if (TextUtils.isEmpty(session.getTokenSeed()) || TextUtils.isEmpty(session.getTokenSerialNumber())) {
            manageOtpTokenNotActive();
        } else {
            VinTokenSDK tokenCore = ToolsSoftToken.getVinTokenCore();
            TokenPub vinToken = ToolsSoftToken.getLoadedVinToken(tokenCore);
            if (vinToken != null) {
                Tools.logLine("BaseSecurityActivity", "VINTOKEN - Token ACTIVE.");
                showProgressDialog();
                setCurrentOperation(operation);
                session.resetWaitingKeyOTP();
                boolean OTPIsAvailable = false;
                VTOtp vTOtp = null;
                // The names are crossed relative to their sources: lastNexOTPtime is derived from
                // the last gen call and lastGenOTPtime from the last next call. The branches below
                // compare against them accordingly.
                long lastNexOTPtime = (session.getLastGenOtpCall() + 15000L);
                long lastGenOTPtime = (session.getLastNextOtpCall() + 15000L);
                long currentTimeOTPCall = System.currentTimeMillis();
                // While a next-OTP call is on record, a new OTP is allowed only after its 15 s
                // window. Otherwise OTPIsAvailable stays false and the request is refused.
                if (session.getLastNextOtpCall() != 0) {
                    if (currentTimeOTPCall > lastGenOTPtime) {
                        vTOtp = tokenCore.genOtp(vinToken.serial, null, null);
                        session.setLastNextOtpCall(0);
                        session.setLastGenOtpCall(currentTimeOTPCall);
                        OTPIsAvailable = true;
                    }
                } else {
                    // On the very first request both timestamps are 0, so any current time is past
                    // 15000 and genOtp is used.
                    if (currentTimeOTPCall > lastNexOTPtime) {
                        vTOtp = tokenCore.genOtp(vinToken.serial, null, null);
                        session.setLastGenOtpCall(currentTimeOTPCall);
                    } else {
                        vTOtp = tokenCore.genNextOtp(vinToken.serial, null, null, null);
                        session.setLastGenOtpCall(0);
                        session.setLastNextOtpCall(currentTimeOTPCall);
                    }
                    OTPIsAvailable = true;
                }
                if (OTPIsAvailable && vTOtp != null) {
                    if (vTOtp.isOk()) {
                        // Se genera el new otp.
                        String otpToken = vTOtp.getOtp();
                        // A null OTP is sent as an empty string, since manageOtpToken trims its
                        // argument and needs a non-null value.
                        if (otpToken != null) {
                            Tools.logLine("BaseSecurityActivity", "VINTOKEN - OTP generated.");
                        } else {
                            otpToken = "";
                            Tools.logLine("BaseSecurityActivity", "VINTOKEN - OTP generated: null");
                        }
                        manageOtpToken(otpToken);
                        // Returns with the operation still parked. Its response goes through
                        // notificationPosted and processResponse like any other.
                        return;
                    } else {
                        // After a failed generation the token is deleted and the dialog hidden,
                        // then execution falls through to onOTPCanceled, which drops the parked
                        // operation.
                        Tools.logLine("BaseSecurityActivity", "VINTOKEN - OTP no generated.");
                        showInfoMessage(getString(R.string.activate_softoken_popup_error_message), -1);
                        ToolsSoftToken.deleteToken();
                        hideProgressDialog();
                    }
                } else {
                    Tools.logLine("BaseSecurityActivity", "VINTOKEN - OTP no time min elapsed.");
                    showInfoMessage(getString(R.string.activate_softoken_not_time_elapsed), -1);
                    onOTPCanceled();
                    hideProgressDialog();
                    return;
                }
            } else {
                // In this path the progress dialog was never shown, so only the message and the
                // cancellation that follows are needed.
                Tools.logLine("BaseSecurityActivity", "VINTOKEN - Token no active.");
                showInfoMessage(getString(R.string.activate_softoken_popup_error_message), -1);
            }
            onOTPCanceled();
        }
    }

    /**
     * Attaches the trimmed OTP to the parked operation and sends it again. Nothing is sent when no
     * operation is parked.
     */
    public void manageOtpToken(String otp) {
        String otpF = otp.trim();
        BaseJsonOperation operation = getCurrentOperation();
        if (operation != null) {
            showProgressDialog();
            operation.addOtpSoftokenSecurity(otpF);
            doInvokeOperation(operation);
        }
    }

    /**
     * Used when the session has no seed or serial number. The operation was never parked, so the
     * cancel only clears whatever was parked before.
     */
    public void manageOtpTokenNotActive() {
        Tools.logLine("BaseSecurityActivity", "VINTOKEN - Token no active.");
        showInfoMessage(getString(R.string.activate_softoken_popup_error_message), -1);
        onOTPCanceled();
    }

    /**
     * An OTP screen returning OK only reopens login if the parked result still asks for it. A
     * softoken OTP returning OK shows progress and re-sends the parked operation. Any cancel drops
     * the operation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SECURITY_ACTIVITY_LOGIN_POPUP_KEY_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        onLoginPopupContinue();
                        break;
                    case Activity.RESULT_CANCELED:
                        onLoginPopupCanceled();
                        break;
                    default:
                        break;
                }
                break;
            case SECURITY_ACTIVITY_OTP_KEY_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        checkOnCurrentOperationContinue(false);
                        break;
                    case Activity.RESULT_CANCELED:
                        onOTPCanceled();
                        break;
                    default:
                        break;
                }
                break;
            case SECURITY_ACTIVITY_SOFTOKEN_OTP_KEY_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showProgressDialog();
                        checkOnCurrentOperationContinue(true);
                        break;
                    case Activity.RESULT_CANCELED:
                        onOTPCanceled();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens login only when a session exists; the log line is written either way.
     */
    public void onLoginCredentials(BaseJsonOperation operation, boolean firstTime) {
        if (getSession() != null) {
            invokeSecurityActivityForLoginCredentials(operation);
        }

        Tools.logLine("BaseSecurityActivity", "On login credential required");
    }

    public void finishLoginPopup() {

    }

    /**
     * Failure path for the card list during login. It clears the parked operation, the pending
     * intent and both login flags, and hides the automatic-access progress only during an
     * access-token login.
     */
    public void errorLogin() {
        hideProgressDialog();
        resetCurrentOperation();
        navigator.resetPendingIntent();
        if(loginAccessToken) {
            hideProgressAccessAutomatic();
        }
        requestLogin = false;
        loginAccessToken = false;
    }


    public void onLoginPopup(BaseJsonOperation operation) {
        Session session = getSession();
        session.isEnabledModeOffline();
        Tools.logLine("BaseSecurityActivity", "On login popup required");
        startLoginPopup();
    }

    /**
     * Nothing opens when there is no current activity or when the current activity is already the
     * login popup, so popups do not stack. The result returns with the login popup request code.
     */
    public final void startLoginPopup() {
        if (application.getCurrentActivity() != null && !(application.getCurrentActivity() instanceof LoginPopupActivity)) {
            Intent loginPopupIntent = new Intent(this, LoginPopupActivity.class);
            startActivityForResult(loginPopupIntent, SECURITY_ACTIVITY_LOGIN_POPUP_KEY_REQUEST_CODE);
            overridePendingTransition(R.anim.slide_up_receipt, -1);
        }
    }

    /**
     * Parks the operation and resets the waiting OTP key only when both the session and the
     * operation exist. The OTP screen opens in every case.
     */
    public void onOTP(final BaseJsonOperation operation) {
        Tools.logLine("BaseSecurityActivity", "On otp required");
        Session session = getSession();
        if (session != null && operation != null) {
            setCurrentOperation(operation);
            session.resetWaitingKeyOTP();
        }

        Intent otpIntent = new Intent(this, OTPOperationActivity.class);
        startActivityForResult(otpIntent, SECURITY_ACTIVITY_OTP_KEY_REQUEST_CODE);
    }

    /**
     * Drops the parked operation and the pending intent so that nothing resumes after the popup
     * closes.
     */
    public void onLoginPopupCanceled() {
        hideProgressDialog();
        resetCurrentOperation();
        navigator.resetPendingIntent();

    }

    /**
     * checkOnCurrentOperationContinue(true) re-sends the parked operation and returns false, so
     * this path then calls the finishLoginPopup hook and reselects the card matching the persisted
     * selection.
     */
    public void onLoginPopupContinue() {
        if (!checkOnCurrentOperationContinue(true)) {
            finishLoginPopup();

            CardPersistent persistentCard = toolbox.getSession().getSelectedPersistentCard();
            if(persistentCard != null) {
                CardWallet matchingCard = CardPersistentUtils.matchingCardPersistentWithWallet(persistentCard, toolbox.getSession().getCardList());
                toolbox.getSession().setSelectedCard(matchingCard);
            }
        } else {

            resetCurrentOperation();
        }
    }

    public void onOTPCanceled() {
        onCurrentOperationCanceled();
    }

    /**
     * Starts the session with the customer data, then updates the rate-app counter. A switch value
     * of 0 resets the counter to 0; otherwise it is incremented unless it is -1, so 2 becomes 3
     * and -1 stays -1. The catalogue request that follows is the next step of the login chain.
     */
    public void processRetrieveUserDataResponse(RetrieveUserDataJsonOperation operation) {
        Session session = toolbox.getSession();
        if ((session != null) && (operation != null)) {
            session.startSession(operation.getCustomerInformation());
            if(ConfigurationUtils.getSwValorar() == 0){
                toolbox.getSession().setRateAppCounter(0);
            }else {
                int rateAppCounter = toolbox.getSession().getRateAppCounter();
                if(rateAppCounter != -1) {
                    toolbox.getSession().setRateAppCounter(rateAppCounter + 1);
                }
            }
            invokeRetrieveListProducts();
        }
    }

    /**
     * A null or empty catalogue leaves the session's card access list unchanged.
     */
    public void processCatalogueProductsList(ListProductsCatalogueJsonOperation operation) {
        CatalogueProductsList productsList = operation.getCatalogueProductList();
        if( productsList != null && !productsList.isEmpty()){
            toolbox.getSession().updateCardAccessListFromOperation(operation);
        }
    }

    /**
     * After a granting ticket the chain continues with user data, but only when a session exists.
     */
    public void processGenerateSessionResponse(GrantingTicketJsonOperation grantingTicket) {
        Session session = getSession();
        if ((session != null) && (grantingTicket != null)) {
            requestRetrieveUserData();
        }
    }

    /**
     * Opens the store listing only when the package has no launch intent, meaning it is not
     * installed. A device without a handler for the market link is ignored.
     */
    public void goToBancaMovilStore() {
        if (getPackageManager().getLaunchIntentForPackage("co.com.bbva.mb") == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=co.com.bbva.mb"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public boolean isInstalledBancaMovil() {
        return getPackageManager().getLaunchIntentForPackage("co.com.bbva.mb") != null;
    }

    /**
     * Expects a current configuration user. Nothing is sent when its user name is empty.
     */
    public void requestRetrieveUserData() {
        ToolBox toolbox = getToolBox();
        String userIdLogged = toolbox.getCurrentConfigurationUser().getUserName();
        if (!TextUtils.isEmpty(userIdLogged)) {
            doInvokeOperation(new RetrieveUserDataJsonOperation(toolbox, userIdLogged));
        }
    }

    /**
     * Ordinal 2 shows the error description as an info message and ordinal 3 as an error; every
     * other code shows nothing.
     */
    public void processResultMessage(Result result) {
        if (result != null) {
            Result.ResultCode status = result.getCode();
            String subject = result.getSubject();
            String description = result.getDescription();
            String errorDescription = result.getErrorDescription();
            switch (status.ordinal()) {
                case 2:
                    showInfoMessage(errorDescription,-1);
                    break;
                case 3:
                    showErrorMessage(errorDescription);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Collects model, brand, SDK release and the push device id derived from the user name. The
     * response is handled in the register-device branch of notificationPosted.
     */
    public void requestRegisterDevice() {
        Session session = getSession();
        if(session != null) {
                ConfigurationUser configurationUser = getToolBox().getCurrentConfigurationUser();
                if(configurationUser != null) {
                    String userId = configurationUser.getUserName();
                    String manufacturerAndModel = ToolsDevice.getManufacturerAndModelDevice();
                    String intentModel = ToolsDevice.getModelDevice();
                    String intentBrand = ToolsDevice.getManufacturerDevice();
                    String release = ToolsDevice.buildSDKRelease();
                    String deviceId = ToolsDevice.getDeviceIdToPlatformPush(this, userId);
                    doInvokeOperation(new RegisterDeviceJsonOperation(toolbox, intentModel, intentBrand, release, manufacturerAndModel, deviceId));
                }
        }
    }



    /**
     * Skips an empty token or a missing user. The progress dialog shown here is left to the
     * update-device branch of notificationPosted.
     */
    public void requestRegisterDeviceToken(String token) {
        ToolBox toolbox = getToolBox();
        if(toolbox != null) {
            ConfigurationUser configurationUser = toolbox.getCurrentConfigurationUser();
            if (!TextUtils.isEmpty(token) && configurationUser != null) {
                String userId = configurationUser.getUserName();
                String deviceId = ToolsDevice.getDeviceIdToPlatformPush(this, userId);
                UpdateDeviceJsonOperation updateDeviceJsonOperation = new UpdateDeviceJsonOperation(toolbox, token, "3.4.220413-PRO", deviceId);
                showProgressDialog();
                doInvokeOperation(updateDeviceJsonOperation);
            }
        }
    }

    /**
     * Stores the offers and sets the redeem flag. It runs only through the success callback in
     * processGlomoOffersResponse.
     */
    public void processRetrieveGlomoOffersResponse(RetrieveGlomoOffersJsonOperation operation) {
        Session session = getSession();
        if((session != null) && (operation != null)) {
            session.setOfferList(operation.getPurchaseOfferList());
            session.setHasRedeemOffers(true);
        }
    }

    /**
     * After a failed registration, the device is marked unregistered and the notification
     * explanation is no longer shown.
     */
    public void processRegisterDeviceKOResponse() {
        Session session = toolbox.getSession();
        if( session != null){
            session.setShowNotificationAlertExplanation(false);
            session.setDeviceRegisteredForNotifications(false);
        }
    }

    /**
     * Marks the device registered, then fetches the messaging token asynchronously. Only a
     * successful task sends a non-empty token and clears the explanation flag; a failed task
     * leaves that flag as it was.
     */
    public void processRegisterDeviceResponse() {
        final Session session = toolbox.getSession();
        if( session != null){
            session.setDeviceRegisteredForNotifications(true);
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        task.getException();
                        return;
                    }
                        String token = task.getResult();
                        if (!TextUtils.isEmpty(token)) {
                            requestRegisterDeviceToken(token);
                        }
                        session.setShowNotificationAlertExplanation(false);
                }
            });
        }
    }

    /**
     * Needs a card holder id in the session; without one no request is sent.
     */
    public void requestRetrievePurchasePointsOffers() {
        Session session = getSession();
        String idCardHolder = session.getIdHolder();
        if(!TextUtils.isEmpty(idCardHolder)) {
            doInvokeOperation(new RetrieveGlomoOffersJsonOperation(getToolBox(), idCardHolder));
        }
    }

    /**
     * Always starts from page 1 and records the phone permission state first. Later pages are
     * requested by processCardsResponse.
     */
    public void requestCards(String authorizationCode) {
        getSession().setHavePermissionImei(ToolsDevice.hasSelfPermissionPhone(this));
        ToolBox toolbox = getToolBox();
        if (toolbox != null) {
            doInvokeOperation(new RetrieveGlomoProductsJsonOperation(toolbox, 1));
        }
    }

    public void requestCards(String authorizationCode, int numberPage) {
        getSession().setHavePermissionImei(ToolsDevice.hasSelfPermissionPhone(this));
        ToolBox toolbox = getToolBox();
        if (toolbox != null) {
            doInvokeOperation(new RetrieveGlomoProductsJsonOperation(toolbox, numberPage));
        }
    }

    /**
     * Sets requestLogin and clears loginAccessToken before sending the ticket request.
     * finishAccessLogin, reached after the last card page, does its full work only if
     * loginAccessToken is set again before then.
     */
    public void requestLogin(String password, String grantType, String clientId) {
        ToolBox toolbox = getToolBox();
        if (toolbox != null) {
            loginAccessToken = false;
            requestLogin = true;
            doInvokeOperation(new GrantingTicketJsonOperation(toolbox, password, grantType, clientId));
        }
    }

    /**
     * With a seed, a serial number and a loaded token, it marks cards as pending and requests
     * them. In every other case it deletes the token, marks the application logged in and opens
     * the softoken activation screen.
     */
    public void startSoftokenCheck() {
        TokenPub tokenPub = null;
        Session session = toolbox.getSession();
        if (session != null && !TextUtils.isEmpty(session.getTokenSeed()) && !TextUtils.isEmpty(session.getTokenSerialNumber())) {
            tokenPub = ToolsSoftToken.getLoadedVinToken(ToolsSoftToken.getVinTokenCore());
            if (tokenPub != null) {
                this.pendingRequestCards = true;
                requestCards(null);
            } else {
                ToolsSoftToken.deleteToken();
            }
        }
        if (tokenPub == null) {
            //No Seed and token in TokenCore
            ToolsSoftToken.deleteToken();
            Tools.logLine("BaseSecurityActivity", "VINTOKEN - No seed saved in Token Core");
            application.setLogged(true);
            navigator.startActivateSoftokenActivity();
        }
    }

    public void needShowChangePin() {
    }

    public void needShowWizardAccess() {
    }

    /**
     * Lets a caller replay the card request that startSoftokenCheck marked as pending, once only.
     */
    public void requestCards() {
        if (this.pendingRequestCards) {
            requestCards(null);
            this.pendingRequestCards = false;
        }
    }

    /**
     * Acts only when the session holds a card list. If the products include a sticker, the
     * sticker's blocked state is updated first and that response reloads cards and opens the
     * veiling screen with true; otherwise the veiling screen opens with false directly.
     */
    @Override
    public void onMobilePaymentEnabled(@Nullable String cardId, @Nullable String lastFourDigits) {
        super.onMobilePaymentEnabled(cardId, lastFourDigits);

        Session session = getSession();
        if( session != null && session.getCardList() != null && session.getCardList().getCardList() != null){
            if(CardListUtils.cardListHasSticker(toolbox.getProductsManager().getProductPersistentList())){
                String idSticker = CardListUtils.getIdStickerFromCardList(session.getCardPersistentList());
                doInvokeOperation(new UpdateGlomoCardIsBlockedJsonOperation(toolbox, (idSticker)));
            }else{
                goToActivateMobilePaymentVeiling(false);
            }
        }
    }

    /**
     * The presenter built here is what the permission callbacks below use to verify results and to
     * re-request after a rationale.
     */
    public void callPermisssions() {
        PermissionAction permissionAction = new PermissionActionFactory(this).getPermissionAction(1);
        permissionApp = new PermissionPresenter(permissionAction, this);
    }

    /**
     * Request code 2 and the write-external login code share the storage handling. Unknown codes
     * return before any tracing. The analytics label is set to the accept or deny text before the
     * matching callback runs.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        String traceGA = "";
        boolean accept = false;
        switch (requestCode) {
            case 2:
            case PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN:
                traceGA = "StorePermissions";
                accept = (permissionApp != null && permissionApp.verifyGrantedPermission(grantResults));
                break;
            case PermissionPresenter.ACTION_INIT_APP:
                traceGA = "InitialPermissions";
                accept = (permissionApp != null && permissionApp.verifyGrantedPermission(grantResults));
                break;
            default:
                return;
        }


        InfoTrace infoTrace = toolbox.getSession().getInfoTrace();
        if (accept) {
            infoTrace.setLabelGA("Permitir");
            ToolsTracing.notifyTrace(toolbox, traceGA, infoTrace);
            permissionAccepted(requestCode);
        } else {
            infoTrace.setLabelGA("Denegar");
            ToolsTracing.notifyTrace(toolbox, traceGA, infoTrace);
            permissionDenied(requestCode);
        }
    }

    /**
     * Only the init-app request acts on acceptance: it reads the device id and initialises the
     * mobile payment manager.
     */
    @Override
    public void permissionAccepted(int requestCode) {
        if(requestCode == PermissionPresenter.ACTION_INIT_APP) {
            Tools.logLine("BaseSecurityActivity", "The permission accepted");
            ToolsDevice.getDeviceId(this);
            application.initTohuMobilePaymentManager();
        }
    }

    /**
     * Only the write-external login request acts on denial, opening a yes/no popup with request
     * code 52. onActivityResult in this class does not handle that code.
     */
    @Override
    public void permissionDenied(int requestCode) {
        if(requestCode == PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN){
            Tools.logLine("BaseSecurityActivity", "The permission denied");
            Intent yesOrNotActivity = new Intent(this, YesOrNotInformationActivity.class);
            yesOrNotActivity.putExtra("PARAMETER_TYPE_OPERATION_POPUP_YES_OR_NOT", 52);
            yesOrNotActivity.putExtra("PARAMETER_YES_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.go_to_configuration));
            yesOrNotActivity.putExtra("PARAMETER_NO_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.cancel));
            yesOrNotActivity.putExtra("PARAMETER_DESCRIPTION_TEXT_OPERATION_POPUP_YES_OR_NOT", getString(R.string.message_storage_permission_configuration));
            startActivityForResult(yesOrNotActivity, 52);
        }
    }

    /**
     * Each known code is asked again after the rationale through the presenter; a missing
     * presenter or an unknown code makes no request.
     */
    @Override
    public void showRationale(int requestCode) {
        Tools.logLine("BaseSecurityActivity", "The show rationale");
        switch (requestCode) {
            case 2:
                if (permissionApp != null) {
                    permissionApp.requestWriteExternalStoragePermissionAfterRationale(2);
                }
                break;
            case PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN:
                if (permissionApp != null) {
                    permissionApp.requestWriteExternalStoragePermissionAfterRationale(PermissionPresenter.ACTION_WRITE_EXTERNAL_LOGIN);
                }
                break;
            case PermissionPresenter.ACTION_INIT_APP:
                if (permissionApp != null) {
                    permissionApp.requestInitAppPermissionAfterRationale(PermissionPresenter.ACTION_INIT_APP);
                }
                break;
        }

    }


}
