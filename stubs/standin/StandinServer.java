package standin;

import com.mrljdx.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the servers the app talks to (config server, platform server, analytics upload):
 * one JDK HTTP server on 127.0.0.1. Platform routes get the request's form fields decrypted from
 * the interceptors' body format (16-char key + 32-char MD5 + cipher) and answer JSON in the same
 * format, echoing request_id / requestid. Each area registers its routes in its own class.
 * Starting it sets the system property {@link #PROPERTY} that points the app at it.
 */
public class StandinServer {

    /** The one setting: replaces scheme, host and port of the app's server URLs. */
    public static final String PROPERTY = "eltator.server";

    public interface Route {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    private static StandinServer instance;
    private final HttpServer server;
    public final String base;

    private StandinServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.start();
    }

    /** Starts the server once and points the app at it. */
    public static synchronized StandinServer start() {
        if (instance == null) {
            try {
                instance = new StandinServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            PlatformRoutes.register(instance);
        }
        System.setProperty(PROPERTY, instance.base);
        return instance;
    }

    /** A platform route: encrypted form in, encrypted JSON out. */
    public void route(String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                String body = read(exchange.getRequestBody());
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if (body.length() > 48) {
                    parseForm(SecurityUtils.nativeAes(body.substring(48), body.substring(0, 16), 1), params);
                } else {
                    parseForm(body, params);
                }
                JSONObject json = route.handle(params);
                for (String id : new String[]{"request_id", "requestid"}) {
                    if (params.containsKey(id)) {
                        json.put(id, params.get(id));
                    }
                }
                send(exchange, 200, encrypt(json.toString()));
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e));
            }
        });
    }

    /** A plain route (config files, analytics upload, pages). */
    public void raw(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static String encrypt(String plain) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return key + md5(plain) + SecurityUtils.nativeAes(plain, key, 0);
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static void parseForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void send(HttpExchange exchange, int code, String body) throws java.io.IOException {
        send(exchange, code, body.getBytes("UTF-8"), "application/json; charset=utf-8");
    }

    public static void send(HttpExchange exchange, int code, byte[] body, String type) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
