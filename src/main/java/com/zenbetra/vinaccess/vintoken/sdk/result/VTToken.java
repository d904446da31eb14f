package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

/** Result of a token registration: the result code and, on success, the new token's serial. */
public class VTToken extends VTRC {

    public final String serial;

    public VTToken(VTRC rc, TokenPub token) {
        super(rc.getRc(), rc.getRcDesc());
        this.serial = token != null ? token.serial : null;
    }
}
