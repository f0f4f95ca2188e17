// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * One path of the server stand-in (AppServer). The answer goes out in the app's envelope: {"code":0,"msg":"",
 * "body":answer}, or {"code":code,"msg":why} for a Refusal; another path under this one is HTTP 404.
 */
public abstract class PathHandler implements HttpHandler {

    /** The path answered, as the app's URL setting names it. */
    public abstract String path();

    /** The body of the answer (JSONObject, JSONArray, String or number; a Raw goes out as it is), or a Refusal. */
    protected abstract Object answer(Request request) throws Exception;

    /** The server's refusal of a request: the app sees the code and the message. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the app's envelope: text (UTF-8) or bytes. */
    public static final class Raw {
        final byte[] bytes;

        public Raw(String text) {
            this(text.getBytes(StandardCharsets.UTF_8));
        }

        public Raw(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /** A data file of stubs/server-data/. */
    protected static JSONObject data(String file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server-data", file)), StandardCharsets.UTF_8));
    }

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        byte[] raw = null;
        try {
            if (!exchange.getRequestURI().getPath().equals(path())) {
                status = 404;
                out = "";
            } else {
                try {
                    Object body = answer(new Request(exchange));
                    raw = body instanceof Raw ? ((Raw) body).bytes : null;
                    out = raw != null ? "" : new JSONObject().put("code", 0).put("msg", "").put("body", body).toString();
                } catch (Refusal refusal) {
                    out = new JSONObject().put("code", refusal.code).put("msg", refusal.getMessage()).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e);
        }
        byte[] bytes = raw != null ? raw : out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** A request's parameters: those of the query, then those of a posted form. */
    public static final class Request {
        public final String method;
        /** The request's body as sent. */
        public final byte[] body;
        private final Map<String, String> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                this.body = body.toByteArray();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(body.toString("UTF-8"));
                }
            }
        }

        private void parse(String pairs) {
            if (pairs == null || pairs.isEmpty()) {
                return;
            }
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name, String otherwise) {
            String value = params.get(name);
            return value != null ? value : otherwise;
        }

        /** The user the app calls for (usr), or a Refusal when the call names none. */
        public String user() throws Refusal {
            String user = param("usr", "");
            if (user.isEmpty()) {
                throw new Refusal(40001, "usr missing");
            }
            return user;
        }
    }
}
