/*
 * Wraps a cipher failure under the fixed code ERR_CRY_GENERAL, keeping its cause.
 */
package com.rensatec.sl.ar.android.libkeymanagement.exception;

/**
 * A failed cipher operation.
 */
public class CryptoException extends KeyManagementException {

    public CryptoException(Exception cause) {
        super(ErrorCodeEnum.ERR_CRY_GENERAL, cause);
    }
}
