/*
 * Collects the outcome of a SafetyNet attestation task. The two listeners are handed out for
 * registration on the task, which later calls one of them on its own thread. A caller then polls
 * getAttestationResponse and isFailureSafetyNet to learn which one ran. Until then the fields stay
 * null and false.
 */
package com.rensatec.tohu.android.core.response;

import androidx.annotation.NonNull;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Keeps the answer of one SafetyNet attestation, which arrives on another thread.
 */
public class SafetyNetClassListener {

    /**
     * Both fields are volatile so that a write from the task's callback thread is visible to the
     * thread polling the getters.
     */
    private volatile SafetyNetApi.AttestationResponse attestationResponse;
    private volatile boolean failureSafetyNet;

    private final OnSuccessListener<SafetyNetApi.AttestationResponse> onSuccessListener =
            new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                @Override
                public void onSuccess(SafetyNetApi.AttestationResponse response) {
                    attestationResponse = response;
                }
            };

    private final OnFailureListener onFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            // The exception itself is dropped; only the fact of failure is kept.
            failureSafetyNet = true;
        }
    };

    public OnSuccessListener<SafetyNetApi.AttestationResponse> getOnSuccessListener() {
        return onSuccessListener;
    }

    public OnFailureListener getOnFailureListener() {
        return onFailureListener;
    }

    public SafetyNetApi.AttestationResponse getAttestationResponse() {
        return attestationResponse;
    }

    public boolean isFailureSafetyNet() {
        return failureSafetyNet;
    }
}
