package com.rensatec.sl.ar.android.libmcrypt.impl;

import android.content.Context;

import com.rensatec.proguarded.android.keymng.Base64Standard;
import com.rensatec.proguarded.android.keymng.UpdateRequestParams;
import com.rensatec.sl.ar.android.libmcrypt.tools.AndroidPropertiesManager;
import com.rensatec.sl.ar.core.libmcrypt.exception.LibMCryptException;
import com.rensatec.sl.ar.core.libmcrypt.tools.PropertiesManager;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts data for the host, e.g. the ISO 9564 format 2 PIN block of a PIN change ("2", the PIN
 * length, the PIN, then F fill: "24" + "1234" + "FFFFFFFFFF").
 *
 * The data (hex) is encrypted with RSA/ECB/PKCS1Padding under the host's public key, and the host
 * data is the ciphertext length in two bytes followed by the ciphertext, in upper-case hex: a
 * 4096-bit host key gives 4 + 1024 characters, the length of the all-zero placeholder the app
 * sends in its place. The host key (Base64 X.509) is a property of the library's properties asset,
 * whose file name the code keeps encrypted (AndroidPropertiesManager): that name cannot be read
 * here, so on this tree new LibMCryptAndroid(context) always fails.
 */
public class LibMCryptAndroid {

    /** Property of the default host key. The library's own property names are not in this tree. */
    public static final String HOST_KEY_PROPERTY = "host.publickey";

    private final PropertiesManager properties;

    public LibMCryptAndroid(Context context) throws LibMCryptException {
        this(openProperties(context));
    }

    LibMCryptAndroid(PropertiesManager properties) {
        this.properties = properties;
    }

    private static PropertiesManager openProperties(Context context) throws LibMCryptException {
        try {
            return new AndroidPropertiesManager(context);
        } catch (LibMCryptException e) {
            throw e;
        } catch (Throwable t) {
            throw new LibMCryptException(210, "Library properties not available", t);
        }
    }

    /**
     * @param data    hex data, a whole number of bytes
     * @param keyName property holding the host key; null for the default one
     */
    public EncryptedHostData encryptHostData(String data, String keyName) throws LibMCryptException {
        final byte[] clear = data == null || data.length() % 2 != 0 ? null : UpdateRequestParams.fromHex(data);
        if (clear == null || clear.length == 0) {
            throw new LibMCryptException(301, "Invalid host data");
        }
        final String property = keyName != null ? keyName : HOST_KEY_PROPERTY;
        final String encodedKey;
        try {
            encodedKey = properties.getProperty(property);
        } catch (IllegalAccessException e) {
            throw new LibMCryptException(211, "Properties not accessible", e);
        }
        if (encodedKey == null) {
            throw new LibMCryptException(302, "Host key [" + property + "] not found");
        }
        try {
            final PublicKey hostKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64Standard.decodeToBytes(encodedKey.trim())));
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, hostKey);
            final byte[] encrypted = cipher.doFinal(clear);
            final String length = UpdateRequestParams.toHex(new byte[]{(byte) (encrypted.length >> 8), (byte) encrypted.length});
            return new EncryptedHostData(length + UpdateRequestParams.toHex(encrypted));
        } catch (Exception e) {
            throw new LibMCryptException(303, "Error encrypting host data: " + e.getMessage(), e);
        }
    }
}
