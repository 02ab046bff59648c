/*
 * Stand-in for the app's backend (EnvironmentConfig's hosts, the literal URLs in the code and the
 * Qiniu upload host, which can't be had): a small working replacement on 127.0.0.1. Every host is
 * collapsed onto this one server, which keeps the request path; replies are
 * {"err_code": "0", "err_msg": "", "data": ...}. Tests start it in-process:
 * Server s = Server.start(0); s.baseUrl(); ... s.stop();
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {

    /** Answers one route with the reply's data (any value Gson can write); failures throw ApiError. */
    interface Route {
        Object handle(Req r);
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Uploads uploads;
    boolean log;

    private Server(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        uploads = new Uploads(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        AccountRoutes.register(this, store);
        TabRoutes.register(this, store);
        CertRoutes.register(this, store);
        HomeRoutes.register(this, store);
        ShopRoutes.register(this, store);
        DemandRoutes.register(this, store);
        OrderRoutes.register(this, store);
        BorrowRoutes.register(this, store);
        WalletRoutes.register(this, store);
        ImRoutes.register(this, store);
        AfterRoutes.register(this, store);
        WarehouseRoutes.register(this, store);
        route("/v1/token/qiniu/get", r -> Store.obj("token", uploads.token(r.user())));
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one), with the seed data of stubs/server/data. */
    public static Server start(int port) throws IOException {
        return new Server(port, new File(System.getProperty("lansarex.server.data", "stubs/server/data")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests: the SMS or voice code last sent to mobile (null when none was sent). */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            Store.Code c = store.codes.get(mobile);
            return c == null ? null : c.code;
        }
    }

    /** For tests: the number of the payment order created last (null when none). */
    public String lastOrderNumber() {
        synchronized (store) {
            return store.lastPayment;
        }
    }

    /** For tests only: marks a payment order paid, as the payment gateway would. */
    public void markPaid(String orderNumber) {
        synchronized (store) {
            Store.Payment p = store.payments.get(orderNumber);
            if (p == null) {
                throw new IllegalArgumentException("no payment order " + orderNumber);
            }
            p.paid = true;
        }
    }

    /**
     * For tests only: the platform's review passes what mobile submitted (a shop entry under
     * review, a buyer authentication under review), as the platform's staff would.
     */
    public void approve(String mobile) {
        synchronized (store) {
            Store.User u = store.userByMobile(mobile);
            if ("locked".equals(u.shopStatus)) {
                u.shopStatus = "successful";
            }
            if ("auditing".equals(u.buyerStatus)) {
                u.buyerStatus = "approved";
            }
        }
    }

    /** A page a route serves as HTML instead of the JSON envelope (the H5 pages of the app's web views). */
    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    /**
     * For tests only: the platform turns drop shipping (borrow-sale and the cloud warehouse) on,
     * as its staff would with the setting drop_shipping_switch.
     */
    public void enableDropShipping() {
        synchronized (store) {
            store.settings.getAsJsonObject().addProperty("drop_shipping_switch", 1);
        }
    }

    /** For tests only: the platform puts up a picture of its own catalog (served under .../files/key). */
    public void putFile(String key, byte[] data, String type) {
        synchronized (store) {
            store.files.put(key, new Store.StoredFile(data, type));
        }
    }

    /**
     * For tests only: the platform gives mobile's user an identity (1 sees leads on the messages
     * tab, any other the interactions page), which login and user info then return.
     */
    public void setIdentity(String mobile, int identity) {
        synchronized (store) {
            store.userByMobile(mobile).identity = identity;
        }
    }

    /** The server's state, for the routes' own test hooks. */
    Store store() {
        return store;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String reply;
            synchronized (store) {
                Req r = new Req(ex, store);
                if (log) {
                    System.out.println(r.method + " " + ex.getRequestURI());
                }
                if ("POST".equals(r.method) && "/".equals(r.path) && !r.files.isEmpty()) {
                    uploads.upload(r, ex);
                    return;
                }
                Route route = routes.get(r.path);
                if (route == null) {
                    if ("GET".equals(r.method) && uploads.serve(r, ex)) {
                        return;
                    }
                    send(ex, 404, envelope("40400", "没有这个接口: " + r.path, null));
                    return;
                }
                Object data = route.handle(r);
                if (data instanceof Html) {
                    send(ex, 200, "text/html; charset=utf-8", ((Html) data).text.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                reply = envelope("0", "", data);
            }
            send(ex, 200, reply);
        } catch (ApiError e) {
            send(ex, 200, envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, envelope("50000", "服务器错误: " + e, null));
        }
    }

    private static String envelope(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("err_code", code);
        o.addProperty("err_msg", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : Store.GSON.toJsonTree(data));
        return Store.GSON.toJson(o);
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
