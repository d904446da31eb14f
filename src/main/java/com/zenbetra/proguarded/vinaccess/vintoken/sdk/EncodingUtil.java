package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text codecs of the SDK. encode/decode escape a text so that it holds none of the separators the
 * token format uses (";", ",", "=", "#"); text that holds no escapes decodes to itself. The others
 * carry bytes or text as Base64.
 */
public class EncodingUtil {

    private EncodingUtil() {
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException on a malformed escape. */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String encodeBase64(String text) {
        return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Throws IllegalArgumentException when the text is not Base64. */
    public static String decodeBase64(String text) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    public static String encodeText(String text) {
        return encodeBase64(text);
    }

    public static String decodeText(String text) throws UnsupportedEncodingException {
        return new String(Base64.getDecoder().decode(text.trim()), "UTF-8");
    }
}
