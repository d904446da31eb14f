// Stand-in for the bank's soft-token enrolment server, STS (stubs/, not the bank's code). Mounted
// at /sts (the path of com.grupobbva.ks.js.servicio.endpoints in res/xml/init.xml); the SDK reaches
// it through -Dwallet.backend.url. Requests and answers are java.util.Properties text.
//   POST /sts/tokens/<serial>/r3 (or r2): enrols the token whose activation code SoftTokenRegistry
//     issued. Header authcode-hash: SHA-256 (hex) of the code. Body: publicKey (X.509, Base64),
//     encryptedKey ("salt#proof": the SHA-256 of publicKey encrypted with AES-CBC, zero IV, under a
//     PBKDF2WithHmacSHA1 key of the code and salt, 4096 rounds, 256 bits), deviceId, appData.
//     Answer 200: a new 20-byte seed and the device id, each RSA-encrypted with publicKey, the
//     token's OATH configuration and type, the serial as activationData. Errors (error-code /
//     error-message, STS codes): -5 unknown serial or wrong code (401), -8 code already used (409),
//     -4 unreadable request (400).
//   POST /sts/sync: resynchronises an enrolled token (TokenSyncClient): ENC256 carries
//     "deviceInfo#appId#protver#otp#serial#sha256", Base64, or AES-encrypted under a PBKDF2 key of
//     the activation code when AUTHCODEHash is sent. Answers RETURNCODE 0 when the OTP is one of the
//     token's TOTPs within 10 steps of now, else -5.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SoftTokenStsHandler implements HttpHandler {

    public static final String PREFIX = "/sts";

    /** OATH parameters of every token issued here (OathParams text). */
    static final int DIGITS = 8;
    static final int STEP_SECONDS = 30;
    static final String CONFIGURATION = "OTPLENGTH=" + DIGITS + "#OTPLAPSE=" + STEP_SECONDS + "#OTPALGORITHM=HmacSHA1";

    private static final int PBKDF_ITERATIONS = 4096;
    private static final int PBKDF_KEY_BITS = 256;
    private static final byte[] SYNC_IV = { 75, 114, 99, 12, -9, -62, -53, -28, 21, -82, 43, -67, -48, 80, 125, 4 };
    private static final int SYNC_WINDOW = 10;
    private static final Pattern ENROLL = Pattern.compile(PREFIX + "/tokens/([^/]+)/(r2|r3)");

    private final SecureRandom random = new SecureRandom();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Properties answer = new Properties();
        int status;
        try {
            Properties request = new Properties();
            try (InputStream in = exchange.getRequestBody()) {
                request.load(new StringReader(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath();
            Matcher enroll = ENROLL.matcher(path);
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = error(answer, 405, -4, "Method not allowed");
            } else if (enroll.matches()) {
                status = enroll(enroll.group(1), exchange.getRequestHeaders().getFirst("authcode-hash"), request, answer);
            } else if (path.equals(PREFIX + "/sync")) {
                status = sync(request, answer);
            } else {
                status = error(answer, 404, -4, "Unknown STS operation");
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            status = error(answer, 400, -4, "Unreadable request: " + e.getMessage());
        }
        StringWriter text = new StringWriter();
        answer.store(text, null);
        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private int enroll(String serial, String authCodeHash, Properties request, Properties answer)
            throws GeneralSecurityException {
        synchronized (SoftTokenRegistry.class) {
            SoftTokenRegistry.Entry entry = SoftTokenRegistry.get(serial);
            if (entry == null || authCodeHash == null || !authCodeHash.equalsIgnoreCase(sha256Hex(entry.code))) {
                return error(answer, 401, -5, "Invalid activation code");
            }
            if (entry.seed != null) {
                return error(answer, 409, -8, "The activation code has already been used");
            }
            String publicKeyText = request.getProperty("publicKey");
            String[] encryptedKey = request.getProperty("encryptedKey", "").split("#");
            if (publicKeyText == null || encryptedKey.length != 2 || request.getProperty("deviceId") == null) {
                return error(answer, 400, -4, "Missing enroll parameters");
            }
            SecretKeySpec key = codeKey(entry.code, Base64.getDecoder().decode(encryptedKey[0]));
            byte[] proof;
            try {
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
                proof = aes.doFinal(Base64.getDecoder().decode(encryptedKey[1]));
            } catch (GeneralSecurityException e) {
                proof = null;
            }
            if (proof == null || !MessageDigest.isEqual(proof, sha256(publicKeyText))) {
                return error(answer, 401, -5, "Invalid activation code");
            }
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyText)));
            byte[] seed = new byte[20];
            random.nextBytes(seed);
            entry.seed = seed;
            entry.deviceId = request.getProperty("deviceId");

            answer.setProperty("authCodeHash", sha256Hex(entry.code));
            answer.setProperty("seed", rsa(publicKey, seed));
            answer.setProperty("deviceId", rsa(publicKey, entry.deviceId.getBytes(StandardCharsets.UTF_8)));
            answer.setProperty("configuration", CONFIGURATION);
            answer.setProperty("tokenType", "TOTP");
            answer.setProperty("activationData", serial);
            if (request.getProperty("appData") != null) {
                answer.setProperty("appData", request.getProperty("appData"));
            }
            return 200;
        }
    }

    private int sync(Properties request, Properties answer) throws GeneralSecurityException {
        SoftTokenRegistry.Entry entry = SoftTokenRegistry.get(request.getProperty("SERIAL", ""));
        byte[] data = Base64.getDecoder().decode(request.getProperty("ENC256", ""));
        String authCodeHash = request.getProperty("AUTHCODEHash");
        if (entry == null || entry.seed == null || authCodeHash != null && !authCodeHash.equalsIgnoreCase(sha256Hex(entry.code))) {
            return result(answer, -5, "Token not enrolled");
        }
        if (authCodeHash != null) {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, codeKey(entry.code, Base64.getDecoder().decode(request.getProperty("SALT", ""))),
                    new IvParameterSpec(SYNC_IV));
            data = aes.doFinal(data);
        }
        String[] fields = new String(data, StandardCharsets.UTF_8).split("#");
        if (fields.length != 6 || !fields[5].equalsIgnoreCase(sha256Hex(String.join("#", Arrays.copyOf(fields, 5))))
                || !fields[4].equals(entry.serial)) {
            return result(answer, -4, "Invalid synchronization data");
        }
        long step = System.currentTimeMillis() / 1000 / STEP_SECONDS;
        for (long s = step - SYNC_WINDOW; s <= step + SYNC_WINDOW; s++) {
            if (totp(entry.seed, s).equals(fields[3])) {
                return result(answer, 0, "OK");
            }
        }
        return result(answer, -5, "The OTP does not match the token");
    }

    /** The token's TOTP (RFC 6238, HMAC-SHA1) of the time step. */
    static String totp(byte[] seed, long step) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(seed, "RAW"));
        byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format("%0" + DIGITS + "d", binary % 100_000_000);
    }

    private static SecretKeySpec codeKey(String code, byte[] salt) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(code.toCharArray(), salt, PBKDF_ITERATIONS, PBKDF_KEY_BITS)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    private static String rsa(PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(data));
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha256Hex(String text) throws GeneralSecurityException {
        return HexFormat.of().formatHex(sha256(text));
    }

    private static int error(Properties answer, int status, int code, String message) {
        answer.setProperty("error-code", Integer.toString(code));
        answer.setProperty("error-message", message);
        return status;
    }

    private static int result(Properties answer, int code, String message) {
        answer.setProperty("RETURNCODE", Integer.toString(code));
        answer.setProperty("RETURNCODEDESCRIPTION", message);
        return 200;
    }
}
