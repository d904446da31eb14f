package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.android.libkeymanagement.exception.ErrorCodeEnum;
import com.rensatec.sl.ar.android.libkeymanagement.exception.KeyManagementException;
import com.rensatec.sl.ar.android.libkeymanagement.exception.ValidationException;
import com.rensatec.sl.ar.keymng.common.key.JsonWebKey;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;

/**
 * Parámetros de la petición de actualización, junto con utilidades de validación y conversión.
 */
public final class UpdateRequestParams {
    /**
     * A Properties object, so iteration order is unspecified and the header's parameter order is
     * not fixed.
     */
    public Properties extraParams = new Properties();

    /**
     * Parsea y crea un objeto JsonWebKey a partir de un contenido JSON
     * @param jwkString contenido JSON representando un JsonWebKey
     * @throws KeyManagementException
     */
    public static JsonWebKey parseJwk(final String jwkString) throws KeyManagementException {
        // Null, empty or whitespace-only input is rejected with ValidationException before
        // parsing.
        requireNotEmpty(jwkString, "jwk"); //$NON-NLS-1$

        JsonManager jsonManager = new JsonManager();
        try {
            return jsonManager.readValue(jwkString, JsonWebKey.class);
        } catch (JsonManagementException e) {
            throw new KeyManagementException(ErrorCodeEnum.ERR_GENERAL_JSON_PARSING, e);
        }
    }

    /**
     * Retorna la correspondencia hexadecimal de un buffer binario
     * @param bytes buffer binario con los bytes
     * @return cadena hexadecimal con la correspondencia de los bytes
     */
    public static String toHex(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        // Two uppercase characters per byte: {0x0A, 0xFF} gives "0AFF".
        char[] hexadecimal = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < 2; j++) {
                // j = 0 takes the high nibble, j = 1 the low one; the 0xf mask discards the sign
                // bits of negative bytes.
                int cipher = (bytes[i] >> (4 - (j * 4))) & 0xf;
                hexadecimal[(i << 1) + j] = (char) ((cipher < 10 ? '0' : ('A' - 10)) + cipher);
            }
        }
        return new String(hexadecimal);
    }

    /**
     * Valida que un valor recibido no sea nulo.
     * @param value      valor a validar
     * @param parameterName nombre del parámetro
     * @throws ValidationException si el valor del parámetro es nulo
     */
    public static void requireNonNull(Object value, String parameterName) throws ValidationException {
        if (value == null) {
            throw new ValidationException(ErrorCodeEnum.ERR_GENERAL_NULL_ARG.stringValue(), "Null argument [%s]", parameterName);
        }
    }

    /**
     * Codifica un mensaje en claro utilizado un XOR ciclico.
     * @param key         clave del cifrador
     * @param cleartext mensaje en claro a codificar
     * @return mensaje cifrado o <code>null</code> si la clave o el mensaje de entrada están vacíos
     */
    public static String xorEncrypt(String key, String cleartext) {
        // A null or blank key or text gives null. The key repeats cyclically: with a 3-char key,
        // character 4 uses key character 0. The output may contain non-printable chars.
        if ((isBlank(key)) || (isBlank(cleartext))) {
            return null;
        }
        int msgLen = cleartext.length();
        int secretLen = key.length();
        StringBuilder encrypted = new StringBuilder();
        for (int i = 0; i < msgLen; i++) {
            encrypted.append((char) (cleartext.charAt(i) ^ key.charAt(i % secretLen)));
        }
        return encrypted.toString();
    }

    /**
     * Retorna la correspondencia ascii de un buffer binario
     * @param bytes buffer binario con los bytes
     * @return cadena ascii con la correspondencia de los bytes
     */
    public static String toAsciiString(byte[] bytes) {
    	StringBuffer buf = new StringBuffer();
    	for(int i=0; i<bytes.length; i++) {
    		buf.append((char)bytes[i]);
    	}
    	return buf.toString();
    }
    
    /**
     * Recupera el buffer binario correspondiente a una cadena hexadecimal. 
     * En caso de error retorna null.<BR>
     * @param hex cadena hexadecimal con el valor del buffer
     * @return array bytes con el buffer o null en caso de error
     */
    public static byte[] fromHex(final String hex) {
    	if(hex==null)
    		return null;
        
		// Prefixing "10" keeps leading zero bytes that BigInteger would drop. "00FF" becomes
		// 0x1000FF, bytes {0x10, 0x00, 0xFF}, and the loop below drops the first byte to give
		// {0x00, 0xFF}. Non-hex input returns null.
		try {
			// Inserto un 1 al principio de los bytes y lo traduzo a un BigInteger (el 1 al principio no importa)
			BigInteger value = new BigInteger("10"+hex, 16); //$NON-NLS-1$
			byte[] retdata = value.toByteArray();

			byte[] onedata = new byte[retdata.length-1];
			
			// El 1 al principio no importa con lo cual lo quito
			for (int i = 0, k=1; i < onedata.length; i++, k++) {
				// Copies everything after the prefix byte.
				onedata[i] = retdata[k];
			}
			
			return onedata;
		} catch (NumberFormatException ex) {
			return null;
		}
    }    
    
    /**
     * Valida que un valor recibido no sea una cadena nula o vacía.
     * @param value          valor a validar
     * @param parameterName nombre del parámetro con el cual se recibió el valor
     * @throws ValidationException si el valor del parámetro es nulo o vacío.
     */
    public static void requireNotEmpty(String value, String parameterName)
            throws ValidationException {
        requireNonNull(value, parameterName);

        // A string of only whitespace counts as empty.
        if (value.trim().isEmpty()) {
            throw new ValidationException(ErrorCodeEnum.ERR_GENERAL_EMPTY_ARG.stringValue(),
                    "Null or empty argument [%s]", parameterName);
        }
    }

    /**
     * Retorna verdadero si la cadena es nula o no tiene contenido (trim incluido).
     * @param s cadena a validar
     * @return retorna verdadero si la cadena es nula o no tiene contenido (trim incluido).
     */
    public static boolean isBlank(String s) {
        return ((s == null) || (s.trim().length() == 0));
    }

    /**
     * Unlike isBlank, whitespace counts as content here.
     */
    public static boolean isEmpty2(String s) {
        return ((s == null) || (s.length() <= 0));
    }

    /**
     * Transforms a property name into a "canonical" getter method name (to be invoked with
     * reflection). For property abcDef, for example, this should return isAbcDef
     * 
     * @param propertyName
     *            (the case MUST be correct)
     * @return The getter name
     */
    public static String toIsGetterName(String propertyName) {
        // "abcDef" gives "isAbcDef". Only ASCII a–z is uppercased, by subtracting 32. An empty
        // name throws from charAt(0).
        final int len = propertyName.length();
        final char[] cbuff = new char[len + 2];

        cbuff[0] = 'i';
        cbuff[1] = 's';

        // capitalizar primera letra
        int firstCh = propertyName.charAt(0);
        if (firstCh >= 'a' && firstCh <= 'z') {
            firstCh -= 32;
        }
        cbuff[2] = (char) firstCh;

        for (int i = 1; i < len; ++i) {
            cbuff[i + 2] = propertyName.charAt(i);
        }

        return new String(cbuff);
    }

    /**
     * Each value is Base64-encoded and joined as name=value pairs with '&'. The whole string is
     * then Base64-encoded again into the X-SSLPinning-Params header; nothing is added to the URL.
     */
    public final HttpsURLConnection applyExtraParams(HttpsURLConnection httpsConnection) {
        // agregar los parametros extras a la llamada
        Enumeration<Object> paramsKeys = extraParams.keys();
        String paramValue = "";
        while (paramsKeys.hasMoreElements()) {
        	String value = (String)paramsKeys.nextElement();
            String param = extraParams.getProperty(value);
            
            paramValue += (paramValue.length() == 0 ? "" : "&") + value + "=" + Base64Codec2.encode(param);
        }

        httpsConnection.setRequestProperty("X-SSLPinning-Params", Base64Codec2.encode(paramValue));
        
        return httpsConnection;
    }

    public final void addExtraParam(String name, String value) {
        extraParams.setProperty(name, value);
    }
}
