// Small working replacement for the app's config/policy server: a loopback HTTP server (JDK com.sun.net.httpserver)
// answering the two form POSTs the app makes, from the data file config.json (this folder):
//   POST /api/queryConfigByKey  key=K       -> configs[K]   (unknown K -> the "unknown" record, code 404)
//   POST /api/getPolicy         umengid=ID  -> policies[ID] (unknown ID -> the "unknown" record, code 404)
// The data file is read at start from -Dconfigserver.data=PATH, else stubs/configserver/config.json under the
// working directory (the project root), else the classpath resource /configserver/config.json.
// start() listens on 127.0.0.1:18080 (the app's server_url). The running server is kept in the JVM's system
// properties, so start()/stop() see it even from another class loader (e.g. a second Robolectric sandbox).
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String RUNNING = "configserver.running";

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("config server on http://127.0.0.1:" + port() + "/");
    }

    public static void start() throws IOException {
        start(DEFAULT_PORT);
    }

    /** Starts the server unless one is already running (then does nothing). */
    public static synchronized void start(int port) throws IOException {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        JsonObject data = loadData();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", exchange -> answer(exchange, data, "configs", "key"));
        server.createContext("/api/getPolicy", exchange -> answer(exchange, data, "policies", "umengid"));
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        Object server = System.getProperties().remove(RUNNING);
        if (server != null) {
            ((HttpServer) server).stop(0);
        }
    }

    /** The port the running server listens on, or -1 when none runs. */
    public static int port() {
        Object server = System.getProperties().get(RUNNING);
        return server == null ? -1 : ((HttpServer) server).getAddress().getPort();
    }

    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("configserver.data", "stubs/configserver/config.json");
        File file = new File(path);
        if (file.isFile()) {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
        InputStream in = ConfigServer.class.getResourceAsStream("/configserver/config.json");
        if (in == null) {
            throw new IOException("config server data not found: " + file.getAbsolutePath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void answer(HttpExchange exchange, JsonObject data, String table, String field) throws IOException {
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            if (exchange.getRequestURI().getRawQuery() != null) {
                form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
            }
            String id = form.get(field);
            JsonObject records = data.getAsJsonObject(table);
            JsonElement record = id != null && records != null && records.has(id) ? records.get(id) : data.get("unknown");
            byte[] body = record.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }
}
