package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

/**
 * How a token is enrolled with the STS server: SOAP and REST (TokenEnrollmentClient), or R2 and R3
 * (SecurityContextManager). The configured number selects it: 0 SOAP, 1 REST, 2 R2, 3 R3.
 */
public enum EnrollmentMode {
    R2,
    R3,
    REST,
    SOAP;

    private static final String MODE_KEY_FORMAT = "com.grupobbva.ks.js.servicio.%s.mode";
    private static final int DEFAULT_MODE = 1;

    /**
     * The mode configured for the service named by the authcode's prefix, else the general mode,
     * else REST. Null when the configured number names no mode.
     */
    public static EnrollmentMode fromAuthCode(DeviceInfoProvider config, String authcode) {
        int mode = config.getIntProperty(SdkUtil.PROP_MODE, DEFAULT_MODE);
        AuthCode code = new AuthCode(authcode);
        if (code.hasApplicationCode()) {
            mode = config.getIntProperty(String.format(MODE_KEY_FORMAT, code.getServiceName()), mode);
        }
        switch (mode) {
            case 0:
                return SOAP;
            case 1:
                return REST;
            case 2:
                return R2;
            case 3:
                return R3;
            default:
                return null;
        }
    }
}
