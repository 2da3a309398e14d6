/*
 * Stand-in for the app's own backend (the servers behind https://api.example, https://measure.example,
 * https://service.example, https://measure.e-agri.cn ... that app/api/FarmApi.java talks to). A small HTTP server
 * in this process on 127.0.0.1 at a free port. It keeps what it is sent (users, logins, plots, groups, uploads ...)
 * in memory and answers from what it keeps; its settings (BackendSettings), regions (ChinaAreas) and the lists that
 * the app's forms choose from (ServerLists) it hands out as a server does. Data no server logic could compute
 * (weather, subsidies, videos) comes from what a run or a test stores in it first (store(kind, json)).
 * The SMS gateway's stand-in is its log: get_code writes the code there (smsLog(), lastSmsCode(mobile)).
 *
 * The setting: the system property "backend.url" (set by start()) is read where RetrofitFactory builds every
 * Retrofit and points every base URL at this server.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Backend {

    /** The system property that RetrofitFactory reads. */
    public static final String URL_PROPERTY = "backend.url";

    /** One endpoint: answers a request from the server's data. The answer is serialised with Gson. */
    public interface Endpoint {
        Object answer(BackendRequest request, BackendData data);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<>();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static BackendData data;

    static {
        AccountEndpoints.register();
        FarmEndpoints.register();
        FileEndpoints.register();
        ShareEndpoints.register();
        PayEndpoints.register();
        LightEndpoints.register();
        LightV2Endpoints.register();
        ServiceEndpoints.register();
        TaskEndpoints.register();
        BookEndpoints.register();
        InfoEndpoints.register();
        MediaEndpoints.register();
        CatalogueEndpoints.register();
        OperationEndpoints.register();
        DetectEndpoints.register();
        PestEndpoints.register();
    }

    private Backend() {
    }

    /** Starts the server (once; a second call returns the same URL) and sets the "backend.url" property. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            httpServer.createContext("/", new Dispatcher());
            executor = Executors.newCachedThreadPool(new DaemonThreads());
            httpServer.setExecutor(executor);
            httpServer.start();
            server = httpServer;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(URL_PROPERTY, baseUrl);
        // a new run: the log holds this run's lines only
        LOG.clear();
        log("started at " + baseUrl);
        // the chat server's stand-in runs beside it: ChatSocketClient takes its address once, when its class loads
        chat.ChatRelay.start();
        return baseUrl;
    }

    /** Stops the server and forgets everything it kept; the "backend.url" property is cleared. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            log("stopped");
        }
        if (baseUrl != null && baseUrl.equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
        baseUrl = null;
        data = null;
    }

    /** The base URL while running, else null. */
    public static synchronized String url() {
        return baseUrl;
    }

    /** What the server keeps (created on first use, dropped by stop()). */
    public static synchronized BackendData data() {
        if (data == null) {
            data = new BackendData();
        }
        return data;
    }

    /**
     * Stores data that no server logic could compute (weather, subsidies, videos ...) under a kind; the endpoints
     * of that kind answer from it. json is any JSON text.
     */
    public static void store(String kind, String json) {
        BackendData d = data();
        synchronized (d) {
            d.stored.put(kind, JsonParser.parseString(json));
        }
    }

    /**
     * Stores a file that no call of the app uploads (an update package, a media file ...) as the server hands it
     * out; returns its full URL on this server (start() first).
     */
    public static String storeFile(String name, byte[] bytes, String contentType) {
        BackendData d = data();
        synchronized (d) {
            return url() + FileEndpoints.keep(d, new BackendRequest.Upload("file", name, contentType, bytes));
        }
    }

    /**
     * Stores a file at the path the app asks for it by (an update package at "/images/app.apk", which the app's
     * hard-coded package URLs name); returns its full URL on this server (start() first).
     */
    public static String storeFileAt(String path, byte[] bytes, String contentType) {
        BackendData d = data();
        synchronized (d) {
            return url() + FileEndpoints.keepAt(d, path, new BackendRequest.Upload("file", path, contentType, bytes));
        }
    }

    /** Sets one of the server's settings as getConfigs hands it out (name, value). */
    public static void setConfig(String name, String value) {
        BackendData d = data();
        synchronized (d) {
            d.configs.put(name, value);
        }
    }

    /**
     * A test's own call: sets the ad-free membership of the user with this mobile (status "2" for paid as the
     * app reads it, "1" unpaid) and its start and end. Nothing else in the server makes a user paid.
     */
    public static void setNoAd(String mobile, String status, String start, String end) {
        BackendData d = data();
        synchronized (d) {
            JsonObject user = d.userByMobile(mobile, true);
            user.addProperty("noad_status", status);
            user.addProperty("noad_start", start);
            user.addProperty("noad_end", end);
        }
    }

    /**
     * A test's own call, standing in for the payment provider's notice: marks the latest unpaid order of the user
     * with this mobile paid; an ad-free order makes the user ad-free for days more. Returns the order's number, or
     * null when there is no unpaid order. Nothing else in the server marks an order paid.
     */
    public static String markOrderPaid(String mobile, int days) {
        BackendData d = data();
        synchronized (d) {
            return PayEndpoints.markPaid(d, mobile, days);
        }
    }

    /** The server's log: one line per event, SMS codes included ("SMS to <mobile>: <code>"). */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** The SMS gateway's lines of the log. */
    public static List<String> smsLog() {
        List<String> sms = new ArrayList<>();
        for (String line : log()) {
            if (line.startsWith(AccountEndpoints.SMS_PREFIX)) {
                sms.add(line);
            }
        }
        return sms;
    }

    /** The last SMS code the log shows for a mobile, or null. */
    public static String lastSmsCode(String mobile) {
        String code = null;
        String prefix = AccountEndpoints.SMS_PREFIX + mobile + ": ";
        for (String line : smsLog()) {
            if (line.startsWith(prefix)) {
                code = line.substring(prefix.length());
            }
        }
        return code;
    }

    /** Paths asked for that no endpoint answers (in the order asked). */
    public static List<String> unanswered() {
        List<String> paths = new ArrayList<>();
        String prefix = "no endpoint: ";
        for (String line : log()) {
            if (line.startsWith(prefix)) {
                paths.add(line.substring(prefix.length()));
            }
        }
        return paths;
    }

    /** Adds an endpoint at a path ("/api/liangdibao/getFarms"); each area brings its own. Returns the one it replaces. */
    public static Endpoint route(String path, Endpoint endpoint) {
        synchronized (ROUTES) {
            return ROUTES.put(path, endpoint);
        }
    }

    /** Writes a line to the server's log (and to standard output). */
    public static void log(String line) {
        LOG.add(line);
        System.out.println("[backend] " + line);
    }

    /** The usual answer: {"code": code, "msg": msg, "data": data}. */
    public static JsonObject reply(Object code, String msg, Object data) {
        JsonObject body = new JsonObject();
        body.add("code", GSON.toJsonTree(code));
        body.addProperty("msg", msg);
        body.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return body;
    }

    static Endpoint routeFor(String path) {
        synchronized (ROUTES) {
            Endpoint endpoint = ROUTES.get(path);
            if (endpoint == null) {
                endpoint = ROUTES.get(path.replaceAll("/+", "/"));
            }
            return endpoint;
        }
    }

    private static final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                byte[] body = readAll(exchange.getRequestBody());
                if (FileEndpoints.serves(data(), FileEndpoints.filePath(exchange.getRequestURI()))) {
                    FileEndpoints.serve(exchange, data());
                    return;
                }
                Endpoint endpoint = routeFor(path);
                if (endpoint == null) {
                    log("no endpoint: " + path);
                    send(exchange, 404, reply(404, "no such endpoint", null));
                    return;
                }
                BackendRequest request = new BackendRequest(exchange.getRequestMethod(), path,
                        exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body);
                BackendData d = data();
                Object answer;
                synchronized (d) {
                    answer = endpoint.answer(request, d);
                }
                send(exchange, 200, answer instanceof String ? answer : BackendBeans.fill(path, answer));
            } catch (RuntimeException e) {
                log("error: " + exchange.getRequestURI().getPath() + ": " + e);
                send(exchange, 500, reply(500, String.valueOf(e), null));
            } finally {
                exchange.close();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class DaemonThreads implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    }
}
