/*
 * Stand-in for the restaurant's box server, which can't be had here: a small working replacement
 * that answers the three POSTs the app sends (util/API.java) on 127.0.0.1, with the JDK alone.
 *
 *   java stubs/BoxServer.java [port] [folder]      (defaults: 8090 and stubs/box)
 *
 * api/pair issues a new random token for the request's device_id. api/robot/ticketing/setting and
 * api/robot/ticketing/data answer only a device_id and token pair that it issued: setting with
 * "Monitor" from setting.json, data with the fields of data.json (read again at each request).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoxServer {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static Path folder;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        folder = Path.of(args.length > 1 ? args[1] : "stubs/box");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/pair", exchange -> {
            String deviceId = field(exchange, "device_id");
            if (deviceId.isEmpty()) {
                reply(exchange, "{\"status\":1,\"message\":\"Missing device_id\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(deviceId, token);
            reply(exchange, "{\"status\":0,\"token\":\"" + token + "\"}");
        });
        server.createContext("/api/robot/ticketing/setting", exchange -> {
            if (paired(exchange)) {
                reply(exchange, "{\"status\":0,\"Monitor\":" + read("setting.json") + "}");
            }
        });
        server.createContext("/api/robot/ticketing/data", exchange -> {
            if (paired(exchange)) {
                // data.json is one object: its fields follow the status
                reply(exchange, "{\"status\":0," + read("data.json").trim().substring(1));
            }
        });
        server.start();
        System.out.println("Box stand-in on 127.0.0.1:" + port + ", data from " + folder.toAbsolutePath());
    }

    private static boolean paired(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String token = tokens.get(field(body, "device_id"));
        if (token == null || !token.equals(field(body, "token"))) {
            reply(exchange, "{\"status\":2,\"message\":\"Device not paired\"}");
            return false;
        }
        return true;
    }

    private static String read(String name) throws IOException {
        return Files.readString(folder.resolve(name));
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String field(HttpExchange exchange, String name) throws IOException {
        return field(body(exchange), name);
    }

    /** The string value of a top-level field of the flat JSON object that the app sends. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(exchange.getRequestURI().getPath() + " -> " + json);
    }
}
