package com.zenbetra.vinaccess.vintoken.sdk.exception;

/**
 * Base of the SDK's errors. getRc() gives the SDK return code (the same codes VTRC reports) and
 * getExtRc() the step within it, 0 when none. The SDK's handler contracts pass these errors through
 * interfaces that name only some of them, so they are unchecked.
 */
public class VinTokenException extends RuntimeException {

    /** Code given to an error that carries no SDK code of its own. */
    public static final int RC_UNKNOWN = 9999;

    private final int rc;
    private final int extRc;

    public VinTokenException(int rc, String message) {
        this(rc, 0, message, null);
    }

    public VinTokenException(int rc, int extRc, String message) {
        this(rc, extRc, message, null);
    }

    public VinTokenException(int rc, String message, Throwable cause) {
        this(rc, 0, message, cause);
    }

    public VinTokenException(int rc, Throwable cause) {
        this(rc, 0, cause.getMessage(), cause);
    }

    public VinTokenException(int rc, int extRc, String message, Throwable cause) {
        super(message, cause);
        this.rc = rc;
        this.extRc = extRc;
    }

    /** Keeps the codes and message of an SDK error; any other exception gets RC_UNKNOWN. */
    public VinTokenException(Exception cause) {
        this(cause instanceof VinTokenException ? ((VinTokenException) cause).getRc() : RC_UNKNOWN,
                cause instanceof VinTokenException ? ((VinTokenException) cause).getExtRc() : 0,
                cause.getMessage(), cause);
    }

    public int getRc() {
        return rc;
    }

    public int getExtRc() {
        return extRc;
    }
}
