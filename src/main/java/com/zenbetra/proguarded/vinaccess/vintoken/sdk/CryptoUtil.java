package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import com.zenbetra.vinaccess.vintoken.sdk.properties.VTProperties;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's crypto helpers: the signature of its properties, the CRCs and digests kept with tokens,
 * and the password-keyed AES layers of the token seed.
 */
public class CryptoUtil {

    private static final int CRYPTO_ERROR = 3113;

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * X.509 RSA public key that verifies the SDK properties (res/xml/init). Its private half is
     * not part of the project.
     */
    private static final String PROPERTIES_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz1+SrZDdHaTR5k7LyZ04oqTpb/T5T3+ICHopyZIo1x0YUz619U7vaPIrBf63y/C6r1kEcu2jwFQp0szF8n7eyvicAGLiak69dNPkhxSy0Uag0HtXjBgBXZ8W4mXLcxJDGRrvGCvyT0Qp2cvJpY4tMsBLOqfI1f/W+9tCumjOERsW1ofBHdewIIPgIkVTnUBRDCLSx6gA5eANrOYtgG1tx0uNtNCtvv+qHGvRoJkO6LjU2YzMcCE4UMJvFS8qRQZNJfAXuKymTbjloR4jqOAghVBhpCcYkcHpMdbt1iiQSi++wednLyrEp9VBPJv7jOldoxYC6pl+U3TTUcmcfbK6BwIDAQAB";

    private CryptoUtil() {
    }

    /**
     * True when the properties' signature is an SHA256withRSA signature, by PROPERTIES_PUBLIC_KEY,
     * of their canonical text: every property as name=value followed by a newline, in name order,
     * UTF-8. No signature, or one that is not Base64, does not verify.
     */
    public static boolean verifySignature(VTProperties vtProperties) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, SignatureException {
        String signature = vtProperties.getSignature();
        if (signature == null) {
            return false;
        }
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.getDecoder().decode(signature.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PROPERTIES_PUBLIC_KEY)));
        Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
        verifier.initVerify(key);
        verifier.update(canonicalText(vtProperties.toProperties()).getBytes(StandardCharsets.UTF_8));
        return verifier.verify(signatureBytes);
    }

    private static String canonicalText(Properties properties) {
        List<String> names = new ArrayList<String>(properties.stringPropertyNames());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(name).append('=').append(properties.getProperty(name)).append('\n');
        }
        return sb.toString();
    }

    /** CRC-32 of the text (UTF-8), in hex. */
    public static String crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }

    /** SHA-256 of the text, in hex. */
    public static String computeDigest(String text) {
        return digest(text, "SHA-256");
    }

    /** The digest of the text (UTF-8) with the algorithm, in hex. */
    public static String digest(String text, String algorithm) throws CryptoException2 {
        return Base64Codec.encode(CipherUtil.digest(text, algorithm));
    }

    /** Encrypts with an AES key of SHA-256(password) and a zero IV. */
    public static byte[] encrypt(byte[] data, String password, String transformation) throws CryptoException2 {
        return CipherUtil.encrypt(data, passwordKey(password), transformation, new IvParameterSpec(SdkConfig.ZERO_IV_BYTES), false);
    }

    public static byte[] decrypt(byte[] data, String password, String transformation) throws CryptoException2 {
        return CipherUtil.decrypt(data, passwordKey(password), transformation, new IvParameterSpec(SdkConfig.ZERO_IV_BYTES), false);
    }

    public static byte[] encrypt(byte[] data, SecretKeySpec key, String transformation, AlgorithmParameterSpec params,
            boolean wipeInput) throws CryptoException2 {
        return CipherUtil.encrypt(data, key, transformation, params, wipeInput);
    }

    private static SecretKeySpec passwordKey(String password) throws CryptoException2 {
        if (password == null) {
            throw new CryptoException2(CRYPTO_ERROR, "Null password");
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new CryptoException2(CRYPTO_ERROR, e.getMessage(), e);
        }
    }
}
