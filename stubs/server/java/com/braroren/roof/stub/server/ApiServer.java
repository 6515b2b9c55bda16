// Stand-in for the app's outside API server, which cannot be had here: a small HTTP server on
// loopback that answers the app's requests (getGoogleMapMarkers, getMarkerInfo, addVoteForProject)
// from the made-up data of ApiData and serves the placeholder pictures beside it (img/NAME.png).
package com.braroren.roof.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final String address;
    private ApiData data;

    private ApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static ApiServer start() {
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ApiServer apiServer = new ApiServer(http, executor);
            apiServer.data = new ApiData(apiServer.address + "img/");
            http.createContext("/", apiServer.new Handler());
            http.setExecutor(executor);
            http.start();
            return apiServer;
        } catch (IOException e) {
            executor.shutdownNow();
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            executor.shutdownNow();
            throw new IllegalStateException("api-data.json cannot be read", e);
        }
    }

    /** The API address the app appends "?do=..." to, e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return address + "api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/api/") || path.equals("/api")) {
                    api(exchange, query(exchange.getRequestURI().getRawQuery()));
                } else if (path.startsWith("/img/")) {
                    image(exchange, path.substring("/img/".length()));
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", "server error: " + e);
            } finally {
                exchange.close();
            }
        }
    }

    private void api(HttpExchange exchange, HashMap<String, String> params) throws IOException, JSONException {
        String what = params.get("do");
        if ("getGoogleMapMarkers".equals(what)) {
            String country = params.containsKey("country") ? params.get("country") : "";
            send(exchange, 200, "application/json", data.markers(country));
        } else if ("getMarkerInfo".equals(what)) {
            Integer id = number(params.get("id"));
            String answer = id == null ? null : data.markerInfo(params.get("type"), id);
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such marker");
            } else {
                send(exchange, 200, "application/json", answer);
            }
        } else if ("addVoteForProject".equals(what)) {
            // An unknown project id is answered "0", like a repeated vote.
            Integer id = number(params.get("id"));
            String device = params.containsKey("device") ? params.get("device") : "";
            boolean counted = id != null && data.vote(device, id);
            send(exchange, 200, "text/plain", counted ? "1" : "0");
        } else {
            send(exchange, 400, "text/plain", "unknown request");
        }
    }

    private void image(HttpExchange exchange, String fileName) throws IOException {
        InputStream in = null;
        if (fileName.matches("[a-z0-9_]+\\.png")) {
            in = ApiServer.class.getResourceAsStream("img/" + fileName);
        }
        if (in == null) {
            send(exchange, 404, "text/plain", "no such image");
            return;
        }
        try {
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static HashMap<String, String> query(String rawQuery) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
