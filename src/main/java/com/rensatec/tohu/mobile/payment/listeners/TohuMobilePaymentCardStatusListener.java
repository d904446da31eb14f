package com.rensatec.tohu.mobile.payment.listeners;

/**
 * Interface used to communicate the information between the {@link com.rensatec.tohu.mobile.payment.core.TohuMobilePaymentManager}
 * and the MobilePayment SDK to give the information about cards status updates.
 */
public interface TohuMobilePaymentCardStatusListener {

    /**
     * This callback is called when the PaymentManager has detected that the status in any card has been changed.
     * both cardUniqueReference and status parameters will be filled depending of the information in the updates.
     * @param cardUniqueReference the unique reference related to each card.
     * @param status the status of the card. Must be included in CardStatus constant class.
     */
    void onCardStatusUpdated(String cardUniqueReference, String status);

}
