// Stand-in for the outside web services (picture search, template site, app configuration and the
// files they point at), used by the start command and the tests. It listens on 127.0.0.1 and
// computes every answer from the request and the small data set in /standin/data.json.
package com.dalvitor.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves HTTP on the loopback address from a pool of eight threads and records each request's path
 * and decoded query in arrival order, which requests() copies out. Every answer is computed from
 * the request and the JSON resource /standin/data.json. This covers picture search in pages of
 * four, per-class template lists and keyword search in pages, template details as HTML, the app
 * configuration, solid-colour PNGs cached per colour, and downloads whose size comes from the
 * data, filled with seeded random bytes. Unknown paths get 404, unparsable numbers 400 and other
 * runtime errors 500.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PIC_PAGE = 4, W = 64, H = 96, CHUNK = 8192;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, byte[]> pngs = new ConcurrentHashMap<>();
    private final JsonObject data;

    private StandInServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin/data.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A site on 127.0.0.1 that answers every request with this status and body, as a failing one does. */
    public static HttpServer answering(int status, String body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            byte[] b = body.getBytes(UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Path and decoded query of every request received so far, in arrival order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        requests.add(path + (uri.getRawQuery() == null ? "" : "?" + uri.getQuery()));
        try {
            Map<String, String> q = query(uri.getRawQuery());
            if (path.equals("/pics")) {
                json(ex, Map.of("items", pics(q)));
            } else if (path.equals("/xiaochengxu_api/list.php")) {
                JsonArray c = data.getAsJsonObject("classes").getAsJsonArray(q.getOrDefault("classid", ""));
                List<Object> all = new ArrayList<>();
                if (c != null) {
                    for (int i = 1; i <= c.get(1).getAsInt(); i++) all.add(item(Integer.parseInt(q.get("classid")) * 100 + i));
                }
                json(ex, Map.of("data", templatePage(all, q)));
            } else if (path.equals("/xiaochengxu_api/search.php")) {
                String kw = q.getOrDefault("keyword", "").trim();
                List<Object> all = new ArrayList<>();
                for (int id : templateIds()) {
                    if (!kw.isEmpty() && title(id).contains(kw)) all.add(item(id));
                }
                json(ex, Map.of("data", Map.of("models", templatePage(all, q))));
            } else if (path.equals("/xiaochengxu_api/info.php")) {
                int id = q.getOrDefault("id", "").matches("\\d{1,9}") ? Integer.parseInt(q.get("id")) : -1;
                if (title(id) == null) {
                    notFound(ex);
                } else {
                    String text = "<p>" + title(id) + " 的模板说明，适合小学生手抄报。</p>";
                    json(ex, ordered("title", title(id), "newstext", id % 10 == 3
                            ? "<p>纯文字内容：" + title(id) + "</p>" + text
                            : text + "<img src='/uploadfile/u" + id + ".png'/>"));
                }
            } else if (path.equals("/Zn5PR0gj.mock/appconfig")) {
                json(ex, data.getAsJsonObject("config"));
            } else if (path.matches("/(files/pic|uploadfile)/[^/]+\\.png") && knownPicture(path)) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, "image/png", png(name));
            } else if (path.startsWith("/files/ppt/") && data.getAsJsonObject("ppt").has(path.substring(11))) {
                String name = path.substring(11);
                long size = data.getAsJsonObject("ppt").get(name).getAsLong();
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, size);
                Random rnd = new Random(name.hashCode());
                byte[] buf = new byte[CHUNK];
                OutputStream out = ex.getResponseBody();
                for (long left = size; left > 0; left -= CHUNK) {
                    rnd.nextBytes(buf);
                    out.write(buf, 0, (int) Math.min(CHUNK, left));
                    out.flush();
                }
            } else {
                notFound(ex);
            }
        } catch (NumberFormatException e) {
            ex.sendResponseHeaders(400, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    // ---- picture search ----

    private List<Object> pics(Map<String, String> q) {
        String w = q.getOrDefault("query", "").trim();
        if (w.endsWith("手抄报")) w = w.substring(0, w.length() - 3).trim();
        List<Object> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("pics")) {
            JsonArray p = e.getAsJsonArray();
            boolean match = !w.isEmpty() && p.get(1).getAsString().contains(w);
            for (String tag : p.get(2).getAsString().split(" ")) match |= !w.isEmpty() && tag.contains(w);
            if (match) {
                String url = baseUrl() + "/files/pic/" + p.get(0).getAsString() + ".png";
                hits.add(ordered("pic_url", url, "pic_url_noredirect", url, "title", p.get(1).getAsString()));
            }
        }
        return slice(hits, num(q, "start", 0) * PIC_PAGE, PIC_PAGE);
    }

    private boolean knownPicture(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        if (path.startsWith("/uploadfile/")) {
            return name.matches("u\\d{1,9}") && title(Integer.parseInt(name.substring(1))) != null
                    && !name.endsWith("3");
        }
        if (name.matches("t\\d{1,9}")) return title(Integer.parseInt(name.substring(1))) != null;
        for (JsonElement e : data.getAsJsonArray("pics")) {
            if (e.getAsJsonArray().get(0).getAsString().equals(name)) return true;
        }
        return false;
    }

    // ---- templates: class c holds ids c*100+1 .. c*100+count, titled "<stem> i" ----

    private List<Integer> templateIds() {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("classes").entrySet()) {
            int n = c.getValue().getAsJsonArray().get(1).getAsInt();
            for (int i = 1; i <= n; i++) ids.add(Integer.parseInt(c.getKey()) * 100 + i);
        }
        return ids;
    }

    private String title(int id) {
        JsonArray c = id <= 0 ? null : data.getAsJsonObject("classes").getAsJsonArray(String.valueOf(id / 100));
        int i = id % 100;
        return c == null || i < 1 || i > c.get(1).getAsInt() ? null : c.get(0).getAsString() + " " + i;
    }

    private Map<String, Object> item(int id) {
        return ordered("id", id, "title", title(id), "thumb", baseUrl() + "/files/pic/t" + id + ".png",
                "created_at", String.format("2024-05-%02d", id % 28 + 1));
    }

    private static List<Object> templatePage(List<Object> all, Map<String, String> q) {
        int size = Math.max(1, num(q, "pagesize", 20));
        return slice(all, (Math.max(1, num(q, "page", 1)) - 1) * size, size);
    }

    // ---- helpers ----

    private static List<Object> slice(List<Object> all, int from, int size) {
        return from < 0 || from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> ordered(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int num(Map<String, String> q, String key, int dflt) {
        String v = q.get(key);
        return v == null || v.isBlank() ? dflt : Integer.parseInt(v.trim());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), UTF_8), URLDecoder.decode(part.substring(eq + 1), UTF_8));
            }
        }
        return q;
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        byte[] b = "not found".getBytes(UTF_8);
        ex.sendResponseHeaders(404, b.length);
        ex.getResponseBody().write(b);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    /** A solid-colour W x H PNG; the colour is picked from the data's palette by the file name. */
    private byte[] png(String name) {
        JsonArray colors = data.getAsJsonArray("colors");
        int rgb = Integer.parseInt(colors.get(Math.floorMod(name.hashCode(), colors.size())).getAsString(), 16);
        return pngs.computeIfAbsent(rgb, c -> {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                    for (int y = 0; y < H; y++) {
                        z.write(0);
                        for (int x = 0; x < W; x++) z.write(new byte[] {(byte) (c >> 16), (byte) (c >> 8), (byte) (int) c});
                    }
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                chunk(out, "IHDR", new byte[] {0, 0, 0, W, 0, 0, 0, H, 8, 2, 0, 0, 0});
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(body);
        out.writeInt(body.length);
        out.write(type.getBytes(UTF_8));
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
