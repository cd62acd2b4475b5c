/*
 * Stand-in for the app's backend (the real service cannot be had). A small HTTP server on
 * 127.0.0.1 that answers every path the app's net/ApiRequests.java and ApiClient.uploadFile name,
 * in the envelope the app parses: {"status": bool, "code": int, "data": ..., "message": str}.
 * Its data comes from data.json (class path resource, else stubs/server/data.json).
 */
package com.hk01.eatojoy.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class StandInBackend {

    /** The app's path prefix (ApiClient's base URL path); request paths are matched after it. */
    public static final String PREFIX = "/api/1.0/android/0.9.7/";
    /** Set by start() to baseUrl(), for an app build that reads its base URL from it. */
    public static final String BASE_URL_PROPERTY = "eatojoy.api.baseUrl";

    /** One path's answer: returns the envelope's data or throws ApiError. */
    private interface Route {
        Object answer(Call call) throws ApiError;
    }

    private final HttpServer server;
    private volatile Store store;
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths that work without a token (shops, foods, banners, config). */
    private final Set<String> publicPaths = new HashSet<>();
    private volatile boolean forceUpdate;
    private volatile boolean offline;
    private volatile boolean inviteOffer = true;

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(loadData(), "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
        addRoutes();
        server.createContext("/", this::handle);
    }

    public static StandInBackend start(int port) throws IOException {
        StandInBackend backend = new StandInBackend(port);
        backend.server.start();
        System.setProperty(BASE_URL_PROPERTY, backend.baseUrl());
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    /** The one account's token, sent by the app in the "token" header. */
    public String token() {
        return store.account.getString("token");
    }

    /** Marks the order paid (status 1 becomes 2); only a test's own call pays. False for an unknown order. */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            return store.markPaid(orderId);
        }
    }

    /** A copy of the stored order (status, after_sale, evaluation, log), for tests to check; null if unknown. */
    public JSONObject order(String orderId) {
        synchronized (store) {
            return store.orderCopy(orderId);
        }
    }

    /** How many files were uploaded (user/fileupload) since the last reset. */
    public int uploadCount() {
        synchronized (store) {
            return store.uploads.size();
        }
    }

    /** While on, every API path answers code 4003 with the upgrade info (forced update). */
    public void setForceUpdate(boolean on) {
        forceUpdate = on;
    }

    /** The push player ids the app bound (user/player/bind). */
    public java.util.Set<String> playerIds() {
        return store.playerIds;
    }

    /** The feedback sent (user/feedback/create): content, contact, image_path. */
    public java.util.List<JSONObject> feedback() {
        return store.feedback;
    }

    /** The join-us requests sent (user/franchisee/create): name, contact, district, shop_name. */
    public java.util.List<JSONObject> franchisees() {
        return store.franchisees;
    }

    /** Whether the vendor is among the account's favourites (user/collection/add|del). */
    public boolean isFavourite(String vendorId) {
        synchronized (store) {
            return store.isFavourite(vendorId);
        }
    }

    /** How many items the account's cart holds at that vendor (user/cart/add|update|del). */
    public int cartCount(String vendorId) {
        synchronized (store) {
            return store.cartCount(vendorId);
        }
    }

    /** While on, every API path answers HTTP 503, as an unreachable service does (the app's network error). */
    public void setOffline(boolean on) {
        offline = on;
    }

    /** While off, user/activity/list answers no data, as when no invite offer runs. */
    public void setInviteOffer(boolean on) {
        inviteOffer = on;
    }

    /** Back to the data file's state, as after start(): the tests share one server per JVM. */
    public void reset() throws IOException {
        store = new Store(loadData(), baseUrl());
        offline = false;
        inviteOffer = true;
        addRoutes(); // the routes are bound to the store they were made with
        forceUpdate = false;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.baseUrl());
        System.out.println("token: " + backend.token());
        new CountDownLatch(1).await();
    }

    private static JSONObject loadData() throws IOException {
        byte[] bytes;
        try (InputStream in = StandInBackend.class.getClassLoader().getResourceAsStream("data.json")) {
            bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server/data.json"));
        }
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
    }

    private void route(String path, boolean open, Route route) {
        routes.put(path, route);
        if (open) {
            publicPaths.add(path);
        }
    }

    private void addRoutes() {
        Store s = store;
        // shops and foods: no token needed (a valid one adds cart counts and the favourite flag)
        route("user/banner/list", true, s::bannerList);
        route("user/vendor/list", true, s::vendorList);
        route("user/vendor/get_config", true, c -> s.catalog.filterConfig());
        route("user/vendor/get_word", true, s.catalog::hintWords);
        route("user/vendor/search", true, s::search);
        route("user/vendor/detail", true, s::vendorDetail);
        route("user/log_store_uv", true, c -> {
            s.storeViews.merge(s.catalog.vendor(c.need("vendor_id")).getString("id"), 1, Integer::sum);
            return new JSONObject();
        });
        route("user/food/types", true, s::foodTypes);
        route("user/food/list", true, s::foodList);
        route("user/food/detail", true, s::foodDetail);
        route("user/district", true, c -> Store.obj("list", s.data.getJSONArray("districts")));
        route("user/upgrade", true, c -> {
            // the app's version is in the request path; an app that has the stored version gets "no update"
            ApiError.failIf(!Store.newer(s.data.getJSONObject("upgrade").getString("version"), PREFIX.split("/")[4]), 1000, "");
            return s.upgrade(false);
        });
        route("user/article/getlink", true, c -> Store.obj("type", c.need("type"),
                "url", baseUrl() + "article?type=" + c.need("type")));
        route("user/dialog", true, c -> Store.obj("is_show", 0, "title", "", "image_path", "", "jump_url", ""));
        route("user/franchisee/create", true, c -> {
            s.franchisees.add(Store.obj("name", c.need("name"), "contact", c.need("contact"),
                    "district", c.get("district"), "shop_name", c.get("shop_name"))); // both optional in the app's form
            return new JSONObject();
        });
        // the account's own data: token required
        route("user/player/bind", false, c -> {
            s.playerIds.add(c.need("uuid"));
            return new JSONObject();
        });
        route("user/collection/add", false, s::collectionAdd);
        route("user/collection/del", false, s::collectionDel);
        route("user/collection/list", false, s::collectionList);
        route("user/cart/add", false, s::cartAdd);
        route("user/cart/update", false, s::cartUpdate);
        route("user/cart/list", false, s::cartList);
        route("user/cart/del", false, s::cartDel);
        route("user/cart/another_order", false, s::anotherOrder);
        route("user/order/checkout", false, s::checkout);
        route("user/order/list", false, s::orderList);
        route("user/order/detail", false, s::orderDetail);
        route("user/order/action_log", false, s::orderLog);
        route("user/order/cancel", false, s::cancel);
        route("user/order/aftersales", false, s::afterSale);
        route("user/order/aftersalesPs", false, s::refundSchedule);
        route("user/order/evaluation", false, s::evaluate);
        route("user/user/index", false, c -> s.userIndex());
        route("user/logout", false, c -> new JSONObject());
        route("user/feedback/create", false, c -> {
            s.feedback.add(Store.obj("content", c.need("content"), "contact", c.get("contact"),
                    "image_path", c.get("image_path")));
            return new JSONObject();
        });
        route("user/coupon/my", false, s::myCoupons);
        route("user/coupon/my/history", false, s::couponHistory);
        route("user/coupon/add_code", false, s::addCode);
        route("user/coupon/share", false, c -> s.data.getJSONObject("share"));
        route("user/coupon/registpush", false, c -> s.giftCoupons("regist"));
        route("user/coupon/loginpush", false, c -> s.giftCoupons("login"));
        route("user/message/list", false, s::messageList);
        route("user/message/detail", false, s::messageDetail);
        route("user/message/read", false, s::messageRead);
        route("user/activity_printing/list", false, s::printList);
        route("user/activity/list", false, c -> inviteOffer ? s.data.getJSONObject("invite") : null);
        route("user/payment/web", false, s::paymentWeb);
        route("user/payment/confirm", false, s::paymentConfirm);
        route("user/fileupload", false, s::upload);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String fullPath = exchange.getRequestURI().getPath();
            if (!fullPath.startsWith(PREFIX)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (offline) {
                send(exchange, 503, "text/plain", "offline".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = readCall(exchange, fullPath.substring(PREFIX.length()));
            synchronized (store) {
                if (!routes.containsKey(call.path)) {
                    servePage(exchange, call);
                    return;
                }
                sendJson(exchange, answer(exchange, call));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, envelope(false, 500, "server error: " + e, ""));
        } finally {
            exchange.close();
        }
    }

    /** Auth, forced update, then the route; an ApiError becomes a status-false envelope. */
    private JSONObject answer(HttpExchange exchange, Call call) {
        String token = exchange.getRequestHeaders().getFirst("token");
        token = token == null ? "" : token.trim();
        call.signedIn = token.equals(token());
        if (forceUpdate) {
            return envelope(false, 4003, "請更新至最新版本", store.upgrade(true));
        }
        if (!publicPaths.contains(call.path)) {
            if (token.isEmpty()) {
                return envelope(false, 4100, "請先登入", "");
            }
            if (!call.signedIn) {
                return envelope(false, 4001, "登入已失效，請重新登入", "");
            }
        }
        try {
            return envelope(true, 200, "success", routes.get(call.path).answer(call));
        } catch (ApiError e) {
            return envelope(false, e.code, e.getMessage(), e.data == null ? "" : e.data);
        }
    }

    private static JSONObject envelope(boolean status, int code, String message, Object data) {
        return Store.obj("status", status, "code", code, "data", data, "message", message);
    }

    /** Non-API pages under the prefix: the payment page, kept uploads, the APK, articles. */
    private void servePage(HttpExchange exchange, Call call) throws IOException {
        String path = call.path;
        if (path.equals("pay")) {
            sendHtml(exchange, store.payPage(call.get("orderId")));
        } else if (path.startsWith("uploads/") && store.uploads.containsKey(path.substring(8))) {
            send(exchange, 200, "image/jpeg", store.uploads.get(path.substring(8)));
        } else if (path.startsWith("download/")) {
            send(exchange, 200, "application/vnd.android.package-archive",
                    "stand-in apk".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("article")) {
            String text = store.data.getJSONObject("articles").getString(call.get("type"));
            sendHtml(exchange, "<html><body><p>" + (text == null ? "" : text) + "</p></body></html>");
        } else {
            sendJson(exchange, envelope(false, 404, "no such path: " + path, ""));
        }
    }

    // ---- reading requests ----

    private static Call readCall(HttpExchange exchange, String path) throws IOException {
        Call call = new Call(path);
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), call);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    /** multipart/form-data: parts with a filename go to call.files, the others to call.params. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        // ISO-8859-1 maps each byte to one char, so string indexes are byte indexes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null && fileName != null) {
                call.files.put(name, content);
                call.fileNames.put(name, fileName);
            } else if (name != null) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    /** A quoted attribute of the Content-Disposition header, e.g. name="file". */
    private static String headerValue(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + attribute + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- writing answers ----

    private static void sendJson(HttpExchange exchange, JSONObject envelope) throws IOException {
        // plain JSON: an object met twice (a shared banner) is written out again, not as a "$ref"
        byte[] json = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // one request per connection: a kept-alive connection the server has dropped between tests fails the next call
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
