// Stand-in for the payment platform's servers (stubs/, not the bank's code), written from the app's
// payment SDK (com.rensatec.tohu: its managers' Retrofit interfaces PlatformApi and ValkyriaApi).
// Routes of the backend replacement, under its base URL (the SDK's PlatformConfig.url and
// ValkyriaConfig.url, both set by -Dwallet.backend.url):
//   POST   /hub/v1/preRegister        header tsec (the bank session), {deviceId} -> the device's pre-registration
//   POST   /hub/v1/register           header tsec, {deviceId, pushToken}: the authentication server's step-up,
//          401 {"http-status","error-code"} with headers authenticationtype (05: an OTP sent by SMS; 33: the
//          customer's enrolled soft token), authenticationstate; the retry sends them back with
//          authenticationdata "otp-sms=<code>" or "otp-token=<otp>" (error-code 168 when wrong) -> registered
//   POST   /hub/v1/login              header tsec, {deviceId} -> {"pkcs7"}: the registered device's credential,
//          signed (SHA256withRSA) by this server
//   POST   /auth/token?grant_type=pkcs7   the credential -> {"access_token"}: a JWT (HS256) for the device
//   POST   /hub/v1/setPushToken       Authorization: jwt <token>, {pushToken}
//   POST   /valkyria/v1/cards         jwt, {cardUniqueReference, pan, expiryMonth, expiryYear, publicKey}: the
//          customer's card with that number, when the expiry matches and it is operative and on, gets a token: {"state":"ENABLED",
//          "profile": its contactless M/Chip profile (with its ICC RSA key), "keys": single-use session keys [{atc, key: RSA-OAEP to
//          publicKey}]}; otherwise {"state":"NOT_ELIGIBLE"}
//   GET    /valkyria/v1/cards/{ref}   jwt -> {"state"}: SUSPENDED when the token or the bank card is (off, blocked)
//   POST   /valkyria/v1/cards/{ref}/keys        jwt, {publicKey} -> {"state","keys"}: new session keys
//   POST   /valkyria/v1/cards/{ref}/suspension  jwt -> {"state":"SUSPENDED"}
//   DELETE /valkyria/v1/cards/{ref}   jwt: the token ends.   DELETE /valkyria/v1/device   jwt: the device ends.
// Every change of a token's state queues the push message the device would get (pushes()); the issuer
// side checks a payment's cryptogram with the session key of its ATC (authorize()). State: area "tohu".
package stubs.backend;

import static stubs.backend.Json.map;
import static stubs.backend.Json.str;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Reply;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PaymentPlatformRoutes {

    static final String AREA = "tohu";
    /** Session keys handed out per card and per replenishment. */
    static final int KEYS_PER_BATCH = 5;
    static final long CREDENTIAL_TTL_MILLIS = 300_000;
    static final long TOKEN_TTL_SECONDS = 3600;
    static final String AID = "A0000000041010";
    private static final String CARD = "/valkyria/v1/cards/([^/]+)";
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    private PaymentPlatformRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("POST", "/hub/v1/preRegister", PaymentPlatformRoutes::preRegister);
        s.route("POST", "/hub/v1/register", PaymentPlatformRoutes::registerDevice);
        s.route("POST", "/hub/v1/login", PaymentPlatformRoutes::login);
        s.route("POST", "/auth/token", PaymentPlatformRoutes::token);
        s.route("POST", "/hub/v1/setPushToken", PaymentPlatformRoutes::pushToken);
        s.route("POST", "/valkyria/v1/cards", PaymentPlatformRoutes::enableCard);
        s.route("GET", CARD, PaymentPlatformRoutes::card);
        s.route("POST", CARD + "/keys", PaymentPlatformRoutes::replenish);
        s.route("POST", CARD + "/suspension", PaymentPlatformRoutes::suspend);
        s.route("DELETE", CARD, PaymentPlatformRoutes::deleteCard);
        s.route("DELETE", "/valkyria/v1/device", PaymentPlatformRoutes::deleteDevice);
    }

    // ---- state

    static Map<String, Object> area(BackendState state) {
        Map<String, Object> area = state.area(AREA);
        if (!area.containsKey("signingKey")) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                area.put("signingKey", generator.generateKeyPair());
                area.put("tokenSecret", state.randomHex(64));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            area.put("preRegistrations", new LinkedHashMap<String, Object>());
            area.put("devices", new LinkedHashMap<String, Object>());
            area.put("challenges", new LinkedHashMap<String, Object>());
            area.put("pushes", new ArrayList<Object>());
        }
        return area;
    }

    static Map<String, Object> table(BackendState state, String name) {
        return Json.obj(area(state).get(name));
    }

    /** The push messages the platform sent, oldest first: {token, data: {forwardTo, type, message}}. */
    public static List<Object> pushes(BackendState state) {
        return Json.list(area(state).get("pushes"));
    }

    private static Reply plain(int status, String message) {
        return Reply.json(status, map("message", message));
    }

    private static final class Refused extends Exception {
        final Reply reply;

        Refused(int status, String message) {
            super(message);
            reply = plain(status, message);
        }
    }

    private interface Route {
        Reply handle(Call c) throws Exception;
    }

    /** The bank session's customer; a missing or stale session is refused. */
    private static Map<String, Object> sessionCustomer(Call c) throws Refused {
        Map<String, Object> customer = c.state().sessionCustomer(c.header("tsec"));
        if (customer == null) throw new Refused(403, "Sesion no valida");
        return customer;
    }

    private static Map<String, Object> customerOf(BackendState state, String user) {
        for (Object o : state.customers()) {
            if (user.equals(str(o, "user"))) return Json.obj(o);
        }
        return null;
    }

    // ---- platform

    static Reply preRegister(Call c) {
        return run(c, x -> {
            Map<String, Object> customer = sessionCustomer(x);
            String deviceId = str(x.json(), "deviceId");
            if (deviceId == null || deviceId.isEmpty()) throw new Refused(400, "Falta el dispositivo");
            table(x.state(), "preRegistrations").put(deviceId, map("user", str(customer, "user"), "time", System.currentTimeMillis()));
            return Reply.ok(map("deviceId", deviceId));
        });
    }

    static Reply registerDevice(Call c) {
        return run(c, x -> {
            Map<String, Object> customer = sessionCustomer(x);
            Map<String, Object> body = x.json();
            String deviceId = str(body, "deviceId");
            Map<String, Object> pre = Json.obj(table(x.state(), "preRegistrations").get(deviceId));
            if (pre == null || !str(customer, "user").equals(pre.get("user"))) throw new Refused(412, "Dispositivo sin prerregistro");

            Map<String, Object> challenges = table(x.state(), "challenges");
            String stateId = x.header("authenticationstate");
            String data = x.header("authenticationdata");
            Map<String, Object> challenge = stateId == null ? null : Json.obj(challenges.get(stateId));
            if (challenge != null && (challenge.get("customer") != customer || !deviceId.equals(challenge.get("deviceId")))) {
                challenge = null;
            }
            if (challenge == null || data == null) {
                // A new challenge: the soft token when the customer has one enrolled (unless an SMS is asked for).
                String serial = str(customer, "_softwareToken", "id");
                boolean softToken = serial != null && SoftTokenRegistry.isEnrolled(serial)
                        && !"05".equals(x.header("authenticationtype"));
                String newState = x.state().randomHex(24);
                Map<String, Object> next = map("customer", customer, "deviceId", deviceId, "type", softToken ? "33" : "05");
                if (!softToken) {
                    String otp = x.state().randomDigits(6);
                    next.put("otp", otp);
                    x.state().sendSms(SessionRoutes.phone(customer), "Su codigo para activar el pago movil es " + otp, otp);
                }
                challenges.put(newState, next);
                return Reply.error(401, "999", softToken ? "Ingrese la clave de su token." : "Ingrese el código que le enviamos por SMS.")
                        .header("authenticationtype", (String) next.get("type")).header("authenticationstate", newState);
            }
            String type = (String) challenge.get("type");
            boolean right = "05".equals(type)
                    ? data.equals("otp-sms=" + challenge.get("otp"))
                    : data.startsWith("otp-token=") && softTokenOtpMatches(customer, data.substring("otp-token=".length()));
            if (!right) {
                return Reply.error(401, "168", "El código ingresado no es correcto.")
                        .header("authenticationtype", type).header("authenticationstate", stateId);
            }
            challenges.remove(stateId);
            table(x.state(), "preRegistrations").remove(deviceId);
            table(x.state(), "devices").put(deviceId, map("user", str(customer, "user"), "pushToken", str(body, "pushToken"),
                    "tokens", new LinkedHashMap<String, Object>()));
            return Reply.ok(map("deviceId", deviceId));
        });
    }

    /** A TOTP of the customer's enrolled soft token, of this time step or the one before or after. */
    static boolean softTokenOtpMatches(Map<String, Object> customer, String otp) throws GeneralSecurityException {
        String seed = SoftTokenRegistry.seedHex(str(customer, "_softwareToken", "id"));
        if (seed == null) return false;
        long step = System.currentTimeMillis() / 1000 / SoftTokenStsHandler.STEP_SECONDS;
        for (long s = step - 1; s <= step + 1; s++) {
            if (SoftTokenStsHandler.totp(HexFormat.of().parseHex(seed), s).equals(otp)) return true;
        }
        return false;
    }

    static Reply login(Call c) {
        return run(c, x -> {
            Map<String, Object> customer = sessionCustomer(x);
            String deviceId = str(x.json(), "deviceId");
            Map<String, Object> device = Json.obj(table(x.state(), "devices").get(deviceId));
            if (device == null || !str(customer, "user").equals(device.get("user"))) throw new Refused(404, "Dispositivo no registrado");
            String payload = Json.write(map("sub", device.get("user"), "deviceId", deviceId, "iat", System.currentTimeMillis()));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(((KeyPair) area(x.state()).get("signingKey")).getPrivate());
            signer.update(payload.getBytes(StandardCharsets.UTF_8));
            return Reply.ok(map("pkcs7", b64(payload.getBytes(StandardCharsets.UTF_8)) + "." + b64(signer.sign())));
        });
    }

    static Reply token(Call c) {
        return run(c, x -> {
            if (!"pkcs7".equals(x.param("grant_type"))) throw new Refused(400, "grant_type no soportado");
            String[] parts = x.body.trim().split("\\.");
            if (parts.length != 2) throw new Refused(401, "Credencial no valida");
            byte[] payload = Base64.getUrlDecoder().decode(parts[0]);
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(((KeyPair) area(x.state()).get("signingKey")).getPublic());
            verifier.update(payload);
            if (!verifier.verify(Base64.getUrlDecoder().decode(parts[1]))) throw new Refused(401, "Credencial no valida");
            Map<String, Object> credential = Json.obj(Json.parse(new String(payload, StandardCharsets.UTF_8)));
            String deviceId = str(credential, "deviceId");
            if (System.currentTimeMillis() - ((Number) credential.get("iat")).longValue() > CREDENTIAL_TTL_MILLIS
                    || !table(x.state(), "devices").containsKey(deviceId)) {
                throw new Refused(401, "Credencial caducada");
            }
            String jwt = jwt(x.state(), map("sub", credential.get("sub"), "deviceId", deviceId,
                    "exp", System.currentTimeMillis() / 1000 + TOKEN_TTL_SECONDS));
            return Reply.ok(map("access_token", jwt, "token_type", "jwt", "expires_in", TOKEN_TTL_SECONDS));
        });
    }

    static Reply pushToken(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            String token = str(x.json(), "pushToken");
            if (token == null || token.isEmpty()) throw new Refused(400, "Falta el token de notificaciones");
            device.put("pushToken", token);
            return Reply.ok(map());
        });
    }

    // ---- tokens (JWT, HS256)

    static String jwt(BackendState state, Map<String, Object> claims) throws GeneralSecurityException {
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(state, signed));
    }

    private static byte[] hmac(BackendState state, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(((String) area(state).get("tokenSecret")).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /** The device of the request's token; a missing, forged or expired token is refused. */
    static Map<String, Object> device(Call c) throws Exception {
        String auth = c.header("Authorization");
        String[] parts = auth == null || !auth.startsWith("jwt ") ? new String[0] : auth.substring(4).split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(c.state(), parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            throw new Refused(403, "Token no valido");
        }
        Map<String, Object> claims = Json.obj(Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)));
        Map<String, Object> device = Json.obj(table(c.state(), "devices").get(str(claims, "deviceId")));
        if (device == null || ((Number) claims.get("exp")).longValue() < System.currentTimeMillis() / 1000) {
            throw new Refused(403, "Token no valido");
        }
        return device;
    }

    // ---- payment product

    static Reply enableCard(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            Map<String, Object> body = x.json();
            String ref = str(body, "cardUniqueReference");
            // The reference is the wallet's own (its product id and the expiry); the card is the one with that number
            Map<String, Object> card = null;
            for (Object o : CardRoutes.cards(customerOf(x.state(), (String) device.get("user")))) {
                if (str(o, "number").equals(digits(str(body, "pan")))) card = Json.obj(o);
            }
            String expiry = card == null ? null : str(card, "expirationDate");
            boolean matches = card != null && expiry.startsWith(str(body, "expiryYear") + "-" + str(body, "expiryMonth"));
            if (!matches || !cardActive(card)) return Reply.ok(map("state", "NOT_ELIGIBLE"));

            String dpan = "541333" + x.state().randomDigits(9);
            dpan = dpan + luhn(dpan);
            Map<String, Object> token = map("pan", dpan, "expiry", expiry.substring(2, 4) + expiry.substring(5, 7) + expiry.substring(8, 10),
                    "ivCvc3", x.state().randomHex(4).toUpperCase(), "state", "ENABLED", "nextAtc", 1, "keys", new LinkedHashMap<String, Object>(),
                    "cardId", str(card, "cardId"));
            Json.obj(device.get("tokens")).put(ref, token);
            KeyPairGenerator icc = KeyPairGenerator.getInstance("RSA");
            icc.initialize(1024);
            RSAPrivateCrtKey k = (RSAPrivateCrtKey) icc.generateKeyPair().getPrivate();
            Map<String, Object> profile = profile(token);
            profile.put("iccPrivateKey", map("p", unsigned(k.getPrimeP()), "q", unsigned(k.getPrimeQ()),
                    "dp", unsigned(k.getPrimeExponentP()), "dq", unsigned(k.getPrimeExponentQ()), "u", unsigned(k.getCrtCoefficient())));
            return Reply.ok(map("state", "ENABLED", "profile", profile, "keys", newKeys(x.state(), token, str(body, "publicKey"))));
        });
    }

    static Reply card(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            return Reply.ok(map("state", state(x.state(), device, token(device, x.group(1)), x.group(1))));
        });
    }

    static Reply replenish(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            Map<String, Object> token = token(device, x.group(1));
            String state = state(x.state(), device, token, x.group(1));
            List<Object> keys = "ENABLED".equals(state) ? newKeys(x.state(), token, str(x.json(), "publicKey")) : new ArrayList<>();
            return Reply.ok(map("state", state, "keys", keys));
        });
    }

    static Reply suspend(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            Map<String, Object> token = token(device, x.group(1));
            token.put("state", "SUSPENDED");
            Json.obj(token.get("keys")).clear();
            push(x.state(), device, x.group(1));
            return Reply.ok(map("state", "SUSPENDED"));
        });
    }

    static Reply deleteCard(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            token(device, x.group(1));
            Json.obj(device.get("tokens")).remove(x.group(1));
            return Reply.ok(map());
        });
    }

    static Reply deleteDevice(Call c) {
        return run(c, x -> {
            Map<String, Object> device = device(x);
            table(x.state(), "devices").values().remove(device);
            return Reply.ok(map());
        });
    }

    private static Map<String, Object> token(Map<String, Object> device, String ref) throws Refused {
        Map<String, Object> token = Json.obj(Json.obj(device.get("tokens")).get(ref));
        if (token == null) throw new Refused(404, "Tarjeta no digitalizada");
        return token;
    }

    /** The token's state; a bank card that is no longer operative and on suspends it (and that is pushed once). */
    private static String state(BackendState state, Map<String, Object> device, Map<String, Object> token, String ref) {
        if ("ENABLED".equals(token.get("state"))
                && !cardActive(CardRoutes.find(customerOf(state, (String) device.get("user")), (String) token.get("cardId")))) {
            token.put("state", "SUSPENDED");
            Json.obj(token.get("keys")).clear();
            push(state, device, ref);
        }
        return (String) token.get("state");
    }

    private static boolean cardActive(Map<String, Object> card) {
        if (card == null || !"OPERATIVE".equals(str(card, "status", "id"))) return false;
        for (Object a : Json.list(card.get("activations")) == null ? List.of() : Json.list(card.get("activations"))) {
            if ("ON_OFF".equals(str(a, "activationId")) && !Boolean.TRUE.equals(Json.at(a, "isActive"))) return false;
        }
        return true;
    }

    private static void push(BackendState state, Map<String, Object> device, String ref) {
        pushes(state).add(map("token", device.get("pushToken"),
                "data", map("forwardTo", "MOBILE_PAYMENT", "type", "CARD_STATUS_UPDATED", "message", ref)));
    }

    /** KEYS_PER_BATCH new session keys with the next ATCs, kept for the issuer and wrapped for the device's key. */
    private static List<Object> newKeys(BackendState state, Map<String, Object> token, String publicKey) throws Exception {
        if (publicKey == null) throw new Refused(400, "Falta la clave publica");
        PublicKey wrapKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, wrapKey);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < KEYS_PER_BATCH; i++) {
            int atc = ((Number) token.get("nextAtc")).intValue();
            token.put("nextAtc", atc + 1);
            String atcHex = String.format("%04X", atc);
            byte[] key = HEX.parseHex(state.randomHex(32));
            Json.obj(token.get("keys")).put(atcHex, HEX.formatHex(key));
            out.add(map("atc", atcHex, "key", Base64.getEncoder().encodeToString(cipher.doFinal(key))));
        }
        return out;
    }

    /** The token's contactless M/Chip (and magstripe) profile, every value in hex. */
    private static Map<String, Object> profile(Map<String, Object> token) {
        String pan = (String) token.get("pan");
        String expiry = (String) token.get("expiry");
        String track2 = pan + "D" + expiry.substring(0, 4) + "201" + "0000";
        String cdol1 = "9F02069F03069F1A0295055F2A029A039C019F37049F35019F45029F4C089F34039F21039F7C14";
        String record = tlv("70", tlv("57", track2) + tlv("5A", pan) + tlv("5F24", expiry) + tlv("8C", cdol1)
                + tlv("9F69", "9F6A049F02065F2A02"));
        String ppseFci = tlv("6F", tlv("84", HEX.formatHex("2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII)))
                + tlv("A5", tlv("BF0C", tlv("61", tlv("4F", AID) + tlv("87", "01")))));
        String paymentFci = tlv("6F", tlv("84", AID) + tlv("A5", tlv("50", HEX.formatHex("DEBIT".getBytes(StandardCharsets.US_ASCII)))
                + tlv("9F38", "9F1A029F33039F35019F7E01")));
        String iad = "0110000000000000000000000000000000FF";
        return map("issuerApplicationData", iad, "gpoResponse", tlv("77", tlv("82", "0080") + tlv("94", "08010100")),
                "cdol1RelatedDataLength", 66, "ciacDecline", "040000", "ciacDeclineOnPpms", "0000",
                "paymentFci", paymentFci, "ppseFci", ppseFci, "cvrMaskAnd", "FFFFFFFFFFFF", "aid", AID,
                "pinIvCvc3Track2", token.get("ivCvc3"), "pan", pan, "applicationExpiryDate", expiry,
                "track2EquivalentData", track2, "panSequenceNumber", "01", "aip", "0080",
                "additionalCheckTable", "00".repeat(18), "crmCountryCode", "0170",
                "records", List.of(map("recordNumber", 1, "sfi", 1, "value", record)));
    }

    /**
     * The issuer's check of a payment: the application cryptogram the card gave for the token PAN and
     * ATC, over its cryptogram data, must be the retail MAC (ISO/IEC 9797-1 algorithm 3, padding 2) with
     * the session key handed out for that ATC; each ATC is honoured once.
     */
    public static boolean authorize(BackendState state, byte[] pan, byte[] atc, byte[] data, byte[] cryptogram) throws GeneralSecurityException {
        String panHex = HEX.formatHex(pan);
        for (Object device : table(state, "devices").values()) {
            for (Object token : Json.obj(Json.obj(device).get("tokens")).values()) {
                if (!panHex.equals(Json.obj(token).get("pan"))) continue;
                Object key = Json.obj(Json.obj(token).get("keys")).remove(HEX.formatHex(atc));
                return key != null && MessageDigest.isEqual(retailMac(HEX.parseHex((String) key), data), cryptogram);
            }
        }
        return false;
    }

    static byte[] retailMac(byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        padded[data.length] = (byte) 0x80;
        Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(new byte[8]));
        byte[] chained = des.doFinal(padded);
        Cipher ecb = Cipher.getInstance("DES/ECB/NoPadding");
        ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 8, 8, "DES"));
        byte[] mac = ecb.doFinal(chained, chained.length - 8, 8);
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
        return ecb.doFinal(mac);
    }

    // ---- helpers

    private static Reply run(Call c, Route route) {
        try {
            return route.handle(c);
        } catch (Refused r) {
            return r.reply;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String tlv(String tag, String valueHex) {
        int length = valueHex.length() / 2;
        String len = length < 0x80 ? String.format("%02X", length) : String.format("81%02X", length);
        return tag + len + valueHex;
    }

    private static String unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return HEX.formatHex(bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return (10 - sum % 10) % 10;
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
