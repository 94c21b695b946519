/*
 * The stub backend: a stand-in for the app's backend, for local runs and tests.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) keeping its state in memory.
 * Routes are appended to baseUrl() as the app appends them to BaseHttpTool.baseUrl; every
 * reply is JSON {status, message, data, lastPage?} with status 200 for success and 401 for a
 * missing or unknown token. Start it alone with main, or in-process with start(port).
 *
 * System properties: stubbackend.port (main only, default 8080), stubbackend.seed (a file of
 * "admin/seed" calls, one query string per line) and stubbackend.regions (see Regions; default: the app's region asset).
 */
package stubbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubBackend {
    /** The path of BaseHttpTool.baseUrl ("https://api.example/service/api/v2/"). */
    public static final String API_PATH = "/service/api/v2/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    /** Keyed by route ("login/sms"), or by method and route ("GET business-card"); "files/*" matches a prefix. */
    private final Map<String, Handler> routes = new HashMap<>();

    private StubBackend(HttpServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubBackend start(int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("stub backend: cannot listen on port " + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        StubBackend backend = new StubBackend(server, executor, new Store(Regions.load(System.getProperty("stubbackend.regions", "src/main/assets/address.json"))));
        backend.store.baseUrl = backend.baseUrl();
        AccountRoutes.register(backend);
        ContactRoutes.register(backend);
        ChatRoutes.register(backend);
        WalletRoutes.register(backend);
        MeRoutes.register(backend);
        AtcRoutes.register(backend);
        ScanRoutes.register(backend);
        YinZiRoutes.register(backend);
        backend.route("GET files/*", req -> {
            FilePart f = req.store().file(req.pathRest());
            if (f == null) throw new ApiException(ApiException.NOT_FOUND, "文件不存在");
            return f;
        });
        server.createContext("/", backend::serve);
        server.setExecutor(executor);
        server.start();
        backend.seedFromFile(System.getProperty("stubbackend.seed"));
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL to use in place of BaseHttpTool.baseUrl, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds or replaces a route; see the routes field for the key forms. */
    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** The handler registered under this key, or null (lets a test wrap a route and put it back). */
    public Handler handler(String key) {
        return routes.get(key);
    }

    /** Runs a registered route directly (used for seeding). */
    Object call(String method, String route, Map<String, String> params) throws ApiException {
        Request req = new Request(method, route, null, store);
        for (Map.Entry<String, String> e : params.entrySet()) req.addParam(e.getKey(), e.getValue());
        Handler h = find(req);
        if (h == null) throw new ApiException(ApiException.NOT_FOUND, "没有这个接口：" + route);
        synchronized (store) {
            return h.handle(req);
        }
    }

    private Handler find(Request req) {
        Handler h = routes.get(req.method + " " + req.route);
        if (h == null) h = routes.get(req.route);
        if (h != null) return h;
        int slash = req.route.lastIndexOf('/');
        while (slash > 0) {
            String prefix = req.route.substring(0, slash);
            h = routes.get(req.method + " " + prefix + "/*");
            if (h == null) h = routes.get(prefix + "/*");
            if (h != null) {
                req.pathRest = req.route.substring(slash + 1);
                return h;
            }
            slash = prefix.lastIndexOf('/');
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = path.startsWith(API_PATH) ? path.substring(API_PATH.length()) : path.replaceFirst("^/+", "");
            while (route.endsWith("/")) route = route.substring(0, route.length() - 1);
            Request req = Request.parse(exchange, route, store);
            Map<String, Object> reply = new LinkedHashMap<>();
            Object data = null;
            int status = 200;
            String message = "操作成功";
            Handler h = find(req);
            try {
                if (h == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "没有这个接口：" + route);
                }
                synchronized (store) {
                    data = h.handle(req);
                }
            } catch (ApiException e) {
                status = e.status;
                message = e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                message = "服务器错误：" + e;
            }
            System.out.println("stub backend: " + req.method + " " + route + " -> " + status
                    + (status == 200 ? "" : " " + message));
            if (status == 200 && data instanceof FilePart) {
                FilePart f = (FilePart) data;
                exchange.getResponseHeaders().set("Content-Type", f.contentType);
                send(exchange, f.data);
                return;
            }
            reply.put("status", status);
            reply.put("message", message);
            if (data instanceof Page) {
                reply.put("data", ((Page) data).items);
                reply.put("lastPage", ((Page) data).lastPage);
            } else {
                reply.put("data", data);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            send(exchange, Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Every reply is HTTP 200: the outcome is in the JSON status, where the app reads it. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Each non-empty line not starting with "#" is the query string of an "admin/seed" call. */
    private void seedFromFile(String path) {
        if (path == null || path.trim().isEmpty()) return;
        File file = new File(path.trim());
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("stub backend: cannot read seed file " + file + ": " + e.getMessage());
            return;
        }
        for (String line : lines) {
            String l = line.trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            Request parsed = new Request("POST", "admin/seed", null, store);
            parsed.addQuery(l);
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : parsed.params.entrySet()) {
                params.put(e.getKey(), String.join(",", e.getValue()));
            }
            try {
                call("POST", "admin/seed", params);
            } catch (ApiException e) {
                System.err.println("stub backend: seed line refused (" + e.getMessage() + "): " + l);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 8080;
        String p = args.length > 0 ? args[0] : System.getProperty("stubbackend.port");
        if (p != null && !p.trim().isEmpty()) port = Integer.parseInt(p.trim());
        final StubBackend backend = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("stub backend listening; base URL: " + backend.baseUrl());
        new CountDownLatch(1).await();
    }
}
