/*
 * Records each TohuMobilePaymentProcessListener callback as one line of text in the events list,
 * so tests can wait for a given line and print the whole list when a wait times out. Tests match
 * whole strings such as "status C100 ENABLED" or "eligible true ok", so changing any format here
 * breaks those waits.
 */
package com.rensatec.tohu.mobile.payment;

import android.os.Bundle;

import com.rensatec.tohu.mobile.payment.listeners.TohuMobilePaymentProcessListener;

import java.util.ArrayList;
import java.util.List;

/** The app's side of the payment SDK's flows in the tests: every callback, in order, as text. */
final class ProcessRecorder implements TohuMobilePaymentProcessListener {

    /**
     * Package-visible: tests clear it, and TohuHost.await prints it in its timeout message; has
     * and add lock on this list object.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Exact match of a whole line, not a prefix, so callers spell out every argument.
     */
    boolean has(String event) {
        synchronized (events) {
            return events.contains(event);
        }
    }

    private void add(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Override
    public void onCardStatusUpdated(String cardUniqueReference, String status) {
        add("status " + cardUniqueReference + " " + status);
    }

    @Override
    public void onDeviceEligibleResult(boolean success, String result) {
        add("eligible " + success + " " + result);
    }

    @Override
    public void onFinishDigitalizationCardProcess() {
        add("finish");
    }

    @Override
    public void onPreRegisterSuccess() {
        add("preRegister");
    }

    @Override
    public void onSetFavouriteSuccess() {
        add("favourite");
    }

    @Override
    public void onLoginNeeded() {
        add("loginNeeded");
    }

    @Override
    public void onLoginNeededSystemBroadcast() {
        add("loginNeededSystem");
    }

    @Override
    public void onMobilePaymentLoginSuccess() {
        add("login");
    }

    @Override
    public void onWrongFingerprint() {
        add("wrongFingerprint");
    }

    @Override
    public void onMobilePaymentEnabled(String uniqueReference, String status) {
        add("enabled " + uniqueReference + " " + status);
    }

    @Override
    public void onMobilePaymentNotEligibleCard() {
        add("notEligibleCard");
    }

    @Override
    public void onWritePermissionNeeded() {
        add("writePermission");
    }

    @Override
    public void onMobilePaymentError(Bundle errorBundle, String errorCode) {
        // Only the code is kept and the bundle is dropped; a null code becomes the line "error
        // null", which tests wait for.
        add("error " + errorCode);
    }

    @Override
    public void onMobilePaymentAuthenticationValueRequired(ArrayList<String> paramList) {
        // The list prints through ArrayList.toString, so a single entry 33 gives "authentication
        // [33]".
        add("authentication " + paramList);
    }

    @Override
    public void onMobilePaymentOTPInvalid() {
        add("otpInvalid");
    }

    @Override
    public void onMobilePaymentOTPRequired() {
        add("otpRequired");
    }
}
