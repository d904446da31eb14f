/*
 * Mirrors the product's BuildConfig values as mutable static fields read by the rest of the SDK,
 * each set once at class initialisation.
 */
package com.rensatec.tohu.android.product.valkyria.config;

public class ValkyriaConfig {

    public static Long visaBulletTtlInSeconds = BuildConfig.VISA_BULLET_TTL_IN_SECONDS;
    public static Long schedulerGetTokenTaskInitialDelayInSeconds = BuildConfig.SCHEDULER_GET_TOKEN_TASK_INITIAL_DELAY_IN_SECONDS;
    public static Long schedulerGetTokenTaskMaxTimeInSeconds = BuildConfig.SCHEDULER_GET_TOKEN_TASK_MAX_TIME_IN_SECONDS;
    public static String kmconfig = BuildConfig.KMCONFIG;
    public static String safetyNetApiKey = BuildConfig.SAFETY_NET_API_KEY;
    public static Long lockMaxTimeInMillis = BuildConfig.LOCK_MAX_TIME_IN_MILLIS;
    public static String jcaProvider = BuildConfig.INSERT_JCA_PROVIDER;
    public static Boolean overwriteCdcvmWithOnlinePin = BuildConfig.OVERWRITE_CDCVM_WITH_ONLINEPIN;
    /**
     * Derived once at class initialisation: with overwriteCdcvmWithOnlinePin true, this is false.
     * Reassigning the source field later does not update it, and this line must stay below that
     * field, which would otherwise still be null when unboxed and throw.
     */
    public static Boolean cdcvmSupported = !overwriteCdcvmWithOnlinePin;
    public static Long userAuthenticationTtlInSeconds = BuildConfig.USER_AUTHENTICATION_TTL_IN_SECONDS;
    public static String url = System.getProperty("wallet.backend.url", BuildConfig.URL);

}
