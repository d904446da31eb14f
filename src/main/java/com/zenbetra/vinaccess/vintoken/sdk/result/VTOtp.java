package com.zenbetra.vinaccess.vintoken.sdk.result;

/** Result of an OTP generation: the result code and, on success, the OTP. */
public class VTOtp extends VTRC {

    private final String otp;

    public VTOtp(VTRC rc, String otp) {
        super(rc.getRc(), rc.getRcDesc());
        this.otp = otp;
    }

    public String getOtp() {
        return otp;
    }
}
