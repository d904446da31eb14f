package com.rensatec.sl.ar.android.libkeymanagement.communication.dto;

import com.fasterxml.jackson.annotation.JsonValue;
import com.rensatec.proguarded.android.keymng.JwkKey;

import java.security.interfaces.RSAPublicKey;
import java.util.Map;

/**
 * The public half of the communication key, sent as an RSA JWK; an empty kid gets a random one.
 */
public final class PublicRSAKeyManJWK extends JwkKey {

    public PublicRSAKeyManJWK(String kid, RSAPublicKey publicKey) {
        super(kid, publicKey);
    }

    @JsonValue
    public Map<String, Object> toJsonObject() {
        return jwk.toJSONObject();
    }
}
