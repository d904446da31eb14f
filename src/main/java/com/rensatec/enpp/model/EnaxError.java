package com.rensatec.enpp.model;

/**
 * ENAX error class
 */
public class EnaxError {
    /***
     * HTTP status for the status response
     */
    public String httpStatus;

    /***
     * Error code
     */
    public String errorCode;

    /***
     * Error message for the response
     */
    public String errorMessage;

    /***
     * Enax service version for the error specification
     */
    public String version;

    /**
     * Several neighbouring parameters are Strings, so a swapped pair compiles without error.
     * httpStatus is stored as a String, and no numeric check is made on it.
     */
    public EnaxError(final String enaxVersion, final String enaxData, final String httpStatus, final String errorCode, final String errorMessage, final String statusCode,
                     final String statusDescripcion, final String enaxStatus) {
        this.version = enaxVersion;
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Code of the error
     *
     * @return the error code
     */
    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Human-readable error information
     *
     * @return the error message
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * HTTP status of the error
     *
     * @return http status code for this error
     */
    public String getHttpStatus() {
        return this.httpStatus;
    }


    /**
     * Enax error version specification
     *
     * @return the version of the error
     */
    public String getVersion() {
        return this.version;
    }

}
