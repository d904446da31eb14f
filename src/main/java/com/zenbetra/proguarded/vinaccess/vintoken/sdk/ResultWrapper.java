package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** Reads an enroll answer: the SDK code of its error, or the security data of a success. */
public class ResultWrapper {

    private final EnrollmentResult result;

    public ResultWrapper(EnrollmentResult result) {
        this.result = result;
    }

    /** The server's error code mapped to the SDK's (SdkUtil.mapErrorCode). */
    public int getErrorCode() {
        return SdkUtil.mapErrorCode(SdkUtil.getIntProperty(result.getParsed().getProperties(), SdkUtil.ERROR_CODE_KEY));
    }

    public String getErrorMessage() {
        String message = result.getParsed().get(SdkUtil.ERROR_MESSAGE_KEY);
        return "Received ERROR response from STS [" + result.getStatus() + "]: " + (message != null ? message : "");
    }

    public SecurityData getSecurityData() {
        return new SecurityData(result.getParsed().getProperties());
    }
}
