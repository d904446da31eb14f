// Stand-in for the bank's soft-token records (stubs/, not the bank's code): the state that the
// backend replacement's soft-token activation (POST /softwareTokens/v0/softwareTokens) and the STS
// enrolment routes (SoftTokenStsHandler) share. The activation issues a token serial's activation
// code with issue(serial); the STS handler accepts that code once, for that serial, and keeps the
// seed it then gives the token.
package stubs.backend;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SoftTokenRegistry {

    /** Service code that prefixes every activation code (the SDK reads it as the issuing service). */
    public static final String SERVICE = "BW";

    private static final char[] CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Entry> TOKENS = new ConcurrentHashMap<>();

    /** One token: its activation code, and once enrolled its seed and device. */
    static final class Entry {
        final String serial;
        final String code;
        byte[] seed;
        String deviceId;

        Entry(String serial, String code) {
            this.serial = serial;
            this.code = code;
        }
    }

    private SoftTokenRegistry() {
    }

    /**
     * A new activation code for the token serial: the service code and 8 random letters and digits.
     * It replaces any earlier code and enrolment of that serial.
     */
    public static String issue(String serial) {
        StringBuilder code = new StringBuilder(SERVICE);
        for (int i = 0; i < 8; i++) {
            code.append(CODE_CHARS[RANDOM.nextInt(CODE_CHARS.length)]);
        }
        TOKENS.put(serial, new Entry(serial, code.toString()));
        return code.toString();
    }

    /** True once the token of that serial has been enrolled by the SDK. */
    public static boolean isEnrolled(String serial) {
        Entry entry = TOKENS.get(serial);
        return entry != null && entry.seed != null;
    }

    /** The seed of an enrolled token, in hex, to check its OTPs; null before enrolment. */
    public static String seedHex(String serial) {
        Entry entry = TOKENS.get(serial);
        return entry != null && entry.seed != null ? java.util.HexFormat.of().formatHex(entry.seed) : null;
    }

    static Entry get(String serial) {
        return TOKENS.get(serial);
    }
}
