/*
 * Plain bean holding one origin's settings from the originsConfig section. It holds a renew
 * period, endpoint and method pairs for load, renew and confirm, and JWE alg and enc values. Each
 * getter and setter is tied by @JsonProperty to the JSON field of the same name, so renaming a
 * Java method leaves the JSON format unchanged. Fields missing from the JSON keep their defaults:
 * 0 for renewPeriod and null for the strings.
 */
package com.rensatec.sl.ar.android.libkeymanagement.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OriginConfig {

    private int renewPeriod;
    private String loadEndpoint;
    private String loadMethod;

    private String renewEndpoint;
    private String renewMethod;

    private String confirmEndpoint;
    private String confirmMethod;

    /**
     * Kept as plain strings; nothing in this class checks them against known algorithm names.
     */
    private String jweAlg;
    private String jweEnc;

    @JsonProperty("confirmEndpoint")
    public String getConfirmEndpoint() {
        return confirmEndpoint;
    }

    @JsonProperty("confirmMethod")
    public String getConfirmMethod() {
        return confirmMethod;
    }

    @JsonProperty("jweAlg")
    public String getJweAlg() {
        return jweAlg;
    }

    @JsonProperty("jweEnc")
    public String getJweEnc() {
        return jweEnc;
    }

    @JsonProperty("loadEndpoint")
    public String getLoadEndpoint() {
        return loadEndpoint;
    }

    @JsonProperty("loadMethod")
    public String getLoadMethod() {
        return loadMethod;
    }

    @JsonProperty("renewEndpoint")
    public String getRenewEndpoint() {
        return renewEndpoint;
    }

    @JsonProperty("renewMethod")
    public String getRenewMethod() {
        return renewMethod;
    }

    @JsonProperty("renewPeriod")
    public int getRenewPeriod() {
        return renewPeriod;
    }

    /**
     * Jackson fills the object through these setters when parseOrigins reads each origin. Each one
     * only stores its argument with no checks, so empty or null values pass through unchanged.
     */
    @JsonProperty("confirmEndpoint")
    public void setConfirmEndpoint(String confirmEndpoint) {
        this.confirmEndpoint = confirmEndpoint;
    }

    @JsonProperty("confirmMethod")
    public void setConfirmMethod(String confirmMethod) {
        this.confirmMethod = confirmMethod;
    }

    @JsonProperty("jweAlg")
    public void setJweAlg(String jweAlg) {
        this.jweAlg = jweAlg;
    }

    @JsonProperty("jweEnc")
    public void setJweEnc(String jweEnc) {
        this.jweEnc = jweEnc;
    }

    @JsonProperty("loadEndpoint")
    public void setLoadEndpoint(String loadEndpoint) {
        this.loadEndpoint = loadEndpoint;
    }

    @JsonProperty("loadMethod")
    public void setLoadMethod(String loadMethod) {
        this.loadMethod = loadMethod;
    }

    @JsonProperty("renewEndpoint")
    public void setRenewEndpoint(String renewEndpoint) {
        this.renewEndpoint = renewEndpoint;
    }

    @JsonProperty("renewMethod")
    public void setRenewMethod(String renewMethod) {
        this.renewMethod = renewMethod;
    }

    @JsonProperty("renewPeriod")
    public void setRenewPeriod(int renewPeriod) {
        this.renewPeriod = renewPeriod;
    }
}
