// Stand-in for the key-management server (stubs/, not the bank's code), written from the app's
// key-management library (com.rensatec.sl.ar / com.rensatec.proguarded.android.keymng). Mounted at
// PREFIX on a com.sun.net.httpserver server (http or https):
//   POST /keymanagement/v1/keys/load     {"data":{...},"publicKey":<RSA JWK>} + "Authorization: jwt <token>"
//        -> {"data":{"msg":<JWE to that public key of the new key list>}}, header Authorization: jwt <confirm token>
//   POST /keymanagement/v1/keys/renew    {"derivationComplement":dc,"msg":<JWE (A128KW) with the renew key of dc>}
//        -> {"data":{"msg":<JWE with that renew key of the new key list>}}
//   POST /keymanagement/v1/keys/confirm  {"derivationComplement":dc,"msg":<JWE with the new renew key>}
//        -> {"data":{"confirmed":true}}: the new key list replaces the device's keys
//   GET  /keymanagement/v1/sslpinning/catalog (header X-SSLPinning-Params) -> the signed site catalog XML
// Errors answer {"messages":[{"code":..,"message":..}]}. Every key is made at random per request and kept
// here per device (derivationId + deviceId); the catalog is signed with this server's own key pair.
// Start alone: java -cp <test classpath> stubs.backend.KeyManagementRoutes [port]
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.AESDecrypter;
import com.nimbusds.jose.crypto.AESEncrypter;
import com.nimbusds.jose.crypto.RSAEncrypter;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.util.Base64URL;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyManagementRoutes implements HttpHandler {

    public static final String PREFIX = "/keymanagement";

    /** Key types and their sizes: 32 bytes hold an AES key and its IV. */
    static final String[][] KEY_TYPES = {
            {"SEC_KEYS", "32"}, {"SEC_CHANNEL_RENEW_KEYS", "16"}, {"SEC_KEYS_PAYMENT", "32"},
            {"HOST_MAC", "16"}, {"keyType01", "16"}};

    /** One device's key list: raw key bytes by type, with their derivation complement and dates. */
    public static final class KeySet {
        public final Map<String, byte[]> keys = new LinkedHashMap<>();
        public String derivationComplement;
        public String device;
        public Date created;
        public Date renewAfter;
        public Date expires;
        String confirmToken;
    }

    private static final class Failure extends Exception {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final long renewAfterSeconds;
    private final long expireAfterSeconds;

    /** Confirmed key list per device. */
    private final Map<String, KeySet> active = new HashMap<>();
    /** Key lists answered, waiting for their confirmation, by derivation complement. */
    private final Map<String, KeySet> pending = new HashMap<>();

    private final KeyPair catalogKey;
    private long catalogRevision = 1;
    private final List<String[]> catalogSites = new ArrayList<>();
    private final List<X509Certificate[]> catalogCerts = new ArrayList<>();

    /**
     * @param renewAfterSeconds  a key list may be renewed this long after it was made
     * @param expireAfterSeconds a key list expires this long after it was made
     */
    public KeyManagementRoutes(long renewAfterSeconds, long expireAfterSeconds) {
        this.renewAfterSeconds = renewAfterSeconds;
        this.expireAfterSeconds = expireAfterSeconds;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            catalogKey = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        http.createContext(PREFIX, new KeyManagementRoutes(24 * 3600, 30L * 24 * 3600));
        http.start();
        System.out.println("http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** The public key that verifies this server's catalogs. */
    public KeyPair catalogKeyPair() {
        return catalogKey;
    }

    /** The catalog served from now on: its revision and one site (id, hosts, pinned certificates). */
    public synchronized void setCatalog(long revision, String siteId, List<String> hosts, X509Certificate... certs) {
        catalogRevision = revision;
        catalogSites.clear();
        catalogCerts.clear();
        List<String> site = new ArrayList<>();
        site.add(siteId);
        site.addAll(hosts);
        catalogSites.add(site.toArray(new String[0]));
        catalogCerts.add(certs);
    }

    /** The confirmed key list of a device (derivationId + "/" + deviceId), or null. */
    public synchronized KeySet activeKeys(String device) {
        return active.get(device);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if ("POST".equals(method) && path.equals("/v1/keys/load")) {
                    out = load(ex, body);
                } else if ("POST".equals(method) && path.equals("/v1/keys/renew")) {
                    out = renew(body);
                } else if ("POST".equals(method) && path.equals("/v1/keys/confirm")) {
                    out = confirm(ex, body);
                } else if ("GET".equals(method) && path.equals("/v1/sslpinning/catalog")) {
                    type = "application/xml;charset=utf-8";
                    out = catalog().getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new Failure(404, "404", "No route " + method + " " + path);
                }
            }
        } catch (Failure f) {
            status = f.status;
            out = error(f.code, f.getMessage());
        } catch (Exception e) {
            status = 500;
            out = error("500", e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] error(String code, String message) throws IOException {
        ObjectNode e = json.createObjectNode();
        e.putArray("messages").addObject().put("code", code).put("message", message);
        return json.writeValueAsBytes(e);
    }

    private byte[] data(ObjectNode data) throws IOException {
        ObjectNode root = json.createObjectNode();
        root.set("data", data);
        return json.writeValueAsBytes(root);
    }

    private JsonNode parse(String body) throws Failure {
        try {
            return json.readTree(body);
        } catch (IOException e) {
            throw new Failure(400, "400", "Invalid JSON");
        }
    }

    private byte[] load(HttpExchange ex, String body) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("jwt ") || auth.length() <= 4) {
            throw new Failure(403, "KM-403", "Missing jwt authorization");
        }
        JsonNode req = parse(body);
        String device = device(req.path("data"));
        RSAKey publicKey = RSAKey.parse(json.writeValueAsString(req.path("publicKey")));

        KeySet set = newKeySet(device);
        set.confirmToken = hex(16);
        // SEC_KEYS goes wrapped with the device's communication key, the others with SEC_KEYS.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey.toRSAPublicKey());
        String list = keyList(set, rsa.doFinal(set.keys.get("SEC_KEYS")));
        JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.RSA_OAEP_256, EncryptionMethod.A128CBC_HS256), new Payload(list));
        jwe.encrypt(new RSAEncrypter(publicKey));
        pending.put(set.derivationComplement, set);
        ex.getResponseHeaders().set("Authorization", "jwt " + set.confirmToken);
        return data(json.createObjectNode().put("msg", jwe.serialize()));
    }

    private byte[] renew(String body) throws Exception {
        JsonNode req = parse(body);
        KeySet old = byComplement(active, req.path("derivationComplement").asText());
        JsonNode inner = decrypt(req.path("msg").asText(), old.keys.get("SEC_CHANNEL_RENEW_KEYS"));
        if (!old.derivationComplement.equals(inner.path("derivationComplement").asText())
                || !old.device.equals(device(inner.path("data")))) {
            throw new Failure(400, "KM-400", "Request does not match its key");
        }
        if (old.expires.before(new Date())) {
            throw new Failure(403, "KM-405", "Key expired: load again");
        }
        KeySet set = newKeySet(old.device);
        // The new SEC_KEYS goes wrapped with the current one.
        String list = keyList(set, aes(Cipher.ENCRYPT_MODE, old.keys.get("SEC_KEYS"), set.keys.get("SEC_KEYS")));
        JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.A128KW, EncryptionMethod.A128CBC_HS256), new Payload(list));
        jwe.encrypt(new AESEncrypter(old.keys.get("SEC_CHANNEL_RENEW_KEYS")));
        pending.put(set.derivationComplement, set);
        return data(json.createObjectNode().put("msg", jwe.serialize()));
    }

    private byte[] confirm(HttpExchange ex, String body) throws Exception {
        JsonNode req = parse(body);
        KeySet set = byComplement(pending, req.path("derivationComplement").asText());
        if (set.confirmToken != null && !("jwt " + set.confirmToken).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            throw new Failure(403, "KM-403", "Missing confirmation token");
        }
        JsonNode inner = decrypt(req.path("msg").asText(), set.keys.get("SEC_CHANNEL_RENEW_KEYS"));
        if (!set.derivationComplement.equals(inner.path("derivationComplement").asText())
                || !set.device.equals(device(inner.path("data")))) {
            throw new Failure(400, "KM-400", "Confirmation does not match its key");
        }
        pending.remove(set.derivationComplement);
        active.put(set.device, set);
        return data(json.createObjectNode().put("confirmed", true));
    }

    private String device(JsonNode data) throws Failure {
        String derivationId = data.path("derivationId").asText("");
        if (derivationId.isEmpty()) {
            throw new Failure(400, "KM-401", "Missing derivationId");
        }
        return derivationId + "/" + data.path("deviceId").asText("");
    }

    private KeySet byComplement(Map<String, KeySet> sets, String dc) throws Failure {
        for (KeySet s : sets.values()) {
            if (s.derivationComplement.equals(dc)) {
                return s;
            }
        }
        throw new Failure(404, "KM-404", "Unknown key [" + dc + "]");
    }

    private JsonNode decrypt(String jwe, byte[] key) throws Failure {
        try {
            JWEObject o = JWEObject.parse(jwe);
            o.decrypt(new AESDecrypter(key));
            return json.readTree(o.getPayload().toString());
        } catch (Exception e) {
            throw new Failure(400, "KM-402", "Cannot decrypt request: " + e.getMessage());
        }
    }

    private KeySet newKeySet(String device) {
        KeySet set = new KeySet();
        set.device = device;
        set.derivationComplement = hex(8);
        long now = System.currentTimeMillis() / 1000 * 1000;
        set.created = new Date(now);
        set.renewAfter = new Date(now + renewAfterSeconds * 1000);
        set.expires = new Date(now + expireAfterSeconds * 1000);
        for (String[] t : KEY_TYPES) {
            byte[] k = new byte[Integer.parseInt(t[1])];
            random.nextBytes(k);
            set.keys.put(t[0], k);
        }
        return set;
    }

    /** The JSON list of JWKs: SEC_KEYS as given, every other key AES/CBC-wrapped with SEC_KEYS. */
    private String keyList(KeySet set, byte[] wrappedSecKeys) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        ArrayNode list = json.createArrayNode();
        for (Map.Entry<String, byte[]> e : set.keys.entrySet()) {
            byte[] k = e.getKey().equals("SEC_KEYS") ? wrappedSecKeys
                    : aes(Cipher.ENCRYPT_MODE, set.keys.get("SEC_KEYS"), e.getValue());
            ObjectNode jwk = list.addObject().put("kid", hex(8)).put("kty", "oct").put("k", Base64URL.encode(k).toString());
            jwk.putObject("keyInfo").put("keyType", e.getKey()).put("derivationComplement", set.derivationComplement)
                    .put("creationDate", f.format(set.created)).put("allowRenewDate", f.format(set.renewAfter))
                    .put("expirationDate", f.format(set.expires));
        }
        return json.writeValueAsString(list);
    }

    /** AES/CBC/PKCS5Padding; a 32-byte key holds the AES key and the IV, a 16-byte one uses a zero IV. */
    static byte[] aes(int mode, byte[] keyAndIv, byte[] data) throws Exception {
        byte[] iv = keyAndIv.length == 32 ? java.util.Arrays.copyOfRange(keyAndIv, 16, 32) : new byte[16];
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(keyAndIv, 0, 16, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    /** The site catalog, signed now with this server's key. */
    private String catalog() throws Exception {
        StringBuilder xml = new StringBuilder("<sitecatalog revision=\"" + catalogRevision + "\" version=\"1.0\">");
        for (int i = 0; i < catalogSites.size(); i++) {
            String[] site = catalogSites.get(i);
            xml.append("<site id=\"").append(site[0]).append("\" enabled=\"true\"><validhosts>");
            for (int h = 1; h < site.length; h++) {
                xml.append("<host>").append(site[h]).append("</host>");
            }
            xml.append("</validhosts><validcerts>");
            int n = 0;
            for (X509Certificate c : catalogCerts.get(i)) {
                xml.append("<cert id=\"c").append(n++).append("\">")
                        .append(Base64.getEncoder().encodeToString(c.getEncoded())).append("</cert>");
            }
            xml.append("</validcerts></site>");
        }
        xml.append("</sitecatalog>");
        return SignedXml.sign(xml.toString(), catalogKey.getPrivate());
    }
}
