// Stand-in for the SDK's backend: an HTTP server on 127.0.0.1 that keeps its state in memory.
package com.lorlenix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Wire format: every call is a POST of the JSON body RequestJsonBuilder makes to
 * http://127.0.0.1:18480/PATH (string resource wy_api_base_url). The answer is JSON with
 * "status": "ok", or another status ("error", or "relogin" for a token that is no longer valid)
 * with "errmsg". Paths:
 * <ul>
 * <li>init: app.id must be a known app (10001); answers config (SdkConfig field name to value:
 * environment, mqttEnabled, mqttBroker, apiUrl, fbBindBaseUrl, userCenterUrl, webGameUrl) and login (the first
 * login page's options: register, guest, mobile, facebook, google, line, each {status "1",
 * label {text, color}}).
 * The config also sets the ids the game reads (deviceId: the one the request sent, countryCode, packageId, campaignId, h5GameUrl), turns on
 * the install referrer, and gives the Adjust app token with the Adjust, Facebook and Firebase reports on.
 * <li>login: the body's keys tell the kind: oauth {app {id}, user {uid, token}, type} finds or
 * creates the linked account; dial_code, mobile, sms_code log in by phone (created if new);
 * username, password and user {id, token} check the token ("relogin" if not valid); username and
 * password log in by password; none of these registers a visitor. Answers user {id, token, name,
 * password (only one the server made), mobile_bind, fb_bind, created} and actions [{type, force}].
 * <li>register {username, password}: answers like login.
 * <li>sms/send {dial_code, mobile, purpose}: makes a code, prints it, keeps it for one use by
 * login, phone/bind and password/reset.
 * <li>With user {id, token}: phone/bind {dial_code, mobile, sms_code}, realname {real_id,
 * real_name}, password/change {old_password, new_password}, oauth/bind {oauth}, role {role},
 * subscribe (answers topics), order/create {order {item_id, amount, ...}} (answers order {id,
 * price, currency, pay_method [{name, type "google"/"h5", logo, order_url, note}]}), order/check
 * {order {id}} (answers order {id, pay_status "1"/"0"}).
 * <li>password/reset {dial_code, mobile, sms_code, new_password}.
 * <li>order/google {orderId, productId, purchaseToken, ...}: the purchase pays the order; answers
 * token (the purchase token).
 * <li>report/KIND (adjust, referrer, openclose, adview, apl, boost): stored.
 * <li>GET pay/page?order_id=ID: the web pay page; its Pay button (POST) marks the order paid.
 * <li>GET user/center: the account-centre page (UserCenterPage).
 * </ul>
 * Tests start it in-process (start/stop) and read smsCode, reports and isPaid.
 */
public final class Backend {
    public static final int PORT = 18480;
    public static final String BROKER = "tcp://127.0.0.1:1883";
    public static final String APP_ID = "10001";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    private static class Account {
        String id;
        String name;
        String password;
        boolean madePassword;
        String phone;
        String realId;
        final Set<String> tokens = new HashSet<>();
        final Set<String> links = new HashSet<>();
    }

    private static class Order {
        String id;
        String accountId;
        String itemId;
        String amount;
        boolean paid;
    }

    private static class Refusal extends RuntimeException {
        final String status;

        Refusal(String status, String errmsg) {
            super(errmsg);
            this.status = status;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> names = new HashMap<>();
    private static final Map<String, String> phones = new HashMap<>();
    private static final Map<String, String> links = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static String lastCode;
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> purchases = new HashMap<>();
    private static final Map<String, List<JsonObject>> reports = new HashMap<>();
    private static List<String> payMethods = Arrays.asList("google", "h5");
    private static boolean askMobileBind;
    private static boolean askRealName;
    private static int lastId = 100000;

    private Backend() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", Backend::handle);
        server.createContext("/push", Push::handle);
        server.start();
    }

    /**
     * Stops the server and forgets every account, code, order and report. The server stops outside
     * the lock, which a request still being handled waits for.
     */
    public static void stop() {
        HttpServer running;
        synchronized (Backend.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
        synchronized (Backend.class) {
            clear();
        }
    }

    private static void clear() {
        for (Map<?, ?> map : Arrays.asList(accounts, names, phones, links, codes, orders, purchases, reports)) {
            map.clear();
        }
        payMethods = Arrays.asList("google", "h5");
        askMobileBind = false;
        askRealName = false;
    }

    /** The unused SMS code last sent to the phone, or null. */
    public static synchronized String smsCode(String dialCode, String mobile) {
        return codes.get(dialCode.replace("+", "") + "-" + mobile);
    }

    /** The SMS code sent last, to any phone, or null (the start's type:ID=@code). */
    public static synchronized String lastSmsCode() {
        return lastCode;
    }

    /** The bodies posted to report/KIND (and to role, under "role"), oldest first. */
    public static synchronized List<JsonObject> reports(String kind) {
        return new ArrayList<>(reports.getOrDefault(kind, new ArrayList<>()));
    }

    public static synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    /** The pay method types new orders offer ("google", "h5"). */
    public static synchronized void setPayMethods(String... types) {
        payMethods = Arrays.asList(types);
    }

    /** Whether login asks an account without a bound phone, or without a real name, for it. */
    public static synchronized void setLoginActions(boolean mobileBind, boolean realName) {
        askMobileBind = mobileBind;
        askRealName = realName;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("user/center")) {
            reply(exchange, 200, "text/html", UserCenterPage.html());
            return;
        }
        if (path.equals("pay/page")) {
            reply(exchange, 200, "text/html", payPage(exchange.getRequestURI().getQuery(), exchange.getRequestMethod().equals("POST")));
            return;
        }
        JsonObject answer;
        try {
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            synchronized (Backend.class) {
                answer = answer(path, body, base);
            }
        } catch (Refusal refusal) {
            answer = new JsonObject();
            answer.addProperty("status", refusal.status);
            answer.addProperty("errmsg", refusal.getMessage());
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", "bad request: " + e);
            return;
        }
        if (answer == null) {
            reply(exchange, 404, "text/plain", "no such path: " + path);
            return;
        }
        if (!answer.has("status")) {
            answer.addProperty("status", "ok");
        }
        reply(exchange, 200, "application/json", answer.toString());
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(String path, JsonObject in, String base) {
        if (path.startsWith("report/")) {
            report(path.substring("report/".length()), in);
            return new JsonObject();
        }
        switch (path) {
            case "init":
                return init(in, base);
            case "login":
                return login(in);
            case "register":
                return register(in);
            case "sms/send":
                return sendCode(in);
            case "phone/bind":
                return bindPhone(in);
            case "realname":
                return realName(in);
            case "password/change":
                return changePassword(in);
            case "password/reset":
                return resetPassword(in);
            case "oauth/bind":
                return bindOauth(in);
            case "role":
                user(in);
                report("role", in);
                return new JsonObject();
            case "subscribe":
                return subscribe(in);
            case "order/create":
                return createOrder(in, base);
            case "order/check":
                return checkOrder(in);
            case "order/google":
                return checkPurchase(in);
            default:
                return null;
        }
    }

    private static JsonObject init(JsonObject in, String base) {
        if (!APP_ID.equals(str(obj(in, "app"), "id"))) {
            throw refuse("unknown app");
        }
        JsonObject config = new JsonObject();
        // the device id the init request settled on, for the later requests and getWyDeviceId
        config.addProperty("deviceId", str(obj(in, "device"), "id"));
        config.addProperty("countryCode", "US");
        config.addProperty("packageId", "3001");
        config.addProperty("campaignId", "5001");
        config.addProperty("h5GameUrl", base + "h5");
        config.addProperty("installReferrer", "1");
        config.addProperty("adjustAppToken", "adjustapp001");
        config.addProperty("adjustReportEnabled", true);
        config.addProperty("facebookReportEnabled", true);
        config.addProperty("firebaseReportEnabled", true);
        config.addProperty("environment", "test");
        config.addProperty("mqttEnabled", true);
        config.addProperty("mqttBroker", BROKER);
        config.addProperty("apiUrl", base);
        config.addProperty("fbBindBaseUrl", base);
        config.addProperty("userCenterUrl", base + "user/center");
        config.addProperty("webGameUrl", "http://127.0.0.1:18490/");
        JsonObject login = new JsonObject();
        String[][] options = {{"register", "Account"}, {"guest", "Guest"}, {"mobile", "Phone"},
                {"facebook", "Facebook"}, {"google", "Google"}, {"line", "LINE"}};
        for (String[] option : options) {
            JsonObject label = new JsonObject();
            label.addProperty("text", option[1]);
            label.addProperty("color", "#202020");
            JsonObject value = new JsonObject();
            value.addProperty("status", "1");
            value.add("label", label);
            login.add(option[0], value);
        }
        JsonObject answer = new JsonObject();
        answer.add("config", config);
        answer.add("login", login);
        return answer;
    }

    private static JsonObject login(JsonObject in) {
        JsonObject oauth = obj(in, "oauth");
        if (oauth != null) {
            String key = oauthKey(oauth);
            Account account = accounts.get(links.get(key));
            boolean created = account == null;
            if (created) {
                account = create(key.replace(':', '_'), null);
                link(account, key);
            }
            return loginAnswer(account, created);
        }
        if (in.has("mobile")) {
            String phone = phone(in);
            takeCode(phone, str(in, "sms_code"));
            Account account = accounts.get(phones.get(phone));
            boolean created = account == null;
            if (created) {
                account = create(phone.replace("-", ""), null);
                account.phone = phone;
                phones.put(phone, account.id);
            }
            return loginAnswer(account, created);
        }
        JsonObject user = obj(in, "user");
        if (user != null && user.has("token")) {
            Account account = accounts.get(str(user, "id"));
            if (account == null || !account.tokens.contains(str(user, "token"))) {
                throw new Refusal("relogin", "login again");
            }
            return loginAnswer(account, false, str(user, "token"));
        }
        if (in.has("username")) {
            Account account = accounts.get(names.get(str(in, "username")));
            String password = str(in, "password");
            // The SDK keeps a saved account's password as its MD5 hex and logs in again with that.
            if (account == null || !(account.password.equals(password) || md5(account.password).equals(password))) {
                throw refuse("wrong account or password");
            }
            return loginAnswer(account, false);
        }
        return loginAnswer(create("guest" + (lastId + 1), null), true);
    }

    private static JsonObject register(JsonObject in) {
        String name = str(in, "username");
        String password = str(in, "password");
        if (name.isEmpty() || password.isEmpty()) {
            throw refuse("enter an account and a password");
        }
        if (names.containsKey(name)) {
            throw refuse("this account exists");
        }
        return loginAnswer(create(name, password), true);
    }

    private static JsonObject sendCode(JsonObject in) {
        String phone = phone(in);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, lastCode = code);
        System.out.println("[backend] SMS code " + code + " for +" + phone + " (" + str(in, "purpose") + ")");
        return new JsonObject();
    }

    private static JsonObject bindPhone(JsonObject in) {
        Account account = user(in);
        String phone = phone(in);
        String owner = phones.get(phone);
        if (owner != null && !owner.equals(account.id)) {
            throw refuse("this phone is bound to another account");
        }
        takeCode(phone, str(in, "sms_code"));
        phones.remove(account.phone);
        account.phone = phone;
        phones.put(phone, account.id);
        return new JsonObject();
    }

    private static JsonObject realName(JsonObject in) {
        Account account = user(in);
        String id = str(in, "real_id");
        if (str(in, "real_name").isEmpty() || !id.matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw refuse("invalid name or id number");
        }
        account.realId = id;
        return new JsonObject();
    }

    private static JsonObject changePassword(JsonObject in) {
        Account account = user(in);
        if (!account.password.equals(str(in, "old_password"))) {
            throw refuse("wrong password");
        }
        setPassword(account, str(in, "new_password"));
        // Other devices log in again; this one keeps its token.
        account.tokens.retainAll(Arrays.asList(str(obj(in, "user"), "token")));
        return new JsonObject();
    }

    private static JsonObject resetPassword(JsonObject in) {
        String phone = phone(in);
        Account account = accounts.get(phones.get(phone));
        if (account == null) {
            throw refuse("no account has this phone");
        }
        takeCode(phone, str(in, "sms_code"));
        setPassword(account, str(in, "new_password"));
        account.tokens.clear();
        return new JsonObject();
    }

    private static JsonObject bindOauth(JsonObject in) {
        Account account = user(in);
        String key = oauthKey(obj(in, "oauth"));
        String owner = links.get(key);
        if (owner != null && !owner.equals(account.id)) {
            throw refuse("this account is bound to another user");
        }
        link(account, key);
        return new JsonObject();
    }

    private static JsonObject subscribe(JsonObject in) {
        Account account = user(in);
        JsonArray topics = new JsonArray();
        topics.add("wy/all");
        topics.add("wy/user/" + account.id);
        JsonObject answer = new JsonObject();
        answer.add("topics", topics);
        return answer;
    }

    private static JsonObject createOrder(JsonObject in, String base) {
        Account account = user(in);
        JsonObject request = obj(in, "order");
        Order order = new Order();
        order.amount = str(request, "amount");
        try {
            if (Double.parseDouble(order.amount) <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw refuse("invalid amount");
        }
        order.id = "WY" + (orders.size() + 1);
        order.accountId = account.id;
        order.itemId = str(request, "item_id");
        orders.put(order.id, order);
        JsonArray methods = new JsonArray();
        for (String type : payMethods) {
            JsonObject method = new JsonObject();
            method.addProperty("name", type.equals("google") ? "Google Play" : "Web pay");
            method.addProperty("type", type);
            method.addProperty("logo", "");
            method.addProperty("order_url", type.equals("h5") ? base + "pay/page?order_id=" + order.id : "");
            method.addProperty("note", "");
            methods.add(method);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", order.id);
        result.addProperty("price", order.amount);
        result.addProperty("currency", "USD");
        result.add("pay_method", methods);
        JsonObject answer = new JsonObject();
        answer.add("order", result);
        return answer;
    }

    private static JsonObject checkOrder(JsonObject in) {
        Account account = user(in);
        Order order = orders.get(str(obj(in, "order"), "id"));
        if (order == null || !order.accountId.equals(account.id)) {
            throw refuse("no such order");
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", order.id);
        result.addProperty("pay_status", order.paid ? "1" : "0");
        JsonObject answer = new JsonObject();
        answer.add("order", result);
        return answer;
    }

    private static JsonObject checkPurchase(JsonObject in) {
        String token = str(in, "purchaseToken");
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        Order order = orders.get(str(in, "orderId"));
        String used = purchases.get(token);
        if (order == null || token.isEmpty() || !order.itemId.equals(str(in, "productId"))) {
            answer.addProperty("status", "error");
            answer.addProperty("errmsg", "the purchase does not match an order");
        } else if (used != null && !used.equals(order.id)) {
            answer.addProperty("status", "error");
            answer.addProperty("errmsg", "the purchase paid another order");
        } else {
            purchases.put(token, order.id);
            order.paid = true;
        }
        return answer;
    }

    private static String payPage(String query, boolean pay) {
        String id = query == null ? "" : query.replaceFirst("^.*order_id=([^&]*).*$", "$1");
        Order order;
        synchronized (Backend.class) {
            order = orders.get(id);
            if (order != null && pay) {
                order.paid = true;
            }
        }
        if (order == null) {
            return "<html><body><p>No such order.</p></body></html>";
        }
        if (order.paid) {
            return "<html><body><p>Order " + id + " is paid. Return to the game.</p></body></html>";
        }
        return "<html><body><p>Order " + id + ": " + order.amount + " USD</p>"
                + "<form method=\"post\" action=\"/pay/page?order_id=" + id + "\">"
                + "<button type=\"submit\">Pay</button></form></body></html>";
    }

    private static void report(String kind, JsonObject body) {
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
    }

    private static Account create(String name, String password) {
        Account account = new Account();
        account.id = String.valueOf(++lastId);
        account.name = names.containsKey(name) ? name + "_" + account.id : name;
        account.madePassword = password == null;
        account.password = password == null ? UUID.randomUUID().toString().substring(0, 8) : password;
        accounts.put(account.id, account);
        names.put(account.name, account.id);
        return account;
    }

    private static void link(Account account, String key) {
        links.put(key, account.id);
        account.links.add(key.substring(0, key.indexOf(':')));
    }

    private static void setPassword(Account account, String password) {
        if (password.isEmpty()) {
            throw refuse("enter a new password");
        }
        account.password = password;
        account.madePassword = false;
    }

    private static JsonObject loginAnswer(Account account, boolean created) {
        String token = UUID.randomUUID().toString();
        account.tokens.add(token);
        return loginAnswer(account, created, token);
    }

    private static JsonObject loginAnswer(Account account, boolean created, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("token", token);
        user.addProperty("name", account.name);
        if (account.madePassword) {
            user.addProperty("password", account.password);
        }
        user.addProperty("mobile_bind", account.phone != null ? "1" : "0");
        user.addProperty("fb_bind", account.links.contains("facebook") ? "1" : "0");
        user.addProperty("created", created ? "1" : "0");
        JsonArray actions = new JsonArray();
        if (askMobileBind && account.phone == null) {
            actions.add(GSON.toJsonTree(Map.of("type", "mobile", "force", "0")));
        }
        if (askRealName && account.realId == null) {
            actions.add(GSON.toJsonTree(Map.of("type", "real_name", "force", "1")));
        }
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.add("actions", actions);
        return answer;
    }

    /** The account of the body's user {id, token}; refused when the token is not one it holds. */
    private static Account user(JsonObject in) {
        JsonObject user = obj(in, "user");
        Account account = accounts.get(str(user, "id"));
        if (account == null || !account.tokens.contains(str(user, "token"))) {
            throw refuse("please log in again");
        }
        return account;
    }

    private static String oauthKey(JsonObject oauth) {
        String type = str(oauth, "type");
        String uid = str(obj(oauth, "user"), "uid");
        if (type.isEmpty() || uid.isEmpty() || str(obj(oauth, "user"), "token").isEmpty()) {
            throw refuse("third-party sign-in failed");
        }
        return type + ":" + uid;
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String phone(JsonObject in) {
        String dial = str(in, "dial_code").replace("+", "");
        // The phone pages send the number with its dial code in front ("+86138...").
        String mobile = str(in, "mobile").replaceFirst("^\\+" + dial, "");
        if (!dial.matches("\\d{1,4}") || !mobile.matches("\\d{5,15}")) {
            throw refuse("invalid phone number");
        }
        return dial + "-" + mobile;
    }

    private static void takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw refuse("wrong verification code");
        }
        codes.remove(phone);
    }

    private static Refusal refuse(String errmsg) {
        return new Refusal("error", errmsg);
    }

    private static JsonObject obj(JsonObject in, String key) {
        JsonElement value = in == null ? null : in.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static String str(JsonObject in, String key) {
        JsonElement value = in == null ? null : in.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }
}
