package com.rensatec.sl.ar.android.libkeymanagement.exception;

import com.rensatec.sl.ar.android.libkeymanagement.communication.dto.ResponseErrorDTO;

public class KeyManagementServerException extends KeyManagementException {

    /**
     * Instantiates a new Server exception.
     *
     * @param responseErrorDTO error response object containing the error source, error code and description
     */
    public KeyManagementServerException(ResponseErrorDTO responseErrorDTO) {
        this(responseErrorDTO.getMessages().get(0).getCode(),
                responseErrorDTO.getMessages().get(0).getMessage());
    }

    /**
     * Instantiates a new Server exception.
     *
     * @param code    reported error code
     * @param message reported error message
     */
    public KeyManagementServerException(String code, String message) {
        super("srv-".concat(code == null ? "undefined" : code), message);
    }
}
