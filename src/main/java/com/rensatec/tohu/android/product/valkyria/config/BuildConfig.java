package com.rensatec.tohu.android.product.valkyria.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rensatec.tohu.android.product.valkyria.config";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.0";
  public static final Boolean OVERWRITE_CDCVM_WITH_ONLINEPIN = true;
  public static final String INSERT_JCA_PROVIDER = "";
  public static final Long LOCK_MAX_TIME_IN_MILLIS = 45000L;
  public static final String KMCONFIG = "";
  public static final Long SCHEDULER_GET_TOKEN_TASK_INITIAL_DELAY_IN_SECONDS = 20L;
  public static final Long SCHEDULER_GET_TOKEN_TASK_MAX_TIME_IN_SECONDS = 80L;
  public static final String SAFETY_NET_API_KEY = "";
  public static final Long USER_AUTHENTICATION_TTL_IN_SECONDS = BuildConfig.SCHEDULER_GET_TOKEN_TASK_INITIAL_DELAY_IN_SECONDS;
  public static final Long VISA_BULLET_TTL_IN_SECONDS = 864000L;
  public static final String URL = "https://api.payments.example";
}
