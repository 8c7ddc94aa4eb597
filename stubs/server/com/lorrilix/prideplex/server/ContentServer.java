package com.lorrilix.prideplex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content backend (the server that ApiConstants.API_ADDRESS names), which
 * can't be had: a small HTTP server on this machine, at the address of the app's string resource
 * server_address. Every answer is computed from the catalogue (stubs/server/catalogue.json) and
 * from the request, and what the app writes (continue watching, favourites, profile, logs) is kept
 * per session in memory. Sign-in is not rebuilt: the server issues sessions and six-digit codes,
 * writes each code to its log, and answers error 220 to a session it does not know.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.lorrilix.prideplex.server.ContentServer
 */
public class ContentServer {

    static final Gson GSON = new Gson();
    private static final File BASE = new File(System.getProperty("basedir", "."));

    final JsonObject catalogue;
    final String baseUrl;
    private final HttpServer http;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** the code issued with each session, until it is used */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** every request the server answered, as "METHOD path?query" */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Api api;

    private ContentServer(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        URI uri = URI.create(baseUrl);
        catalogue = new JsonObject();
        // catalogue.json, then each area's catalogue-*.json merged into it
        File[] parts = new File(BASE, "stubs/server").listFiles((dir, name) -> name.startsWith("catalogue-") && name.endsWith(".json"));
        List<File> files = new ArrayList<>(Arrays.asList(parts == null ? new File[0] : parts));
        Collections.sort(files);
        files.add(0, new File(BASE, "stubs/server/catalogue.json"));
        for (File file : files) {
            String data = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            merge(catalogue, JsonParser.parseString(data.replace("{base}", baseUrl).replace("{host}", uri.getHost())
                    .replace("{port}", String.valueOf(uri.getPort()))).getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        api = new Api(this);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Adds from's members to into: objects are merged member by member, lists joined, values replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The address the app is set to use: server_address of src/main/res/values/server.xml. */
    public static String configuredAddress() throws IOException {
        String strings = new String(Files.readAllBytes(new File(BASE, "src/main/res/values/server.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"server_address\"[^>]*>([^<]+)<").matcher(strings);
        if (!m.find()) {
            throw new IOException("no server_address in server.xml");
        }
        return m.group(1).trim();
    }

    public static ContentServer start() throws IOException {
        return new ContentServer(configuredAddress());
    }

    private boolean stopped;

    /** Stops listening, as a server that went down; a second call does nothing. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            http.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start();
        System.out.println("Content server at " + server.baseUrl);
    }

    /** The code issued with a session, as the user would read it in the mail. */
    public String codeFor(String sessionId) {
        return codes.get(sessionId);
    }

    /** Opens a session for email, as signing in does; for tests that start behind the sign-in. */
    public String openSession(String email) {
        return api.openSession(email).id;
    }

    public Session session(String id) {
        return sessions.get(id);
    }

    /** A user's profile values by field slug, as the app last saved them. */
    public JsonObject profile(String email) {
        return api.profileValues(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> params = parseForm(query);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                params.putAll(parseMultipart(body, type.substring(type.indexOf("boundary=") + 9)));
            } else if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (body.length > 0 && type != null && type.contains("json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            Request request = new Request(path, params, exchange.getRequestHeaders());
            JsonObject answer;
            String key;
            if (path.startsWith("/api/")) {
                // answered first: an endpoint's answer sets the status it is sent with
                answer = api.answer(request);
                send(exchange, request.status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pages/")) {
                page(exchange, path.substring("/pages/".length()));
            } else if (path.startsWith("/images/")) {
                image(exchange, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.startsWith("/media/")) {
                media(exchange, request.intParam("seconds", 30));
            } else if ((key = imageServiceKey(path)) != null) {
                image(exchange, key.substring(key.lastIndexOf('/') + 1));
            } else if ((answer = api.answerPath(request)) != null) {
                send(exchange, request.status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** A web page of the app (FAQ, help, ...): plain HTML that says which page it is. */
    private void page(HttpExchange exchange, String name) throws IOException {
        JsonObject pages = catalogue.getAsJsonObject("pages");
        String key = name.split("/")[0];
        if (!pages.has(key)) {
            send(exchange, 404, "text/html", "<html><body>No such page</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject page = pages.getAsJsonObject(key);
        String html = "<html><head><title>" + page.get("title").getAsString() + "</title></head><body><h1>"
                + page.get("title").getAsString() + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The catalogue's media: a PCM WAV of the given length (8 kHz, 16-bit mono, a 440 Hz tone),
     * written here, the plainest stream a player reads with no codec. A "bytes=N-" range is honoured.
     */
    private static void media(HttpExchange exchange, int seconds) throws IOException {
        int rate = 8000;
        int samples = rate * Math.max(1, seconds);
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        byte[] body = wav.array();
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m != null && m.find() && Integer.parseInt(m.group(1)) < body.length) {
            int from = Integer.parseInt(m.group(1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(exchange, 206, "audio/wav", Arrays.copyOfRange(body, from, body.length));
        } else {
            send(exchange, 200, "audio/wav", body);
        }
    }

    /**
     * The "key" of an image-service path (utils/ImageUtils: "/" + base64 of {"bucket","key","edits"}),
     * or null for any other path. The image is sent as it is, not resized.
     */
    private static String imageServiceKey(String path) {
        try {
            String json = new String(Base64.getMimeDecoder().decode(path.substring(1)), StandardCharsets.UTF_8);
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            return request.has("bucket") && request.has("key") ? request.get("key").getAsString() : null;
        } catch (RuntimeException notImageService) {
            return null;
        }
    }

    /** Artwork of the catalogue, from stubs/server/images. */
    private void image(HttpExchange exchange, String name) throws IOException {
        File file = new File(BASE, "stubs/server/images/" + name.replaceAll("[^A-Za-z0-9._-]", ""));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> params = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            Matcher m = Pattern.compile("name=\"([^\"]*)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*)\\r\\n$", Pattern.DOTALL).matcher(part);
            if (m.find()) {
                params.put(m.group(1), m.group(2));
            }
        }
        return params;
    }

    /** One request as the API sees it. */
    static final class Request {
        final String path;
        final String endpoint;
        final Map<String, String> params;
        final String session;
        final com.sun.net.httpserver.Headers headers;
        /** the HTTP status of the answer: an endpoint that answers an HTTP error sets it */
        int status = 200;

        Request(String path, Map<String, String> params, com.sun.net.httpserver.Headers headers) {
            this.path = path;
            this.endpoint = path.startsWith("/api/") ? path.substring("/api/".length()) : path;
            this.params = params;
            this.headers = headers;
            this.session = headers.getFirst("authorization");
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** What a signed-in user did, kept while the server runs. */
    public static final class Session {
        public final String id;
        public volatile String email;
        /** continue watching, latest first: {code, stop, duration} */
        public final JsonArray continueWatching = new JsonArray();
        /** the sub-categories the user marked as favourite */
        public final java.util.Set<String> favourites = java.util.concurrent.ConcurrentHashMap.newKeySet();
        /** the player's logs and the other reports the app sent, as "endpoint: params" */
        public final List<String> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
        public boolean loggedOut;

        Session(String id, String email) {
            this.id = id;
            this.email = email;
        }
    }
}
