/*
 * Shares OATH defaults across the whole process through one static concurrent map, keyed by the
 * constants below. ConcurrentHashMap rejects null keys and values, so a null default cannot be
 * stored.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The OATH defaults last configured (OathOtpGenerator publishes them here). */
public class OathParamStore {

    public static final String TIME_STEP_KEY = "totp.timeStep";
    public static final String INITIAL_TIME_KEY = "totp.initialTime";
    public static final String OCRA_SUITE_KEY = "ocra.suite";

    public static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    private OathParamStore() {
    }
}
