package com.rensatec.sl.ar.android.libkeymanagement.exception;

/**
 * The key repository could not read or write.
 */
public class RepositoryException extends KeyManagementException {

    public RepositoryException(String message, Throwable cause) {
        super(ErrorCodeEnum.ERR_GENERAL_REPOSITORY.stringValue(), message, cause);
    }
}
