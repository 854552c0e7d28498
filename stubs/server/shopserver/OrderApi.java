// Stand-in replacement of the shop's server: cart, checkout, orders, payment data, refunds and
// reviews. Payment is billing: api/Pay/index hands out pay data but never marks an order paid.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static shopserver.Store.d;
import static shopserver.Store.i;
import static shopserver.Store.money;
import static shopserver.Store.o;
import static shopserver.Store.page;
import static shopserver.Store.s;

/**
 * Serves the signed-in paths registered through srv.user for the cart, checkout, orders, payment
 * data, refunds and reviews, changing the Store's JsonObject records in place with addProperty.
 * Checkout prices come from confirmBean, and submit reuses it so the saved total matches the
 * confirmation. submit then marks the chosen coupons used, takes points through addScore and drops
 * the matching cart lines; cancel gives coupons and points back. Status 0 can be cancelled,
 * confirm moves 2 to 5, apply sets 3 and cancel sets 4.
 */
class OrderApi {
    private final Store st;
    private final UserApi users;
    private final Random random = new Random();

    OrderApi(ShopServer srv, UserApi users) {
        st = srv.store;
        this.users = users;
        srv.user("api/cate/addCate", r -> {
            JsonObject g = goods(r.i("goodsId"));
            addLine(r, g, st.shopFor(g, r.i("shopId")), sku(g, r.arr("specArr")), serve(r.arr("serve")), r.i("number"), "3");
            return new ShopServer.Ok("添加成功", null);
        });
        srv.user("api/cate/addCate1", r -> {
            JsonObject g = goods(r.i("goodsId"));
            List<JsonObject> items = wholesale(r, g);
            for (JsonObject it : items) addLine(r, g, st.shopFor(g, r.i("shopId")), i(it, "skuId"), "0", i(it, "number"), "1");
            return new ShopServer.Ok("添加成功", null);
        });
        srv.user("api/user/cate", this::cart);
        srv.user("api/user/delCate", r -> {
            List<JsonObject> lines = cartLines(r, r.s("cateId"));
            if (lines.isEmpty()) throw new ShopServer.Fail("请选择要删除的商品");
            for (JsonObject c : lines) st.remove("cart", c);
            return new ShopServer.Ok("删除成功", null);
        });

        srv.user("api/order/confirmOrder", r -> {
            List<JsonObject> items = new ArrayList<>();
            if (!r.s("cateId").isEmpty()) {
                for (JsonObject c : cartLines(r, r.s("cateId"))) {
                    if (i(c, "shopId") != r.i("shopId")) throw new ShopServer.Fail("请选择同一店铺的商品结算");
                    items.add(c);
                }
                if (items.isEmpty()) throw new ShopServer.Fail("请选择要结算的商品");
            } else {
                JsonObject g = goods(r.i("goodsId"));
                String entWay = r.s("entrance").isEmpty() ? "3" : r.s("entrance");
                if (entWay.equals("2") && i(g, "integral") <= 0) throw new ShopServer.Fail("该商品不支持积分兑换");
                items.add(item(g, st.shopFor(g, r.i("shopId")), sku(g, r.arr("specArr")), serve(r.arr("serve")), r.i("number"), entWay));
            }
            return new ShopServer.Ok("请确认订单信息", confirmBean(r, items));
        });
        srv.user("api/order/confirmOrder1", r -> {
            JsonObject g = goods(r.i("goodsId"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : wholesale(r, g)) {
                items.add(item(g, st.shopFor(g, r.i("shopId")), i(it, "skuId"), "0", i(it, "number"), "1"));
            }
            return new ShopServer.Ok("请确认订单信息", confirmBean(r, items));
        });
        srv.user("api/order/onemore", r -> {
            JsonObject ord = myOrder(r, "orderSn", r.s("orderSn"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : ord.getAsJsonArray("goods")) {
                JsonObject og = e.getAsJsonObject();
                items.add(item(goods(i(og, "goodsId")), i(ord, "shopId"), i(og, "specId"), "0", i(og, "num"), "3"));
            }
            return new ShopServer.Ok("请确认订单信息", confirmBean(r, items));
        });
        srv.user("api/order/putInOrder", this::submit);
        srv.user("api/order/lists", r -> {
            int type = r.i("type");
            List<JsonObject> l = st.where("orders", x -> i(x, "uid") == r.uid() && i(x, "deleted") == 0 && ofTab(x, type));
            l.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : page(l, r.page(), r.size())) out.add(st.order(x));
            return out;
        });
        srv.user("api/order/detail", r -> st.order(myOrder(r, "id", r.s("oid"))));
        srv.user("api/order/cancel", r -> {
            JsonObject ord = myOrder(r, "id", r.s("oid"));
            if (i(ord, "status") != 0) throw new ShopServer.Fail("当前订单不能取消");
            ord.addProperty("status", 4);
            for (JsonObject c : st.where("userCoupons", c -> s(c, "orderSn").equals(s(ord, "orderSn")))) {
                c.addProperty("used", 0);
                c.remove("orderSn");
            }
            int score = i(ord, "totalScore");
            if (score > 0) addScore(r.user, score, "取消订单退还积分", s(ord, "orderSn"));
            return new ShopServer.Ok("订单已取消", null);
        });
        srv.user("api/order/del", r -> {
            JsonObject ord = myOrder(r, "id", r.s("oid"));
            if (i(ord, "status") != 4 && i(ord, "status") != -1) throw new ShopServer.Fail("当前订单不能删除");
            ord.addProperty("deleted", 1);
            return new ShopServer.Ok("订单已删除", null);
        });
        srv.user("api/order/confirm", r -> {
            JsonObject ord = myOrder(r, "id", r.s("oid"));
            if (i(ord, "status") != 2) throw new ShopServer.Fail("当前订单不能确认收货");
            ord.addProperty("status", 5);
            ord.addProperty("finishTime", String.valueOf(Store.now()));
            ord.addProperty("commentTime", 0);
            return new ShopServer.Ok("已确认收货", null);
        });
        srv.user("api/order/tsend", r -> {
            JsonObject ord = myOrder(r, "orderSn", r.s("orderSn"));
            if (i(ord, "status") != 1) throw new ShopServer.Fail("当前订单无需提醒发货");
            ord.addProperty("reminded", Store.now());
            return new ShopServer.Ok("已提醒商家尽快发货", null);
        });
        srv.user("api/order/eaddr", r -> {
            JsonObject ord = myOrder(r, "id", r.s("oid"));
            if (i(ord, "status") > 1) throw new ShopServer.Fail("订单已发货，不能修改地址");
            JsonObject a = users.myAddress(r, "addrId");
            ord.addProperty("realname", s(a, "receiver"));
            ord.addProperty("phone", s(a, "phone"));
            ord.addProperty("address", Store.addressText(a));
            return new ShopServer.Ok("地址修改成功", null);
        });
        srv.user("api/order/ship", r -> {
            JsonObject ord = r.s("orderSn").isEmpty() ? myOrder(r, "id", r.s("oid")) : myOrder(r, "orderSn", r.s("orderSn"));
            if (s(ord, "shipTime").equals("0")) throw new ShopServer.Fail("订单尚未发货");
            JsonArray traces = ord.has("traces") ? ord.getAsJsonArray("traces") : new JsonArray();
            return o("data", o("EBusinessID", "1000001", "OrderCode", s(ord, "orderSn"), "ShipperCode", s(ord, "shipper"),
                    "LogisticCode", s(ord, "logisticCode"), "Success", true, "State", i(ord, "status") == 5 ? 3 : 2,
                    "Reason", "", "Traces", traces),
                    "info", o("realname", s(ord, "realname"), "phone", s(ord, "phone"), "address", s(ord, "address")));
        });
        srv.user("api/Pay/index", this::payData);

        srv.user("api/order/apply", this::applyRefund);
        srv.user("api/order/afterSale", r -> {
            List<JsonObject> l = st.where("refunds", x -> i(x, "uid") == r.uid());
            List<JsonObject> out = new ArrayList<>();
            for (int n = l.size() - 1; n >= 0; n--) out.add(refund(l.get(n)));
            return page(out, r.page(), r.size());
        });
        srv.user("api/order/refundDetail", r -> {
            JsonObject x = st.find("refunds", r.i("id"));
            if (x == null || i(x, "uid") != r.uid()) throw new ShopServer.Fail("售后单不存在");
            return refund(x);
        });
        srv.user("api/order/comment", r -> {
            JsonObject ord = myOrder(r, "id", r.s("order_id"));
            if (i(ord, "status") != 5 || Store.l(ord, "commentTime") > 0) throw new ShopServer.Fail("该订单不能评价");
            if (r.s("content").isEmpty()) throw new ShopServer.Fail("请填写评价内容");
            int goodsId = r.i("goods_id") > 0 ? r.i("goods_id") : i(ord.getAsJsonArray("goods").get(0).getAsJsonObject(), "goodsId");
            st.add("reviews", o("id", st.newId(), "shopId", i(ord, "shopId"), "goodsId", goodsId, "uid", r.uid(),
                    "nickname", s(r.user, "nickname"), "content", r.s("content"), "reply", "", "score", r.i("score"),
                    "merchant_score", r.i("ship_score"), "sale_score", r.i("goods_score"), "img", r.s("img"),
                    "createTime", Store.time(Store.now())));
            ord.addProperty("commentTime", Store.now());
            return new ShopServer.Ok("评价成功", null);
        });
    }

    private JsonObject goods(int id) {
        JsonObject g = st.goods(id);
        if (g == null) throw new ShopServer.Fail("商品不存在或已下架");
        return g;
    }

    private int sku(JsonObject g, JsonArray chosen) {
        JsonObject sku = st.skuOf(g, chosen);
        if (sku == null) throw new ShopServer.Fail("请选择规格");
        return i(sku, "id");
    }

    /** The chosen serve option id from [{serveId, serveDataId}], "0" when none. */
    private String serve(JsonArray chosen) {
        for (JsonElement e : chosen) {
            String id = s(e.getAsJsonObject(), "serveDataId");
            if (st.serveOption(id) != null) return id;
        }
        return "0";
    }

    /** spec_num [{specArr:[{id,name,value}...], number}] -> [{skuId, number}]; the last spec's id names the combination. */
    private List<JsonObject> wholesale(ShopServer.Req r, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.arr("spec_num")) {
            JsonObject x = e.getAsJsonObject();
            JsonArray spec = x.has("specArr") ? x.getAsJsonArray("specArr") : new JsonArray();
            if (spec.size() == 0 || i(x, "number") <= 0) continue;
            int skuId = i(spec.get(spec.size() - 1).getAsJsonObject(), "id");
            if (st.sku(g, skuId) == null) throw new ShopServer.Fail("请选择规格");
            out.add(o("skuId", skuId, "number", i(x, "number")));
        }
        if (out.isEmpty()) throw new ShopServer.Fail("请选择批发规格和数量");
        return out;
    }

    private static JsonObject item(JsonObject g, int shopId, int skuId, String serve, int number, String entWay) {
        return o("goodsId", i(g, "id"), "shopId", shopId, "skuId", skuId, "serve", serve, "number", number, "entWay", entWay);
    }

    private void addLine(ShopServer.Req r, JsonObject g, int shopId, int skuId, String serve, int number, String entWay) {
        if (number <= 0) throw new ShopServer.Fail("请选择购买数量");
        for (JsonObject c : st.where("cart", c -> i(c, "uid") == r.uid() && i(c, "goodsId") == i(g, "id") && i(c, "shopId") == shopId
                && i(c, "skuId") == skuId && s(c, "serve").equals(serve) && s(c, "entWay").equals(entWay))) {
            if (i(c, "number") + number > Store.stock(g, skuId)) throw new ShopServer.Fail("库存不足");
            c.addProperty("number", i(c, "number") + number);
            return;
        }
        if (number > Store.stock(g, skuId)) throw new ShopServer.Fail("库存不足");
        JsonObject line = item(g, shopId, skuId, serve, number, entWay);
        line.addProperty("id", st.newId());
        line.addProperty("uid", r.uid());
        st.add("cart", line);
    }

    private List<JsonObject> cartLines(ShopServer.Req r, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (JsonObject c : st.where("cart", c -> i(c, "uid") == r.uid() && s(c, "id").equals(id.trim()))) out.add(c);
        }
        return out;
    }

    /** Unit price by way of buying: 1 wholesale, 2 points (cash part), else retail. */
    private static String price(JsonObject g, String entWay) {
        if (entWay.equals("1")) return s(g, "wholesalePrice");
        if (entWay.equals("2")) return money(d(g, "integralPrice"));
        return s(g, "sellPrice");
    }

    private Object cart(ShopServer.Req r) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<Integer> inCart = new ArrayList<>();
        for (JsonObject c : st.where("cart", c -> i(c, "uid") == r.uid())) {
            JsonObject g = st.goods(i(c, "goodsId"));
            JsonObject shop = st.shop(i(c, "shopId"));
            JsonObject group = groups.computeIfAbsent(i(c, "shopId") + "/" + s(c, "entWay"), k -> o("shopId", i(shop, "id"),
                    "entWay", i(c, "entWay"), "shops", o("cid", 0, "shopId", i(shop, "id"), "name", s(shop, "name"),
                            "logo", st.img("shop" + i(shop, "id"))), "goods", new JsonArray()));
            group.getAsJsonArray("goods").add(o("id", i(c, "id"), "goodsId", i(g, "id"), "img", st.img("goods" + i(g, "id")),
                    "title", s(g, "title"), "barcode", s(g, "barcode"), "specArr", st.sku(g, i(c, "skuId")).getAsJsonArray("specArray"),
                    "money", price(g, s(c, "entWay")), "number", i(c, "number")));
            inCart.add(i(g, "id"));
        }
        List<JsonObject> similar = st.where("goods", g -> !inCart.contains(i(g, "id")));
        similar.sort(CatalogApi.bySale());
        return o("cate", new ArrayList<>(groups.values()), "similarity", st.goodsBeans(page(similar, 1, 4), 0));
    }

    /** ConfirmOrderBean of the items (one shop), priced from the catalogue; send = the default address. */
    private JsonObject confirmBean(ShopServer.Req r, List<JsonObject> items) {
        JsonObject shop = st.shop(i(items.get(0), "shopId"));
        List<JsonObject> goods = new ArrayList<>();
        double total = 0, serveMoney = 0;
        int score = 0;
        for (JsonObject it : items) {
            JsonObject g = goods(i(it, "goodsId"));
            JsonObject sku = st.sku(g, i(it, "skuId"));
            if (sku == null) throw new ShopServer.Fail("请选择规格");
            int n = i(it, "number");
            if (n <= 0) throw new ShopServer.Fail("请选择购买数量");
            if (n > Store.stock(g, i(sku, "id"))) throw new ShopServer.Fail("库存不足");
            String entWay = s(it, "entWay");
            JsonObject option = st.serveOption(s(it, "serve"));
            total += Double.parseDouble(price(g, entWay)) * n;
            serveMoney += option == null ? 0 : d(option, "money") * n;
            if (entWay.equals("2")) score += i(g, "integral") * n;
            goods.add(o("goodsId", i(g, "id"), "img", st.img("goods" + i(g, "id")), "barcode", s(g, "barcode"), "title", s(g, "title"),
                    "serveId", i(it, "serve"), "entWay", entWay,
                    "spec", o("id", i(sku, "id"), "number", n, "sellPrice", price(g, entWay.equals("2") ? "3" : entWay),
                            "integralPrice", money(d(g, "integralPrice")), "integral", i(g, "integral"), "specArray", sku.getAsJsonArray("specArray"))));
        }
        List<JsonObject> addrs = st.addresses(r.uid());
        return o("shop", o("id", i(shop, "id"), "name", s(shop, "name"), "logo", st.img("shop" + i(shop, "id")), "send", shop.get("send")),
                "goods", goods, "send", addrs.isEmpty() ? null : st.address(addrs.get(0)),
                "totalMoney", Double.parseDouble(money(total + serveMoney)), "totalScore", String.valueOf(score),
                "serveMoney", serveMoney > 0 ? money(serveMoney) : "", "time", Store.time(Store.now()));
    }

    private Object submit(ShopServer.Req r) {
        JsonObject shop = st.shop(r.i("shopId"));
        if (shop == null) throw new ShopServer.Fail("店铺不存在");
        JsonObject addr = users.myAddress(r, "site");
        if (!r.s("payType").matches("[123]")) throw new ShopServer.Fail("请选择支付方式");
        if (!Store.strings(shop.getAsJsonArray("send")).contains(r.s("sendType"))) throw new ShopServer.Fail("该店铺不支持此配送方式");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : r.arr("goodsInfo")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject g = goods(i(x, "goodsId"));
            if (st.shopFor(g, i(shop, "id")) != i(shop, "id")) throw new ShopServer.Fail("该店铺未销售此商品");
            String entWay = s(x, "entWay").isEmpty() ? "3" : s(x, "entWay");
            items.add(item(g, i(shop, "id"), i(x, "specId"), st.serveOption(s(x, "serveId")) == null ? "0" : s(x, "serveId"), i(x, "number"), entWay));
        }
        if (items.isEmpty()) throw new ShopServer.Fail("订单商品不能为空");
        JsonObject bean = confirmBean(r, items);
        double total = bean.get("totalMoney").getAsDouble();
        int score = i(bean, "totalScore");
        List<JsonObject> coupons = new ArrayList<>();
        double discount = 0;
        for (String key : new String[]{"gCoupon", "pCoupon"}) {
            if (r.i(key) == 0) continue;
            JsonObject c = null;
            for (JsonObject x : users.usableCoupons(r.uid())) {
                if (i(x, "id") == r.i(key) || c == null && i(x, "tid") == r.i(key)) c = x;
            }
            JsonObject t = c == null ? null : st.find("coupons", i(c, "tid"));
            boolean fits = false;
            for (JsonObject it : items) fits |= t != null && st.appliesTo(t, st.goods(i(it, "goodsId")));
            if (t == null || !fits || key.equals("pCoupon") != (i(t, "cate") == 1)) throw new ShopServer.Fail("优惠券不可用");
            if (d(t, "max") > total) throw new ShopServer.Fail("未达到优惠券使用门槛");
            coupons.add(c);
            discount += d(t, "money");
        }
        if (score > i(r.user, "score")) throw new ShopServer.Fail("积分不足");
        String sn = Store.time(Store.now()).replaceAll("\\D", "") + st.newId();
        JsonArray lines = new JsonArray();
        for (JsonElement e : bean.getAsJsonArray("goods")) {
            JsonObject cg = e.getAsJsonObject();
            JsonObject spec = cg.getAsJsonObject("spec");
            lines.add(o("id", st.newId(), "goodsId", i(cg, "goodsId"), "specId", i(spec, "id"),
                    "spec", Store.specText(o("specArray", spec.getAsJsonArray("specArray"))),
                    "price", s(cg, "entWay").equals("2") ? s(spec, "integralPrice") : s(spec, "sellPrice"), "num", i(spec, "number")));
        }
        boolean pickup = r.s("sendType").equals("1");
        boolean points = false;
        for (JsonObject it : items) points |= s(it, "entWay").equals("2");
        st.add("orders", o("id", st.newId(), "uid", r.uid(), "orderSn", sn, "shopId", i(shop, "id"), "status", 0,
                "shipType", pickup ? 2 : 1, "orderType", points ? 2 : 1, "payType", r.i("payType"),
                "realname", s(addr, "receiver"), "phone", s(addr, "phone"), "address", Store.addressText(addr),
                "pickCode", pickup ? String.valueOf(100000 + random.nextInt(900000)) : "",
                "totalMoney", money(Math.max(0, total - discount)), "totalScore", String.valueOf(score),
                "createTime", Store.time(Store.now()), "payTime", "0", "shipTime", "0", "finishTime", "0", "commentTime", 0,
                "goods", lines, "deleted", 0));
        for (JsonObject c : coupons) {
            c.addProperty("used", 1);
            c.addProperty("orderSn", sn);
        }
        if (score > 0) addScore(r.user, -score, "积分兑换商品", sn);
        for (JsonObject it : items) {
            for (JsonObject c : st.where("cart", c -> i(c, "uid") == r.uid() && i(c, "shopId") == i(it, "shopId")
                    && i(c, "goodsId") == i(it, "goodsId") && i(c, "skuId") == i(it, "skuId") && s(c, "entWay").equals(s(it, "entWay")))) {
                st.remove("cart", c);
            }
        }
        return new ShopServer.Ok("下单成功，请尽快支付", o("order_status", 0, "orderNumber", sn));
    }

    private void addScore(JsonObject user, int delta, String memo, String orderSn) {
        user.addProperty("score", i(user, "score") + delta);
        st.add("scoreLogs", o("uid", i(user, "id"), "memo", memo, "orderSn", orderSn, "create_time", Store.time(Store.now()),
                "money", (delta > 0 ? "+" : "") + delta));
    }

    private JsonObject myOrder(ShopServer.Req r, String key, String value) {
        for (JsonObject x : st.where("orders", x -> i(x, "uid") == r.uid() && i(x, "deleted") == 0 && s(x, key).equals(value))) return x;
        throw new ShopServer.Fail("订单不存在");
    }

    /** Tabs of the order list: 1 all, 2 unpaid, 3 to ship, 4 to pick up, 5 to receive, 6 to evaluate. */
    private static boolean ofTab(JsonObject x, int type) {
        int status = i(x, "status");
        boolean pickup = i(x, "shipType") == 2;
        switch (type) {
            case 2: return status == 0;
            case 3: return status == 1;
            case 4: return status == 2 && pickup;
            case 5: return status == 2 && !pickup;
            case 6: return status == 5 && Store.l(x, "commentTime") == 0;
            default: return true;
        }
    }

    /** Pay data for an unpaid order: an Alipay order string, or WeChat's PayReq fields. Marks nothing paid. */
    private Object payData(ShopServer.Req r) {
        JsonObject ord = myOrder(r, "orderSn", r.s("orderSn"));
        if (i(ord, "status") != 0) throw new ShopServer.Fail("订单状态已变更，无需支付");
        String sn = s(ord, "orderSn");
        long now = Store.now();
        if (r.s("payType").equals("1")) {
            // Alipay's app payment checks an RSA2 signature over these parameters, but this stub
            // sends the fixed text "stub" as sign with a placeholder app_id, so Alipay itself
            // would refuse the string.
            return "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + s(ord, "totalMoney")
                    + "\",\"subject\":\"优品商城订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + Store.time(now) + "&version=1.0&sign=stub";
        }
        if (r.s("payType").equals("2")) {
            String nonce = Integer.toHexString(random.nextInt());
            // WeChat Pay signs the PayReq fields, including a package field, with the merchant key
            // and issues prepayid itself; this stub makes prepayid from the order number, omits
            // package and signs only sn, nonce and time with MD5, so WeChat would reject it.
            return o("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + sn, "noncestr", nonce,
                    "timestamp", String.valueOf(now), "sign", ShopServer.hex("MD5", sn + nonce + now).toUpperCase());
        }
        throw new ShopServer.Fail("暂不支持该支付方式");
    }

    private Object applyRefund(ShopServer.Req r) {
        JsonObject ord = null, og = null;
        for (JsonObject x : st.where("orders", x -> i(x, "uid") == r.uid() && i(x, "deleted") == 0)) {
            for (JsonElement e : x.getAsJsonArray("goods")) {
                if (i(e.getAsJsonObject(), "id") == r.i("ogId")) {
                    ord = x;
                    og = e.getAsJsonObject();
                }
            }
        }
        if (ord == null) throw new ShopServer.Fail("订单商品不存在");
        if (i(ord, "status") < 1 || i(ord, "status") > 3) throw new ShopServer.Fail("当前订单不能申请退款");
        if (r.s("reason").isEmpty()) throw new ShopServer.Fail("请选择退款原因");
        if (!st.where("refunds", x -> i(x, "ogId") == r.i("ogId") && i(x, "status") != -1).isEmpty()) {
            throw new ShopServer.Fail("该商品已申请售后");
        }
        String amount = r.s("amount").isEmpty() ? money(d(og, "price") * i(og, "num")) : r.s("amount");
        st.add("refunds", o("id", st.newId(), "uid", r.uid(), "orderId", i(ord, "id"), "ogId", i(og, "id"),
                "refundSn", "TK" + s(ord, "orderSn") + i(og, "id"), "type", r.i("type") == 2 ? 2 : 1, "status", 0,
                "reason", r.s("reason"), "amount", amount, "phone", r.s("phone"), "content", r.s("content"),
                "imgs", r.s("imgs"), "createTime", Store.time(Store.now())));
        ord.addProperty("status", 3);
        return new ShopServer.Ok("退款申请已提交，请等待商家处理", null);
    }

    /** RefundsInfo (a superset of RefundsBean). */
    private JsonObject refund(JsonObject x) {
        JsonObject ord = st.find("orders", i(x, "orderId"));
        JsonObject og = null;
        for (JsonElement e : ord.getAsJsonArray("goods")) if (i(e.getAsJsonObject(), "id") == i(x, "ogId")) og = e.getAsJsonObject();
        JsonObject g = st.goods(i(og, "goodsId"));
        JsonObject shop = st.shop(i(ord, "shopId"));
        return o("id", i(x, "id"), "shopId", i(shop, "id"), "shopName", s(shop, "name"), "logo", st.img("shop" + i(shop, "id")),
                "thirdId", s(shop, "thirdId"), "shop_tel", s(shop, "tel"), "goods_img", st.img("goods" + i(g, "id")),
                "title", s(g, "title"), "barcode", s(g, "barcode"), "spec_key_name", s(og, "spec"), "price", s(og, "price"),
                "num", s(og, "num"), "status", i(x, "status"), "type", i(x, "type"), "reason", s(x, "reason"),
                "refundSn", s(x, "refundSn"), "realMoney", i(x, "status") == 3 ? s(x, "amount") : "", "amount", s(x, "amount"),
                "createTime", s(x, "createTime"), "content", s(x, "content"), "imgs", s(x, "imgs"), "phone", s(x, "phone"));
    }
}
