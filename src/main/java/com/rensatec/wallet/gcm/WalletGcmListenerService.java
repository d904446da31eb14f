/*
 * Receives Firebase data messages and lets the ToHu mobile payment manager claim them first. Any
 * other message becomes a purchase receipt, which is stored and then shown either as a full-screen
 * activity or as a status-bar notification. The payload's message, extra and title are kept in
 * instance fields because parsing may be deferred. When the app still needs configuration, the
 * service registers itself on the NotificationCenter and finishes the work in notificationPosted
 * once the public configuration event arrives; otherwise onMessageReceived parses and calls
 * showReceipt at once. isOpenTicketsEnabled feeds showReceipt's choice of display.
 */
package com.rensatec.wallet.gcm;

import android.content.Context;
import android.content.Intent;

import com.rensatec.bbvawalletco.R;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.wallet.Session;
import com.rensatec.wallet.ToolBox;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.commons.Enums;
import com.rensatec.wallet.gcm.utils.GcmReceiptUtils;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.model.Receipt;
import com.rensatec.wallet.model.ReceiptBuy;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.LoginActivity;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPromotionNotificationActivity;
import com.rensatec.wallet.ui.activities.receipt.ReceiptPushNotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

import java.util.Map;

/**
 * Servicio de escucha de los mensajes push.
 *
 */

public class WalletGcmListenerService extends FirebaseMessagingService implements NotificationCenter.NotificationListener {

    /**
     * Raw payload values carried from onMessageReceived to notificationPosted; they are the three
     * inputs to GcmReceiptUtils.parserOperationReceipt.
     */
    public String pushMessage;
    public String pushExtra;
    public String pushTitle;
    /**
     * Receipt parsed from the latest payload. It is null when parsing threw or the loc_key was not
     * recognised, and showReceipt does nothing while it is null.
     */
    public Receipt receipt;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        WalletApplication walletApplication = WalletApplication.getInstance();

        if (walletApplication != null && message != null) {

            ToolBox toolbox = walletApplication.getToolBox();

            if (toolbox != null) {

                TohuMobilePaymentManager tohuMobilePaymentManager = toolbox.getMobilePaymentManager();

                if (tohuMobilePaymentManager != null) {
                    Map<String, String> mapPush = message.getData();

                    // A true result means the payment manager handled the message as its own, so
                    // nothing else is done with it.
                    if (!tohuMobilePaymentManager.checkAndManageToHuNotification(mapPush)) {
                        WalletApplication application = (WalletApplication)
                                walletApplication.getApplicationContext();
                        Session session;
                        // Here "logged" only means the session stores a last logged username, not
                        // that a session is open now; messages that arrive before any login are
                        // dropped.
                        boolean logged = application != null &&
                                (session = application.getToolBox().getSession()) != null &&
                                session.getLastLoggedUsername() != null;
                        if (logged) {
                            pushMessage = mapPush.get("message");
                            pushExtra = mapPush.get("extra");
                            String numberPush = mapPush.get("number");
                            pushTitle = mapPush.get("title");

                            Tools.logLine("WalletGcmListenerService", "PUSH Message: " + pushMessage);
                            Tools.logLine("WalletGcmListenerService", "PUSH Extra: " + pushExtra);
                            Tools.logLine("WalletGcmListenerService", "PUSH numberPush: " + numberPush);
                            Tools.logLine("WalletGcmListenerService", "PUSH titlePush: " + pushTitle);

                            if (pushMessage != null) {
                                Tools.logLine("WalletGcmListenerService", pushMessage);
                            }

                            if (pushExtra != null) {
                                Tools.logLine("WalletGcmListenerService", pushExtra);
                            }

                            if (numberPush != null) {
                                Tools.logLine("WalletGcmListenerService", numberPush);
                            }

                            if (pushTitle != null) {
                                Tools.logLine("WalletGcmListenerService", pushTitle);
                            }

                            // While the app still has to be configured, parsing waits for the
                            // public configuration event. buildBuyReceipt reads the currency list
                            // through ConfigurationUtils when it runs.
                            if (walletApplication.isNecessaryConfigureApp()) {
                                WalletApplication.getInstance().getToolBox().getNotificationCenter().registerListener("kConfigurationPublicLoadedNotification", this);
                            } else {
                                try {
                                    // Any exception from parsing becomes a null receipt, which
                                    // turns showReceipt into a no-op.
                                    receipt = GcmReceiptUtils.parserOperationReceipt(pushMessage, pushTitle, pushExtra);
                                } catch (Exception e) {
                                    receipt = null;
                                }
                                showReceipt();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void notificationPosted(String id, Object object) {

        // The listener unregisters before doing the work, so it runs once per registration for the
        // configuration event.
        if (id.equals("kConfigurationPublicLoadedNotification")) {
            WalletApplication.getInstance().getToolBox().getNotificationCenter().unregisterListener("kConfigurationPublicLoadedNotification", this);
            try {
                receipt = GcmReceiptUtils.parserOperationReceipt(pushMessage, pushTitle, pushExtra);
            } catch (Exception e) {
                receipt = null;
            }
            showReceipt();
        }
    }

    /**
     * Publishes, stores and presents the parsed receipt. The kNotificationReceipt event is posted
     * and the receipt is saved before the display choice is made, so listeners and storage see
     * every parsed receipt whether it ends up in an activity or in the status bar. Only ReceiptBuy
     * instances of type ACCEPT, PROMOTION, DENIED, CANCEL or REVERSE are presented; any other
     * receipt is saved but not shown.
     */
    public final void showReceipt() {

        if (receipt != null) {

            final WalletApplication application = WalletApplication.getInstance();
            if (application != null) {

                NotificationCenter notificationCenter =
                        application.getToolBox().getNotificationCenter();
                notificationCenter.postNotification("kNotificationReceipt", null);
                ToolBox toolBox = application.getToolBox();

                if (toolBox != null) {

                    toolBox.getReceiptManager().saveReceipt(receipt);
                    toolBox.getProductsManager().getCardPersistentFromBinAndPan4(receipt.getBinNumber(), receipt.getNumberPan4());

                    if (receipt != null) {

                        Intent showReceipt;
                        WalletApplication walletApplication = WalletApplication.getInstance();
                        Enums.RECEIPT_TYPE receiptType = receipt.getTypeReceipt();

                        if (receipt instanceof ReceiptBuy) {

                            switch (receiptType) {

                                case ACCEPT:
                                case PROMOTION:
                                case DENIED:
                                case CANCEL:
                                // The branches below give this rule. With open tickets enabled,
                                // the activity is always shown. Otherwise, a logged-in user, or a
                                // logged-out user on LoginActivity, gets the activity only while
                                // the application is not paused, and a logged-out user on any
                                // other activity gets the status-bar notification. For example,
                                // logged out on another activity with open tickets off sets
                                // showReceiptActivity to false.
                                case REVERSE: {

                                    // Se verifica si el usuario esta logueado, de esta forma se puede determinar que activity se esta mostrando en el momento
                                    boolean showReceiptActivity = true;
                                    WalletApplication applicationContext = (WalletApplication) walletApplication.getApplicationContext();
                                    if (applicationContext.isLogged()) {
                                        boolean sendLogoutNotificationBar = applicationContext.getToolBox().getSession().isSendLogoutNotificationBar();
                                        boolean isOpenTicketsEnable = isOpenTicketsEnabled(walletApplication);
                                        if (sendLogoutNotificationBar && !isOpenTicketsEnable) {
                                            showReceiptActivity = !applicationContext.isApplicationPaused();
                                        } else if (!isOpenTicketsEnable) {
                                            // En este punto el usuario esta logueado
                                            showReceiptActivity = !applicationContext.isApplicationPaused();
                                        }
                                    } else {
                                        // En este punto el usuario no esta logueado
                                        boolean isLoginActivity = applicationContext.getCurrentActivity() instanceof LoginActivity;
                                        boolean isOpenTicketsEnable = isOpenTicketsEnabled(walletApplication);

                                        if (!isLoginActivity) {
                                            if (!isOpenTicketsEnable) {
                                                showReceiptActivity = false;
                                            }
                                        } else {
                                            if (!isOpenTicketsEnable) {
                                                showReceiptActivity = !applicationContext.isApplicationPaused();
                                            }
                                        }
                                    }
                                    if (showReceiptActivity) {

                                        // si el tipo de cupón es para Promociones, determinamos que activity darle la notificacion
                                        if (receipt.getTypeReceipt().equals(Enums.RECEIPT_TYPE.PROMOTION)) {
                                            showReceipt = new Intent(walletApplication, ReceiptPromotionNotificationActivity.class);
                                        } else {
                                            showReceipt = new Intent(walletApplication, ReceiptPushNotificationActivity.class);
                                        }
                                        showReceipt.putExtra("PARAMETER_RECEIPT_TO_SHOW_ACTIVITY", receipt);

                                        // Se marca la notificacion para que se abra en una tarea nueva
                                        showReceipt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Android requires NEW_TASK when an activity is started
                                        // from the application context rather than from an
                                        // activity. Adding MULTIPLE_TASK makes each receipt open
                                        // in its own task instead of reusing an existing one.
                                        showReceipt.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        walletApplication.startActivity(showReceipt);
                                    } else {

                                        // The ticker is a fixed string resource. The body is
                                        // GcmReceiptUtils' notification-bar description with a
                                        // trailing newline.
                                        String ticker = walletApplication.getString(R.string.receipt_message_notification_buy_ticker);
                                        String messageReceipt = GcmReceiptUtils.getDescriptionBuyNotificationBarReceipt(walletApplication, receipt);
                                        walletApplication.createNotificationBarReceipt(walletApplication, receipt, messageReceipt + "\n", ticker);
                                    }
                                }
                                break;

                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Reads the open-tickets flag from the current user configuration and returns false when the
     * ToolBox or the configuration is missing. The context's application context must be the
     * WalletApplication, because it is cast directly.
     */
    public final boolean isOpenTicketsEnabled(Context context) {
        WalletApplication walletApplication =
                (WalletApplication) context.getApplicationContext();
        ToolBox toolBox = walletApplication.getToolBox();


        if (toolBox != null) {
            ConfigurationUser configurationUser = toolBox.getCurrentConfigurationUser();
            if (configurationUser != null && configurationUser.isOpenTickets()) {

                return true;
            }
        }
        return false;
    }
}
