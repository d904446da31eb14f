// Stand-in part of the backend replacement server (stubs/, not the bank's code): the cards area.
// The session customer's cards (list by status, paged, with the expands asked for), movements
// (paged, filtered by date and amount), CVV, ON/OFF, activation, PIN, link, creation and
// cancellation; the changes stay on the stored card, so later reads show them.
package stubs.backend;

import static stubs.backend.Json.at;
import static stubs.backend.Json.map;
import static stubs.backend.Json.str;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Failure;
import stubs.backend.BackendServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CardRoutes {

    private static final String CARD = "/cards/V00/cards/([^/]+)";
    private static final Map<String, String> STATUS_NAMES = Map.of("OPERATIVE", "OPERATIVA", "INOPERATIVE", "INOPERATIVA", "CANCELED", "CANCELADA");
    /** Response keys of a card that the request's "expands" must name. */
    private static final Map<String, String> EXPANDS = Map.of("blocks", "blocks", "activations", "activations",
            "related-contracts", "relatedContracts", "indicators", "indicators");

    private CardRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("GET", "/cards/V00/cards", CardRoutes::list);
        s.route("POST", "/cards/V00/cards", CardRoutes::create);
        s.route("DELETE", CARD, CardRoutes::cancel);
        s.route("PATCH", CARD, CardRoutes::status);
        s.route("GET", CARD + "/transactions", CardRoutes::movements);
        s.route("GET", CARD + "/security-data", CardRoutes::securityData);
        s.route("GET", CARD + "/activations", CardRoutes::activations);
        s.route("PATCH", CARD + "/activations/([^/]+)", CardRoutes::saveActivation);
        s.route("PUT", CARD + "/pin", CardRoutes::pin);
        s.route("PATCH", CARD + "/relatedContracts/([^/]*)", CardRoutes::link);
    }

    static List<Object> cards(Map<String, Object> customer) {
        return BackendState.listOf(customer, "cards");
    }

    /** The session customer's card named by path group 1; another's or an unknown one is not found. */
    static Map<String, Object> card(Call c) {
        Map<String, Object> card = find(c.customer(), c.group(1));
        if (card == null) throw new Failure(404, "21", "Recurso no encontrado (la tarjeta indicada no existe).");
        return card;
    }

    static Map<String, Object> find(Map<String, Object> customer, String cardId) {
        for (Object o : cards(customer)) {
            if (str(o, "cardId").equals(cardId)) return Json.obj(o);
        }
        return null;
    }

    static void require(Map<String, Object> card, String indicator) {
        for (Object o : Json.list(at(card, "indicators"))) {
            if (indicator.equals(str(o, "indicatorId")) && Boolean.TRUE.equals(at(o, "isActive"))) return;
        }
        throw new Failure(409, "409", "Operación no permitida para esta tarjeta.");
    }

    static void setIndicator(Map<String, Object> card, String indicator, boolean active) {
        for (Object o : BackendState.listOf(card, "indicators")) {
            if (indicator.equals(str(o, "indicatorId"))) Json.obj(o).put("isActive", active);
        }
    }

    /** One page of items (paginationKey counts from 1) with pagination.numPages and nextPage. */
    public static Map<String, Object> page(List<Object> items, String key, String size, int defaultSize, boolean padded) {
        int page = key == null || key.isEmpty() ? 1 : Integer.parseInt(key);
        int per = size == null || size.isEmpty() ? defaultSize : Integer.parseInt(size);
        if (page < 1 || per < 1) throw new Failure(400, "400", "Paginación no válida.");
        int pages = Math.max(1, (items.size() + per - 1) / per);
        List<Object> data = new ArrayList<>(items.subList(Math.min(items.size(), (page - 1) * per), Math.min(items.size(), page * per)));
        String next = page < pages ? (padded ? String.format("%02d", page + 1) : String.valueOf(page + 1)) : "";
        return map("data", data, "pagination", map("numPages", pages, "nextPage", next));
    }

    static Reply list(Call c) {
        List<String> statuses = c.params("status.id");
        List<String> expands = new ArrayList<>();
        for (String e : c.params("expands")) expands.addAll(Arrays.asList(e.split(",")));
        List<Object> shown = new ArrayList<>();
        for (Object o : cards(c.customer())) {
            if (!statuses.isEmpty() && !statuses.contains(str(o, "status", "id"))) continue;
            Map<String, Object> card = Json.obj(Json.copy(o));
            for (Map.Entry<String, String> e : EXPANDS.entrySet()) {
                if (!expands.contains(e.getKey())) card.remove(e.getValue());
            }
            shown.add(card);
        }
        return Reply.ok(page(shown, c.param("paginationKey"), c.param("pageSize"), 10, true));
    }

    static Reply movements(Call c) {
        Map<String, Object> card = card(c);
        String from = c.param("fromDate");
        String to = c.param("toDate");
        double min = c.param("fromAmount") == null ? 0 : Double.parseDouble(c.param("fromAmount"));
        double max = c.param("toAmount") == null ? Double.MAX_VALUE : Double.parseDouble(c.param("toAmount"));
        List<Object> shown = new ArrayList<>();
        for (Object o : BackendState.listOf(card, "_movements")) {
            String date = str(o, "availableDate");
            double amount = Math.abs(((Number) at(o, "localAmount", "amount")).doubleValue());
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0) && amount >= min && amount <= max) {
                shown.add(o);
            }
        }
        shown.sort(Comparator.comparing((Object o) -> str(o, "availableDate")).reversed());
        return Reply.ok(page(shown, c.param("paginationKey"), c.param("pageSize"), 10, true));
    }

    static Reply securityData(Call c) throws Exception {
        Map<String, Object> card = card(c);
        require(card, "READABLE_SECURITY_DATA");
        // With a soft token enrolled, the CVV asks for its OTP (401, authenticationtype 33); a wrong one gets 168
        String serial = str(c.customer(), "_softwareToken", "id");
        SoftTokenRegistry.Entry token = serial == null ? null : SoftTokenRegistry.get(serial);
        if (token != null && token.seed != null) {
            String data = c.header("authenticationdata");
            if (data == null || !data.startsWith("otp-token=")) {
                return Reply.error(401, "999", "Ingrese la clave de su token.").header("authenticationtype", "33");
            }
            String otp = data.substring("otp-token=".length()).split(",")[0];
            long step = System.currentTimeMillis() / 1000 / SoftTokenStsHandler.STEP_SECONDS;
            boolean right = false;
            for (long s = step - 1; s <= step + 1; s++) right |= otp.equals(SoftTokenStsHandler.totp(token.seed, s));
            if (!right) throw new Failure(401, "168", "La clave de su token no es correcta.");
        }
        return Reply.ok(map("data", List.of(map("id", "CVV", "code", card.get("_cvv")))));
    }

    static Reply activations(Call c) {
        return Reply.ok(map("data", BackendState.listOf(card(c), "activations")));
    }

    static Reply saveActivation(Call c) {
        Map<String, Object> card = card(c);
        require(card, "CUSTOMIZABLE_ACTIVATIONS");
        Object active = c.json().get("isActive");
        if (!(active instanceof Boolean)) throw new Failure(400, "400", "Falta isActive.");
        Map<String, Object> entry = null;
        for (Object o : BackendState.listOf(card, "activations")) {
            if (c.group(2).equals(str(o, "activationId"))) entry = Json.obj(o);
        }
        if (entry == null) {
            entry = map("activationId", c.group(2));
            BackendState.listOf(card, "activations").add(entry);
        }
        entry.put("isActive", active);
        return Reply.ok(map("data", entry));
    }

    /** Activation: status OPERATIVE or INOPERATIVE; a cancelled card stays cancelled. */
    static Reply status(Call c) {
        Map<String, Object> card = card(c);
        String id = str(c.json(), "status", "id");
        if (!"OPERATIVE".equals(id) && !"INOPERATIVE".equals(id)) throw new Failure(400, "400", "Estado no válido.");
        if ("CANCELED".equals(str(card, "status", "id"))) throw new Failure(409, "409", "La tarjeta está cancelada.");
        Map<String, Object> status = map("id", id, "name", STATUS_NAMES.get(id));
        card.put("status", status);
        return Reply.ok(map("data", map("cardId", card.get("cardId"), "status", status)));
    }

    static Reply cancel(Call c) {
        Map<String, Object> card = card(c);
        require(card, "CANCELABLE");
        card.put("status", map("id", "CANCELED", "name", STATUS_NAMES.get("CANCELED")));
        return Reply.ok(map("data", map("cardId", card.get("cardId"), "status", card.get("status"))));
    }

    /** With the "data" header a PIN change (CHANGEABLE_PIN_ONLINE), without it an assignment, after which the PIN is changeable. */
    static Reply pin(Call c) {
        Map<String, Object> card = card(c);
        String pin = str(c.json(), "pin");
        if (pin == null || pin.isEmpty()) throw new Failure(400, "400", "Falta el PIN.");
        boolean change = c.header("data") != null;
        require(card, change ? "CHANGEABLE_PIN_ONLINE" : "ASSIGNABLE_PIN_ONLINE");
        card.put("_pin", pin);
        setIndicator(card, "ASSIGNABLE_PIN_ONLINE", false);
        setIndicator(card, "CHANGEABLE_PIN_ONLINE", true);
        return Reply.ok(map());
    }

    /** Links a sticker (path card) to the body's contractId through its relation (path group 2; empty: a new one). */
    static Reply link(Call c) {
        Map<String, Object> sticker = card(c);
        if (!"STICKER".equals(str(sticker, "physicalSupport", "id"))) throw new Failure(409, "409", "Solo un sticker se vincula.");
        Map<String, Object> target = find(c.customer(), str(c.json(), "contractId"));
        if (target == null || "CANCELED".equals(str(target, "status", "id")) || "STICKER".equals(str(target, "physicalSupport", "id"))) {
            throw new Failure(404, "21", "Recurso no encontrado (la tarjeta de destino no existe).");
        }
        List<Object> relations = BackendState.listOf(sticker, "relatedContracts");
        Map<String, Object> relation = relations.isEmpty() ? null : Json.obj(relations.get(0));
        if (c.group(2).isEmpty() && relation == null) {
            relation = map("relatedContractId", "RC" + c.state().randomDigits(8));
            relations.add(relation);
        } else if (relation == null || !c.group(2).equals(relation.get("relatedContractId"))) {
            throw new Failure(404, "21", "Recurso no encontrado (la relación no existe).");
        }
        relation.put("contractId", target.get("cardId"));
        relation.put("product", map("id", "CARDS", "name", str(target, "title", "name")));
        relation.put("relationType", map("id", "LINKED_WITH"));
        return Reply.ok(map("data", relation));
    }

    /** A sticker or virtual card from the data file's template, linked to an operative card of the customer. */
    static Reply create(Call c) {
        Map<String, Object> customer = c.customer();
        Map<String, Object> body = c.json();
        String support = str(body, "physicalSupport", "id");
        Map<String, Object> template = Json.obj(at(c.state().data, "cardTemplates", support));
        if (template == null) throw new Failure(400, "400", "Tipo de tarjeta no válido.");
        Map<String, Object> linked = find(customer, str(body, "relatedContracts", 0, "contractId"));
        if (linked == null || !"OPERATIVE".equals(str(linked, "status", "id"))) {
            throw new Failure(409, "409", "La tarjeta a asociar no está operativa.");
        }
        Map<String, Object> card = Json.obj(Json.copy(template));
        String cardId = "CRD" + c.state().randomDigits(8);
        String number = pan(str(template, "_bin"), c.state());
        card.put("cardId", cardId);
        card.put("number", number);
        card.put("holderName", linked.get("holderName"));
        card.put("_cvv", c.state().randomDigits(3));
        Map<String, Object> relation = map("contractId", linked.get("cardId"), "relatedContractId", "RC" + c.state().randomDigits(8),
                "product", map("id", "CARDS", "name", str(linked, "title", "name")), "relationType", map("id", "LINKED_WITH"));
        card.put("relatedContracts", new ArrayList<>(List.of(relation)));
        if ("VIRTUAL".equals(support)) {
            Object amount = at(body, "limits", 0, "amountLimits", 0, "amount");
            if (!(amount instanceof Number) || ((Number) amount).doubleValue() <= 0 || body.get("expirationDate") == null) {
                throw new Failure(400, "400", "Falta el cupo o la fecha de vencimiento.");
            }
            card.put("expirationDate", body.get("expirationDate"));
            card.put("cardType", linked.get("cardType"));
            card.put("availableBalance", map("currentBalances", List.of(map("amount", amount,
                    "currency", str(body, "limits", 0, "amountLimits", 0, "currency")))));
            card.put("limits", body.get("limits"));
        } else {
            card.put("expirationDate", linked.get("expirationDate"));
            card.put("cardType", body.get("cardType"));
        }
        cards(customer).add(card);
        return Reply.json(201, map("data", map("cardId", cardId, "number", number)));
    }

    /** A 16-digit card number with the given prefix and a valid check digit. */
    static String pan(String bin, BackendState state) {
        String body = bin + state.randomDigits(15 - bin.length());
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            int d = body.charAt(body.length() - 1 - i) - '0';
            if (i % 2 == 0) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return body + (10 - sum % 10) % 10;
    }
}
