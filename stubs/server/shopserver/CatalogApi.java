// Stand-in replacement of the shop's server: the endpoints a guest may call (home, categories,
// search, goods, shops, points mall, coupon lists, Q&A, help, notices, contact phone).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static shopserver.Store.has;
import static shopserver.Store.i;
import static shopserver.Store.o;
import static shopserver.Store.page;
import static shopserver.Store.s;

/**
 * Serves the catalogue paths registered through srv.guest, each a lambda or method reference that
 * reads Store records (categories, goods, shops, coupons, notices, reviews, questions) and returns
 * JsonObject maps or lists built with o(...). Goods lists pass through goodsPage, which sorts only
 * when a comparator is given, pages by r.page() and r.size(), and renders the page with
 * st.goodsBeans. Where a handler checks it, a cid or brandId of 0 means no filter. Failed lookups
 * throw ShopServer.Fail with a message, and details also rewrites the caller's footprint for today
 * when r.user is set.
 */
class CatalogApi {
    private final Store st;

    CatalogApi(ShopServer srv) {
        st = srv.store;
        srv.guest("api/index/oneType", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.list("categories")) l.add(o("id", i(c, "id"), "name", s(c, "title")));
            return l;
        });
        srv.guest("api/index/index", r -> o("banner", banners("banners"), "ad", ads(),
                "goods", goodsPage(r, st.list("goods"), bySale())));
        srv.guest("api/index/oneGoods", r -> o("goods", goodsPage(r, st.where("goods", g -> st.inCat(g, r.i("oneId"))), null)));
        srv.guest("api/index/classifys", r -> sortTree(g -> has(g.getAsJsonArray("types"), r.i("type"))));
        srv.guest("api/index/isHot", r -> goodsPage(r, st.where("goods", g -> has(g.getAsJsonArray("types"), r.i("type"))
                && (r.i("cid") == 0 || st.inCat(g, r.i("cid"))) && s(g, "title").contains(r.s("word"))), null));
        srv.guest("api/index/hword", r -> Store.strings(st.db.getAsJsonArray("hotWords")));
        srv.guest("api/index/search", r -> o("goods", goodsPage(r, st.where("goods", g -> matches(g, r.s("search"))), null)));
        srv.guest("api/index/coupon", r -> homeCoupons());
        srv.guest("api/category/one", r -> sortTree(g -> true));
        srv.guest("api/category/lists", r -> categoryContent(r.i("oneId")));
        srv.guest("api/category/goods", r -> goodsPage(r, st.where("goods", g -> (r.i("cid") == 0 || st.inCat(g, r.i("cid")))
                && (r.i("brandId") == 0 || i(g, "brandId") == r.i("brandId"))), null));
        srv.guest("api/goods/details", this::details);
        srv.guest("api/Shop_goods/spec", this::specs);
        srv.guest("api/Shop_goods/choiceSpec", this::choiceSpec);
        srv.guest("api/shop_goods/zspec", this::wholesaleSpecs);
        srv.guest("api/shop/info", this::shopInfo);
        srv.guest("api/shop/index", r -> goodsPage(r, shopGoods(r), bySale()));
        srv.guest("api/shop/news", r -> goodsPage(r, shopGoods(r), (a, b) -> i(b, "id") - i(a, "id")));
        srv.guest("api/shop/cate", r -> sortTree(g -> has(g.getAsJsonArray("shops"), r.i("shopId"))));
        srv.guest("api/shop/clists", r -> goodsPage(r, st.where("goods", g -> has(g.getAsJsonArray("shops"), r.i("shopId"))
                && (r.i("cid") == 0 || st.inCat(g, r.i("cid")))), null));
        srv.guest("api/shop/search", r -> goodsPage(r, st.where("goods", g -> has(g.getAsJsonArray("shops"), r.i("shopId"))
                && matches(g, r.s("keyword"))), null));
        srv.guest("api/shop/dialogues", r -> {
            JsonObject shop = st.find("shops", r.i("shopId"));
            if (s(shop, "thirdId").isEmpty()) throw new ShopServer.Fail("暂无在线客服，请拨打店铺电话");
            return st.base + "kefu/" + i(shop, "id");
        });
        srv.guest("api/shop/sale", this::sellingShops);
        srv.guest("api/shop/high", this::goodShops);
        srv.guest("api/shop/notice", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : st.where("shopNotices", n -> i(n, "shopId") == r.i("shopId"))) {
                l.add(o("id", i(n, "id"), "title", s(n, "title"), "content", s(n, "content"), "author", s(n, "author"),
                        "createTime", s(n, "createTime"), "img", st.img("notice" + i(n, "id")), "seeNum", s(n, "seeNum")));
            }
            return page(l, r.page(), r.size());
        });
        srv.guest("api/shop/comment", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : st.where("reviews", v -> i(v, "shopId") == r.i("shopId"))) {
                l.add(0, o("nickname", s(v, "nickname"), "content", s(v, "content"), "reply", s(v, "reply"), "score", i(v, "score"),
                        "merchant_score", i(v, "merchant_score"), "sale_score", i(v, "sale_score"), "createTime", s(v, "createTime")));
            }
            return page(l, r.page(), r.size());
        });
        srv.guest("api/integral/index", r -> {
            List<JsonObject> sorts = new ArrayList<>();
            for (JsonObject x : st.list("scoreSorts")) sorts.add(o("id", i(x, "id"), "icon", st.img(s(x, "icon")), "name", s(x, "name")));
            return o("one", sorts, "banner", banners("scoreBanners"), "goods", goodsPage(r, st.where("goods", g -> i(g, "integral") > 0
                    && (r.i("cid") == 0 || st.inCat(g, r.i("cid")))), null));
        });
        srv.guest("api/integral/search", r -> o("goods", goodsPage(r, st.where("goods", g -> i(g, "integral") > 0 && matches(g, r.s("search"))), null)));
        srv.guest("api/goods/coupon", r -> {
            JsonObject g = st.goods(r.i("goodsId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : st.list("coupons")) {
                if (Store.l(t, "endTime") >= Store.now() && g != null && st.appliesTo(t, g)) l.add(st.coupon(t, null));
            }
            return l;
        });
        srv.guest("api/ask/index", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : st.where("questions", q -> i(q, "goodsId") == r.i("goodsId"))) l.add(0, question(q));
            return page(l, r.page(), r.size());
        });
        srv.guest("api/article/helps", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : st.where("helps", h -> i(h, "type") == r.i("type"))) {
                l.add(o("id", i(h, "id"), "title", s(h, "title"), "content", s(h, "content")));
            }
            return l;
        });
        srv.guest("api/article/about", r -> o("content", s(st.db, "aboutUs")));
        srv.guest("api/common/tel", r -> s(st.db, "contactPhone"));
        srv.guest("api/common/reason", r -> Store.strings(st.db.getAsJsonArray("refundReasons")));
        srv.guest("api/goods/read", r -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject factory = st.find("factories", r.i("factoryId"));
            for (JsonObject n : st.where("notices", n -> i(n, "factoryId") == r.i("factoryId"))) {
                boolean read = r.user != null && !st.where("noticeReads", x -> i(x, "uid") == r.uid() && i(x, "noticeId") == i(n, "id")).isEmpty();
                l.add(o("id", i(n, "id"), "title", s(n, "title"), "content", s(n, "content"), "factoryName", s(factory, "name"),
                        "createTime", s(n, "createTime"), "read", read ? 1 : 0));
            }
            return l;
        });
    }

    static Comparator<JsonObject> bySale() {
        return (a, b) -> i(b, "sale") - i(a, "sale");
    }

    private List<JsonObject> goodsPage(ShopServer.Req r, List<JsonObject> goods, Comparator<JsonObject> order) {
        if (order != null) goods.sort(order);
        return st.goodsBeans(page(goods, r.page(), r.size()), r.i("shopId"));
    }

    private List<JsonObject> shopGoods(ShopServer.Req r) {
        return st.where("goods", g -> has(g.getAsJsonArray("shops"), r.i("shopId")));
    }

    private static boolean matches(JsonObject g, String word) {
        return s(g, "title").contains(word) || s(g, "barcode").equals(word);
    }

    private List<JsonObject> banners(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : st.list(name)) l.add(o("img", st.img(s(b, "img")), "path", st.img(s(b, "img")), "sgId", i(b, "sgId")));
        return l;
    }

    private List<JsonObject> ads() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : st.list("ads")) l.add(o("img", st.img(s(a, "img")), "sgId", i(a, "sgId"), "shop_name", s(a, "shop_name")));
        return l;
    }

    private JsonObject homeCoupons() {
        List<JsonObject> platform = new ArrayList<>();
        List<JsonObject> business = new ArrayList<>();
        for (JsonObject t : st.list("coupons")) {
            if (Store.l(t, "endTime") < Store.now()) continue;
            JsonObject c = st.coupon(t, null);
            if (i(t, "cate") == 1) {
                platform.add(o("id", s(c, "id"), "money", s(c, "money"), "max", s(c, "max"), "title", s(c, "title")));
            } else {
                business.add(o("id", s(c, "id"), "img", s(c, "img"), "money", s(c, "money"), "goods_name", s(c, "goods_name"),
                        "max", s(c, "max"), "title", s(c, "title")));
            }
        }
        return o("lists1", platform, "list2", business);
    }

    private JsonObject content(JsonObject c) {
        String img = st.img("cat" + i(c, "id"));
        return o("id", s(c, "id"), "title", s(c, "title"), "icon", img, "img", img);
    }

    /** SortBean list of the categories holding goods that pass the filter (level 1 > 2 > 3). */
    private List<JsonObject> sortTree(Predicate<JsonObject> goods) {
        List<JsonObject> tree = new ArrayList<>();
        for (JsonObject c1 : st.list("categories")) {
            List<JsonObject> child = new ArrayList<>();
            for (JsonElement e2 : c1.getAsJsonArray("child")) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e3 : e2.getAsJsonObject().getAsJsonArray("items")) {
                    int cid = i(e3.getAsJsonObject(), "id");
                    if (!st.where("goods", g -> i(g, "cid") == cid && goods.test(g)).isEmpty()) items.add(content(e3.getAsJsonObject()));
                }
                if (!items.isEmpty()) {
                    child.add(o("id", i(e2.getAsJsonObject(), "id"), "title", s(e2.getAsJsonObject(), "title"), "contentList", items));
                }
            }
            if (!child.isEmpty()) tree.add(o("id", i(c1, "id"), "title", s(c1, "title"), "child", child));
        }
        return tree;
    }

    private JsonObject categoryContent(int oneId) {
        JsonObject c1 = null;
        for (JsonObject c : st.list("categories")) if (i(c, "id") == oneId) c1 = c;
        if (c1 == null) throw new ShopServer.Fail("分类不存在");
        List<JsonObject> brands = new ArrayList<>();
        for (JsonElement b : c1.getAsJsonArray("brands")) brands.add(content(b.getAsJsonObject()));
        List<JsonObject> child = new ArrayList<>();
        for (JsonElement e2 : c1.getAsJsonArray("child")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e3 : e2.getAsJsonObject().getAsJsonArray("items")) items.add(content(e3.getAsJsonObject()));
            child.add(o("id", i(e2.getAsJsonObject(), "id"), "title", s(e2.getAsJsonObject(), "title"), "contentList", items));
        }
        return o("brand", brands, "child", child);
    }

    private JsonObject goodsOf(ShopServer.Req r, String key) {
        JsonObject g = st.goods(r.i(key));
        if (g == null) throw new ShopServer.Fail("商品不存在或已下架");
        return g;
    }

    private JsonObject question(JsonObject q) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement a : q.getAsJsonArray("answers")) {
            answers.add(o("nickname", s(a.getAsJsonObject(), "nickname"), "content", s(a.getAsJsonObject(), "content")));
        }
        return o("id", i(q, "id"), "goodsId", i(q, "goodsId"), "nickname", s(q, "nickname"), "content", s(q, "content"),
                "browse", s(q, "browse"), "count", String.valueOf(answers.size()), "answer", answers);
    }

    private JsonObject shopBrief(JsonObject shop) {
        return o("id", i(shop, "id"), "logo", st.img("shop" + i(shop, "id")), "name", s(shop, "name"),
                "serve", s(shop, "serve"), "thirdId", s(shop, "thirdId"));
    }

    private Object details(ShopServer.Req r) {
        JsonObject g = null;
        if (r.s("code").isEmpty()) {
            g = goodsOf(r, "id");
        } else {
            for (JsonObject x : st.where("goods", x -> s(x, "barcode").equals(r.s("code")))) g = x;
            if (g == null) throw new ShopServer.Fail("未找到该商品");
        }
        int id = i(g, "id");
        int shopId = st.shopFor(g, r.i("shopId"));
        JsonObject shop = st.shop(shopId);
        if (r.user != null) {
            String today = Store.today();
            for (JsonObject f : st.where("footprints", f -> i(f, "uid") == r.uid() && i(f, "goodsId") == id && s(f, "date").equals(today))) {
                st.remove("footprints", f);
            }
            st.add("footprints", o("uid", r.uid(), "goodsId", id, "date", today));
        }
        boolean collect = r.user != null && !st.where("collectGoods", c -> i(c, "uid") == r.uid()
                && i(c, "goodsId") == id && i(c, "shopId") == shopId).isEmpty();
        List<JsonObject> imgs = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            String img = st.img("goods" + id + (n > 1 ? "_" + n : ""));
            imgs.add(o("img", img, "path", img));
        }
        List<JsonObject> ask = new ArrayList<>();
        for (JsonObject q : st.where("questions", q -> i(q, "goodsId") == id)) ask.add(0, question(q));
        List<JsonObject> tall = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("shops")) tall.add(shopBrief(st.shop(e.getAsInt())));
        int cat2 = st.cats(g)[1];
        JsonObject self = g;
        List<JsonObject> similar = st.where("goods", x -> x != self && st.cats(x)[1] == cat2);
        String content = "<p>" + s(g, "title") + "，正品保障，" + st.factoryNotice(g) + "。</p>"
                + "<p><img src=\"" + st.img("goods" + id + "_detail") + "\" width=\"100%\"/></p>";
        JsonObject bean = st.goodsBean(g, shopId);
        return o("id", id, "factoryId", i(g, "factoryId"), "title", s(g, "title"), "img", s(bean, "img"), "imgs", imgs,
                "barcode", s(g, "barcode"), "sellPrice", s(g, "sellPrice"),
                "marketPrice", "1".equals(r.s("entway")) ? s(g, "wholesalePrice") : s(g, "marketPrice"),
                "integralPrice", s(g, "integralPrice"), "integral", i(g, "integral"), "stock", i(g, "stock"),
                "collect", collect ? 1 : 0, "isMerchant", i(g, "isMerchant"), "psend", s(shop, "psend"),
                "sales", s(shop, "sales"), "salesDet", s(shop, "salesDet"),
                "tel", r.i("shopId") > 0 ? s(shop, "tel") : s(st.find("factories", i(g, "factoryId")), "tel"),
                "content", content, "ask", page(ask, 1, 2), "tallShop", tall,
                "similarity", st.goodsBeans(page(similar, 1, 4), 0));
    }

    private Object specs(ShopServer.Req r) {
        JsonObject g = goodsOf(r, "goodsId");
        List<JsonObject> serve = new ArrayList<>();
        for (JsonObject sv : st.list("serves")) if (has(g.getAsJsonArray("serve"), i(sv, "id"))) serve.add(sv);
        return o("id", i(g, "id"), "spec", st.specGroups(g), "serve", serve);
    }

    private Object choiceSpec(ShopServer.Req r) {
        JsonObject g = goodsOf(r, "goodsId");
        JsonObject sku = st.skuOf(g, r.arr("specArray"));
        if (sku == null) throw new ShopServer.Fail("请选择完整的规格");
        int stock = Store.stock(g, i(sku, "id"));
        return o("id", i(sku, "id"), "goodsId", i(g, "id"), "goodsSn", 0, "specArray", sku.getAsJsonArray("specArray").toString(),
                "stock", stock, "marketPrice", "1".equals(r.s("entrance")) ? s(g, "wholesalePrice") : s(g, "marketPrice"),
                "imga", st.img("goods" + i(g, "id")), "integral", i(g, "integral"), "sellPrice", s(g, "sellPrice"),
                "marketStock", stock, "integralPrice", s(g, "integralPrice"), "integralStock", i(g, "integral") > 0 ? stock : 0);
    }

    /** SpecArrWholeSaleBean list: one nameless entry for one spec group, else one entry per first-group value. */
    private Object wholesaleSpecs(ShopServer.Req r) {
        JsonObject g = goodsOf(r, "goodsId");
        List<JsonObject> groups = st.specGroups(g);
        List<JsonObject> skus = st.skus(g);
        List<JsonObject> out = new ArrayList<>();
        List<String> firsts = groups.size() > 1 ? Store.strings(groups.get(0).getAsJsonArray("value")) : Collections.singletonList("");
        for (int a = 0; a < firsts.size(); a++) {
            List<JsonObject> second = new ArrayList<>();
            JsonObject grp = groups.get(groups.size() - 1);
            List<String> values = Store.strings(grp.getAsJsonArray("value"));
            for (int b = 0; b < values.size(); b++) {
                int skuId = i(skus.get(a * values.size() + b), "id");
                second.add(o("id", skuId, "name", s(grp, "name"), "value", values.get(b),
                        "stock", Store.stock(g, skuId), "number", 0, "sellPrice", s(g, "wholesalePrice")));
            }
            out.add(o("id", groups.size() > 1 ? a + 1 : 0, "name", groups.size() > 1 ? s(groups.get(0), "name") : "",
                    "value", firsts.get(a), "spec", second));
        }
        return out;
    }

    private Object shopInfo(ShopServer.Req r) {
        JsonObject shop = st.shop(r.i("shopId"));
        if (!r.s("code").isEmpty()) {
            for (JsonObject x : st.where("shops", x -> s(x, "number").equalsIgnoreCase(r.s("code")) || s(x, "id").equals(r.s("code")))) shop = x;
        }
        if (shop == null) throw new ShopServer.Fail("店铺不存在");
        int id = i(shop, "id");
        List<JsonObject> banner = new ArrayList<>();
        for (int n = 1; n <= 2; n++) banner.add(o("img", st.img("shop" + id + "_banner" + n), "path", st.img("shop" + id + "_banner" + n), "sgId", 0));
        return o("id", id, "name", s(shop, "name"), "logo", st.img("shop" + id), "qrcode", st.img("qrcode_shop" + id),
                "number", s(shop, "number"), "createTime", s(shop, "createTime"),
                "goodsNum", st.where("goods", g -> has(g.getAsJsonArray("shops"), id)).size(), "sale", s(shop, "sale"),
                "level", s(shop, "level"), "banner", banner);
    }

    private static String distance(ShopServer.Req r, JsonObject shop) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.s("lat"));
            lng = Double.parseDouble(r.s("lng"));
        } catch (NumberFormatException e) {
            return "";
        }
        if (lat == 0 && lng == 0) return "";
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(Store.d(shop, "lat"));
        double dp = p2 - p1, dl = Math.toRadians(Store.d(shop, "lng") - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return String.format(Locale.ROOT, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(h)));
    }

    /** The shops selling one goods (OnSaleBusinessAndGoodsBean), the asked shop first. */
    private Object sellingShops(ShopServer.Req r) {
        JsonObject g = goodsOf(r, "goodsId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("shops")) {
            JsonObject shop = st.shop(e.getAsInt());
            int id = i(shop, "id");
            if (!s(shop, "name").contains(r.s("name"))) continue;
            String km = distance(r, shop);
            if (!r.s("jvli").isEmpty() && !km.isEmpty() && Double.parseDouble(km) > Double.parseDouble(r.s("jvli"))) continue;
            boolean collect = r.user != null && !st.where("collectGoods", c -> i(c, "uid") == r.uid()
                    && i(c, "goodsId") == i(g, "id") && i(c, "shopId") == id).isEmpty();
            double ws = Store.d(g, "wholesalePrice");
            JsonObject row = o("id", id, "logo", st.img("shop" + id), "name", s(shop, "name"), "thirdId", s(shop, "thirdId"),
                    "collect", collect ? 1 : 0, "sale", s(shop, "sale"), "serve", s(shop, "serve"), "distance", km,
                    "isMerchant", i(g, "isMerchant"), "price1", Store.money(ws), "price2", Store.money(ws * 0.95),
                    "price3", Store.money(ws * 0.9), "integral", s(g, "integral"), "goods", st.goodsBean(g, id));
            if (id == r.i("shopId")) rows.add(0, row);
            else rows.add(row);
        }
        return page(rows, r.page(), r.size());
    }

    /** The shops selling one goods (HighQaBusinessAndGoodsBean: goods fields, the shop as "goods"). */
    private Object goodShops(ShopServer.Req r) {
        JsonObject g = goodsOf(r, "goodsId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("shops")) {
            JsonObject shop = st.shop(e.getAsInt());
            int id = i(shop, "id");
            if (!s(shop, "name").contains(r.s("like"))) continue;
            boolean collect = r.user != null && !st.where("collectShops", c -> i(c, "uid") == r.uid() && i(c, "shopId") == id).isEmpty();
            rows.add(o("shopId", id, "collect", collect ? 1 : 0, "sale", s(shop, "sale"), "img", st.img("goods" + i(g, "id")),
                    "title", s(g, "title"), "marketPrice", s(g, "marketPrice"), "sellPrice", s(g, "sellPrice"),
                    "integral", i(g, "integral"), "integralPrice", s(g, "integralPrice"), "goods", shopBrief(shop)));
        }
        return page(rows, r.page(), r.size());
    }
}
