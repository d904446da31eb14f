// Stand-in part of the backend replacement server (stubs/, not the bank's code): the session area.
// Login and logout (granting ticket), the customer's data, device registration and update, and the
// soft-token activation (SMS-OTP challenge, then activation code and serial) and resync.
package stubs.backend;

import static stubs.backend.Json.at;
import static stubs.backend.Json.map;
import static stubs.backend.Json.str;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Failure;
import stubs.backend.BackendServer.Reply;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SessionRoutes {

    private SessionRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("POST", "/TechArchitecture/co/grantingTicket/V02", SessionRoutes::login);
        s.route("DELETE", "/TechArchitecture/co/grantingTicket/V02", SessionRoutes::logout);
        s.route("GET", "/customers/V00/customers/([^/]+)", SessionRoutes::customer);
        s.route("PUT", "/devices/v0/devices/([^/]+)", SessionRoutes::registerDevice);
        s.route("PUT", "/devices/v0/devices/([^/]+)/applications/([^/]+)", SessionRoutes::updateDevice);
        s.route("POST", "/softwareTokens/v0/softwareTokens", SessionRoutes::activateToken);
        s.route("POST", "/wallet/seguridad/proxyVTresyncToken", SessionRoutes::resyncToken);
        s.route("GET", "/stub/sms", SessionRoutes::sentSms);
    }

    /** userID is the document type followed by the user; the password is the first authentication datum. */
    static Reply login(Call c) {
        Map<String, Object> body = c.json();
        String userId = str(body, "authentication", "userID");
        String password = str(body, "authentication", "authenticationData", 0, "authenticationData", 0);
        String type = null;
        for (Object t : Json.list(c.state().data.get("documentTypes"))) {
            if (userId != null && userId.startsWith((String) t) && (type == null || t.toString().length() > type.length())) {
                type = (String) t;
            }
        }
        String user = type == null ? userId : userId.substring(type.length());
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            throw new Failure(400, "57", "Ingrese su número de documento y su contraseña.");
        }
        for (Object o : c.state().customers()) {
            Map<String, Object> customer = Json.obj(o);
            if (str(customer, "documentType").equals(type) && str(customer, "user").equalsIgnoreCase(user)
                    && str(customer, "password").equals(password)) {
                Map<String, Object> profile = BackendState.objOf(customer, "profile");
                Object last = customer.get("_currentAccess");
                if (last != null) profile.put("lastAccessDate", last);
                customer.put("_currentAccess", BackendState.isoNow());
                String tsec = c.state().openSession(customer);
                return Reply.ok(map("ticket", c.state().randomHex(16), "authenticationState", "OK")).header("TSEC", tsec);
            }
        }
        throw new Failure(401, "160", "Usuario o contraseña incorrectos.");
    }

    static Reply logout(Call c) {
        c.state().closeSession(c.header("TSEC"));
        return Reply.ok(map());
    }

    static Reply customer(Call c) {
        Map<String, Object> customer = c.customer();
        String id = c.group(1);
        if (!id.equalsIgnoreCase(str(customer, "user")) && !id.equalsIgnoreCase(str(customer, "documentType") + str(customer, "user"))) {
            throw new Failure(404, "21", "Recurso no encontrado.");
        }
        return Reply.ok(map("data", customer.get("profile")));
    }

    static Reply registerDevice(Call c) {
        Map<String, Object> customer = c.customer();
        Map<String, Object> body = c.json();
        if (!"ANDROID".equals(body.get("os")) || body.get("model") == null) {
            throw new Failure(400, "400", "Datos del dispositivo incompletos.");
        }
        Map<String, Object> device = new LinkedHashMap<>(body);
        device.put("id", c.group(1));
        device.put("_customer", str(customer, "user"));
        device.put("applications", new LinkedHashMap<String, Object>());
        boolean known = c.state().devices().put(c.group(1), device) != null;
        return Reply.json(known ? 200 : 201, map("data", map("id", c.group(1))));
    }

    static Reply updateDevice(Call c) {
        Map<String, Object> customer = c.customer();
        Map<String, Object> device = c.state().devices().get(c.group(1));
        if (device == null || !str(customer, "user").equals(device.get("_customer"))) {
            throw new Failure(404, "21", "Dispositivo no registrado.");
        }
        Map<String, Object> body = c.json();
        if (str(body, "pushNotification", "token") == null) {
            throw new Failure(400, "400", "Falta el token de notificaciones.");
        }
        BackendState.objOf(device, "applications").put(c.group(2), body);
        return Reply.ok(map("data", map("id", c.group(2))));
    }

    /**
     * Without a known authenticationstate and an otp-sms code: a new challenge (a 6-digit code sent
     * by SMS to the customer's phone; 401, authenticationtype 05, authenticationstate). With them:
     * the right code gives the activation code and serial, a wrong one error 168.
     */
    static Reply activateToken(Call c) {
        Map<String, Object> customer = c.customer();
        String device = str(c.json(), "deviceIdentifier");
        if (device == null || device.isEmpty()) throw new Failure(400, "400", "Falta el identificador del dispositivo.");
        Map<String, Object> challenges = c.state().area("softwareTokens");
        String state = c.header("authenticationstate");
        String data = c.header("authenticationdata");
        Map<String, Object> challenge = state == null ? null : Json.obj(challenges.get(state));
        if (challenge == null || challenge.get("customer") != customer || data == null || !data.startsWith("otp-sms=")) {
            String otp = c.state().randomDigits(6);
            String newState = c.state().randomHex(24);
            challenges.put(newState, map("customer", customer, "otp", otp, "device", device));
            c.state().sendSms(phone(customer), "Su codigo para activar el token es " + otp, otp);
            return Reply.error(401, "999", "Ingrese el código que le enviamos por SMS.")
                    .header("authenticationtype", "05").header("authenticationstate", newState);
        }
        if (!data.substring("otp-sms=".length()).equals(challenge.get("otp"))) {
            // The state comes back so that the operation can send the right code on its retry.
            return Reply.error(401, "168", "El código ingresado no es correcto.").header("authenticationstate", state);
        }
        challenges.remove(state);
        String serial = "ST" + c.state().randomDigits(10);
        Map<String, Object> token = map("id", serial,
                "softwareTokenAuthCode", SoftTokenRegistry.issue(serial), "deviceIdentifier", device);
        customer.put("_softwareToken", token);
        return Reply.ok(map("data", token));
    }

    static Reply resyncToken(Call c) {
        Map<String, Object> customer = c.customer();
        Map<String, Object> token = Json.obj(customer.get("_softwareToken"));
        Map<String, Object> body = c.json();
        if (token == null || !token.get("id").equals(body.get("tokenSerialNumber"))) {
            throw new Failure(404, "21", "Token no encontrado.");
        }
        String seed = c.state().randomHex(40);
        token.put("seed", seed);
        return Reply.ok(map("tokenNewSeed", seed));
    }

    static Reply sentSms(Call c) {
        List<Object> out = new java.util.ArrayList<>();
        for (BackendState.Sms sms : c.state().sentSms()) out.add(map("phone", sms.phone, "sender", sms.sender, "text", sms.text));
        return Reply.ok(map("data", out));
    }

    /** The customer's preferred phone number (else the first). */
    static String phone(Map<String, Object> customer) {
        String phone = null;
        List<Object> contacts = Json.list(at(customer, "profile", "contactDetails"));
        for (Object o : contacts == null ? List.of() : contacts) {
            if ("PHONE_NUMBER".equals(str(o, "contactType", "id")) && (phone == null || Boolean.TRUE.equals(at(o, "isPreferential")))) {
                phone = str(o, "contact");
            }
        }
        return phone;
    }
}
