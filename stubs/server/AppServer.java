// Stand-in for the app's server (register.php, update.php, appfeedback.php, referrer.php), which
// can't be had here. It takes the form posts as ServerUtils sends them, prints and keeps them, and
// answers from what it has been told. Start it with
//   java stubs/server/AppServer.java 8088
// and point the app at it with the system property server.url=http://127.0.0.1:8088.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    /** Every post received, its form fields with its path under "path". */
    public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());
    /** The devices (their "email" field, the Android id) registered with a token. */
    final Set<String> devices = ConcurrentHashMap.newKeySet();
    HttpServer http;

    /** Starts on a loopback port; 0 takes a free one. */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : new String[]{"/appgcm/gcmudalnalam/register.php", "/appgcm/gcmudalnalam/update.php",
                "/apps/appfeedback.php", "/apps/referrer.php"}) {
            server.http.createContext(path, server::handle);
        }
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        System.out.println("server: " + path + " " + form);
        String answer;
        if (path.endsWith("/register.php")) {
            boolean valid = !form.getOrDefault("regId", "").isEmpty();
            if (valid) {
                devices.add(form.getOrDefault("email", ""));
            }
            answer = "[{\"isvalid\":" + (valid ? 1 : 0) + "}]";
        } else if (path.endsWith("/update.php")) {
            String device = form.getOrDefault("email", "");
            answer = devices.contains(device)
                    ? "[{\"email\":\"" + device + "\",\"vcode\":\"" + form.getOrDefault("vcode", "") + "\"}]" : "[]";
        } else {
            answer = "ok";
        }
        form.put("path", path);
        posts.add(form);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("server: listening on http://127.0.0.1:" + server.port());
    }
}
