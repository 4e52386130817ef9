// Stand-in for the app's server, which cannot be had here: a small working replacement on
// 127.0.0.1 at the port of R.string.baseurl. State lives in memory, seeded at start from
// seed.json beside this file; each endpoint (the *Api classes here) does its real work from the
// request. Started by the tests and by the start command in the app's own JVM.
package com.elrilor.a100mph.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {

    /** One endpoint's work: the request in, the reply out ("status" is added when missing). */
    public interface Endpoint {
        JsonObject handle(Call call) throws Exception;
    }

    /** One request: its JSON body (or multipart fields), uploaded files and the signed-in user. */
    public static final class Call {
        public final JsonObject body;
        public final Map<String, byte[]> files;
        public final JsonObject user;

        Call(JsonObject body, Map<String, byte[]> files, JsonObject user) {
            this.body = body;
            this.files = files;
            this.user = user;
        }

        /** A request field as text, "" when absent. */
        public String text(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    public static final Gson GSON = new Gson();

    /** The whole state: seed.json's arrays (users, interests, venues, events, coaches ...). */
    public final JsonObject data;
    /** Session id to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Stored pictures by name, served under /images/. */
    public final Map<String, byte[]> images = new HashMap<>();
    public final String baseUrl;
    public final String root;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> authorized = new HashMap<>();
    private final HttpServer http;
    private int nextId = 1000;

    private BackendServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        URI uri = URI.create(baseUrl);
        root = "http://" + uri.getHost() + ":" + uri.getPort() + "/";
        // "{root}" in the seed stands for this server's address, as in its picture URLs
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8).replace("{root}", root)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        http.createContext(uri.getPath(), this::api);
        http.createContext("/images/", this::image);
        http.createContext("/", this::page);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AccountApi.install(this);
        HomeApi.install(this);
        FindApi.install(this);
        EventApi.install(this);
        MyEventsApi.install(this);
        ProfileApi.install(this);
        SocialApi.install(this);
    }

    /** Starts the server at the address of baseUrl (the app's R.string.baseurl). */
    public static BackendServer start(String baseUrl) throws IOException {
        BackendServer server = new BackendServer(baseUrl);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** An endpoint anyone may call. */
    public void open(String name, Endpoint endpoint) {
        open.put(name, endpoint);
    }

    /** An endpoint that needs a live session in the Authorization header, else "400". */
    public void authorized(String name, Endpoint endpoint) {
        authorized.put(name, endpoint);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public String newSession(String userId) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, userId);
        return session;
    }

    /** The array seed.json holds under name (made empty when absent). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of a list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Stores a picture and returns the URL it is served at. */
    public String storeImage(byte[] bytes) {
        String name = newId() + ".jpg";
        images.put(name, bytes);
        return root + "images/" + name;
    }

    public static JsonObject ok() {
        return status("101");
    }

    public static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    public static JsonObject message(String status, String message) {
        JsonObject reply = status(status);
        reply.addProperty("message", message);
        return reply;
    }

    /** A field of a stored or sent object as text; "" when the object or field is missing, null or not a single value. */
    public static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private void api(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String name = exchange.getRequestURI().getPath().substring(URI.create(baseUrl).getPath().length());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new LinkedHashMap<>();
            JsonObject body = type != null && type.startsWith("multipart/")
                    ? Multipart.parse(raw, type, files)
                    : raw.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            String session = exchange.getRequestHeaders().getFirst("Authorization");
            String userId = session == null ? null : sessions.get(session);
            JsonObject user = userId == null ? null : find("users", "id", userId);
            Endpoint endpoint = open.get(name);
            if (endpoint == null && authorized.containsKey(name)) {
                endpoint = user == null ? call -> status("400") : authorized.get(name);
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                reply = endpoint.handle(new Call(body, files, user));
            }
            if (!reply.has("status")) {
                reply.addProperty("status", "101");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stored pictures, and seed pictures named by their colour: /images/seed-RRGGBB.png. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] bytes = images.get(name);
        if (bytes == null && name.matches("seed-[0-9a-fA-F]{6}\\.png")) {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int colour = Integer.parseInt(name.substring(5, 11), 16);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    picture.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            bytes = out.toByteArray();
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    /** The help, about and terms pages that Settings opens. */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replace("/", "");
        JsonElement text = data.getAsJsonObject("pages").get(name);
        if (text == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><body><h1>" + name + "</h1><p>" + text.getAsString() + "</p></body></html>";
        send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
