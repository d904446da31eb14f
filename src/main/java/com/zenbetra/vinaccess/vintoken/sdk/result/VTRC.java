package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * Result code of an SDK call: rc 0 is success, any other value the SDK error code, with its
 * description.
 */
public class VTRC {

    public static final int RC_OK = 0;
    public static final int RC_ERR_NOT_INITED = 1002;

    private final int rc;
    private final String rcDesc;

    public VTRC(int rc, String rcDesc) {
        this.rc = rc;
        this.rcDesc = rcDesc;
    }

    /** The code of an SDK error, or VinTokenException.RC_UNKNOWN for any other exception. */
    public VTRC(Exception e) {
        this(e instanceof VinTokenException ? ((VinTokenException) e).getRc() : VinTokenException.RC_UNKNOWN,
                e.getMessage());
    }

    public static VTRC getRcErrNotInited() {
        return new VTRC(RC_ERR_NOT_INITED, "The SDK has not been initialized");
    }

    public boolean isOk() {
        return rc == RC_OK;
    }

    public int getRc() {
        return rc;
    }

    public String getRcDesc() {
        return rcDesc;
    }
}
