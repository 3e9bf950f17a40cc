/*
 * Replacement of the app's backend server, for tests and the README's start command. One HTTP
 * server (the JDK's com.sun.net.httpserver) on one loopback port serves:
 *  - every endpoint of app.net.api.ApiService under /find/... (UserApi, PostApi, MessageApi), each
 *    answering with the envelope {"code":200,"message":"...","data":...} from the state it keeps
 *    in memory (Store); a failure carries another code and the message the app shows;
 *  - the uploaded files it keeps, at GET /files/<name>;
 *  - the notify screen's two pages, GET /find/zhengce.html and /find/xieyi.html;
 *  - the public-IP answer, GET /cityjson.
 * Tests: BackendServer s = BackendServer.start(0); point deer.api.url and deer.page.url at s.url()
 * and deer.ip.url at s.url() + "cityjson"; s.stop() at the end.
 * Start command: java server.BackendServer [port] (default 8084) prints its URL.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handle dispatches each exchange by method and raw path and closes it in every case, turning a
 * RuntimeException into a 500 envelope. For /find/ calls, api takes the base URL for returned
 * links from the Host header, falling back to loopback and this port. Then, holding the Store's
 * monitor, it passes the Request to the API class chosen by seg(1), which puts the payload in
 * out[0] and may put a message in out[1]. A Request.Failure is answered with HTTP 200 and its own
 * code in the envelope, and an unmatched route gets 404 both ways.
 */
public final class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final UserApi userApi = new UserApi(store);
    private final PostApi postApi = new PostApi(store);
    private final MessageApi messageApi = new MessageApi(store);

    private BackendServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, ending in a slash: http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8084;
        BackendServer server = start(port);
        System.out.println("Backend replacement listening at " + server.url());
        System.out.println("Set -Ddeer.api.url=" + server.url() + " -Ddeer.page.url=" + server.url()
                + " -Ddeer.ip.url=" + server.url() + "cityjson");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            byte[] body = readAll(exchange.getRequestBody());
            if (method.equals("GET") && path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (method.equals("GET") && path.equals("/find/zhengce.html")) {
                send(exchange, 200, "text/html; charset=utf-8", Pages.PRIVACY.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/find/xieyi.html")) {
                send(exchange, 200, "text/html; charset=utf-8", Pages.AGREEMENT.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/cityjson")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                String js = "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"000000\", \"cname\": \"未知\"};";
                send(exchange, 200, "application/javascript; charset=utf-8", js.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/find/")) {
                api(exchange, method, path, body);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            envelope(exchange, 500, 500, "服务器内部错误：" + e, null);
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        Request request;
        try {
            request = new Request(method, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body, "http://" + host + "/");
        } catch (Request.Failure f) {
            envelope(exchange, 200, f.code, f.getMessage(), null);
            return;
        }
        Object data;
        String message;
        boolean routed;
        try {
            synchronized (store) {
                // out[0]: the payload; out[1]: a message other than the usual one, if the handler sets it.
                Object[] out = new Object[2];
                String area = request.seg(1);
                if (area.equals("user") || area.equals("censor")) {
                    routed = userApi.handle(request, out);
                } else if (area.equals("dynamic") || area.equals("comment")) {
                    routed = postApi.handle(request, out);
                } else if (area.equals("message")) {
                    routed = messageApi.handle(request, out);
                } else {
                    routed = false;
                }
                data = out[0];
                message = out[1] == null ? "成功" : (String) out[1];
            }
        } catch (Request.Failure f) {
            envelope(exchange, 200, f.code, f.getMessage(), null);
            return;
        }
        if (!routed) {
            envelope(exchange, 404, 404, "没有这个接口：" + method + " " + path, null);
            return;
        }
        envelope(exchange, 200, 200, message, data);
    }

    private void envelope(HttpExchange exchange, int status, int code, String message, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(name);
        }
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(name, file.contentType), file.bytes);
    }

    private static String contentType(String name, String sent) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".m4a")) return "audio/mp4";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (sent != null && !sent.toLowerCase(Locale.ROOT).startsWith("multipart/")) return sent;
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The two pages the notify screen links to; each names the other. */
    private static final class Pages {
        static final String PRIVACY = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>隐私政策</title></head>\n<body>\n"
                + "<h1>隐私政策</h1>\n"
                + "<p>我们只收集提供服务所需的信息：手机号、昵称、性别、出生日期、头像与照片、你发布的动态和消息，以及用于展示附近的人的位置。</p>\n"
                + "<p>这些信息只用于账号、动态、消息与匹配功能，不会出售给他人。你可以在设置中修改资料、拉黑用户或提交反馈。</p>\n"
                + "<p>另见 <a href=\"xieyi.html\">用户协议</a>。</p>\n"
                + "</body></html>\n";
        static final String AGREEMENT = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>\n<body>\n"
                + "<h1>用户协议</h1>\n"
                + "<p>注册即表示你同意遵守本协议：发布的内容须真实、合法，不得含有违法、色情、诈骗或骚扰信息。</p>\n"
                + "<p>违反协议的内容可被举报并删除，情节严重的账号将被停用。</p>\n"
                + "<p>我们如何处理你的信息，请阅读 <a href=\"zhengce.html\">隐私政策</a>。</p>\n"
                + "</body></html>\n";
    }
}
