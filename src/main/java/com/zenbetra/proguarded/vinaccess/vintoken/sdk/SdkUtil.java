/*
 * Holds the property keys, request and response field names, numeric codes and small helpers
 * shared by the enrollment code. The helpers read typed values from Properties, map STS error
 * codes to SDK error codes, join strings with a separator and make random salt. getIntProperty
 * returns PARSE_ERROR_VALUE for both a missing and a malformed value, and the response parsers
 * test for that value to detect absent fields.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.token.TokenType;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

public class SdkUtil
{
    // STS property keys
    public static final String ERROR_CODE_KEY = "error-code";
    public static final String ERROR_MESSAGE_KEY = "error-message";
    public static final String HTTP_STATUS_KEY = "http-status";

    public static final String PROP_PROTOCOL_VERSION = "com.grupobbva.ks.js.servicio.protover";
    public static final String PROP_APP_ID = "com.grupobbva.ks.js.servicio.appid";
    public static final String PROP_ENDPOINTS = "com.grupobbva.ks.js.servicio.endpoints";
    public static final String PROP_DEFAULT_DESC = "com.grupobbva.ks.js.servicio.defaultdesc";

    public static final String PROP_PBKDF_ITERATIONS = "com.grupobbva.ks.js.servicio.pbkdf.iter";
    public static final String PROP_PBKDF_KEY_BITS = "com.grupobbva.ks.js.servicio.pbkdf.keybits";
    public static final String PROP_PUBPRIV_KEY_BITS = "com.grupobbva.ks.js.servicio.pubpriv.keybits";
    public static final String PROP_PUBPRIV_EXPONENT = "com.grupobbva.ks.js.servicio.pubpriv.exponent";

    // STS Certificates
    public static final String PROP_CERT = "com.grupobbva.ks.js.servicio.cert";
    /**
     * Matches numbered certificate keys, that is, the cert key followed by digits such as 1 or 12.
     * The bare cert key and the certmap key have no trailing digits, so they never match.
     * SecurityContextManager uses this pattern to pick certificate entries from the configuration.
     */
    public static final String CERT_PROPERTY_PATTERN = "^com.grupobbva.ks.js.servicio.cert(\\d+)$";
    public static final String PROP_CERT_MAP = "com.grupobbva.ks.js.servicio.certmap";

    public static final String PROP_MODE = "com.grupobbva.ks.js.servicio.mode";

    public final static int MAX_RETRIES = 3;

    public final static int STATE_NONE = 0;
    public final static int STATE_IN_PROGRESS = 1;
    public final static int STATE_DONE = 2;

    public final static int MODE_NONE = 0;
    public final static int MODE_ACTIVE = 1;

    public final static String PRODUCT_CASH = "CASH";

    public static final String PROTOCOL_VERSION_1 = "1.0";

    public static final String EMPTY_VALUE = "";

    public static final String DEFAULT_DESCRIPTION = "Sample Authenticator";

    public static final String EMPTY_STRING = "";

    public static final String ORIGIN_KEY = "ORIGEN";

    public static final int DEFAULT_VERSION = 1;

    /**
     * Also sets the salt length: generateSalt returns this many bytes.
     */
    public static final int BUFFER_SIZE = 8;

    /**
     * Placed between elements by joinWithSeparator.
     */
    public static final String SEPARATOR = "#";

    public static final int DEFAULT_TIMEOUT = 10;

    /**
     * Sentinel returned by getIntProperty when a value is missing or not an integer. A property
     * that literally holds this number cannot be told apart from a missing one.
     */
    public static final int PARSE_ERROR_VALUE = -9999;

    public static final int NO_ERROR = 0;

    /**
     * Negative STS error codes that mapErrorCode translates. -10 has no constant, and
     * ERROR_UNKNOWN has no case of its own, so both map to the default.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_IO = -3;
    public static final int ERROR_PARSE = -4;
    public static final int ERROR_AUTH = -5;
    public static final int ERROR_CERT = -6;
    public static final int ERROR_NETWORK = -7;
    public static final int ERROR_STATE = -8;
    public static final int ERROR_CONFIG = -9;
    public static final int ERROR_CANCELLED = -11;
    public static final int ERROR_GENERIC = -50;

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_TIMEOUT = -2;
    public static final int STATUS_IO = -3;
    public static final int STATUS_PARSE = -4;
    public static final int STATUS_AUTH = -5;
    public static final int STATUS_GENERIC = -50;

    /**
     * Algorithm used by generateSalt. SecureRandom.getInstance throws NoSuchAlgorithmException if
     * the runtime lacks it.
     */
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";

    // Params
    public static final String ENC256_KEY = "ENC256";

    public static final String DEVICE_TYPE_MOVIL = "MOVIL";

    public static final String PROTVER_KEY = "PROTVER";

    public static final String CONTCODE_KEY = "CONTCODE";

    public static final String OTP_KEY = "OTP";

    public static final String SERIAL_KEY = "SERIAL";

    public static final String AUTHCODE_HASH_KEY = "AUTHCODEHash";

    public static final String SALT_KEY = "SALT";

    public static final String REQUEST_APP_DATA_KEY = "REQUESTAPPDATA";

    public static final String ACT_DATA_KEY = "ACTDATA";

    public static final String TOKEN_TYPE_KEY = "TOKENTYPE";

    public static final String SEED_KEY = "ENSSEMILLA_C";

    public static final String RETURN_XML_CFG_KEY = "RETURNXMLCFG";

    public static final String RETURN_CODE_KEY = "RETURNCODE";

    public static final String RETURN_CODE_DESCRIPTION_KEY = "RETURNCODEDESCRIPTION";

    public static final String RETURN_CODE_FREJA_KEY = "RETURNCODEFREJA";

    public static final String RETURN_CODE_FREJA_DESCRIPTION_KEY = "RETURNCODEFREJADESCRIPTION";

    public static final String APPLICATION_CODE_KEY = "applicationCode";

    public static final String ACTIVATION_DATA_KEY = "activationData";

    public static final String AUTHENTICATION_CODE_KEY = "authenticationCode";

    public static final String SALT_PROP_KEY = "salt";

    public static final String APP_DATA_KEY = "appData";

    public static final String ACTIVATION_DATA_PROP = "activationData";

    public static final String SEED_PROP = "seed";

    public static final String CONFIGURATION_PROP = "configuration";

    public static final TokenType DEFAULT_TOKEN_TYPE = TokenType.TOTP;

    /**
     * Translates an STS error code into an SDK error code. NO_ERROR stays 0, and each listed
     * negative code maps to its own value: 3130, 3132 to 3139, or 3161. Everything else, including
     * ERROR_UNKNOWN, yields 3131. For example, -7 gives 3137 and -1 gives 3131.
     */
    public static int mapErrorCode(final int stsErrorCode)
    {
        int sdkErrorCode;

        switch (stsErrorCode)
        {
        case ERROR_GENERIC:
            sdkErrorCode = 3130;
            break;
        case ERROR_CANCELLED:
            sdkErrorCode = 3161;
            break;
        case NO_ERROR:
            sdkErrorCode = 0;
            break;
        case ERROR_CONFIG:
            sdkErrorCode = 3139;
            break;
        case ERROR_STATE:
            sdkErrorCode = 3138;
            break;
        case ERROR_NETWORK:
            sdkErrorCode = 3137;
            break;
        case ERROR_CERT:
            sdkErrorCode = 3136;
            break;
        case ERROR_AUTH:
            sdkErrorCode = 3135;
            break;
        case ERROR_PARSE:
            sdkErrorCode = 3134;
            break;
        case ERROR_IO:
            sdkErrorCode = 3133;
            break;
        case ERROR_TIMEOUT:
            sdkErrorCode = 3132;
            break;
        default:
            sdkErrorCode = 3131;
        }

        return sdkErrorCode;
    }

    public static int getIntProperty(final Properties properties,
            final String propertyName)
    {
        try
        {
            // The default is the sentinel written as a string, so a missing key parses straight to
            // PARSE_ERROR_VALUE. A present but non-numeric value such as "abc" reaches the catch
            // and gives the same result. " 200" with a leading space also fails, because parseInt
            // does not trim.
            return Integer.parseInt(properties.getProperty(propertyName,
                    Integer.toString(PARSE_ERROR_VALUE)));
        }
        catch (final NumberFormatException ne)
        {
            return PARSE_ERROR_VALUE;
        }
    }

    public static String getStringProperty(final Properties properties,
            final String propertyName)
    {
        // Returns null for a missing key; callers test for null and blank themselves.
        return properties.getProperty(propertyName);
    }

    /**
     * Joins the elements with SEPARATOR, so "a", "b", "c" gives "a#b#c". A null array gives null
     * and an empty array gives an empty string. A null element is appended as the text "null".
     */
    public static String joinWithSeparator(final String... elements)
    {
        String elementString = null;

        if (elements != null)
        {
            final StringBuffer elementBuffer = new StringBuffer();

            for (int index = 0; index < elements.length; index++)
            {
                if (index > 0)
                {
                    elementBuffer.append(SdkUtil.SEPARATOR);
                }
                elementBuffer.append(elements[index]);
            }

            elementString = elementBuffer.toString();
        }

        return elementString;
    }

    /**
     * Each call draws a fresh salt of BUFFER_SIZE (8) bytes from a new SHA1PRNG instance.
     */
    public static byte[] generateSalt()
            throws NoSuchAlgorithmException
    {
        final byte[] salt = new byte[BUFFER_SIZE];
        final SecureRandom sr = SecureRandom.getInstance(RANDOM_ALGORITHM);
        sr.nextBytes(salt);

        return salt;
    }
}
