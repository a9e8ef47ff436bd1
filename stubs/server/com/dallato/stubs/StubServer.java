/*
 * Stand-in for the servers the app talks to, which can't be reached here: the app's web API and
 * media host (http://www.media-host.example/apps/) and the YouTube Data API's playlists list.
 * It serves stubs/data on 127.0.0.1 port 80; stubs/hosts maps the app's host names there.
 */
package com.dallato.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    private static final Path DATA = Paths.get("stubs", "data");
    private static final int ITEMS_PER_PAGE = 10;
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; a server already bound to the port (another run's) is used as it is. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/apps/upload/", StubServer::image);
        server.createContext("/apps/", StubServer::items);
        server.createContext("/youtube/v3/playlists", StubServer::playlists);
        server.start();
    }

    /** GET /apps/upload/NAME: the image NAME from stubs/data/upload. */
    private static void image(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("upload").resolve(exchange.getRequestURI().getPath().substring("/apps/upload/".length()));
        if (Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** GET /apps/TYPE?cat_id=&page=&keyword=: one page of the items of that type (and category) whose name, in lower case, holds the keyword. */
    private static void items(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/apps/".length());
        Map<String, String> query = query(exchange);
        String catId = query.get("cat_id");
        String keyword = query.getOrDefault("keyword", "");
        JsonArray matches = new JsonArray();
        for (JsonElement element : read("items.json").getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("type").getAsString().equals(type)
                    && (catId == null || catId.isEmpty() || item.get("cat_id").getAsString().equals(catId))
                    && item.get("name").getAsString().toLowerCase().contains(keyword)) {
                matches.add(item);
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("message", "Page " + page + " of " + type);
        body.add("details", slice(matches, (page - 1) * ITEMS_PER_PAGE, ITEMS_PER_PAGE));
        sendJson(exchange, body);
    }

    /** GET /youtube/v3/playlists?part=snippet&channelId=&pageToken=&maxResults=: a page of the channel's playlists; the token is the index of the page's first playlist. */
    private static void playlists(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonElement channel = read("playlists.json").getAsJsonObject().get(query.get("channelId"));
        JsonArray all = channel == null ? new JsonArray() : channel.getAsJsonArray();
        // Unlike the YouTube Data API, whose page tokens are opaque strings and whose answers also
        // carry pageInfo and etag, this stub parses the token as a number and sends only kind,
        // nextPageToken and items; it also ignores part and needs no API key.
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        JsonObject body = new JsonObject();
        body.addProperty("kind", "youtube#playlistListResponse");
        if (start + max < all.size()) {
            body.addProperty("nextPageToken", String.valueOf(start + max));
        }
        body.add("items", slice(all, start, max));
        sendJson(exchange, body);
    }

    private static JsonArray slice(JsonArray all, int start, int count) {
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + count); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
