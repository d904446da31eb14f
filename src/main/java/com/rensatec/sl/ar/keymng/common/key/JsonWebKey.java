/*
 * Extends the octet key with an optional keyInfo object and maps it to and from JSON with Jackson,
 * writing fields in the order kid, kty, k, keyInfo. Jackson builds instances through the annotated
 * four-argument constructor, which hands the first three values to the superclass constructor. The
 * overridden getters only bind the superclass values to their JSON names.
 */
package com.rensatec.sl.ar.keymng.common.key;

import com.rensatec.proguarded.android.keymng.JwkException;
import com.rensatec.proguarded.android.keymng.OctetJwkKey;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"kid", "kty", "k", "keyInfo"})
public class JsonWebKey extends OctetJwkKey {
    @JsonProperty("keyInfo")
    private KeyInfo keyInfo;

    // keyInfo stays null here, so getKeyInfo returns null for objects built this way.
    public JsonWebKey() {
        keyInfo = null;
    }

    @JsonCreator
    public JsonWebKey(@JsonProperty("kid") String keyId, @JsonProperty("kty") String keyType, @JsonProperty("k") String key, @JsonProperty("keyInfo") KeyInfo keyInfo) throws JwkException {
        super(keyId, keyType, key);
        this.keyInfo = keyInfo;
    }

    @Override
    @JsonProperty("k")
    public String getKey() {
        return super.getKey();
    }

    @Override
    @JsonProperty("kid")
    public String getKeyId() {
        return super.getKeyId();
    }

    @JsonProperty("keyInfo")
    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    @Override
    @JsonProperty("kty")
    public String getKeyType() {
        return super.getKeyType();
    }

}
