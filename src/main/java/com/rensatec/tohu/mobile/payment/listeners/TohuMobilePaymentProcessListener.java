package com.rensatec.tohu.mobile.payment.listeners;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Interface used to communicate the information between the {@link com.rensatec.tohu.mobile.payment.core.TohuMobilePaymentManager}
 * and the MobilePayment SDK to perform the the digitalization process and to notify about the registration process status.
 */
public interface TohuMobilePaymentProcessListener {

    /**
     * This callback is called when the status of a card has been changed.
     *
     * @param cardUniqueReference the unique reference related to the card.
     * @param status              the status of the card.
     */
    void onCardStatusUpdated(String cardUniqueReference, String status);

    /**
     * This method is called when the eligibility process is finished and a system event will be thrown.
     * Result could be: TOHU_DEVICE_NOT_ELEGIBLE, TOHU_DETECTED_ROOTED_DEVICE or TOHU_INSECURE_DEVICE.
     *
     * @param result the event loaded after the eligibility process is finished.
     */
    void onDeviceEligibleResult(boolean success, String result);

    /**
     * This method is called when the registration process is finished from the application.
     * This callback can be called when the magic link (from email) was tapped and the registration
     * process after that was successfully.
     */
    void onFinishDigitalizationCardProcess();


    /**
     * This method is called when the pre register call is success.
     */
    void onPreRegisterSuccess();

    /**
     * This method is called when the TOHU registration process is finished, but the is no some digitalized card.
     */
    void onSetFavouriteSuccess();

    /**
     * This method is called when the TOHU Sdk has been opened but not login has been shown.
     */
    void onLoginNeeded();

    /**
     * This method is called when the TOHU Sdk has been opened as a system event after the phone is rebooted or uptdated.
     */
    void onLoginNeededSystemBroadcast();

    /**
     * This method is called when the TOHU Sdk has been login correctly.
     */
    void onMobilePaymentLoginSuccess();

    /**
     * This method is called when the fingerprint through TouchID/TouchCodes is wrong.
     */
    void onWrongFingerprint();


    /**
     * This method is called when the TOHU Sdk has been loaded correctly the card.
     *
     * @param uniqueReference the unique reference number of the card.
     * @param status          the status of the card.
     */
    void onMobilePaymentEnabled(String uniqueReference, String status);


    /**
     * This method is called when a card cannot be used for mobile payment. Unlike
     * onMobilePaymentEnabled, it receives no card reference or status, so the host cannot tell
     * from this callback alone which card was rejected.
     */
    void onMobilePaymentNotEligibleCard();

    /**
     * This method is called to notify the app that the user must accept the write permissions of the TOHU app to continue with the process.
     */
    void onWritePermissionNeeded();


    /**
     * This callback is called when a error has been produced in the digitalization process.
     *
     * @param errorBundle the bundle containing the error in the operation (map<String,String).
     * @param errorCode   the error code executed in the error.
     */
    void onMobilePaymentError(Bundle errorBundle, String errorCode);

    /**
     * This callback is called when the mobile payment library is required to request some authentication to the host.
     *
     * @param paramList the list of params needed in the correct order.
     */
    void onMobilePaymentAuthenticationValueRequired(ArrayList<String> paramList);

    /**
     * This callback is called when the otp is not correct in the request called.
     */
    void onMobilePaymentOTPInvalid();

    /**
     * This callback is called when the otp is needed in the request called.
     */
    void onMobilePaymentOTPRequired();
}
