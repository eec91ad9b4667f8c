/*
 * Stand-in for the app's backend and for the one Baidu web API it calls: a small HTTP server on 127.0.0.1
 * that answers by path whatever the Host (the JVM's http.proxyHost/http.proxyPort point the app's requests
 * here, so they arrive in proxy form "GET http://api.map.baidu.com/directionlite/... HTTP/1.1"). The app's own
 * https://app-server.example/ requests go to the TLS proxy (https.proxyHost/https.proxyPort, see startTls()): it
 * answers "CONNECT app-server.example:443", speaks TLS with a self-signed certificate for app-server.example
 * (made by keytool into KEYSTORE; a client trusts it as its trust store) and passes the requests, now
 * "POST /api/... HTTP/1.1", to the HTTP server. Routes:
 * /api/... -> Store, GET /storage/... -> stored files, GET /directionlite/v1/driving -> straight-line route.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Decodes each request's query plus a URL-encoded form or multipart body into one parameter map
 * and routes it by path through handle(), which turns any RuntimeException into a 500 reply. The
 * TLS tunnel decrypts app traffic and feeds it to that same HTTP listener, so startTls() needs
 * start() to have set httpPort. Both start methods run their setup only on the first call, and all
 * threads are daemons.
 */
public final class StubServer {
    /** The server's data and rules; tests read verify codes and set order states here. */
    public static final Store store = new Store();
    /** The TLS key and certificate for app-server.example (PKCS12), and its password. */
    public static final File KEYSTORE = new File("target", "stub-server.p12");
    public static final String KEYSTORE_PASSWORD = "stub-server";
    private static HttpServer http;
    private static ServerSocket tls;
    private static int httpPort;

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", StubServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            httpPort = http.getAddress().getPort();
        }
        return httpPort;
    }

    /**
     * Starts the TLS proxy once (it outlives stop(): it passes requests to whatever listens on the HTTP port) and
     * returns its port.
     */
    public static synchronized int startTls() throws IOException {
        if (tls == null) {
            SSLContext context = context();
            tls = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    Socket s = tls.accept();
                    daemon(() -> tunnel(s, context));
                }
            });
        }
        return tls.getLocalPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ (use it as the HTTP proxy), TLS proxy on port "
                + startTls() + " (the HTTPS proxy; trust " + KEYSTORE + ")");
    }

    private static SSLContext context() throws IOException {
        try {
            if (!KEYSTORE.exists()) {
                KEYSTORE.getParentFile().mkdirs();
                Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "app-server.example", "-dname", "CN=app-server.example",
                        "-ext", "SAN=dns:app-server.example", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-storetype", "PKCS12", "-keystore", KEYSTORE.getPath(), "-storepass", KEYSTORE_PASSWORD)
                        .inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** One proxy connection: "CONNECT host:443" -> "200", then TLS, and the plain bytes to and from the HTTP port. */
    private static void tunnel(Socket s, SSLContext context) throws IOException {
        try (Socket client = s) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; head.indexOf("\n\n") < 0 && (c = in.read()) >= 0; ) if (c != '\r') head.append((char) c);
            boolean ours = head.toString().startsWith("CONNECT app-server.example:443 "); // other hosts stay unreachable
            client.getOutputStream().write((ours ? "HTTP/1.1 200 Connection established\r\n\r\n" : "HTTP/1.1 502 Bad Gateway\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            if (!ours) return;
            try (SSLSocket secure = (SSLSocket) context.getSocketFactory().createSocket(client, null, client.getPort(), true);
                 Socket plain = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
                secure.setUseClientMode(false);
                daemon(() -> pipe(plain.getInputStream(), secure.getOutputStream(), secure));
                pipe(secure.getInputStream(), plain.getOutputStream(), plain);
            }
        }
    }

    /** Copies until the end of in, then closes the other side. */
    private static void pipe(InputStream in, OutputStream out, Socket other) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            other.close();
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException ignored) {
            }
        }, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Store.Reply r;
        try {
            String path = ex.getRequestURI().getRawPath(); // the same for "http://host/api/x" and "/api/x"
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String[] file = {null};
            byte[][] fileBytes = {null};
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), p);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, p, file, fileBytes);
            }
            if (path.startsWith("/api/")) {
                r = store.call(path.substring(5), p, file[0], fileBytes[0]);
            } else if (path.startsWith("/storage/")) {
                r = file(URLDecoder.decode(path.substring(9), "UTF-8"));
            } else if (path.equals("/directionlite/v1/driving")) {
                r = route(p);
            } else {
                r = new Store.Reply();
                r.http = 404;
                r.type = "text/plain";
                r.body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Store.Reply();
            r.http = 500;
            r.type = "text/plain";
            r.body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(r.http, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private static Store.Reply file(String name) {
        Store.Reply r = new Store.Reply();
        synchronized (store) {
            r.body = store.files.get(name);
            r.type = store.fileTypes.get(name);
        }
        if (r.body == null) {
            r.http = 404;
            r.type = "text/plain";
            r.body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        return r;
    }

    /** Baidu directionlite driving: one route whose distance (m) is the straight line from origin to destination. */
    private static Store.Reply route(Map<String, String> p) {
        Map<String, Object> json = new LinkedHashMap<>();
        try {
            // The route holds only distance and duration, and the ak key and every other parameter
            // are ignored, whereas the Baidu service requires a valid ak and returns road routes
            // with steps and more fields.
            String[] o = p.get("origin").split(","), d = p.get("destination").split(",");
            long m = Math.round(Store.km(Double.parseDouble(o[0]), Double.parseDouble(o[1]),
                    Double.parseDouble(d[0]), Double.parseDouble(d[1])) * 1000);
            Map<String, Object> route = new LinkedHashMap<>();
            route.put("distance", m);
            route.put("duration", m * 60 / 1000); // at 60 km/h
            json.put("status", 0);
            json.put("message", "ok");
            json.put("result", Collections.singletonMap("routes", Collections.singletonList(route)));
        } catch (RuntimeException e) {
            json.put("status", 2);
            json.put("message", "Parameter Invalid");
        }
        Store.Reply r = new Store.Reply();
        r.body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static void parse(String query, Map<String, String> p) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); // the key may be "" (submit-address id)
        }
    }

    /** Reads multipart fields into p and the first file part into file/fileBytes (type and bytes). */
    private static void multipart(byte[] body, String type, Map<String, String> p, String[] file, byte[][] fileBytes) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (start >= 0) {
            int headStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int end = indexOf(body, delim, headEnd);
            if (headStart < 2 || headEnd < 0 || end < 0) return;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = new byte[end - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name"), partType = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (attr(head, "filename") != null) {
                if (fileBytes[0] == null || "profile".equals(name)) {
                    file[0] = partType;
                    fileBytes[0] = content;
                }
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
