package com.rensatec.proguarded.android.keymng;

/**
 * Carries a non-successful {@link CheckResult} out of the trust manager and hostname verifier
 * callbacks, which declare no checked exception.
 */
public final class TrustVerificationException extends RuntimeException {

    public final CheckResult result;

    public TrustVerificationException(CheckResult result) {
        super(result.toString(), result.getCause());
        this.result = result;
    }

    public final CheckResult getResult() {
        return result;
    }
}
