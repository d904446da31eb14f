/*
 * Runs Google SafetyNet attestation and turns its asynchronous result into a blocking call. Each
 * request creates a SafetyNetClassListener and passes its success and failure callbacks to
 * client.attest. waitForResponse then polls that listener every 100 ms until a response or failure
 * appears, or the retry limit is reached. getAttestJWS returns the raw JWS, or the SAFETYNET_ERROR
 * string. rootedCheck decodes the JWS payload with the Serializer and reports whether basic
 * integrity was explicitly false.
 */
package com.rensatec.tohu.android.core.utils;

import android.content.Context;
import android.util.Base64;

import com.rensatec.tohu.android.core.exceptions.SafetyNetException;
import com.rensatec.tohu.android.core.response.AttestationResponse;
import com.rensatec.tohu.android.core.response.SafetyNetClassListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

public class SafetyNet {
    /**
     * Retry limits times the 100 ms sleep give the maximum wait: 50 polls is about 5 seconds for
     * rootedCheck, and 300 polls is about 30 seconds for getAttestJWS.
     */
    private final int MAX_RETRY_SOFT = 50;
    private final int MAX_RETRY_HARD = 300;
    private final int MILISECONDS_TO_WAIT = 100;
    private final String TAG = getClass().getSimpleName();
    public static final String UTF_8 = "UTF-8";
    private final String SAFETYNET_ERROR = "SAFETYNET_ERROR";
    private String API_KEY;
    private Serializer serializer;
    private Context context;

    private SafetyNet(String apiKey, Serializer serializer, Context context) {
        API_KEY = apiKey;
        this.serializer = serializer;
        this.context = context;
    }

    /**
     * Produces 24 SecureRandom bytes followed by the decimal current-time digits in the default
     * charset. A 13-digit millisecond time gives 37 bytes. Returns null if the stream write
     * throws.
     */
    private byte[] buildRandomNonce() {
        final String nonceData = String.valueOf(System.currentTimeMillis());
        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        final Random rnd = new SecureRandom();
        final byte[] bytes = new byte[24];
        rnd.nextBytes(bytes);
        try {
            bao.write(bytes);
            bao.write(nonceData.getBytes());
        } catch (IOException ex) {
            return null;
        }
        return bao.toByteArray();
    }

    /**
     * Attestation is only started when Play services reports SUCCESS; otherwise SafetyNetException
     * is thrown. Results arrive later through the listeners, not through the return value.
     */
    private void callSafetyNetService(byte[] nonce, OnSuccessListener<SafetyNetApi.AttestationResponse> onSuccessListener, OnFailureListener onFailureListener) throws SafetyNetException {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        if (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            final SafetyNetClient client = com.google.android.gms.safetynet.SafetyNet.getClient(context);
            client.attest(nonce, API_KEY).addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
        } else {
            throw new SafetyNetException();
        }
    }

    /**
     * Decodes the JWS payload as URL-safe Base64 without line wrapping, reads it as UTF-8 JSON and
     * maps it to AttestationResponse.
     */
    private AttestationResponse getAttestationResponse(String response) throws UnsupportedEncodingException {
        final String payload = getPayloadBlock(response);

        final byte[] data = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP);
        final String strResp = new String(data, UTF_8);

        return serializer.deserialize(strResp, AttestationResponse.class);
    }

    public static SafetyNet getInstance(String API_KEY, Context context) {
        return new SafetyNet(API_KEY, Serializer.getInstance(), context);
    }

    /**
     * A JWS has the form header.payload.signature, so element 1 is the payload. The dot is placed
     * in a character class because split takes a regex.
     */
    private String getPayloadBlock(String data) {
        final String[] jwsParts = data.split("[.]");
        return jwsParts[1];
    }

    /**
     * Blocks the calling thread and stops at the first of three conditions: a response, a reported
     * failure, or maxRetry sleeps. After an interrupt, the thread's interrupt flag is set again.
     */
    private void waitForResponse(int maxRetry, SafetyNetClassListener safetyNetClassListener) {
        int actualRetry = 0;

        while (actualRetry < maxRetry && safetyNetClassListener.getAttestationResponse() == null && !safetyNetClassListener.isFailureSafetyNet()) {
            LogTohu.d(TAG, "Waiting for SafetyNetResponse");
            try {
                Thread.sleep(MILISECONDS_TO_WAIT);
            } catch (InterruptedException e) {
                LogTohu.e(TAG, "Error waiting for SafetyNet.", e);
                Thread.currentThread().interrupt();
            }
            actualRetry++;
        }
    }

    /**
     * The nonce argument is a hex string converted to bytes by HexUtils.byteArrayFromHexString.
     * Any exception, a failure callback, a timeout or a null JWS all yield the SAFETYNET_ERROR
     * sentinel, so callers must compare against it.
     */
    public String getAttestJWS(String nonce) {
        LogTohu.i(TAG, "Begin SafetyNet attest request");
        try {
            SafetyNetClassListener safetyNetClassListener = new SafetyNetClassListener();
            callSafetyNetService(HexUtils.byteArrayFromHexString(nonce), safetyNetClassListener.getOnSuccessListener(), safetyNetClassListener.getOnFailureListener());
            waitForResponse(MAX_RETRY_HARD, safetyNetClassListener);
            if (!safetyNetClassListener.isFailureSafetyNet() && safetyNetClassListener.getAttestationResponse() != null && safetyNetClassListener.getAttestationResponse().getJwsResult() != null) {
                return safetyNetClassListener.getAttestationResponse().getJwsResult();
            } else {
                return SAFETYNET_ERROR;
            }
        } catch (Exception e) {
            return SAFETYNET_ERROR;
        }
    }

    public Serializer getSerializer() {
        return serializer;
    }

    /**
     * Returns true only when the payload's basicIntegrity is explicitly false. A missing value, a
     * failure, a timeout, unavailable Play services or an encoding error all return false.
     */
    public boolean rootedCheck() {
        LogTohu.i(TAG, "Begin SafetyNet rooted check");
        try {
            SafetyNetClassListener safetyNetClassListener = new SafetyNetClassListener();
            callSafetyNetService(buildRandomNonce(), safetyNetClassListener.getOnSuccessListener(), safetyNetClassListener.getOnFailureListener());
            waitForResponse(MAX_RETRY_SOFT, safetyNetClassListener);
            if (!safetyNetClassListener.isFailureSafetyNet() && safetyNetClassListener.getAttestationResponse() != null && safetyNetClassListener.getAttestationResponse().getJwsResult() != null) {
                final AttestationResponse attestationResponse = getAttestationResponse(safetyNetClassListener.getAttestationResponse().getJwsResult());
                final Boolean basicIntegrity = attestationResponse.getBasicIntegrity();
                return basicIntegrity != null && !basicIntegrity;
            } else {
                return false;
            }
        } catch (SafetyNetException e) {
            LogTohu.w(TAG, "SafetyNetException: ", e);
            return false;
        } catch (UnsupportedEncodingException e) {
            LogTohu.w(TAG, "I cant encode SafetyNet response in UTF-8");
            return false;
        }
    }

    public void setSerializer(Serializer serializer) {
        this.serializer = serializer;
    }
}
