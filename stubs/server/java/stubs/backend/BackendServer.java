// Stand-in for the bank's servers (stubs/, not the bank's code): the backend replacement server.
// One com.sun.net.httpserver server on 127.0.0.1 answers the operations the app sends (read from the
// operation classes, map/backend.txt section 2) from the state in BackendState, which the requests
// change. Each area registers its routes (SessionRoutes, CardRoutes, LoyaltyRoutes, FileRoutes);
// another server's routes are added the same way: a class with register(BackendServer), called in
// start() below. The app is pointed at it with -Dwallet.backend.url=<baseUrl()>.
// Alone: java -cp <classes>:stubs/server/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** Thrown by a handler (or by Call.customer()) to answer with an error object. */
    public static class Failure extends RuntimeException {
        public final Reply reply;

        public Failure(int status, String code, String message) {
            super(status + " " + code + " " + message);
            reply = Reply.error(status, code, message);
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final BackendState state;
    private HttpServer http;

    public BackendServer(BackendState state) {
        this.state = state;
    }

    /** Starts a server with the shipped data on 127.0.0.1 and the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(BackendState.load());
        SessionRoutes.register(server);
        CardRoutes.register(server);
        LoyaltyRoutes.register(server);
        FileRoutes.register(server);
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** Adds a route: method ("GET", "PATCH" ...) and a regular expression the whole path must match. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public BackendState state() {
        return state;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext(SoftTokenStsHandler.PREFIX, new SoftTokenStsHandler());
        http.createContext(KeyManagementRoutes.PREFIX, new KeyManagementRoutes(24 * 3600, 30L * 24 * 3600));
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, ex);
            reply = dispatch(call);
        } catch (Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "500", "Error interno: " + e);
        }
        byte[] body = reply.body;
        if (reply.contentType.contains("charset")) {
            // "{base}" in the data and the served files: every URL they give points back here.
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        Headers out = ex.getResponseHeaders();
        out.set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) out.set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Reply dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.path.matcher(call.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(call.method)) continue;
            call.match = m;
            synchronized (state) {
                return r.handler.handle(call);
            }
        }
        return pathKnown ? Reply.error(405, "405", "Método no permitido")
                : Reply.error(404, "21", "Recurso no encontrado");
    }

    /** One request: method, decoded path, query parameters, headers, body. */
    public static final class Call {
        public final BackendServer server;
        public final String method;
        public final String path;
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final Headers headers;
        public final String body;
        public Matcher match;

        Call(BackendServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        public BackendState state() {
            return server.state;
        }

        /** Path group i of the route's expression. */
        public String group(int i) {
            return match.group(i);
        }

        public String param(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public List<String> params(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as a JSON object (the app starts bodies with CRLF); empty when there is none. */
        public Map<String, Object> json() {
            if (body.trim().isEmpty()) return new LinkedHashMap<>();
            Map<String, Object> m;
            try {
                m = Json.obj(Json.parse(body.trim()));
            } catch (RuntimeException e) {
                m = null;
            }
            if (m == null) throw new Failure(400, "400", "Cuerpo de la petición no válido");
            return m;
        }

        /** The customer of the request's TSEC; a missing or stale TSEC gets the session-expired answer. */
        public Map<String, Object> customer() {
            Map<String, Object> c = state().sessionCustomer(header("TSEC"));
            if (c == null) throw new Failure(403, "68", "Su sesión ha expirado. Por favor, ingrese de nuevo.");
            return c;
        }
    }

    /** An answer: status, content type, headers and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object value) {
            return json(200, value);
        }

        /** The error object the app's BaseGlomoJsonOperation.processResult reads. */
        public static Reply error(int status, String code, String message) {
            return json(status, Json.map("version", "1.0", "severity", "ERROR", "http-status", String.valueOf(status),
                    "error-code", code, "error-message", message, "consumer-request-id", "",
                    "system-error-code", "", "system-error-description", ""));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
