/*
 * Tests the goods detail page, its seller choice, questions, customer service, the spec dialog and
 * the cart by driving the app's screens with seed data. Most tests call loggedIn() before
 * launch(). askingQuestionNeedsLogin and goodsWithoutPhoneSaysSo skip loggedIn, so their flows run
 * without a session. Each test checks visible text, toasts, which fragment is on top, or the
 * intents the activity started, so these prices, names and labels must match the seed exactly.
 */
package com.cybelor.aoshoping.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.ShopTestBase;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.AllQuestionFragment;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.OnSaleBusinessFragment;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ShopCardFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen, so that lists lay out every row of the seed data. */
@Config(qualifiers = "h1200dp")
public class GoodsCartTest extends ShopTestBase {
    /**
     * The goods name used to open the detail page, to find its cart rows and to check the detail
     * HTML.
     */
    private static final String BAIJIU = "川香坊浓香型白酒 500ml";

    /** 5.1: images, title, price, promise, questions, sellers, similar goods and details; 在售商家 switches the seller. */
    @Test
    public void viewGoodsDetailAndChooseSeller() {
        loggedIn();
        launch();
        GoodsInfoFragment page = openGoods(BAIJIU);
        text("¥168.00");
        text("条码货号：6901234500011");
        text("七天无理由退换");
        text("42度和52度口感差别大吗？");
        text("答：42度更柔和，52度香气更浓郁。");
        text("江南茶酒专营店");
        text("优品陈酿白酒 礼盒装");
        // Checks the banner's direct child count, which is 3 for this goods.
        assertEquals(3, this.<Banner>view(R.id.banner).getChildCount());
        // The details are loaded into the WebView as data with a base URL, so the Robolectric
        // shadow's last loaded data holds the HTML.
        String html = shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The whole HTML is the failure message, so a mismatch shows what was loaded.
        assertTrue(html, html.contains(BAIJIU + "，正品保障"));
        text("招商批发");
        chooseSeller("江南茶酒专营店");
        text("立即购买");
        // isShown is false if the view or any of its ancestors is hidden, so this passes either
        // way once a seller is chosen.
        assertFalse(page.getView().findViewById(R.id.tv_yhq).isShown());
        click("店铺");
        awaitTop(ShopFragment.class);
        text("江南茶酒专营店");
    }

    /** 5.1: a merchant's wholesale seller shows the wholesale price; points goods show points and 积分兑换 only; 即将退市 goods 立即抢购. */
    @Test
    public void goodsPriceAndButtonsFollowTheMode() {
        // This phone number's account shows 优品商户 on 我的, and its wholesale seller gives ¥150.00
        // instead of the retail ¥168.00.
        loggedIn("13700000000");
        launch();
        click("我的");
        text("优品商户");
        click("首页");
        openGoods(BAIJIU);
        click("招商批发");
        awaitTop(OnSaleBusinessFragment.class);
        click("优品名酒旗舰店");
        text("¥150.00");
        text("加入购物车");
        back();
        click("积分换购");
        GoodsInfoFragment page = openGoods("正山小种红茶 200g");
        text("1680 积分 ¥9.90元");
        text("积分兑换");
        assertFalse(page.getView().findViewById(R.id.tv_yxsc).isShown());
        assertFalse(page.getView().findViewById(R.id.tv_yhq).isShown());
        back();
        back();
        click("即将退市");
        page = openGoods("霞多丽干白葡萄酒 750ml");
        text("立即抢购");
        assertFalse(page.getView().findViewById(R.id.tv_yxsc).isShown());
    }

    /** 5.2: ask a question and answer one; both show in the list. */
    @Test
    public void askAndAnswerQuestions() {
        loggedIn();
        launch();
        openGoods(BAIJIU);
        click(R.id.tv_all_question);
        awaitTop(AllQuestionFragment.class);
        text("问:42度和52度口感差别大吗？");
        // An empty submit must be refused before the typed question is accepted.
        click("提交");
        toast("请输入要问的问题");
        type(R.id.et_content, "能开发票吗？");
        click("提交");
        toast("提问成功");
        text("问:能开发票吗？");
        // The new question has 0 replies. Its answer screen writes 问 with a full-width colon,
        // while the list uses a half-width one.
        click("0人回复");
        text("问：能开发票吗？");
        click("确定");
        toast("请输入回复内容");
        type(R.id.et_content, "可以开增值税发票");
        click("确定");
        toast("回答成功");
        text("答：可以开增值税发票");
    }

    /**
     * Opening the question list works without a session; only the submit sends the user to
     * LoginSmsFragment.
     */
    @Test
    public void askingQuestionNeedsLogin() {
        launch();
        openGoods(BAIJIU);
        click(R.id.tv_all_question);
        type(R.id.et_content, "能开发票吗？");
        click("提交");
        awaitTop(LoginSmsFragment.class);
    }

    /** 5.3: without a shop the factory's number is offered and called; with a chosen seller its chat opens. */
    @Test
    public void contactCustomerService() {
        loggedIn();
        launch();
        // The ACTION_CALL intent is read only after answerPermissions(true), which follows the tap
        // on the number.
        answerPermissions(false);
        openGoods(BAIJIU);
        click("客服");
        click("400-800-6601");
        answerPermissions(true);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-6601", call.getDataString());
        // Once a seller is chosen, 客服 starts ChatActivity with that shop's chat id, shop1, instead
        // of calling.
        chooseSeller("优品名酒旗舰店");
        click("客服");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("shop1", chat.getStringExtra("userId"));
        assertEquals("优品名酒旗舰店", chat.getStringExtra("nickname"));
    }

    /**
     * No login here; this goods in 日用百货 has no service number, so 客服 only toasts.
     */
    @Test
    public void goodsWithoutPhoneSaysSo() {
        launch();
        click("日用百货");
        openGoods("洁家薰衣草洗衣液 2kg");
        click("客服");
        toast("客服电话为空");
    }

    /** 6.1: spec, service and quantity in the spec dialog → 添加成功; the cart then holds it. */
    @Test
    public void addGoodsToCart() {
        loggedIn();
        launch();
        openGoods(BAIJIU);
        chooseSeller("优品名酒旗舰店");
        click("加入购物车");
        click("52度");
        click("礼盒装");
        text("¥168.0");
        // The label has six spaces between name and price, and the click needs the exact text.
        click("普通礼盒      ¥10.00");
        // Two taps on the full-width ＋ raise the amount from 1 to 3, which the cart row shows as
        // X3.
        click("＋");
        click("＋");
        click(R.id.tv_to_shopcard);
        toast("添加成功");
        click("购物车");
        awaitTop(ShopCardFragment.class);
        // The cart row is found by its spec line, including the trailing spaces.
        assertEquals("X3", this.<TextView>rowChild("度数：52度      包装：礼盒装      ", R.id.tv_goods_count).getText().toString());
        // Again with another spec, leaving the 1 the dialog shows: that line holds 1.
        back();
        click("加入购物车");
        click("42度");
        click("单瓶装");
        // The dialog starts at 1 for the new spec, so this line holds 1 and is not merged with the
        // 52度 line.
        amountShows("1");
        click(R.id.tv_to_shopcard);
        toast("添加成功");
        click("购物车");
        assertEquals("X1", this.<TextView>rowChild("度数：42度      包装：单瓶装      ", R.id.tv_goods_count).getText().toString());
    }

    /**
     * The refusals come in this order: no spec, then no stock, then a zero quantity.
     */
    @Test
    public void addingToCartNeedsSpecStockAndQuantity() {
        loggedIn();
        launch();
        openGoods(BAIJIU);
        chooseSeller("优品名酒旗舰店");
        click("加入购物车");
        click(R.id.tv_to_shopcard);
        toast("请选择商品规格");
        click("42度");
        click("礼盒装");
        // 42度 礼盒装 has no stock in the seed, so the amount reads 0.
        amountShows("0");
        click(R.id.tv_to_shopcard);
        toast("库存不足，请选择其他规格");
        click("单瓶装");
        amountShows("1");
        // Lowers the amount from 1 to 0, which is refused as a missing quantity.
        click("－");
        click(R.id.tv_to_shopcard);
        toast("请选择商品数量");
    }

    /** 6.2: goods grouped by shop; checking goods or a shop moves the total; 编辑 deletes the checked goods. */
    @Test
    public void viewAndEditCart() {
        // openCart starts the app on the cart itself, so launch is not called here.
        loggedIn();
        openCart();
        text("优品名酒旗舰店");
        text("江南茶酒专营店");
        text("赤霞珠干红葡萄酒 750ml");
        clickInRow(BAIJIU, R.id.iv_goods_check);
        text("合计：¥168.00");
        clickInRow("江南茶酒专营店", R.id.iv_check_shop);
        // Checking the whole 江南茶酒专营店 shop adds its goods: 426 − 168 = 258 on top of the checked
        // BAIJIU.
        text("合计：¥426.00");
        click("编辑");
        // Deletes only the checked goods. 赤霞珠干红葡萄酒 stays because it was never checked.
        click("删除");
        toast("删除成功");
        gone("江南茶酒专营店");
        gone(BAIJIU);
        text("赤霞珠干红葡萄酒 750ml");
    }

    /** 6.3: 结算 of one shop's goods opens the order confirmation with those goods. */
    @Test
    public void checkOutSelectedCartItems() {
        loggedIn();
        openCart();
        // Checking the shop checks both of its goods, BAIJIU and 赤霞珠, which make up the 3 items at
        // ¥424 on the order page.
        clickInRow("优品名酒旗舰店", R.id.iv_check_shop);
        click("结算");
        awaitTop(SubmitOrderFragment.class);
        text("确认订单");
        text(BAIJIU);
        text("赤霞珠干红葡萄酒 750ml");
        text("共3件商品 ¥424");
    }

    @Test
    public void cartRefusesEmptyAndCrossShopSelections() {
        loggedIn();
        openCart();
        text("江南茶酒专营店");
        click("结算");
        toast("请选择要结算商品");
        clickInRow(BAIJIU, R.id.iv_goods_check);
        clickInRow("明前龙井绿茶 250g", R.id.iv_goods_check);
        click("结算");
        toast("不能跨店铺结算");
        click("编辑");
        // Clicking the same two goods again in edit mode unchecks them, so 删除 finds nothing
        // selected.
        clickInRow(BAIJIU, R.id.iv_goods_check);
        clickInRow("明前龙井绿茶 250g", R.id.iv_goods_check);
        click("删除");
        toast("请选择要删除的商品");
    }
}
