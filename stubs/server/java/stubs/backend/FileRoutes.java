// Stand-in part of the backend replacement server (stubs/, not the bank's code): the configuration
// files (configAndroid.json, contractibleProductsConfiguration.json, also under their _dev names)
// and the pages and images their URLs and the data name, from stubs/backend/ on the class path.
// "{base}" in a served text becomes this server's base URL (BackendServer), so every URL points back here.
package stubs.backend;

import stubs.backend.BackendServer.Call;
import stubs.backend.BackendServer.Failure;
import stubs.backend.BackendServer.Reply;

import java.io.IOException;

public final class FileRoutes {

    private FileRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("GET", "/wallet/configuration/Colombia/(configAndroid|contractibleProductsConfiguration)(_dev)?\\.json",
                c -> file(c, c.group(1) + ".json"));
        // A page is named by the first segment after /pages/; what follows (system, version,
        // language of a help URL) picks nothing. Without an extension it is an HTML page.
        s.route("GET", "/pages/([^/]+)(/.*)?", c -> file(c, "pages/" + c.group(1) + (c.group(1).contains(".") ? "" : ".html")));
        s.route("GET", "/images/([^/]+)", c -> file(c, "images/" + c.group(1)));
    }

    static Reply file(Call c, String name) throws IOException {
        // A file that the state's area "files" holds (name to text) is served in place of the resource's
        Object given = c.state().area("files").get(name);
        byte[] bytes = given != null ? given.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8) : BackendState.resourceBytes(name);
        if (bytes == null) throw new Failure(404, "21", "Recurso no encontrado.");
        String type = name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new Reply(200, type, bytes);
    }
}
