package com.zenbetra.vinaccess.vintoken.sdk.result;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenPub;

import java.util.ArrayList;
import java.util.List;

/** Result of a token listing: the result code and the tokens found. */
public class VTArray extends VTRC {

    private final List<TokenPub> tokens;

    public VTArray(VTRC rc, List<TokenPub> tokens) {
        super(rc.getRc(), rc.getRcDesc());
        this.tokens = tokens != null ? tokens : new ArrayList<TokenPub>();
    }

    /** The token at index, or null when the listing holds no such token. */
    public TokenPub get(int index) {
        return index >= 0 && index < tokens.size() ? tokens.get(index) : null;
    }
}
