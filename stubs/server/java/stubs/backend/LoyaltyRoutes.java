// Stand-in part of the backend replacement server (stubs/, not the bank's code): promotions (paged;
// with expand=STORES and a position, their stores with the distance to it, nearest first), a
// promotion's detail, the customer's points balance, offers, and accepting an offer, which spends
// its points.
package stubs.backend;

import static stubs.backend.Json.at;
import static stubs.backend.Json.map;
import static stubs.backend.Json.str;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Failure;
import stubs.backend.BackendServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class LoyaltyRoutes {

    private LoyaltyRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("GET", "/promotions/v0/promotions", LoyaltyRoutes::promotions);
        s.route("GET", "/promotions/v0/promotions/([^/]+)", LoyaltyRoutes::promotion);
        s.route("GET", "/loyalties/v0/points/balances", LoyaltyRoutes::points);
        s.route("GET", "/loyalty/V00/purchasePoints/([^/]*)", LoyaltyRoutes::offers);
        s.route("POST", "/loyalty/V00/([^/]*)/PurchasePoints", LoyaltyRoutes::acceptOffer);
    }

    /** A copy of the promotion; with expand=STORES its stores, with a position also their distance (m, as the app reads it), nearest first. */
    static Map<String, Object> shown(Object promotion, Call c) {
        Map<String, Object> p = Json.obj(Json.copy(promotion));
        if (!"STORES".equals(c.param("expand"))) {
            p.remove("stores");
            return p;
        }
        String lat = c.param("geoLatitude");
        String lon = c.param("geoLongitude");
        if (lat == null || lon == null) return p;
        List<Object> stores = BackendState.listOf(p, "stores");
        for (Object s : stores) {
            double km = distance(Double.parseDouble(lat), Double.parseDouble(lon),
                    ((Number) at(s, "location", "geolocation", "latitude")).doubleValue(),
                    ((Number) at(s, "location", "geolocation", "longitude")).doubleValue());
            Json.obj(s).put("distance", map("amount", Math.round(km * 1000), "unit", "METERS"));
        }
        stores.sort(Comparator.comparing(LoyaltyRoutes::metres));
        return p;
    }

    static double metres(Object store) {
        Object d = at(store, "distance", "amount");
        return d == null ? Double.MAX_VALUE : ((Number) d).doubleValue();
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Reply promotions(Call c) {
        c.customer();
        List<Object> shown = new ArrayList<>();
        for (Object p : c.state().promotions()) shown.add(shown(p, c));
        if (c.param("geoLatitude") != null) {
            shown.sort(Comparator.comparing((Object p) -> {
                List<Object> stores = Json.list(at(p, "stores"));
                return stores == null || stores.isEmpty() ? Double.MAX_VALUE : metres(stores.get(0));
            }));
        }
        return Reply.ok(CardRoutes.page(shown, c.param("paginationKey"), c.param("pageSize"), 20, false));
    }

    static Reply promotion(Call c) {
        c.customer();
        for (Object p : c.state().promotions()) {
            if (c.group(1).equals(str(p, "id"))) return Reply.ok(map("data", shown(p, c)));
        }
        throw new Failure(404, "21", "Recurso no encontrado (la promoción no existe).");
    }

    static Reply points(Call c) {
        return Reply.ok(map("data", c.customer().get("pointsBalance")));
    }

    static Reply offers(Call c) {
        List<Object> open = new ArrayList<>();
        for (Object o : BackendState.listOf(c.customer(), "purchasePoints")) {
            if (!Boolean.TRUE.equals(at(o, "_accepted"))) open.add(o);
        }
        return Reply.ok(map("data", map("purchasePoints", open)));
    }

    /**
     * Accepts the offer named by "idRegistryControl" and spends its points
     * (purchaseValue[0].monetaryValue5[0].currency). "imports" (importe) is not checked: the app sends the
     * amount the points pay from an offer and the receipt's balance from a promotion receipt.
     */
    static Reply acceptOffer(Call c) {
        Map<String, Object> customer = c.customer();
        Map<String, Object> body = c.json();
        if (!"accept".equals(body.get("operation"))) throw new Failure(400, "400", "Operación no válida.");
        Map<String, Object> offer = null;
        for (Object o : BackendState.listOf(customer, "purchasePoints")) {
            if (str(o, "idRegistryControl").equals(body.get("idRegistryControl")) && !Boolean.TRUE.equals(at(o, "_accepted"))) {
                offer = Json.obj(o);
            }
        }
        if (offer == null) throw new Failure(404, "21", "Recurso no encontrado (la oferta no existe).");
        long points = ((Number) at(offer, "purchaseValue", 0, "monetaryValue5", 0, "currency")).longValue();
        Map<String, Object> accumulated = BackendState.objOf(BackendState.objOf(customer, "pointsBalance"), "accumulatedPoints");
        long balance = ((Number) accumulated.get("amount")).longValue();
        if (balance < points) throw new Failure(409, "409", "No tiene puntos suficientes.");
        accumulated.put("amount", balance - points);
        Map<String, Object> expiring = Json.obj(at(customer, "pointsBalance", "pointsToBeExpired"));
        if (expiring != null) expiring.put("amount", Math.min(((Number) expiring.get("amount")).longValue(), balance - points));
        offer.put("_accepted", true);
        return Reply.ok(map("data", map("idRegistryControl", offer.get("idRegistryControl"), "accumulatedPoints", balance - points)));
    }
}
