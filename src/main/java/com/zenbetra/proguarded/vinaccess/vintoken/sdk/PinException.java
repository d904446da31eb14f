package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.exception.VinTokenException;

/**
 * A token's PIN, or the PIN info kept for it, is missing, wrong or cannot be stored (2010-2012, 3501, 3502).
 */
public class PinException extends VinTokenException {

    public PinException(int rc, String message) {
        super(rc, message);
    }
}
