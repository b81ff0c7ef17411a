/*
 * Stand-in for the app's update server, which cannot be had here: a small HTTP server in plain Java
 * (com.sun.net.httpserver) on 127.0.0.1. It holds one build, given on its command line, and serves
 *   GET /api/v1/app/check-update?app_type=driver&version_code=N  that build; update_available only when it is newer than N
 *   GET /download/driver-app.apk                                  the build's APK file, with its length
 *   GET /api/v1/driver/routes                                     cities and their routes, read from a data file
 * Start it with
 *   java stubs/com/telmelix/stubs/UpdateServer.java PORT VERSION_CODE VERSION_NAME MANDATORY APK_FILE ROUTES_FILE [RELEASE_NOTES]
 * and point the app at it with -Dtelmelix.server.url=http://127.0.0.1:PORT
 */
package com.telmelix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UpdateServer {

    private static final String APK_PATH = "/download/driver-app.apk";

    private final HttpServer server;
    private final long versionCode;
    private final String versionName;
    private final boolean mandatory;
    private final Path apkFile;
    private final String releaseNotes;

    public UpdateServer(int port, long versionCode, String versionName, boolean mandatory, Path apkFile, Path routesFile, String releaseNotes) throws IOException {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.mandatory = mandatory;
        this.apkFile = apkFile;
        this.releaseNotes = releaseNotes;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/app/check-update", this::checkUpdate);
        server.createContext(APK_PATH, exchange -> sendFile(exchange, apkFile, "application/vnd.android.package-archive"));
        server.createContext("/api/v1/driver/routes", exchange -> sendFile(exchange, routesFile, "application/json"));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        long askedVersionCode;
        try {
            askedVersionCode = Long.parseLong(query(exchange).get("version_code"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "version_code is missing or not a number");
            return;
        }
        if (!Files.isRegularFile(apkFile)) {
            send(exchange, 500, "text/plain", "the build's APK file is missing: " + apkFile);
            return;
        }
        String json = String.format(Locale.ROOT,
                "{\"data\":{\"update_available\":%b,\"is_mandatory\":%b,\"version_code\":%d,\"version_name\":\"%s\","
                        + "\"file_size_mb\":\"%.1f MB\",\"release_notes\":\"%s\",\"apk_url\":\"http://%s%s\"}}",
                versionCode > askedVersionCode, mandatory, versionCode, escape(versionName),
                Files.size(apkFile) / (1024.0 * 1024.0), escape(releaseNotes),
                exchange.getRequestHeaders().getFirst("Host"), APK_PATH);
        send(exchange, 200, "application/json", json);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found: " + file.getFileName());
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 6) {
            System.err.println("usage: UpdateServer PORT VERSION_CODE VERSION_NAME MANDATORY APK_FILE ROUTES_FILE [RELEASE_NOTES]");
            System.exit(2);
        }
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), Long.parseLong(args[1]), args[2],
                Boolean.parseBoolean(args[3]), Path.of(args[4]), Path.of(args[5]),
                args.length > 6 ? args[6] : "Bug fixes and performance improvements.");
        System.out.println("Update stub server on http://127.0.0.1:" + server.port());
    }
}
