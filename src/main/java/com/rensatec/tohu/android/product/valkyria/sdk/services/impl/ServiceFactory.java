/*
 * Builds the payment product's services on demand. Every getter returns a new instance and none is
 * cached. The preference-backed services all receive the UserPreferencesManager that
 * ManagerFactory hands out, so their state lives in those preferences and not in the service
 * objects.
 */
package com.rensatec.tohu.android.product.valkyria.sdk.services.impl;

import com.rensatec.tohu.android.core.utils.DeviceInfo;
import com.rensatec.tohu.android.core.utils.Serializer;
import com.rensatec.tohu.android.product.valkyria.sdk.export.MobilePayment;
import com.rensatec.tohu.android.product.valkyria.sdk.managers.impl.ManagerFactory;
import com.rensatec.tohu.android.product.valkyria.sdk.services.ActivePaymentService;
import com.rensatec.tohu.android.product.valkyria.sdk.services.FavouriteService;
import com.rensatec.tohu.android.product.valkyria.sdk.services.IAmNotService;
import com.rensatec.tohu.android.product.valkyria.sdk.services.PaymentStatusService;
import com.rensatec.tohu.android.product.valkyria.sdk.services.TransactionHistoryService;

/**
 * The payment product's services, on the managers of ManagerFactory.
 */
public class ServiceFactory {

    /**
     * Private, so the class is only used through its static getters.
     */
    private ServiceFactory() {
    }

    public static ActivePaymentService getActivePaymentService() {
        return new ActivePaymentService(ManagerFactory.getUserPreferencesManager());
    }

    public static PaymentStatusService getPaymentStatusService() {
        return new PaymentStatusService(ManagerFactory.getUserPreferencesManager());
    }

    public static TransactionHistoryService getTransactionHistoryService() {
        return new TransactionHistoryService(ManagerFactory.getUserPreferencesManager(), Serializer.getInstance());
    }

    public static FavouriteService getFavoriteService() {
        return new FavouriteService(ManagerFactory.getUserPreferencesManager());
    }

    public static IAmNotService getIAmNotService() {
        return new IAmNotService(ManagerFactory.getUserPreferencesManager());
    }

    public static DeviceInfo getDeviceInfo() {
        // DeviceInfo is built from MobilePayment's context, so MobilePayment.setContext must have
        // run first. AndroidHceService sets that context before its first use when a terminal
        // starts the process.
        return DeviceInfo.getInstance(MobilePayment.getContext());
    }
}
