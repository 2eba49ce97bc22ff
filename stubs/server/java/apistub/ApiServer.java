/*
 * Stand-in for the e-paper API hosts the app calls (api.epaper.example, api.epaper-store.example,
 * api.publisher.example, api.epaper-partner.example, api.paperstand.example, api.service.example).
 * A small loopback HTTP server: the app's UrlRewriter replaces each host prefix with this server's
 * base URL, so routes are matched on the request path alone. Answers are computed from the request,
 * from the JSON data files in stubs/server/data and from the state the modules keep.
 * Run: main(port), or start(port) from a test.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** One group of endpoints. */
    public interface Module {
        void register(ApiServer server);
    }

    /** Answers one call with a JSONObject, JSONArray, String or byte[] (an image) body. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer other than 200, e.g. new Failure(401, "Invalid password"). */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: method, path, and the parameters of its query, form or JSON body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        public JSONObject json;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("json") || text.trim().startsWith("{")) {
                try {
                    json = new JSONObject(text);
                    for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        params.put(key, json.optString(key));
                    }
                } catch (JSONException e) {
                    json = null;
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(text);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A parameter, or "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        /** The path segment that follows {@code name}, e.g. segment("title_id") of .../title_id/12/ is "12". */
        public String segment(String name) {
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                if (parts[i].equals(name)) {
                    return parts[i + 1];
                }
            }
            return "";
        }
    }

    private final TreeMap<String, Handler> routes = new TreeMap<>();
    private final Map<String, Object> dataCache = new ConcurrentHashMap<>();
    /** Users by email: the ones in data/users.json and those registered since. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Session key to the email of the user it was issued to. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;

    public ApiServer() {
        JSONArray list = array("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.optJSONObject(i);
            users.put(user.optString("email"), user);
        }
        Module[] modules = {new AccountsApi(), new ShelfApi(), new HomeApi(), new TitlesApi(), new StoreApi(), new StartApi()};
        for (Module module : modules) {
            module.register(this);
        }
    }

    /** Adds a route: every path that starts with {@code pathPrefix} (the longest prefix wins). */
    public void route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
    }

    /** Issues a new session key for a user. */
    public String issueSession(String email) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, email);
        return key;
    }

    /**
     * The email of the session the call carries (param sessionKey or session_key, path segment
     * session_key, or header Session-Key), or null.
     */
    public String email(Call call) {
        for (String key : new String[] {call.param("sessionKey"), call.param("session_key"), call.segment("session_key"),
                call.headers.getOrDefault("session-key", "")}) {
            if (!key.isEmpty()) {
                return sessions.get(key);
            }
        }
        return null;
    }

    /** The user whose session the call carries, else a 401. */
    public JSONObject user(Call call) {
        String email = email(call);
        if (email == null || !users.containsKey(email)) {
            throw new Failure(401, "Invalid session");
        }
        return users.get(email);
    }

    /** data/NAME.json as a JSONObject (read once). */
    public JSONObject object(String name) {
        return (JSONObject) data(name);
    }

    /** data/NAME.json as a JSONArray (read once). */
    public JSONArray array(String name) {
        return (JSONArray) data(name);
    }

    private Object data(String name) {
        return dataCache.computeIfAbsent(name, n -> {
            try {
                String dir = System.getProperty("apistub.data", "stubs/server/data");
                String text = new String(Files.readAllBytes(Paths.get(dir, n + ".json")), StandardCharsets.UTF_8).trim();
                return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("data file " + n, e);
            }
        });
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            Call call = new Call(exchange);
            Map.Entry<String, Handler> route = null;
            for (Map.Entry<String, Handler> r : routes.entrySet()) {
                if (call.path.startsWith(r.getKey()) && (route == null || r.getKey().length() > route.getKey().length())) {
                    route = r;
                }
            }
            if (route == null) {
                throw new Failure(404, "No such endpoint");
            }
            answer = route.getValue().handle(call);
        } catch (Failure f) {
            code = f.code;
            answer = failure(f.getMessage());
        } catch (Exception e) {
            code = 500;
            answer = failure(String.valueOf(e));
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? "image/png"
                : (answer instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject failure(String message) {
        JSONObject body = new JSONObject();
        try {
            body.put("status", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in serving on http://127.0.0.1:" + port);
    }
}
