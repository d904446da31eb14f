/*
 * Fills one ServiceSettings through chained calls. Fields not given keep their defaults: null for
 * the strings and -1 for mode and certificate map.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

public class ServiceSettingsBuilder {

    private final ServiceSettings settings = new ServiceSettings();

    public ServiceSettingsBuilder withEndpoints(String endpoints) {
        settings.setEndpoints(endpoints);
        return this;
    }

    public ServiceSettingsBuilder withAppId(String appId) {
        settings.setAppId(appId);
        return this;
    }

    public ServiceSettingsBuilder withMode(int mode) {
        settings.setMode(mode);
        return this;
    }

    public ServiceSettingsBuilder withCertMap(int certMap) {
        settings.setCertMap(certMap);
        return this;
    }

    /**
     * Returns the same instance on every call, so later with calls on this builder also change
     * settings already built.
     */
    public ServiceSettings build() {
        return settings;
    }
}
