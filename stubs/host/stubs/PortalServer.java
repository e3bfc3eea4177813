/*
 * Stand-in for the media portal (media-portal.example) and the studio's device register
 * (d00.studio.example), which can't be had here: servers on loopback that the start and the tests
 * run. It serves the files under its root folder (stubs/portal: the JSON data, the pages and the
 * images they name), computes the two video calls from that data and keeps the devices posted to
 * api/device/register. http:// requests reach it as a proxy (http.proxyHost/http.proxyPort);
 * https:// ones reach its TLS side on 127.0.0.1:443, where stubs/hosts (jdk.net.hosts.file) puts
 * both names, with the certificate that the build makes and the JVM trusts. The app's URLs stay
 * as they are.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    public static final Path DEFAULT_ROOT = Paths.get("stubs", "portal");

    private final Path root;
    private static SSLContext tls;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    private HttpServer server;
    private HttpsServer secure;

    public PortalServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /**
     * Starts on a free loopback port and points the JVM's HTTP proxy at it, and its TLS side on
     * port 443.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::handle);
        secure.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
    }

    /**
     * The token that the device register holds for a device's udid, or null.
     */
    public String registeredToken(String udid) {
        return devices.get(udid);
    }

    /**
     * The key and certificate for both names that the build makes (pom.xml); the same store is the
     * JVM's trust store (javax.net.ssl.trustStore), so the app's clients take the certificate.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, password);
                tls = SSLContext.getInstance("TLS");
                tls.init(managers.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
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
            } else if (path.equals("/api/device/register") && exchange.getRequestMethod().equals("POST")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String udid = param(form, "udidbv");
                String token = param(form, "token");
                boolean complete = udid != null && token != null && param(form, "type") != null
                        && param(form, "language") != null;
                if (complete) {
                    devices.put(URLDecoder.decode(udid, "UTF-8"), URLDecoder.decode(token, "UTF-8"));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("result", complete ? "ok" : "NG");
                send(exchange, complete ? 200 : 400, "application/json",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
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
