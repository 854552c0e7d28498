// Stand-in replacement of the shop's server: its in-memory state, seeded from seed.json, and the
// JSON shapes shared by several endpoints.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    JsonObject db;
    String base = "";
    private int nextId;
    /** level-3 category id -> {level 1, level 2, level 3} */
    private final Map<Integer, int[]> catPath = new HashMap<>();

    void reset() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        nextId = 10000;
        catPath.clear();
        for (JsonObject c1 : list("categories")) {
            for (JsonElement c2 : c1.getAsJsonArray("child")) {
                for (JsonElement c3 : c2.getAsJsonObject().getAsJsonArray("items")) {
                    catPath.put(i(c3.getAsJsonObject(), "id"), new int[]{i(c1, "id"), i(c2.getAsJsonObject(), "id"), i(c3.getAsJsonObject(), "id")});
                }
            }
        }
    }

    int newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An object from key/value pairs; values may be String, Number, Boolean, JsonElement, a Collection or null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], el(kv[k + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static boolean has(JsonArray a, int v) {
        if (a != null) for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : list(name)) if (p.test(x)) l.add(x);
        return l;
    }

    JsonObject find(String name, int id) {
        for (JsonObject x : list(name)) if (i(x, "id") == id) return x;
        return null;
    }

    JsonObject add(String name, JsonObject x) {
        arr(name).add(x);
        return x;
    }

    void remove(String name, JsonObject x) {
        arr(name).remove(x);
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(sec * 1000));
    }

    static String today() {
        return time(now()).substring(0, 10);
    }

    String img(String name) {
        return base + "img/" + name + ".png";
    }

    // ---------------------------------------------------------------- catalogue

    int[] cats(JsonObject goods) {
        int[] p = catPath.get(i(goods, "cid"));
        return p == null ? new int[3] : p;
    }

    /** True when cid names the goods' category at any level. */
    boolean inCat(JsonObject goods, int cid) {
        for (int c : cats(goods)) if (c == cid) return true;
        return false;
    }

    JsonObject goods(int id) {
        return find("goods", id);
    }

    JsonObject shop(int id) {
        return find("shops", id);
    }

    /** The shop a goods is bought from: the one asked for if it sells it, else its first shop. */
    int shopFor(JsonObject g, int shopId) {
        JsonArray shops = g.getAsJsonArray("shops");
        return has(shops, shopId) ? shopId : shops.get(0).getAsInt();
    }

    String factoryNotice(JsonObject g) {
        String t = "暂无厂家公告";
        for (JsonObject n : where("notices", n -> i(n, "factoryId") == i(g, "factoryId"))) {
            t = s(n, "title");
            break;
        }
        return t;
    }

    /** GoodsBean: the union of the fields the goods lists read. */
    JsonObject goodsBean(JsonObject g, int shopId) {
        JsonObject notice = o("content", factoryNotice(g));
        // Seconds left of a promotion goods' sale (hotEnd, epoch seconds in the seed).
        long hot = Math.max(0, l(g, "hotEnd") - now());
        return o("id", i(g, "id"), "goodsId", i(g, "id"), "shopId", shopFor(g, shopId),
                "factoryId", i(g, "factoryId"), "title", s(g, "title"), "img", img("goods" + i(g, "id")),
                "barcode", s(g, "barcode"), "sellPrice", s(g, "sellPrice"), "marketPrice", s(g, "marketPrice"),
                "integralPrice", s(g, "integralPrice"), "integral", i(g, "integral"), "score", i(g, "integral"),
                "stock", i(g, "stock"), "integralStock", i(g, "integral") > 0 ? i(g, "stock") : 0,
                "sale", s(g, "sale"), "saleNum", s(g, "sale"), "hotTime", hot, "showType", 1,
                "finform", notice, "factory", notice);
    }

    /** Whether a coupon template may be used on the goods. */
    boolean appliesTo(JsonObject t, JsonObject g) {
        int cate = i(t, "cate");
        return cate == 1 || cate == 2 && cats(g)[0] == i(t, "cid") || cate == 3 && i(t, "gid") == i(g, "id");
    }

    List<JsonObject> goodsBeans(List<JsonObject> goods, int shopId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : goods) l.add(goodsBean(g, shopId));
        return l;
    }

    List<JsonObject> specGroups(JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonObject("specSets").getAsJsonArray(s(g, "spec"))) l.add(e.getAsJsonObject());
        return l;
    }

    /** The goods' spec combinations: id = goodsId * 100 + n, specArray = [{id, name, value}]. */
    List<JsonObject> skus(JsonObject g) {
        List<JsonArray> combos = new ArrayList<>();
        combos.add(new JsonArray());
        for (JsonObject grp : specGroups(g)) {
            List<JsonArray> next = new ArrayList<>();
            for (JsonArray c : combos) {
                for (String v : strings(grp.getAsJsonArray("value"))) {
                    JsonArray n = c.deepCopy();
                    n.add(o("id", s(grp, "id"), "name", s(grp, "name"), "value", v));
                    next.add(n);
                }
            }
            combos = next;
        }
        List<JsonObject> l = new ArrayList<>();
        for (int n = 0; n < combos.size(); n++) {
            l.add(o("id", i(g, "id") * 100 + n + 1, "specArray", combos.get(n)));
        }
        return l;
    }

    /** Stock of one combination: 0 for those listed in the goods' soldOut, else the goods' stock. */
    static int stock(JsonObject g, int skuId) {
        return has(g.getAsJsonArray("soldOut"), skuId) ? 0 : i(g, "stock");
    }

    JsonObject sku(JsonObject g, int skuId) {
        for (JsonObject k : skus(g)) if (i(k, "id") == skuId) return k;
        return null;
    }

    /** The combination whose values match the chosen [{id, name, value}] (matched by group id, else name). */
    JsonObject skuOf(JsonObject g, JsonArray chosen) {
        for (JsonObject k : skus(g)) {
            boolean all = true;
            for (JsonElement e : k.getAsJsonArray("specArray")) {
                JsonObject want = e.getAsJsonObject();
                boolean found = false;
                for (JsonElement c : chosen) {
                    JsonObject got = c.getAsJsonObject();
                    boolean same = s(got, "id").equals(s(want, "id")) || s(got, "name").equals(s(want, "name"));
                    if (same && s(got, "value").equals(s(want, "value"))) found = true;
                }
                all &= found;
            }
            if (all) return k;
        }
        return null;
    }

    static String specText(JsonObject sku) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : sku.getAsJsonArray("specArray")) {
            JsonObject x = e.getAsJsonObject();
            sb.append(sb.length() > 0 ? " " : "").append(s(x, "name")).append(':').append(s(x, "value"));
        }
        return sb.toString();
    }

    /** One serve option (ServerceArrChildBean) by its id, or null. */
    JsonObject serveOption(String id) {
        for (JsonObject sv : list("serves")) {
            for (JsonElement e : sv.getAsJsonArray("data")) {
                if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- user data

    JsonObject address(JsonObject a) {
        return a == null ? null : o("id", i(a, "id"), "receiver", s(a, "receiver"), "phone", s(a, "phone"),
                "province", s(a, "province"), "city", s(a, "city"), "country", s(a, "country"),
                "site", s(a, "site"), "detail", s(a, "site"), "isDefault", i(a, "isDefault"));
    }

    List<JsonObject> addresses(int uid) {
        List<JsonObject> l = where("addresses", a -> i(a, "uid") == uid);
        l.sort((a, b) -> i(b, "isDefault") - i(a, "isDefault"));
        return l;
    }

    static String addressText(JsonObject a) {
        return s(a, "province") + s(a, "city") + s(a, "country") + s(a, "site");
    }

    /** CouponBean of a template; couponId is the user's coupon id when one is given. */
    JsonObject coupon(JsonObject t, JsonObject mine) {
        JsonObject g = i(t, "cate") == 3 ? goods(i(t, "gid")) : null;
        String cateName = "";
        for (JsonObject c : list("categories")) if (i(c, "id") == i(t, "cid")) cateName = s(c, "title");
        return o("id", i(t, "id"), "couponId", mine != null ? i(mine, "id") : i(t, "id"),
                "cid", String.valueOf(i(t, "cid")), "gid", i(t, "gid"), "cate", i(t, "cate"), "title", s(t, "title"),
                "money", s(t, "money"), "max", s(t, "max"), "startTime", l(t, "startTime"), "endTime", l(t, "endTime"),
                "goods_name", g != null ? s(g, "title") : cateName, "goods_img", g != null ? img("goods" + i(g, "id")) : "",
                "goods_cate_name", cateName, "img", g != null ? img("goods" + i(g, "id")) : img("coupon" + i(t, "id")));
    }

    JsonObject order(JsonObject ord) {
        JsonObject shop = shop(i(ord, "shopId"));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : ord.getAsJsonArray("goods")) {
            JsonObject og = e.getAsJsonObject();
            JsonObject g = goods(i(og, "goodsId"));
            goods.add(o("id", i(og, "id"), "orderId", i(ord, "id"), "goodsId", i(og, "goodsId"), "title", s(g, "title"),
                    "img", img("goods" + i(og, "goodsId")), "barcode", s(g, "barcode"), "spec", s(og, "spec"),
                    "price", s(og, "price"), "num", s(og, "num")));
        }
        return o("id", i(ord, "id"), "orderSn", s(ord, "orderSn"), "status", i(ord, "status"),
                "orderType", i(ord, "orderType"), "payType", i(ord, "payType"), "shipType", i(ord, "shipType"),
                "shopId", i(shop, "id"), "shopName", s(shop, "name"), "logo", img("shop" + i(shop, "id")),
                "thirdId", s(shop, "thirdId"), "shop_tel", s(shop, "tel"), "shop_addr", s(shop, "addr"),
                "realname", s(ord, "realname"), "phone", s(ord, "phone"), "address", s(ord, "address"),
                "pickCode", s(ord, "pickCode"), "totalMoney", s(ord, "totalMoney"), "totalScore", s(ord, "totalScore"),
                "createTime", s(ord, "createTime"), "payTime", s(ord, "payTime"), "shipTime", s(ord, "shipTime"),
                "finishTime", s(ord, "finishTime"), "commentTime", l(ord, "commentTime"), "goods", goods);
    }
}
