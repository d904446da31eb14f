package com.rensatec.bbvawalletco;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.rensatec.bbvawalletco";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final String VERSION_NAME = "3.4.220413-PRO";
    public static final String VERSION = "3.4";
    public static final int VERSION_CODE = 68;
    public static final String BUILD_NUMBER = "220412";
    public static final boolean GOOGLE_ANALYTICS_ENABLED = true;
    public static final boolean FACEBOOK_ANALYTICS_ENABLED = true;
    public static final boolean CRASHLYTICS_ENABLE = false;
}
