// Stand-in replacement of the shop's server: sign-in and the user's own data (profile, merchant
// info, addresses, collections, coupons, points, footprint, questions, notices read, feedback).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Store.i;
import static shopserver.Store.o;
import static shopserver.Store.page;
import static shopserver.Store.s;

class UserApi {
    private final ShopServer srv;
    private final Store st;

    UserApi(ShopServer srv) {
        this.srv = srv;
        st = srv.store;
        srv.guest("api/login/sms", r -> {
            if (!r.s("phone").matches("1\\d{10}")) throw new ShopServer.Fail("请输入正确的手机号");
            srv.newSmsCode(r.s("phone"));
            return new ShopServer.Ok("验证码已发送", null);
        });
        srv.guest("api/login/register", r -> new ShopServer.Ok("登录成功", o("userAccessToken", ShopServer.tokenOf(signIn(r)))));
        srv.guest("api/login/bind", r -> {
            JsonObject u = signIn(r);
            if (!r.s("openid").isEmpty()) {
                for (JsonObject b : bindsOf(r)) st.remove("binds", b);
                st.add("binds", o("openid", r.s("openid"), "type", r.s("type"), "uid", i(u, "id")));
            }
            return new ShopServer.Ok("绑定成功", o("phone", s(u, "phone"), "userAccessToken", ShopServer.tokenOf(u)));
        });
        srv.guest("api/login/band", r -> {
            for (JsonObject b : bindsOf(r)) {
                JsonObject u = st.find("users", i(b, "uid"));
                return new ShopServer.Ok("登录成功", o("phone", s(u, "phone"), "userAccessToken", ShopServer.tokenOf(u)));
            }
            return new ShopServer.Ok("请绑定手机号", o("phone", "", "userAccessToken", ""));
        });
        srv.guest("api/alipay/info", r -> o("str", "apiname=com.alipay.account.auth&app_id=2021000000000000&app_name=mc"
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=2088000000000000"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=2088000000000001&sign=stub"));
        srv.user("factory/index/scan", r -> new ShopServer.Ok("扫码登录成功", null));
        srv.user("api/user/info", r -> o("img", s(r.user, "img").isEmpty() ? st.img("avatar" + r.uid()) : s(r.user, "img"),
                "nickname", s(r.user, "nickname"), "sex", s(r.user, "sex"), "phone", s(r.user, "phone"), "score", s(r.user, "score"),
                "has_shop", i(r.user, "has_shop"), "thirdId", s(r.user, "thirdId"), "thirdPwd", s(r.user, "thirdPwd")));
        srv.user("api/user/einfo", r -> {
            for (String k : new String[]{"nickname", "sex", "img"}) if (!r.s(k).isEmpty()) r.user.addProperty(k, r.s(k));
            return new ShopServer.Ok("修改成功", null);
        });
        srv.user("api/user/business", r -> {
            if (r.i("finformId") > 0 && unread(r, r.i("finformId"))) {
                st.add("noticeReads", o("uid", r.uid(), "noticeId", r.i("finformId")));
            }
            return r.user.get("business");
        });
        srv.user("api/user/bsave", r -> {
            JsonObject b = o("uid", r.uid());
            for (String k : new String[]{"company", "business_code", "corporate", "idcard", "sphone"}) {
                if (r.s(k).isEmpty()) throw new ShopServer.Fail("请填写完整的商家信息");
                b.addProperty(k, r.s(k));
            }
            // Kept for review: has_shop stays as it is until a reviewer (no screen here) grants it.
            r.user.add("business", b);
            return new ShopServer.Ok("提交成功，请等待审核", null);
        });
        srv.user("api/Attract/agent", r -> apply(r, "agent", "代理申请已提交，请等待商家联系"));
        srv.user("api/Attract/submit", r -> apply(r, "price", "价格申请已提交"));
        srv.user("api/user/feedback", r -> {
            if (r.s("content").isEmpty()) throw new ShopServer.Fail("请填写反馈内容");
            st.add("feedbacks", o("uid", r.uid(), "realname", r.s("realname"), "phone", r.s("phone"), "addr", r.s("addr"),
                    "content", r.s("content"), "createTime", Store.time(Store.now())));
            return new ShopServer.Ok("感谢您的反馈", null);
        });

        srv.user("api/user/address", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : st.addresses(r.uid())) l.add(st.address(a));
            return l;
        });
        srv.user("api/user/editaddress", this::editAddress);
        srv.user("api/user/deladdress", r -> {
            JsonObject a = myAddress(r, "id");
            st.remove("addresses", a);
            List<JsonObject> rest = st.addresses(r.uid());
            if (i(a, "isDefault") == 1 && !rest.isEmpty()) rest.get(0).addProperty("isDefault", 1);
            return new ShopServer.Ok("删除成功", null);
        });

        srv.user("api/collect/cGoods", r -> {
            JsonObject g = st.goods(r.i("goodsId"));
            if (g == null) throw new ShopServer.Fail("商品不存在或已下架");
            int shopId = st.shopFor(g, r.i("shopId"));
            List<JsonObject> mine = st.where("collectGoods", c -> i(c, "uid") == r.uid() && i(c, "goodsId") == i(g, "id") && i(c, "shopId") == shopId);
            if (!mine.isEmpty()) {
                st.remove("collectGoods", mine.get(0));
                return new ShopServer.Ok("已取消收藏", null);
            }
            st.add("collectGoods", o("id", st.newId(), "uid", r.uid(), "goodsId", i(g, "id"), "shopId", shopId, "top", 0));
            return new ShopServer.Ok("收藏成功", null);
        });
        srv.user("api/collect/top", r -> {
            JsonObject c = mine(r, "collectGoods");
            c.addProperty("top", st.newId());
            return new ShopServer.Ok("置顶成功", null);
        });
        srv.user("api/collect/goods", r -> {
            List<JsonObject> l = st.where("collectGoods", c -> i(c, "uid") == r.uid());
            l.sort((a, b) -> i(b, "top") != i(a, "top") ? i(b, "top") - i(a, "top") : i(b, "id") - i(a, "id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(l, r.page(), r.size())) {
                JsonObject g = st.goods(i(c, "goodsId"));
                out.add(o("cid", i(c, "id"), "goodsId", i(g, "id"), "shopId", i(c, "shopId"), "logo", st.img("shop" + i(c, "shopId")),
                        "title", s(g, "title"), "img", st.img("goods" + i(g, "id")), "barcode", s(g, "barcode"),
                        "sellPrice", s(g, "sellPrice"), "top", i(c, "top") > 0 ? 1 : 0));
            }
            return out;
        });
        srv.user("api/collect/cshop", r -> {
            if (st.shop(r.i("shopId")) == null) throw new ShopServer.Fail("店铺不存在");
            List<JsonObject> mine = st.where("collectShops", c -> i(c, "uid") == r.uid() && i(c, "shopId") == r.i("shopId"));
            if (mine.isEmpty()) {
                st.add("collectShops", o("id", st.newId(), "uid", r.uid(), "shopId", r.i("shopId"), "shield", 0));
            } else if (i(mine.get(0), "shield") == 1) {
                mine.get(0).addProperty("shield", 0);
            } else {
                st.remove("collectShops", mine.get(0));
                return new ShopServer.Ok("已取消关注", null);
            }
            return new ShopServer.Ok("关注成功", null);
        });
        srv.user("api/collect/shield", r -> {
            mine(r, "collectShops").addProperty("shield", 1);
            return new ShopServer.Ok("已屏蔽该店铺", null);
        });
        srv.user("api/collect/shop", r -> {
            List<JsonObject> l = st.where("collectShops", c -> i(c, "uid") == r.uid() && i(c, "shield") == 0);
            l.sort((a, b) -> i(b, "id") - i(a, "id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : page(l, r.page(), r.size())) {
                JsonObject shop = st.shop(i(c, "shopId"));
                out.add(o("cid", i(c, "id"), "shopId", i(shop, "id"), "logo", st.img("shop" + i(shop, "id")), "name", s(shop, "name")));
            }
            return out;
        });

        srv.user("api/user/recive", r -> {
            JsonObject t = st.find("coupons", r.i("couponId"));
            if (t == null || Store.l(t, "endTime") < Store.now()) throw new ShopServer.Fail("优惠券不存在或已过期");
            if (!st.where("userCoupons", c -> i(c, "uid") == r.uid() && i(c, "tid") == i(t, "id")).isEmpty()) {
                throw new ShopServer.Fail("您已领取过该优惠券");
            }
            st.add("userCoupons", o("id", st.newId(), "uid", r.uid(), "tid", i(t, "id"), "used", 0));
            return new ShopServer.Ok("领取成功", null);
        });
        srv.user("api/user/coupon", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.where("userCoupons", c -> i(c, "uid") == r.uid())) {
                JsonObject t = st.find("coupons", i(c, "tid"));
                boolean expired = Store.l(t, "endTime") < Store.now();
                int state = i(c, "used") == 1 ? 2 : expired ? 3 : 1;
                if (state == r.i("type")) out.add(0, st.coupon(t, c));
            }
            return page(out, r.page(), r.size());
        });
        srv.user("api/coupon/getCoupon", r -> {
            List<JsonObject> goods = new ArrayList<>();
            for (String id : r.s("goodsId").split(",")) {
                JsonObject g = st.goods(id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : 0);
                if (g != null) goods.add(g);
            }
            double max = r.s("max").matches("[0-9.]+") ? Double.parseDouble(r.s("max")) : 0;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : usableCoupons(r.uid())) {
                JsonObject t = st.find("coupons", i(c, "tid"));
                boolean kind = r.i("type") == 1 ? i(t, "cate") == 1 : i(t, "cate") != 1;
                boolean fits = false;
                for (JsonObject g : goods) fits |= st.appliesTo(t, g);
                if (kind && fits && Store.d(t, "max") <= max) out.add(st.coupon(t, c));
            }
            return out;
        });

        srv.user("api/user/score", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : st.where("scoreLogs", x -> i(x, "uid") == r.uid())) {
                boolean spend = s(x, "money").startsWith("-");
                if (r.i("type") == 0 || r.i("type") == 1 && spend || r.i("type") == 2 && !spend) {
                    out.add(0, o("memo", s(x, "memo"), "orderSn", s(x, "orderSn"), "create_time", s(x, "create_time"), "money", s(x, "money")));
                }
            }
            return o("score", s(r.user, "score"), "rule", s(st.db, "scoreRule"), "list", page(out, r.page(), r.size()));
        });
        srv.user("api/user/history", r -> {
            Map<String, List<JsonObject>> days = new LinkedHashMap<>();
            List<JsonObject> prints = st.where("footprints", f -> i(f, "uid") == r.uid() && s(f, "date").startsWith(r.s("time")));
            for (int n = prints.size() - 1; n >= 0; n--) {
                JsonObject f = prints.get(n);
                days.computeIfAbsent(s(f, "date"), k -> new ArrayList<>()).add(st.goodsBean(st.goods(i(f, "goodsId")), 0));
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) out.add(o("time", e.getKey(), "data", e.getValue()));
            return out;
        });

        srv.user("api/goods/asking", r -> {
            if (st.goods(r.i("goodsId")) == null) throw new ShopServer.Fail("商品不存在或已下架");
            if (r.s("content").isEmpty()) throw new ShopServer.Fail("请输入问题");
            st.add("questions", o("id", st.newId(), "goodsId", r.i("goodsId"), "nickname", s(r.user, "nickname"),
                    "content", r.s("content"), "browse", 0, "answers", new JsonArray()));
            return new ShopServer.Ok("提问成功", null);
        });
        srv.user("api/goods/answer", r -> {
            JsonObject q = st.find("questions", r.i("askId"));
            if (q == null) throw new ShopServer.Fail("问题不存在");
            if (r.s("content").isEmpty()) throw new ShopServer.Fail("请输入回答");
            q.getAsJsonArray("answers").add(o("nickname", s(r.user, "nickname"), "content", r.s("content")));
            return new ShopServer.Ok("回答成功", null);
        });
        srv.user("api/goods/oneKey", r -> {
            for (JsonObject n : st.where("notices", n -> i(n, "factoryId") == r.i("factoryId"))) {
                if (unread(r, i(n, "id"))) st.add("noticeReads", o("uid", r.uid(), "noticeId", i(n, "id")));
            }
            return new ShopServer.Ok("已全部标为已读", null);
        });
    }

    /** Checks the SMS code for the phone; returns its user, made when the phone is new. */
    private JsonObject signIn(ShopServer.Req r) {
        String phone = r.s("phone");
        String code = srv.smsCodes.get(phone);
        if (code == null || !code.equals(r.s("code"))) throw new ShopServer.Fail("验证码错误");
        for (JsonObject u : st.where("users", u -> s(u, "phone").equals(phone))) return u;
        int id = st.newId();
        return st.add("users", o("id", id, "phone", phone, "nickname", "用户" + phone.substring(phone.length() - 4), "sex", "",
                "score", 0, "has_shop", 0, "thirdId", "u" + phone, "thirdPwd", "123456"));
    }

    private List<JsonObject> bindsOf(ShopServer.Req r) {
        return st.where("binds", b -> s(b, "openid").equals(r.s("openid")) && s(b, "type").equals(r.s("type")));
    }

    private boolean unread(ShopServer.Req r, int noticeId) {
        return st.where("noticeReads", x -> i(x, "uid") == r.uid() && i(x, "noticeId") == noticeId).isEmpty();
    }

    private Object apply(ShopServer.Req r, String kind, String msg) {
        if (st.shop(r.i("shopId")) == null || st.goods(r.i("goodsId")) == null) throw new ShopServer.Fail("店铺或商品不存在");
        st.add("applies", o("uid", r.uid(), "kind", kind, "shopId", r.i("shopId"), "goodsId", r.i("goodsId"), "moneyType", r.i("moneyType")));
        return new ShopServer.Ok(msg, null);
    }

    /** The user's record of the collection whose id is the form field cid. */
    private JsonObject mine(ShopServer.Req r, String name) {
        for (JsonObject c : st.where(name, c -> i(c, "uid") == r.uid() && i(c, "id") == r.i("cid"))) return c;
        throw new ShopServer.Fail("记录不存在");
    }

    JsonObject myAddress(ShopServer.Req r, String key) {
        JsonObject a = st.find("addresses", r.i(key));
        if (a == null || i(a, "uid") != r.uid()) throw new ShopServer.Fail("请选择收货地址");
        return a;
    }

    List<JsonObject> usableCoupons(int uid) {
        return st.where("userCoupons", c -> i(c, "uid") == uid && i(c, "used") == 0
                && Store.l(st.find("coupons", i(c, "tid")), "endTime") >= Store.now());
    }

    /** Adds an address (no id) or changes one; fields receiver, phone, province, city, country, site. The first one is the default. */
    private Object editAddress(ShopServer.Req r) {
        if (r.s("receiver").isEmpty() || !r.s("phone").matches("1\\d{10}") || r.s("site").isEmpty()) {
            throw new ShopServer.Fail("请填写收货人、正确的手机号和详细地址");
        }
        JsonObject a = r.i("id") > 0 ? myAddress(r, "id") : st.add("addresses", o("id", st.newId(), "uid", r.uid(), "isDefault", 0));
        for (String k : new String[]{"receiver", "phone", "province", "city", "country", "site"}) a.addProperty(k, r.s(k));
        if (st.addresses(r.uid()).size() == 1) a.addProperty("isDefault", 1);
        return new ShopServer.Ok("保存成功", st.address(a));
    }
}
