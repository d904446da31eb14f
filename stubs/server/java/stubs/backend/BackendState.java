// Stand-in part of the backend replacement server (stubs/, not the bank's code): the one place that
// holds the server's state. It starts from the data file stubs/backend/data.json on the class path
// (customers with their cards, movements, offers and points; promotions with stores) and the
// requests change it. Sessions (TSEC), registered devices, soft-token challenges and the SMS the
// server "sends" live here too, and other servers' routes may keep theirs in area(name).
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class BackendState {

    /** An SMS the server sent: the phone it went to, the sender number and the text. */
    public static final class Sms {
        public final String phone;
        public final String sender;
        public final String text;
        public final String code;

        Sms(String phone, String sender, String text, String code) {
            this.phone = phone;
            this.sender = sender;
            this.text = text;
            this.code = code;
        }
    }

    private static final class Session {
        final Map<String, Object> customer;
        volatile long lastUse;

        Session(Map<String, Object> customer) {
            this.customer = customer;
            lastUse = System.currentTimeMillis();
        }
    }

    public final Map<String, Object> data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> areas = new ConcurrentHashMap<>();
    private final List<Sms> sms = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    /** A session unused for this long is stale (the data file's sessionTimeoutSeconds). */
    public volatile long sessionTimeoutMillis;

    public BackendState(Map<String, Object> data) {
        this.data = data;
        Object timeout = data.get("sessionTimeoutSeconds");
        sessionTimeoutMillis = (timeout instanceof Number ? ((Number) timeout).longValue() : 900) * 1000L;
    }

    public static BackendState load() throws IOException {
        return new BackendState(Json.obj(Json.parse(resource("data.json"))));
    }

    /** A text file of the server's resources (stubs/backend/ on the class path), or null. */
    public static String resource(String name) throws IOException {
        byte[] bytes = resourceBytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] resourceBytes(String name) throws IOException {
        if (name.contains("..")) return null;
        try (InputStream in = BackendState.class.getResourceAsStream("/stubs/backend/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    public List<Object> customers() {
        return Json.list(data.get("customers"));
    }

    public List<Object> promotions() {
        return Json.list(data.get("promotions"));
    }

    /** Any area's own state, by name; created empty on first use. */
    public Map<String, Object> area(String name) {
        return areas.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    // ---- sessions

    /** Opens a session for the customer and returns its TSEC; the customer's older sessions end. */
    public String openSession(Map<String, Object> customer) {
        sessions.values().removeIf(s -> s.customer == customer);
        String tsec = randomHex(32);
        sessions.put(tsec, new Session(customer));
        return tsec;
    }

    public void closeSession(String tsec) {
        if (tsec != null) sessions.remove(tsec);
    }

    /** The customer of a live session, or null when the TSEC is missing, unknown or stale. */
    public Map<String, Object> sessionCustomer(String tsec) {
        Session s = tsec == null ? null : sessions.get(tsec);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (now - s.lastUse > sessionTimeoutMillis) {
            sessions.remove(tsec);
            return null;
        }
        s.lastUse = now;
        return s.customer;
    }

    // ---- devices

    public Map<String, Map<String, Object>> devices() {
        return devices;
    }

    // ---- SMS

    public void sendSms(String phone, String text, String code) {
        String sender = Json.str(data, "smsSender");
        sms.add(new Sms(phone, sender, text, code));
    }

    /** Every SMS sent so far, oldest first. */
    public List<Sms> sentSms() {
        synchronized (sms) {
            return new ArrayList<>(sms);
        }
    }

    /** The code of the last SMS sent, or null. */
    public String lastOtp() {
        synchronized (sms) {
            return sms.isEmpty() ? null : sms.get(sms.size() - 1).code;
        }
    }

    // ---- helpers

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    /** Now as the app's ISO date ("yyyy-MM-dd'T'HH:mm:ss'Z'"). */
    public static String isoNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** The customer's list under key, created empty when absent. */
    public static List<Object> listOf(Map<String, Object> owner, String key) {
        List<Object> l = Json.list(owner.get(key));
        if (l == null) {
            l = new ArrayList<>();
            owner.put(key, l);
        }
        return l;
    }

    public static Map<String, Object> objOf(Map<String, Object> owner, String key) {
        Map<String, Object> m = Json.obj(owner.get(key));
        if (m == null) {
            m = new LinkedHashMap<>();
            owner.put(key, m);
        }
        return m;
    }
}
