package com.rensatec.tohu.android.product.platform.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rensatec.tohu.android.product.platform.config";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.3.1";
  public static final Boolean CHECK_DEVICE_SECURED = false;
  public static final String ARMADILLO_AUTH_BASIC = "";
  public static final String ASO_AAP = "";
  public static final String ASO_AUTHORIZATION_HEADER_KEY = "otp-token";
  public static final String ASO_AUTHORIZATION_TYPE = "33";
  public static final String ASO_BASE_URL = "";
  public static final String ASO_CYPHER_TYPE = "10";
  public static final String ASO_GET_PKCS7_URL = "";
  public static final String ASO_REGISTER_URL = "";
  public static final String AUTH_ARMADILLO_URL = "/auth/token?grant_type=pkcs7";
  public static final String COUNTRY = "";
  public static final String environment = "";
  public static final String INSERT_JCA_PROVIDER = "";
  public static final String KMCONFIG = "";
  public static final String PRE_REGISTER_URL = "";
  public static final String SAFETY_NET_API_KEY = "";
  public static final String SEND_PUSH_TOKEN_URL = "/hub/v1/setPushToken";
  public static final String URL = "https://api.payments.example";
}
