/*
 * Central holder of application components. Most of them are created on the first getter call and
 * then reused from public fields. Session, updater and notification center are never built here:
 * setup must inject them, and their getters return null until it does. The mobile payment manager
 * likewise arrives only through its setter. Because the fields are public, reading one directly
 * skips the lazy creation and may yield null.
 */
package com.rensatec.wallet;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.rensatec.enpp.commons.EnppToolBox;
import com.rensatec.tohu.mobile.payment.TohuMobilePaymentManager;
import com.rensatec.wallet.imagecenter.ImageLoader;
import com.rensatec.wallet.io.Updater;
import com.rensatec.wallet.managers.ConfigurationUsersManager;
import com.rensatec.wallet.managers.MessagesPushManager;
import com.rensatec.wallet.managers.ProductsManager;
import com.rensatec.wallet.managers.ReceiptManager;
import com.rensatec.wallet.managers.model.ConfigurationUser;
import com.rensatec.wallet.tools.ManagerProcess;
import com.cybenor.blocks.xhclient.notifications.NotificationCenter;

/**
 * The point to obtain application components.
 *
 * @see Session
 */
public class ToolBox extends EnppToolBox {

    public Session session;
    public Updater updater;
    public NotificationCenter notificationCenter;
    public WalletApplication application;
    public Display applicationDisplay;
    public ProductsManager productsManager;
    public ConfigurationUsersManager configurationUsersManager;
    public ManagerProcess processManager;
    public MessagesPushManager messagesPushManager;
    public ReceiptManager receiptManager;
    public ImageLoader imageLoader;
    public TohuMobilePaymentManager mobilePaymentManager;


    public ToolBox() {
        // Gives the superclass a Logger whose methods are empty, so any output routed through it
        // is discarded.
        super(new Logger());

    }


    public Display getApplicationDisplay() {
        if (applicationDisplay == null) {
            // Found through the application context's window service on the first call and cached.
            // Later calls return the same Display without looking it up again.
            applicationDisplay = ((WindowManager) getApplication().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
        return applicationDisplay;
    }

    public ProductsManager getProductsManager() {
        if (productsManager == null) {
            productsManager = new ProductsManager();
            // load runs only once, when the manager is first created, not on later calls.
            // getConfigurationUserManager follows the same pattern.
            productsManager.load();
        }
        return productsManager;
    }

    public ConfigurationUsersManager getConfigurationUserManager() {

        if (configurationUsersManager == null) {
            configurationUsersManager = new ConfigurationUsersManager();
            configurationUsersManager.load();
        }
        return configurationUsersManager;

    }


    public WalletApplication getApplication() {

        if (application == null) {
            // Falls back to WalletApplication's static instance. If that is still null, null is
            // stored and the next call tries again.
            application = WalletApplication.getInstance();
        }

        return application;

    }

    /**
     * Returns whatever setup stored, or null until setup has run. getUpdater and
     * getNotificationCenter behave the same way.
     */
    public Session getSession() {
        return session;
    }

    public Updater getUpdater() {
        return updater;
    }

    public NotificationCenter getNotificationCenter() {
        return notificationCenter;
    }

    public ManagerProcess getProcessManager() {
        if (processManager == null) {
            processManager = new ManagerProcess();
        }

        return processManager;
    }

    public MessagesPushManager getMessagePushManager() {
        if (messagesPushManager == null) {
            messagesPushManager = new MessagesPushManager();
        }

        return messagesPushManager;
    }

    public ReceiptManager getReceiptManager() {
        if (receiptManager == null) {
            receiptManager = new ReceiptManager();
        }

        return receiptManager;
    }

    public ConfigurationUser getCurrentConfigurationUser() {
        // Goes through getConfigurationUserManager, so the first call here (or to the setter
        // below) creates and loads that manager.
        return getConfigurationUserManager().getCurrentConfigurationUser();
    }


    public void setCurrentConfigurationUser(ConfigurationUser configurationUser) {
        getConfigurationUserManager().setCurrentConfigurationUser(configurationUser);
    }
    public ImageLoader getImageLoader() {

        if (imageLoader == null) {
            // Built with getApplication(), so the application instance must exist by the first
            // call or the loader gets null.
            imageLoader = new ImageLoader(getApplication());
        }
        return imageLoader;
    }

    /**
     * Must run before getSession, getUpdater or getNotificationCenter are relied on. A later call
     * replaces all three at once.
     */
    public void setup(Session session, Updater updater, NotificationCenter notificationCenter) {
        this.session = session;
        this.updater = updater;
        this.notificationCenter = notificationCenter;
    }

    public TohuMobilePaymentManager getMobilePaymentManager() {
        return mobilePaymentManager;
    }

    /**
     * The only way this class receives a payment manager. getMobilePaymentManager returns null
     * until this is called.
     */
    public void setMobilePaymentManager(TohuMobilePaymentManager mobilePaymentManager) {
        this.mobilePaymentManager = mobilePaymentManager;
    }

}
