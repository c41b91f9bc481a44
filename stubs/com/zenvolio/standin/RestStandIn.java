/*
 * Stand-in for the REST backend (api., mall., order., yun. of base_domain), which can't be had here.
 * A plain HTTP server on a free loopback port, reached as the JVM's HTTP proxy (http.proxyHost/Port),
 * so the app's URLs stay as they are. It answers each path from a JSON file of responses
 * ({"/v1/path": body} or {"/v1/path": [body, body, ...]}, a sequence whose last body repeats),
 * answers other paths with the plain success envelope, and logs every request (method, host and path,
 * query and form parameters) to its output and to a log file. No business logic, no sample data.
 */
package com.zenvolio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestStandIn {
    public static final String SUCCESS = "{\"success\":true}";

    private final HttpServer server;
    private final Map<String, JsonElement> responses = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final File log;

    private RestStandIn(File responsesFile, File log) throws IOException {
        this.log = log;
        if (responsesFile != null) {
            String text = new String(Files.readAllBytes(responsesFile.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                responses.put(e.getKey(), e.getValue());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in; responsesFile and log may be null. */
    public static RestStandIn start(File responsesFile, File log) throws IOException {
        RestStandIn standIn = new RestStandIn(responsesFile, log);
        standIn.server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy setting at this stand-in. */
    public RestStandIn useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
        }
        String path = uri.getPath();
        record(exchange.getRequestMethod() + " " + host + path + " " + params);
        byte[] out = answer(path).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String path) {
        JsonElement response = responses.get(path);
        if (response == null) {
            return SUCCESS;
        }
        if (response.isJsonArray()) {
            JsonArray sequence = response.getAsJsonArray();
            int index = served.merge(path, 1, Integer::sum) - 1;
            return sequence.get(Math.min(index, sequence.size() - 1)).toString();
        }
        return response.toString();
    }

    private synchronized void record(String line) throws IOException {
        System.out.println("[rest] " + line);
        if (log != null) {
            try (Writer w = new FileWriter(log, true)) {
                w.write(line + "\n");
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Runs the stand-in alone: RestStandIn responses.json [log]. */
    public static void main(String[] args) throws IOException {
        RestStandIn standIn = start(args.length > 0 ? new File(args[0]) : null, args.length > 1 ? new File(args[1]) : null);
        System.out.println("REST stand-in on 127.0.0.1:" + standIn.getPort());
    }
}
