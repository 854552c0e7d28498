// Stand-in replacement of the shop's server (RequestUrls.BASE_URL): answers every ApiService path
// from the request and its in-memory state seeded from seed.json. Tests start it in-process with
// start(0) and point RequestUrls.BASE_URL at baseUrl(); a person runs main with a port.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {
    /** Constant.SIGN_CONST_VALUE of the app. */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final int NEED_LOGIN = 100307;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A success with its own message. */
    static class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** A refusal: status 0 with a message for the user. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** One request: its form fields and the user its userAccessToken names (or null). */
    static class Req {
        final Map<String, String> f;
        JsonObject user;

        Req(Map<String, String> f) {
            this.f = f;
        }

        String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return s(k).isEmpty() ? 0 : (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int uid() {
            return Store.i(user, "id");
        }

        int page() {
            return Math.max(1, i("page"));
        }

        int size() {
            int n = i("limit") > 0 ? i("limit") : i("num");
            return n > 0 ? n : 10;
        }

        /** A JSON array sent as a form field; [] when absent or malformed. */
        JsonArray arr(String k) {
            try {
                JsonElement e = JsonParser.parseString(s(k));
                return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            } catch (RuntimeException e) {
                return new JsonArray();
            }
        }
    }

    private static class Route {
        final boolean user;
        final Api api;

        Route(boolean user, Api api) {
            this.user = user;
            this.api = api;
        }
    }

    final Store store = new Store();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private final AtomicInteger busy = new AtomicInteger();
    private HttpServer http;
    private ExecutorService pool;
    private File uploadDir;

    private ShopServer() {
        new CatalogApi(this);
        new OrderApi(this, new UserApi(this));
        guest("api/common/avatar", r -> {
            if (r.s("path").isEmpty()) throw new Fail("请选择要上传的图片");
            return new Ok("上传成功", Store.o("path", r.s("path")));
        });
    }

    /** Starts on the port (0 = a free one) of 127.0.0.1, seeded. */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.uploadDir = Files.createTempDirectory("shopserver-upload").toFile();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.store.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.reset();
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: every change made by earlier calls is gone. */
    public synchronized void reset() {
        store.reset();
        smsCodes.clear();
    }

    /** The last SMS code made for the phone by api/login/sms, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether no request is being answered now. */
    public boolean isIdle() {
        return busy.get() == 0;
    }

    /** The token that names the user of the phone, as a sign-in gives it; null for an unknown phone. */
    public synchronized String tokenFor(String phone) {
        for (JsonObject u : store.list("users")) {
            if (Store.s(u, "phone").equals(phone)) return tokenOf(u);
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server at " + s.baseUrl() + " (seed user 13800000000; SMS codes are printed here)");
    }

    void guest(String path, Api api) {
        routes.put(path, new Route(false, api));
    }

    void user(String path, Api api) {
        routes.put(path, new Route(true, api));
    }

    /** Makes and "sends" an SMS code: the gateway's part is this console line. */
    synchronized String newSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return code;
    }

    /** The token that names a user on later calls. */
    static String tokenOf(JsonObject user) {
        return hex("MD5", "shop-user:" + Store.i(user, "id") + ":" + SIGN_SECRET);
    }

    /** SignUtil.getSignature: fields sorted by key, "k=v&...", SHA-1 hex, then MD5 hex of it plus the secret. */
    static String sign(Map<String, String> fields) {
        TreeMap<String, String> sorted = new TreeMap<>(fields);
        sorted.remove("signature");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return hex("MD5", hex("SHA-1", sb.toString()) + SIGN_SECRET);
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("upload/")) {
                File f = new File(uploadDir, new File(path).getName());
                if (f.isFile()) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.equals("api/help/index/id/2")) {
                send(ex, 200, "text/html; charset=utf-8", protocolPage().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("kefu/")) {
                send(ex, 200, "text/html; charset=utf-8", kefuPage(Integer.parseInt(path.substring(5))).getBytes(StandardCharsets.UTF_8));
            } else {
                String json = GSON.toJson(answer(path, ex, body));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(Store.o("status", 0, "msg", "服务器繁忙，请稍后再试", "code", 0)).getBytes(StandardCharsets.UTF_8));
        } finally {
            busy.decrementAndGet();
        }
    }

    private synchronized JsonObject answer(String path, HttpExchange ex, byte[] body) {
        Route route = routes.get(path);
        if (route == null) {
            return Store.o("status", 0, "msg", "接口不存在", "code", 0);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Req r;
        if (path.equals("api/common/avatar")) {
            r = new Req(new HashMap<>());
            r.f.put("path", saveUpload(type, body));
        } else {
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), f);
            }
            r = new Req(f);
            if (!path.equals("api/alipay/info") && !sign(f).equals(r.s("signature"))) {
                return Store.o("status", 0, "msg", "签名错误", "code", 0);
            }
        }
        String token = r.s("userAccessToken");
        for (JsonObject u : store.list("users")) {
            if (!token.isEmpty() && tokenOf(u).equals(token)) r.user = u;
        }
        if (route.user && r.user == null) {
            return Store.o("status", NEED_LOGIN, "msg", "请先登录", "code", NEED_LOGIN);
        }
        try {
            Object out = route.api.call(r);
            Ok ok = out instanceof Ok ? (Ok) out : new Ok("请求成功", out);
            return Store.o("status", 1, "msg", ok.msg, "code", 0, "data", ok.data);
        } catch (Fail e) {
            return Store.o("status", 0, "msg", e.getMessage(), "code", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    /** Saves the multipart part "file" under the upload dir; returns its URL, or "" when there is none. */
    private String saveUpload(String type, byte[] body) {
        if (type == null || !type.contains("boundary=")) return "";
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) continue;
            String head = part.substring(0, end);
            String ext = head.toLowerCase().contains(".png\"") ? ".png" : ".jpg";
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            try {
                String name = store.newId() + ext;
                Files.write(new File(uploadDir, name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                return store.base + "upload/" + name;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 120x120 PNG of one colour picked from the name: the placeholder for every image. */
    static byte[] png(String name) throws IOException {
        int size = 120;
        int h = name.hashCode();
        byte[] rgb = {(byte) (80 + (h & 0x7f)), (byte) (80 + ((h >> 8) & 0x7f)), (byte) (80 + ((h >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(size);
        d.writeInt(size);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** The 客服中心 page that api/shop/dialogues points at: the shop's name and phone. */
    private synchronized String kefuPage(int shopId) {
        JsonObject shop = store.find("shops", shopId);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>客服中心</title></head><body><h2>"
                + Store.s(shop, "name") + "</h2><p>客服电话：" + Store.s(shop, "tel") + "</p></body></html>";
    }

    private static String protocolPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>用户协议和隐私政策</title></head>"
                + "<body><h2>用户协议</h2>"
                + "<p>欢迎使用优品商城。注册或登录即表示您同意本协议：请妥善保管账号与验证码，遵守法律法规，"
                + "不得利用本平台从事违法活动；商品信息、价格与库存以下单时页面展示为准。</p>"
                + "<h2>隐私政策</h2>"
                + "<p>我们仅收集提供服务所必需的信息，包括手机号、收货地址与订单信息，用于登录、配送与售后；"
                + "未经您同意，我们不会向第三方提供您的个人信息。您可以随时查看、更正或删除您的信息。</p>"
                + "<p>如有疑问，请联系客服：400-800-6666。</p></body></html>";
    }
}
