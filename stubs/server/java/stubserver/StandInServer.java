/*
 * Stand-in for the app's server, which can't be had. It answers the app's business calls (form
 * POSTs to Route.axd with a field "method") from state held in memory and seeded from
 * stubs/server/seed.json, serves placeholder pictures, downloads and plain pages for the WebView
 * links, stores uploads, and takes the daily-picture list (API/MeiTuList) and the page-visit
 * statistics (uv/rec). It listens on 127.0.0.1 only. Methods live in per-area XxxHandlers
 * classes, registered in Dispatcher.
 *
 *   java -cp <classes>:<gson.jar> stubserver.StandInServer [port]     (default 18080)
 *   -Dstandin.seed=<path> picks another seed file (default stubs/server/seed.json).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    private static final Pattern MULTIPART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern MULTIPART_FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static byte[] placeholderPng;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Dispatcher dispatcher = new Dispatcher();
    private final String seedPath;
    private final String baseUrl;
    private volatile State state;
    /** Prints one line per call when true (the start command turns it on). */
    public volatile boolean log;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seedPath = System.getProperty("standin.seed", "stubs/server/seed.json");
        state = State.load(seedPath, baseUrl);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from the seed file. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The live state, for tests to read or change (lock on it while doing so). */
    public State state() {
        return state;
    }

    /** Drops all changes, sessions and uploads and loads the seed file again. */
    public void reset() {
        try {
            state = State.load(seedPath, baseUrl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.log = true;
        System.out.println("[stand-in] listening on " + server.baseUrl() + " (seed " + server.seedPath + ")");
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/") ? path.substring(1) : path;
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, String> form = new LinkedHashMap<>();
                Map<String, byte[]> files = new LinkedHashMap<>();
                parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    parseMultipart(body, type, form, files);
                } else if (type == null || !type.toLowerCase(Locale.ROOT).contains("json")) {
                    parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
                }
                if (rel.endsWith("Route.axd")) {
                    JsonObject reply = dispatcher.dispatch(form, files, state, baseUrl);
                    if (log) {
                        System.out.println("[stand-in] " + form.get("method") + " -> "
                                + (reply.has("Code") ? "Code " + Json.str(reply, "Code") : "") + " " + Json.str(reply, "Message"));
                    }
                    sendJson(ex, reply);
                    return;
                }
                if (rel.endsWith("API/MeiTuList")) {
                    sendJson(ex, dailyPictures(form));
                    return;
                }
                if (rel.endsWith("uv/rec")) {
                    sendJson(ex, recordVisit(form));
                    return;
                }
                if (!files.isEmpty()) {
                    sendJson(ex, storeUploads(files));
                    return;
                }
            }
            serveGet(ex, rel);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The daily pictures whose showDate lies between st and et (Unix seconds): {"list":[...]}. */
    private JsonObject dailyPictures(Map<String, String> form) {
        long st = parseLong(form.get("st"), Long.MIN_VALUE);
        long et = parseLong(form.get("et"), Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        State s = state;
        synchronized (s) {
            for (JsonObject pic : s.rows("dailyPictures")) {
                long day;
                try {
                    day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(Json.str(pic, "showDate")).getTime() / 1000;
                } catch (ParseException e) {
                    day = st;
                }
                if (day >= st && day <= et) {
                    list.add(pic.deepCopy());
                }
            }
        }
        return Json.obj("list", list);
    }

    /** Keeps the visit (all its form fields) in state list "visits". */
    private JsonObject recordVisit(Map<String, String> form) {
        State s = state;
        synchronized (s) {
            JsonObject visit = Json.obj("ReceivedTime", State.now());
            for (Map.Entry<String, String> e : form.entrySet()) {
                visit.addProperty(e.getKey(), e.getValue());
            }
            s.visits().add(visit);
            if (log) {
                System.out.println("[stand-in] uv/rec " + form.get("PageKey") + " " + form.get("PageTitle"));
            }
            return Json.obj("Success", true, "Code", "0", "Message", "已记录", "Content", s.visits().size());
        }
    }

    /** A multipart POST outside Route.axd: keeps the files and answers with their URLs. */
    private JsonObject storeUploads(Map<String, byte[]> files) {
        State s = state;
        StringBuilder urls = new StringBuilder();
        synchronized (s) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                urls.append(urls.length() > 0 ? "," : "").append(baseUrl).append(s.keep("upload/files/", e.getKey(), e.getValue()));
            }
        }
        return Json.obj("Success", true, "Code", "0", "Message", "上传成功", "Content", urls.toString());
    }

    /** Uploaded files as stored, a placeholder for any picture, a plain page for pages, else some bytes. */
    private void serveGet(HttpExchange ex, String rel) throws IOException {
        byte[] stored = state.files.get(rel);
        if (stored == null && rel.indexOf('/') > 0) {
            // A zoner's URLs carry a prefix such as "z2/"; the files are the same.
            stored = state.files.get(rel.substring(rel.indexOf('/') + 1));
        }
        String name = rel.substring(rel.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        boolean picture = ext.matches("png|jpe?g|gif|bmp|webp|ico");
        if (stored != null) {
            send(ex, 200, picture ? "image/" + ext.replace("jpg", "jpeg") : "application/octet-stream", stored);
        } else if (picture) {
            send(ex, 200, "image/png", placeholderPng());
        } else if (ext.isEmpty() || ext.matches("aspx?|html?|php|jsp")) {
            String query = ex.getRequestURI().getRawQuery();
            String title = escape("/" + rel);
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h3>" + title + "</h3><p>" + escape(query == null ? "" : query) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", ("stand-in file /" + rel + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An 8×8 light grey PNG, built by hand (no AWT). */
    static synchronized byte[] placeholderPng() {
        if (placeholderPng == null) {
            try {
                int size = 8;
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < size; y++) {
                    raw.write(0);
                    for (int x = 0; x < size * 3; x++) {
                        raw.write(0xEE);
                    }
                }
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                    z.write(raw.toByteArray());
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
                pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                        .put((byte) 0).put((byte) 0).put((byte) 0).array());
                pngChunk(png, "IDAT", zipped.toByteArray());
                pngChunk(png, "IEND", new byte[0]);
                placeholderPng = png.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return placeholderPng;
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                form.put(key, value);
            }
        }
    }

    /** Text parts go into form, file parts (with a filename) into files under their filename. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Matcher name = MULTIPART_NAME.matcher(headers);
            Matcher file = MULTIPART_FILE.matcher(headers);
            if (file.find()) {
                files.put(file.group(1).isEmpty() ? "file" : file.group(1), data);
            } else if (name.find()) {
                form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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

    private static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
