// 应用后端的替身（stubs/server）：真正的后端拿不到，这个小 HTTP 服务代替它，只监听 127.0.0.1。
// 应用的设置 server_url（src/main/res/values/strings.xml，http://127.0.0.1:8765）指向这里。
// 命令行：main(端口，默认 8765)；测试在进程内：BackendServer.start(8765) ... stop()。
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a small HTTP server on the loopback address and routes each request by path inside handle.
 * /audio/ paths return WAV data with byte-range support, /img/ and /captcha/ return image bytes,
 * /bugly is accepted with an empty reply, and /share.php returns HTML. Any other path builds one
 * JSON request from the query string plus the body, which is read as JSON, a form, or the
 * jsonValue field; a multipart file or raw image or octet-stream body is passed as the upload
 * instead. That request goes to Backend.call and the reply is written with Gson, while a null
 * reply, NotFound or a bad number gives 404 and any other runtime exception gives 500. start keeps
 * one server per port in a static map and in a system property, so a later start on that port,
 * even from another loaded copy of this class, returns a wrapper around the HttpServer already
 * listening. stop removes both entries only if they still point to this instance, then stops the
 * server and its thread pool.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 8765;
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    /** 系统属性里记下各端口上的 HttpServer：Robolectric 的每个沙箱各自装载本类，靠它认出别的沙箱已经启动的服务 */
    private static final String SHARED_KEY = "server.BackendServer.http.";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static boolean verbose;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    public final int port;

    private BackendServer(int port, HttpServer http, ExecutorService pool, Backend backend) {
        this.port = port;
        this.http = http;
        this.pool = pool;
        this.backend = backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** 在 127.0.0.1:port 启动；该端口上已在运行时返回那个服务 */
    public static synchronized BackendServer start(int port) throws IOException {
        Object shared = System.getProperties().get(SHARED_KEY + port);
        BackendServer running = RUNNING.get(port);
        if (running != null && running.http == shared) return running;
        if (shared instanceof HttpServer) {
            running = new BackendServer(port, (HttpServer) shared, null, null);
            RUNNING.put(port, running);
            return running;
        }
        Backend backend = new Backend("http://127.0.0.1:" + port, loadData());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-" + port);
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(port, http, pool, backend);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        System.getProperties().put(SHARED_KEY + port, http);
        RUNNING.put(port, server);
        return server;
    }

    /** 测试充当用户的手机：最近发往该号码的短信验证码 */
    public String smsCode(String phone) {
        synchronized (backend) {
            Backend.Code c = backend.smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** 测试充当看图的用户：最近一张图形验证码上的字 */
    public String latestCaptcha() {
        synchronized (backend) {
            Backend.Code last = null;
            for (Backend.Code c : backend.imageCodes.values()) if (last == null || c.time >= last.time) last = c;
            return last == null ? null : last.code;
        }
    }

    public synchronized void stop() {
        synchronized (BackendServer.class) {
            System.getProperties().remove(SHARED_KEY + port, http);
            RUNNING.remove(port, this);
        }
        http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        verbose = true;
        try {
            start(port);
        } catch (BindException e) {
            System.err.println("port " + port + " is in use");
            System.exit(1);
        }
        System.out.println("Replacement backend listening on http://127.0.0.1:" + port + " (Ctrl+C stops it)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    /** data.json：系统属性 server.data 指定的文件，否则工程目录下的 stubs/server/data.json */
    static JsonObject loadData() throws IOException {
        String path = System.getProperty("server.data");
        File f = new File(path != null ? path : "stubs/server/data.json");
        if (!f.isFile()) f = new File(System.getProperty("user.dir"), "stubs/server/data.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/audio/")) {
                String[] p = path.split("/");
                if (p.length != 4 || !p[3].endsWith(".wav")) throw new Backend.NotFound();
                status = sendRanged(ex, backend.audio(p[2], Integer.parseInt(p[3].substring(0, p[3].length() - 4))), "audio/wav");
            } else if (path.startsWith("/img/") || path.startsWith("/captcha/")) {
                byte[] img = backend.image(path);
                if (img == null) throw new Backend.NotFound();
                status = send(ex, 200, img, img.length > 3 && img[1] == 'P' ? "image/png" : "image/jpeg");
            } else if (path.equals("/bugly")) {
                status = send(ex, 200, new byte[0], "text/plain"); // 崩溃上报（BaseApplication 指向这里）：收下不解析
            } else if (path.equals("/share.php")) {
                status = send(ex, 200, backend.sharePage(query(ex).get("bookid")).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else {
                JsonObject req = new JsonObject();
                byte[] upload = null;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                for (Map.Entry<String, String> q : query(ex).entrySet()) req.addProperty(q.getKey(), q.getValue());
                String lower = type == null ? "" : type.toLowerCase(Locale.US);
                if (lower.startsWith("multipart/")) {
                    upload = multipartFile(body, type);
                } else if (lower.startsWith("image/") || lower.startsWith("application/octet-stream")) {
                    upload = body;
                } else {
                    merge(req, parseBody(new String(body, StandardCharsets.UTF_8)));
                }
                Object reply = backend.call(path, req, upload);
                if (reply == null) throw new Backend.NotFound();
                status = send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Backend.NotFound | NumberFormatException e) {
            status = send(ex, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = send(ex, 500, "{\"error\":\"server error\"}".getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
    }

    /** 原样的 JSON 文本；表单时取字段 jsonValue（RestApiForPay 的形式），没有它就把各字段当作请求 */
    static JsonObject parseBody(String body) {
        String t = body.trim();
        if (t.isEmpty()) return new JsonObject();
        if (t.startsWith("{")) return JsonParser.parseString(t).getAsJsonObject();
        Map<String, String> form = decodeForm(t);
        if (form.containsKey("jsonValue")) return parseBody(form.get("jsonValue"));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : form.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? new HashMap<>() : decodeForm(q);
    }

    private static Map<String, String> decodeForm(String s) {
        Map<String, String> r = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            r.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** multipart/form-data 中第一个带 filename 的部分的内容 */
    static byte[] multipartFile(byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) return null;
            String heads = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8).toLowerCase(Locale.US);
            if (heads.contains("filename=")) return java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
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

    private static int send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    /** 带 Range（bytes=a-b、bytes=a-、bytes=-n）时回 206 和 Content-Range，超出范围回 416 */
    private static int sendRanged(HttpExchange ex, byte[] all, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) return send(ex, 200, all, type);
        String[] ab = range.substring(6).trim().split("-", -1);
        long len = all.length, a, b;
        if (ab[0].isEmpty()) {
            a = Math.max(0, len - Long.parseLong(ab[1]));
            b = len - 1;
        } else {
            a = Long.parseLong(ab[0]);
            b = ab[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(ab[1]));
        }
        if (a >= len || a > b) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            return send(ex, 416, new byte[0], type);
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + len);
        return send(ex, 206, java.util.Arrays.copyOfRange(all, (int) a, (int) b + 1), type);
    }
}
