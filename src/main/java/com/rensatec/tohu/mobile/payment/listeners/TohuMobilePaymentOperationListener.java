package com.rensatec.tohu.mobile.payment.listeners;

import com.rensatec.tohu.mobile.payment.model.PaymentData;

/**
 * Interface used to communicate the information between the {@link com.rensatec.tohu.mobile.payment.core.TohuMobilePaymentManager}
 * and the Payment Host to notify about the Payment events.
 */
public interface TohuMobilePaymentOperationListener {

    /**
     * This method is called when a TOHU Payment end successfully
     * @param paymentData the information about the payment {@link PaymentData}
     */
    void onPaymentSuccess(PaymentData paymentData);

    /**
     * This method is called when all payment bullets are empty, so the cards are not available for one day.
     */
    void onEmptyBullets();

    /**
     * This method is called when there is some problem with the payment and the user must try to pay again.
     */
    void onInternalError();

    /**
     * This method is called when the payment must check the PIN introduced by the user before succeed.
     * @param paymentData the information about the TOHU operation cleared.
     */
    void onPaymentWithPin(PaymentData paymentData);

    /**
     * This method is called when the payment has not been launched because another payment is in progress.
     */
    void onPaymentAlreadyStarted();

    /**
     * This method is called when the application must alert about the screen state in the payment.
     */
    void onScreenNotActive();

    /**
     * This method is called when the payment is launched without any card selected.
     */
    void onFavoriteCardNeeded();

    /**
     * This method is called when the payment is launched and it is not active in the actual device.
     */
    void onTohuPaymentNoActive();
}
