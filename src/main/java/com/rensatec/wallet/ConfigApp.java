/*
 * Compile-time constants that choose the backend environment and target for each service area and
 * turn app features on or off. Environment codes are 0 for production, 1 for pre-production and 2
 * for development, and target codes are 0 and 1. The global ENVIRONMENT and TARGET are read from
 * EnppConfig, while each per-area value below is fixed in this class.
 */
package com.rensatec.wallet;

import com.rensatec.enpp.EnppConfig;

/**
 ******************************************************************************************
 * Configuration class for the Application
 ******************************************************************************************
 */
public class ConfigApp {

    public static final int DEVELOPMENT_ENVIRONMENT = 2;
    public static final int PRE_PRODUCTION_ENVIRONMENT = 1;
    public static final int PRODUCTION_ENVIRONMENT = 0;

    /**
     * Target application identifiers
     */
    public static final int CYBENOR = 1;
    public static final int BBVA = 0;
    /**
     * Mirrors EnppConfig.TARGET instead of naming one of the two codes above, so the target is
     * chosen there.
     */
    public static final int TARGET = EnppConfig.TARGET;

    /**
     * ENVIRONMENT
     */
    public static final int ENVIRONMENT = EnppConfig.ENVIRONMENT;
    /**
     * Each service area here is pinned to production no matter what ENVIRONMENT holds, so changing
     * the global environment does not move these values.
     */
    public static final int ENVIRONMENT_CSAPI = PRODUCTION_ENVIRONMENT;
    public static final int ENVIRONMENT_DIGITAL = PRODUCTION_ENVIRONMENT;
    public static final int ENVIRONMENT_DATA = PRODUCTION_ENVIRONMENT;
    public static final int ENVIRONMENT_PUSH = PRODUCTION_ENVIRONMENT;
    public static final int ENVIRONMENT_PROMOTIONS = PRODUCTION_ENVIRONMENT;
    public static final int ENVIRONMENT_PROMOTIONS_WEB = PRODUCTION_ENVIRONMENT;

    /**
     * TARGET
     */
    public static final int TARGET_CSAPI = BBVA;
    /**
     * Each per-area target, this one and those around it, is fixed to code 0 regardless of the
     * global TARGET.
     */
    public static final int TARGET_DIGITAL = BBVA;
    public static final int TARGET_DATA = BBVA;
    public static final int TARGET_PUSH = BBVA;
    public static final int TARGET_PROMOTIONS = BBVA;
    public static final int TARGET_PROMOTIONS_WEB = BBVA;
    public static final boolean SAVE_TRACE_TO_FILE = false;
    /**
     * TraceApp derives TRACE_ALLOWED and every trace switch in it from this flag, so this one
     * value turns all application tracing on or off.
     */
    public static final boolean DEBUG = false;
    public static final boolean TRUST_ALL_HOSTS_CERTIFICATES = false;
    /**
     * These two flags and TRUST_ALL_HOSTS_CERTIFICATES above are plain compile-time booleans;
     * being static final primitives, their values are inlined into the classes that read them, so
     * changing one needs those classes rebuilt.
     */
    public static final boolean TRUST_ALL_CERTIFICATES = false;

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String DEFAULT_APP_LANGUAGE = "es";

    public static final boolean CHECK_VERSION_INIT = true;
    public static final boolean BLOCK_PAYMENTS_ROOT = true;

    public static final int MODE_BEHAVIOR_ALERT_ROOT = 0;
    public static final int MODE_BEHAVIOR_ALERT_DEBUG = 1;
    public static final boolean ENABLED_RECEIPT_SMS = true;
    public static final boolean ENABLED_RECEIPT_SMS_3DS = true;
    public static final boolean ENABLED_RECEIPT_SMS_RECEIPT  = false;

    public static final boolean ENABLED_RECEIVED_HCE = true;
    public static final boolean ALLOW_SCREENSHOTS = false;
    public static final boolean FACEBOOK_ANALYTICS_ENABLED = true;

    public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";
    public static final boolean ENABLED_VERSION_NEWINFO = false;
    public static final boolean ENABLED_VERSION_WHATNEW = false;

}
