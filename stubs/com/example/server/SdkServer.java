// Stand-in for the SDK's server (https://sdk.example/sdk.php/...): not the real service. It keeps games,
// users, small accounts, balances, vouchers and orders in memory and answers each endpoint the SDK calls
// with JSON computed from the request, after checking the request's signature. It is a billing service
// too: an order is unpaid unless a test's own call sets paid. Runs reach it through settings only (a
// hosts file maps sdk.example to this machine; the trust store holds its certificate).
package com.example.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    public static class Game {
        public String appId, signKey;
        public boolean alipay = true, weixin = true, hideMainAccount;
        public int certificationPopUp;
        public float firstDiscount = 10f, repeatDiscount = 10f;
    }

    public static class User {
        public String id, account, password, token = "", phone = "", realName = "", idcard = "", parentId;
        public float ptb, bindPtb;
        public Map<String, String> role = new TreeMap<>();
    }

    public static class Voucher {
        public String id, name, kind, ownerId, gameId, offerId;
        public float money, condition;
        public int status; // 0 unused, 1 used, 2 overdue, -1 offered to receive
    }

    public static class Order {
        public String id, userId, payType, voucherId, qq, wx;
        public float price;
        public boolean paid;
    }

    public final Map<String, Game> games = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Voucher> vouchers = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The path of each request served, in order. */
    public final List<String> calls = new ArrayList<>();
    /** Billing: whether orders come back paid. Only a test's own call sets it. */
    public boolean paid;
    private ServerSocket server;
    private int nextId = 1000;

    /** Serves https on port 443 of the address that sdk.example resolves to, with the javax.net.ssl.keyStore. */
    public static SdkServer start() throws Exception {
        SdkServer s = new SdkServer();
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        char[] pass = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.server = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("sdk.example"));
        Thread accept = new Thread(() -> {
            while (!s.server.isClosed()) {
                try (Socket socket = s.server.accept()) {
                    s.handle(socket);
                } catch (IOException e) {
                    // a dropped connection; the next one is served
                }
            }
        }, "SdkServer");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    public void stop() throws IOException {
        server.close();
    }

    public Game addGame(String gameId, String appId, String signKey) {
        Game g = new Game();
        g.appId = appId;
        g.signKey = signKey;
        games.put(gameId, g);
        return g;
    }

    public synchronized User addUser(String account, String password) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.account = account;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    public synchronized Voucher addVoucher(String kind, String ownerId, String gameId, String name, float money, float condition, int status) {
        Voucher v = new Voucher();
        v.id = String.valueOf(nextId++);
        v.kind = kind;
        v.ownerId = ownerId;
        v.gameId = gameId;
        v.name = name;
        v.money = money;
        v.condition = condition;
        v.status = status;
        vouchers.add(v);
        return v;
    }

    public User findUser(String account) {
        for (User u : users.values()) if (u.account.equals(account)) return u;
        return null;
    }

    /** One HTTP/1.1 POST per connection: the request line, the headers, a Content-Length body. */
    private synchronized void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String path = "";
        int length = 0;
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            if (line.startsWith("POST ")) path = line.split(" ")[1].replaceFirst("^/sdk.php/", "").replaceFirst("\\?.*", "");
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        calls.add(path);
        Map<String, String> p = new TreeMap<>();
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JSONObject reply;
        try {
            reply = answer(path, p);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            reply = fail(e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') line.append((char) c);
        return line.toString();
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        Game game = games.get(p.get("game_id"));
        if (game == null) return fail("游戏不存在").put("status", -1);
        String sign = p.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (!md5(plain + "key=" + game.signKey).equals(sign)) return fail("签名错误").put("status", -1);
        switch (path) {
            case "Api/init":
                return game.appId.equals(p.get("game_appid")) ? ok("初始化成功") : fail("游戏参数错误").put("status", -1);
            case "User/login": {
                User u = findUser(String.valueOf(p.get("account")));
                if (u == null || u.parentId != null || !u.password.equals(p.get("password"))) return fail("账号或密码错误");
                return ok("登录成功").put("data", loginData(u));
            }
            case "User/register":
            case "User/register_phone":
                return register(path, p);
            case "User/third_login": {
                String key = p.get("restype") + "_" + (p.get("open_id").isEmpty() ? p.get("access_token") : p.get("open_id"));
                if (p.get("access_token").isEmpty()) return fail("授权失败");
                User u = findUser(key);
                if (u == null) u = addUser(key, UUID.randomUUID().toString());
                return ok("登录成功").put("data", loginData(u));
            }
        }
        User user = users.get(p.get("user_id"));
        // the user's info and an article answer a request that names the user by id alone; a sent token must match
        boolean byId = !p.containsKey("token") && (path.equals("User/getUserInfo") || path.equals("Article/detail"));
        if (user == null || !byId && (user.token.isEmpty() || !user.token.equals(p.get("token")))) return fail("请重新登录");
        User owner = user.parentId == null ? user : users.get(user.parentId);
        switch (path) {
            case "Api/app_controller":
                return ok("").put("return_msg", new JSONObject().put("CERTIFICATION_POP_UP", game.certificationPopUp));
            case "User/controlAccountShow":
                return new JSONObject().put("status", game.hideMainAccount ? 1 : 0);
            case "User/getUserInfo": {
                int age = age(owner);
                JSONObject d = new JSONObject().put("user_id", user.id).put("account", user.account).put("phone", owner.phone)
                        .put("idcard", owner.idcard).put("real_name", owner.realName)
                        .put("realname_status", owner.idcard.isEmpty() ? "0" : "1")
                        .put("pi", owner.idcard.isEmpty() ? "" : "pi" + owner.id).put("birthday", birthday(owner))
                        .put("isAdult", age < 0 ? 0 : age >= 18 ? 1 : 2).put("IsAdult", age < 0 ? 2 : age >= 18 ? 0 : 1);
                return ok("").put("data", d);
            }
            case "User/realname": {
                String id = p.get("idcard");
                if (!id.matches("\\d{17}[\\dXx]") || p.get("real_name").isEmpty()) return fail("身份证号或姓名错误");
                owner.idcard = id;
                owner.realName = p.get("real_name");
                return ok("实名认证成功");
            }
            case "User/small_list": {
                JSONArray list = new JSONArray();
                for (User u : users.values())
                    if (owner.id.equals(u.parentId)) list.put(new JSONObject().put("small_id", u.id).put("nickname", u.account));
                return ok("").put("data", list);
            }
            case "User/small_login": {
                User small = users.get(p.get("small_id"));
                if (small == null || !owner.id.equals(small.parentId)) return fail("小号不存在");
                return ok("登录成功").put("data", loginData(small));
            }
            case "User/balance":
                return ok("").put("data", new JSONObject().put("ptb_money", user.ptb).put("bind_ptb_money", user.bindPtb));
            case "User/save_role":
                user.role.putAll(p);
                return ok("角色上传成功");
            case "User/visitor_update": {
                if (!user.account.startsWith("yk_")) return fail("不是游客账号");
                if (p.get("account").isEmpty() || p.get("password").isEmpty()) return fail("用户名或密码不能为空");
                if (findUser(p.get("account")) != null) return fail("用户名已存在");
                user.account = p.get("account");
                user.password = p.get("password");
                return ok("设置成功").put("data", loginData(user));
            }
            case "Article/detail":
                return ok("").put("data", new JSONObject().put("article_id", p.get("article_id")).put("user_id", user.id));
            case "Pay/pay_way":
                return ok("").put("data", new JSONObject().put("zfb", game.alipay ? 1 : 0).put("wx", game.weixin ? 1 : 0));
            case "Pay/discount": {
                boolean first = firstPay(user);
                float rate = discount(game, user);
                return ok("").put("data", new JSONObject().put("discount_type", rate == 10f ? 0 : first ? 1 : 2).put("discount", rate));
            }
            case "Pay/coupon_count": {
                float max = 0;
                for (Voucher v : usable(user, p)) max = Math.max(max, v.money);
                return ok("").put("data", new JSONObject().put("count", max == 0 ? "0" : String.format("%.2f", max)));
            }
            case "Voucher/usable":
                return voucherList(usable(user, p), 1);
            case "Voucher/list": {
                List<Voucher> list = new ArrayList<>();
                for (Voucher v : vouchers)
                    if (user.id.equals(v.ownerId) && v.kind.equals(p.get("kind")) && String.valueOf(v.status).equals(p.get("status"))) list.add(v);
                return voucherList(list, p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0);
            }
            case "Voucher/receivable": {
                List<Voucher> list = new ArrayList<>();
                for (Voucher v : vouchers) if (v.status == -1 && v.gameId.equals(p.get("game_id")) && received(user, v) == null) list.add(v);
                return voucherList(list, 1);
            }
            case "Voucher/receive": {
                Voucher offer = null;
                for (Voucher v : vouchers) if (v.id.equals(p.get("voucher_id")) && v.status == -1) offer = v;
                if (offer == null || received(user, offer) != null) return fail("代金券不可领取");
                addVoucher("exclusive", user.id, offer.gameId, offer.name, offer.money, offer.condition, 0).offerId = offer.id;
                return ok("领取成功");
            }
            case "Pay/ptb_pay":
            case "Pay/wft_pay":
            case "Pay/alipay":
                return order(path, game, user, p);
        }
        return fail("unknown endpoint " + path);
    }

    private JSONObject register(String path, Map<String, String> p) throws JSONException {
        String account = String.valueOf(p.get("account"));
        if (account.isEmpty() || "null".equals(account)) return fail("账号不能为空");
        User parent = users.get(p.get("depend_id"));
        if (parent == null) {
            if (path.endsWith("phone") && (!account.matches("1\\d{10}") || p.get("code").isEmpty())) return fail("手机号或验证码错误");
            if (p.get("password").isEmpty()) return fail("密码不能为空");
            if (findUser(account) != null) return fail("账号已存在");
        }
        User u = addUser(account, parent == null ? p.get("password") : "");
        u.parentId = parent == null ? null : parent.id;
        if (path.endsWith("phone")) u.phone = account;
        return ok("注册成功").put("data", new JSONObject().put("account", account).put("user_id", u.id).put("game_id", p.get("game_id")));
    }

    private boolean firstPay(User user) {
        for (Order o : orders.values()) if (o.paid && o.userId.equals(user.id)) return false;
        return true;
    }

    /** The game's first or repeat discount for the user's next payment, 10 being full price. */
    private float discount(Game game, User user) {
        return firstPay(user) ? game.firstDiscount : game.repeatDiscount;
    }

    private JSONObject order(String path, Game game, User user, Map<String, String> p) throws JSONException {
        Order o = new Order();
        o.id = "SP" + (nextId++);
        o.userId = user.id;
        o.payType = path.equals("Pay/ptb_pay") ? p.get("pay_type") : path;
        o.voucherId = p.get("djj_id");
        o.qq = p.get("qq");
        o.wx = p.get("wx");
        o.price = Float.parseFloat(p.get("price"));
        if (path.equals("Pay/ptb_pay")) {
            boolean bind = "2".equals(o.payType);
            // platform coin pays the discounted price, bind coin the goods price
            float amount = bind ? o.price : Math.round(o.price * discount(game, user) * 10) / 100f;
            if ((bind ? user.bindPtb : user.ptb) < amount) return fail("余额不足");
            orders.put(o.id, o);
            if (!paid) return fail("订单未支付").put("data", new JSONObject().put("order_id", o.id));
            o.paid = true;
            if (bind) user.bindPtb -= amount;
            else user.ptb -= amount;
            return ok("支付成功").put("data", new JSONObject().put("order_id", o.id).put("status", "1"));
        }
        orders.put(o.id, o);
        o.paid = paid;
        return ok("下单成功").put("data", new JSONObject().put("order_id", o.id)
                .put("pay_url", "https://sdk.example/sdk.php/Pay/page?order_id=" + o.id));
    }

    private List<Voucher> usable(User user, Map<String, String> p) {
        List<Voucher> list = new ArrayList<>();
        float price = Float.parseFloat(p.get("price"));
        for (Voucher v : vouchers) if (user.id.equals(v.ownerId) && v.status == 0 && v.condition <= price) list.add(v);
        return list;
    }

    private Voucher received(User user, Voucher offer) {
        for (Voucher v : vouchers) if (user.id.equals(v.ownerId) && offer.id.equals(v.offerId)) return v;
        return null;
    }

    private static JSONObject voucherList(List<Voucher> list, int page) throws JSONException {
        JSONArray data = new JSONArray();
        // page 0: the whole list
        for (int i = Math.max(page - 1, 0) * 10; i < (page == 0 ? list.size() : Math.min(list.size(), page * 10)); i++) {
            Voucher v = list.get(i);
            data.put(new JSONObject().put("id", v.id).put("name", v.name).put("money", v.money)
                    .put("condition", v.condition).put("status", v.status));
        }
        return data.length() == 0 && page > 1 ? fail("没有更多了") : ok("").put("data", data);
    }

    private JSONObject loginData(User u) throws JSONException {
        u.token = UUID.randomUUID().toString();
        User owner = u.parentId == null ? u : users.get(u.parentId);
        int age = age(owner);
        return new JSONObject().put("user_id", u.id).put("account", u.account).put("token", u.token).put("phone", owner.phone)
                .put("login_status", "1").put("age_status", age >= 0 && age < 18 ? 1 : 0)
                .put("IsAdult", age < 0 ? 2 : age >= 18 ? 0 : 1).put("birthday", birthday(owner));
    }

    private static String birthday(User u) {
        return u.idcard.isEmpty() ? "" : u.idcard.substring(6, 10) + "-" + u.idcard.substring(10, 12) + "-" + u.idcard.substring(12, 14);
    }

    private static int age(User u) {
        if (u.idcard.isEmpty()) return -1;
        return Period.between(LocalDate.parse(birthday(u), DateTimeFormatter.ISO_LOCAL_DATE), LocalDate.now()).getYears();
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("msg", msg);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("status", 0).put("msg", msg).put("return_code", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
