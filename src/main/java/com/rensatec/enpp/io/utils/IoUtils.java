/*
 * Static helpers and constants for building requests: header names, an Accept-Encoding value, URL
 * token substitution, and converters that render numbers, booleans and dates as locale-independent
 * text for the server. The two shared date formats are created once and set to the default time
 * zone when the class loads.
 */
package com.rensatec.enpp.io.utils;

import com.cybenor.blocks.xhclient.XmlHttpClient;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IoUtils {

    public static final String OPERATION_HEADER_VALUE                 = "sesion";
    public static final String CONSUMER_REQUEST_ID_HEADER             = "ConsumerRequestID";
    // Localization
    public static final String ACCEPT_HEADER                          = "Accept";
    public static final String ACCEPT_CHARSET_HEADER                  = "Accept-Charset";
    public static final String ACCEPT_LANGUAGE_HEADER                 = "Accept-Language";
    public static final String CONTENT_LANGUAGE_HEADER                = "Content-Language";

    public static final String CONTACT_ID                             = "ContactId";
    // User metadata
    public static final String USER_AGENT_HEADER                      = "User-Agent";
    // Authentication
    public static final String TICKET_OPERATION_HEADER                = "TICKETOPERATION";
    public static final String OPERATION_HEADER                       = "operacion";
    public static final String BBVA_SESSION_ID_HEADER                 = "BBVA-Session";
    public static final String AUTHORIZATION_HEADER                   = "Authorization";
    public static final String BBVA_METHOD_HEADER                     = "BBVA-Method";
    public static final String BBVA_ACCESS_PASSWORD_HEADER            = "BBVA-Access-Password";
    public static final String TSEC_HEADER                            = "TSEC";

    public static final String OTP_AUTHENTICATION_TYPE_HEADER         = "authenticationtype";
    public static final String OTP_AUTHENTICATION_DATA_HEADER         = "authenticationdata";

    public static final String USER_IDENTIFICATION_HEADER             = "usuario.identificacion";
    public static final String USER_IDENTIFICATION_TYPE_HEADER        = "usuario.tipoIdentificacion";

    public static final String BBVA_TRANSACTION_PASSWORD_HEADER       = "BBVA-Transaction-Password";
    // Content
    public static final String CONTENT_TYPE_HEADER                    = "Content-Type";
    // Connection management

    public static final String ACCEPT_ENCODING_HEADER                 = "Accept-Encoding";
    /**
     * Non-final, so it can be changed at run time; EnppClient.addEncodingHeaders skips the header
     * while it is null.
     */
    public static String ACCEPT_ENCODING_VALUE                 = "gzip, deflate";

    public static final boolean ENABLE_CONTENT_TYPE_WORKAROUND_FOR_SERVER_SECURITY_IN_OPERATIONS = true;
    
    /**
     * SimpleDateFormat instances keep mutable state between calls, which is why
     * formatDateForServer locks serverDateFormat while using it.
     */
    public static DateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    public static DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    static {
        displayDateFormat.setTimeZone(TimeZone.getDefault());
        serverDateFormat.setTimeZone(TimeZone.getDefault());
    }
    
    /**
     * Boxes the primitive and delegates, so only infinite or NaN values give an empty string here.
     */
    public static String formatDoubleForServer(double value) {
        return formatDoubleForServer(Double.valueOf(value));
    }
    
    /**
     * Null, infinite and NaN give an empty string. The US locale fixes '.' as the decimal
     * separator, grouping is off, and the default format keeps at most three fraction digits with
     * half-even rounding. So 1234.5678 becomes 1234.568 and 2.0 becomes 2.
     */
    public static String formatDoubleForServer(Double value) {
        StringBuilder sb = new StringBuilder();
        
        if (value != null && !value.isInfinite() && !value.isNaN()) {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            nf.setGroupingUsed(false);
            sb.append(nf.format(value.doubleValue()));
        }
        
        return sb.toString();
    }
    
    public static String formatIntegerForServer(int value) {
        return Integer.toString(value);
    }
    
    public static String formatBooleanForServer(boolean value) {
        return Boolean.toString(value);
    }
    
    public static String formatDateForServer(Date value) {
        String formattedDate;
        
        if (value != null) {
            // Holds the lock for the whole call and reapplies the current default time zone, so a
            // zone change after class loading is honoured. A null date gives an empty string.
            synchronized (serverDateFormat) {
                serverDateFormat.setTimeZone(TimeZone.getDefault());
                formattedDate = serverDateFormat.format(value);
            }
        } else {
            formattedDate = "";
        }

        return formattedDate;
    }
    
    /**
     * Evaluated on each call, so a change to the default locale is picked up.
     */
    public static Locale getStringCaseComparisonLocale() {
        return Locale.getDefault();
    }
    
    /**
     * Returns urlBase unchanged when urlBase or token is null, when the token is absent, or when
     * encoding yields null. A null value counts as an empty string before encoding, and every
     * occurrence of token is replaced by the encoded value.
     */
    public static String replaceUrlToken(String urlBase, String token, String value) {
        String newUrl = urlBase;
        
        if (urlBase != null && token != null && urlBase.contains(token)) {
            if (value == null) {
                value = "";
            }
            
            // Encode string
            value = XmlHttpClient.encode(value);
            if (value != null) {
                newUrl = urlBase.replace(token, value);
            }
        }
        
        return newUrl;
    }
}
