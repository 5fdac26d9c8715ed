// Stand-in for the SDK's server (account, order, pay notify, reports, account pages), for the tests and the start; no part of the app.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerStub implements HttpHandler {
    private static final String[] HEADERS = {"xf-ip", "xf-os", "xf-deviceId", "xf-channelCode"};

    private final int port;
    private HttpServer server;
    private final JSONObject config = new JSONObject();
    private final Map<String, List<JSONObject>> reports = new ConcurrentHashMap<>();
    private final List<JSONObject> notifies = new CopyOnWriteArrayList<>();
    // account -> {password (password accounts), third (third-party accounts), phone, session}
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCounter = new AtomicInteger();
    private volatile JSONArray loginNotices = new JSONArray();

    public SdkServerStub(int port) {
        this.port = port;
    }

    public static int portFromSettings() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get("src/main/assets/szsdk_config.json")), StandardCharsets.UTF_8);
        return URI.create(new JSONObject(text).getString("init_url")).getPort();
    }

    public static void main(String[] args) throws Exception {
        SdkServerStub stub = new SdkServerStub(portFromSettings());
        stub.start();
        System.out.println("SDK server stand-in at " + stub.base());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public JSONObject config() {
        return config;
    }

    public List<JSONObject> reports(String path) {
        return reports.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    public List<JSONObject> notifies() {
        return notifies;
    }

    public synchronized void setPhone(String account, String phone) throws JSONException {
        accounts.computeIfAbsent(account, k -> new JSONObject()).put("phone", phone);
    }

    public void setLoginNotices(JSONArray notices) {
        loginNotices = notices;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject headers = new JSONObject();
            for (String h : HEADERS) {
                headers.put(h, valueOr(ex.getRequestHeaders().getFirst(h)));
            }
            body.put("headers", headers);

            if (path.startsWith("/h5/") && path.length() > 4) {
                String account = valueOr(query(ex.getRequestURI().getRawQuery(), "account"));
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + html(path.substring(4))
                        + "</h1><p>account: " + html(account) + "</p></body></html>");
            } else if (path.startsWith("/boss/") && (post || "GET".equals(ex.getRequestMethod()))) {
                reports(path).add(body);
                json(ex, 200, new JSONObject().put("code", 0));
            } else if (!post) {
                send(ex, 404, "text/plain", "not found");
            } else if (path.equals("/sdk/init")) {
                reports(path).add(body);
                json(ex, 200, initConfig());
            } else if (path.equals("/account/register")) {
                json(ex, 200, register(body));
            } else if (path.equals("/account/login")) {
                JSONObject acc = accounts.get(body.optString("username"));
                if (acc == null || !body.optString("password").equals(acc.optString("password", null))) {
                    json(ex, 401, new JSONObject().put("code", 401).put("msg", "login refused"));
                    return;
                }
                String name = body.getString("username");
                json(ex, 200, loginAnswer(name, acc).put("NICK_NAME", name).put("IDENTITY_ID", "")
                        .put("IS_ADULT", 0).put("AGE", 0).put("CHANNEL_ID", headers.getString("xf-channelCode")).put("ext", ""));
            } else if (path.equals("/account/third_login")) {
                thirdLogin(ex, body);
            } else if (path.equals("/pay/order")) {
                json(ex, 200, order(body));
            } else if (path.equals("/pay/notify")) {
                notifies.add(body);
                JSONObject o = orders.get(body.optString("orderId"));
                if (o == null) {
                    json(ex, 200, new JSONObject().put("code", 40004).put("msg", "unknown order"));
                } else {
                    o.put("paid", true);
                    json(ex, 200, new JSONObject().put("code", 0).put("data", new JSONObject()
                            .put("goods_id", o.getString("productId"))
                            .put("amount", number(new BigDecimal(o.getString("amount"))))));
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain", "bad request: " + e.getMessage());
        }
    }

    private JSONObject initConfig() throws JSONException {
        JSONObject c = new JSONObject()
                .put("code", 0)
                .put("base_url", b64(base() + "/account"))
                .put("pay_url", b64(base() + "/pay"))
                .put("boss_url", b64(base() + "/boss"))
                .put("h5_url", b64(base() + "/h5"))
                .put("app_key", "k1001").put("game_id", "1001").put("package_id", "20001")
                .put("kefu_url", base() + "/h5/kefu").put("game_link", base() + "/h5/game")
                .put("privacy_url", base() + "/h5/privacy").put("service_url", base() + "/h5/service")
                .put("is_online", "1").put("qq_appid", "").put("wx_appid", "")
                .put("is_popup_auth", "0").put("con_pay_types", "0").put("is_auth_channel", "0")
                .put("alert_content", new JSONArray()).put("paysort", new JSONArray());
        synchronized (config) {
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String k = it.next();
                c.put(k, config.get(k));
            }
        }
        return c;
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String name = body.optString("username");
        String password = body.optString("password");
        if (name.isEmpty() || password.isEmpty()) {
            return new JSONObject().put("code", 10001).put("msg", "username and password needed");
        }
        JSONObject acc = accounts.computeIfAbsent(name, k -> new JSONObject());
        if (acc.has("password")) {
            return new JSONObject().put("code", 20107).put("msg", "account exists").put("LOGIN_ACCOUNT", name);
        }
        acc.put("password", password).put("phone", acc.optString("phone"));
        return new JSONObject().put("code", 0).put("msg", "registered").put("LOGIN_ACCOUNT", name);
    }

    private void thirdLogin(HttpExchange ex, JSONObject body) throws JSONException, IOException {
        String uid = body.optString("uid");
        String token = body.optString("token");
        JSONObject own = accounts.get(uid);
        if (uid.isEmpty() || token.isEmpty()
                || (own != null && own.has("password") && !token.equals(own.optString("session")))) {
            json(ex, 401, new JSONObject().put("code", 401).put("msg", "third login refused"));
            return;
        }
        String channel = body.optString("packageChannel");
        String name = channel + "_" + uid;
        JSONObject acc = accounts.computeIfAbsent(name, k -> new JSONObject());
        int isRegister = acc.optBoolean("third") ? 0 : 1;
        acc.put("third", true);
        json(ex, 200, loginAnswer(name, acc).put("IS_REGISTER", isRegister).put("CHANNEL_ID", channel)
                .put("ext", body.optString("ext")).put("CORE_LOGIN_ACCOUNT", name));
    }

    private JSONObject loginAnswer(String name, JSONObject acc) throws JSONException {
        String session = UUID.randomUUID().toString().replace("-", "");
        acc.put("session", session);
        return new JSONObject().put("code", 0).put("LOGIN_ACCOUNT", name).put("SESSION_ID", session)
                .put("PHONE", acc.optString("phone")).put("CHANNEL_EXT", "").put("alert_content", loginNotices);
    }

    private JSONObject order(JSONObject body) throws JSONException {
        String itemId = body.optString("itemId");
        String price = body.optString("itemPrice");
        BigDecimal amount = price.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(price) : null;
        if (itemId.isEmpty() || amount == null) {
            return new JSONObject().put("code", 10001).put("msg", "itemId and numeric itemPrice needed");
        }
        String id = "SZ" + orderCounter.incrementAndGet();
        orders.put(id, new JSONObject().put("productId", itemId).put("amount", price)
                .put("cpOrderId", body.optString("cpOrderId")));
        return new JSONObject().put("code", 0).put("order_id", id).put("amount", price)
                .put("game_coin", number(amount.multiply(BigDecimal.TEN)))
                .put("sign_resource", new JSONObject().put("product_id", itemId).put("notify_url", base() + "/pay/notify"));
    }

    private static Object number(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        return s.scale() <= 0 ? (Object) s.longValue() : (Object) s.doubleValue();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String valueOr(String s) {
        return s == null ? "" : s;
    }

    private static String query(String raw, String key) {
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void json(HttpExchange ex, int status, JSONObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", o.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
