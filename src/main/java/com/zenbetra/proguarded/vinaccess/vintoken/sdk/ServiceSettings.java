package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/** The STS settings configured for one service: endpoints, application id, mode and certificate map (-1: not set). */
public class ServiceSettings {

    private String endpoints;
    private String appId;
    private int mode = -1;
    private int certMap = -1;

    public String getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(String endpoints) {
        this.endpoints = endpoints;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCertMap() {
        return certMap;
    }

    public void setCertMap(int certMap) {
        this.certMap = certMap;
    }
}
