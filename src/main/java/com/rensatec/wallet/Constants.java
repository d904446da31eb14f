package com.rensatec.wallet;

import com.rensatec.enpp.EnppConstants;
import com.rensatec.wallet.commons.Enums;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Application constants: the endpoint tables of the server families, the pinned certificates, the
 * screen density buckets and the document type maps.
 */
public class Constants {

    /**
     * Screen density buckets; getDensity() is the bucket name as the User-Agent carries it.
     */
    public enum DENSITY_SCREEN {
        LDPI("ldpi"),
        MDPI("mdpi"),
        HDPI("hdpi"),
        XHDPI("xhdpi"),
        XXHDPI("xxhdpi"),
        XXXHDPI("xxxhdpi");

        private final String density;

        DENSITY_SCREEN(String density) {
            this.density = density;
        }

        public String getDensity() {
            return density;
        }
    }

    /**
     * Host to pinned public key hashes. No pins are given, so no host is pinned and every host is
     * checked against the platform's trusted certificates.
     */
    public static final Map<String, String[]> PINNED_CERTIFICATES = Collections.emptyMap();

    /**
     * User-Agent of the requests built with Updater.populateHeaders(HashMap). None is given, so
     * those requests send none; the operations send Tools.getUserAgentValue.
     */
    public static final String USER_AGENT_VALUE = null;

    /**
     * Basic authentication of the digital services (card and notification images). None is given.
     */
    public static final String USERNAME_DIGITAL_SERVICE = "";
    public static final String PASSWORD_DIGITAL_SERVICE = "";

    /**
     * Login spinner position to document type, in the order of the
     * password_change_identification_text array.
     */
    public static final Map<Integer, Enums.LoginID> ID_LOGIN_TYPE_MAP = new HashMap<>();

    /**
     * Document type to the holder type of the loyalty services.
     */
    public static final Map<String, String> ID_HOLDER_TYPE_MAP = new HashMap<>();

    static {
        Enums.LoginID[] loginIds = Enums.LoginID.values();
        for (int i = 0; i < loginIds.length; i++) {
            ID_LOGIN_TYPE_MAP.put(i, loginIds[i]);
        }
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.CEDULA_CIUDADANIA.getType(), "CC");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.CEDULA_EXTRANJERIA.getType(), "CE");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.TARJETA_IDENTIDAD.getType(), "TI");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.PASAPORTE.getType(), "PA");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.NUIP.getType(), "NU");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.NIT_PERSONA_JURIDICA.getType(), "NJ");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.NIT_EXTRANJERIA.getType(), "NE");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.SOC_EXTRANJERAS.getType(), "SE");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.FIDEICOMISO.getType(), "FI");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.NIT_PERSONAS.getType(), "NP");
        ID_HOLDER_TYPE_MAP.put(Enums.LoginID.CARNET_DIPLOMATICO.getType(), "CD");
    }

    /**
     * The enpp family: the same tables EnppClient resolves, [target][environment][operation].
     */
    public static String[][][] getTargetOperation() {
        return EnppConstants.TARGET_OPERATION;
    }

    public static String[][] getTargetServers() {
        return EnppConstants.TARGET_SERVERS;
    }

    /**
     * The csapi (ids from 10000), digital (ids from 3000000) and bbvafiles (ids from 4000000)
     * families: no operation of these is given, so their tables hold none.
     */
    public static String[][][] getCsapiTargetOperation() {
        return new String[][][]{{{}}};
    }

    public static String[][] getTargetServersCsapi() {
        return new String[][]{{""}};
    }

    public static String[][][] getDigitalTargetOperation() {
        return new String[][][]{{{}}};
    }

    public static String[][] getTargetServersDigital() {
        return new String[][]{{""}};
    }

    public static String[][][] getBbvaFilesTargetOperation() {
        return new String[][][]{{{}}};
    }

    public static String[][] getTargetServersBBVAFiles() {
        return new String[][]{{""}};
    }
}
