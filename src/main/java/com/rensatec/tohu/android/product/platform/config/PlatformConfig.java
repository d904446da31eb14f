/*
 * Exposes build settings as mutable static fields, each seeded once from BuildConfig when the
 * class is first used. Code may reassign them at runtime, and readers see the new value unless
 * they copied it earlier, as TohuPlatform.ORIGEN does with kmconfig.
 */
package com.rensatec.tohu.android.product.platform.config;

public class PlatformConfig {

    public static String country = BuildConfig.COUNTRY;

    public static String environment = BuildConfig.environment;

    public static String kmconfig = BuildConfig.KMCONFIG;

    public static String safetyNetApiKey = BuildConfig.SAFETY_NET_API_KEY;

    /**
     * The system property wallet.backend.url, when set, overrides BuildConfig.URL; the property is
     * read only at class initialisation.
     */
    public static String url = System.getProperty("wallet.backend.url", BuildConfig.URL);

    public static Boolean checkDeviceSecured = BuildConfig.CHECK_DEVICE_SECURED;

    public static String insertJcaProvider = BuildConfig.INSERT_JCA_PROVIDER;

    //ARMADILLO CONFIG
    public static String armadilloAuthBasic = BuildConfig.ARMADILLO_AUTH_BASIC;

    public static String authArmadilloUrl = BuildConfig.AUTH_ARMADILLO_URL;

    //ASO CONFIG
    public static String asoAap = BuildConfig.ASO_AAP;

    public static String asoAuthorizationHeaderKey = BuildConfig.ASO_AUTHORIZATION_HEADER_KEY;

    public static String asoAuthorizationType = BuildConfig.ASO_AUTHORIZATION_TYPE;

    public static String asoBaseUrl = BuildConfig.ASO_BASE_URL;

    public static String asoCypherType = BuildConfig.ASO_CYPHER_TYPE;

    public static String asoGetPkcs7Url = BuildConfig.ASO_GET_PKCS7_URL;

    public static String asoRegisterUrl = BuildConfig.ASO_REGISTER_URL;

    public static String preRegisterUrl = BuildConfig.PRE_REGISTER_URL;

    public static String sendPushTokenUrl = BuildConfig.SEND_PUSH_TOKEN_URL;

}
