package com.lorlenix.wygamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the SDK's server, NOT a real server: it plays the protocol that the SDK's
 * RetrofitUtils and LoginParamsBuilder speak, in memory (apps, accounts, SMS codes, orders, reports) for tests and the
 * example. SMS codes are printed instead of sent. As a billing stand-in it never marks an order
 * paid.
 *
 * Run alone: java stubs/com/lorlenix/wygamesdk/stub/StubServer.java [port]   (default 8790)
 * In a test:  StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
 */
public final class StubServer implements HttpHandler {
    public static final String DEMO_APP_ID = "10001";
    public static final String DEMO_SECRET = "demo-secret";
    private static final List<String> USER_PATHS = Arrays.asList("user/change_pwd", "user/bind_phone",
            "user/real_name", "order/create", "order/extra", "order/status", "role/report");
    private static final Pattern OAUTH_USER_ID =
            Pattern.compile("\"user\"\\s*:\\s*\\{(?:[^{}]|\\{[^{}]*\\})*?\"id\"\\s*:\\s*\"([^\"]*)\"");

    /** One app: its secret, the init config it answers (sdk/init) and its server-side settings. */
    public static final class App {
        public final String id;
        public final String secret;
        /** The flat init config, as sent by sdk/init; change freely. */
        public final Map<String, Object> config = new LinkedHashMap<>();
        /** Each created order carries these (keys name, logo, type, popup, note); order_url is added. */
        public final List<Map<String, Object>> payMethods = new ArrayList<>();
        /** order/extra: the popup answered for a pay type (keys url, is_alpha, close_button, shade_close, style{width,height,landscape}). */
        public final Map<String, Map<String, Object>> orderPopups = new HashMap<>();
        /** Actions a login reply carries: type -> force ("1"/"0"). "mobile" only while no phone is bound, "real_name" only while none is recorded. */
        public final Map<String, String> loginActions = new LinkedHashMap<>();

        App(String id, String secret) {
            this.id = id;
            this.secret = secret;
        }
    }

    public static final class Account {
        public final String id;
        public String name;
        public String pwdHash;
        public String token = "";
        public String phone = "";
        public String wx = "";
        public String oauth = "";
        public String realName = "";
        public String idNumber = "";

        Account(String id, String name, String pwdHash) {
            this.id = id;
            this.name = name;
            this.pwdHash = pwdHash;
        }
    }

    public static final class Order {
        public final String id;
        public final String appId;
        /** The create request's form: uid, cp_bill_no, order_amount, product_name, only_id ... */
        public final Map<String, String> form;
        public boolean paid;

        Order(String id, String appId, Map<String, String> form) {
            this.id = id;
            this.appId = appId;
            this.form = form;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();   // phone/type -> code
    private final Map<String, String> lastSms = new HashMap<>();    // phone -> last code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<Map<String, String>> boostReports = new ArrayList<>();
    private final List<Map<String, String>> testReports = new ArrayList<>();
    private int nextUid = 1000001;
    private int nextOrder = 1;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Adds the demo app. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http);
        http.createContext("/", stub);
        http.start();
        stub.addApp(DEMO_APP_ID, DEMO_SECRET);
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("WyGame server stand-in (not a real server) at " + stub.baseUrl()
                + "  demo app " + DEMO_APP_ID + " / " + DEMO_SECRET);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Ends with "/", as CustomerConfig.baseUrl must. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds (or replaces) an app with the demo config: channel "1", every login type on, two pay methods. */
    public synchronized App addApp(String appId, String secret) {
        App app = new App(appId, secret);
        String base = baseUrl();
        Map<String, Object> c = app.config;
        c.put("environment", "prod");
        c.put("channel", "1");
        c.put("mqtt_url", "tcp://127.0.0.1:1883");
        c.put("test_report_url", base + "test/report");
        c.put("wx_app_id", "wx0000000000demo");
        c.put("fast_login_key", "demo-fast-key");
        c.put("service_phone", "400-000-0000");
        c.put("customer_service_phone", "400-000-0000");
        c.put("agreement_url", base + "agreement");
        c.put("privacy_url", base + "privacy");
        c.put("switch_account_url", "");
        c.put("switch_account_closed", false);
        c.put("float_ball_hidden", false);
        c.put("float_h5_url", base + "centre");
        c.put("float_h5_width", "360");
        c.put("force_real_name", "0");
        c.put("boost_max_length", "200");
        c.put("logo_image_url", "");
        String[][] types = {{"account", "Account"}, {"visitor", "Visitor"}, {"mobile", "Phone"},
                {"wx", "WeChat"}, {"fast", "One-click"}};
        for (String[] t : types) {
            c.put(t[0] + "_login_enabled", true);
            c.put(t[0] + "_login_image_url", "");
            c.put(t[0] + "_login_text", t[1]);
            c.put(t[0] + "_login_text_color", "");
        }
        app.payMethods.add(map("name", "Web Pay", "logo", "", "type", "h5", "popup", "0", "note", "pay <b>5%</b> off"));
        app.payMethods.add(map("name", "Alipay", "logo", "", "type", "alipay", "popup", "1", "note", ""));
        apps.put(appId, app);
        return app;
    }

    public synchronized App app(String appId) {
        return apps.get(appId);
    }

    public synchronized Account account(String uid) {
        for (Account a : accounts) {
            if (a.id.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** The last SMS code sent to the phone (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Gives the account a new token, so the one the client holds is stale ("relogin"). */
    public synchronized void expireToken(String uid) {
        account(uid).token = newToken();
    }

    /** Orders in creation order. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Each report is the request's form (app_id, uid, server_id, role_name, ...). */
    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized List<Map<String, String>> boostReports() {
        return new ArrayList<>(boostReports);
    }

    public synchronized List<Map<String, String>> testReports() {
        return new ArrayList<>(testReports);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        String text;
        if ("GET".equals(ex.getRequestMethod())) {
            // Pay, agreement, privacy and centre pages: plain placeholders.
            type = "text/html; charset=utf-8";
            text = "<html><body><h3>Server stand-in page: /" + path + "</h3><p>Not a real server: it takes no payment.</p></body></html>";
        } else {
            Map<String, Object> reply = answer(path, parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (reply == null) {
                code = 404;
                reply = fail("no such path: " + path);
            }
            text = json(reply);
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> f) {
        App app = apps.get(f.get("app_id"));
        if (app == null || !sign(f, app.secret).equals(f.get("sign"))) {
            return fail("sign error");
        }
        Account me = user(f);
        if (me == null && (USER_PATHS.contains(path) || (path.equals("user/sms") && f.get("sms_type").equals("bind")))) {
            return relogin();
        }
        if (path.startsWith("user/login/")) {
            return login(app, f);
        }
        switch (path) {
            case "sdk/init": {
                Map<String, Object> reply = ok();
                reply.putAll(app.config);
                return reply;
            }
            case "user/sms":
                return sms(f);
            case "user/recover_pwd": {
                Account a = find("phone", f.get("phone"));
                if (a == null || !useSmsCode(f.get("phone"), "forget_pwd", f.get("sms_code"))) {
                    return fail("wrong verification code");
                }
                if (f.get("password").isEmpty()) {
                    return fail("new password missing");
                }
                a.pwdHash = f.get("password").toLowerCase();
                Map<String, Object> reply = ok();
                reply.put("user", map("name", a.name));
                return reply;
            }
            case "user/change_pwd":
                if (!me.pwdHash.equalsIgnoreCase(f.get("old_password"))) {
                    return fail("the old password is wrong");
                }
                if (f.get("new_password").isEmpty()) {
                    return fail("new password missing");
                }
                me.pwdHash = f.get("new_password").toLowerCase();
                return ok();
            case "user/bind_phone": {
                Account owner = find("phone", f.get("phone"));
                if (owner != null && owner != me) {
                    return fail("this phone is bound to another account");
                }
                if (!useSmsCode(f.get("phone"), "bind", f.get("sms_code"))) {
                    return fail("wrong verification code");
                }
                me.phone = f.get("phone");
                return ok();
            }
            case "user/real_name":
                if (f.get("real_name").trim().isEmpty() || !f.get("id_number").matches("\\d{15}|\\d{17}[\\dXx]")) {
                    return fail("name or ID number is not valid");
                }
                me.realName = f.get("real_name").trim();
                me.idNumber = f.get("id_number");
                return ok();
            case "order/create":
                return createOrder(app, f);
            case "order/extra":
            case "order/status": {
                Order order = orders.get(f.get("order_id"));
                if (order == null || !order.appId.equals(app.id) || !order.form.get("uid").equals(me.id)) {
                    return fail("no such order");
                }
                Map<String, Object> reply = ok();
                if (path.equals("order/status")) {
                    reply.put("order", map("id", order.id, "pay_status", order.paid ? "1" : "0"));
                } else if (app.orderPopups.containsKey(f.get("pay_type"))) {
                    reply.put("popup", app.orderPopups.get(f.get("pay_type")));
                }
                return reply;
            }
            case "role/report":
                roleReports.add(f);
                return ok();
            case "sdk/boost":
                boostReports.add(f);
                return ok();
            case "test/report":
                testReports.add(f);
                return ok();
            default:
                return null;
        }
    }

    private Map<String, Object> login(App app, Map<String, String> f) {
        String loginType = f.get("login_type");
        Account a;
        String plain = "";
        String oauthId = "";
        boolean created = false;
        switch (loginType) {
            case "0":
                // a visitor, or with oauth a fusion-channel user
                if (!f.get("oauth").isEmpty()) {
                    Matcher m = OAUTH_USER_ID.matcher(f.get("oauth"));
                    if (!m.find() || m.group(1).isEmpty()) {
                        return fail("oauth user id missing");
                    }
                    oauthId = m.group(1);
                }
                a = find("oauth", oauthId);
                break;
            case "check_token":
                a = user(f);
                if (a == null) {
                    return relogin();
                }
                break;
            case "account":
                a = find("name", f.get("account"));
                if (a == null && !f.get("account").isEmpty()) {
                    a = find("phone", f.get("account"));
                }
                if (a == null || !a.pwdHash.equalsIgnoreCase(f.get("password"))) {
                    return fail("wrong account or password");
                }
                break;
            case "register":
                if (f.get("account").isEmpty() || f.get("password").isEmpty()) {
                    return fail("account and password are required");
                }
                if (find("name", f.get("account")) != null) {
                    return fail("this account name is taken");
                }
                a = newAccount(f.get("account"), f.get("password").toLowerCase());
                created = true;
                break;
            case "mobile":
                if (!useSmsCode(f.get("phone"), "login", f.get("sms_code"))) {
                    return fail("wrong verification code");
                }
                a = find("phone", f.get("phone"));
                break;
            case "weixin":
                if (f.get("code").isEmpty()) {
                    return fail("WeChat code missing");
                }
                a = find("wx", f.get("code"));
                break;
            case "fast": {
                Object key = app.config.get("fast_login_key");
                if (key == null || "".equals(key) || !key.equals(f.get("fast_key"))) {
                    return fail("fast login key is wrong");
                }
                if (f.get("phone").isEmpty()) {
                    return fail("phone number missing");
                }
                a = find("phone", f.get("phone"));
                break;
            }
            default:
                return fail("unknown login type: " + loginType);
        }
        if (a == null) {
            // first use: an account with a generated name and password
            plain = newPassword();
            a = newAccount(null, md5(plain));
            a.phone = loginType.equals("mobile") || loginType.equals("fast") ? f.get("phone") : "";
            a.wx = loginType.equals("weixin") ? f.get("code") : "";
            a.oauth = oauthId;
            created = true;
        }
        if (!loginType.equals("check_token")) {
            a.token = newToken();
        }
        List<Object> actions = new ArrayList<>();
        for (Map.Entry<String, String> e : app.loginActions.entrySet()) {
            if ((e.getKey().equals("mobile") && !a.phone.isEmpty()) || (e.getKey().equals("real_name") && !a.realName.isEmpty())) {
                continue;
            }
            actions.add(map("type", e.getKey(), "force", e.getValue()));
        }
        Map<String, Object> reply = ok();
        reply.put("user", map("id", a.id, "name", a.name, "password", plain, "token", a.token, "created", created ? "1" : "0"));
        reply.put("actions", actions);
        return reply;
    }

    private Map<String, Object> sms(Map<String, String> f) {
        String phone = f.get("phone");
        String smsType = f.get("sms_type");
        if (phone.isEmpty()) {
            return fail("phone number missing");
        }
        if (smsType.equals("bind")) {
            Account owner = find("phone", phone);
            if (owner != null && !owner.id.equals(f.get("uid"))) {
                return fail("this phone is bound to another account");
            }
        } else if (smsType.equals("forget_pwd")) {
            if (find("phone", phone) == null) {
                return fail("no account is bound to this phone");
            }
        } else if (!smsType.equals("login")) {
            return fail("unknown sms type: " + smsType);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + smsType, code);
        lastSms.put(phone, code);
        System.out.println("[server stand-in] SMS " + smsType + " code for " + phone + ": " + code);
        return ok();
    }

    private Map<String, Object> createOrder(App app, Map<String, String> f) {
        if (f.get("cp_bill_no").isEmpty() || !f.get("order_amount").matches("\\d+(\\.\\d+)?")) {
            return fail("bill number or amount is not valid");
        }
        Order order = new Order("O" + (nextOrder++), app.id, f);
        orders.put(order.id, order);
        List<Object> methods = new ArrayList<>();
        for (Map<String, Object> m : app.payMethods) {
            Map<String, Object> method = new LinkedHashMap<>(m);
            method.put("order_url", baseUrl() + "pay?order=" + order.id + "&type=" + m.get("type"));
            methods.add(method);
        }
        Map<String, Object> reply = ok();
        reply.put("order", map("id", order.id, "pay_method", methods));
        return reply;
    }

    /** The account whose uid and token the form carries, or null (answer "relogin"). */
    private Account user(Map<String, String> f) {
        Account a = account(f.get("uid"));
        return a != null && !a.token.isEmpty() && a.token.equals(f.get("token")) ? a : null;
    }

    private Account find(String field, String value) {
        for (Account a : accounts) {
            String v = field.equals("name") ? a.name : field.equals("phone") ? a.phone
                    : field.equals("wx") ? a.wx : a.oauth;
            if (!value.isEmpty() && value.equals(v)) {
                return a;
            }
        }
        return null;
    }

    /** A null name gets a generated one ("wy" + 6 digits). */
    private Account newAccount(String name, String pwdHash) {
        while (name == null || find("name", name) != null) {
            name = String.format("wy%06d", random.nextInt(1000000));
        }
        Account a = new Account(String.valueOf(nextUid++), name, pwdHash);
        accounts.add(a);
        return a;
    }

    /** A code is good once, for its phone and type. */
    private boolean useSmsCode(String phone, String smsType, String code) {
        String key = phone + "/" + smsType;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private String newPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        while (b.length() < 8) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    private String newToken() {
        return md5(Long.toString(random.nextLong()) + System.nanoTime());
    }

    static String sign(Map<String, String> form, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(text + secret);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok() {
        return map("status", "ok", "errmsg", "");
    }

    private static Map<String, Object> fail(String errmsg) {
        return map("status", "error", "errmsg", errmsg);
    }

    private static Map<String, Object> relogin() {
        return map("status", "relogin", "errmsg", "login expired, please log in again");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A missing field reads as "", as the SDK sends it. */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new TreeMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Boolean || o instanceof Number) {
            return o.toString();
        }
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object item : (List<?>) o) {
                b.append(b.length() == 0 ? "[" : ",").append(json(item));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
