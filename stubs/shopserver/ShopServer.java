/*
 * Stand-in for the shop's server (http://app.shop.example/v1 and the app's other addresses), which
 * can't be had here. It serves every call the app makes from shop-data.json beside it: areas,
 * categories, products with prices and pages, banners and their images (drawn as solid PNGs);
 * users who register and sign in by password (a token each) with one customer record each; the
 * customers' contacts; freight by its own rule on price and area; orders priced from the stored
 * products. It cannot send SMS: sendcode only answers, and reg and reset take any code.
 *
 * The app reaches it by settings alone: http.proxyHost/Port point plain HTTP here (absolute-form
 * requests, whatever host the app names), https.proxyHost/Port point at the CONNECT tunnel, which
 * leads into the TLS listener; its key (shop.keystore) is the app's trust store. Nothing leaves
 * 127.0.0.1.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer implements HttpHandler {

    private static ShopServer running;

    private final JsonObject data;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, String[]> users = new LinkedHashMap<>();       // mobile -> {password, uid, cid}
    private final Map<String, String> tokens = new LinkedHashMap<>();        // token -> cid
    private final Map<String, JsonObject> customers = new LinkedHashMap<>(); // cid -> record
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();  // contact id -> record
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();    // order id -> record
    private int nextId = 1;

    ShopServer(JsonObject data) {
        this.data = data;
        for (JsonElement p : data.getAsJsonArray("products")) {
            products.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }
    }

    /**
     * Starts the listeners once per JVM, on the ports that the system properties name (the same
     * ones the proxy settings point at).
     */
    public static synchronized void startOnce() throws Exception {
        if (running != null) {
            return;
        }
        InputStream in = ShopServer.class.getResourceAsStream("shop-data.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        ShopServer shop = new ShopServer(data);
        InetAddress loopback = InetAddress.getLoopbackAddress();

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("http.proxyPort")), 50);
        http.createContext("/", shop);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream ks = new FileInputStream(System.getProperty("shop.keystore"))) {
            keyStore.load(ks, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        int httpsPort = Integer.getInteger("shop.https.port");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", shop);
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        https.start();

        startConnectTunnel(new ServerSocket(Integer.getInteger("https.proxyPort"), 50, loopback), httpsPort);
        running = shop;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        };
    }

    /** Answers "CONNECT host:443" and pipes the bytes both ways to the TLS listener. */
    private static void startConnectTunnel(ServerSocket server, int httpsPort) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    daemon().newThread(() -> tunnel(client, httpsPort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "shop-connect");
        accept.setDaemon(true);
        accept.start();
    }

    private static void tunnel(Socket client, int httpsPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon().newThread(() -> pipe(upstream, client)).start();
            pipe(client, upstream);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---- requests ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.startsWith("/v1/") ? path.substring(3) : path;
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> body = "POST".equals(exchange.getRequestMethod())
                    ? form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new LinkedHashMap<>();
            String token = exchange.getRequestHeaders().getFirst("token");
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, query, body, token);
            }
        } catch (Refused e) {
            status = e.status;
            answer = message(String.valueOf(e.status), e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = message("400", String.valueOf(e.getMessage()));
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object route(String method, String path, Map<String, String> q, Map<String, String> b, String token) {
        String[] parts = path.substring(1).split("/");
        switch (parts[0]) {
        case "area":
            return data.get("areas");
        case "businesstype":
            return absoluteImages(data.getAsJsonArray("categories"), "mainimg", "icon");
        case "ad":
            return absoluteImages(data.getAsJsonArray("banners"), "img");
        case "img":
            return png(parts[1].replace(".png", ""));
        case "app":
            return "update".equals(parts[1]) ? update(Integer.parseInt(q.get("v"))) : download(parts[2]);
        case "product":
            return products(q, token);
        case "sendcode":
            return message("100001", "验证码已发送至" + mobile(b));
        case "reg":
            return register(b);
        case "sign":
            return signIn(b);
        case "reset":
            return reset(b);
        case "user":
            String cid = customerOf(token);
            if ("customer".equals(parts[1])) {
                return "POST".equals(method) ? updateCustomer(cid, parts[2], b) : customer(cid, parts[2]);
            }
            if (parts.length == 2) {
                return "POST".equals(method) ? saveContact(cid, null, b) : contactsOf(cid);
            }
            return "remove".equals(parts[2]) ? removeContact(cid, parts[3]) : saveContact(cid, parts[2], b);
        case "order":
            String customer = customerOf(token);
            return "freight".equals(parts[1])
                    ? one("freight", money(freight(new BigDecimal(q.get("price")), q.get("aid"))))
                    : order(customer, JsonParser.parseString(b.get("do")).getAsJsonObject());
        default:
            throw new Refused(404, "no such path: " + path);
        }
    }

    private JsonObject update(int clientVersion) {
        JsonObject version = data.getAsJsonObject("version");
        int latest = version.get("versionno").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("flg", clientVersion < version.get("clearBelow").getAsInt() ? "1" : "0");
        answer.addProperty("versionno", latest);
        answer.addProperty("url", data.get("base").getAsString() + "/app/download/" + latest);
        return answer;
    }

    /** The package of a version: its name and version, then filler, 64 KiB in all. */
    private byte[] download(String version) {
        // The shop's download gives the app's package; these 64 KiB are the name text and zero
        // bytes, which is not an installable package.
        byte[] apk = new byte[64 * 1024];
        byte[] name = ("asaproject version " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, apk, 0, name.length);
        return apk;
    }

    private JsonArray products(Map<String, String> q, String token) {
        if (token != null && !tokens.containsKey(token)) {
            throw new Refused(401, "token无效");
        }
        List<JsonObject> found = new ArrayList<>();
        if (q.containsKey("ids")) {
            for (String id : q.get("ids").split(",")) {
                if (products.containsKey(id.trim())) {
                    found.add(products.get(id.trim()));
                }
            }
            return view(found);
        }
        String name = q.get("name");
        String tid = q.get("tid");
        String province = q.getOrDefault("areaid", "null");
        for (JsonObject p : products.values()) {
            boolean matches = name != null ? p.get("name").getAsString().contains(name.trim())
                    : p.get("tid").getAsString().equals(tid)
                            && ("null".equals(province) || province.isEmpty()
                                    || p.getAsJsonArray("areas").contains(new JsonPrimitive(province.substring(0, 2))));
            if (matches) {
                found.add(p);
            }
        }
        int size = data.get("pageSize").getAsInt();
        int page = Integer.parseInt(q.getOrDefault("p", "1"));
        int from = Math.min(found.size(), (page - 1) * size);
        return view(found.subList(from, Math.min(found.size(), from + size)));
    }

    /** The product fields the app reads, with the image address of each. */
    private JsonArray view(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            JsonObject copy = p.deepCopy();
            copy.remove("areas");
            copy.remove("tid");
            copy.addProperty("mainimg", data.get("base").getAsString() + "/img/p" + p.get("id").getAsString() + ".png");
            out.add(copy);
        }
        return out;
    }

    private JsonArray absoluteImages(JsonArray list, String... keys) {
        JsonArray out = list.deepCopy();
        for (JsonElement e : out) {
            for (String key : keys) {
                e.getAsJsonObject().addProperty(key, data.get("base").getAsString() + e.getAsJsonObject().get(key).getAsString());
            }
        }
        return out;
    }

    private String mobile(Map<String, String> b) {
        String mobile = b.getOrDefault("mobile", "");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Refused(400, "手机号不正确");
        }
        return mobile;
    }

    private JsonObject register(Map<String, String> b) {
        String mobile = mobile(b);
        if (users.containsKey(mobile)) {
            return message(100002, "该手机号已注册");
        }
        if (b.getOrDefault("password", "").isEmpty()) {
            return message(100003, "密码不能为空");
        }
        String uid = String.valueOf(nextId++);
        String cid = String.valueOf(nextId++);
        users.put(mobile, new String[] { b.get("password"), uid, cid });
        JsonObject customer = new JsonObject();
        customer.addProperty("id", cid);
        customer.addProperty("name", "客户" + mobile.substring(7));
        customer.addProperty("tel", mobile);
        customer.addProperty("account", "0.00");
        customer.addProperty("areapathid", "");
        customer.addProperty("address", "");
        customer.addProperty("businesstype_code", "");
        customers.put(cid, customer);
        return session(mobile);
    }

    private JsonObject signIn(Map<String, String> b) {
        String[] user = users.get(b.get("mobile"));
        if (user == null || !user[0].equals(b.get("password"))) {
            return message("200002", "用户名或密码错误");
        }
        return session(b.get("mobile"));
    }

    private JsonObject session(String mobile) {
        String[] user = users.get(mobile);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user[2]);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("uid", Integer.parseInt(user[1]));
        answer.addProperty("cid", Integer.parseInt(user[2]));
        return answer;
    }

    private JsonObject reset(Map<String, String> b) {
        String[] user = users.get(mobile(b));
        if (user == null) {
            return message("200003", "该手机号未注册");
        }
        if (b.getOrDefault("password", "").isEmpty()) {
            return message("100003", "密码不能为空");
        }
        user[0] = b.get("password");
        return message("100001", "密码已重置");
    }

    private String customerOf(String token) {
        String cid = token == null ? null : tokens.get(token);
        if (cid == null) {
            throw new Refused(401, "请先登录");
        }
        return cid;
    }

    private void own(String cid, String requested) {
        if (!cid.equals(requested)) {
            throw new Refused(403, "无权访问该客户");
        }
    }

    private JsonObject customer(String cid, String requested) {
        own(cid, requested);
        JsonObject record = customers.get(cid).deepCopy();
        BigDecimal frozen = BigDecimal.ZERO;
        for (JsonObject order : orders.values()) {
            if (order.get("cid").getAsString().equals(cid)) {
                frozen = frozen.add(order.get("price").getAsBigDecimal());
            }
        }
        record.addProperty("freezemoney", money(frozen));
        String receiver = "0";
        for (JsonObject contact : contacts.values()) {
            if (contact.get("customer_id").getAsString().equals(cid)) {
                receiver = contact.get("id").getAsString();
                break;
            }
        }
        record.addProperty("receiver_user", receiver);
        return record;
    }

    private JsonObject updateCustomer(String cid, String requested, Map<String, String> b) {
        if (!cid.equals(requested)) {
            return one("updatenum", 0);
        }
        JsonObject record = customers.get(cid);
        for (String key : new String[] { "address", "tel", "areapathid" }) {
            record.addProperty(key, b.getOrDefault(key, ""));
        }
        return one("updatenum", 1);
    }

    private JsonArray contactsOf(String cid) {
        JsonArray out = new JsonArray();
        for (JsonObject contact : contacts.values()) {
            if (contact.get("customer_id").getAsString().equals(cid)) {
                out.add(contact);
            }
        }
        return out;
    }

    private static final String[] CONTACT_FIELDS = { "name", "sex", "age", "position", "mobile", "address", "remarks", "areapathid" };

    private JsonObject saveContact(String cid, String id, Map<String, String> b) {
        JsonObject contact;
        if (id == null) {
            own(cid, b.get("customer_id"));
            contact = new JsonObject();
            contact.addProperty("id", String.valueOf(nextId++));
            contact.addProperty("customer_id", cid);
        } else {
            contact = contacts.get(id);
            if (contact == null || !contact.get("customer_id").getAsString().equals(cid)) {
                throw new Refused(404, "联系人不存在");
            }
        }
        for (String key : CONTACT_FIELDS) {
            contact.addProperty(key, b.getOrDefault(key, ""));
        }
        contacts.put(contact.get("id").getAsString(), contact);
        return id == null ? one("id", contact.get("id").getAsString()) : message("100001", "修改成功");
    }

    private JsonObject removeContact(String cid, String id) {
        JsonObject contact = contacts.get(id);
        if (contact == null || !contact.get("customer_id").getAsString().equals(cid)) {
            return message("200004", "联系人不存在");
        }
        contacts.remove(id);
        return message("100001", "删除成功");
    }

    /** Free from 99.00 on; else 6.00 within the shop's home province and 12.00 elsewhere. */
    BigDecimal freight(BigDecimal price, String areaId) {
        if (price.compareTo(new BigDecimal("99")) >= 0) {
            return BigDecimal.ZERO;
        }
        return areaId != null && areaId.startsWith(data.get("homeProvince").getAsString())
                ? new BigDecimal("6") : new BigDecimal("12");
    }

    private JsonObject order(String cid, JsonObject order) {
        own(cid, order.get("customer_id").getAsString());
        JsonObject receiver = contacts.get(order.get("receive_id").getAsString());
        if (receiver == null || !receiver.get("customer_id").getAsString().equals(cid)) {
            throw new Refused(400, "收货人不存在");
        }
        BigDecimal goods = BigDecimal.ZERO;
        for (JsonElement line : order.getAsJsonArray("product")) {
            JsonObject item = line.getAsJsonObject();
            JsonObject product = products.get(item.get("productunit_id").getAsString());
            if (product == null) {
                throw new Refused(400, "商品不存在");
            }
            goods = goods.add(product.get("aprice").getAsBigDecimal().multiply(item.get("pcount").getAsBigDecimal()));
        }
        BigDecimal price = goods.add(freight(goods, receiver.get("areapathid").getAsString()));
        String orderId = "SO" + (nextId++);
        JsonObject stored = new JsonObject();
        stored.addProperty("cid", cid);
        stored.addProperty("price", money(price));
        stored.add("order", order);
        orders.put(orderId, stored);
        JsonObject result = new JsonObject();
        result.addProperty("orderid", orderId);
        result.addProperty("price", money(price));
        JsonObject answer = new JsonObject();
        answer.add("data", result);
        return answer;
    }

    // ---- helpers ----

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject message(Object code, String msg) {
        JsonObject answer = one("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject one(String key, Object value) {
        JsonObject answer = new JsonObject();
        if (value instanceof Number) {
            answer.addProperty(key, (Number) value);
        } else {
            answer.addProperty(key, String.valueOf(value));
        }
        return answer;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A 64x64 PNG of one colour: the data file's colour for the name, else one drawn from it. */
    private byte[] png(String name) {
        JsonObject colours = data.getAsJsonObject("images");
        int rgb = colours.has(name) ? Integer.parseInt(colours.get(name).getAsString().substring(1), 16)
                : (name.hashCode() & 0x7f7f7f) | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, content.length);
        out.writeBytes(typeBytes);
        out.writeBytes(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** A refusal: the status it is answered with and its message. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
