/*
 * Stands in for the app's HTTP server (server-protocol.md): a stand-in, in-memory server whose
 * state is seeded from the data file /stubserver/seed.txt at every start. Replies are computed
 * from that state and the request; point the app's base URL at getBaseUrl().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartReader;
import okio.Okio;

public class StubServer {
    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

    private final HttpServer http;
    private final Store store;
    private final Api api;
    /** The paths asked for, in order (for the launcher and tests to see what the app called). */
    public final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    /** The raw query of each of those requests, null where it had none. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.api = new Api(store);
    }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, new Store());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
    }

    /** A failure reply: FAILED\t<message>\t<code>, or a bare HTTP status when status != 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final int status;

        Fail(String message, String code) {
            this(message, code, 200);
        }

        Fail(String message, String code, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    /** A decoded request: query, form or multipart text parameters, file parts and the reply base URL. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        boolean multipart;
        String base;

        String get(String name) {
            return params.get(name);
        }

        String str(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** The int value, or null when missing, empty or not a number. */
        Integer optInt(String name) {
            try {
                String v = params.get(name);
                return v == null || v.isBlank() ? null : Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int num(String name, int fallback) {
            Integer v = optInt(name);
            return v == null ? fallback : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            queries.add(ex.getRequestURI().getRawQuery());
            requested.add(path);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/";
            if (path.startsWith("uploads/")) {
                Store.Upload upload;
                synchronized (store) {
                    upload = store.uploads.get(path.substring("uploads/".length()));
                }
                if (upload == null) send(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
                else send(ex, 200, upload.type(), upload.bytes());
                return;
            }
            Req req = parse(ex);
            req.base = base;
            String body;
            String type = "text/plain; charset=UTF-8";
            synchronized (store) {
                Api.Handler handler = api.routes.get(path);
                if (handler == null) {
                    handler = api.pages.get(path);
                    type = "text/html; charset=UTF-8";
                }
                if (handler == null) {
                    send(ex, 404, type, new byte[0]);
                    return;
                }
                try {
                    body = handler.handle(req);
                } catch (Fail f) {
                    if (f.status != 200) {
                        send(ex, f.status, type, new byte[0]);
                        return;
                    }
                    body = Api.row("FAILED", f.getMessage(), f.code);
                }
            }
            send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        addForm(req, ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || contentType == null) return req;
        if (contentType.toLowerCase().startsWith("multipart/form-data")) {
            req.multipart = true;
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) throw new Fail("bad multipart body", "ERROR");
            try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(ex.getRequestBody())), b.group(1))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    Matcher n = DISPOSITION_NAME.matcher(disposition == null ? "" : disposition);
                    if (!n.find()) continue;
                    Matcher f = DISPOSITION_FILE.matcher(disposition);
                    if (f.find()) {
                        req.files.put(n.group(1), new Store.Upload(percentDecode(f.group(1)),
                                part.headers().get("Content-Type"), part.body().readByteArray()));
                    } else {
                        req.params.put(n.group(1), percentDecode(part.body().readUtf8()));
                    }
                }
            }
        } else {
            addForm(req, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void addForm(Req req, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.put(percentDecode(name), percentDecode(value));
        }
    }

    /** URL decoding; multipart text parts are Uri.encode'd by the app (it never leaves a raw '+'). */
    private static String percentDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
