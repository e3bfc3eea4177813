/*
 * Stand-in for the media portal (media-portal.example), which can't be had here: a plain HTTP
 * server on loopback that the start and the tests run. It serves the files under its root folder
 * (stubs/portal: the JSON data, the pages and the images they name) and computes the two video
 * calls from that data. Requests reach it as a proxy (http.proxyHost/http.proxyPort), so the
 * app's URLs stay as they are.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer {
    public static final Path DEFAULT_ROOT = Paths.get("stubs", "portal");

    private final Path root;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    public PortalServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /**
     * Starts on a free loopback port and points the JVM's HTTP proxy at it.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/api/token.php")) {
                String nid = param(query, "nid");
                JsonObject answer = new JsonObject();
                if (nid != null && holdsVideo(nid)) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, nid);
                    answer.addProperty("result", "ok");
                    answer.addProperty("url", base + "/api/movie.php?token=" + token);
                } else {
                    answer.addProperty("result", "NG");
                }
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/movie.php")) {
                String token = param(query, "token");
                String nid = token == null ? null : tokens.remove(token);
                JsonObject answer = new JsonObject();
                if (nid != null) {
                    exchange.getResponseHeaders().add("Set-Cookie",
                            "nicohistory=" + nid + "." + token + "; Path=/");
                    answer.addProperty("status", "ok");
                    answer.addProperty("movie_url", base + "/movie/" + nid + ".mp4");
                } else {
                    answer.addProperty("status", "NG");
                }
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = root.resolve(path.substring(1)).normalize();
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    send(exchange, 200, contentType(file), Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * A video is held when a title of titlelist.json names its id.
     */
    private boolean holdsVideo(String nid) throws IOException {
        String json = new String(Files.readAllBytes(root.resolve("sp/json/titlelist.json")),
                StandardCharsets.UTF_8);
        JsonArray titles = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("title_list");
        for (JsonElement title : titles) {
            for (String field : new String[] {"movie", "movie_ja", "movie_en"}) {
                JsonElement movie = title.getAsJsonObject().get(field);
                if (movie != null && nid.equals(movie.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
